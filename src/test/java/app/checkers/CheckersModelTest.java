/*
 * Checks the checkers model under each rule variant: start positions, how applyMove clears jumped
 * pieces and crowns men, and that position strings, move strings and notation parse back to what
 * wrote them. On the boards seen here a square holds -1 when empty, 0 or 1 for player 0's man or
 * king, and 2 or 3 for player 1's.
 */
package app.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.checkers.gui.rules.CheckersGuiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The core model: start positions, moves applied to a position, the string forms and notation.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckersModelTest {

    static CheckersGameStatus status(RuleVariant rule) {
        return new CheckersGameStatus(CheckersGuiManager.instance(rule, null).getRuleDescription());
    }

    static CheckersGameStatus empty(RuleVariant rule) {
        CheckersGameStatus status = status(rule);
        // Filling the board with -1 clears every piece, so a test can place its own position under
        // the variant's rules.
        java.util.Arrays.fill(status.m_vnBoard, (byte) -1);
        return status;
    }

    @Test
    public void startPositionOfEachVariant() {
        for (RuleVariant rule : RuleVariant.values()) {
            if (rule == RuleVariant.custom) continue;
            CheckersGameStatus status = status(rule);
            int n = status.NumEdgeCases();
            int[] count = new int[4];
            for (int y = 0; y < n; y++)
                for (int x = 0; x < n; x++) {
                    byte piece = status.getPiece(y, x);
                    if (piece < 0) continue;
                    count[piece]++;
                    // Player 0's pieces must all stand on rows below n/2, and player 1's on rows
                    // from n/2 up.
                    assertTrue(rule + ": player 0 starts low", (piece == 0) == (y < n / 2));
                    if (rule != RuleVariant.turkish) assertEquals(rule + ": dark squares", 1, (x + y) % 2);
                }
            // This is the number of men expected on each side; no piece may start as a king (codes
            // 1 and 3).
            int men = rule == RuleVariant.international ? 20 : rule == RuleVariant.turkish ? 16 : rule == RuleVariant.thai ? 8 : 12;
            assertEquals(rule.toString(), men, count[0]);
            assertEquals(rule.toString(), men, count[2]);
            assertEquals(0, count[1] + count[3]);
            assertEquals(0, status.getPlayerToMove());
        }
        assertEquals(10, status(RuleVariant.international).NumEdgeCases());
    }

    @Test
    public void applyMoveCapturesAndPromotes() {
        CheckersGameStatus status = empty(RuleVariant.english);
        status.setPiece(2, 1, 0);
        status.setPiece(3, 2, 2);
        status.setPiece(5, 4, 2);
        // The man at x 1, y 2 jumps the pieces on (2,3) and (4,5), so both squares empty, it lands
        // at getPiece(6, 5), and player 1 is to move.
        status.applyMove(new CheckersMove("(1,2)(3,4)(5,6)"));
        assertEquals(-1, status.getPiece(3, 2));
        assertEquals(-1, status.getPiece(5, 4));
        assertEquals(0, status.getPiece(6, 5));
        assertEquals(1, status.getPlayerToMove());

        // Row 7 is the last row of the 8x8 board, so this plain step turns the man into code 1.
        status.applyMove(new CheckersMove("(5,6)(6,7)"));
        assertEquals("promotion on the last row", 1, status.getPiece(7, 6));

        // a flying king's capture empties every square it passes
        status.setPiece(4, 3, 2);
        // Moving from (6,7) to (2,3), the king passes (5,6), (4,5) and (3,4), so the player 1 man
        // at x 3, y 4 is removed.
        status.applyMove(new CheckersMove("(6,7)(2,3)"));
        assertEquals(-1, status.getPiece(4, 3));
        assertEquals(1, status.getPiece(3, 2));

        // player 1 promotes on row 0; a man that passes the last row is a king only with promoteOnPass
        for (RuleVariant rule : new RuleVariant[] { RuleVariant.english, RuleVariant.russian }) {
            status = empty(rule);
            status.setPiece(2, 1, 2);
            status.setPiece(1, 2, 0);
            status.setPiece(1, 4, 0);
            status.setPlayerToMove((byte) 1);
            // Player 1's man jumps over (2,1) to (3,0), its crowning row, then over (4,1) to
            // (5,2). Russian rules crown it on passing, giving 3, while English rules leave it at
            // 2.
            status.applyMove(new CheckersMove("(1,2)(3,0)(5,2)"));
            assertEquals(rule.toString(), rule == RuleVariant.russian ? 3 : 2, status.getPiece(2, 5));
        }
    }

    @Test
    public void stringFormsReadBack() {
        CheckersGameStatus status = status(RuleVariant.international);
        status.applyMove(new CheckersMove("(1,3)(0,4)"));
        CheckersGameStatus copy = status(RuleVariant.international);
        // The player to move, 1 after one move, must travel in the string as well.
        assertTrue(copy.setFromString(status.toString()));
        assertEquals(status.toString(), copy.toString());
        assertEquals(1, copy.getPlayerToMove());

        CheckersMove move = new CheckersMove("(1,2)(3,4)(5,2)");
        assertEquals("(1,2)(3,4)(5,2)", move.toString());
        assertEquals(move, new CheckersMove(new byte[] { 4, 0x12, 0x34, 0x52 }));
    }

    @Test
    public void notationReadsBackInEveryVariant() {
        String[] simple = { "(1,2)(0,3)", "(0,1)(0,2)" };
        for (RuleVariant rule : RuleVariant.values()) {
            if (rule == RuleVariant.custom) continue;
            CheckersGameStatus status = status(rule);
            // Turkish men step straight along a column, the other variants diagonally.
            CheckersMove move = new CheckersMove(rule == RuleVariant.turkish ? simple[1] : simple[0]);
            CheckersMove read = new CheckersMove();
            assertTrue(read.setFromNotation(move.toNotation(status), status));
            assertEquals(rule + " " + move.toNotation(status), move, read);
        }
        // draughts numbers: right corner empty, left corner empty, white begins on 10x10
        assertEquals("9-13", new CheckersMove("(1,2)(0,3)").toNotation(status(RuleVariant.english)));
        assertEquals("29-25", new CheckersMove("(1,0)(0,1)").toNotation(status(RuleVariant.italian)));
        assertEquals("50-45", new CheckersMove("(1,0)(0,1)").toNotation(status(RuleVariant.international)));
        // algebraic: mirrored with the right corner empty, as is on the full Turkish board
        assertEquals("g3-h4", new CheckersMove("(1,2)(0,3)").toNotation(status(RuleVariant.russian)));
        assertEquals("a2-a3", new CheckersMove("(0,1)(0,2)").toNotation(status(RuleVariant.turkish)));
        // algebraic text is read as algebraic under rules that write numbers
        CheckersMove algebraic = new CheckersMove();
        assertTrue(algebraic.setFromNotation("g3-h4", status(RuleVariant.english)));
        assertEquals(new CheckersMove("(1,2)(0,3)"), algebraic);
        // a capture is written with ':'
        CheckersGameStatus russian = empty(RuleVariant.russian);
        russian.setPiece(2, 1, 0);
        russian.setPiece(3, 2, 2);
        // The player 1 man on (2,3) makes this a jump, hence ':' instead of '-'.
        assertEquals("g3:e5", new CheckersMove("(1,2)(3,4)").toNotation(russian));
    }
}
