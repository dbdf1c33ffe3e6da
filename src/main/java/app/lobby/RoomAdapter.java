/*
 * Backs the lobby's room list with the same two-list scheme as the match list: edits go to
 * m_children under the adapter's lock, and the view reads m_shown, a copy taken on each refresh.
 * Rooms are keyed by roomID, and SetRooms swaps in a whole new list at once. Each row shows the
 * room's number, name and user count, plus a closed or open door for whether it is full.
 */
package app.lobby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.miberio.BaseGameActivity;
import app.miberio.OnlineLobbyActivity;
import app.res.DrawableResources;
import app.res.ResId;
import app.res.ResLayout;
import app.res.ResourceIds;

public class RoomAdapter extends BaseAdapter {

    private Context             context;

    private ArrayList<Room> m_children = new ArrayList<>();
    // What the list view reads: a copy of m_children taken with each refresh, so a change made on
    // the connection thread shows only once the view is told of it.
    private volatile ArrayList<Room> m_shown = new ArrayList<>();

    public RoomAdapter(Context _context) {
        context = _context;
    }

    /**
     * A room whose ID is already listed is not added, yet the refresh still runs.
     */
    public synchronized void AddRoom(Room newRoom, BaseGameActivity activity) {
        boolean exists = false;
        for (int i = 0; i < m_children.size(); i++) {
            if (newRoom.roomID == m_children.get(i).roomID)
                exists = true;
        }
        if (!exists)
            m_children.add(newRoom);
        notifyDatasetChangedIf2PActivity(activity);
    }

    public synchronized void Clear(BaseGameActivity activity) {
        m_children.clear();
        notifyDatasetChangedIf2PActivity(activity);
    }

    /**
     * Only the first room with the ID is removed; when none matches, nothing is refreshed.
     */
    public synchronized void RemoveRoom(int roomID, BaseGameActivity activity) {
        for (int i = 0; i < m_children.size(); i++) {
            if (roomID == m_children.get(i).roomID)  {
                m_children.remove(i);
                notifyDatasetChangedIf2PActivity(activity);
                return;
            }
        }
    }

    public synchronized void SetRooms(ArrayList<Room> rooms, BaseGameActivity activity) {
        m_children.clear();
        // The clone is a new list holding the same Room objects, so the caller's later adds or
        // removes do not reach the adapter; the clear before it empties the old list, which
        // m_shown never shares because it always holds its own copy.
        m_children = (ArrayList<Room>) rooms.clone();
        notifyDatasetChangedIf2PActivity(activity);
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
        // Taken under the lock so the copy never catches an edit half done; the base call then
        // redraws from it.
        synchronized (this) { m_shown = new ArrayList<>(m_children); }
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int pos) {
        // Positions serve as IDs and shift when rooms come and go, matching hasStableIds returning
        // false.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Room room = (Room)getItem(position);
        room.getText();

        // Every field is set on each call, so a recycled row shows only this room.
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(ResLayout.row_room, null);
        }

        final TextView tvRoomID = view.findViewById(ResId.tvRoomID);
        tvRoomID.setText(context.getString(ResourceIds.roomID, room.roomID));

        final TextView tvRoomName= view.findViewById(ResId.tvRoomName);
        tvRoomName.setText(room.roomName);

        final TextView tvRoomNumUsers= view.findViewById(ResId.tvRoomNumUsers);
        tvRoomNumUsers.setText(context.getString(ResourceIds.numPlayers, room.numUsers));

        final ImageView ivRoomIsFull= view.findViewById(ResId.tvRoomIsFull);
        // A full room shows a closed door, any other an open one.
        if (room.full)
            ivRoomIsFull.setImageResource(DrawableResources.door_closed);
        else
            ivRoomIsFull.setImageResource(DrawableResources.door_open);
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
