/*
 * Opening book that maps board positions to candidate moves for a checkers rule variant. The
 * constructor loads the table chosen by the rule's ordinal. getMove looks a position up by the
 * string form of its byte array and decodes one 4-byte move, choosing among several moves with a
 * weighted random draw. A failed lookup is logged and yields null.
 */
package app.checkers;

import android.util.Log;

import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Random;

public class OpeningBook 
{

  /**
   * Creates a new instance of OpeningBook
   */
  public OpeningBook(RuleVariant rule) 
  {
    this.m_posMoves = new Hashtable<String, byte[]>();
    insertPosMoves(rule);
  }
  
  /**
   * Keyed by Arrays.toString of the position bytes, because byte arrays compare by identity and
   * cannot serve as keys directly; a later entry with the same key replaces the earlier one.
   */
  public Dictionary<String,byte[]> m_posMoves= null;
  private void addMove(byte[] notation, byte[] encodedMoves)
  {
    m_posMoves.put(java.util.Arrays.toString(notation), encodedMoves);
  }
  
  /**
   * Reads four consecutive bytes from startingIndex, so the array must hold at least four bytes
   * from there.
   */
  public static CheckersMove decodeMove(byte[]data, int startingIndex)
  {
    byte  i1 = data[startingIndex + 0];
    byte  i2 = data[startingIndex + 1];
    byte  i3 = data[startingIndex + 2];
    byte  i4 = data[startingIndex + 3];
    return new CheckersMove(i1, i2, i3, i4);
  }

  // encodedMoves structure: (each move consists of 5 bytes)
  // first 4 bytes = the move
  // 5th byte = move strength
  
  private void insertPosMovesUSIT()
  {
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
  }

  private void insertPosMovesRuBrPool()
  {
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
  }

  private void insertPosMovesINT()
  {
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
    addMove(new byte[] {}, new byte[] {});
  }
    
  /**
   * Shared by all instances for the weighted random choice.
   */
  public static Random s_rnd = new Random();
  
  // encodedMoves format:
  // move(4 bytes), move value (1 byte)
  // picks a move at random weighted by its value; after move 100 always the strongest one
  public static CheckersMove selectDecodeMove(byte[]encodedMoves, int movenumber)
  {
    double   r = 0;
    // The exponent rises from 0 at move 10 to 2 at move 100. At move 10 every move weighs 1,
    // giving a uniform pick; at move 55 the exponent is 1, so weight equals value; at move 100 the
    // values are squared.
    double   exponent = Math.min(90, Math.max(0,((double)movenumber) - 10))/90.0*2.0;  
    int     max_index = 0;
    for(int i=0; i<encodedMoves.length; i+=5)
      {
      r += Math.pow(encodedMoves[i+4], exponent);
      // The strict comparison keeps the first of several equal top values.
      if (encodedMoves[max_index+4] < encodedMoves[i+4])
        { max_index=i; }}
    if(movenumber > 100)
    {
      return decodeMove(encodedMoves, max_index);
    }
    else
    {
      // Worked case at move 55 with values 2 and 3: r is 5 and p falls in 0..4. For p=1, 1-2 is
      // below 0, so the first move is picked; for p=3, 3-2 leaves 1 and 1-3 is below 0, so the
      // second is picked. A total under 1 makes nextInt throw, which getMove logs before returning
      // null.
      int p = s_rnd.nextInt((int)r);
      for(int i=0; i<encodedMoves.length; i+=5)
        { p -= Math.pow(encodedMoves[i+4], exponent); if(p < 0) { return decodeMove(encodedMoves, i); } }
      // Fallback when no move takes p below zero; the first move is returned.
      return decodeMove(encodedMoves, 0);
    }
  }
  
  public CheckersMove getMove(byte[]state, int movenumber)
  {
    CheckersMove move = null;
    try
      {
      Log.d("GetMoveFromPos", java.util.Arrays.toString(state));
      if (m_posMoves!=null)
      {
        byte[]movesdata = m_posMoves.get(java.util.Arrays.toString(state));
        if (movesdata != null)
        {
          // Five bytes or fewer means a single move, decoded directly with no random draw.
          if (movesdata.length<=5)
          { move = decodeMove(movesdata, 0); }
          else
          { move = selectDecodeMove(movesdata, movenumber); }
        }
      }
    }
    catch(Exception e)
    {
      Log.e(this.getClass().getSimpleName(), e.toString());
    }
    return move;
  }

  private void insertPosMoves(RuleVariant rule)
  {
    // Ordinals 0 and 1 share one table, and 3, 4 and 6 share another; any other ordinal loads
    // nothing.
    switch (rule.ordinal())
    {
      case 0:
      case 1:
        insertPosMovesUSIT();
        break;
      case 2:
        insertPosMovesINT();
        break;
      case 3:
      case 4:
      case 6:
        insertPosMovesRuBrPool();
        break;
      default:
        break;
    }
  }
  
  public boolean isEmpty()
  {
    return m_posMoves == null || m_posMoves.isEmpty();
  }
}
