/*
 * Forwards the engine, status, first-player flag and ConnectionManager to OnlineGame, and gives
 * passMove and setPause empty bodies, so passing and pausing do nothing.
 */
package app.checkers;

import app.game.Engine;
import app.bar.OnlineGame;
import app.lobby.ConnectionManager;
import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

public class OnlineGameController extends OnlineGame
{
  public OnlineGameController(Engine engine,BaseGameStatus gameStatus, boolean bIs1stPlayer, ConnectionManager gMan)
  {
    super(engine, gameStatus, bIs1stPlayer, gMan);
  }
  
  @Override public void passMove()
  { 
  
  }
  
  @Override public void setPause(boolean pause)
  {
    
  }
}
