/*
 * Represents one move as a list of squares: the origin, then each landing square. It converts the
 * move to and from text and a compact byte form. Algebraic notation uses a column letter and a
 * 1-based row. Draughts notation uses square numbers, which depend on the board's occupation
 * pattern and on which side begins. toNotation needs the position before the move in order to tell
 * captures from plain steps.
 */
package app.checkers;

import app.bar.Move;
import app.common.Point2;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;
import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

import java.util.LinkedList;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Pattern;

public class CheckersMove extends Move implements Cloneable
{
	public Vector<Point2> m_vCoordinates;
	public static final Pattern NUMS = Pattern.compile("\\d+");
	/**
	 * Column letters only; if any appears in the text, setFromNotation skips square-number
	 * parsing.
	 */
	public static final Pattern CHR = Pattern.compile("[a-w]");

	/**
	 * The letter is 'a' plus x, with the column mirrored on empty-on-right boards; on 8x8 such a
	 * board writes (0,2) as h3.
	 */
	static public String CoordsToAlgebraicNotation(int x, int y, RuleDescription ruleDesc)
	{
		if(ruleDesc.m_eOccupation == BoardOccupation.eEmptyOnRight)
			x = ruleDesc.numEdgeCases() - x - 1;

		char chCol = (char)('a' + x);
		int iRow = y + 1;
		String strRow = String.valueOf(iRow);

		return chCol + strRow;
	}

	/**
	 * When white begins the board is turned 180 degrees, and empty-on-left boards are then
	 * mirrored. A full board numbers every square as y·n + x + 1, so (2,1) on 8x8 is 11. A half
	 * board counts n/2 squares per row as y·n/2 + x/2 + 1, so (3,0) on a 10x10 empty-on-right
	 * board is 2.
	 */
	static public String CoordsToDraughtNotation(int x, int y, RuleDescription ruleDesc)
	{
		byte numEdgeCases = ruleDesc.numEdgeCases();
		if(ruleDesc.m_bWhiteBegin)
		{
			x = numEdgeCases - x - 1;
			y = numEdgeCases - y - 1;
		}
		if(ruleDesc.m_eOccupation == BoardOccupation.eEmptyOnLeft)
		{
			x = numEdgeCases - x - 1;
		}

		int iRow = 0;
		int iCol = 0;
		switch (ruleDesc.m_eOccupation)
		{
			case eFull:
				iCol = x + 1;
				iRow = y * numEdgeCases + iCol;
				break;

			case eEmptyOnLeft:
			case eEmptyOnRight:
				iCol = x / 2 + 1;
				int iLine = y * numEdgeCases / 2;
				iRow = iLine + iCol;
				break;
		}

		return String.valueOf(iRow);
	}

	/**
	 * Reads the piece at the origin, so call it before the move is applied; at least two
	 * coordinates are required. A chain of more than two squares counts as a capture. So does any
	 * step longer than one square made by a man (even value) or made when kings may not fly. A
	 * long flying-king step is a capture only if some square strictly between its ends is
	 * occupied.
	 */
	private boolean isTakeMove(CheckersGameStatus status)
	{
		RuleDescription ruleDesc = status.Rules();

		int xDiff = m_vCoordinates.get(1).x - m_vCoordinates.get(0).x;
		int yDiff = m_vCoordinates.get(1).y - m_vCoordinates.get(0).y;

		int xAbs = Math.abs(xDiff);
		int yAbs = Math.abs(yDiff);

		if(xAbs > 1 || yAbs > 1 || m_vCoordinates.size() > 2)
		{
			boolean bIsMan = status.getPiece(m_vCoordinates.get(0)) % 2 == 0;
			if(m_vCoordinates.size() > 2 || !ruleDesc.m_bFlyingKings || bIsMan)
				return true;

			int xStep = (xAbs != 0) ? xDiff / xAbs : 0;
			int yStep = (yAbs != 0) ? yDiff / yAbs : 0;

			// x advances at the bottom of the loop and y at the top, so the first square tested is
			// one step from the origin and the destination is never tested.
			int x = m_vCoordinates.get(0).x + xStep;
			int y = m_vCoordinates.get(0).y;

			boolean bFullyProcessed = false;
			while (!bFullyProcessed)
			{
				y += yStep;
				if(x == m_vCoordinates.get(1).x && y == m_vCoordinates.get(1).y)
				{
					bFullyProcessed = true;
					continue;
				}
				byte piece = status.getPiece(y, x);
				if(piece >= 0)
					return true;
				x += xStep;
			}
		}
		return false;
	}

	public void clear()
	{
		m_vCoordinates.clear();
	}

	/**
	 * Equality compares the coordinate lists element by element; getBookMove relies on this to
	 * match a book move against the generated ones.
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof CheckersMove)
		{
			CheckersMove pMove = (CheckersMove)obj;
			return pMove.m_vCoordinates.equals(m_vCoordinates);
		}
		else
			return false;
	}

	public void flipHorizontal(int boardSize)
	{
		for (int i = 0; i < m_vCoordinates.size(); i++)
			m_vCoordinates.get(i).x = boardSize - 1 - m_vCoordinates.get(i).x;
	}

	public Point2 getCoordAt(int index)
	{
		if(index >= m_vCoordinates.size())
			return null;
		return m_vCoordinates.elementAt(index);
	}

	public Vector<Point2> getCoordinates()
	{
		return m_vCoordinates;
	}

	public boolean isValid()
	{
		return m_vCoordinates.size() >= 2;
	}

	/**
	 * Turns the move 180 degrees in place, and the argument must be an Integer. On 8x8, (2,5)
	 * becomes (5,2).
	 */
	public void  rotate(Object boardSize_)
	{
		int boardSize = (Integer)boardSize_;
		for (Point2 coord : m_vCoordinates)
		{
			coord.x = boardSize - 1 - coord.x;
			coord.y = boardSize - 1 - coord.y;
		}
	}

	/**
	 * Stores the given Point2 objects themselves, not copies.
	 */
	public void setCoordinates(Vector<Point2> vCoordinates)
	{
		m_vCoordinates.setSize(vCoordinates.size());
		for (int i = 0; i < vCoordinates.size(); i++)
			m_vCoordinates.setElementAt(vCoordinates.get(i), i);
	}

	/**
	 * Appends one coordinate per letter followed by digits, without clearing earlier ones; on a
	 * board not empty on the right, "c3-d4" gives (2,2) then (3,3). It stops at the first missing
	 * letter or number and returns true if anything was added.
	 */
	public boolean setFromAlgebraicNotation(String strMove, BaseGameStatus pStatus)
	{
		RuleDescription ruleDesc = ((CheckersGameStatus)pStatus).Rules();

		boolean bFinished = false;
		Scanner sc = new Scanner(strMove);

		// Set the delimiter used in scanning the input
		sc.useDelimiter("[-x:]");

		while(!bFinished)
		{
			// Find the next occurrence of the pattern within the current line
			String strCoord = sc.findInLine(CHR);
			String strRow = sc.findInLine(NUMS);

			bFinished = strCoord == null || strRow == null;
			if(!bFinished)
			{
				char chCoord = strCoord.charAt(0);

				int iRow = Integer.parseInt(strRow) - 1;
				int iCol = chCoord - 'a';

				// Columns are mirrored when the empty squares are on the right, as the writer does.
				if(ruleDesc.m_eOccupation == BoardOccupation.eEmptyOnRight)
					iCol = ruleDesc.numEdgeCases() - iCol - 1;

				m_vCoordinates.add(new Point2(iCol, iRow));
			}
		}
		sc.close();
		return m_vCoordinates.size() != 0;
	}

	/**
	 * Undoes CoordsToDraughtNotation. It subtracts 1, then splits the value into a row and a slot,
	 * using n columns on full boards and n/2 on half boards, where row parity picks the playable
	 * column of each pair. Example: 2 on a 10x10 empty-on-right board gives row 0, slot 1, column
	 * 3.
	 */
	public boolean setFromDraughtNotation(String strMove, BaseGameStatus pStatus)
	{
		RuleDescription ruleDesc = ((CheckersGameStatus)pStatus).Rules();
		byte numEdgeCases = ruleDesc.numEdgeCases();

		boolean bFinished = false;
		Scanner sc = new Scanner(strMove);

		// Set the delimiter used in scanning the input
		sc.useDelimiter("[-x:]");

		while(!bFinished)
		{
			// Find the next occurrence of the pattern within the current line
			String strCoord = sc.findInLine(NUMS);
			bFinished = strCoord == null;
			if(!bFinished)
			{
				int iCol = 0;
				int iRow = 0;
				int iCoord = Integer.parseInt(strCoord);
				switch (ruleDesc.m_eOccupation)
				{
					case eFull:
						iCoord--;
						iRow = iCoord / numEdgeCases;
						iCol = iCoord % numEdgeCases;
						break;

					case eEmptyOnLeft:
						iCoord--;
						int numCol = numEdgeCases / 2;
						iRow = iCoord / numCol;
						int iLineOnRow = iCoord % numCol;
						int iShift = (iRow % 2);
						iCol = numEdgeCases - (iLineOnRow * 2 + iShift) - 1;
						break;

					case eEmptyOnRight:
						iCoord--;
						numCol = numEdgeCases / 2;
						iRow = iCoord / numCol;
						iLineOnRow = iCoord % numCol;
						iShift = 1 - (iRow % 2);
						iCol = iLineOnRow * 2 + iShift;
						break;
				}
				// The 180-degree turn comes after decoding, the reverse of the order used by
				// CoordsToDraughtNotation.
				if(ruleDesc.m_bWhiteBegin)
				{
					iCol = numEdgeCases - iCol - 1;
					iRow = numEdgeCases - iRow - 1;
				}
				m_vCoordinates.add(new Point2(iCol, iRow));
			}
		}
		sc.close();

		return m_vCoordinates.size() != 0;

	}

	/**
	 * A parser returns false only when it added nothing, so falling back to the other parser
	 * leaves no stray coordinates.
	 */
	public boolean setFromNotation(String strMove, BaseGameStatus pStatus)
	{
		RuleDescription ruleDesc = ((CheckersGameStatus)pStatus).Rules();
		m_vCoordinates.clear();

		// Try the notation preferred by the rules first, then the other one
		if(ruleDesc.m_eRule.AlgebraicNotation())
		{
			if(setFromAlgebraicNotation(strMove, pStatus))
				return true;
			return setFromDraughtNotation(strMove, pStatus);
		}
		// Text with a column letter is not read as square numbers
		if(!CHR.matcher(strMove).find() && setFromDraughtNotation(strMove, pStatus))
			return true;
		return setFromAlgebraicNotation(strMove, pStatus);
	}

	/**
	 * Reads the toString form, such as "(1,2)(3,4)": it drops the outer brackets, splits at ")("
	 * and reads each piece as x,y.
	 */
	public boolean setFromString(String strMove)
	{
		m_vCoordinates.clear();

		String strWithoutBrackets = strMove.substring(1, strMove.length() - 1);
		String[] arrStrMove = strWithoutBrackets.split("\\)\\(");

		for (String s : arrStrMove)
		{
			String[] arrStrPoint = s.split(",");

			String strPoint0 = arrStrPoint[0].replace("(", "").replace(")", "");
			String strPoint1 = arrStrPoint[1].replace("(", "").replace(")", "");

			Point2 coord = new Point2(Integer.parseInt(strPoint0), Integer.parseInt(strPoint1));
			m_vCoordinates.add(coord);
		}
		return false;
	}

	public int size()
	{
		return m_vCoordinates.size();
	}

	/**
	 * Joins the squares with ":" for a capture and "-" otherwise, for example "c3-d4".
	 */
	public String toNotation(Object pStatus_)
	{
		CheckersGameStatus pStatus = (CheckersGameStatus)pStatus_;
		RuleDescription ruleDesc = pStatus.Rules();
		boolean bTake = isTakeMove(pStatus);
		String delimiter = bTake ? ":" : "-";

		String curDelimiter = "";
		StringBuilder strNot = new StringBuilder("");
		for (Point2 coord: m_vCoordinates)
		{
			String strPoint = ruleDesc.m_eRule.AlgebraicNotation() ?
					CoordsToAlgebraicNotation(coord.x, coord.y, ruleDesc) :
					CoordsToDraughtNotation(coord.x, coord.y, ruleDesc);
			strNot.append(curDelimiter).append(strPoint);

			curDelimiter = delimiter;
		}
		return strNot.toString();
	}

	public String toString()
	{
		StringBuilder str = new StringBuilder();
		for (Point2 coord : m_vCoordinates)
			str.append("(").append(coord.x).append(",").append(coord.y).append(")");

		return str.toString();
	}

	/**
	 * A deep copy: the Vector constructor clones every point.
	 */
	public CheckersMove clone() throws CloneNotSupportedException
	{
		return new CheckersMove(m_vCoordinates);
	}

	public CheckersMove(String strMove)
	{
		super();
		m_vCoordinates = new Vector<Point2>(2);
		setFromString(strMove);
	}

	public CheckersMove()
	{
		super();
		m_vCoordinates = new Vector<Point2>(2);
	}

	public CheckersMove(int x1, int y1, int x2, int y2)
	{
		super();
		m_vCoordinates = new Vector<Point2>(2);
		m_vCoordinates.addElement(new Point2(x1, y1));
		m_vCoordinates.addElement(new Point2(x2, y2));
	}

	public CheckersMove(LinkedList<Point2> coordinates)
	{
		super();
		m_vCoordinates = new Vector<Point2>(2);

		m_vCoordinates = new Vector<Point2>(coordinates.size());
		for (Point2 point: coordinates)
			m_vCoordinates.add(point.clone());
	}

	public CheckersMove(Vector<Point2> coordinates)
	{
		super();
		m_vCoordinates = new Vector<Point2>(2);

		m_vCoordinates = new Vector<Point2>(coordinates.size());
		for (Point2 point: coordinates)
			m_vCoordinates.add(point.clone());
	}

	/**
	 * The first byte is the point count plus one. Each later byte holds x in its high four bits
	 * and y in its low four, and the mask drops sign-extended bits. Example: {3, 0x25, 0x34} gives
	 * (2,5) and (3,4).
	 */
	public CheckersMove(byte[] compactNotation)
	{
		super();
		m_vCoordinates = new Vector<Point2>(2);
		int iSize = compactNotation[0];
		m_vCoordinates.ensureCapacity(iSize - 1);
		for(int i = 1; i < iSize; i++)
		{
			int x = compactNotation[i] >> 4 & 0x000f;
			int y = compactNotation[i] & 0x000f;

			Point2 point = new Point2(x, y);
			m_vCoordinates.add(point.clone());
		}

	}
}
