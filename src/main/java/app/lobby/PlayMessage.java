/*
 * Handles "play" messages during an online game. A move topic passes the move string to the
 * connection manager, and a draw-offer topic notifies the game screen when it is the current
 * activity. Unknown topics are logged as warnings and JSON errors as errors.
 */
package app.lobby;

import android.util.Log;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.miberio.BaseGameActivity;
import app.miberio.GameActivity;

public class PlayMessage extends ServerMessage
{
    public static final String CmdID = "play";

    public PlayMessage(JSONObject _jsonRootObject, ConnectionManager _connectionManager){
        super(_jsonRootObject, _connectionManager);
    }

    /**
     * Returns null when the move key is missing, and that null still reaches
     * applyOnlineMoveToMatch.
     */
    public String getMoveFromJSON(JSONObject value){
        try {
            return value.getString(Move);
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
            final int reply_doMove = 0;
            final int reply_offerDraw = 1;

            String topic = value.getString(Topic);
            int action = -1;
            switch (topic){
                case DoMove: action = reply_doMove; break;
                case OfferDraw: action = reply_offerDraw; break;
            }
            switch (action){
                case reply_doMove:
                    String move = getMoveFromJSON(value);
                    connectionManager.applyOnlineMoveToMatch(move);
                    // Each handled case returns, so only unmatched topics reach the warning below.
                    return;
                case reply_offerDraw:
                    BaseGameActivity activity = connectionManager.getActivity();
                    // When no GameActivity is on screen, the draw offer is dropped.
                    if (activity instanceof GameActivity)
                        ((GameActivity)activity).DrawOfferReceived();
                    return;
            }
            Log.w(getClass().getSimpleName(), "Unrecognized topic: " + topic);
        }
        catch (JSONException e){
            Log.e(getClass().getSimpleName(), Arrays.toString(e.getStackTrace()));
        }
    }
}
