/*
 * Rebuilds the move tree from PDN text: it clears the tree, runs the string through the ANTLR
 * PdnLexer into PdnParser, and gives the parser this tree, the activity and the status before
 * pdnFile runs.
 */
package app.checkers;

import app.miberio.BaseGameActivity;
import app.bar.MoveTree;
import app.checkers.pdn.PdnLexer;
import app.checkers.pdn.PdnParser;
import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;

public class GameTree extends MoveTree
{

  @Override
  public void setFromNotation(BaseGameActivity activity, String sNotation, BaseGameStatus status)
  {
    this.clear();
    // A null notation leaves the tree cleared and m_current as it was.
    if (sNotation!=null)
    {
      ANTLRStringStream   ifs = null;
      CommonTokenStream   lx = null;
      PdnParser  pdn = null;
      ifs = new ANTLRStringStream(sNotation);
      lx = new CommonTokenStream(new PdnLexer(ifs));
      pdn = new PdnParser(lx);
      pdn.setMembers(this, activity, status);
      try 
      {
        pdn.pdnFile();
      }
      catch (RecognitionException ex)
      {
        activity.traceException(ex,false);
      }
      // This is also reached after a traced parse error, so the cursor always restarts at the
      // root.
      this.m_current = m_root;
    }
  }
}
