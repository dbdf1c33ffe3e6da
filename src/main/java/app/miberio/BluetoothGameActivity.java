/*
 * Lets two devices agree on a game over Bluetooth and then hands off to the game activity. On
 * start it checks permissions, opens the manager's server side and scans for devices. Tapping a
 * found device opens a dialog whose choice of who begins is stored in m_bYouBegin and
 * m_bRandomStart, and then the manager connects. Static handlers reach the current activity
 * through a weak reference: they send a "<PG> PROPOSEGAME" line once connected and react to
 * PROPOSEGAME, ACCEPTGAME and REFUSEGAME lines. The BluetoothGameManager is built lazily and kept
 * static so the game activity can reach it through getConnectionManager; subclasses supply the
 * UUID, view ids and rule variants.
 */
package app.miberio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import app.game.DeviceConnection;
import app.bar.GameMode;
import app.bluetooth.BluetoothDeviceInfo;
import app.bluetooth.BluetoothDiscoveryReceiver;
import app.bluetooth.BluetoothGameManager;
import app.bluetooth.DeviceListAdapter;
import app.res.ResourceIds;
import app.util.StringUtils;

/**
 * <p> Basic activity which uses Bluetooth communication to perform live game. </p>
 */
public abstract class BluetoothGameActivity extends BaseGameActivity {
    /**
     * HTML text for the rationale dialog; PermissionRationaleRunnable renders it with
     * Html.fromHtml and makes its link clickable.
     */
    public static final String rationalePermissionsBT = "<p>To search bluetooth devices please click \"Allow\" on following permissions request.</p>" +
            "<p>For more info see <a href=\"https://developer.android.com/guide/topics/connectivity/bluetooth#Permissions\">https://developer.android.com/guide/topics/connectivity/bluetooth#Permissions</a>.</p>";
    /**
     * Request code for the discoverable prompt sent by refreshDevices; onActivityResult matches
     * the reply against it.
     */
    public static final int REQUEST_ENABLE_BT = 10001;
    /**
     * Request code that onRequestPermissionsResult routes to
     * executeAfterBluetoothPermissionIsGranted, or to finish when the Bluetooth permission is
     * refused.
     */
    public static final int REQUEST_PERMISSION_onCreateAfterBluetoothPermissionIsGranted = 20000;
    /**
     * Request code that onRequestPermissionsResult routes to discoverDevicesInternal, whatever the
     * grant results are.
     */
    public static final int REQUEST_PERMISSION_executeDiscoverDevices = 20001;

    /**
     * Points to the most recently created activity so the static handlers can reach it without
     * keeping it alive; once it is cleared, they log and drop the message.
     */
    public static WeakReference<BluetoothGameActivity> s_ActivityRef = new WeakReference<>(null);
    /**
     * Both handlers are created in onCreate; s_HandlerConnected is passed to the manager when
     * ConnectionManager first builds it, so onCreate must run before that.
     */
    public static PrepareGameHandler s_HandlerPrepareGame;
    public static ConnectedHandler s_HandlerConnected;
    public static boolean s_bTraceLog;

    /**
     * Shared by every instance of the activity. onKeyUp nulls it and then destroys it on Back,
     * after which ConnectionManager builds a fresh one.
     */
    public static BluetoothGameManager s_BTConnectionManager;

    /**
     * The same list object is handed to the discovery receiver, which fills it, and to the list
     * adapter, which shows it; it is only cleared, never replaced.
     */
    public ArrayList<BluetoothDeviceInfo> m_lWrappedDevices = new ArrayList<>();
    public DeviceListAdapter m_devicesAdapter;
    /**
     * Kept so that ACCEPTGAME, REFUSEGAME or a connection failure can dismiss the create-game
     * dialog; it is null when no such dialog is open.
     */
    public Dialog m_createGameDialog;
    /**
     * Set by createGameDialog on the proposing side and by receivedGameOfferDialog on the
     * receiving side; m_bYouBegin is read from this device's point of view.
     */
    public boolean m_bRandomStart = false;
    public boolean m_bYouBegin = false;

    /**
     * Set on the first Back press, so that only a matching release in onKeyUp closes the activity.
     */
    public boolean m_bBackKeyPressed = false;

    private ListView m_lvDevices;
    /**
     * Prevents the receiver from being registered twice.
     */
    private boolean m_bRegisteredReceiver = false;
    /**
     * Null until executeAfterBluetoothPermissionIsGranted builds it; registration requests made
     * before that do nothing.
     */
    private BroadcastReceiver m_Receiver;

    /**
     * <p> Handler of connection events: sends the game proposal once connected. </p>
     */
    public static class ConnectedHandler extends Handler {
        /**
         * {@inheritDoc}
         */
        @Override
        public void handleMessage(final Message msg) {
            // The handlers are static and may outlive the activity; without a live activity the
            // message is dropped.
            BluetoothGameActivity activity = s_ActivityRef != null ? s_ActivityRef.get() : null;
            if (activity == null) {
                String tag = "HandlerConnected";
                try {
                    tag = getClass().getSimpleName();
                } catch (final Exception e) {
                }
                Log.e(tag, "activity is not referenced");
                return;
            }
            super.handleMessage(msg);
            // A msg.what of 1 sends the proposal, 0 only routes incoming data to
            // PrepareGameHandler, and any other value is shown as a connection failure.
            switch (msg.what) {
                case 1:
                    final DeviceConnection gameConnection = activity.ConnectionManager().getGameConnection();
                    if (gameConnection != null) {
                        // From here on, replies from the peer go to PrepareGameHandler.
                        gameConnection.setReceiverHandler(s_HandlerPrepareGame, 0);
                        // The addendum is the rule variant followed by the username, e.g. " 0
                        // Bob"; the receiver splits it back apart in receivedGameOfferDialog.
                        final String addendum = " " + activity.ruleVariant() + " " + activity.getMyUsername();
                        // The word names the receiver's side. With m_bYouBegin true and no random
                        // start, this device sends YOUDONOTBEGIN and the peer reads bYouBegin
                        // false. The RANDOM_ forms carry the coin flip that was already made.
                        gameConnection
                                .sendMessage(!activity.m_bRandomStart ? activity.m_bYouBegin ?
                                        StringUtils.concat("<PG> PROPOSEGAME YOUDONOTBEGIN", addendum) :
                                        StringUtils.concat("<PG> PROPOSEGAME YOUBEGIN", addendum) : activity.m_bYouBegin ? StringUtils
                                        .concat("<PG> PROPOSEGAME RANDOM_YOUDONOTBEGIN", addendum) : StringUtils
                                        .concat("<PG> PROPOSEGAME RANDOM_YOUBEGIN", addendum));
                    } else {
                        Log.w("connection null",
                                "ConnectionManager().getGameConnection() return null, cannot send game proposal");
                        // With no connection, no proposal can be sent, so the failure dialog also
                        // closes any open create-game dialog.
                        activity.cannotConnectToDeviceDialog();
                    }
                    break;
                case 0:
                    activity.ConnectionManager().getGameConnection()
                            .setReceiverHandler(s_HandlerPrepareGame, 0);
                    break;
                default:
                    activity.cannotConnectToDeviceDialog();
                    break;
            }
        }
    }

    /**
     * <p> Handler to prepare game by negotiating it with opponent. </p>
     */
    public static class PrepareGameHandler extends Handler {
        /**
         * {@inheritDoc}
         */
        @Override
        public void handleMessage(final Message msg) {
            BluetoothGameActivity activity = s_ActivityRef != null ? s_ActivityRef.get() : null;
            if (activity == null) {
                Log.e("HandlerPrepareGame", "HandlerPrepareGame::handleMessage -> activity is null");
                return;
            }
            // msg.obj is taken to be the raw bytes of one message, decoded with the platform
            // default charset.
            byte[] readBuf = (byte[]) msg.obj;
            String sMessage = new String(readBuf);
            // Lines without the "<PG> " prefix are ignored.
            if (sMessage.startsWith("<PG> ")) {
                // None of these prefixes is a prefix of another, so the order of the checks does
                // not matter. For example, "<PG> PROPOSEGAME RANDOM_YOUBEGIN 0 Bob" gives
                // bYouBegin true, random true and the text " 0 Bob".
                if (sMessage.startsWith("<PG> PROPOSEGAME YOUBEGIN")) {
                    activity.receivedGameOfferDialog(true, false, sMessage.replaceFirst("<PG> PROPOSEGAME YOUBEGIN", ""));
                } else if (sMessage.startsWith("<PG> PROPOSEGAME YOUDONOTBEGIN")) {
                    activity.receivedGameOfferDialog(false, false, sMessage.replaceFirst("<PG> PROPOSEGAME YOUDONOTBEGIN", ""));
                } else if (sMessage.startsWith("<PG> PROPOSEGAME RANDOM_YOUBEGIN")) {
                    activity.receivedGameOfferDialog(true, true, sMessage.replaceFirst("<PG> PROPOSEGAME RANDOM_YOUBEGIN", ""));
                } else if (sMessage.startsWith("<PG> PROPOSEGAME RANDOM_YOUDONOTBEGIN")) {
                    activity.receivedGameOfferDialog(false, true, sMessage
                            .replaceFirst("<PG> PROPOSEGAME RANDOM_YOUDONOTBEGIN", ""));
                } else if (sMessage.startsWith("<PG> ACCEPTGAME")) {
                    if (activity.m_createGameDialog != null) {
                        activity.m_createGameDialog.dismiss();
                        activity.m_createGameDialog = null;
                    }
                    // The peer accepted this device's proposal: incoming links are no longer
                    // accepted, and the game starts with the name the peer sent after ACCEPTGAME.
                    activity.ConnectionManager().disableServer();
                    activity.startNewGame(sMessage.replaceFirst("<PG> ACCEPTGAME", "").trim());
                } else if (sMessage.startsWith("<PG> REFUSEGAME")) {
                    if (activity.m_createGameDialog != null) {
                        activity.m_createGameDialog.dismiss();
                        activity.m_createGameDialog = null;
                    }
                    // The peer refused: the link is dropped and the server reopened so that other
                    // devices can connect.
                    activity.opponentRefuseGameDialog();
                    activity.ConnectionManager().cancelGameConnection(); // close bluetooth socket
                    activity.ConnectionManager().enableServer(); // reopen for incoming connections
                }
            }
            super.handleMessage(msg);
        }
    }

    public UUID getBTUUID() {
        // UUID.fromString throws IllegalArgumentException when the subclass string is not a valid
        // UUID.
        return UUID.fromString(getStringBTUUID());
    }

    private void dialogCannotEnableBlueTooth() {
        // Shown when the user declines the discoverable prompt. It cannot be cancelled, and its OK
        // button closes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(getString(ResourceIds.problemCannotEnableBlueTooth));
        builder.setPositiveButton(ResourceIds.ok, new OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        }).show();
    }

    @SuppressLint("InlinedApi")
    private synchronized void registerUnregisterReceiver(final boolean register) {
        if (m_Receiver == null) {
            return;
        }
        if (register && !m_bRegisteredReceiver) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_UUID);
            filter.addAction("android.bleutooth.device.action.UUID");
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            this.registerReceiver(m_Receiver, filter);
            m_bRegisteredReceiver = true;
        }
        if (!register) {
            m_bRegisteredReceiver = false;
            try {
                this.unregisterReceiver(m_Receiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_ENABLE_BT carries the reply to the discoverable prompt. When that prompt is
        // granted, the result code is the duration rather than RESULT_OK, so any result other than
        // cancel counts as success.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_CANCELED) {
                dialogCannotEnableBlueTooth();
            } else {
                discoverDevices();
                ConnectionManager().enableServer();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState, final int idLayout, final AppCommon theCommon) {
        super.onCreate(savedInstanceState, idLayout, theCommon);
        // The reference and handlers are reset on each creation, so messages reach the newest
        // activity.
        s_ActivityRef = new WeakReference<>(this);
        s_HandlerPrepareGame = new PrepareGameHandler();
        s_HandlerConnected = new ConnectedHandler();

        // The subclass layout must contain the device list and the username field, because both
        // are used without null checks.
        m_lvDevices = (ListView) findViewById(resDevicesListView());
        m_lvDevices.setOnItemClickListener(deviceClickListener);
        EditText usernameEditText = (EditText) findViewById(resUsernameEditText());
        // Every edit, including the setText in getMyUsername, is saved as the local username.
        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                common().preferences(BluetoothGameActivity.this).setUsernameLocal(s.toString());
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that the receiver does not outlive the activity.
        registerUnregisterReceiver(false);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on its first down event and acted on in onKeyUp; key repeats while held
        // fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getRepeatCount() == 0) {
                m_bBackKeyPressed = true;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && m_bBackKeyPressed) {
            m_bBackKeyPressed = false;
            // The static field is cleared before destroy, so later ConnectionManager calls build a
            // new manager instead of reusing the destroyed one. Errors from destroy are ignored so
            // the activity still finishes.
            try {
                if (s_BTConnectionManager != null) {
                    BluetoothGameManager manager = s_BTConnectionManager;
                    s_BTConnectionManager = null;
                    manager.destroy();
                }
            } catch (Exception e) {
            }
            this.finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        // Discovery results and incoming links are not handled while paused; onResume restores
        // both.
        registerUnregisterReceiver(false);
        ConnectionManager().disableServer();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_onCreateAfterBluetoothPermissionIsGranted) {
            // Only the first BLUETOOTH or BLUETOOTH_ADMIN entry decides, and location is never
            // checked. Because onStart lists BLUETOOTH first, its result either continues setup or
            // finishes the activity.
            for (int i = 0; i < Math.min(permissions.length, grantResults.length); i++) {
                if (permissions[i].equals(Manifest.permission.BLUETOOTH)
                        || permissions[i].equals(Manifest.permission.BLUETOOTH_ADMIN)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        executeAfterBluetoothPermissionIsGranted();
                    } else {
                        finish();
                    }
                    return;
                }
            }
        } else if (requestCode == REQUEST_PERMISSION_executeDiscoverDevices) {
            // Discovery starts even when the permissions were refused.
            discoverDevicesInternal();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the username field, generating a name if none is stored.
        getMyUsername();
        try {
            // A missing adapter, or one that throws, closes the activity.
            if (getBluetoothAdapter() == null) {
                cannotEnableBluetooth();
                return;
            }
        } catch (Exception e) {
            cannotEnableBluetooth();
            return;
        }
        TextView tvAddress = (TextView) findViewById(resDeviceIdTextView());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tvAddress.setText(StringUtils.newBuilder(" ").append(getBluetoothAdapter().getName()).append(" (")
                    .append(getBluetoothAdapter().getAddress()).append(")").toString());
        } else { // bluetooth address returned by Build.VERSION_CODES.M and newer is fake
            tvAddress.setText(StringUtils.newBuilder(" ").append(getBluetoothAdapter().getName()).toString());
        }
        // The server is reopened only while the device is discoverable and has no game link, so an
        // existing link is left alone.
        if ((getBluetoothAdapter().getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
                && (ConnectionManager().getGameConnection() == null)) {
            ConnectionManager().enableServer();
        }
        // Has an effect only after executeAfterBluetoothPermissionIsGranted has built the
        // receiver.
        registerUnregisterReceiver(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The permission check runs on every start; when all permissions are already held, setup
        // runs at once through onRequestPermissionsResult.
        executeIfPermission(
                new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_onCreateAfterBluetoothPermissionIsGranted,
                rationalePermissionsBT);
    }

    @Override
    public void onStop() {
        // Stops any scan while the activity is hidden and shows the refresh button again; failures
        // are ignored.
        try {
            if (getBluetoothAdapter() != null) {
                getBluetoothAdapter().cancelDiscovery();
            }
            this.enableRefreshButton(true);
        } catch (Exception e1) {
        }
        super.onStop();
    }

    public abstract void SetRulesVariant(int eRuleSet);

    /**
     * Text appended to the offer dialog when the offered rule variant differs from ruleVariant();
     * empty by default.
     */
    public String differentRuleVariant(int receivedRuleID) {
        return "";
    }

    /**
     * Returns the stored name, or a generated one when it is null or empty. Writing it into the
     * field also stores it through the TextWatcher set in onCreate.
     */
    public String getMyUsername() {
        String username = common().preferences(this).getUsernameLocal();
        if (username == null || username.length() == 0) {
            username = common().preferences(this).generateRandomUsername();
        }
        ((EditText) findViewById(resUsernameEditText())).setText(username);
        return username;
    }

    public abstract String getStringBTUUID();

    public abstract boolean isSupportedRuleVariant(int ruleVariant);

    /**
     * An id of 0 or less means the layout has no such view; the same holds for the refresh button
     * and progress bar ids, and callers check for it.
     */
    public abstract int resConnectingGroupLayout();

    public abstract int resDeviceIdTextView();

    public abstract int resDevicesListView();

    public abstract int resDialogCreateBTGame();

    public abstract int resRefreshDevicesButton();

    public abstract int resRefreshingDevicesProgressBar();

    public abstract int resStartOppRadio();

    public abstract int resStartRandRadio();

    public abstract int resStartYouRadio();

    public abstract int resUsernameEditText();

    /**
     * The rule variant this side proposes and compares received offers against; 0 by default.
     */
    public int ruleVariant() {
        return 0;
    }

    /**
     * Player 1 is whoever begins. With m_bYouBegin true and opponent "Bob", sNamePlayer1 is this
     * user and sNamePlayer2 is "Bob". randomBegin is false because a random start has already been
     * resolved into m_bYouBegin.
     */
    public void startNewGame(final String opponentName) {
        Bundle extras = new Bundle();

        String myUsername = getMyUsername();
        String opponentUsername = "Opponent";
        try {
            // A null or blank opponent name keeps the "Opponent" default.
            if (opponentName != null && opponentName.trim().length() > 0)
                opponentUsername = opponentName;
        } catch (Exception e) {
        }

        extras.putInt("eGameMode", GameMode.bluetooth.ID());
        extras.putBoolean("bHumanBegin", m_bYouBegin);
        extras.putBoolean("randomBegin", false);
        extras.putString("sNamePlayer1", m_bYouBegin ? myUsername : opponentUsername);
        extras.putString("sNamePlayer2", m_bYouBegin ? opponentUsername : myUsername);
        Intent intent = new Intent(BluetoothGameActivity.this, common().m_ActivityGame);
        intent.putExtras(extras);
        startActivity(intent);
        try {
            // The server is closed after launching so that no new link replaces the one the game
            // uses; errors are ignored.
            ConnectionManager().disableServer();
        } catch (Exception e) {
        }
    }

    private void cannotEnableBluetooth() {
        this.finish();
    }

    private OnItemClickListener deviceClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> a, final View view, final int position, final long id) {
            // Ignores a click on a position the list no longer holds.
            if (position < m_lWrappedDevices.size()) {
                BluetoothDeviceInfo wrDevice = m_lWrappedDevices.get(position);
                BluetoothDevice dev = wrDevice.device;
                if (dev != null) {
                    createGameDialog(dev);
                }
            }
        }
    };

    /**
     * The button and progress bar are shown in turn: enabled shows the button and hides the bar.
     * The click listener is set again on each call.
     */
    public void enableRefreshButton(final boolean bEnable) {
        try {
            if (resRefreshDevicesButton() > 0) {
                Button btn = (Button) findViewById(resRefreshDevicesButton());
                if (btn != null) {
                    btn.setVisibility(bEnable ? View.VISIBLE : View.INVISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshDevices(v);
                        }
                    });
                }
            }
            if (resRefreshingDevicesProgressBar() > 0) {
                ProgressBar p = (ProgressBar) findViewById(resRefreshingDevicesProgressBar());
                p.setVisibility(bEnable ? View.INVISIBLE : View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), Arrays.toString(e.getStackTrace()));
            traceException(e, false);
        }
    }

    public synchronized void refreshDevices(View view) {
        // When the device is not discoverable, the system is asked to make it discoverable for 300
        // seconds, and onActivityResult then starts discovery and the server. Otherwise both start
        // now.
        if (getBluetoothAdapter() != null && getBluetoothAdapter().getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            this.startActivityForResult(discoverableIntent, REQUEST_ENABLE_BT);
        } else {
            ConnectionManager().enableServer();
            discoverDevices();
        }
    }

    public void cannotConnectToDeviceDialog() {
        // Closes the create-game dialog first. The OK button drops the failed link and reopens the
        // server; errors clear the dialog reference and are traced.
        try {
            if (m_createGameDialog != null) {
                m_createGameDialog.dismiss();
                m_createGameDialog = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(ResourceIds.cannotCommunicateToDevice)
                    .setMessage(ResourceIds.cannotCommunicateToDeviceMsg).setCancelable(false);
            builder.setPositiveButton(ResourceIds.ok, new OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ConnectionManager().cancelGameConnection();
                    ConnectionManager().enableServer();
                }
            });
            AlertDialog ad = builder.create();
            ad.show();
        } catch (Exception e) {
            m_createGameDialog = null;
            traceException(e, false);
        }
    }

    /**
     * The manager of the link this activity made, for the game activity that plays over it.
     */
    public static BluetoothGameManager getConnectionManager() {
        return s_BTConnectionManager;
    }

    public BluetoothGameManager ConnectionManager() {
        // Builds the single static manager lazily with the handler set in onCreate, so the first
        // call must come after onCreate.
        if (s_BTConnectionManager == null) {
            s_BTConnectionManager = new BluetoothGameManager(getPackageName(), getStringBTUUID(), getBluetoothAdapter(), s_HandlerConnected);
        }
        return s_BTConnectionManager;
    }

    public void createGameDialog(final BluetoothDevice device) {
        // The offer button freezes the radios, saves the start choice and connects. The proposal
        // itself goes out later from ConnectedHandler, once msg.what 1 arrives.
        getMyUsername();

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(ResourceIds.create_game);
        View view = LayoutInflater.from(this).inflate(resDialogCreateBTGame(), null);

        final RadioButton youRadio = (RadioButton) view.findViewById(resStartYouRadio());
        final RadioButton oppRadio = (RadioButton) view.findViewById(resStartOppRadio());
        final RadioButton randRadio = (RadioButton) view.findViewById(resStartRandRadio());

        prepareCreateView(view);

        builder.setView(view);
        builder.setPositiveButton(ResourceIds.offerGame, new OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                youRadio.setClickable(false);
                oppRadio.setClickable(false);
                // The random radio is optional in the layout.
                if (randRadio != null)
                    randRadio.setClickable(false);
                m_bRandomStart = false;
                if (youRadio.isChecked())
                    m_bYouBegin = true;
                else if (oppRadio.isChecked())
                    m_bYouBegin = false;
                else {
                    // When neither fixed choice is checked, a coin flip decides, and
                    // m_bRandomStart tells the peer that it was random.
                    m_bYouBegin = new Random().nextBoolean();
                    m_bRandomStart = true;
                }
                // start connection
                ConnectionManager().connect(device);
                if (resConnectingGroupLayout() > 0) {
                    // Shows the connecting group inside the dialog view while the link is being
                    // made.
                    LinearLayout lay = (LinearLayout) view.findViewById(resConnectingGroupLayout());
                    lay.setVisibility(View.VISIBLE);
                }
            }
        });
        // Kept so the handlers can dismiss it when the peer answers or the link fails.
        m_createGameDialog = builder.create();
        m_createGameDialog.show();
    }

    public void discoverDevices() {
        // Skipped while a scan is running; otherwise discovery passes through the permission check
        // and ends in discoverDevicesInternal.
        if (!getBluetoothAdapter().isDiscovering()) {
            executeIfPermission(new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_executeDiscoverDevices, rationalePermissionsBT);
        }
    }

    public void discoverDevicesInternal() {
        // The list is emptied and the adapter notified before scanning, so stale devices
        // disappear; the receiver then adds the devices it finds.
        m_lWrappedDevices.clear();
        refreshDevicesList(null);
        registerUnregisterReceiver(true);
        if (getBluetoothAdapter() != null) {
            getBluetoothAdapter().startDiscovery();
        }
    }

    public void executeAfterBluetoothPermissionIsGranted() {
        // Opens the server, builds the discovery receiver around the shared device list with
        // callbacks into this activity, and then starts the first scan.
        try {
            if (this.getBluetoothAdapter() == null) {
                cannotEnableBluetooth();
                return;
            }
        } catch (Exception e1) {
            cannotEnableBluetooth();
            return;
        }
        ConnectionManager().enableServer();
        m_Receiver = new BluetoothDiscoveryReceiver(getBTUUID(), m_lWrappedDevices, new BluetoothDiscoveryReceiver.DiscoveryCallback() {

            @Override
            public void enableRefreshButton(boolean param) {
                BluetoothGameActivity.this.enableRefreshButton(param);
            }

            @Override
            public void refreshDevicesList() {
                BluetoothGameActivity.this.refreshDevicesList(null);
            }
        });
        this.enableRefreshButton(true);
        discoverDevicesInternal();
    }

    public void executeIfPermission(String permissions[], final int requestCode, final String rationale) {
        // Below Android M, permissions are granted at install, so the callback is called directly
        // with every result set to granted. The same happens on M and newer when all permissions
        // are already held; otherwise the runtime request path runs.
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; hasPermission && i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this,
                        permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }
            }
        }
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || hasPermission) {
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            executeIfPermissionAndroidM(permissions, requestCode, rationale);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void executeIfPermissionAndroidM(String permissions[], final int requestCode, final String rationale) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        boolean bShowRationale = false;
        // If even one permission needs a rationale, the dialog is shown, and its button then
        // requests all of the permissions.
        for (int i = 0; !bShowRationale && i < permissions.length; i++) {
            if (shouldShowRequestPermissionRationale(permissions[i])) {
                bShowRationale = true;
            }
        }
        if (bShowRationale) {
            runOnUiThread(new PermissionRationaleRunnable(this, rationale, permissions, requestCode));
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    public void prepareCreateView(View view) {
    }

    public synchronized void refreshDevicesList(final View v) {
        // The first call creates the adapter over m_lWrappedDevices; later calls only notify it of
        // changes. Each call also refreshes the username field.
        this.getMyUsername();
        if (m_devicesAdapter == null) {
            m_devicesAdapter = new DeviceListAdapter(this, m_lWrappedDevices);
            m_lvDevices.setAdapter(m_devicesAdapter);
        } else
            ((DeviceListAdapter) m_lvDevices.getAdapter()).notifyDataSetChanged();
    }

    public void opponentRefuseGameDialog() {
        // The OK button cancels the dialog, so the cancel listener handles OK and Back alike,
        // dropping the link and reopening the server.
        try {
            if (m_createGameDialog != null) {
                m_createGameDialog.dismiss();
                m_createGameDialog = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(ResourceIds.opponentRefuseGame)
                    .setMessage(ResourceIds.opponentRefuseGameMsg);
            builder.setPositiveButton(ResourceIds.ok, new OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (dialog != null) {
                        dialog.cancel();
                    }
                }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ConnectionManager().cancelGameConnection(); // close bluetooth socket
                    ConnectionManager().enableServer(); // reopen for incoming connections
                }
            });
            AlertDialog ad = builder.create();
            ad.show();
        } catch (Exception e) {
            m_createGameDialog = null;
            traceException(e, false);
        }
    }

    public void receivedGameOfferDialog(boolean bYouBegin, boolean bRandomStart, final String opponentName) {
        // opponentName is the text after the proposal prefix, e.g. " 2 Alice", which gives rule
        // set 2 and name "Alice". With a single word, or a first word that is not a number, the
        // rule set stays 0 and the whole text is the name; an empty name becomes "Opponent".
        String opponentDescription = opponentName.trim();
        // expected format: "<rule variant> <opponent username>"
        String[] words = opponentName.trim().split(" ",
                2);
        int ruleSet = 0;
        if (words.length > 1) {
            try {
                ruleSet = Integer.parseInt(words[0]);
                opponentDescription = words[1];
            } catch (Exception e) {
                traceException(e, false);
            }
        }
        if (opponentDescription == null || opponentDescription.length() == 0) {
            opponentDescription = "Opponent";
        }
        m_bYouBegin = bYouBegin;
        m_bRandomStart = bRandomStart;
        // Acknowledges the proposal before any decision is made.
        ConnectionManager().getGameConnection().sendMessage("<PG> RECEIVED GAME PROPOSAL");
        // Unsupported variants are refused at once without asking the user, who is only told
        // afterwards.
        if (!isSupportedRuleVariant(ruleSet)) {
            // refuse game if rule set isn't supported
            ConnectionManager().getGameConnection().sendMessage("<PG> REFUSEGAME");
            ConnectionManager().cancelGameConnection(); // close bluetooth socket
            ConnectionManager().enableServer(); // reopen for incoming connections
            try {
                String unexistentVariantMessage = String.format(getResources().getString(ResourceIds.warnUnexistentVariant));
                new AlertDialog.Builder(this)
                        .setTitle(ResourceIds.offeredGame)
                        .setMessage(unexistentVariantMessage)
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } catch (Throwable e) {
                Log.e("receivedGameOfferDialog", "Error creating dialog showing unsupported variant message");
            }
            return;
        }
        final int offeredRuleSet = ruleSet;
        final String opponentUsername = opponentDescription;
        // Yes accepts with this user's name, applies the offered rules and starts the game. No
        // refuses, drops the link and reopens the server.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ConnectionManager().getGameConnection().sendMessage("<PG> ACCEPTGAME " + getMyUsername());
                        SetRulesVariant(offeredRuleSet);
                        startNewGame(opponentUsername);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        ConnectionManager().getGameConnection().sendMessage("<PG> REFUSEGAME");
                        ConnectionManager().cancelGameConnection(); // close bluetooth socket
                        ConnectionManager().enableServer(); // reopen for incoming connections
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                }
            }
        };

        // The remote device's name and address describe the offer; a null name is left out.
        BluetoothDevice remoteDevice = (BluetoothDevice) ConnectionManager().getGameConnection().getRemoteDevice();
        String opponentNameNE = remoteDevice.getName() != null ? remoteDevice.getName().trim() : "";
        String opponentAddressNE = remoteDevice.getAddress().trim();
        String deviceDescr = opponentNameNE.concat(" ").concat(opponentAddressNE).trim();

        String deviceOfferGamePhrase = String.format(getString(ResourceIds.deviceOfferGame), opponentDescription,
                deviceDescr);

        String offeredGame = StringUtils.concat(getString(ResourceIds.offeredGame), "\n");
        // For a random start the text says only that; otherwise it says who begins from this
        // user's side.
        deviceOfferGamePhrase += m_bRandomStart ? StringUtils.newBuilder(offeredGame)
                .append(getString(ResourceIds.randomStart)).toString() : m_bYouBegin ?
                getString(ResourceIds.youStart) : getString(ResourceIds.opponentStart);
        // The differentRuleVariant text goes after a line break, and the whole message is parsed
        // as HTML.
        if (ruleSet != ruleVariant())
            deviceOfferGamePhrase = StringUtils.newBuilder(StringUtils.concat(deviceOfferGamePhrase, "\n<br/>"))
                    .append(differentRuleVariant(ruleSet)).toString();
        new AlertDialog.Builder(this).setTitle(ResourceIds.offeredGame)
                .setMessage(Html.fromHtml(deviceOfferGamePhrase)).setPositiveButton(ResourceIds.yes, listener)
                .setNegativeButton(ResourceIds.no, listener).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        // Dismissing the offer with Back counts as a refusal.
                        ConnectionManager().getGameConnection().sendMessage("<PG> REFUSEGAME");
                        ConnectionManager().cancelGameConnection(); // close bluetooth socket
                        ConnectionManager().enableServer(); // reopen for incoming connections
                        dialog.dismiss();
                    }
                }).show();
    }
}
