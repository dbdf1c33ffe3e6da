/*
 * Backs the lobby's player list, keyed by UID, with the same scheme as the other lists: edits go
 * to m_children under the adapter's lock, and rows are drawn from m_shown, a copy taken on each
 * refresh. UpdateUser rewrites a listed user in place through setInfo rather than replacing the
 * entry. Each row shows the nickname, the avatar and one rating line per time class the user has,
 * dimmed when few games back it.
 */
package app.lobby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.miberio.BaseGameActivity;
import app.miberio.OnlineLobbyActivity;
import app.res.ArrayResources;
import app.res.ResId;
import app.res.ResLayout;

public class UserAdapter extends BaseAdapter {

    /**
     * Avatar table read once at construction and used for every row, while the match list reads
     * its table per row.
     */
    public final TypedArray         avatars;

    private final BaseGameActivity  activity;

    private final ArrayList<User> m_children = new ArrayList<>();
    // What the list view reads: a copy of m_children taken with each refresh, so a change made on
    // the connection thread shows only once the view is told of it.
    private volatile ArrayList<User> m_shown = new ArrayList<>();

    public UserAdapter(BaseGameActivity _activity) {
        activity = _activity;
        avatars = activity.getResources().obtainTypedArray(ArrayResources.avatar_ids);
    }

    /**
     * Compares by getUID, which for Firebase-backed users is the account UID; unlike the match and
     * room lists, a duplicate triggers no refresh.
     */
    public synchronized void AddUser(User newUser, BaseGameActivity activity) {
        boolean exists = false;
        for (int i = 0; i < m_children.size(); i++) {
            if (newUser.getUID().equals(m_children.get(i).getUID()))
                exists = true;
        }
        if (!exists) {
            m_children.add(newUser);
            notifyDatasetChangedIf2PActivity(activity);
        }
    }

    public synchronized void Clear(BaseGameActivity activity) {
        m_children.clear();
        notifyDatasetChangedIf2PActivity(activity);
    }

    /**
     * Notifies directly rather than through runOnUiThread, so it must be called on the UI thread;
     * the copy inside re-enters the lock already held.
     */
    public synchronized void RemoveAll() {
        m_children.clear();
        notifyDataSetChanged();
    }

    /**
     * On a non-empty list, a null UID throws NullPointerException at the first comparison;
     * otherwise only the first user with the UID is removed.
     */
    public synchronized void RemoveUser(String UID, BaseGameActivity activity) {
        for (int i = 0; i < m_children.size(); i++) {
            if (UID.equals(m_children.get(i).getUID()))  {
                m_children.remove(i);
                notifyDatasetChangedIf2PActivity(activity);
                return;
            }
        }
    }

    /**
     * Edits the listed User object rather than storing newUser, so the row keeps its place; an
     * unknown UID changes nothing and sends no refresh.
     */
    public synchronized void UpdateUser(User newUser, BaseGameActivity activity) {
        for (int i = 0; i < m_children.size(); i++) {
            if (newUser.getUID().equals(m_children.get(i).getUID()))  {
                m_children.get(i).setInfo(newUser);
                notifyDatasetChangedIf2PActivity(activity);
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return m_shown.size();
    }

    @Override
    public Object getItem(int pos) {
        return m_shown.get(pos);
    }

    @Override
    public void notifyDataSetChanged() {
        synchronized (this) { m_shown = new ArrayList<>(m_children); }
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getView(int position, View convertView, ViewGroup parent) {
        final User user = (User)getItem(position);

        View view = convertView;
        if (view == null) {
            final LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(ResLayout.row_user, null);
        }

        final TextView userName = view.findViewById(ResId.tvUser);
        userName.setText(user.getNickName());

        final ImageView userImage = view.findViewById(ResId.ivUserImage);
        if (userImage!=null) {
            // getResourceId gives 0 when the entry at avatarIndex is not a resource.
            final int resId = avatars.getResourceId(user.avatarIndex, 0);
            userImage.setImageResource(resId);
        }

        // The three arrays are read by the same index, so their orders must stay aligned: entry 2
        // is the Rapid layout, its rating label and its time class.
        final int[] rows_page_layouts = {
                ResId.layoutBullet,
                ResId.layoutBlitz,
                ResId.layoutRapid,
                ResId.layoutClassic
        };

        final int[] rows_page_elo = {
                ResId.eloBullet,
                ResId.eloBlitz,
                ResId.eloRapid,
                ResId.eloClassic,
        };

        Match.TimeClass[] rows_page_timeClass = {
                Match.TimeClass.Bullet,
                Match.TimeClass.Blitz,
                Match.TimeClass.Rapid,
                Match.TimeClass.Classic,
        };

        for (int i = 0; i < rows_page_timeClass.length; i++) {
            final Match.TimeClass timeClass = rows_page_timeClass[i];
            final User.EloInfo eloInfo = user.eloInfos.get(timeClass);
            final LinearLayout layout = view.findViewById(rows_page_layouts[i]);
            // No rating for the class hides that whole line with GONE, so a recycled row shows no
            // old value.
            if (eloInfo==null)
                layout.setVisibility(View.GONE);
            else
            {
                layout.setVisibility(View.VISIBLE);
                TextView elo=view.findViewById(rows_page_elo[i]);
                // The rating is written as a plain number; with 12 games it is drawn at half
                // opacity, and from 20 games at full opacity.
                elo.setText(String.valueOf(eloInfo.elo));
                // Ratings based on fewer than 20 games are shown dimmed
                if (user.eloInfos.get(rows_page_timeClass[i]).numGames<20)
                    elo.setAlpha(0.5f);
                else
                    elo.setAlpha(1.f);
            }
        }
        return view;
    }


    @Override
    public boolean hasStableIds() {
        // IDs are positions, which shift as users come and go.
        return false;
    }

    // Refreshes the list on the UI thread when called from the online lobby; from elsewhere the
    // copy is taken at once, and the lobby tells its list views when it resumes
    public void notifyDatasetChangedIf2PActivity(BaseGameActivity activity) {
        // Only the online lobby gets a posted refresh; the other path takes the copy without
        // telling the view.
        if (activity instanceof OnlineLobbyActivity) {
            activity.runOnUiThread(new Runnable(){
                public void run(){
                    notifyDataSetChanged();
                }
            });
        }
        else
            m_shown = new ArrayList<>(m_children);
    }
}
