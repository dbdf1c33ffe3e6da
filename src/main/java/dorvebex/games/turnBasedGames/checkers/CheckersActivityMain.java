/*
 * Runs the main menu: it fills the rule-variant spinner, stores the chosen variant in
 * CheckersPreferences and switches the rules label between the standard and custom text, opening
 * the custom-rules dialog when custom is newly picked. On each resume it may show a timed splash
 * dialog, at most once until the activity is destroyed, and saves preferences when the stored and
 * read versions differ. The mode and rules buttons pass straight to MainMenuActivity.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.miberio.MainMenuActivity;
import app.bar.VariantSpinnerAdapter;
import app.checkers.BuildFlags;
import app.checkers.CheckersOptions;
import app.checkers.CheckersPreferences;
import app.checkers.RuleVariant;

public class CheckersActivityMain extends MainMenuActivity implements AdapterView.OnItemSelectedListener {

	/**
	 * Static, so it survives resumes; onDestroy clears it, which lets a new activity instance show
	 * the splash again.
	 */
	public static boolean s_SplashScreenShowed;
	private AdView        mAdView;
	
	public void  infoButton(View v) { this.startActivity(new Intent(this,CheckersActivityInfo.class)); }
	public void  settingsButton(View v) { CheckersOptions.instance().settingsDialog(this); }
	
	@Override
	public int getRootLayoutResId() {
		return R.id.rootLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_main, CheckersOptions.instance());
		mAdView = CheckersOptions.instance().createAdView(this, false);
		TextView tvRules = (TextView)findViewById(R.id.tvRules);  
		// The label is set from the stored rule before the spinner exists, because restoring the
		// selection below does not change the rule and so leaves the label alone.
		if (CheckersPreferences.instance(this).checkersRule()==RuleVariant.custom)
			tvRules.setText(R.string.showRulesCustom);
		
		Spinner aListRules = (Spinner)findViewById(R.id.listRules);
		
		CheckersOptions options = CheckersOptions.instance();
		String variantNames[] = options.getVariantNamesEnumOrdered(this);
		int variantDrawables[] = options.getVariantDrawablesEnumOrdered(this);
		VariantSpinnerAdapter adapter = new VariantSpinnerAdapter(this, this, variantNames, variantDrawables, R.layout.spinner_rule_entry, R.layout.spinner_rule_entry_dropdown, R.id.spinner_text);
		aListRules.setAdapter(adapter);
		aListRules.setOnItemSelectedListener(adapter);
		// The spinner position must equal the RuleVariant ordinal. onItemSelected maps it back
		// with values()[pos], so the adapter lists must stay in enum order.
		aListRules.setSelection(CheckersPreferences.instance(this).checkersRule().ordinal(), true);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The label and the custom-rules dialog are touched only when the stored rule actually
		// changes, so reselecting the current variant does nothing visible.
		RuleVariant previousRule = CheckersPreferences.instance(this).checkersRule();
		
		// The choice is saved before the comparison, so the new rule is stored even if the label
		// lookup fails.
		CheckersPreferences.instance(this).setCheckersRule(RuleVariant.values()[pos]);
		TextView tvRules = (TextView)this.findViewById(R.id.tvRules);
		if (previousRule!=CheckersPreferences.instance(this).checkersRule() ) {
			if (CheckersPreferences.instance(this).checkersRule()==RuleVariant.custom) {
				tvRules.setText(R.string.showRulesCustom);
				CheckersOptions.instance().customRulesDialog(this);				
			}
			else 
				tvRules.setText(R.string.showRules);
		}						
	}
	
	/**
	 * The splash is shown only when BuildFlags.isKorean() is true and it has not yet been shown;
	 * it is cancelled after iTimes seconds, so 3 gives 3000 ms.
	 */
	public void showSplashScreen() {
		boolean bShowSplash = true;
		int iTimes=3;
		
		if (!BuildFlags.isKorean())
			bShowSplash = false;
		
		if ( !s_SplashScreenShowed && bShowSplash ){
			s_SplashScreenShowed = true;
			final Dialog splashDialog = new Dialog(this);
			splashDialog.setContentView(R.layout.splashscreen_korean);
			splashDialog.show();
			
			if (iTimes>0)
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						splashDialog.cancel();
					}
				}, iTimes*1000);
		}

		// Preferences are saved whenever the stored version and the version read differ,
		// independent of the splash.
		if ( CheckersPreferences.instance(this).getVersion() != CheckersPreferences.instance(this).getReadedVersion() )
		{
			CheckersPreferences.instance(this).savePreferences();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared after the base teardown so the next activity instance starts with the splash
		// unshown.
		s_SplashScreenShowed = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showSplashScreen();
	}

	@Override
	public void startActivity_2PlayersMode(View v){
		super.startActivity_2PlayersMode(v);
	}

	@Override
	public void startActivity_2PlayersModeBT(View v) {
		super.startActivity_2PlayersModeBT(v);
	}

	@Override
	public void startActivity_1PlayerMode(View v) {
		super.startActivity_1PlayerMode(v);
	}
	
	@Override
	public void showRules(View v) {
		super.showRules(v);
	}
}
