/*
 * Base of all decoded server messages and home of the JSON key and topic names the subclasses
 * share. decodeJSonMessage parses the raw text, reads the "cmd" field and builds the matching
 * subclass, which keeps the root object and the connection manager. The caller then runs
 * manageMessage on it to act on the payload. A message that cannot be parsed or names an unknown
 * command yields null, so the result needs a null check before manageMessage is called.
 */
package app.lobby;

import android.util.Log;

import java.util.Arrays;

import org.json.JSONObject;

public abstract class ServerMessage {
    /**
     * Key whose value selects the subclass in decodeJSonMessage.
     */
    public static final String Command = "cmd";

    public static final String User = "user";
    public static final String SignedIn = "signedIn";
    public static final String UserDetail = "userDetail";
    public static final String NewUser = "newUser";
    public static final String UserInfo = "userInfo";
    public static final String LeftUser = "leftUser";
    public static final String Users = "users";

    public static final String Elos = "elos";
    public static final String NumGames = "numGames";
    public static final String Elo = "elo";
    public static final String UID = "UID";
    public static final String Nick = "nick";
    public static final String AvatarIndex = "avatarIndex";
    public static final String Email = "email";
    public static final String AuthToken = "authToken";
    public static final String Match = "match";
    public static final String MatchID = "matchID";
    public static final String GameVariant = "gameVariant";
    public static final String TimeXMatch = "timeXMatch";
    public static final String TimeIncrement = "timeIncrement";
    public static final String PlayerTurn = "playerTurn";
    public static final String Value = "value";
    public static final String Move = "move";
    public static final String Topic = "topic";
    public static final String CompletedMatch = "completedMatch";
    public static final String NewOpenMatch = "newOpenMatch";
    public static final String JoinOpenMatch = "joinOpenMatch";
    public static final String RemoveOpenMatch = "removeOpenMatch";
    /**
     * Some constants differ from their wire names; for example, MatchResult is sent as "result"
     * and MatchWinner as "winner".
     */
    public static final String MatchResult = "result";
    public static final String MatchResultCause = "resultCause";
    public static final String MatchWinner = "winner";
    public static final String UpdateMatch = "updateMatch";
    public static final String EnterRoom = "enterRoom";
    public static final String LeaveRoom = "leaveRoom";
    public static final String RoomID = "roomID";
    public static final String RunMatch = "runMatch";
    public static final String GameName = "gameName";
    public static final String DeclareWin = "declareWin";
    public static final String DeclareLose = "declareLose";
    public static final String DeclareDraw = "declareDraw";
    public static final String DoesNotExists = "doesNotExists";
    public static final String RefuseDraw = "refuseDraw";
    public static final String OfferDraw = "offerDraw";
    public static final String AcceptDraw = "acceptDraw";
    public static final String Resign = "resign";
    public static final String CurrentRoom = "currentRoom";
    public static final String Rooms = "rooms";
    /**
     * Serves both as a topic name and as the key of the clocks array.
     */
    public static final String Clocks = "clocks";
    public static final String DoMove = "doMove";
    public static final String Password = "password";

    /**
     * The parsed message; subclasses read their payload from it under the "value" key.
     */
    public final JSONObject jsonRootObject;
    /**
     * Holds "value" read as a string, or null when that read throws, for example when the key is
     * absent.
     */
    public final String stringValue;
    public ConnectionManager connectionManager;

    /**
     * Command names are matched here as literal strings, not through the subclasses' CmdID
     * constants.
     */
    public static ServerMessage decodeJSonMessage(String _message, ConnectionManager _connectionManager){
        final int undefined = -1;
        final int user = 0;
        final int match = 1;
        final int play = 2;
        final int room = 3;
        try {
            JSONObject jsonRootObject = new JSONObject(_message);
            String cmd = jsonRootObject.getString(Command);
            // Stays undefined for any other command, so none of the branches below runs and null
            // is returned.
            int function = undefined;
            switch (cmd){
                case "user": function = user; break;
                case "match": function = match; break;
                case "play": function = play; break;
                case "room": function = room; break;
            }
            if (function == user)
                return new UserMessage(jsonRootObject, _connectionManager);
            else if (function == match)
                return new MatchMessage(jsonRootObject, _connectionManager);
            else if (function == play)
                return new PlayMessage(jsonRootObject, _connectionManager);
            else if (function == room)
                return new RoomMessage(jsonRootObject, _connectionManager);


        }
        catch (Exception e){
            // Catches every exception, including malformed JSON and a missing "cmd" field, and
            // falls through to null.
            Log.e("decodeJSonMessage", Arrays.toString(e.getStackTrace()));
        }
        return null;
    }

    public ServerMessage(JSONObject _jsonRootObject, ConnectionManager _connectionManager)
    {
        jsonRootObject = _jsonRootObject;
        String strVal = null;
        try{
            // Any failure here is swallowed, so construction never fails on the value field.
            strVal = jsonRootObject.getString(Value);
        }
        catch (Exception e){}
        stringValue = strVal;
        connectionManager = _connectionManager;
    }

    /**
     * Each subclass reads its topic from the payload and acts on it, mostly through the connection
     * manager.
     */
    public abstract void manageMessage();
}
