/*
 * Drives the analysis, play-from-position, saved-game and copy-notation features end to end under
 * Robolectric, always starting from a freshly built main-menu activity. The helpers build each
 * next activity from the intent the previous one asked to start. They play a legal move by
 * dispatching touch events at the screen position of each of its squares, and they advance the
 * paused main looper's clock with idle or until. Dialog contents are found by walking the latest
 * dialog's view tree. The reset in newProcess must run before each test because the preference and
 * custom-rule singletons are static and would otherwise carry one test's changes into the next.
 */
package dorvebex.games.turnBasedGames.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.bar.GameMode;
import app.bar.Move;
import app.checkers.BoardView;
import app.checkers.CheckersMove;
import app.checkers.CheckersOptions;
import app.checkers.CheckersPreferences;
import app.checkers.RuleVariant;
import app.checkers.gui.rules.CustomRules;
import app.common.Point2;
import app.common.PointF2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Analysis, play from a position, saved games and copy notation, each reached from the main menu
 * the way a user reaches it: options menu items, buttons, dialogs and touches on the board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.AnimationClock.class)
public class AnalysisAndFilesTest {

    /** A new process: the app's singletons start empty and read the stored preferences. */
    @Before
    public void newProcess() {
        // Nulling the static instances makes the next instance() call build them again, so
        // settings changed by an earlier test do not leak into this one.
        CheckersPreferences.s_instance = null;
        CustomRules.s_oInstance = null;
    }

    private static void idle(long millis) {
        // Advances the paused looper's clock by millis and runs everything due in that span;
        // idle(0) runs only what is already due, such as work posted by a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    private static void until(BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time, so a condition that waits on the
        // engine's own thread gets real time to come true while each pass also moves the looper on
        // by 50 ms.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; )
            idle(50);
        // Fails, without a message, when the deadline passed before the condition held.
        assertTrue(condition.getAsBoolean());
    }

    /** Main menu, with the variant chosen in its spinner, -> options menu "Analysis". */
    private static CheckersActivityGame analysis(RuleVariant rule) {
        // setup() runs the activity through create, start and resume; selecting by ordinal assumes
        // the spinner lists the variants in RuleVariant's order.
        CheckersActivityMain main = Robolectric.buildActivity(CheckersActivityMain.class).setup().get();
        ((Spinner) main.findViewById(R.id.listRules)).setSelection(rule.ordinal());
        // Runs posted work so the spinner's selection is handled before the menu item is chosen.
        idle(0);
        MainMenuTest.menuItem(main, CheckersOptions.ANALYZE);
        // Robolectric records the intent the menu asked to start but does not launch it, so the
        // test builds the game activity from that intent itself.
        CheckersActivityGame game = Robolectric.buildActivity(CheckersActivityGame.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Gives the game its start delay (150 ms, per GameTest) with room to spare.
        idle(200);
        assertEquals(GameMode.analysis, game.gameMode());
        return game;
    }

    /** Plays the legal move of that index by touching its squares on the board. */
    private static Move play(CheckersActivityGame game, int index) {
        BoardView board = (BoardView) game.gameView();
        // The index refers to the board's current legal move list, so which move it picks depends
        // on that list's order and on the position.
        CheckersMove move = (CheckersMove) board.getMoveList().get(index);
        List<Point2> squares = move.getCoordinates();
        // The first square gets ACTION_DOWN and every later one ACTION_MOVE; a two-square move
        // therefore gives DOWN on its start, MOVE on its end, then UP on its end.
        for (int i = 0; i < squares.size(); i++)
            touch(board, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, squares.get(i));
        touch(board, MotionEvent.ACTION_UP, squares.get(squares.size() - 1));
        return move;
    }

    private static void touch(BoardView board, int action, Point2 square) {
        // rotateLogical maps the logical square to where the board draws it, which differs once
        // the board is turned; the result is then converted to screen pixels.
        PointF2 at = board.getScreenCoordsBoardCase(board.rotateLogical(square));
        // Down and event times are both 0 and meta state 0, which the board's touch handling does
        // not need for a drag.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) at.x, (float) at.y, 0));
    }

    private static List<Move> line(CheckersActivityGame game) {
        // The moves from the start position up to the position now shown, which is what prev/next
        // and variation choices change.
        return game.getController().currentLine();
    }

    /**
     * Depth-first search that includes the root view itself and lists parents before their
     * children.
     */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view))
            found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    /** The list shown in the latest dialog, or null. */
    private static ListView shownList() {
        idle(0);
        // Only the first ListView found counts; null when the dialog shows no list at all.
        List<ListView> lists = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        return lists.isEmpty() ? null : lists.get(0);
    }

    private static boolean noSavedGameShown(Activity activity) {
        // True only when the dialog has no list and one of its text views shows the noGamePresent
        // string.
        return shownList() == null && all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(text -> text.getText().toString().equals(activity.getString(R.string.noGamePresent)));
    }

    @Test
    public void analysisShowsTheEngineMoveAndStepsThroughMovesAndVariations() {
        CheckersActivityGame game = analysis(RuleVariant.english);
        BoardView board = (BoardView) game.gameView();
        // Starting analysis runs the engine; the idle lets its move and score reach the text
        // views.
        game.findViewById(R.id.tbtnAnalyze).performClick();
        idle(300);
        List<String> legal = new ArrayList<>();
        // Notation is taken against the current status, the same position the engine analysed.
        for (Move move : board.getMoveList())
            legal.add(move.toNotation(board.gameStatus()));
        assertTrue(legal.contains(((TextView) game.findViewById(R.id.tvAnalysedMove)).getText().toString()));
        String score = ((TextView) game.findViewById(R.id.tvAnalysedScore)).getText().toString();
        // The pattern is spaces, '=', a space, an optional minus, then a number with three
        // decimals and either separator, e.g. " = -1,250" or " = 0.125", so the locale's decimal
        // mark does not matter.
        assertTrue(score, score.matches(" += -?\\d+[.,]\\d{3}"));

        // Both calls take index 0 of whatever list is current, so reply is the opponent's first
        // legal answer to first.
        Move first = play(game, 0), reply = play(game, 0);
        game.findViewById(R.id.btnPrevMove).performClick();
        // Stepping back keeps the reply in the game, so stepping forward brings it back.
        assertEquals(Arrays.asList(first), line(game));
        game.findViewById(R.id.btnNextMove).performClick();
        assertEquals(Arrays.asList(first, reply), line(game));

        // another first move makes a variation: the move list offers both
        game.findViewById(R.id.btnPrevMove).performClick();
        // Two steps back reach the start position; playing a different first move there keeps both
        // moves as alternatives.
        game.findViewById(R.id.btnPrevMove).performClick();
        Move other = play(game, 3);
        // Lets the move list redraw so its first row exists before it is clicked.
        idle(100);
        ((ListView) game.findViewById(R.id.moveList)).getChildAt(0).findViewById(R.id.lblMoveP1).performClick();
        ListView alternatives = shownList();
        // The alternatives appear in the order they were played: the first move before the
        // variation.
        assertEquals(Arrays.asList(first.toNotation(board.gameStatus()), other.toNotation(board.gameStatus())),
                Arrays.asList(alternatives.getItemAtPosition(0), alternatives.getItemAtPosition(1)));
        // Choosing the first alternative switches the line back to it, leaving only that move.
        shadowOf(alternatives).performItemClick(0);
        assertEquals(Arrays.asList(first), line(game));

        // swap sides turns the board
        Point2 corner = board.rotateLogical(new Point2(0, 0));
        MainMenuTest.menuItem(game, CheckersOptions.SWAP_SIDES);
        Point2 turned = board.rotateLogical(new Point2(0, 0));
        // Turning an 8x8 board maps a drawn square (x, y) to (7 - x, 7 - y); e.g. a corner drawn
        // at (0, 7) moves to (7, 0).
        assertEquals(Arrays.asList(7 - corner.x, 7 - corner.y), Arrays.asList(turned.x, turned.y));
    }

    @Test
    public void playFromPositionStartsAGameAgainstTheCpuThere() {
        CheckersActivityGame analysis = analysis(RuleVariant.english);
        // The position after this move is what the play-from-position screen receives.
        Move first = play(analysis, 0);
        MainMenuTest.menuItem(analysis, CheckersOptions.PLAY_POSITION);
        CheckersActivity1PFromPos setup = Robolectric.buildActivity(CheckersActivity1PFromPos.class, shadowOf(analysis).getNextStartedActivity()).setup().get();
        setup.findViewById(R.id.button_start).performClick();
        CheckersActivityGame game = Robolectric.buildActivity(CheckersActivityGame.class, shadowOf(setup).getNextStartedActivity()).setup().get();
        assertEquals(GameMode.singlePlayer, game.gameMode());
        // The new single-player game keeps the analysed move as its line.
        assertEquals(Arrays.asList(first), line(game));
        // the CPU has the move there, answers, and the human is to move
        until(() -> line(game).size() == 2 && game.gameView().isWaitingForMove());
        assertEquals(first, line(game).get(0));
    }

    @Test
    public void savedGamesOfTheVariantAreListedLoadedAndDeleted() {
        CheckersActivityGame played = analysis(RuleVariant.english);
        Move move = play(played, 0);
        // Kept to check later that the game loaded from the list is the same one.
        String notation = played.gameView().notation();
        played.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        played.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(played.isFinishing());

        // another variant has no saved game: the list shows its message
        CheckersActivityGame game = analysis(RuleVariant.italian);
        // Saved games are listed per variant, so the English game saved above does not appear
        // under Italian.
        game.findViewById(R.id.btnOpen).performClick();
        assertTrue(noSavedGameShown(game));

        game = analysis(RuleVariant.english);
        game.findViewById(R.id.btnOpen).performClick();
        ListView games = shownList();
        // Exactly one entry: the game saved above.
        assertEquals(1, games.getCount());
        shadowOf(games).performItemClick(0);
        assertEquals(notation, game.gameView().notation());
        // The loaded game opens at its start; one step forward shows its single move.
        game.findViewById(R.id.btnNextMove).performClick();
        assertEquals(Arrays.asList(move), line(game));

        // a long press offers delete, open and cancel; delete leaves the list empty
        game.findViewById(R.id.btnOpen).performClick();
        // A long press on the first row opens the details dialog.
        shownList().getChildAt(0).performLongClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        // Delete sits on the negative button, open on the positive and cancel on the neutral one.
        assertEquals(Arrays.asList(game.getString(R.string.deleteGame), game.getString(R.string.openGame), game.getString(R.string.cancel)),
                Arrays.asList(details.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString(),
                        details.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString(),
                        details.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString()));
        // After the only game is deleted the list is rebuilt empty and shows the no-game message.
        details.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(noSavedGameShown(game));
    }

    @Test
    public void copyNotationPutsTheGameOnTheClipboard() {
        CheckersActivityGame game = analysis(RuleVariant.international);
        Move move = play(game, 0);
        MainMenuTest.menuItem(game, CheckersOptions.COPY_NOTATION);
        String clip = game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        // The move's notation is taken against the first history entry, the position before the
        // move.
        String first = move.toNotation(game.gameView().controller().m_boardHistory.get(0));
        // The clip must be the tag header with a date of one- or two-digit month and day, the two
        // default player names, a blank line, then move 1 ending after the first move and a space.
        assertTrue(clip, clip.matches("\\[Event \"Brightfield Checkers Game\"]\n\\[Date \"\\d{4}\\.\\d{1,2}\\.\\d{1,2}\"]\n"
                + "\\[White \"Player 1\"]\n\\[Black \"Player 2\"]\n\n1\\. " + first + " "));
        assertEquals(game.getString(R.string.confirmCopiedNotation), ShadowToast.getTextOfLatestToast());
    }
}
