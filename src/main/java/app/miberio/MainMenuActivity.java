/*
 * Launches the game's mode screens from main menu buttons, using the activity classes held in the
 * AppCommon returned by common(). Each launcher builds an Intent for one of those classes and
 * passes the mode as a GameMode ordinal under GAME_MODE. For two players and analysis, when no
 * dedicated activity class is set, the game activity is started directly with the mode in its
 * extras. The base onCreate sets common(), so it must run before any button handler.
 */
package app.miberio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.bar.GameMode;

/**
 * Common methods for main menu activity
 */
public abstract class MainMenuActivity extends BaseGameActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState, final int nLayoutId, final AppCommon theCommon) {
        super.onCreate(savedInstanceState, nLayoutId, theCommon);
    }

    /**
     * Create activity and hide the bluetooth button
     * when there is no bluetooth adapter
     */
    public void onCreate(final Bundle savedInstanceState, final int nLayoutId, final AppCommon theCommon, final int btnBluetoothId) {
        // The base onCreate sets the content view only when nLayoutId is positive, so the button
        // lookup below depends on that layout being in place.
        super.onCreate(savedInstanceState, nLayoutId, theCommon);
        // A btnBluetoothId of 0 or less skips the check; getBluetoothAdapter returns null when the
        // service lookup throws or no adapter is available, and only then is the button hidden
        // with GONE.
        if (btnBluetoothId > 0 && getBluetoothAdapter() == null) {
            Button btnBluetooth = (Button) findViewById(btnBluetoothId);
            btnBluetooth.setVisibility(View.GONE);
        }
    }

    public void startActivity_1PlayerMode(final View v) {
        if (common().m_Activity1Player == null) {
            traceException(new Exception("m_Activity1Player is null"), true);
        }
        final Intent intent = new Intent(this, common().m_Activity1Player);
        startActivity(intent);
    }

    public void startActivity_2PlayersMode(final View v) {
        final Intent intent;
        // A registered two-player activity is started without extras; otherwise the game activity
        // opens directly in twoPlayers mode with HUMAN_BEGIN set to true.
        if (common().m_Activity2Players != null) {
            intent = new Intent(this, common().m_Activity2Players);
        } else {
            if (common().m_ActivityGame == null) {
                traceException(new Exception("m_ActivityGame is null"), true);
            }
            final Bundle extras = new Bundle();
            extras.putInt(GAME_MODE, GameMode.twoPlayers.ordinal());
            extras.putBoolean(HUMAN_BEGIN, true);
            intent = new Intent(this, common().m_ActivityGame);
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Unlike the two-player and analysis launchers, there is no fallback to the game activity
     * here; the Bluetooth activity gets the bluetooth mode ordinal.
     */
    public void startActivity_2PlayersModeBT(final View v) {
        if (common().m_Activity2PlayersBT == null) {
            traceException(new Exception("m_Activity2PlayersBT is null"), true);
        }
        final Bundle extras = new Bundle();
        extras.putInt(GAME_MODE, GameMode.bluetooth.ordinal());
        final Intent intent = new Intent(this, common().m_Activity2PlayersBT);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void startActivity_2PlayersOnline(final View v) {
        if (common().m_Activity2PlayersOnline == null) {
            traceException(new Exception("m_Activity2PlayersOnline is null"), true);
        }
        final Bundle extras = new Bundle();
        extras.putInt(GAME_MODE, GameMode.online.ordinal());
        final Intent intent = new Intent(this, common().m_Activity2PlayersOnline);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void startActivity_analyze(final View v) {
        final Intent intent;
        // Mirrors the two-player launcher: a dedicated analysis activity gets no extras, while the
        // fallback game activity gets the analysis mode and no HUMAN_BEGIN.
        if (common().m_ActivityAnalyze != null) {
            intent = new Intent(this, common().m_ActivityAnalyze);
        } else {
            if (common().m_ActivityGame == null) {
                traceException(new Exception("m_ActivityGame is null"), true);
            }
            final Bundle extras = new Bundle();
            extras.putInt(GAME_MODE, GameMode.analysis.ordinal());
            intent = new Intent(this, common().m_ActivityGame);
            intent.putExtras(extras);
        }
        startActivity(intent);
    }


}
