/*
 * Collects single-player options and starts the game activity in singlePlayer mode. onCreate reads
 * an optional start position and the swapped-sides flag from the launching Intent. startNewGame
 * stores the typed local username and passes both values on as extras.
 */
package app.miberio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import app.bar.GameMode;

/**
 * Options dialog when starting a new game
 */
public abstract class SinglePlayerSetupActivity extends NewGameActivity {
    /** The initial position to start from */
    public Parcelable m_startPosition;
    /** Swapped sides means the human does not begin */
    public boolean m_bSwappedSides;

    public SinglePlayerSetupActivity() {
        super();
        m_startPosition = null;
        // With no extras this flag stays true, so HUMAN_BEGIN is sent as false and the human does
        // not begin.
        m_bSwappedSides = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, int nLayoutId, AppCommon theCommon) {
        super.onCreate(savedInstanceState, nLayoutId, theCommon);
        final Intent theIntent = getIntent();
        final Bundle theExtras = theIntent.getExtras();
        if (theExtras != null) {
            m_startPosition = theExtras.getParcelable(GAME_STATUS);
            // Bundle.getBoolean returns false when SWAPPED_SIDES is absent, so extras without that
            // key make the human begin.
            m_bSwappedSides = theExtras.getBoolean(SWAPPED_SIDES);
        } else {
            m_startPosition = null;
        }
    }

    @Override
    public void startNewGame(final View v) {
        //read player name and store it
        final EditText tvPlayerName = (EditText) findViewById(resPlayerName());
        if (tvPlayerName != null) {
            String sUserName = tvPlayerName.getText().toString().trim();
            // Blank or whitespace-only input leaves the stored local username unchanged.
            if (sUserName.length() > 0) {
                common().preferences(this).setUsernameLocal(sUserName);
            }
        }
        final Bundle extras = new Bundle();
        extras.putInt(GAME_MODE, GameMode.singlePlayer.ordinal());
        extras.putBoolean(HUMAN_BEGIN, !m_bSwappedSides);
        extras.putBoolean(RANDOM_BEGIN, false);
        // This is null when the launching Intent carried no GAME_STATUS, and that null is passed
        // on as is.
        extras.putParcelable(GAME_STATUS, m_startPosition);
        final Intent intent = new Intent(this, common().m_ActivityGame);
        intent.putExtras(extras);
        startActivity(intent);
    }

}
