/*
 * Drives a real CheckersActivityGame under Robolectric and checks BaseGameController through it.
 * start saves the rule and level 0 to CheckersPreferences before the activity is built, then
 * passes the game mode in the intent. position rewrites the live board and reruns initEngine. play
 * picks the legal move by its first and last squares and applies it.
 */
package app.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.checkers.CheckersGameStatus;
import app.checkers.CheckersMove;
import app.checkers.CheckersPreferences;
import app.checkers.RuleVariant;
import app.common.Point2;
import app.miberio.BaseGameActivity;
import dorvebex.games.turnBasedGames.checkers.CheckersActivityGame;
import dorvebex.games.turnBasedGames.checkers.GameTest;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The controller rules the game's buttons rest on: how many plies an undo takes back, who wins when
 * the side to move has no move, when the CPU takes a draw. Player 0 (the human vs the CPU) begins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.AnimationClock.class)
public class GameControllerTest {

    private static BaseGameController start(GameMode mode, RuleVariant rule) {
        CheckersPreferences prefs = CheckersPreferences.instance(RuntimeEnvironment.getApplication());
        prefs.setCheckersRule(rule);
        prefs.setLevel((short) 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckersActivityGame.class)
                .putExtra(BaseGameActivity.GAME_MODE, mode.ID());
        return Robolectric.buildActivity(CheckersActivityGame.class, intent).setup().get().getController();
    }

    /** Pieces as "x y piece" triples: 0/1 man/king of player 0, 2/3 of player 1. */
    private static void position(BaseGameController controller, int playerToMove, int... pieces) {
        CheckersGameStatus status = (CheckersGameStatus) controller.gameView().gameStatus();
        // Every square is first set to -1, the value that unlisted squares keep, so only the given
        // pieces remain.
        Arrays.fill(status.m_vnBoard, (byte) -1);
        for (int i = 0; i < pieces.length; i += 3)
            status.m_vnBoard[pieces[i] + 8 * pieces[i + 1]] = (byte) pieces[i + 2];
        status.m_nPlayerToMove = (byte) playerToMove;
        // Rerun after the edit so the controller works from the rewritten board.
        controller.initEngine();
    }

    /** Plays the legal move from (x, y) to (x2, y2), as the board does when touched. */
    private static void play(BaseGameController controller, int x, int y, int x2, int y2) {
        // If no legal move matches, setCurrentMove is never called and applyMove acts on whatever
        // move was already current.
        for (Move move : controller.getMoveList()) {
            CheckersMove m = (CheckersMove) move;
            if (m.getCoordinates().firstElement().equals(new Point2(x, y)) && m.getCoordinates().lastElement().equals(new Point2(x2, y2)))
                controller.setCurrentMove(m);
        }
        controller.applyMove();
    }

    @Test
    public void undoWhileTheCpuThinksTakesBackOnePly() {
        BaseGameController controller = start(GameMode.singlePlayer, RuleVariant.english);
        play(controller, 1, 2, 2, 3);
        controller.undoMove();
        assertEquals(0, controller.m_boardHistory.size());
        assertTrue(controller.isHumanTurn());
        // One second of looper time lets any pending CPU reply run; the history staying empty
        // shows that the undo also cancelled that reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, controller.m_boardHistory.size());
    }

    @Test
    public void undoOfTwoPlayersTakesBackOnePly() {
        BaseGameController controller = start(GameMode.twoPlayers, RuleVariant.english);
        play(controller, 1, 2, 2, 3);
        play(controller, 2, 5, 3, 4);
        controller.undoMove();
        // Two plies played and one taken back: the history keeps one ply and player 1 is to move
        // again.
        assertEquals(1, controller.m_boardHistory.size());
        assertEquals(1, controller.gameView().gameStatus().getPlayerToMove());
    }

    @Test
    public void inGiveawayTheSideLeftWithoutAMoveWins() {
        BaseGameController controller = start(GameMode.twoPlayers, RuleVariant.russian_giveaway);
        // Player 0 has men on (1, 6) and (3, 4), player 1 has one man on (0, 7), and player 0 is
        // to move.
        position(controller, 0, 1, 6, 0, 3, 4, 0, 0, 7, 2);
        play(controller, 3, 4, 2, 5);
        assertTrue(controller.isEndedGame());
        // After the move to (2, 5) the game ends at once, and player 1 is recorded as the winner.
        assertEquals(1, controller.gameView().getWinner());
    }

    @Test
    public void theCpuRefusesADrawItIsWinning() {
        BaseGameController controller = start(GameMode.singlePlayer, RuleVariant.english);
        // Player 0 has one man on (1, 2), while the CPU, player 1, has kings on (3, 6) and (5, 6);
        // being ahead, the CPU refuses the draw.
        position(controller, 0, 1, 2, 0, 3, 6, 3, 5, 6, 3);
        assertFalse(controller.offerDraw());
        // Now player 0 has kings on (1, 2) and (3, 2) against one player 1 man on (5, 6), so the
        // CPU accepts.
        position(controller, 0, 1, 2, 1, 3, 2, 1, 5, 6, 2);
        assertTrue(controller.offerDraw());
    }
}
