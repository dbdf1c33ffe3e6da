package app.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.bar.MoveTree;
import app.checkers.gui.rules.EnglishRules;
import app.checkers.gui.rules.RussianRules;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A game with captures and nested variations, written by MoveTree.notation and read back by
 * NotationGame (the PDN grammar), in numeric and in algebraic notation.
 */
@RunWith(RobolectricTestRunner.class)
public class NotationGameTest
{
	private static CheckersMove m(int x1, int y1, int x2, int y2)
	{
		return new CheckersMove(x1, y1, x2, y2);
	}

	/** Main line 1. a b 2. c(capture) d(capture); b has an alternative line with its own variation. */
	private static NotationGame game()
	{
		NotationGame tree = new NotationGame();
		tree.gotoChild(m(1, 2, 2, 3), true);
		MoveTree.MoveNode afterFirst = tree.current();
		tree.gotoChild(m(4, 5, 3, 4), true);
		tree.gotoChild(m(2, 3, 4, 5), true);
		tree.gotoChild(m(5, 6, 3, 4), true);
		tree.setCurrent(afterFirst);
		tree.gotoChild(m(0, 5, 1, 4), false);
		tree.gotoChild(m(3, 2, 4, 3), false);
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
		NotationGame written = game();
		String text = written.notation(start);
		String pdn = "[Event \"Brightfield Checkers Game\"]\n[Date \"2024.3.5\"]\n[White \"A \\\"b\\\"\"]\n"
				+ "[Black \"C\"]\n\n" + text + " {end} *";
		for (String input : new String[] { text, pdn })
		{
			NotationGame read = new NotationGame();
			CheckersGameStatus status = new CheckersGameStatus(rules);
			String before = status.toString();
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
		NotationGame read = new NotationGame();
		read.setFromNotation(null, "1. 11-15 ( 17-21 10-14 ) 24-20 2. 11-15 8-11", new CheckersGameStatus(rules));
		NotationGame expected = new NotationGame();
		CheckersGameStatus status = new CheckersGameStatus(rules);
		expected.gotoChild(status.createMoveFromNotation("11-15"), true);
		status.applyMove(expected.current().move());
		expected.gotoChild(status.createMoveFromNotation("24-20"), true);
		assertEquals(dump(expected.m_root), dump(read.m_root));
	}
}
