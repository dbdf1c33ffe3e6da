/*
 * Re-exports view ids from the app's generated R as public constants, so code that reads them only
 * needs ResId. Each constant equals the R.id field of the same name, and the private constructor
 * leaves the class a pure namespace. If a view id is renamed or removed from the layouts, this
 * class stops compiling, which points to every id that callers still read.
 */
package app.res;

import dorvebex.games.turnBasedGames.checkers.R;

/**
 * View ids that the shared code reads, taken from the generated R.
 */
public final class ResId {
    private ResId() { }

    public static final int accountID = R.id.accountID;
    public static final int avatar = R.id.avatar;
    public static final int buttonJoinAsPlayer1 = R.id.buttonJoinAsPlayer1;
    public static final int buttonJoinAsPlayer2 = R.id.buttonJoinAsPlayer2;
    /**
     * There is one ELO view per timed class, matching the Bullet, Blitz, Rapid and Classic values
     * of Match.TimeClass; NoClock has none.
     */
    public static final int eloBlitz = R.id.eloBlitz;
    public static final int eloBullet = R.id.eloBullet;
    public static final int eloClassic = R.id.eloClassic;
    public static final int eloRapid = R.id.eloRapid;
    public static final int gridView = R.id.gridView;
    public static final int image = R.id.image;
    public static final int ivIsOk = R.id.ivIsOk;
    public static final int ivMatchIcon = R.id.ivMatchIcon;
    /**
     * Player 1 and player 2 each have a name, ELO, avatar and info-layout id, kept in matching
     * pairs.
     */
    public static final int ivPlayer1Avatar = R.id.ivPlayer1Avatar;
    public static final int ivPlayer2Avatar = R.id.ivPlayer2Avatar;
    public static final int ivUserImage = R.id.ivUserImage;
    /**
     * Containers for the same four time classes.
     */
    public static final int layoutBlitz = R.id.layoutBlitz;
    public static final int layoutBullet = R.id.layoutBullet;
    public static final int layoutClassic = R.id.layoutClassic;
    public static final int layoutLogout = R.id.layoutLogout;
    public static final int layoutPlayer1Info = R.id.layoutPlayer1Info;
    public static final int layoutPlayer2Info = R.id.layoutPlayer2Info;
    public static final int layoutRapid = R.id.layoutRapid;
    public static final int lbl_appname = R.id.lbl_appname;
    public static final int lbl_help_to_translate = R.id.lbl_help_to_translate;
    public static final int lbl_items_translation_greetings = R.id.lbl_items_translation_greetings;
    public static final int lbl_version = R.id.lbl_version;
    public static final int match_details_root = R.id.match_details_root;
    public static final int nicknameID = R.id.nicknameID;
    public static final int tvDevice = R.id.tvDevice;
    public static final int tvMatchID = R.id.tvMatchID;
    public static final int tvMatchTime = R.id.tvMatchTime;
    public static final int tvPlayer1 = R.id.tvPlayer1;
    public static final int tvPlayer1Elo = R.id.tvPlayer1Elo;
    public static final int tvPlayer2 = R.id.tvPlayer2;
    public static final int tvPlayer2Elo = R.id.tvPlayer2Elo;
    public static final int tvRoomID = R.id.tvRoomID;
    public static final int tvRoomIsFull = R.id.tvRoomIsFull;
    public static final int tvRoomName = R.id.tvRoomName;
    public static final int tvRoomNumUsers = R.id.tvRoomNumUsers;
    public static final int tvUser = R.id.tvUser;
    public static final int user_details_root = R.id.user_details_root;
}
