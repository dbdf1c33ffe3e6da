/*
 * Exercises the native engine through CheckersEngine alone, without activities. create builds an
 * engine for a variant and level together with a matching status whose rules come from the GUI
 * manager. position then overwrites that status's board and hands it back to the engine with Init.
 * moves() turns the engine's legal moves into path strings and compares them as sets, so their
 * order never matters. Each create stops the previous engine first and tearDown stops the last
 * one. The threaded tests run the engine's run loop on their own thread and poll for results
 * against a real-time deadline.
 */
package dorvebex.games.turnBasedGames.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.bar.Move;
import app.checkers.BoardOccupation;
import app.checkers.CheckersGameStatus;
import app.checkers.RuleVariant;
import app.checkers.gui.rules.CheckersGuiManager;
import app.checkers.gui.rules.CustomRules;
import app.game.Engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The native engine through CheckersEngine: legal moves by rule, game end, a CPU move and the
 * engine thread. Positions are given as "x y piece" triples (piece 0/1 man/king of player 0, 2/3
 * of player 1) and moves as "xy-xy-..." strings.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckersEngineTest
{
	/**
	 * The engine under test; replaced by every create, which calls exits() on the old one first.
	 */
	private CheckersEngine engine;
	/**
	 * The status the engine reads; position edits it in place and hands it back with Init.
	 */
	private CheckersGameStatus status;

	/** Built as CheckersActivityGame.createEngine does; the book files do not exist. */
	private void create(RuleVariant variant, int level)
	{
		if (engine != null)
			engine.exits();
		// Book and endgame files point at paths that do not exist, so the engine runs from search
		// alone.
		engine = new CheckersEngine(variant, (short) level, "", "/nonexistent/scored_pos.db3", "/nonexistent/EGTB_Aggregated_4.egtb");
		status = new CheckersGameStatus(CheckersGuiManager.instance(variant, null).getRuleDescription());
		// Init makes the engine take the status as a new position, not as a change to the last
		// one.
		engine.setStatus(status, Engine.EngineCommand.Init.ordinal());
	}

	@After
	public void tearDown()
	{
		if (engine != null)
			engine.exits();
	}

	private void position(int playerToMove, int... pieces)
	{
		// The board's width; a square (x, y) sits at x + n * y, e.g. (4, 4) is 36 on an 8-wide
		// board.
		int n = status.NumEdgeCases();
		// -1 marks an empty square; clearing every square first leaves only the listed pieces.
		Arrays.fill(status.m_vnBoard, (byte) -1);
		for (int i = 0; i < pieces.length; i += 3)
			status.m_vnBoard[pieces[i] + n * pieces[i + 1]] = (byte) pieces[i + 2];
		status.m_nPlayerToMove = (byte) playerToMove;
		engine.setStatus(status, Engine.EngineCommand.Init.ordinal());
	}

	private static String path(Move move)
	{
		// "(3,3)(1,1)" -> "33-11"
		return move.toString().replaceAll("\\((\\d+),(\\d+)\\)", "-$1$2").substring(1);
	}

	private Set<String> moves()
	{
		ArrayList<Move> list = new ArrayList<>();
		engine.computeMoveList(list);
		Set<String> paths = new HashSet<>();
		for (Move m : list)
			paths.add(path(m));
		// The set collapses equal paths, so equal sizes show that no path occurs twice.
		assertEquals("no two moves share a path", list.size(), paths.size());
		return paths;
	}

	private void assertMoves(String expected, int playerToMove, int... pieces)
	{
		position(playerToMove, pieces);
		// The expected moves are split on single spaces and compared exactly: one extra or missing
		// move fails.
		assertEquals(new HashSet<>(Arrays.asList(expected.split(" "))), moves());
	}

	@Test
	public void startPositions()
	{
		for (RuleVariant v : RuleVariant.values()) {
			create(v, 0);
			// International expects 9 start moves, Turkish 8, every other variant 7.
			int expected = v == RuleVariant.international ? 9 : v == RuleVariant.turkish ? 8 : 7;
			assertEquals(v.name(), expected, moves().size());
			status.m_nPlayerToMove = 1;
			// Change, not Init, tells the engine only the side to move has changed; by symmetry
			// player 1 has as many moves.
			engine.setStatus(status, Engine.EngineCommand.Change.ordinal());
			assertEquals(v.name() + " player 1", expected, moves().size());
		}
		create(RuleVariant.english, 0);
		// English starts with every man on row 2 that has an empty diagonal ahead.
		assertEquals(new HashSet<>(Arrays.asList("12-23 12-03 32-43 32-23 52-63 52-43 72-63".split(" "))), moves());
	}

	@Test
	public void menCaptureBackAndMenTakeKings()
	{
		create(RuleVariant.russian, 0);
		// A man at (3,3) with enemy men at (2,2) and (6,6): Russian men take backwards to (1,1),
		// and the capture is forced.
		assertMoves("33-11", 0, 3, 3, 0, 2, 2, 2, 6, 6, 2);
		create(RuleVariant.english, 0);
		// English men do not take backwards, so the same position gives two plain steps.
		assertMoves("33-44 33-24", 0, 3, 3, 0, 2, 2, 2, 6, 6, 2);
		// An enemy king at (4,4) and man at (2,4): an English man may take either one.
		assertMoves("33-55 33-15", 0, 3, 3, 0, 4, 4, 3, 2, 4, 2);
		create(RuleVariant.italian, 0);
		// An Italian man may not take a king, which leaves only the capture of the man.
		assertMoves("33-15", 0, 3, 3, 0, 4, 4, 3, 2, 4, 2);
		// player 1 captures towards -y, backwards only where men capture back
		create(RuleVariant.international, 0);
		assertMoves("44-66", 1, 4, 4, 2, 5, 5, 0, 0, 0, 0);
	}

	@Test
	public void kingsAndPromotion()
	{
		create(RuleVariant.russian, 0);
		// A flying king at (0,0) takes (3,3) and may land on any empty square beyond it.
		assertMoves("00-44 00-55 00-66 00-77", 0, 0, 0, 1, 3, 3, 2);
		// the landing square must allow the capture to go on
		assertMoves("00-44-62 00-44-71", 0, 0, 0, 1, 3, 3, 2, 5, 3, 2);
		// promote on pass: the new king goes on taking along the diagonal
		assertMoves("15-37-64 15-37-73", 0, 1, 5, 0, 2, 6, 2, 5, 5, 2);
		create(RuleVariant.brazilian, 0);
		// A Brazilian man crowned during a capture stops there.
		assertMoves("15-37", 0, 1, 5, 0, 2, 6, 2, 5, 5, 2);
		create(RuleVariant.english, 0);
		// English kings do not fly, so each jump lands right behind the piece it takes.
		assertMoves("00-22-44-66", 0, 0, 0, 1, 1, 1, 2, 3, 3, 2, 5, 5, 2);
		create(RuleVariant.thai, 0);
		// A Thai king lands right behind the piece it took, so only (4,4), not the squares beyond.
		assertMoves("00-44", 0, 0, 0, 1, 3, 3, 2);
		assertMoves("00-44-62", 0, 0, 0, 1, 3, 3, 2, 5, 3, 2);
	}

	@Test
	public void capturePriorities()
	{
		// The man at (2,2) can take one piece, (3,3) to (4,4), or two, (1,3) then (1,5) to (0,4)
		// and (2,6).
		int[] twoOrOne = { 2, 2, 0, 3, 3, 2, 1, 3, 2, 1, 5, 2 };
		create(RuleVariant.international, 0);
		// International forces the longer capture.
		assertMoves("22-04-26", 0, twoOrOne);
		create(RuleVariant.pool, 0);
		// Pool leaves the choice free.
		assertMoves("22-44 22-04-26", 0, twoOrOne);
		// Italian: by king first, then most kings taken, then the earliest king
		create(RuleVariant.italian, 0);
		// In each position only 51-73 is left after the priority rules are applied.
		assertMoves("51-73", 0, 1, 1, 0, 2, 2, 2, 5, 1, 1, 6, 2, 2);
		assertMoves("51-73", 0, 1, 1, 1, 2, 2, 2, 5, 1, 1, 6, 2, 3);
		assertMoves("75-53-31", 0, 0, 0, 1, 1, 1, 2, 3, 3, 3, 7, 5, 1, 6, 4, 3, 4, 2, 2);
		// Spanish: most kings among equal counts; Russian: free
		int[] manOrKing = { 2, 2, 0, 3, 3, 2, 1, 3, 3 };
		create(RuleVariant.spanish, 0);
		// Spanish, with equal counts, requires taking the king.
		assertMoves("22-04", 0, manOrKing);
		create(RuleVariant.russian, 0);
		assertMoves("22-44 22-04", 0, manOrKing);
		// Czech: a king's capture first
		create(RuleVariant.czech, 0);
		// Both of the king's routes remain; the man's capture drops out.
		assertMoves("60-42-15-37 60-33-15-37", 0, 1, 1, 0, 2, 2, 2, 6, 0, 1, 5, 1, 2, 2, 4, 2, 2, 6, 2);
	}

	@Test
	public void turkish()
	{
		create(RuleVariant.turkish, 0);
		// A lone Turkish man steps forward or sideways, never diagonally.
		assertMoves("33-34 33-43 33-23", 0, 3, 3, 0);
		// Turkish men capture orthogonally, and here each of the three captures is open.
		assertMoves("33-35 33-53 33-13", 0, 3, 3, 0, 3, 4, 2, 4, 3, 2, 2, 3, 2, 3, 2, 2);
		// the king flies along the column and does not turn back
		assertMoves("30-33-36 30-33-37 30-34-36 30-34-37", 0, 3, 0, 1, 3, 2, 2, 3, 5, 2);
	}

	@Test
	public void customRules()
	{
		// The CustomRules instance is static, so the finally block puts all three settings back
		// even when an assertion fails.
		RuleDescription custom = CustomRules.instance().getRuleDescription();
		try {
			custom.setFlyingKings(true);
			custom.setPriorityTakeLongest(true);
			create(RuleVariant.custom, 0);
			// With flying kings on, custom rules give the same king moves as Russian.
			assertMoves("00-44 00-55 00-66 00-77", 0, 0, 0, 1, 3, 3, 2);
			// With the longest capture forced, this gives the International result for the
			// twoOrOne position.
			assertMoves("22-04-26", 0, 2, 2, 0, 3, 3, 2, 1, 3, 2, 1, 5, 2);
			// Full occupation gives the lone man the same three moves as in the Turkish test.
			custom.setOccupation(BoardOccupation.eFull);
			create(RuleVariant.custom, 0);
			assertMoves("33-34 33-43 33-23", 0, 3, 3, 0);
		} finally {
			custom.setFlyingKings(false);
			custom.setPriorityTakeLongest(false);
			custom.setOccupation(BoardOccupation.eEmptyOnRight);
		}
	}

	@Test
	public void endOfGame()
	{
		// Player 1's man at (1,6) is hemmed in by men at (0,5) and (2,5), and the square behind
		// (2,5) is taken by (3,4).
		int[] blocked = { 1, 6, 2, 0, 5, 0, 2, 5, 0, 3, 4, 0 };
		create(RuleVariant.english, 0);
		position(1, blocked);
		assertEquals(0, moves().size());
		// With no legal moves there is no move to hand out.
		assertNull(engine.getMove());
		// The low byte holds the result code; the side to move with no moves loses.
		assertEquals(Engine.GameResult.Lose.ordinal(), engine.checkWinDrawLose(false) & 0xff);
		position(0, blocked);
		// Player 0 still has moves, so there is no result.
		assertEquals(Engine.GameResult.None.ordinal(), engine.checkWinDrawLose(true) & 0xff);
		create(RuleVariant.russian_giveaway, 0);
		position(1, blocked);
		assertEquals(0, moves().size());
		// In giveaway rules the side left without moves wins.
		assertEquals(Engine.GameResult.Win.ordinal(), engine.checkWinDrawLose(false) & 0xff);
	}

	/** Starts the search and waits up to 5 s for its move. */
	private Move bestMove() throws InterruptedException
	{
		// Starts the search; the result is polled every 20 ms in real time and stays null if none
		// arrives within 5 s.
		engine.setComputing(true, false);
		Move best = null;
		for (long end = System.currentTimeMillis() + 5000; best == null && System.currentTimeMillis() < end; )
		{
			Thread.sleep(20);
			best = engine.getBestMoveIfPresent();
		}
		return best;
	}

	@Test
	public void cpuMoveAndEngineThread() throws InterruptedException
	{
		create(RuleVariant.english, 10);
		// Engine is a Runnable whose run loop performs the searches; the thread must run for
		// bestMove to get a result.
		Thread thread = new Thread(engine);
		thread.start();
		Set<String> legal = moves();
		Move best = bestMove();
		assertNotNull(best);
		assertTrue(legal.contains(path(best)));

		// a result is never handed out for an earlier position
		engine.setComputing(false, false);
		// After setStatus no best move is pending, and getMove answers with a move legal in the
		// new position.
		position(1, 0, 0, 1, 1, 6, 2, 5, 7, 2);
		assertNull(engine.getBestMoveIfPresent());
		assertTrue(moves().contains(path(engine.getMove())));

		// exits() ends the run loop, so the thread dies within the join.
		engine.exits();
		thread.join(5000);
		assertFalse(thread.isAlive());

		// exits() before the thread starts: run() returns at once
		create(RuleVariant.international, 0);
		// With exits() called first, run() returns at once and the thread ends within the join.
		engine.exits();
		thread = new Thread(engine);
		thread.start();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void forcedCaptureScoresTheManWon() throws InterruptedException
	{
		// analysis (level 100): the only legal move takes a man, and the score shows the gain
		create(RuleVariant.english, 100);
		Thread thread = new Thread(engine);
		thread.start();
		// Player 0's man at (3,3) must take the man at (4,4); the other pieces take no part.
		position(0, 3, 3, 0, 0, 0, 0, 4, 4, 2, 7, 7, 2);
		assertEquals("33-55", path(bestMove()));
		// The score after taking a man is above 500.
		assertTrue(engine.getCurrentScore() > 500);
		engine.exits();
		thread.join(5000);
	}

	@Test
	public void secondEngineLeavesTheFirstRunning() throws InterruptedException
	{
		// a game opened on top of another (analysis -> play from position) has its own engine
		create(RuleVariant.english, 10);
		Thread thread = new Thread(engine);
		thread.start();
		// The second engine has its own thread and is stopped at once; the checks below show the
		// first is unaffected.
		CheckersEngine second = new CheckersEngine(RuleVariant.international, (short) 0, "", "/nonexistent/scored_pos.db3", "/nonexistent/EGTB_Aggregated_4.egtb");
		Thread secondThread = new Thread(second);
		secondThread.start();
		second.exits();
		secondThread.join(5000);
		assertFalse(secondThread.isAlive());

		Set<String> legal = moves();
		// Seven legal English start moves remain for the first engine.
		assertEquals(7, legal.size());
		Move best = bestMove();
		assertNotNull(best);
		assertTrue(legal.contains(path(best)));
		assertTrue(thread.isAlive());
		engine.exits();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
