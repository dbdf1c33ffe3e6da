/*
 * Keeps the list of open matches behind a lobby list view and draws one row per match, showing its
 * number, time control and two seats. Add, remove and clear edit m_children under the adapter's
 * lock, then either post a refresh to the UI thread or copy the list into m_shown at once.
 * getCount, getItem and getView read only m_shown, so rows change only when a fresh copy is taken.
 * Each seat shows the player's name, their rating for the match's time class and their avatar, or
 * else a join button or a free-seat label.
 */
package app.lobby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.miberio.BaseGameActivity;
import app.miberio.OnlineLobbyActivity;
import app.res.ArrayResources;
import app.res.DrawableResources;
import app.res.ResId;
import app.res.ResLayout;
import app.res.ResourceIds;

public class MatchAdapter extends BaseAdapter {

    private Context             context;

    /**
     * Master list edited by the add, remove and clear calls; each matchID appears at most once,
     * since AddMatch skips a match whose ID is already present.
     */
    private ArrayList<Match> m_children = new ArrayList<>();
    // What the list view reads: a copy of m_children taken with each refresh, so a change made on
    // the connection thread shows only once the view is told of it.
    private volatile ArrayList<Match> m_shown = new ArrayList<>();

    public MatchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Scans the whole list for the ID before adding; a duplicate is dropped, but the refresh still
     * runs either way.
     */
    public synchronized void AddMatch(final Match match, BaseGameActivity activity) {
        boolean exists = false;
        for (int i = 0; i < m_children.size(); i++) {
            if (match.matchID == m_children.get(i).matchID)
                exists = true;
        }
        if (!exists)
            m_children.add(match);
        notifyDatasetChangedIf2PActivity(activity);
    }

    public synchronized void Clear(BaseGameActivity activity) {
        m_children.clear();
        notifyDatasetChangedIf2PActivity(activity);
    }

    /**
     * Removes only the first match with the ID and refreshes only when one was found; an unknown
     * ID leaves both lists and the view untouched.
     */
    public synchronized void RemoveMatch(int matchID, BaseGameActivity activity) {
        for (int i = 0; i < m_children.size(); i++) {
            if (matchID == m_children.get(i).matchID)  {
                m_children.remove(i);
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
        // The copy is taken under the same lock as the edits, so it never sees a list half
        // changed; the base call then makes the list view ask getCount and getView again.
        synchronized (this) { m_shown = new ArrayList<>(m_children); }
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int pos) {
        // Positions serve as IDs, so an ID moves with the row whenever the list shifts, which is
        // why hasStableIds reports false.
        return pos;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getView(int position, View convertView, ViewGroup parent) {
        final Match match = (Match)getItem(position);
        match.getText();

        // A recycled row is reused as is, so every field below is set on each call to leave
        // nothing from the match it showed before.
        View view = convertView;
        if (view == null) {
            @SuppressLint("ViewHolder") LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(ResLayout.row_match, null);
        }

        final TextView matchID = view.findViewById(ResId.tvMatchID);
        matchID.setText(context.getString(ResourceIds.matchID, match.matchID));
        final TextView matchTime = view.findViewById(ResId.tvMatchTime);
        // Rows whose layout lacks a time view skip this; a timeXMatch of 0 or less hides the time
        // with GONE.
        if (matchTime != null)
        if (match.timeXMatch>0) {
            matchTime.setVisibility(View.VISIBLE);
            matchTime.setText(match.getTimeDescription());
        } else {
            matchTime.setVisibility(View.GONE);
        }
        final ImageView ivMatchIcon = view.findViewById(ResId.ivMatchIcon);
        if (ivMatchIcon != null) {
            ivMatchIcon.setVisibility(View.VISIBLE);
            switch (match.getTimeClass()) {
                case Bullet:
                    ivMatchIcon.setImageResource(DrawableResources.time_bullet);
                    break;
                case Blitz:
                    ivMatchIcon.setImageResource(DrawableResources.time_blitz);
                    break;
                case Rapid:
                    ivMatchIcon.setImageResource(DrawableResources.time_rapid);
                    break;
                case Classic:
                    ivMatchIcon.setImageResource(DrawableResources.time_classic);
                    break;
                // Any other time class hides the icon with INVISIBLE, which keeps its space in the
                // row.
                default:
                    ivMatchIcon.setVisibility(View.INVISIBLE);
            }
        }
        final Button[] buttonJoin = { view.findViewById(ResId.buttonJoinAsPlayer1), view.findViewById(ResId.buttonJoinAsPlayer2) };
        final LinearLayout[] layoutPlayerInfo = { view.findViewById(ResId.layoutPlayer1Info), view.findViewById(ResId.layoutPlayer2Info) };
        final TextView[] tvPlayer = { view.findViewById(ResId.tvPlayer1), view.findViewById(ResId.tvPlayer2) };
        final TextView[] tvPlayerElo = { view.findViewById(ResId.tvPlayer1Elo), view.findViewById(ResId.tvPlayer2Elo) };
        final ImageView[] ivPlayerAvatar = { view.findViewById(ResId.ivPlayer1Avatar), view.findViewById(ResId.ivPlayer2Avatar) };
        // Read per row and recycled before returning; getResourceId gives 0 when the avatar entry
        // is not a resource.
        final TypedArray images = context.getResources().obtainTypedArray(ArrayResources.avatar_ids);
        // Index 0 and 1 pick the first and second seat, both in each parallel view array and in
        // match.users.
        for (int i = 0; i < 2; i++) {
            final User user = match.users.get(i);
            if (user != null) {
                buttonJoin[i].setVisibility(View.GONE);
                layoutPlayerInfo[i].setVisibility(View.VISIBLE);
                tvPlayer[i].setText(user.getText());

                // The rating shown is the one for this match's time class; a player with none for
                // it gets an empty label rather than a stale one.
                final User.EloInfo eloInfo = user.eloInfos.get(match.getTimeClass());
                if (eloInfo == null) {
                    tvPlayerElo[i].setText("");
                } else {
                    @SuppressLint("DefaultLocale") final String sElo = context.getString(ResourceIds.eloScore, eloInfo.elo);
                    tvPlayerElo[i].setText(sElo);
                }
                final int resId = images.getResourceId(user.avatarIndex, 0);
                ivPlayerAvatar[i].setImageResource(resId);
                ivPlayerAvatar[i].setVisibility(View.VISIBLE);
            } else {
                // When myUserIdx is -1 an empty seat offers a join button; otherwise it shows a
                // free-seat label, with the avatar hidden but still taking space.
                if (match.myUserIdx==-1)
                {
                    layoutPlayerInfo[i].setVisibility(View.GONE);
                    buttonJoin[i].setVisibility(View.VISIBLE);
                    // Setting the listener on every bind replaces the one a recycled row had, so
                    // the button joins the match now drawn; it acts only when the adapter's
                    // context is the online lobby.
                    buttonJoin[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context instanceof OnlineLobbyActivity)
                                ((OnlineLobbyActivity) context).joinOpenMatchDialog(match);
                        }
                    });
                } else {
                    buttonJoin[i].setVisibility(View.GONE);
                    layoutPlayerInfo[i].setVisibility(View.VISIBLE);
                    ivPlayerAvatar[i].setVisibility(View.INVISIBLE);
                    tvPlayer[i].setText(ResourceIds.freeSit);
                    tvPlayerElo[i].setText("");
                }
            }
        }
        images.recycle();
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // Refreshes the list on the UI thread when called from the online lobby; from elsewhere the
    // copy is taken at once, and the lobby tells its list views when it resumes
    public void notifyDatasetChangedIf2PActivity(BaseGameActivity activity) {
        if (activity instanceof OnlineLobbyActivity) {
            // runOnUiThread runs the refresh at once when already on the UI thread, re-entering
            // the lock the caller holds, and otherwise queues it for the UI thread.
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
