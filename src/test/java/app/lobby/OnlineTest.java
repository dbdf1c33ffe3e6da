/*
 * Drives the online lobby end to end against a GameServer on this machine under Robolectric.
 * Before each test, the main menu opens the lobby and a sign-in is completed and fed back as the
 * activity result; the lobby's static ConnectionManager then becomes alice. connect() makes a
 * second manager, bob. Network replies are posted to the main looper, so await() runs that looper
 * until a condition holds or ten seconds pass, and click() idles it after each dialog button.
 * After each test both managers are destroyed, the static is cleared, the auth user signs out and
 * the server closes, so every test starts fresh.
 */
package app.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import app.checkers.CheckersGameStatus;
import app.checkers.CheckersOptions;
import app.checkers.CheckersPreferences;
import app.checkers.OnlineMenuActivity;
import app.checkers.RuleVariant;
import app.miberio.GameActivity;
import app.miberio.OnlineLobbyActivity;
import dorvebex.games.turnBasedGames.checkers.CheckersActivityGame;
import dorvebex.games.turnBasedGames.checkers.CheckersActivityMain;
import dorvebex.games.turnBasedGames.checkers.GameTest;
import dorvebex.games.turnBasedGames.checkers.R;
import server.GameServer;

/**
 * The online jobs against the stand-in game server on this machine: Alice uses the lobby screen,
 * Bob is a second connection of the app's ConnectionManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.AnimationClock.class)
public class OnlineTest {
    private GameServer server;
    private OnlineMenuActivity lobby;
    /**
     * alice is the manager the lobby made. bob stays null in tests that never call connect, and
     * stop() allows for that.
     */
    private ConnectionManager alice, bob;

    static {
        // The static block sets the property before any activity of this class is built.
        System.setProperty("checkers.server", "127.0.0.1"); // the setting: the server is on this machine
    }

    @Before
    public void signInAndConnect() throws Exception {
        CheckersActivityMain menu = Robolectric.buildActivity(CheckersActivityMain.class).setup().get();
        CheckersPreferences.instance(menu).setCheckersRule(RuleVariant.english);
        server = new GameServer(18000); // 18000 + the rule's ID
        RoboMenu options = new RoboMenu(menu);
        menu.onCreateOptionsMenu(options); // the setting makes the main menu offer Online
        menu.onOptionsItemSelected(options.findItem(CheckersOptions.ONLINE));
        // Choosing Online started the lobby, and it is built from that very intent.
        lobby = Robolectric.buildActivity(OnlineMenuActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // This is read only after setup, once the lobby has created its manager.
        alice = OnlineLobbyActivity.s_OLConnectionManager;

        // nobody is signed in: the lobby opens the sign-in screen
        Intent signIn = shadowOf(lobby).getNextStartedActivityForResult().intent;
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, new Intent(signIn)).setup().get();
        View form = screen.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("email")).setText("alice@example.com");
        ((EditText) form.findViewWithTag("name")).setText("Alice");
        form.findViewWithTag("password").performClick();
        shadowOf(lobby).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Setup waits until the room list has three rows.
        await(() -> lobby.getRoomsAdapter().getCount() == 3);
    }

    @After
    public void stop() {
        // Managers are destroyed first, then the static and the auth user are cleared, and the
        // server closes last.
        for (ConnectionManager manager : new ConnectionManager[] { alice, bob })
            if (manager != null)
                manager.destroy();
        OnlineLobbyActivity.s_OLConnectionManager = null;
        FirebaseAuth.getInstance().signOut();
        server.close();
    }

    @Test
    public void signInConnectsAndListsTheRooms() { // O1
        assertTrue(alice.isConnected());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), alice.GetUser().UID);
        assertEquals("Main hall", ((Room) lobby.getRoomsAdapter().getItem(0)).roomName);
        assertTrue(((TextView) lobby.findViewById(R.id.nicknameID)).getText().toString().contains("Alice"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
    public void roomsUsersDetailsAvatarAndLogout() { // O2
        enterFirstRoom();
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.layoutInsideRoom).getVisibility());
        bob = connect("bob@example.com", "Bob");
        // Both lists hold two users once each side has seen the other enter.
        await(() -> lobby.getUsersAdapter().getCount() == 2 && bob.getUsersAdapter().getCount() == 2);

        // a row of the users list shows the whole name
        ListView users = lobby.findViewById(R.id.lvUsers);
        TextView name = users.getChildAt(0).findViewById(R.id.tvUser);
        String nick = ((User) lobby.getUsersAdapter().getItem(0)).getNickName();
        assertEquals(nick, name.getText().toString());
        // Native graphics gives real text widths, so the row must be at least as wide as the drawn
        // name, not cut short.
        assertTrue(name.getWidth() >= name.getPaint().measureText(nick));

        // Alice picks avatar 5: Bob sees it; Alice opens Bob's details
        lobby.ChangeAvatar(null);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView)).performItemClick(null, 5, 5);
        // user() returns null until alice appears in bob's list, hence the null check before
        // avatarIndex is read.
        await(() -> user(bob, alice.GetUser().UID) != null && user(bob, alice.GetUser().UID).avatarIndex == 5);
        users.performItemClick(null, indexOf(alice, bob.GetUser().UID), 0);
        assertTrue(shows(ShadowDialog.getLatestDialog(), "Bob"));

        // Bob leaves the room and Alice's list drops him; Alice logs out and Bob's list drops her
        bob.leaveRoom();
        await(() -> lobby.getUsersAdapter().getCount() == 1);
        bob.enterRoom(1);
        await(() -> lobby.getUsersAdapter().getCount() == 2);
        lobby.Logout(null);
        // This confirms the logout. Afterwards bob's list must drop to one, the auth user must be
        // gone and alice's connection closed.
        click(DialogInterface.BUTTON_POSITIVE);
        await(() -> bob.getUsersAdapter().getCount() == 1);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(alice.isConnected());
    }

    @Test
    public void openMatchJoinedPlayedDrawnAndResigned() { // O3
        enterFirstRoom();
        bob = connect("bob@example.com", "Bob");
        GameActivity[] game = startMatch(); // Alice (seat 0) begins
        assertEquals(2, game[0].getIntent().getIntExtra("eGameMode", -1));

        // a clocks update with a time for the second seat only leaves the first seat's clock
        int first = game[0].m_vBar[0].m_nTime;
        // The message is decoded and handled on the test thread. The null entry leaves seat 0's
        // clock alone, and 120.5 s becomes 120500 ms for seat 1.
        ServerMessage.decodeJSonMessage("{\"cmd\":\"match\",\"value\":{\"topic\":\"clocks\",\"clocks\":[null,120.5]}}", alice).manageMessage();
        assertEquals(first, game[0].m_vBar[0].m_nTime);
        assertEquals(120500, game[0].m_vBar[1].m_nTime);

        // each move reaches the other board, and the server's clock of the mover (5 minutes, less
        // the time used, plus the 60 s increment) the other screen
        play(game[0], "(1,2)(2,3)");
        // Seat 0's clock must exceed 300000 ms, which is 5 minutes: with under 60 s used, 300000
        // minus the time used plus 60000 stays above it.
        await(() -> piece(game[1], 3, 2) == 0 && game[1].m_vBar[0].m_nTime > 300000);
        // Bob's reply from (2,5) to (3,4) must appear on alice's board as code 2 at y 4, x 3.
        play(game[1], "(2,5)(3,4)");
        await(() -> piece(game[0], 4, 3) == 2 && game[0].m_vBar[1].m_nTime > 300000);

        // Bob offers a draw, alice's screen shows the offer and she accepts it; both games must
        // then end on the draw title.
        game[1].userOfferDraw(null);
        await(() -> shows(ShadowDialog.getLatestDialog(), game[0].getString(R.string.proposedDraw)));
        click(DialogInterface.BUTTON_POSITIVE);
        String draw = game[0].getEndGameDrawTitle();
        await(() -> ended(game[0], draw) && ended(game[1], draw));

        // The second match starts the same way, with alice again in seat 0, so bob's resignation
        // makes seat 0 the winner.
        GameActivity[] next = startMatch();
        next[1].userResign(null);
        click(DialogInterface.BUTTON_POSITIVE);
        await(() -> next[0].gameView().getWinner() == 0 && ended(next[0], next[0].getEndGamePlayerWinTitle()));

        // Alice's details, asked again, bring her the rating the win gave her (5' + 60 s is rapid)
        alice.updateUserInfo();
        // The rating is read from the Rapid entry once the server has answered updateUserInfo.
        await(() -> alice.GetUser().eloInfos.get(Match.TimeClass.Rapid).elo > 1500);
    }

    @Test
    public void anOpenMatchTappedAsItIsWithdrawnStillOpensItsDetails() { // O2
        enterFirstRoom();
        bob = connect("bob@example.com", "Bob");
        // Bob's match must reach the lobby's list first. before remembers the latest dialog so
        // that a new one can be told apart.
        bob.createNewOpenMatch(0, 300, 60);
        await(() -> lobby.getMatchesAdapter().getCount() == 1);
        Dialog before = ShadowDialog.getLatestDialog();

        // Bob leaves, which withdraws his match: Alice taps it before her list is refreshed
        bob.leaveRoom();
        long end = System.currentTimeMillis() + 10000;
        // The loop spins without running the looper while it is idle. It stops as soon as the
        // network thread posts the refresh but before that refresh runs, so the tap below hits the
        // stale row.
        while (shadowOf(Looper.getMainLooper()).isIdle()) { // until her connection has posted the refresh
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.yield();
        }
        ((ListView) lobby.findViewById(R.id.lvOpenMatches)).performItemClick(null, 0, 0);
        // Tapping a withdrawn match must still open a new dialog that is showing.
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // Only now does the queued refresh run and empty the list.
        await(() -> lobby.getMatchesAdapter().getCount() == 0);
    }

    @Test
    public void emptiedTimeFieldsCreateTheMatchWithTheStoredTimes() { // O3
        enterFirstRoom();
        // The emptied fields must fall back to these stored values.
        int seconds = CheckersPreferences.instance(lobby).getMatchTime(), increment = CheckersPreferences.instance(lobby).getTimeIncrement();
        lobby.createOpenMatchDialog(null);
        Dialog create = ShadowDialog.getLatestDialog();
        EditText minutes = create.findViewById(R.id.etTimeXMatch);
        // Replacing the whole text works like typing over a selection, and the field must take the
        // value. The field is then cleared.
        minutes.getText().replace(0, minutes.length(), "120"); // typed over the selected minutes
        assertEquals("120", minutes.getText().toString());
        minutes.setText("");
        ((EditText) create.findViewById(R.id.etTimeIncrement)).setText("");
        // Confirming with both fields empty must create a match that carries the stored times,
        // seen through alice's adapter.
        click(DialogInterface.BUTTON_POSITIVE);
        await(() -> alice.getMatchesAdapter().getCount() == 1);
        Match match = (Match) alice.getMatchesAdapter().getItem(0);
        assertEquals(seconds, match.timeXMatch);
        assertEquals(increment, match.timeIncrement);
    }

    // ---- steps ----

    private void enterFirstRoom() {
        ((ListView) lobby.findViewById(R.id.lvRooms)).performItemClick(null, 0, 0);
        await(() -> alice.GetUser().room != null && lobby.getUsersAdapter().getCount() == 1);
    }

    /** Bob: a second connection of the app's ConnectionManager, entering Alice's room. */
    private ConnectionManager connect(String email, String name) {
        // The new manager gets its own main activity and a FirebaseUser made from the given name,
        // apart from the lobby's static manager.
        ConnectionManager manager = new ConnectionManager();
        manager.setActivity(Robolectric.buildActivity(CheckersActivityMain.class).setup().get());
        manager.connect(new FirebaseUser(email, name));
        await(() -> manager.getRoomsAdapter().getCount() == 3);
        manager.enterRoom(1);
        await(() -> manager.GetUser().room != null);
        return manager;
    }

    /**
     * Alice creates an open match from her lobby (she begins, 5' + 60 s), Bob joins it; Alice's
     * lobby starts her game on runMatch. Bob's screen is the same game from his seat: the lobby
     * keeps one manager a process (a static), so his screen is started with his manager in it.
     */
    private GameActivity[] startMatch() {
        lobby.createOpenMatchDialog(null);
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.etTimeXMatch)).setText("5");
        ((EditText) create.findViewById(R.id.etTimeIncrement)).setText("60");
        click(DialogInterface.BUTTON_POSITIVE);
        // Bob joins by the match ID once the match has reached his list.
        await(() -> bob.getMatchesAdapter().getCount() == 1);
        bob.joinOpenMatch(((Match) bob.getMatchesAdapter().getItem(0)).matchID);
        Intent[] started = new Intent[1];
        await(() -> {
            // The loop drains the lobby's started intents and skips any that are not the game
            // activity. It stops at the first game intent or when the queue is empty, and the wait
            // also needs bob's open matches to empty.
            for (Intent next; started[0] == null && (next = shadowOf(lobby).getNextStartedActivity()) != null; )
                if (next.getComponent() != null && next.getComponent().getClassName().equals(CheckersActivityGame.class.getName()))
                    started[0] = next;
            return started[0] != null && bob.getMatchesAdapter().getCount() == 0;
        });
        GameActivity aliceGame = Robolectric.buildActivity(CheckersActivityGame.class, started[0]).setup().get();
        // The static is pointed at bob only while his screen is built, then restored to alice.
        OnlineLobbyActivity.s_OLConnectionManager = bob;
        // Bob's copy of the intent sets bHumanBegin false, so his screen takes the other seat.
        GameActivity bobGame = Robolectric.buildActivity(CheckersActivityGame.class,
                new Intent(started[0]).putExtra("bHumanBegin", false)).setup().get();
        OnlineLobbyActivity.s_OLConnectionManager = alice;
        return new GameActivity[] { aliceGame, bobGame };
    }

    /** A move made on a player's own board (from-to squares as (x,y)). */
    private static void play(GameActivity game, String move) {
        // Squares here are (x,y), unlike piece(), which takes y before x.
        game.gameView().getCurrentMove().setFromString(move);
        game.getController().applyMove();
    }

    private static byte piece(GameActivity game, int y, int x) {
        return ((CheckersGameStatus) game.gameView().gameStatus()).getPiece(y, x);
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs whatever the click posted before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean ended(GameActivity game, String title) {
        // A game has ended once a shown dialog owned by that game carries the title. Both games
        // live in one process, so dialogs of the other game must not count.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (owner(dialog) == game && shows(dialog, title))
                return true;
        return false;
    }

    private static Context owner(Dialog dialog) {
        Context context = dialog.getContext();
        // A dialog's context may wrap the activity, so wrappers are peeled off until a
        // GameActivity or a non-wrapper is reached. ended() compares the result by identity.
        while (context instanceof ContextWrapper && !(context instanceof GameActivity))
            context = ((ContextWrapper) context).getBaseContext();
        return context;
    }

    private static boolean shows(Dialog dialog, String text) {
        // A null dialog, a hidden one, or one without the text gives false.
        return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    /**
     * A depth-first search over the view tree looks for a TextView whose text contains the string.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (contains(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    private static User user(ConnectionManager manager, String uid) {
        int index = indexOf(manager, uid);
        return index < 0 ? null : (User) manager.getUsersAdapter().getItem(index);
    }

    /**
     * A linear search by UID returns -1 when the user is absent, and user() turns that into null.
     */
    private static int indexOf(ConnectionManager manager, String uid) {
        for (int i = 0; i < manager.getUsersAdapter().getCount(); i++)
            if (((User) manager.getUsersAdapter().getItem(i)).getUID().equals(uid))
                return i;
        return -1;
    }

    /** Runs the main looper (where the network thread posts) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass runs all posted main-looper work and then checks the condition. The 20 ms
            // sleep lets the network thread deliver more, and after 10 s the test fails.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
