/*
 * Hands the engine and game status to AnalysisGame unchanged, and overrides passMove with an empty
 * body so that passing does nothing.
 */
package app.checkers;

import app.game.Engine;
import app.bar.AnalysisGame;
import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

public class AnalysisGameController extends AnalysisGame
{
  public AnalysisGameController(Engine engine,BaseGameStatus gameStatus)
  {
    super(engine, gameStatus);
  }
  
  @Override public void passMove()
  { 
  
  }
}
