/*
 * Screen side of a game: it shows whose turn it is, supplies localized end-game titles and
 * messages and player names, displays an analysed score, and starts or ends games.
 */
package app.game;

import android.os.Bundle;
import android.view.View;

public interface GameUi {

  public void    setTurn(
    final byte               _side );

  public String  getEndGameGenericTitle();
  public String  getEndGamePlayerLoseTitle();
  public String  getEndGamePlayerWinTitle();
  public String  getEndGameDrawTitle();
  public String  getStringDraw();
  public String  getPlayerLoseWithComputerString();
  public String  getPlayerWinWithComputerString();
  public String  getPlayerWinIn2PlayerModeString();
  public String  getExitString();
  public String  getRestartString();
  public String  getGoBackToGameString();

  public String[] getPlayersNames();
  /**
   * The score can be shown either with a color value or with an accompanying string.
   */
  public void     updateAnalysedScore(
    final String     _scoreAnalizzed ,
    final int        _color );
  public void     updateAnalysedScore(
    final String     _scoreAnalizzed ,
    final String     _str );

  public void    startNewGame(
    final Bundle []      _bundles );
  public void    setEndedGame();

  /**
   * The View parameter matches the public void method(View) shape Android requires for layout
   * onClick handlers, so these can be bound to buttons directly.
   */
  public void    undoMove(
    final View           _view );
  public void    userResign(
    final View           _view );
  public void    userOfferDraw(
    final View           _view );
  /**
   * The flag selects a restart instead of leaving the game.
   */
  public void    quitGame(
    final View           _view,
    final boolean        _restart );
}
