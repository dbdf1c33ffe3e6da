/*
 * Hands the engine and status to TwoPlayerGameController, and overrides passMove with an empty
 * body so that passing a move has no effect.
 */
package app.checkers;

import app.game.Engine;
import app.bar.TwoPlayerGameController;
import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

public class LocalGameController extends TwoPlayerGameController
{
  public LocalGameController(Engine engine,BaseGameStatus gameStatus)
  {
    super(engine, gameStatus);
  }
  
  @Override public void passMove()
  { 
  
  }
}
