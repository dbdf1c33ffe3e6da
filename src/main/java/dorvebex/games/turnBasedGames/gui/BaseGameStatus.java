/*
 * Base for game positions: subclasses supply reset, move parsing, move application and book moves,
 * while this class keeps the side to move as a byte that starts at 0. clone is public and uses
 * Object.clone, a shallow copy, so a subclass that holds arrays must copy them itself.
 */
package dorvebex.games.turnBasedGames.gui;

import app.bar.Move;

import java.util.ArrayList;

/**
 * A position of a turn-based game: the board that subclasses hold and the player to move.
 */
public abstract class BaseGameStatus implements Cloneable
{
	public byte m_nPlayerToMove = 0;

	public byte getPlayerToMove()
	{
		return m_nPlayerToMove;
	}

	public void setPlayerToMove(byte nPlayerToMove)
	{
		m_nPlayerToMove = nPlayerToMove;
	}

	public abstract boolean reset();

	public abstract void applyMove(Move move);

	public abstract Move createMove(String strMove);

	public abstract Move getBookMove(ArrayList<Move> vAllMoves, int nDepth);

	@Override public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
