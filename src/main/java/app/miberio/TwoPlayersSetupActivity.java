/*
 * Sets up a local two-player game. onCreate wires the start and swap buttons and pre-fills the two
 * name fields from the stored P1 and P2 usernames. The swap button exchanges the texts of the two
 * fields, and startNewGame saves the final names back to preferences before starting the game
 * activity in twoPlayers mode. Subclasses supply the resource IDs: a button ID of 0 leaves that
 * button unwired, and names are only read or saved when resPlayersNames returns exactly two IDs.
 */
package app.miberio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.bar.GameMode;

/**
 * Options dialog when starting a new game for 2 players mode
 */
public abstract class TwoPlayersSetupActivity extends BaseGameActivity {
    /** Stop method tracing when paused */
    public static boolean s_bTraceLog = false;

    /** return array of IDs of player names */
    public abstract int[] resPlayersNames();
    /** return Start Game button Id */
    public abstract int resStartBtn();
    /** return Swap Players button Id */
    public abstract int resSwapBtn();

    /** Called when the activity is created */
    @Override
    public void onCreate(
            final Bundle savedInstanceState, final int nLayoutId, final AppCommon theCommon
            ) {
        super.onCreate(savedInstanceState, nLayoutId, theCommon);
        if (resStartBtn() != 0) {
            final Button startButton = (Button) findViewById(resStartBtn());
            if (startButton != null) {
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        startNewGame(v);
                    }
                });
            }
        }

        final int[] ids = resPlayersNames();
        if (ids != null && ids.length == 2) {
            final String[] playersNames = new String[2];
            playersNames[0] = common().preferences(this).getUsernameP1();
            playersNames[1] = common().preferences(this).getUsernameP2();
            for (int i = 0; i < ids.length; ++i) {
                // Empty or null stored names leave whatever text the layout already gives the
                // field.
                if (playersNames[i] != null && playersNames[i].length() > 0) {
                    final EditText tvPlayerName = (EditText) findViewById(ids[i]);
                    if (tvPlayerName != null) {
                        tvPlayerName.setText(playersNames[i]);
                    }
                }
            }
        }

        if (resSwapBtn() != 0) {
            final ImageButton swapButton = (ImageButton) findViewById(resSwapBtn());
            if (swapButton != null) {
                swapButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The IDs are fetched again at click time and only the first two are used;
                        // if either field lookup gives null, no text is moved.
                        final int[] ids = resPlayersNames();
                        final EditText[] tvPlayerNames
                            = new EditText[] { (EditText) findViewById(ids[0]),
                                               (EditText) findViewById(ids[1])
                                             };
                        if (tvPlayerNames[0] != null && tvPlayerNames[1] != null) {
                            // The first field's text is captured before that field is overwritten,
                            // so the second field receives the original value.
                            final Editable item1 = tvPlayerNames[0].getText();
                            tvPlayerNames[0].setText(tvPlayerNames[1].getText());
                            tvPlayerNames[1].setText(item1);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This reads this class's own static s_bTraceLog, which hides the base class flag that
        // starts tracing in commonOnCreate.
        if (s_bTraceLog) {
            Debug.stopMethodTracing();
        }
    }

    /** Create (start) new game for 2 players on same device */
    public void startNewGame(final View v) {
        final int[] ids = resPlayersNames();
        if (ids != null && ids.length == 2) {
            final String[] playersNames = new String[2];
            playersNames[0] = common().preferences(this).getUsernameP1();
            playersNames[1] = common().preferences(this).getUsernameP2();
            // Each name starts as the stored value and is replaced by the trimmed field text only
            // when that text is non-empty. For example, if the first field is blank and a P1 name
            // is stored, that stored name is kept and saved again.
            for (int i = 0; i < playersNames.length; ++i) {
                final EditText tvPlayerName = (EditText) findViewById(ids[i]);
                if (tvPlayerName != null) {
                    final String s = tvPlayerName.getText().toString().trim();
                    if (s.length() > 0) {
                        playersNames[i] = s;
                    }
                }
            }
            common().preferences(this).setUsernameP1(playersNames[0]);
            common().preferences(this).setUsernameP2(playersNames[1]);
        }
        // The game activity gets only GAME_MODE, with no HUMAN_BEGIN extra. This step also runs
        // when resPlayersNames does not return two IDs, and in that case no names are saved.
        final Bundle extras = new Bundle();
        extras.putInt(GAME_MODE, GameMode.twoPlayers.ordinal());
        final Intent intent = new Intent(this, common().m_ActivityGame);
        intent.putExtras(extras);
        startActivity(intent);
    }

}
