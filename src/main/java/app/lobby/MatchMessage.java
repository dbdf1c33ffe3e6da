/*
 * Turns "match" server messages into lobby updates. manageMessage maps the topic string to an
 * action and, depending on it, builds a Match with parseMatch, reads only a match ID for removals,
 * or builds a clock list with parseClocks. The result goes to the connection manager. parseMatch
 * fills the players, then the result fields, then the clocks, using parseClocks to lay the
 * received times over per-player defaults. JSON errors are logged and never thrown to the caller.
 */
package app.lobby;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchMessage extends ServerMessage
{
    public MatchMessage(JSONObject _jsonRootObject, ConnectionManager _connectionManager){
        super(_jsonRootObject, _connectionManager);
    }

    /**
     * Writes the received times into clocks by position, creating the list when clocks is null.
     * Null entries leave the existing value at that index untouched; in a list built here, an
     * index with no value yet holds null. On a JSON error, the list is returned filled only up to
     * the failing entry.
     */
    public ArrayList<Float> parseClocks(JSONArray jsonClocks, ArrayList<Float> clocks){
        try{
            if (clocks == null)
                clocks = new ArrayList<>(jsonClocks.length());

            for(int i=0; i<jsonClocks.length(); i++){
                if (!jsonClocks.isNull(i)){
                    double t = jsonClocks.getDouble(i);

                    // Pads with null up to the index and appends when the list is still shorter,
                    // otherwise overwrites. For example, clocks [300, 300] with input [null, 120.5]
                    // gives [300, 120.5], and no list gives [null, 120.5].
                    while (clocks.size() < i)
                        clocks.add(null);
                    if (clocks.size() <= i)
                        clocks.add((float)t);
                    else
                        clocks.set(i, (float)t);
                }
            }
        }
        catch (JSONException e){
            Log.e(MatchMessage.class.getSimpleName(), Arrays.toString(e.getStackTrace()));
        }
        return clocks;
    }

    /**
     * Turns an out-of-range ordinal into a JSONException so that it lands in the caller's catch.
     * For example, a result of 5 checked against an enum with three values throws here.
     */
    private static int checkedIndex(int index, int count) throws JSONException {
        if (index < 0 || index >= count)
            throw new JSONException("Index out of range: " + index);
        return index;
    }

    /**
     * Returns null when anything fails before the Match is built. A failure after that point
     * returns the Match filled only up to the failing field, for example without result or clocks.
     */
    public Match parseMatch(JSONObject jsonValue){
        Match match = null;
        try {
            JSONObject jMatch = jsonValue.getJSONObject(Match);
            int matchId = jMatch.getInt(MatchID);
            JSONArray jsonUsers = jMatch.getJSONArray(Users);
            // Missing time settings default to 0.
            int timeXGame = jMatch.optInt(TimeXMatch, 0);
            int timeIncrement = jMatch.optInt(TimeIncrement, 0);
            ArrayList<User> users = new ArrayList<>();
            int myUserIdx = -1;
            // Adds one list entry per array slot, so a null slot stays a null user and list
            // indices keep matching positions in the array.
            for (int i = 0; i < jsonUsers.length(); i++){
                JSONObject jUser;
                User user = null;
                if (!jsonUsers.isNull(i)) {
                    jUser = jsonUsers.getJSONObject(i);
                    user = new User();
                    UserMessage.populateUser(jUser, user);
                    // The parsed copy of the local user is dropped in favour of the connection
                    // manager's own instance, and that instance's fields are not refreshed here.
                    // myUserIdx stays -1 when the local user is not among the players.
                    if (user.UID.equals(connectionManager.m_user.UID)) {
                        user = connectionManager.m_user;
                        myUserIdx = i;
                    }
                }
                users.add(user);
            }
            match = new Match(matchId, users, timeXGame, timeIncrement);
            match.myUserIdx = myUserIdx;
            match.winner = jMatch.getInt(MatchWinner);
            app.lobby.Match.MatchResult[] results = app.lobby.Match.MatchResult.values();
            app.lobby.Match.MatchResultCause[] resultCauses = app.lobby.Match.MatchResultCause.values();
            // The received integers are enum ordinals, so they must follow the declaration order
            // of MatchResult and MatchResultCause.
            match.result = results[checkedIndex(jMatch.getInt(MatchResult), results.length)];
            match.resultCause = resultCauses[checkedIndex(jMatch.getInt(MatchResultCause), resultCauses.length)];
            JSONArray jsonClocks = jMatch.getJSONArray(Clocks);
            // missing clocks start with the full match time before the received values are applied
            while (match.clocks.size() < jsonClocks.length())
                match.clocks.add((float)match.timeXMatch);
            // The return value is ignored because parseClocks writes into the non-null list it is
            // given.
            parseClocks(jsonClocks, match.clocks);
        }
        catch (JSONException e){
            Log.e(MatchMessage.class.getSimpleName(), Arrays.toString(e.getStackTrace()));
        }

        return match;
    }

    @Override
    public void manageMessage(){
        try{
            JSONObject jsonValue = jsonRootObject.getJSONObject(Value);
            String topic = jsonValue.getString(Topic);
            // Local action codes let each topic string be matched once. A topic not listed leaves
            // action at -1, so the message is ignored without a log entry.
            final int newOpenMatch = 0;
            final int removeMatch = 1;
            final int runMatch = 2;
            final int completedMatch = 3;
            final int updateMatch = 4;
            final int updateClocks = 5;

            int action = -1;
            switch (topic){
                case NewOpenMatch: action = newOpenMatch; break;
                case RemoveOpenMatch: action = removeMatch; break;
                case RunMatch: action = runMatch; break;
                case CompletedMatch: action = completedMatch; break;
                case UpdateMatch: action = updateMatch; break;
                case Clocks: action = updateClocks; break;
            }

            switch (action) {
                case newOpenMatch:
                    // parseMatch may return null, and that null is passed on unchanged.
                    Match match = parseMatch(jsonValue);
                    connectionManager.addOpenMatch(match);
                    break;
                case runMatch:
                    connectionManager.runMatch(parseMatch(jsonValue));
                    break;
                case completedMatch:
                    connectionManager.completedMatch(parseMatch(jsonValue));
                    break;
                case removeMatch:
                    // A removal needs only the ID, so no full match is parsed.
                    JSONObject jsonMatch = jsonValue.getJSONObject(Match);
                    int matchID = jsonMatch.getInt(MatchID);
                    connectionManager.removeOpenMatch(matchID);
                    break;
                case updateMatch:
                    connectionManager.updateMatch(parseMatch(jsonValue));
                    break;
                case updateClocks:
                    JSONArray jsonClocks = jsonValue.getJSONArray(Clocks);
                    // A fresh list is built here, so a null entry inside the array stays null and
                    // trailing nulls shorten the list; for example, [120.5, null] gives [120.5].
                    connectionManager.updateClocks(parseClocks(jsonClocks, null));
                    break;
            }

        }
        catch (JSONException e){
            Log.e(MatchMessage.class.getSimpleName(), Arrays.toString(e.getStackTrace()));
        }

    }
}
