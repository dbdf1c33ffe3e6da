/*
 * Describes a lobby player, taken either from a Firebase account or from plain UID, nickname and
 * email fields, plus a room, an avatar index and per-time-class ratings. The UID, nickname and
 * email getters read the Firebase user whenever one is set and fall back to the plain fields
 * otherwise. setInfo copies another user's details into this one, which the user list uses to
 * update a row in place.
 */
package app.lobby;

import com.google.firebase.auth.FirebaseUser;

import java.util.Hashtable;
import java.util.Map;

public class User {

    /**
     * One rating for a time class, with the number of games it rests on.
     */
    public static class EloInfo {
        public Match.TimeClass timeClass;
        public int elo;
        public int numGames;
        public EloInfo (Match.TimeClass _timeClass, int _elo, int _numGames) {timeClass=_timeClass; elo=_elo; numGames = _numGames; }
    }

    private FirebaseUser    user = null;
    public  String          UID = "";
    public  String          getUID() { if (user!=null) return user.getUid(); else return UID; }
    private String          nickName;
    public  String          getNickName() { if (user !=null) return user.getDisplayName(); else return nickName; }

    private String          email;
    public  String          getEmail() { if (user !=null) return user.getEmail(); else return email; }
    public  FirebaseUser    getFirebaseUser () { return user; }

    public  Room            room;
    /**
     * Keyed by time class; a class with no entry means no rating, which the adapters show as a
     * blank or hidden field.
     */
    public  Map<Match.TimeClass, User.EloInfo> eloInfos = new Hashtable<>();

    public  int             avatarIndex;

    public User(String _UID, String _nickName, String _email, int _avatarIndex, int _elo) {
        user = null; UID=_UID; nickName=_nickName; email=_email; room=null;
        avatarIndex = _avatarIndex;
    }

    public User() { this("", "", 0); }
    public User(String _UID, String _nickName, int _avatarIndex) { this(_UID, _nickName, "", _avatarIndex, -1); }
    public User(FirebaseUser _user) {
        setFirebaseUser(_user);
        // The UID field is blanked after setFirebaseUser fills it, but getUID still answers from
        // the Firebase user set here.
        user=_user; UID = ""; nickName = user.getDisplayName();  email = user.getEmail(); room=null;
    }

    public void setFirebaseUser (FirebaseUser _user) {user = _user; UID=user.getUid(); email = user.getEmail(); nickName = user.getDisplayName();}
    public void setEmail(String _email) {email = _email;}
    public void setNickName(String _nick) {nickName = _nick;}

    /**
     * Dropping the Firebase user makes the getters fall back to the now empty fields; the avatar
     * index and ratings are kept.
     */
    public void clear() {
        user = null; UID = ""; nickName = "";  email = ""; room=null;
    }

    public String getText() {
        if (user!=null)
            return String.valueOf(user.getDisplayName());
        else return  nickName;
    }

    public void setInfo(User _info) {
        // With a Firebase user, only the account fields are taken; the avatar index and ratings
        // stay as they were.
        if (_info.getFirebaseUser() != null)
            setFirebaseUser(_info.getFirebaseUser());
        else {
            UID = _info.getUID();
            email = _info.getEmail();
            nickName = _info.getNickName();
            avatarIndex = _info.avatarIndex;
            // The map is shared rather than copied, so later changes to either user's ratings show
            // in both.
            eloInfos = _info.eloInfos;
        }
    }
}
