/*
 * Drives the Bluetooth setup screen and the game screen under Robolectric against a second
 * BluetoothGameManager at the far end of the link. link starts that manager's server, accepts a
 * shadow socket on it and pumps bytes both ways between that socket and the app's socket. received
 * collects the lines the far side gets, and send writes through the far side's game connection.
 * until advances the main looper and wakes the pumps, so every wait for the other side goes
 * through it. Dialogs are read with ShadowDialog.getLatestDialog, so each new dialog is detected
 * by comparing it with the one shown before.
 */
package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.checkers.BoardView;
import app.checkers.CheckersMove;
import app.checkers.CheckersPreferences;
import app.checkers.BluetoothGameController;
import app.checkers.RuleVariant;
import app.common.Point2;
import app.common.PointF2;
import app.miberio.BluetoothGameActivity;
import app.res.DrawableResources;
import dorvebex.games.turnBasedGames.checkers.CheckersActivity2P_BT;
import dorvebex.games.turnBasedGames.checkers.CheckersActivityGame;
import dorvebex.games.turnBasedGames.checkers.CheckersActivityMain;
import dorvebex.games.turnBasedGames.checkers.GameTest;
import dorvebex.games.turnBasedGames.checkers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Two players over Bluetooth (jobs B1-B3). Robolectric's Bluetooth shadows are the radio; the other
 * device is the app's own BluetoothGameManager on the far end of the link, whose side of the
 * protocol the test sends and whose received lines it reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.AnimationClock.class)
public class BluetoothGameTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothAdapter adapter;
    private BluetoothDevice friend;
    /** The other device's link and the lines it has received. */
    private BluetoothGameManager peer;
    private List<String> received;
    /**
     * Holds the source of every pipe so that until can notify them. The list grows with each link
     * and is never cleared within a test, so pumps from earlier links are woken too.
     */
    private final List<InputStream> sinks = new ArrayList<>();

    @Before
    public void radio() {
        // The field is static, so without this a manager from an earlier test could be reused.
        BluetoothGameActivity.s_BTConnectionManager = null; // as in a new process of the app
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The setup screen shows this name after a leading space, and link gives the far side's
        // connecting device the same name.
        adapter.setName("Table phone");
        // friend lists the game's service UUID, taken from the app's own string resource; this is
        // what earns it the tick on the setup screen.
        friend = device("00:11:22:33:44:55", "Friend", app.getString(R.string.bluetooth_checkers_uuid));
    }

    @Test
    public void setupScreenAsksPermissionShowsNamesAndTicksTheDevicesOfferingTheGame() {
        // Asking for a rationale on BLUETOOTH makes the screen show its explanation dialog before
        // any permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH, true);
        CheckersActivity2P_BT bt = btScreen(false);
        // The dialog's neutral button leads to the permission request that is read next.
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEUTRAL);
        ShadowActivity.PermissionsRequest asked = shadowOf(bt).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // new int[3] is all zeros, and 0 is PERMISSION_GRANTED, so all three permissions count as
        // granted.
        bt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]); // the system: all granted
        assertEquals(" Table phone", ((TextView) bt.findViewById(R.id.deviceID)).getText().toString());
        assertFalse(((EditText) bt.findViewById(R.id.etUsername)).getText().toString().isEmpty());
        // Once permissions are granted, the screen starts discovery.
        assertTrue(adapter.isDiscovering());

        BluetoothDevice other = device("66:77:88:99:AA:BB", "Other");
        radio(bt, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, friend));
        radio(bt, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        adapter.cancelDiscovery();
        radio(bt, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // After discovery finishes, other, which does not list the game's UUID, has its UUIDs
        // fetched over SDP exactly once.
        assertEquals(1, shadowOf(other).getFetchUuidsWithSdpCount());
        // The UUID broadcast for other still carries no game UUID, so its row keeps the question
        // mark.
        radio(bt, new Intent(BluetoothDevice.ACTION_UUID).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        ListView list = bt.findViewById(R.id.lvDevices);
        assertEquals(2, list.getCount());
        // Rows follow discovery order, each showing the name, a newline and the address in
        // brackets.
        assertRow(list, 0, "Friend\n(00:11:22:33:44:55)", DrawableResources.tick_ok_sign);
        assertRow(list, 1, "Other\n(66:77:88:99:AA:BB)", DrawableResources.questionmark);

        bt.findViewById(R.id.btnRefreshDevices).performClick();
        // Refresh first asks the system to make this device discoverable.
        ShadowActivity.IntentForResult discoverable = shadowOf(bt).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.intent.getAction());
        // For a discoverable request the result code is the granted duration in seconds; on this
        // result the list empties and discovery starts again.
        shadowOf(bt).receiveResult(discoverable.intent, 300, null);
        assertEquals(0, list.getCount());
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void offersGoToTheOtherDeviceAndComeFromItRefusedOrAccepted() {
        CheckersActivity2P_BT bt = btScreen(true);
        ((EditText) bt.findViewById(R.id.etUsername)).setText("Ann");
        // Choosing that the opponent starts sends YOUBEGIN, which is worded from the receiver's
        // side.
        Dialog offer = offer(bt, R.id.radio_start_opponent, RuleVariant.brazilian);
        // The offer line is the code, the rule ID (3 for brazilian) and the username, separated by
        // spaces.
        assertEquals(BluetoothGameManager.PG_PROPOSEGAME_YOUBEGIN + " " + RuleVariant.brazilian.ID() + " Ann", received.get(0));
        send(BluetoothGameManager.PG_REFUSEGAME);
        // The refusal arrives over the link, so the wait runs until a new dialog replaces the
        // offer.
        until(() -> ShadowDialog.getLatestDialog() != offer);
        assertFalse(offer.isShowing());
        assertEquals(bt.getString(R.string.opponentRefuseGameMsg), text(ShadowDialog.getLatestDialog()));

        // A second link, this time with friend connecting to the app's listening server; received
        // starts empty again.
        link(listening());
        // Rule ID 99 matches no RuleVariant.
        send(BluetoothGameManager.PG_PROPOSEGAME_YOUBEGIN + " 99 Bob");
        until(() -> received.size() >= 2);
        // The app first acknowledges the proposal and then refuses the unknown rule.
        assertEquals(Arrays.asList(BluetoothGameManager.PG_RECEIVED_GAME_PROPOSAL, BluetoothGameManager.PG_REFUSEGAME), received.subList(0, 2));

        link(listening());
        Dialog refused = ShadowDialog.getLatestDialog();
        // The name after the rule ID may contain spaces and still arrives whole.
        send(BluetoothGameManager.PG_PROPOSEGAME_YOUDONOTBEGIN + " " + RuleVariant.czech.ID() + " Bob Smith");
        until(() -> ShadowDialog.getLatestDialog() != refused);
        // The offer dialog opens with the proposer's name, followed by the device name and address
        // in brackets.
        assertTrue(text(ShadowDialog.getLatestDialog()).startsWith("Bob Smith (Friend 00:11:22:33:44:55)"));
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        until(() -> received.size() >= 2);
        assertEquals(BluetoothGameManager.PG_ACCEPTGAME + " Ann", received.get(1));
        // Accepting stores the offered rule as the current checkers rule.
        assertEquals(RuleVariant.czech, CheckersPreferences.instance(bt).checkersRule());
        Intent start = shadowOf(bt).getNextStartedActivity();
        // The proposer is player 1 and the player who accepts is player 2.
        assertEquals(Arrays.asList("Bob Smith", "Ann"), Arrays.asList(start.getStringExtra("sNamePlayer1"), start.getStringExtra("sNamePlayer2")));
        CheckersActivityGame game = game(start);
        assertTrue(game.m_gameView.controller() instanceof BluetoothGameController);
        // Bob proposed YOUDONOTBEGIN, so the app's side waits for his first move.
        assertFalse(game.m_gameView.isHumanTurn());
    }

    @Test
    public void anOfferLongerThanOneReadArrivesWhole() {
        CheckersActivity2P_BT bt = btScreen(true);
        link(listening());
        Dialog before = ShadowDialog.getLatestDialog();
        String name = "Bob" + " Smith".repeat(200); // the line crosses the 1024 bytes that one read takes
        // The 1203-character name (3 + 200 * 6) makes the line longer than one 1024-byte pump
        // read, so it reaches the app in at least two pieces.
        send(BluetoothGameManager.PG_PROPOSEGAME_YOUDONOTBEGIN + " " + RuleVariant.czech.ID() + " " + name);
        until(() -> ShadowDialog.getLatestDialog() != before);
        // The full name appearing in the dialog shows that the app joined the pieces into one
        // line.
        assertTrue(text(ShadowDialog.getLatestDialog()).startsWith(name + " (Friend 00:11:22:33:44:55)"));
    }

    @Test
    public void movesGoBothWaysDrawsAreRefusedAndAcceptedAndLeavingEndsTheGame() {
        CheckersActivityGame game = gameOfferedAndAccepted();
        BoardView board = (BoardView) game.m_gameView;
        // Copied through its text form, so the comparison below is by CheckersMove.equals against
        // a parsed line.
        CheckersMove mine = new CheckersMove(board.getMoveList().get(0).toString());
        for (Point2 square : mine.getCoordinates())
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Each square of the move is touched down and then up at its screen point, after
                // the board's rotation is applied.
                PointF2 p = board.rotateReal(board.getScreenCoordsBoardCase(square));
                board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) p.x, (float) p.y, 0));
            }
        until(() -> received.size() >= 2);
        // The text after CMD_PLAY_MOVE parses back to the same move.
        assertEquals(mine, new CheckersMove(received.get(1).substring(BluetoothGameManager.CMD_PLAY_MOVE.length()).trim()));
        // After the app's move the list holds the far side's moves, and the first of them is sent
        // back as the reply.
        CheckersMove reply = (CheckersMove) board.getMoveList().get(0);
        send(BluetoothGameManager.CMD_PLAY_MOVE + " " + reply);
        until(board::isHumanTurn);
        // The history holds the app's move and the reply.
        assertEquals(2, board.controller().m_boardHistory.size());

        Dialog before = ShadowDialog.getLatestDialog();
        send(BluetoothGameManager.CMD_PLAY_PROPOSE_DRAW);
        until(() -> ShadowDialog.getLatestDialog() != before);
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        until(() -> received.size() >= 3);
        assertEquals(BluetoothGameManager.CMD_PLAY_REFUSE_DRAW, received.get(2));
        game.findViewById(R.id.btnOfferDraw).performClick();
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        until(() -> received.size() >= 4);
        assertEquals(BluetoothGameManager.CMD_PLAY_PROPOSE_DRAW, received.get(3));
        Dialog offered = ShadowDialog.getLatestDialog();
        // When the far side accepts, the game ends with a draw dialog whose message ends in a
        // newline.
        send(BluetoothGameManager.CMD_PLAY_ACCEPT_DRAW);
        until(() -> ShadowDialog.getLatestDialog() != offered);
        assertEquals(game.getString(R.string.draw) + "\n", text(ShadowDialog.getLatestDialog()));

        Dialog drawn = ShadowDialog.getLatestDialog();
        // When the far side leaves, the leave message is shown; confirming it sends CMD_PLAY_LEAVE
        // back and closes the game screen.
        send(BluetoothGameManager.CMD_PLAY_LEAVE);
        until(() -> ShadowDialog.getLatestDialog() != drawn);
        assertEquals(game.getString(R.string.opponentLeaveMsg), text(ShadowDialog.getLatestDialog()));
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        until(() -> received.size() >= 5);
        assertEquals(BluetoothGameManager.CMD_PLAY_LEAVE, received.get(4));
        assertTrue(game.isFinishing());
    }

    @Test
    public void resigningTellsTheOtherDeviceAndALostLinkShowsItsDialog() {
        CheckersActivityGame game = gameOfferedAndAccepted();
        game.findViewById(R.id.btnResign).performClick();
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        until(() -> received.size() >= 2);
        assertEquals(BluetoothGameManager.CMD_PLAY_RESIGN, received.get(1));
        // The result dialog names Bob, the far player, as the winner.
        assertEquals(String.format(game.getString(R.string.endgamePlayerWinInformation), "Bob") + "\n",
                text(ShadowDialog.getLatestDialog()));

        Dialog resigned = ShadowDialog.getLatestDialog();
        // Dropping the far connection closes the link through the pipes; the app then shows its
        // connection error, and confirming it finishes the game screen.
        peer.cancelGameConnection();
        until(() -> ShadowDialog.getLatestDialog() != resigned);
        assertEquals(game.getString(R.string.connectionErrorMsg), text(ShadowDialog.getLatestDialog()));
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void theRationaleStaysUntilItsButtonAsksForThePermissions() { // B1
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH, true);
        CheckersActivity2P_BT bt = btScreen(false);
        Dialog rationale = ShadowDialog.getLatestDialog();
        // Back is ignored, so the rationale stays until its button is pressed.
        rationale.onBackPressed();
        assertTrue(rationale.isShowing());
        click(rationale, AlertDialog.BUTTON_NEUTRAL);
        // Only the button starts the request, using this activity's request code.
        assertEquals(BluetoothGameActivity.REQUEST_PERMISSION_onCreateAfterBluetoothPermissionIsGranted, shadowOf(bt).getLastRequestedPermission().requestCode);
    }

    @Test
    public void anOfferFromADeviceWithoutANameIsShown() { // B2
        CheckersActivity2P_BT bt = btScreen(true);
        // A device with no name connects straight to the app's listening server.
        link(shadowOf(BluetoothGameActivity.getConnectionManager().m_serverThread.serverSocket).deviceConnected(device("00:11:22:33:44:66", null)));
        Dialog before = ShadowDialog.getLatestDialog();
        send(BluetoothGameManager.PG_PROPOSEGAME_YOUBEGIN + " " + RuleVariant.english.ID() + " Bob");
        until(() -> ShadowDialog.getLatestDialog() != before);
        // With no device name, only the address appears in the brackets.
        assertTrue(text(ShadowDialog.getLatestDialog()).startsWith("Bob (00:11:22:33:44:66)"));
    }

    /** The app offers a game in which it begins; the other device accepts. */
    private CheckersActivityGame gameOfferedAndAccepted() {
        CheckersActivity2P_BT bt = btScreen(true);
        ((EditText) bt.findViewById(R.id.etUsername)).setText("Ann");
        // Choosing that this side starts sends YOUDONOTBEGIN to the other device.
        offer(bt, R.id.radio_start_you, RuleVariant.english);
        assertEquals(BluetoothGameManager.PG_PROPOSEGAME_YOUDONOTBEGIN + " " + RuleVariant.english.ID() + " Ann", received.get(0));
        send(BluetoothGameManager.PG_ACCEPTGAME + " Bob");
        // The game screen starts only after the acceptance has been read, so this waits for its
        // intent.
        until(() -> shadowOf(bt).peekNextStartedActivity() != null);
        Intent start = shadowOf(bt).getNextStartedActivity();
        assertEquals(Arrays.asList("Ann", "Bob"), Arrays.asList(start.getStringExtra("sNamePlayer1"), start.getStringExtra("sNamePlayer2")));
        CheckersActivityGame game = game(start);
        // The app's side begins, so it is the human's turn at once.
        assertTrue(game.m_gameView.isHumanTurn());
        return game;
    }

    /** From the main menu's Bluetooth button to the setup screen. */
    private CheckersActivity2P_BT btScreen(boolean granted) {
        // Granting all three permissions up front skips both the rationale and the request.
        if (granted)
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        CheckersActivityMain menu = Robolectric.buildActivity(CheckersActivityMain.class).setup().get();
        // The main menu's button is found by its visible label, and the intent it starts is used
        // to build the setup screen.
        byText(menu.getWindow().getDecorView(), "Bluetooth").performClick();
        return Robolectric.buildActivity(CheckersActivity2P_BT.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** The friend is found; a tap on it, who begins and the variant, then the offer; returns the offer dialog once the offer has arrived. */
    private Dialog offer(CheckersActivity2P_BT bt, int whoBegins, RuleVariant variant) {
        radio(bt, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, friend));
        ListView list = bt.findViewById(R.id.lvDevices);
        shadowOf(list).performItemClick(0);
        // The tap opens the offer dialog; its rule spinner is set by ordinal, so the spinner must
        // list the variants in declaration order.
        Dialog offer = ShadowDialog.getLatestDialog();
        ((Spinner) offer.findViewById(R.id.listRules)).setSelection(variant.ordinal());
        offer.findViewById(whoBegins).performClick();
        click(offer, AlertDialog.BUTTON_POSITIVE);
        // After the offer, the app connects as a client, and that client socket is the one linked
        // to the far side.
        link(BluetoothGameActivity.getConnectionManager().m_clientThread.socket);
        // Returns only once the far side has received the offer line.
        until(() -> received.size() >= 1);
        return offer;
    }

    private CheckersActivityGame game(Intent start) {
        // Both flows must start the game screen with eGameMode 3.
        assertEquals(3, start.getIntExtra("eGameMode", -1));
        return Robolectric.buildActivity(CheckersActivityGame.class, start).setup().get();
    }

    /** The socket on which the app's server accepts the friend. */
    private BluetoothSocket listening() {
        BluetoothGameManager manager = BluetoothGameActivity.getConnectionManager();
        assertTrue(manager.m_serverThread.running);
        // The shadow server socket yields a socket as if friend had connected.
        return shadowOf(manager.m_serverThread.serverSocket).deviceConnected(friend);
    }

    /** The other device: a BluetoothGameManager whose socket is piped to and from appSocket. */
    private void link(BluetoothSocket appSocket) {
        // received is replaced for every link, so line indices count from that link's first
        // message; inbox keeps the new list for the handler.
        List<String> inbox = received = new ArrayList<>();
        BluetoothGameManager far = peer = new BluetoothGameManager("peer", app.getString(R.string.bluetooth_checkers_uuid), adapter, null);
        // Once the far manager connects, it gets a receiver that turns each message's bytes into a
        // string with the default charset and adds it to inbox.
        far.m_handlerConnected = new Handler(Looper.getMainLooper(), m -> {
            far.getGameConnection().setReceiverHandler(new Handler(Looper.getMainLooper(), r -> inbox.add(new String((byte[]) r.obj))), 0);
            return true;
        });
        // The far manager starts listening, then accepts a socket from a device named like this
        // phone.
        far.enableServer();
        BluetoothSocket farSocket = shadowOf(far.m_serverThread.serverSocket).deviceConnected(device("AA:BB:CC:DD:EE:FF", "Table phone"));
        // Two pumps: what the app writes reaches the far side's input, and what the far side
        // writes reaches the app's input.
        pipe(shadowOf(appSocket).getOutputStreamSink(), shadowOf(farSocket).getInputStreamFeeder());
        pipe(shadowOf(farSocket).getOutputStreamSink(), shadowOf(appSocket).getInputStreamFeeder());
    }

    private void send(String line) {
        // The far game connection may not exist yet right after link, so sending waits for it.
        until(() -> peer.getGameConnection() != null);
        peer.getGameConnection().sendMessage(line);
    }

    /** The radio: what one socket writes reaches the other's input; an end closed closes the other. */
    private void pipe(InputStream from, OutputStream to) {
        sinks.add(from);
        Thread pump = new Thread(() -> {
            byte[] buffer = new byte[1024];
            // try-with-resources closes the destination when the source ends, which is how closing
            // one end closes the other.
            try (OutputStream out = to) {
                // Copies while read returns more than 0 and flushes after every write; -1 at end
                // of stream ends the loop.
                for (int n; (n = from.read(buffer)) > 0; out.flush()) out.write(buffer, 0, n);
            } catch (IOException e) {
                // the link is down
            }
        });
        // Daemon threads do not keep the JVM running after the tests finish.
        pump.setDaemon(true);
        pump.start();
    }

    private static BluetoothDevice device(String address, String name, String... uuids) {
        // With no uuids given the device lists none, as other does.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        ParcelUuid[] offered = new ParcelUuid[uuids.length];
        for (int i = 0; i < uuids.length; i++) offered[i] = ParcelUuid.fromString(uuids[i]);
        shadowOf(device).setUuids(offered);
        return device;
    }

    private static void radio(Context context, Intent broadcast) {
        // Idling the main looper delivers the broadcast to the activity's receivers before this
        // method returns.
        context.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, 50 ms of its clock a step, until done; at most 10 s. A pipe's reader
     * wakes on flush or after a second, and the app never flushes: the pumps are woken here.
     */
    private void until(BooleanSupplier done) {
        // The deadline is wall-clock time, while the looper's own clock advances 50 ms per step.
        for (long end = System.nanoTime() + 10_000_000_000L; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // notifyAll requires the stream's monitor, so each sink is locked first; otherwise
            // Java throws IllegalMonitorStateException.
            for (InputStream sink : sinks) synchronized (sink) { sink.notifyAll(); }
            // Gives the pump threads a chance to run before the next check.
            Thread.yield();
        }
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling runs whatever the click posted before the caller checks dialogs or received
        // lines.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void assertRow(ListView list, int position, String text, int icon) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(text, ((TextView) row.findViewById(R.id.tvDevice)).getText().toString());
        // Compares the resource that the row's icon was created from.
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.ivIsOk)).getDrawable()).getCreatedFromResId());
    }

    private static View byText(View view, String text) {
        // contentEquals accepts any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // Depth-first search: returns the first match found, or null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
