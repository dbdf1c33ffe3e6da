/*
 * Holds a checkers position as a flat n-by-n byte array plus the side to move, and advances it by
 * applying moves. Squares hold -1 when empty, 0 or 2 for men that promote on opposite edges, and 1
 * or 3 for their promoted forms. reset builds the start position for the rule variant, and
 * applyMove rewrites squares and toggles the mover. toString and setFromString write and read the
 * same text form. getCompact packs king-free positions into bit masks that getBookMove uses as the
 * opening-book key.
 */
package app.checkers;

import app.bar.Move;
import app.common.Point2;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;
import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class CheckersGameStatus extends BaseGameStatus
{
	public RuleDescription m_rules;
	public byte[] m_vnBoard;
	/**
	 * Only created for rule variants other than custom; while null, getBookMove always returns
	 * null.
	 */
	public OpeningBook m_book = null;

	/**
	 * The first argument is the row: the index is x + n·y, so on an 8-wide board row 2, column 3
	 * is index 19.
	 */
	public byte  getPiece(int y, int x) { return m_vnBoard[x + m_rules.numEdgeCases() * y]; }
	public void setPiece(byte y, byte x, byte val)  { setPiece(x + m_rules.numEdgeCases() * y, val); }

	public CheckersGameStatus(RuleDescription rules)
	{
		m_rules = rules;

		byte numEdgeCases = m_rules.numEdgeCases();
		m_vnBoard = new byte[numEdgeCases * m_rules.numEdgeCases()];
		if(m_rules.getRule() != RuleVariant.custom)
			m_book = new OpeningBook(m_rules.getRule());
		reset();
	}

	public int NumEdgeCases()
	{
		return m_rules.numEdgeCases();
	}

	public RuleDescription Rules()
	{
		return m_rules;
	}

	/**
	 * Shares the rules and opening book with the source but copies the board array, so moves
	 * applied to the copy leave the source's squares unchanged.
	 */
	public CheckersGameStatus(CheckersGameStatus AGameStatus)
	{
		m_nPlayerToMove = AGameStatus.m_nPlayerToMove;
		m_rules = AGameStatus.m_rules;
		m_book = AGameStatus.m_book;
		m_vnBoard = new byte[AGameStatus.m_vnBoard.length];
		System.arraycopy (AGameStatus.m_vnBoard, 0, m_vnBoard, 0, AGameStatus.m_vnBoard.length);
	}

	/**
	 * Lifts the piece from the first coordinate, then walks each leg one step at a time, setting
	 * every square strictly between two coordinates to -1; this removes captured pieces. Example:
	 * (2,5)→(4,3)→(2,1) clears (3,4), then (3,2). Promotion is tested at every landing square only
	 * under promoteOnPass, and always at the last one. A promoted value is odd, so it never
	 * matches promotion a second time.
	 */
	public void applyMove(Move AMove)
	{
		CheckersMove checkersMove = (CheckersMove) AMove;
		Point2 point = checkersMove.getCoordinates().get(0);
		int piece = getPiece(point);
		setPiece(point, -1);
		for (int i = 1; i < checkersMove.getCoordinates().size(); i++)
		{
			Point2 curPoint = checkersMove.getCoordinates().get(i - 1).clone();
			Point2 nextPoint = checkersMove.getCoordinates().get(i);
			Point2 delta = new Point2(Integer.compare(nextPoint.x, curPoint.x), Integer.compare(nextPoint.y, curPoint.y));
			for (curPoint.add(delta); !curPoint.equals(nextPoint); curPoint.add(delta))
				setPiece(curPoint, -1);
			if(m_rules.promoteOnPass())
			{
				if(promotion((byte)piece, nextPoint.y))
					piece += 1;
				piece = (byte)piece;
			}
		}
		Point2 lastPoint = checkersMove.getCoordinates().lastElement();
		if(promotion((byte)piece, lastPoint.y))
			piece += 1;
		piece = (byte)piece;
		setPiece(lastPoint, piece);
		int nPlayerToMove = getPlayerToMove();
		nPlayerToMove = 1 - nPlayerToMove;
		setPlayerToMove((byte) nPlayerToMove);

	}

	@Override public Object clone()
	{
		return new CheckersGameStatus(this);
	}
	public Move createMove(String strMove){ return new CheckersMove(strMove); }

	public Move createMoveFromNotation(String strNotation)
	{
		CheckersMove move = new CheckersMove();
		move.setFromNotation(strNotation, this);
		return move;
	}

	public byte[] getBoard()
	{
		return m_vnBoard;
	}

	/**
	 * Below depth 100 the book is consulted only by chance: a random value from 0 to 9999 must not
	 * exceed nDepth squared. Depth 0 passes once in 10000 tries, depth 50 about one time in four,
	 * and depth 100 or more always. The book move is rotated 180 degrees for player 1, matching
	 * the reversed reading in getCompact. It is returned only if it equals one of vAllMoves.
	 */
	public Move getBookMove(ArrayList<Move> vAllMoves, int nDepth)
	{
		byte[] compact = null;
		CheckersMove opening;
		if(nDepth < 100)
		{
			Random rand = new Random();
			int nRew = rand.nextInt(10000);
			int nCurrent = nDepth * nDepth;
			if (nCurrent < nRew) return null;
		}
		if(m_book != null)
		{
			compact = getCompact();
			opening = m_book.getMove(compact, nDepth);

			if (opening != null)
			{
				if (m_nPlayerToMove == 1)
					opening.rotate((int) m_rules.numEdgeCases());

				for (Move move : vAllMoves)
					if (opening.equals(move))
						return opening;
			}
		}
		return null;
	}

	/**
	 * Works only on boards that are not fully occupied. Squares are read in pairs, and the larger
	 * value stands for the pair, since -1 loses to any piece. Bit i of arrPieces[v] is set when
	 * pair i holds value v. Player 0 reads from the start, player 1 backwards from the end. A
	 * value of 1 or 3 anywhere gives null.
	 */
	public byte[] getCompact()
	{
		ByteBuffer byteBuffer = null;
		if(m_rules.boardOccupation() != BoardOccupation.eFull)
		{
			int iPlayers = 2;
			int iOccupied = 2;

			int iIncr = m_nPlayerToMove == 0 ? iOccupied : -iOccupied;
			int iStart = m_nPlayerToMove == 0 ? 0 : m_vnBoard.length - 2;
			int iEnd = m_nPlayerToMove == 0 ? m_vnBoard.length : -2;

			long[] arrPieces = new long[4];

			int i = 0;
			for(int iRead = iStart; iRead != iEnd; iRead += iIncr)
			{
				byte piece = (byte)Math.max(m_vnBoard[iRead], m_vnBoard[iRead + 1]);
				if(piece >= 0)
					arrPieces[piece] = arrPieces[piece] | (1L << i);
				i++;
			}

			if(arrPieces[1] != 0 || arrPieces[3] != 0)
				return null;

			// Up to 64 squares (32 pairs) fit two ints, and up to 128 squares fit two longs;
			// larger boards give null. The mover's men come first: with player 1 to move, the
			// first word is arrPieces[2]. An 8x8 board gives an 8-byte key, a 10x10 board a
			// 16-byte key.
			if(m_vnBoard.length <= iOccupied * 32)
			{
				byteBuffer = ByteBuffer.allocate(4 * iPlayers);
				byteBuffer.putInt(0, (int) arrPieces[m_nPlayerToMove * iPlayers]);
				byteBuffer.putInt(4, (int) arrPieces[(1 - m_nPlayerToMove) * iPlayers]);
			}
			else if(m_vnBoard.length <= iOccupied * 64)
			{
				byteBuffer = ByteBuffer.allocate(8 * iPlayers);
				byteBuffer.putLong(0, arrPieces[m_nPlayerToMove * iPlayers]);
				byteBuffer.putLong(8, arrPieces[(1 - m_nPlayerToMove) * iPlayers]);
			}
		}

		return byteBuffer != null ?  byteBuffer.array() : null;
	}

	public byte getPiece(byte y, byte x)
	{
		return getPiece((int) y, (int) x);
	}

	public void setPiece(int y, int x, int val)
	{
		setPiece((byte)y, (byte)x, (byte) val);
	}

	public byte  getPiece(Point2 point)
	{
		return getPiece(point.y, point.x);
	}

	public void setPiece(Point2 point, int val)
	{
		setPiece((byte) point.y, (byte) point.x, (byte) val);
	}

	public void setPiece(byte n, byte piece)
	{
		m_vnBoard[n] = piece;
	}

	public void setPiece(int n, int piece)
	{
		setPiece((byte)n, (byte) piece);
	}


	public boolean promotion(byte piece, int y)
	{
		return (piece == 2 && y == 0) || (piece == 0 && y == m_rules.numEdgeCases() - 1);
	}

	/**
	 * Empties every square and gives the move to player 0. Turkish fills rows 1–2 with 0s and rows
	 * n-3 and n-2 with 2s across every column. Thai places 0s on rows 0–1 and 2s on rows 6–7,
	 * using odd columns on even rows and even columns on odd rows. Otherwise rows 0 to n/2-2 get
	 * 0s and rows n/2+1 to n-1 get 2s, which leaves two middle rows empty; on 8x8 these are rows
	 * 0–2 and 5–7.
	 */
	public boolean reset()
	{
		m_nPlayerToMove = 0;

		Arrays.fill(m_vnBoard, (byte)-1);

		if(m_rules.getRule() == RuleVariant.turkish)
		{
			for (int x = 1; x <= 2; x++)
				for (int y = 0; y < m_rules.numEdgeCases(); y++)
				{
					setPiece(x, y, 0);
					setPiece(m_rules.numEdgeCases() - 1 - x, y, 2);
				}
		}
		else if(m_rules.getRule() == RuleVariant.thai)
		{
			for (int x = 0; x < 7; x += 2)
			{
				for (int y = 0; y < 2; y++)
					setPiece(y, x + 1 - (y % 2), 0);

				for (int y = 6; y < 8; y++)
					setPiece(y, x + 1 - (y % 2), 2);
			}
		}
		else
		for (int x = 0; x < m_rules.numEdgeCases() - 1; x += 2)
		{
			for (int y = 0; y < m_rules.numEdgeCases() / 2 - 1; y++)
				setPiece(y, x + 1 - (y % 2), 0);

			for (int y = m_rules.numEdgeCases() / 2 + 1; y < m_rules.numEdgeCases(); y++)
				setPiece(y, x + 1 - (y % 2), 2);
		}
		return true;
	}

	/**
	 * Reads the toString form: the mover, then n² square values row by row, separated by
	 * underscores (65 tokens on 8x8). On null, empty or a wrong token count it returns false
	 * without changing anything. A non-numeric token throws NumberFormatException.
	 */
	public boolean setFromString(String gameStatus)
	{
		if(gameStatus != null && gameStatus.length() > 0)
		{
			String[] arrStrStatus = gameStatus.split("_");
			int numExpected = 1 + m_rules.numEdgeCases() * m_rules.numEdgeCases();
			if(arrStrStatus.length == numExpected)
			{
				m_nPlayerToMove = (byte) Integer.parseInt(arrStrStatus[0]);

				int iNumber = 1;
				for (int i = 0; i < m_rules.numEdgeCases(); i++)
					for (int j = 0; j < m_rules.numEdgeCases(); j++)
						m_vnBoard[j + m_rules.numEdgeCases() * i] = (byte) Integer.parseInt(arrStrStatus[iNumber++]);

				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the board array and places four fixed pieces; the side to move is left as it was.
	 */
	public void setTestPosition()
	{
		byte numEdgeCases = m_rules.numEdgeCases();
		m_vnBoard = new byte[numEdgeCases * m_rules.numEdgeCases()];

		Arrays.fill(m_vnBoard, (byte)-1);

		setPiece(0, 7, 3);
		setPiece(1, 2, 1);
		setPiece(1, 4, 1);
		setPiece(5, 4, 0);
	}

	@Override public String toString()
	{
		StringBuilder strStatus = new StringBuilder();

		// First number is player to move.
		// Then follow NumEdgeCases()² numbers for each piece in the board
		strStatus.append(Integer.toString(m_nPlayerToMove));
		for (int i = 0; i < m_rules.numEdgeCases(); i++)
			for (int j = 0; j < m_rules.numEdgeCases(); j++)
			{
				strStatus.append("_");
				strStatus.append(Integer.toString(m_vnBoard[j + m_rules.numEdgeCases() * i]));
			}

		return strStatus.toString();
	}
}
