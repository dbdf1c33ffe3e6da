/*
 * Setup screen for a one-player game, built on SinglePlayerSetupActivity with its own layout and
 * the shared CheckersOptions instance. It creates the ad view and returns the same view ids and
 * 3..120 per-move time bounds as CheckersActivity1P, so the two layouts share those ids.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdView;

import app.miberio.SinglePlayerSetupActivity;
import app.checkers.CheckersOptions;

public class CheckersActivity1PFromPos extends SinglePlayerSetupActivity {
	private AdView mAdView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_menu1p_from_pos, CheckersOptions.instance());
		mAdView = CheckersOptions.instance().createAdView(CheckersActivity1PFromPos.this, false);
	}
	@Override
	public void startNewGame(View v){
		// Only delegates to the base implementation.
		super.startNewGame(v);
	}

	@Override
	public int getRootLayoutResId() {
		return R.id.rootLayout;
	}

	@Override
	public int getMinTimeXMove() {
		return 3;
	}

	@Override
	public int getMaxTimeXMove() {
		return 120;
	}

	@Override
	public int resLevelSeekbar() {
		// The level controls are a seekbar, a value label and minus and plus buttons, each id
		// handed to the base class.
		return R.id.seekbar_level;
	}

	@Override
	public int resLevelValueLabel() {
		return R.id.label_level_value;
	}

	@Override
	public int resMinusBtnLevel() {
		return R.id.btnMinusLevel;
	}

	@Override
	public int resPlusBtnLevel() {
		return R.id.btnPlusLevel;
	}

	@Override
	public int resTimeValueLabel() {
		return R.id.label_time_value;
	}

	@Override
	public int resStartCpuRadio() {
		return R.id.radio_start_android;
	}

	@Override
	public int resStartHumanRadio() {
		return R.id.radio_start_human;
	}

	@Override
	public int resStartRandomRadio() {
		return R.id.radio_start_random;
	}

	@Override
	public int resPlusBtnTime() {
		return R.id.btnPlusTime;
	}

	@Override
	public int resMinusBtnTime() {
		return R.id.btnMinusTime;
	}

	@Override
	public int resPlayerName() {
		return R.id.etUsername;
	}

	@Override
	public int resStartBtn() {
		return R.id.button_start;
	}
}
