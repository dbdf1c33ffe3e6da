/*
 * Forwards the engine, status, first-player flag and BluetoothGameManager to BluetoothGame, and
 * gives passMove and setPause empty bodies, so neither passing a move nor pausing does anything
 * here.
 */
package app.checkers;

import app.game.Engine;
import app.bar.BluetoothGame;
import app.bluetooth.BluetoothGameManager;
import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

public class BluetoothGameController extends BluetoothGame
{
  public BluetoothGameController(Engine engine,BaseGameStatus gameStatus, boolean bIs1stPlayer, BluetoothGameManager gMan)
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
