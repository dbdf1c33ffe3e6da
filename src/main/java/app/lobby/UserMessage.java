/*
 * Handles "user" messages and provides populateUser, which MatchMessage also uses to read player
 * entries. populateUser copies identity fields and per-time-class elo ratings from JSON onto a
 * User. On sign-in, manageMessage fills the local user and updates either the lobby screen or the
 * stored preferences. For join, leave and info topics, it parses a user, swaps in the local
 * instance when the UID matches, and forwards it to the connection manager.
 */
package app.lobby;

import android.util.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.miberio.BaseGameActivity;
import app.miberio.OnlineLobbyActivity;
import app.lobby.Match.TimeClass;

public class UserMessage extends ServerMessage {

    public UserMessage(JSONObject _jsonRootObject, ConnectionManager _connectionManager) {
        super(_jsonRootObject, _connectionManager);
    }

    /**
     * Fields set before a JSON error stay on the user, so a failure can leave it partly updated.
     */
    public static void populateUser(JSONObject _value, User _user) {
        try {
            // Identity fields come from a nested "userDetail" object when present and from the
            // object itself otherwise, but elos and numGames are always read from the outer
            // object.
            JSONObject value = _value.optJSONObject(UserDetail);
            if (value == null)
                value = _value;

            _user.UID = value.getString(UID);
            _user.setNickName(value.getString(Nick));
            _user.avatarIndex = value.getInt(AvatarIndex);
            JSONObject elos = _value.getJSONObject(Elos);
            JSONObject numGames = _value.getJSONObject(NumGames);

            // keys of the elo object are the ordinals of the time classes
            JSONArray names = elos.names();
            if (names != null)
                for (int i = 0; i < names.length(); i++) {
                    String timeClassKey = names.getString(i);
                    // Every elo key needs an integer elo. A time class missing from numGames counts
                    // as 0 games.
                    int elo = elos.getInt(timeClassKey);
                    int numGame = numGames.optInt(timeClassKey, 0);
                    int timeClassIdx;
                    try {
                        // Example: elos {"1":1500,"x":1200} with numGames {"1":10} stores
                        // EloInfo(1500, 10) for the time class with ordinal 1, if that ordinal
                        // exists, and skips "x".
                        timeClassIdx = Integer.parseInt(timeClassKey);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    TimeClass[] timeClasses = TimeClass.values();
                    if (timeClassIdx < 0 || timeClassIdx >= timeClasses.length)
                        continue;
                    TimeClass timeClass = timeClasses[timeClassIdx];
                    // Replaces any existing entry for that time class. Classes absent from the
                    // message keep their old entries.
                    _user.eloInfos.put(timeClass, new User.EloInfo(timeClass, elo, numGame));
                }
        } catch (JSONException e) {
            Log.e("setUserFromJSON", Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void manageMessage() {
        try {
            JSONObject value = jsonRootObject.getJSONObject(Value);
            String topic = value.getString(Topic);
            final int reply_signedIn = 0;
            final int reply_newuser = 1;
            final int reply_leftuser = 2;
            final int reply_userInfo = 3;
            int action = -1;
            switch (topic) {
                case SignedIn:
                    action = reply_signedIn;
                    break;
                case NewUser:
                    action = reply_newuser;
                    break;
                case UserInfo:
                    action = reply_userInfo;
                    break;
                case LeftUser:
                    action = reply_leftuser;
                    break;
            }
            switch (action) {
                case reply_signedIn:
                    // The local user is filled directly rather than through a copy.
                    populateUser(value.getJSONObject(User), connectionManager.m_user);
                    BaseGameActivity activity = connectionManager.getActivity();
                    if (activity instanceof OnlineLobbyActivity) {
                        ((OnlineLobbyActivity) activity).UpdateAvatar(connectionManager.m_user.avatarIndex);
                        ((OnlineLobbyActivity) activity).SetMyUsername(connectionManager.m_user.getNickName());
                    }
                    else{
                        // Outside the lobby, the name and avatar are written to preferences
                        // instead of the screen.
                        activity.common().preferences(activity).setAvatarIndex(connectionManager.m_user.avatarIndex);
                        activity.common().preferences(activity).setUsername(connectionManager.m_user.getNickName());
                    }
                    return;
                case reply_leftuser:
                case reply_newuser:
                case reply_userInfo:
                    JSONObject jUser = value.getJSONObject(User);
                    User user = new User();
                    UserMessage.populateUser(jUser, user);
                    // For the local user, the existing instance takes the freshly parsed fields
                    // and is passed on.
                    if (user.getUID().equals(connectionManager.GetUser().getUID())) {
                        user = connectionManager.GetUser();
                        UserMessage.populateUser(jUser, user);
                    }

                    switch (action) {
                        case reply_newuser:
                            connectionManager.addUser(user);
                            break;
                        case reply_leftuser:
                            // Only the UID is needed to remove a user.
                            connectionManager.removeUser(user.UID);
                            break;
                        case reply_userInfo:
                            connectionManager.updateUser(user);
                            break;
                    }
                    return;

            }
            // Reached only by unmatched topics, since every handled case returns.
            Log.w(getClass().getSimpleName(), "Unrecognized topic: " + topic);

        } catch (JSONException e) {
            Log.e(UserMessage.class.getSimpleName(), Arrays.toString(e.getStackTrace()));
        }
    }
}
