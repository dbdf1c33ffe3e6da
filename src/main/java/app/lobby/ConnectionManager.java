/*
 * Runs a lobby client that connects to a game server over TLS on a background thread, reads
 * length-prefixed JSON messages and mirrors server state into room, user and match adapters and
 * the current activity. connect stores the Firebase user and calls reconnect, which clears the
 * adapters, shows a connecting dialog and starts a ClientThread. That thread tries each address in
 * turn, wraps the socket in TLS trusting a bundled certificate, sends a login once an ID token
 * arrives, then hands each incoming message to ServerMessage. Outgoing commands are JSON objects
 * with "cmd" and "value" keys, written in call order by one executor thread. The activity is held
 * weakly and most methods read it, so setActivity should run before connecting.
 */
package app.lobby;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

import app.miberio.BaseGameActivity;
import app.miberio.GameActivity;
import app.miberio.OnlineLobbyActivity;
import app.bar.BaseGameController;
import app.bar.OnlineGame;
import app.res.RawResources;
import app.res.ResourceIds;

/**
 * State here is shared by the UI thread, the reading thread and the send executor; the
 * synchronized methods below lock on this manager while they change the adapters or the buffered
 * move queue.
 */
public class ConnectionManager {
    public User m_user;
    public MatchAdapter m_matchesAdapter;
    public RoomAdapter m_roomsAdapter;
    public UserAdapter m_usersAdapter;
    public ClientThread m_clientThread;
    /**
     * A weak reference lets a finished activity be collected; it starts empty, so getActivity
     * returns null until setActivity is called.
     */
    public WeakReference<BaseGameActivity> m_activityRef = new WeakReference<>(null);
    /**
     * Holds moves that arrive while no ready game screen is current; FIFO order means they are
     * replayed in the order they were received.
     */
    public Queue<String> m_bufferedMatchMoves = new LinkedList<String>();
    /**
     * The one dialog that connectionDialog tracks, or null; each call of that method dismisses it
     * before deciding whether to build a new one.
     */
    public AlertDialog m_connectionDialog = null;

    /**
     * none hides the dialog, connecting shows a title with a Cancel button, and connection_error
     * also adds a Retry button.
     */
    public enum ConnectionState { none, connecting, connection_error }

    public ConnectionManager() {
        // The same User object is kept across reconnects; connect only attaches a Firebase user to
        // it and disconnect(true) clears it.
        m_user = new User("", "", 0);
    }

    /**
     * Trusts only the certificate in the raw resource: it is parsed as X.509, stored under the
     * alias "ca" in a new in-memory key store, turned into trust managers and used to initialise a
     * TLS context. If any step throws a checked exception, the stack trace is printed and null is
     * returned.
     */
    private static SSLSocketFactory buildSslSocketFactory(Context context) {
        try {

            // Load the server CA from the raw resources
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = context.getResources().openRawResource(RawResources.server_certificate);
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                try {
                    caInput.close();
                } catch (IOException e) {
                }
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream and a null password creates an empty store, and a key
            // store must be loaded before setCertificateEntry will accept an entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null random source
            // selects the default one.
            sslContext.init(null, tmf.getTrustManagers(), null);

            return sslContext.getSocketFactory();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Owns the socket and its streams: run connects and then blocks in loopOnConnection, while
     * other threads call sendMessage. m_bRunning becomes true only when the read loop starts and
     * false on cancel or when run ends, and isConnected reads it.
     */
    public class ClientThread extends Thread {
        private Socket m_Socket = null;
        private InputStream m_InStream = null;
        private OutputStream m_OutStream = null;
        private boolean m_bRunning = false;
        /**
         * Hosts are tried in array order and the first one that connects is kept.
         */
        public final String[] m_addresses;
        public final int m_port;
        /**
         * Created on the first send; its single thread writes messages in the order sendMessage
         * queued them.
         */
        public Executor sendMsgExecutor = null;
        public ConnectionManager m_connectionManager = null;

        public ClientThread( ConnectionManager connectionManager, String[] addresses, int port ) {
            m_connectionManager = connectionManager;
            m_addresses = addresses;
            m_port = port;
        }

        /**
         * Each close has its own try so one failure does not skip the others. Closing the input
         * stream makes a blocked read in loopOnConnection throw, which ends that loop; because
         * m_bRunning is already false, the loop does not call cancel a second time.
         */
        public void cancel() {
            m_bRunning = false;
            try {
                if (m_InStream != null)
                    m_InStream.close();
            } catch (IOException e) {
                Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
            }

            try {
                if(m_OutStream!=null)
                    m_OutStream.close();
            } catch(IOException e) {
                Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
            }
            try {
                if(m_Socket!=null)
                    m_Socket.close();
            } catch(Exception e) {
                Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
            }
        }

        // Reads exactly length bytes, failing when the stream ends first
        private void readFully(byte[] buffer, int length) throws IOException {
            // One read may return fewer bytes than asked, so this loops; for example, reads of 3
            // and then 1 byte fill offsets 0 to 2 and then 3 of the prefix.
            int offset = 0;
            while (offset < length) {
                int count = m_InStream.read(buffer, offset, length - offset);
                if (count < 0)
                    throw new EOFException();
                offset += count;
            }
        }

        // Reads a message of length bytes in chunks, so memory grows only with the data received
        private byte[] readMessage(byte[] buffer, int length) throws IOException {
            // Capacity is capped at the buffer size, so a large declared length is not allocated
            // up front. With a 1024-byte buffer and a length of 2500, each read asks for at most
            // 1024, 1024 and then 452 bytes. A length of 0 skips the loop and returns an empty
            // array.
            ByteArrayOutputStream message = new ByteArrayOutputStream(Math.min(length, buffer.length));
            int remaining = length;
            while (remaining > 0) {
                int count = m_InStream.read(buffer, 0, Math.min(remaining, buffer.length));
                if (count < 0)
                    throw new EOFException();
                message.write(buffer, 0, count);
                remaining -= count;
            }
            return message.toByteArray();
        }

        /**
         * Reads one frame per pass: the 4-byte prefix, the body, its text, then ServerMessage
         * decodes it and the message is handled on this thread. Any exception, such as a closed
         * stream or a bad length, shows connection_error and leaves the loop.
         */
        public void loopOnConnection() {
            m_bRunning = true;

            byte[] buffer = new byte[1024];  // buffer store for the stream

            m_bRunning = true;
            // Keep listening to the InputStream until an exception occurs
            while (m_bRunning) {
                try {
                    // Each message is preceded by its length as a little-endian int
                    byte[] replyLength = new byte[4];
                    readFully(replyLength, 4);
                    ByteBuffer b = ByteBuffer.wrap(replyLength);
                    b.order(ByteOrder.LITTLE_ENDIAN);
                    // For example, the prefix bytes 2A 00 00 00 read little-endian give 42.
                    int int_lenght = b.getInt();
                    Log.i( getClass().getSimpleName(), "OLClient receive message of length: " + String.valueOf(int_lenght) );
                    // Negative lengths are rejected here; otherwise readMessage would pass the
                    // negative size straight to the ByteArrayOutputStream constructor.
                    if (int_lenght < 0)
                        throw new IOException("Invalid message length: " + int_lenght);
                    byte[] message_bytes = readMessage(buffer, int_lenght);
                    // Bytes are decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    String str = new String(message_bytes, 0, int_lenght);
                    Log.i( getClass().getSimpleName(), "OLClient process message: " + str );
                    ServerMessage message = ServerMessage.decodeJSonMessage(str, m_connectionManager);
                    // A null result is only logged, and the loop goes on with the next frame.
                    if( message!=null )
                        message.manageMessage();
                    else
                        Log.w( getClass().getSimpleName(), "Cannot understand message: " + str );
                } catch (Exception e) {
                    m_connectionManager.connectionDialog(ConnectionState.connection_error);
                    Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
                    // When cancel started the shutdown, m_bRunning is already false and the
                    // streams are closed, so cancel is not repeated.
                    if( m_bRunning )
                        cancel();
                    break;
                }
            }
        }

        /**
         * Picks the first address that accepts a connection, then layers TLS over that socket,
         * passing the address as the host. autoClose true means closing the TLS socket also closes
         * the plain one. An IOException for one address resets m_Socket to null so that the loop
         * tries the next address.
         */
        @Override
        public void run() {
            try {
                m_Socket = null;
                for( int address_index = 0; m_Socket==null && address_index<m_addresses.length; address_index++ ) {
                    try {
                        m_Socket = new Socket();
                        String address = m_addresses[address_index];
                        // Each attempt waits up to 3000 ms, so two unreachable addresses take
                        // about 6 seconds before connection_error is shown.
                        m_Socket.connect(new InetSocketAddress(address, m_port), 3000);

                        // The factory is rebuilt for each attempt from the current activity. If
                        // the activity is gone, the NullPointerException from the resource lookup
                        // escapes the inner IOException catch and reaches the outer catch, which
                        // closes the socket and stops the search.
                        SSLSocketFactory socketFactory = buildSslSocketFactory(getActivity());
                        if( socketFactory!=null )
                            m_Socket = socketFactory.createSocket( m_Socket, address, m_port, true );
                    } catch( IOException ex) {
                        m_Socket = null; //Ensure a new socket is created
                    }
                }
            } catch (Exception e) {
                // Any failure that is not an IOException ends the search for all addresses, and a
                // partly connected socket is closed.
                Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
                try {
                    if(m_Socket!=null)
                        m_Socket.close();
                }catch(IOException ex) {
                    Log.e( getClass().getSimpleName(), Arrays.toString(ex.getStackTrace()) );
                }
                m_Socket = null;
            } catch (Throwable e) {
                Log.w( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
                m_Socket = null;
            }

            if( m_Socket!=null ) {
                try {
                    // A failure to get either stream drops the socket, so the code below reports
                    // connection_error.
                    m_InStream = m_Socket.getInputStream();
                    m_OutStream = m_Socket.getOutputStream();
                } catch (IOException e) {
                    Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
                    m_InStream = null;
                    m_OutStream = null;
                    m_Socket = null;
                }
            }

            BaseGameActivity activity = getActivity();
            // The login message needs the activity, which may be gone by the time the socket connects.
            if( m_Socket!=null && activity!=null ) {
                // Dismisses the connecting dialog before any traffic is exchanged.
                m_connectionManager.connectionDialog(ConnectionState.none);

                // Keep listening to the InputStream while connected
                initialConnectionMessages();
                loopOnConnection();
            }
            else {
                m_connectionManager.connectionDialog(ConnectionState.connection_error);
            }
            // Reached after the read loop ends or after a failed connect, so isConnected returns
            // false and reconnect will start a new thread.
            m_bRunning = false;
        }

        /**
         * Forces a fresh Firebase ID token because of the true argument. On success the callback
         * sends the login message; on failure it logs and cancels, which closes the socket and
         * ends the read loop. With no executor given, the Tasks API runs the callback on the main
         * thread, not on this one.
         */
        private void initialConnectionMessages() {
            BaseGameActivity activity = getActivity();
            String sGame = activity.common().GameIdName(activity);
            String sVariantTag = activity.common().RulesVariantTag(activity);

            // connect must have set the Firebase user on m_user before reconnect starts this
            // thread.
            Task<GetTokenResult> task = m_connectionManager.m_user.getFirebaseUser().getIdToken( true );
            task.addOnCompleteListener(  new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete( Task<GetTokenResult> task) {
                    if( task.isSuccessful() ) {
                        GetTokenResult result = task.getResult();
                        String sToken = result.getToken();
                        sendInitialMessageToConnection( sToken, sGame, sVariantTag );
                    } else {
                        String sResult = "null exception";
                        if( task.getException()!=null )
                            sResult = Arrays.toString(task.getException().getStackTrace());
                        Log.e( getClass().getSimpleName(), sResult );
                        cancel();
                    }
                }
            } );
        }

        /**
         * For example, this queues
         * {"cmd":"user","value":{"authToken":"…","gameName":"Checkers","gameVariant":"IT"}}
         * followed by a newline; org.json does not fix the key order.
         */
        public void sendInitialMessageToConnection( String sToken, String sGame, String sVariant ) {
            try {
                JSONObject object = new JSONObject()
                        .put("authToken", sToken)
                        .put("gameName", sGame)
                        .put("gameVariant", sVariant);

                JSONObject jsonObject = new JSONObject().put("cmd", "user").put("value", object);
                String str = jsonObject.toString();
                this.sendMessage(str);
            }
            catch (JSONException e) {
                Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
                cancel();
            }
        }

        /**
         * Queues a newline-terminated message to be written to the connected OutStream.
         */
        public synchronized void sendMessage( String sMsg ) {
            // Outgoing messages end with a newline, while incoming frames use a length prefix. The
            // method is synchronized so that concurrent first sends create only one executor. The
            // actual write runs later on the executor, so callers never block on the network.
            if( sendMsgExecutor==null )
                sendMsgExecutor = Executors.newSingleThreadExecutor();
            if( !sMsg.endsWith("\n") )
                sMsg += "\n";
            final byte[] buffer = sMsg.getBytes();
            sendMsgExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    write(buffer);
                }
            });
        }

        /**
         * This locks the same thread object as sendMessage. Only an IOException is caught, and it
         * is logged without a retry.
         */
        public synchronized void write(byte[] buffer) {
            try {
                m_OutStream.write( buffer );
            } catch (IOException e) {
                Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
            }
        }

    }

    public User GetUser() { return m_user; }

    /**
     * The Firebase user must be set before reconnect, because initialConnectionMessages reads it
     * to get the token.
     */
    public void connect( FirebaseUser firebaseUser ) {
        User  user = GetUser();
        user.setFirebaseUser( firebaseUser );
        reconnect();
    }

    /**
     * The thread is cancelled and dropped only while its read loop is running. destructor true
     * also clears the stored user.
     */
    public void disconnect( boolean destructor ) {
        if( isConnected() ) {
            m_clientThread.cancel();
            m_clientThread = null;
        }
        if( destructor )
            GetUser().clear();
    }

    /**
     * The adapters are cleared first so stale lists disappear even when already connected. When
     * connected, this only hides the dialog; otherwise it shows connecting and starts a new thread
     * for the address list and port of the current game and variant.
     */
    public void reconnect() {
        BaseGameActivity activity = getActivity();
        getRoomsAdapter().Clear(activity);
        getUsersAdapter().Clear(activity);
        getMatchesAdapter().Clear(activity);
        if( isConnected() ) {
            connectionDialog( ConnectionState.none );
        }
        else {
            connectionDialog( ConnectionState.connecting );

            String[] addresses = getAddress();
            int port = getPort();
            m_clientThread = new ClientThread(this, addresses, port);
            m_clientThread.start();
        }
    }

    /**
     * This is false during the connect attempts and the token request, before loopOnConnection
     * sets the flag.
     */
    public boolean isConnected() { return m_clientThread != null && m_clientThread.m_bRunning; }

    /**
     * The game named "Checkers" (ignoring case) gets a fixed address pair, and a non-null
     * checkers.server property replaces it with that one host. Any other game with no property
     * gets null, and ClientThread.run then fails while reading the list's length and reports
     * connection_error.
     */
    public String[] getAddress() {
        BaseGameActivity activity = getActivity();
        String sGame = activity.common().GameIdName(activity);
        String sVariantTag = activity.common().RulesVariantTag(activity);
        String[] addresses = null;
        if( sGame.equalsIgnoreCase("Checkers") )
            addresses = new String[]{ "192.168.8.51", "192.168.8.40" };
        if( serverHost() != null )
            addresses = new String[]{ serverHost() };
        return addresses;
    }

    /**
     * The game server's host, set by the system property checkers.server; unset, online stays off
     * (CheckersOptions.s_enableOnline).
     */
    public static String serverHost() {
        return System.getProperty("checkers.server");
    }

    /**
     * For Checkers the variant tag is looked up case-sensitively: "IT" gives 18001 and
     * "RU_giveaway" gives 18013. Unknown tags and other games give 0. The map is rebuilt on each
     * call.
     */
    public int getPort() {
        BaseGameActivity activity = getActivity();
        String sGame = activity.common().GameIdName(activity);
        String sVariantTag = activity.common().RulesVariantTag(activity);
        int port = 0;
        if( sGame.equalsIgnoreCase("Checkers") ) {
            Map<String, Integer> variantCode = new HashMap<>();
            variantCode.put("US", 18000);
            variantCode.put("IT", 18001);
            variantCode.put("INT", 18002);
            variantCode.put("BR", 18003);
            variantCode.put("POOL", 18004);
            variantCode.put("SP", 18005);
            variantCode.put("RU", 18006);
            variantCode.put("RU_giveaway", 18013);
            variantCode.put("PT", 18007);
            variantCode.put("CZ", 18009);
            variantCode.put("TH", 18011);
            variantCode.put("TR", 18010);
            variantCode.put("TZ", 18012);

            Integer iPort = variantCode.get(sVariantTag);
            if( iPort != null )
                port = iPort.intValue();
        }
        return port;
    }

    public void updateUserInfo() {
        // Sends only when a thread exists and the user has a non-empty UID; it does not check
        // isConnected.
        if( m_clientThread!=null && m_user.UID.length()>0 ) {
            try {
                JSONObject object = new JSONObject()
                        .put("UID", m_user.getUID())
                        .put("avatarIndex", m_user.avatarIndex);

                JSONObject jsonObject = new JSONObject().put("cmd", "userInfo").put("value", object);
                String str = jsonObject.toString();
                m_clientThread.sendMessage(str);
            }
            catch (JSONException e) {
                Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
            }
        }
    }

    /**
     * Returns null when no activity has been set or when it has been collected.
     */
    public BaseGameActivity getActivity() { return m_activityRef==null ? null : m_activityRef.get(); }

    /**
     * Each call replaces the weak reference; it locks the manager like the adapter updates do.
     */
    public synchronized void setActivity(BaseGameActivity activity) { m_activityRef = new WeakReference<>(activity); }

    /**
     * Does nothing when there is no activity; otherwise it builds the dialog on the UI thread. The
     * activity is captured at call time, so Cancel and back finish that activity even if
     * setActivity changes it later.
     */
    public void connectionDialog( ConnectionState state ) {
        BaseGameActivity activity = getActivity();
        if( activity==null )
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( m_connectionDialog!=null ) { //Dismiss the previous dialog so that a new one is created
                    m_connectionDialog.dismiss();
                    m_connectionDialog = null;
                }

               // Cancel Button listener
                final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // These constants are defined in the DialogInterface interface
                            case DialogInterface.BUTTON_NEGATIVE: // Negative button pressed
                                if (dialog != null)
                                    dialog.dismiss();
                                // Cancelling closes the screen that showed the dialog, because the
                                // connection cannot go on without user action.
                                activity.finish();
                                break;
                            default:
                                //nop
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                switch( state ) {
                    case none:
                        if( m_connectionDialog!=null ) {
                            m_connectionDialog.dismiss();
                            m_connectionDialog = null;
                        }
                        // A null builder skips the create-and-show step at the end, so the none
                        // state leaves no dialog open.
                        builder = null; // No dialog is shown once connected
                        break;
                    case connecting:
                        // The read loop may start before this runnable runs; in that case no
                        // connecting dialog appears.
                        if( isConnected() )
                            return;
                        builder.setTitle( ResourceIds.connecting );
                        break;
                    case connection_error:
                        // A connection error forgets the current room and refreshes the lobby view
                        // when the lobby is the current screen.
                        GetUser().room = null;
                        if( activity instanceof OnlineLobbyActivity )
                            ((OnlineLobbyActivity)activity).updateCurrentRoom();
                        builder.setTitle( ResourceIds.connectionError )
                                .setPositiveButton(ResourceIds.sRetry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch( which) {
                                    // These constants are defined in the DialogInterface interface
                                    case DialogInterface.BUTTON_POSITIVE: // Positive button pressed
                                        // Retry shows connecting at once; reconnect then clears
                                        // the adapters and, if not connected, starts a new thread,
                                        // which sets the connecting dialog again.
                                        connectionDialog(ConnectionState.connecting);
                                        reconnect();
                                        break;
                                    default:
                                        //nop
                                        break;
                                }

                            }
                        });
                        break;
                }

                // Both connecting and connection_error get Cancel and a cancel listener, and the
                // new dialog is stored so the next call can dismiss it.
                if( builder!=null )
                { m_connectionDialog = builder.setNegativeButton( ResourceIds.cancel, cancelListener )
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog ) {
                                        if( dialog!=null )
                                            dialog.dismiss();
                                        activity.finish();
                                    }
                                }
                )
                        .create();
                    m_connectionDialog.show();
                }
            }
        });
    }

    /**
     * Each adapter is created once, using the activity that is current at the first call; later
     * calls pass the current activity to its methods instead.
     */
    public MatchAdapter getMatchesAdapter() {
        if( m_matchesAdapter==null )
            m_matchesAdapter = new MatchAdapter(getActivity());
        return m_matchesAdapter;
    }

    public RoomAdapter getRoomsAdapter() {
        if( m_roomsAdapter==null )
            m_roomsAdapter = new RoomAdapter(getActivity());
        return m_roomsAdapter;
    }

    public UserAdapter getUsersAdapter() {
        if( m_usersAdapter==null )
            m_usersAdapter = new UserAdapter(getActivity());
        return m_usersAdapter;
    }

    /**
     * Unlike disconnect, this cancels whenever a thread exists, running or not, and it leaves the
     * user untouched.
     */
    public void destroy() {
        if( m_clientThread!=null ) {
            try {
                m_clientThread.cancel();
            } catch( Exception ex ) {
                // nop
            }
            m_clientThread = null;
        }
    }

    public boolean SendMessageWithTopic( String sTopic ) {
        return SendMessageWithTopic( sTopic, null, null );
    }

    /**
     * For example, ("t", "k", "v") queues {"cmd":"play","value":{"topic":"t","k":"v"}}; org.json
     * removes a key whose value is null, so a null sInfo adds nothing. true means the message was
     * queued, not delivered. m_clientThread must be set, since it is used without a null check.
     */
    public boolean SendMessageWithTopic( String sTopic, String sLabel, String sInfo ) {
        try {
            JSONObject object = new JSONObject().put("topic", sTopic);
            if( sLabel!=null )
                object.put(sLabel, sInfo);

            JSONObject jsonObject = new JSONObject().put("cmd", "play").put("value", object);
            String str = jsonObject.toString();
            m_clientThread.sendMessage(str);
            return true;
        }
        catch (JSONException e) {
            Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
        }
        return false;
    }

    public void enterRoom( int roomID ) {
        try {
            if (m_clientThread != null) {
                JSONObject object = new JSONObject().put("roomID", roomID);

                JSONObject jsonObject = new JSONObject().put("cmd", "enterRoom").put("value", object);
                String str = jsonObject.toString();
                m_clientThread.sendMessage(str);
            }
        } catch (JSONException e) {
                Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
            }
    }

    public void leaveRoom() {
        // Runs only while the user is in a room. The local match list and room are cleared at
        // once, without waiting for a server reply.
        if (m_clientThread != null && GetUser().room != null) {
            try {
                JSONObject object = new JSONObject();
                JSONObject jsonObject = new JSONObject().put("cmd", "leaveRoom").put("value", object);
                String str = jsonObject.toString();
                m_clientThread.sendMessage(str);
                removeOpenMatches();
                GetUser().room = null;
            } catch (JSONException e) {
                Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
            }
        }
    }

    public void createNewOpenMatch( int playerTurn, int timeXMatch, int timeIncrement ) {
        if (m_clientThread != null) {
            try {
                // The three values are sent as given, with no range checks.
                JSONObject object = new JSONObject().put("playerTurn", playerTurn)
                        .put("timeXMatch",timeXMatch)
                        .put("timeIncrement", timeIncrement);

                JSONObject jsonObject = new JSONObject().put("cmd", "newOpenMatch").put("value", object);
                String str = jsonObject.toString();
                m_clientThread.sendMessage(str);
            } catch (JSONException e) {
                Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
            }
        }
    }

    public void joinOpenMatch( int matchID ) {
        if (m_clientThread != null) {
            try {
                JSONObject object = new JSONObject().put("matchID", matchID);

                JSONObject jsonObject = new JSONObject().put("cmd", "joinOpenMatch").put("value", object);
                String str = jsonObject.toString();
                m_clientThread.sendMessage(str);
            } catch (JSONException e) {
                Log.e( getClass().getSimpleName(), Arrays.toString(e.getStackTrace()) );
            }
        }
    }


    /**
     * These update methods pass the current activity to the adapter, and it may be null; locking
     * the manager keeps updates from different threads from interleaving.
     */
    public synchronized void setRooms( ArrayList<Room> rooms) {
        BaseGameActivity activity = getActivity();
        RoomAdapter roomsAdapter = getRoomsAdapter();
        roomsAdapter.SetRooms(rooms, activity);
    }

    public synchronized void updateUser( User user ) {
        UserAdapter usersAdapter = getUsersAdapter();
        BaseGameActivity activity = getActivity();
        usersAdapter.UpdateUser(user, activity );
    }

    public synchronized void removeUser( String UID) {
        getUsersAdapter().RemoveUser(UID, getActivity());
    }

    public synchronized void addUser(User user) {
        BaseGameActivity activity = getActivity();
        getUsersAdapter().AddUser(user, activity );
    }

    public synchronized void removeOpenMatches() {
        MatchAdapter matchesAdapter = getMatchesAdapter();
        matchesAdapter.Clear(getActivity());
    }

    public synchronized void removeOpenMatch(int matchID) {
        MatchAdapter matchesAdapter = getMatchesAdapter();
        matchesAdapter.RemoveMatch(matchID, getActivity());
    }

    public synchronized void addOpenMatch(Match  matchInfo) {
        MatchAdapter matchesAdapter = getMatchesAdapter();
        matchesAdapter.AddMatch(matchInfo, getActivity());
    }

    /**
     * Forwarded only when the current screen is a GameActivity whose controller is an OnlineGame;
     * otherwise the result is dropped.
     */
    public void completedMatch( Match matchInfo ) {
        BaseGameActivity activity = getActivity();
        if( activity instanceof GameActivity ) {
            GameActivity gameAct = (GameActivity)activity;
            BaseGameController controller = gameAct.getController();
            if (controller instanceof OnlineGame) {
                OnlineGame onlineGame = (OnlineGame) controller;
                onlineGame.completedMatch(matchInfo);
            }
        }
    }

    public void runMatch(Match matchInfo) {
        if( matchInfo==null )
            return;
        BaseGameActivity activity = this.getActivity();
        // Only the lobby screen can start a match; on any other screen the request is ignored.
        if( activity instanceof OnlineLobbyActivity )
            ((OnlineLobbyActivity)activity).runMatch(matchInfo);
    }

    public void updateMatch(Match matchInfo) {
        // Only the clock values are used from the update.
        this.updateClocks( matchInfo.clocks );
    }

    /**
     * A move is applied at once only when the queue is empty, so it cannot overtake earlier moves,
     * and the game screen has both a view and a controller. For example, if A and B arrive before
     * the view exists, both are queued, and a later move C is queued behind them until they are
     * replayed.
     */
    public synchronized void applyOnlineMoveToMatch( String move ) {
        BaseGameActivity act = getActivity();
        if( m_bufferedMatchMoves.isEmpty() && act instanceof GameActivity ) {
            GameActivity gameAct = (GameActivity) act;
            if( gameAct.gameView()!=null && gameAct.getController()!=null ) {
                ApplyMoveToMatch( gameAct, move );
                return;
            }
        }
        m_bufferedMatchMoves.add( move );
    }

    /**
     * Drains the queue in arrival order under the same lock as applyOnlineMoveToMatch, so no new
     * move can be added in between and applied out of order.
     */
    public synchronized void applyBufferedMovesToMatch( GameActivity gameAct) {
        while( true ) {
            String move = m_bufferedMatchMoves.poll();
            if( move==null )
                break;
            ApplyMoveToMatch( gameAct, move );
        }
    }

    /**
     * Parses the notation against the current game status into the view's current move, then
     * applies it through the controller.
     */
    public void ApplyMoveToMatch(GameActivity gameAct, String move) {
        BaseGameController controller = gameAct.gameView().controller();
        controller.gameView().getCurrentMove().setFromNotation( move, gameAct.gameView().gameStatus() );
        controller.applyMove();
    }

    public void updateClocks( ArrayList<Float> values) {
        BaseGameActivity activity = this.getActivity();
        // Clock updates reach only a GameActivity; on other screens they are ignored.
        if( activity instanceof GameActivity )
            ((GameActivity) activity).updateClock( values );
    }
}
