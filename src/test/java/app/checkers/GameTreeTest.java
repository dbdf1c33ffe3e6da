/*
 * Writes a small game tree with notation() from a start position and reads it back with
 * setFromNotation, both as bare text and wrapped in PDN tags, a comment and a result. Trees are
 * compared through dump(), which nests each node's children in order and marks current-line nodes
 * with '*'. Further tests check that an unplayable move ends its line, that a chosen variation is
 * written from its own positions, and that random legal games of every variant read back.
 */
package app.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.bar.GameRecord;
import app.bar.Move;
import app.bar.MoveTree;
import app.checkers.gui.rules.CheckersGuiManager;
import app.checkers.gui.rules.EnglishRules;
import app.checkers.gui.rules.RussianRules;
import app.game.Engine;
import dorvebex.games.turnBasedGames.checkers.CheckersEngine;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A game with captures and nested variations, written by MoveTree.notation and read back by
 * GameTree (the PDN grammar), in numeric and in algebraic notation.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTreeTest
{
	private static CheckersMove m(int x1, int y1, int x2, int y2)
	{
		return new CheckersMove(x1, y1, x2, y2);
	}

	/** Main line 1. a b 2. c(capture) d(capture); b has an alternative line with its own variation. */
	private static GameTree game()
	{
		GameTree tree = new GameTree();
		// True puts the move on the current line. The node after move a is kept so that setCurrent
		// can return to it later.
		tree.gotoChild(m(1, 2, 2, 3), true);
		MoveTree.MoveNode afterFirst = tree.current();
		tree.gotoChild(m(4, 5, 3, 4), true);
		tree.gotoChild(m(2, 3, 4, 5), true);
		tree.gotoChild(m(5, 6, 3, 4), true);
		// Back at the position after a, b gets a sibling, which is an alternative that holds its
		// own reply.
		tree.setCurrent(afterFirst);
		tree.gotoChild(m(0, 5, 1, 4), false);
		tree.gotoChild(m(3, 2, 4, 3), false);
		// This returns to the alternative's node, so its reply gains a sibling of its own; that
		// sibling gives the nested parentheses.
		tree.gotoParent();
		tree.gotoChild(m(5, 2, 4, 3), false);
		tree.gotoChild(m(6, 5, 5, 4), false);
		return tree;
	}

	private static String dump(MoveTree.MoveNode node)
	{
		StringBuilder sb = new StringBuilder();
		for (MoveTree.MoveNode child = node.child(); child != null; child = child.sibling())
			sb.append(child.move()).append(child.currentLine() ? "*" : "").append('[').append(dump(child)).append(']');
		return sb.toString();
	}

	private static String roundTrip(RuleDescription rules)
	{
		CheckersGameStatus start = new CheckersGameStatus(rules);
		GameTree written = game();
		String text = written.notation(start);
		// The tag values hold escaped quotes, and the text ends with a brace comment and the '*'
		// result; reading must skip all of these and yield the same tree.
		String pdn = "[Event \"Brightfield Checkers Game\"]\n[Date \"2024.3.5\"]\n[White \"A \\\"b\\\"\"]\n"
				+ "[Black \"C\"]\n\n" + text + " {end} *";
		for (String input : new String[] { text, pdn })
		{
			GameTree read = new GameTree();
			CheckersGameStatus status = new CheckersGameStatus(rules);
			String before = status.toString();
			// After reading, current() must be the root and the passed status must be left as it
			// was.
			read.setFromNotation(null, input, status);
			assertEquals(input, dump(written.m_root), dump(read.m_root));
			assertEquals(text, read.notation(start));
			assertSame(read.m_root, read.current());
			assertEquals("the start position is not changed", before, status.toString());
		}
		return text;
	}

	@Test
	public void numericRoundTrip()
	{
		String text = roundTrip(new EnglishRules.EnglishRuleDescription());
		// The numeric text has dash moves, two nested variations, then move 2 with two ':'
		// captures.
		assertTrue(text, text.matches("1\\. \\d+-\\d+ .*\\( .*\\( .*\\).*\\).* 2\\. \\d+:\\d+ \\d+:\\d+ "));
	}

	@Test
	public void algebraicRoundTrip()
	{
		String text = roundTrip(new RussianRules.RussianRuleDescription());
		assertTrue(text, text.matches("1\\. [a-h]\\d-[a-h]\\d .*\\( .*\\( .*\\).*\\).* 2\\. [a-h]\\d:[a-h]\\d [a-h]\\d:[a-h]\\d "));
	}

	@Test
	public void badMoveDropsTheRestOfItsLine()
	{
		RuleDescription rules = new EnglishRules.EnglishRuleDescription();
		GameTree read = new GameTree();
		// The expected tree holds only 11-15 and 24-20. The 17-21 variation is dropped, and so are
		// the second 11-15, whose square is empty after the first, and the 8-11 after it.
		read.setFromNotation(null, "1. 11-15 ( 17-21 10-14 ) 24-20 2. 11-15 8-11", new CheckersGameStatus(rules));
		GameTree expected = new GameTree();
		CheckersGameStatus status = new CheckersGameStatus(rules);
		// Each move is applied to status before the next is parsed, so every move is read from its
		// own position.
		expected.gotoChild(status.createMoveFromNotation("11-15"), true);
		status.applyMove(expected.current().move());
		expected.gotoChild(status.createMoveFromNotation("24-20"), true);
		assertEquals(dump(expected.m_root), dump(read.m_root));
	}

	/** A variation chosen from the move list: its unmarked later moves are each written from the position before them. */
	@Test
	public void chosenVariationIsWrittenFromItsOwnPositions()
	{
		RuleDescription rules = new RussianRules.RussianRuleDescription();
		GameTree read = new GameTree();
		read.setFromNotation(null, "1. a3-b4 ( 1. c3-d4 f6-g5 2. g3-h4 b6-a5 3. h4:f6 ) h6-g5", new CheckersGameStatus(rules));
		// Index 1 picks the second child of the root, the variation's c3-d4, and makes it the
		// current line.
		read.gotoChild(1, true);
		GameRecord record = read.notationGame(null, new CheckersGameStatus(rules));
		// In move 3 of that line, h4 jumps over g5 to f6 and is written with ':'.
		assertEquals("h4:f6", record.moves().get(2).ply(0));
	}

	/** Every variant: a game of the engine's legal moves under the variant's rules reads back to the same moves. */
	@Test
	public void everyVariantsGameReadsBack()
	{
		for (RuleVariant variant : RuleVariant.values())
		{
			RuleDescription rules = CheckersGuiManager.instance(variant, null).getRuleDescription();
			CheckersEngine engine = new CheckersEngine(variant, (short) 0, "", "", "");
			CheckersGameStatus status = new CheckersGameStatus(rules);
			GameTree written = new GameTree();
			ArrayList<Move> moves = new ArrayList<>();
			// Seeding with the ordinal makes each variant's random game repeatable.
			Random random = new Random(variant.ordinal());
			// Init and then DoMove after each applied move keep the engine's position in step with
			// status. The loop ends after 60 plies or when no legal move is left.
			engine.setStatus(status, Engine.EngineCommand.Init.ordinal());
			for (int ply = 0; ply < 60 && engine.computeMoveList(moves) > 0; ply++)
			{
				Move move = moves.get(random.nextInt(moves.size()));
				written.gotoChild(move, true);
				status.applyMove(move);
				engine.setStatus(status, Engine.EngineCommand.DoMove.ordinal());
			}
			engine.exits();
			String text = written.notation(new CheckersGameStatus(rules));
			GameTree read = new GameTree();
			read.setFromNotation(null, text, new CheckersGameStatus(rules));
			assertEquals(variant + ": " + text, dump(written.m_root), dump(read.m_root));
			// The written text must hold at least one capture.
			assertTrue(variant + " captures: " + text, text.contains(":"));
		}
	}
}
