/*
 * Forwards the engine, status, per-move time limit and human-first flag to CpuGameController, and
 * gives passMove an empty body so that passing does nothing.
 */
package app.checkers;

import app.game.Engine;
import app.bar.CpuGameController;
import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

public class TimedGameController extends CpuGameController
{
  public TimedGameController(Engine engine,BaseGameStatus gameStatus, int nMaxTimePerMove, boolean humanFirst)
  {
    super(engine, gameStatus, nMaxTimePerMove, humanFirst);
  }
  
  @Override public void passMove()
  { 
  
  }
}
