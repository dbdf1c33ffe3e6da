package app.checkers;

import app.game.Engine;
import app.bar.CpuGameController;
import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

public class PassingGameBase extends CpuGameController
{
  public PassingGameBase(Engine engine,BaseGameStatus gameStatus, int highlight, boolean bDifferentColor)
  {
    super(engine, gameStatus, highlight, bDifferentColor);
  }
  
  @Override public void passMove()
  { 
  
  }
}
