/*
 * Services a game screen gets from its host: the store the app is distributed through, the board
 * view, and exception reporting.
 */
package app.game;

import app.bar.BoardView;

public interface GameCallbacks {

  /**
   * Each store carries its installer package name; other carries null.
   */
  public enum Market {
    google( "com.android.vending" ),
    amazon( "com.amazon.venezia" ),
    other( null );

    private Market( final String p ) {
      m_package = p;
    }
    public String packageName() { return m_package; }

    public String m_package;
  }

  public Market   getMarket();

  public BoardView   gameView();
  public void        traceException(
    final Throwable      _ex,
    final boolean        _thrown,
    final String         _file );
  public void        traceException(
    final Throwable      _ex,
    final boolean        _thrown );

}
