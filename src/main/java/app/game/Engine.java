/*
 * Contract for a game engine that runs on its own thread as a Runnable and answers queries about
 * the position: current score, the move list filled into a caller's list, win/draw/lose checks and
 * the chosen move. setComputing, setPause and setStatus control its work from the UI side, and
 * exits ends it.
 */
package app.game;

import app.bar.Move;

import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

import java.util.ArrayList;

public interface Engine extends Runnable {

  public enum GameResult { None, Win, Draw, Lose, ForeseeWin, ForeseeDraw, ForeseeLose };
  public enum EngineCommand { DoMove , UndoMove , Init, Change };

  abstract public int    getCurrentScore();
  abstract public int    computeMoveList(
    final ArrayList<Move> _moves );
  public int          checkWinDrawLose(
    final boolean            _hasMove );
  abstract public boolean bestMoveIsBookMove();
  abstract public Move   getMove();
  /**
   * The second flag asks the engine to terminate along with the change in computing state.
   */
  abstract public void   setComputing(
    final boolean            _computing,
    final boolean            _killMe );
  abstract public int    getLevel();
  abstract public void   setLevel( final int _val );
  abstract public void   prepareEngine();
  abstract public boolean isDrawAcceptable(
    final int                _cpuPlayer );
  abstract public void   exits();
  abstract public void   changePlayerToMove();
  abstract public void   setStatus(
    final BaseGameStatus     _status,
    final int                _command );
  abstract public void   setPause (
    final boolean            _paused,
    final boolean            _upToPreviousMove );
  abstract public Move   getBestMoveIfPresent();
}
