/*
 * Sets up a Bluetooth RFCOMM link between two devices running the game and carries
 * newline-terminated text commands over it. A device either listens through AcceptThread
 * (enableServer) or dials a peer through ConnectThread (connect). Whichever side gets a socket
 * hands it to manageConnectedSocket, which starts a ConnectedThread and reports the result to
 * m_handlerConnected. ConnectedThread first sends its service UUID and drops the link if the
 * peer's differs; after that it forwards each received command to the handler given to
 * setReceiverHandler. destroy() closes the sockets of all three threads and drops the adapter and
 * handler.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import app.common.Utils;
import app.game.DeviceConnection;
import app.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothGameManager
{
    //Commands exchanged between the connected devices
    public static final String CMD_PREFIX_PLAY = "<PLAY> ";
    public static final String CMD_PROPOSE_REMATCH = CMD_PREFIX_PLAY + "REMATCH";
    public static final String CMD_ACCEPT_REMATCH = CMD_PREFIX_PLAY + "ACCEPT_REMATCH";
    public static final String CMD_REFUSE_REMATCH = CMD_PREFIX_PLAY + "REFUSE_REMATCH";
    public static final String CMD_PREFIX_SPECIAL = "<!> ";
    public static final String CMD_PLAY_MOVE= CMD_PREFIX_PLAY + "MOVE ";
    public static final String CMD_PLAY_LEAVE= CMD_PREFIX_PLAY + "LEAVE";
    public static final String CMD_PLAY_PROPOSE_DRAW= CMD_PREFIX_PLAY +"DRAW_PROP";
    public static final String CMD_PLAY_ACCEPT_DRAW = CMD_PREFIX_PLAY + "DRAW_ACCEPTED";
    public static final String CMD_PLAY_REFUSE_DRAW = CMD_PREFIX_PLAY +"DRAW_REFUSED";
    public static final String CMD_PLAY_RESIGN = CMD_PREFIX_PLAY +"RESIGN";
    /**
     * Each ConnectedThread sends this first, with its UUID string appended; run() strips the
     * prefix and trims the rest before parsing it.
     */
    public static final String CMD_CHECK_UUID = CMD_PREFIX_SPECIAL + "CHECK_UUID ";
    /**
     * Never sent over the link; run() hands it to the local receiver handler when a read fails
     * while the connection is still meant to run.
     */
    public static final String CMD_CONNECTION_ERROR = CMD_PREFIX_SPECIAL + "CONNECTION_ERROR";

    /**
     * The server socket is registered under this service name and UUID, and the client looks for
     * the same UUID; the string form is what the UUID check sends.
     */
    private final String NAME;
    private final String MY_SUUID;
    private final UUID MY_UUID;
    private BluetoothAdapter m_BluetoothAdapter = null;
    public AcceptThread m_serverThread = null;
    public ConnectThread m_clientThread = null;
    public ConnectedThread m_gameConnection = null;
    /**
     * Receives the connection status as what: 0 when a peer connected to our server, 1 when our
     * connect succeeded, -1 when it failed.
     */
    public Handler m_handlerConnected = null;
    /**
     * The <PG> strings carry a game proposal and its answer; PG_PROPOSEGAME_PREFIX is the start
     * they share.
     */
    public static final String PG_PROPOSEGAME_YOUBEGIN =             "<PG> PROPOSEGAME YOUBEGIN";
    public static final String PG_PROPOSEGAME_RANDOM_YOUBEGIN =      "<PG> PROPOSEGAME RANDOM_YOUBEGIN";
    public static final String PG_PROPOSEGAME_YOUDONOTBEGIN =        "<PG> PROPOSEGAME YOUDONOTBEGIN";
    public static final String PG_PROPOSEGAME_RANDOM_YOUDONOTBEGIN = "<PG> PROPOSEGAME RANDOM_YOUDONOTBEGIN";
    public static final String PG_ACCEPTGAME =                       "<PG> ACCEPTGAME";
    public static final String PG_REFUSEGAME =                       "<PG> REFUSEGAME";
    public static final String PG_PROPOSEGAME_PREFIX =               "<PG> ";
    public static final String PG_RECEIVED_GAME_PROPOSAL =           "<PG> RECEIVED GAME PROPOSAL";


    /**
     * uuidDevice must be a valid UUID string, otherwise UUID.fromString throws; nothing starts
     * until enableServer() or connect() is called.
     */
    public BluetoothGameManager(String serviceName, String uuidDevice, BluetoothAdapter btAdapter, Handler handlerConnected)
    {
        //Device Code
        NAME = serviceName;
        MY_SUUID = uuidDevice;
        MY_UUID = UUID.fromString(uuidDevice);

        //Bluetooth
        m_BluetoothAdapter = btAdapter;

        //Connected handler
        m_handlerConnected = handlerConnected;
    }

    public void cancelGameConnection()
    {
        // cancel() clears the running flag before closing, so the read it interrupts ends without
        // a CONNECTION_ERROR report; exceptions are ignored and the reference is always dropped.
        if (m_gameConnection != null) {
            try {
                m_gameConnection.cancel();
            } catch (Exception ex) {
                //empty
            }
            m_gameConnection = null;
        }
    }

    public void connect(BluetoothDevice device)
    {
        // The socket is created here on the caller's thread; the blocking connect runs in the new
        // thread, and its outcome arrives through m_handlerConnected.
        m_clientThread = new ConnectThread(device);
        m_clientThread.start();
    }

    public void destroy()
    {
        //Resources
        cancelGameConnection();
        disableServer();
        // Closing the client socket makes a pending connect() fail; that failure path posts -1
        // only while m_handlerConnected is still set.
        if (m_clientThread != null) {
            try {
                // close the client socket
                try {
                    if (m_clientThread.socket != null)
                        m_clientThread.socket.close();
                } catch (Exception ex) {
                    Log.e(ConnectThread.class.getSimpleName(), Arrays.toString(ex.getStackTrace()));
                }
            } catch (Exception ex) {
                //empty
            }
            m_clientThread = null;
        }

        //Nullify
        m_BluetoothAdapter = null;
        m_handlerConnected = null;
    }

    public synchronized void disableServer()
    {
        Log.i(getClass().getSimpleName(),"disableServer()");
        if (m_serverThread != null) {
            // stop the server thread and close its socket
            synchronized (m_serverThread) {
                try {
                    // Clearing running before the close lets AcceptThread tell this close from a
                    // real error: accept() throws when the socket closes, and run() then breaks
                    // without logging.
                    m_serverThread.running = false;
                    if (m_serverThread.serverSocket != null)
                        m_serverThread.serverSocket.close();
                } catch (IOException ex) {
                    Log.e(AcceptThread.class.getSimpleName(), Arrays.toString(ex.getStackTrace()));
                }
            }
            m_serverThread = null;
        }
    }

    public synchronized void enableServer()
    {
        Log.i(getClass().getSimpleName(),"enableServer()");
        // A server that is still accepting is kept. One that has stopped, after a connection, an
        // error or a failed listen, is replaced by a new thread with a new server socket.
        if (m_serverThread != null) {
            boolean running;
            synchronized (m_serverThread) {
                running = m_serverThread.running;
            }
            if (running) return;
        }
        m_serverThread = new AcceptThread();
        m_serverThread.start();
    }

    /**
     * Accepts a single connection: run() hands the first accepted socket to manageConnectedSocket
     * and closes the server socket, so no other peer can connect until enableServer() runs again.
     */
    public class AcceptThread extends Thread
    {
        public boolean running = true;
        public final BluetoothServerSocket serverSocket;

        public AcceptThread() {

            BluetoothServerSocket tmp = null;
            // If registering the service fails, running is false and serverSocket is null, so
            // run() skips its loop and the thread ends at once.
            try {
                tmp = m_BluetoothAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (Exception ex) {
                running = false;
                Log.e(AcceptThread.class.getSimpleName(), Arrays.toString(ex.getStackTrace()));
            }
            serverSocket = tmp;
        }

        public void run()
        {
            BluetoothSocket socket = null;
            while (running)
            {
                try {
                    // Blocks until a peer connects or the server socket is closed.
                    socket = serverSocket.accept();
                } catch (Exception e) {
                    if (running)
                        Log.e(AcceptThread.class.getSimpleName(), Arrays.toString(e.getStackTrace()));
                    break;
                }
                if (socket != null)
                {
                    manageConnectedSocket(socket, false);
                    try {
                        serverSocket.close();
                    } catch (IOException ex) {
                        Log.e(AcceptThread.class.getSimpleName(), Arrays.toString(ex.getStackTrace()));
                    }
                    break;
                }
            }
            // Marks the thread finished on every exit path, so enableServer() will start a new
            // one.
            running = false;
        }
    }

    public class ConnectThread extends Thread {

        public final BluetoothSocket socket;

        public ConnectThread(BluetoothDevice device)
        {
            BluetoothSocket tmp = null;
            try {
                // On failure the socket stays null, and run() posts -1 without trying to connect.
                tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException ex) {
                Log.e(ConnectThread.class.getSimpleName(), Arrays.toString(ex.getStackTrace()));
            }
            socket = tmp;
        }

        public void run() {
            try {
                // Stops any ongoing device discovery before connecting; a failure here is only
                // logged as a warning and the attempt goes on.
                if (m_BluetoothAdapter != null)
                    m_BluetoothAdapter.cancelDiscovery();
            } catch (Throwable e) {
                Log.w(ConnectThread.class.getSimpleName(), Arrays.toString(e.getStackTrace()));
            }

            try {
                if (socket == null)
                    throw new Exception("m_socket is nullptr");
                // Blocks until the link is up or fails; on failure the socket is closed and the
                // handler gets -1.
                socket.connect();
            } catch (Exception e) {
                Log.e(ConnectThread.class.getSimpleName(), Arrays.toString(e.getStackTrace()));
                try {
                    if (socket != null)
                        socket.close();
                } catch (IOException ex) {
                    Log.e(ConnectThread.class.getSimpleName(), Arrays.toString(ex.getStackTrace()));
                }
                if (m_handlerConnected != null)
                    m_handlerConnected.sendEmptyMessage(-1); //NO connection
                return;
            }

            if (socket != null)
                manageConnectedSocket(socket, true);
        }
    }

    /**
     * Runs on the AcceptThread or the ConnectThread. It replaces m_gameConnection with a thread
     * reading this socket, then posts 1 for a client socket or 0 for a server socket after 100 ms.
     */
    public void manageConnectedSocket(BluetoothSocket socket, boolean clientSocket)
    {
        m_gameConnection = new ConnectedThread(socket);
        m_gameConnection.start();

        m_handlerConnected.sendEmptyMessageDelayed(clientSocket ? 1 : 0, 100); //OK connection; 1 if client socket
    }

    /**
     * run() reads and dispatches commands on this thread while other threads call sendMessage()
     * and write(); write, sendMessage, cancel and setReceiverHandler share the object's lock.
     */
    public class ConnectedThread extends Thread implements DeviceConnection
    {
        private final BluetoothSocket m_ConnectionSocket;
        private final InputStream m_InStream;
        private final OutputStream m_OutStream;
        /**
         * volatile because run() polls it on this thread while setReceiverHandler() sets it from
         * another.
         */
        public volatile Handler m_handler = null;
        /**
         * The what code of every message posted to m_handler, the error message included.
         */
        private int m_nMsgCode = 0;
        /**
         * Cleared by cancel(); run() checks it to tell a deliberate close from a lost link.
         */
        private volatile boolean m_bRunning = true;

        public ConnectedThread(BluetoothSocket connectionSocket) {

            m_ConnectionSocket = connectionSocket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            // Get the input and output streams, using temp objects because member streams are final
            try {
                tmpIn = connectionSocket.getInputStream();
                tmpOut = connectionSocket.getOutputStream();
            } catch (IOException ex) {
                // A failure here leaves both streams null.
                Log.e(ConnectedThread.class.getSimpleName(), Arrays.toString(ex.getStackTrace()));
            }
            m_InStream = tmpIn;
            m_OutStream = tmpOut;
        }

        /**
         * Closing the streams and socket unblocks the read in run(), which then throws; since
         * m_bRunning is already false, it ends without reporting an error.
         */
        public synchronized void cancel() {
            m_bRunning = false;
            try {
                m_InStream.close();
            } catch (IOException ex) {
                Log.e(ConnectedThread.class.getSimpleName(), Arrays.toString(ex.getStackTrace()));
            }
            try {
                m_OutStream.close();
            } catch (IOException ex) {
               Log.e(ConnectedThread.class.getSimpleName(), Arrays.toString(ex.getStackTrace()));
            }
            try {
                m_ConnectionSocket.close();
            } catch (IOException ex) {
                Log.e(ConnectedThread.class.getSimpleName(), Arrays.toString(ex.getStackTrace()));
            }
        }

        public synchronized void write(byte[] buffer) {
            try {
                // Errors are only logged; the caller is not told that the data was lost.
                m_OutStream.write(buffer);
            } catch (IOException ex) {
                Log.e(ConnectedThread.class.getSimpleName(), Arrays.toString(ex.getStackTrace()));
            }
        }

        public void run() {
            byte[] buffer = new byte[1024];
            byte[] partial = new byte[0]; // what follows the last newline read, completed by the next read
            int nbytes;
            // The UUID check goes out before any other command from this side, so the peer can
            // drop the link on a mismatch.
            sendMessage(StringUtils.newBuilder(CMD_CHECK_UUID).append(MY_SUUID).toString());
            m_bRunning = true;
            while (m_bRunning)
            {
                try
                {
                    // read() blocks until bytes arrive.
                    nbytes = m_InStream.read(buffer);
                    byte[] received = Arrays.copyOf(partial, partial.length + nbytes);
                    System.arraycopy(buffer, 0, received, partial.length, nbytes); // throws at the end of the stream
                    // end moves back to just after the last newline. For example, received
                    // "A\nB\nC" gives end 4, so "A\nB\n" is parsed now and "C" stays in partial.
                    int end = received.length;
                    while (end > 0 && received[end-1] != '\n') end--;
                    partial = Arrays.copyOfRange(received, end, received.length);
                    String msg = new String(received, 0, end);
                    // One read may carry several commands, or part of one, so they are split on the
                    // newline that sendMessage() appends; the bytes after the last newline wait in partial.
                    String[] cmds = msg.split("\n", -1);
                    // msg is empty or ends with a newline, so split with limit -1 always leaves an
                    // empty last element, which is dropped: "A\nB\n" gives A, B and "", and only A
                    // and B are handled.
                    for (String cmd:Arrays.copyOf(cmds, cmds.length - 1)) {
                        // The UUID check is consumed here and never passed on. A mismatch or a
                        // malformed UUID throws into the catch below, which reports
                        // CONNECTION_ERROR and closes the link.
                        if (cmd.startsWith(CMD_CHECK_UUID)) {
                            String str2check = cmd.replaceFirst(CMD_CHECK_UUID, "").trim();
                            UUID remoteUUID = UUID.fromString(str2check);
                            boolean accept_connection = remoteUUID.compareTo(MY_UUID) == 0;
                            if (accept_connection) continue;
                            else throw new Exception("connection with wrong UUID");
                        }

                        while (m_bRunning && (m_handler == null)) Utils.trySleep(100);
                        // The loop above holds commands until a receiver handler is set; this
                        // check is still needed because cancel() can end that wait with no
                        // handler. Each command is posted with its byte length as arg1 and its
                        // bytes as obj.
                        if (m_handler != null) {
                            m_handler.sendMessage(m_handler.obtainMessage(m_nMsgCode, cmd.getBytes().length, -1, cmd.getBytes()));
                        }
                    }
                }
                catch (Exception ex)
                {
                    Log.e(ConnectedThread.class.getSimpleName(), Arrays.toString(ex.getStackTrace()));
                    // Only an unexpected failure is reported; after cancel() the flag is false and
                    // the thread just exits.
                    if (m_bRunning){
                        buffer = CMD_CONNECTION_ERROR.getBytes();
                        if (m_handler != null)
                            m_handler.sendMessage(m_handler.obtainMessage(m_nMsgCode, buffer.length, -1, buffer));
                        cancel();
                    }
                    break;
                }
            }
        }

        public synchronized void sendMessage(String message)
        {
            // run() on the receiving side splits on this newline, so a message containing other
            // newlines arrives there as several commands.
            if (!message.endsWith("\n")) message = message.concat("\n");
            write(message.getBytes());
        }

        /**
         * Sets the handler and the message code together under the lock; run() starts delivering
         * commands once the handler is non-null.
         */
        public synchronized void setReceiverHandler(Handler handler, int nMsgCode)
        {
            m_handler = handler;
            m_nMsgCode = nMsgCode;
        }

        @Override
        public Object getRemoteDevice() {
            // Returns the peer BluetoothDevice through the DeviceConnection interface as a plain
            // Object.
            return m_ConnectionSocket.getRemoteDevice();
        }
    }

    public DeviceConnection getGameConnection()
    {
        // Null until a socket is connected, and again after cancelGameConnection() or destroy().
        return m_gameConnection;
    }
}
