/*
 * Handles "room" messages: one topic sets the local user's current room, and the other replaces
 * the room list held by the connection manager. Each room object is read into a Room by
 * getRoomFromJSONRoom, which getRoomFromJSONValue reuses after unwrapping the "room" key. Parse
 * failures are logged and yield null instead of an exception.
 */
package app.lobby;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.miberio.BaseGameActivity;
import app.miberio.OnlineLobbyActivity;

public class RoomMessage extends ServerMessage
{
    public static final String CmdID = "room";

    public RoomMessage(JSONObject _jsonRootObject, ConnectionManager _connectionManager){
        super(_jsonRootObject, _connectionManager);
    }

    /**
     * All four fields are required; any missing or mistyped one makes the whole room null.
     */
    public Room getRoomFromJSONRoom(JSONObject jsonRoom){
        try {
            int roomID = jsonRoom.getInt(RoomID);
            String roomName = jsonRoom.getString("roomName");
            int numUsers = jsonRoom.getInt("numUsers");
            boolean full = jsonRoom.getBoolean("full");
            return new Room(roomID, roomName, numUsers, full);
        }
        catch (JSONException e){
            Log.e(getClass().getSimpleName(), Arrays.toString(e.getStackTrace()));
            return null;
        }
    }

    public Room getRoomFromJSONValue(JSONObject value){
        try {
            JSONObject jRoom = value.getJSONObject("room");
            return getRoomFromJSONRoom(jRoom);
        }
        catch (JSONException e){
            Log.e(getClass().getSimpleName(), Arrays.toString(e.getStackTrace()));
            return null;
        }
    }

    @Override
    public void manageMessage(){
        try{
            JSONObject value = jsonRootObject.getJSONObject(Value);
            final int reply_currentRoom = 0;
            final int reply_rooms = 1;
            String topic = value.getString(Topic);
            int action = -1;
            switch (topic){
                case CurrentRoom: action = reply_currentRoom; break;
                case Rooms: action = reply_rooms; break;
            }
            switch (action){
                case reply_currentRoom:
                    // A failed parse sets the room to null before the lobby is told to refresh.
                    connectionManager.m_user.room = getRoomFromJSONValue(value);
                    BaseGameActivity activity = connectionManager.getActivity();
                    if (activity instanceof OnlineLobbyActivity)
                        ((OnlineLobbyActivity)activity).updateCurrentRoom();
                    return;
                case reply_rooms:
                    JSONObject jRooms = value.getJSONObject(Rooms);
                    // Every entry of the rooms object is visited. Values that are not objects are
                    // skipped, while an object that fails to parse is added as a null entry.
                    Iterator it = jRooms.keys();
                    ArrayList<Room> rooms = new ArrayList<>();
                    while(it.hasNext()){
                        Object jRoomObj = jRooms.get((String)it.next());
                        if (jRoomObj instanceof JSONObject) {
                            Room room = getRoomFromJSONRoom((JSONObject) jRoomObj);
                            rooms.add(room);
                        }
                    }
                    // The list is handed over even when empty, for example when the rooms object
                    // has no keys.
                    connectionManager.setRooms(rooms);
                    return;
            }
            // Reached only for topics not matched above, since both handled cases return.
            Log.w(getClass().getSimpleName(), "Unrecognized topic: " + topic);
        }
        catch (JSONException e){
            Log.e(getClass().getSimpleName(), Arrays.toString(e.getStackTrace()));
        }
    }
}
