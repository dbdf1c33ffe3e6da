package app.checkers;

import app.miberio.BaseGameActivity;
import app.bar.MoveTree;
import app.checkers.pdn.PdnLexer;
import app.checkers.pdn.PdnParser;
import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

import e.a.a.a_2;
import e.a.a.h;
import e.a.a.w;

public class NotationGame extends MoveTree
{

  @Override
  public void setFromNotation(BaseGameActivity activity, String sNotation, BaseGameStatus status)
  {
    this.clear();
    if (sNotation!=null)
    {
      a_2   ifs = null;
      h   lx = null;
      PdnParser  pdn = null;
      ifs = new a_2(sNotation);
      lx = new h(new PdnLexer(ifs));
      pdn = new PdnParser(lx);
      pdn.setMembers(this, activity, status);
      try 
      {
        pdn.pdnFile();
      }
      catch (w ex)
      {
        activity.traceException(ex,false);
      }
      this.m_current = m_root;
    }
  }
}
