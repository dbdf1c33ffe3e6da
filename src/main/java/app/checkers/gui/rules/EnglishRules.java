/*
 * Supplies the English variant to the checkers GUI through a lazily created shared manager whose
 * constructor installs a rule description. That description keeps the base capture text and adds
 * its own capture, king-capture and man-capture lines from string resources, along with its own
 * start-position image name.
 */
package app.checkers.gui.rules;

import android.content.Context;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

public final class EnglishRules extends CheckersGuiManager{

	/**
	 * Set by instance() on the first call and returned on every later call.
	 */
	public static EnglishRules s_oInstance = null;
	
	public EnglishRules(){
		m_oRules = new EnglishRuleDescription();
	}//EnglishRules
	
	public static EnglishRules instance(){
		if( s_oInstance == null ){
			s_oInstance = new EnglishRules();
		}//if( s_oInstance == null )
		return s_oInstance;
	}//instance
	

	public static class EnglishRuleDescription extends RuleDescription{
		public EnglishRuleDescription(){
			// The flags and the final byte are read by RuleDescription; compared with the
			// Tanzanian variant, only the second and sixth flags differ.
			super(RuleVariant.english,  false, false, true,  false,  true,  false, BoardOccupation.eEmptyOnRight, (byte)8 );
		}//EnglishRuleDescription
		
		@Override
		public String composeRulesString_Captures(Context context) {			
			StringBuilder sb = new StringBuilder( super.composeRulesString_Captures(context) );
			// The separator ends each appended line with an HTML break plus a newline.
			final String sL_r = "<br />\n";
			return StringUtils.appendResourceString(context, R.string.rule_text_mandatoryCaptureFreeSelection, sb, sL_r );
		}//composeRulesString_Captures
		
		@Override
		public String composeRulesString_KingCaptures(Context context) {			
			// This section does not build on the base version: it is only the subtitle followed by
			// one rule line.
			StringBuilder sb = new StringBuilder( SubTitleFormat( context.getString(R.string.rule_title_KingCaptures)) );
			final String sL_r = "<br />\n";
			return StringUtils.appendResourceString(context, R.string.rule_text_KingCapturesLikeManPlusBackward, sb, sL_r );
		}//composeRulesString_KingCaptures
				
		@Override
		public String composeRulesString_ManCaptures(Context context) {			
			StringBuilder sb = new StringBuilder( SubTitleFormat( context.getString(R.string.rule_title_ManCaptures)) );
			final String sL_r = "<br />\n";
			// The first append's result is rewrapped so the continuation rule comes after the
			// forward-only capture text.
			sb = new StringBuilder( StringUtils.appendResourceString(context, R.string.rule_text_manCaptureForwardOnlyTakeAlsoKings, sb, sL_r ) );
			return StringUtils.appendResourceString(context, R.string.rule_text_manForcedToContinueCaptures, sb, sL_r );
		}//composeRulesString_ManCaptures
		
		@Override
		public String getImg_initPos() {
			return "rule_startpos_us.png";
		}//getImg_initPos		
	}//class EnglishRuleDescription
}//class EnglishRules
