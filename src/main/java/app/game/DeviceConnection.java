/*
 * Link to a remote device: received data goes to the given Handler with the given what code, and
 * sendMessage sends strings.
 */
package app.game;

import android.os.Handler;

public interface DeviceConnection {

  public void    setReceiverHandler(
    final Handler        _handler,
    final int            _what );
  public Object  getRemoteDevice();
  public void    sendMessage(
    final String         _msg );

}
