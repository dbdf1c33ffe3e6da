/*
 * Holds one lobby room's ID, name, user count and full flag; getText gives the name as a string.
 */
package app.lobby;

public class Room {

    public int     roomID;
    public String  roomName;
    public int     numUsers;
    public boolean full;

    public Room(int _roomID, String _name, int _numUsers, boolean _full) {
        roomID=_roomID; roomName = _name; numUsers = _numUsers; full=_full;
    }

    public String getText() { return String.valueOf(roomName); }
}
