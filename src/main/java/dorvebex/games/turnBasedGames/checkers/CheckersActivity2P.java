/*
 * Two-player setup screen on TwoPlayersSetupActivity. It passes its layout and the CheckersOptions
 * instance, creates the ad view, and supplies the ids of the root, both name fields, and the start
 * and swap buttons.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;

import app.miberio.TwoPlayersSetupActivity;
import app.checkers.CheckersOptions;

public class CheckersActivity2P extends TwoPlayersSetupActivity {
	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_menu2p, CheckersOptions.instance());
		mAdView = CheckersOptions.instance().createAdView(CheckersActivity2P.this, false);
	}

	@Override
	public int getRootLayoutResId() {
		return R.id.rootLayout;
	}

	@Override
	public int[] resPlayersNames() {
		// The name fields are listed in player order.
		return new int[]{R.id.etUsername1, R.id.etUsername2};
	}

	@Override
	public int resStartBtn() {
		return R.id.button_start;
	}

	@Override
	public int resSwapBtn() {
		return R.id.btnSwapArrows;
	}
}
