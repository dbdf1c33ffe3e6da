/*
 * Plays whole games through the user interface. Each game is reached from the main menu through a
 * setup screen, with each activity built from the intent the previous one started. Moves are taps
 * on square centres. The CPU's answers, the start delay and the clocks run on the main looper's
 * clock, which idle advances; move animations instead read SystemClock.elapsedRealtime, which the
 * AnimationClock shadow keeps moving. plies reads the controller's board history size to count the
 * moves played. newProcess drops the preferences singleton before each test because one test turns
 * sound and vibration on.
 */
package dorvebex.games.turnBasedGames.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.bar.Move;
import app.checkers.BoardView;
import app.checkers.CheckersGameStatus;
import app.checkers.CheckersPreferences;
import app.common.Point2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Playing, as a user plays: from the main menu through the setup screens into the game, moves by
 * taps on the board, the CPU's answers on the main looper's clock, the game's buttons and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.AnimationClock.class)
public class GameTest {

    /**
     * BoardView.drawMove animates a move on the UI thread until SystemClock.elapsedRealtime()
     * passes the animation's end; Robolectric's clock stands still, so here each reading is 20 ms
     * later. The looper's clock (uptimeMillis) is left alone.
     */
    @Implements(SystemClock.class)
    public static class AnimationClock extends ShadowPausedSystemClock {
        /**
         * Counts readings across every test in the JVM and is never reset, so elapsed time only
         * grows.
         */
        private static long s_readings;

        @Implementation
        protected static long elapsedRealtime() {
            // Pre-increment, so the first reading is already 20 ms later and the third is 60 ms
            // later.
            return ShadowPausedSystemClock.elapsedRealtime() + 20 * ++s_readings;
        }
    }

    @Before
    public void newProcess() {
        CheckersPreferences.s_instance = null;
    }

    private static View byText(View view, String text) {
        // contentEquals compares the shown CharSequence by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        // Depth-first search; the first matching view wins and null means no view shows that text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Clicks the main menu's button with that text and starts the screen it asks for. */
    private static <T extends Activity> T fromMenu(String button, Class<T> screen) {
        CheckersActivityMain menu = Robolectric.buildActivity(CheckersActivityMain.class).setup().get();
        byText(menu.getWindow().getDecorView(), button).performClick();
        // The menu only records the intent it asked to start, so the screen is built from it here.
        return Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** Clicks the setup screen's start button and starts the game it asks for. */
    private static CheckersActivityGame start(Activity setup) {
        setup.findViewById(R.id.button_start).performClick();
        Intent intent = shadowOf(setup).getNextStartedActivity();
        CheckersActivityGame game = Robolectric.buildActivity(CheckersActivityGame.class, intent).setup().get();
        idle(150); // the game starts playing 150 ms after it is shown
        return game;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static BoardView board(CheckersActivityGame game) {
        return (BoardView) game.gameView();
    }

    /** A tap on the centre of the square where the board draws square (x, y). */
    private static void tap(BoardView board, int x, int y) {
        // Where the board draws the logical square, which changes when the human's side is shown
        // at the bottom.
        Point2 shown = board.rotateLogical(new Point2(x, y));
        // Left and top edges of the drawn square plus half its size give its centre in pixels.
        float px = board.caseLeft(shown.x) + board.m_caseSize.x / 2;
        float py = board.caseTop(shown.y) + board.m_caseSize.y / 2;
        // DOWN then UP at the same point makes one tap.
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, px, py, 0));
    }

    private static void move(BoardView board, int... squares) {
        // Squares come as x, y pairs; move(board, 1, 2, 2, 3) taps (1,2), selecting the man, then
        // (2,3), the target.
        for (int i = 0; i < squares.length; i += 2)
            tap(board, squares[i], squares[i + 1]);
    }

    private static int plies(BoardView board) {
        // One entry per move played; undo makes it shrink.
        return board.controller().m_boardHistory.size();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        // Runs the click's posted work, so any dialog it opens is the latest one.
        idle(0);
    }

    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private static String title() {
        return text(androidx.appcompat.R.id.alertTitle);
    }

    @Test
    public void onePlayerAgainstTheCpu() {
        CheckersActivity1P setup = fromMenu("1 player", CheckersActivity1P.class);
        ((SeekBar) setup.findViewById(R.id.seekbar_level)).setProgress(0);
        setup.findViewById(R.id.radio_start_android).performClick();
        ((TextView) setup.findViewById(R.id.etUsername)).setText("Ann");
        CheckersActivityGame game = start(setup);
        BoardView board = board(game);

        // level 0: the CPU plays one of its legal moves 400 ms after its turn begins
        ArrayList<Move> cpuMoves = new ArrayList<>(board.getMoveList());
        assertEquals(0, plies(board));
        idle(400);
        assertEquals(1, plies(board));
        assertTrue(cpuMoves.contains(board.controller().currentLine().lastElement()));

        // the human plays player 1's men, shown at the bottom
        assertTrue(board.rotateLogical(new Point2(2, 5)).y > 3);
        move(board, 2, 5, 3, 4);
        assertEquals(2, plies(board));
        idle(400);
        assertEquals(3, plies(board));
        assertTrue(board.isWaitingForMove());

        // the human takes the CPU's last man
        CheckersGameStatus status = (CheckersGameStatus) board.gameStatus();
        // Clears the board, then places the human's man at (2,5) and the CPU's only man at (3,4);
        // 2 + 8 * 5 addresses (2,5).
        Arrays.fill(status.m_vnBoard, (byte) -1);
        status.m_vnBoard[2 + 8 * 5] = 2;
        status.m_vnBoard[3 + 8 * 4] = 0;
        // The engine is given the edited board, so the capture is legal and ends the game.
        board.controller().initEngine();
        // Jumping from (2,5) over (3,4) to (4,3) takes the CPU's last man.
        move(board, 2, 5, 4, 3);
        assertEquals(game.getString(R.string.endgamePlayerWin), title());
        assertTrue(text(android.R.id.message).startsWith("Ann wins."));
        assertEquals(game.getString(R.string.goBackToGame), dialog().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals(game.getString(R.string.exit), dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button starts a new game; the other two go back to the game or exit.
        click(AlertDialog.BUTTON_POSITIVE);

        // restart: a new game from the start position, the CPU begins again
        board = board(game);
        assertEquals(0, plies(board));
        // 150 ms start delay plus the CPU's 400 ms.
        idle(550);
        assertEquals(1, plies(board));
    }

    @Test
    public void twoPlayersMoveByTouch() {
        CheckersActivity2P setup = fromMenu("2 players", CheckersActivity2P.class);
        ((TextView) setup.findViewById(R.id.etUsername1)).setText("Ann");
        ((TextView) setup.findViewById(R.id.etUsername2)).setText("Bob");
        // Swapping puts Bob on bar 0 and Ann on bar 1.
        setup.findViewById(R.id.btnSwapArrows).performClick();
        CheckersActivityGame game = start(setup);
        assertEquals("Bob", game.m_vBar[0].getUserName());
        assertEquals("Ann", game.m_vBar[1].getUserName());

        BoardView board = board(game);
        move(board, 1, 2, 2, 3);
        assertTrue(board.isWaitingForMove());
        move(board, 2, 5, 3, 4);
        // Lets the last move's animation and display work finish before the notation is read.
        idle(1000);
        // English square numbering: (1,2)-(2,3) is 9-14 and (2,5)-(3,4) is 22-18.
        assertEquals("1. 9-14 22-18", board.notation().trim());
    }

    @Test
    public void undoDrawResignAndQuit() {
        CheckersActivity1P setup = fromMenu("1 player", CheckersActivity1P.class);
        ((SeekBar) setup.findViewById(R.id.seekbar_level)).setProgress(0);
        CheckersActivityGame game = start(setup);
        BoardView board = board(game);
        move(board, 1, 2, 2, 3);
        idle(400);
        assertEquals(2, plies(board));

        // undo takes back the CPU's answer and the human's move
        game.findViewById(R.id.btnUndo).performClick();
        // Both the CPU's answer and the human's move are taken back.
        idle(1000);
        assertEquals(0, plies(board));
        assertTrue(board.isWaitingForMove());

        // at the start the engine accepts a draw
        game.findViewById(R.id.btnOfferDraw).performClick();
        // The positive button sends the offer, which the engine accepts at the start position.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(game.getString(R.string.endgameDraw), title());
        assertClocksStopped(game);
        click(AlertDialog.BUTTON_POSITIVE);

        // resign, confirmed: the CPU wins
        game.findViewById(R.id.btnResign).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(game.getString(R.string.endgamePlayerLose), title());
        assertTrue(text(android.R.id.message).startsWith(game.getString(R.string.PlayerAndroid)));
        assertClocksStopped(game);
        // The neutral button goes back to the game, which lets the back-key check below run.
        click(AlertDialog.BUTTON_NEUTRAL);

        // the back key asks before quitting
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertEquals(game.getString(R.string.confirm_quit), text(android.R.id.message));
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    /** An ended game leaves no side to move: neither clock runs on. */
    private static void assertClocksStopped(CheckersActivityGame game) {
        assertFalse(game.m_vBar[0].m_bTimeRunning);
        assertFalse(game.m_vBar[1].m_bTimeRunning);
    }

    @Test
    public void barsMoveListSoundAndVibration() {
        CheckersActivityGame game = start(fromMenu("2 players", CheckersActivity2P.class));
        BoardView board = board(game);
        CheckersPreferences prefs = CheckersPreferences.instance(game);
        // Vibration goes off before any move, so the first move below is silent.
        prefs.setVibration(false);

        // the clock of the side to move runs
        assertTrue(game.m_vBar[0].m_bTimeRunning);
        assertFalse(game.m_vBar[1].m_bTimeRunning);
        idle(2500);
        // The clock of the side to move has counted at least 2000 of the 2500 ms idled, while the
        // other is still at 0.
        assertTrue(game.m_vBar[0].m_nTime >= 2000);
        assertEquals(0, game.m_vBar[1].m_nTime);

        // sound (off by default) and vibration off: a move is silent
        SoundPool sounds = ReflectionHelpers.getField(board.m_SoundManager, "m_SoundPool");
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        move(board, 1, 2, 2, 3);
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.slide));
        // A vibrator shadow that reports 0 ms has not vibrated.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        assertTrue(game.m_vBar[1].m_bTimeRunning);
        assertFalse(game.m_vBar[0].m_bTimeRunning);

        prefs.setSoundFX(true);
        prefs.setVibration(true);
        move(board, 2, 5, 3, 4);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.slide));
        // With vibration on, a move vibrates for 45 ms.
        assertEquals(45, shadowOf(vibrator).getMilliseconds());

        // Lets the move list update so row 0 holds both moves.
        idle(20);
        View row = ((ListView) game.findViewById(R.id.moveList)).getChildAt(0);
        assertEquals("1. ", ((TextView) row.findViewById(R.id.lblMoveNum)).getText().toString());
        assertEquals("9-14", ((TextView) row.findViewById(R.id.lblMoveP1)).getText().toString());
        assertEquals("22-18", ((TextView) row.findViewById(R.id.lblMoveP2)).getText().toString());
    }
}
