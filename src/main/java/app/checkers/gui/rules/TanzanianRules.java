/*
 * Supplies the Tanzanian variant as a lazily created shared manager whose rule description
 * rewrites the capture sections of the rules text. The general capture section extends the base
 * text, while the king and man sections are built from their subtitles and resource strings.
 */
package app.checkers.gui.rules;

import android.content.Context;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

public final class TanzanianRules extends CheckersGuiManager{

	public static TanzanianRules s_oInstance = null;
	
	public TanzanianRules(){
		// The base manager reads the rules from this inherited field, so it must be set at
		// construction.
		m_oRules = new TanzanianRuleDescription();
	}//TanzanianRules
	
	public static TanzanianRules instance(){
		if( s_oInstance == null ){
			s_oInstance = new TanzanianRules();
		}//if( s_oInstance == null )
		return s_oInstance;
	}//instance
	
	public static class TanzanianRuleDescription extends RuleDescription{
		public TanzanianRuleDescription(){
			// Same board occupation and byte value as the English variant, but with the second and
			// sixth flags set.
			super(RuleVariant.tanzanian,  false, true,  true,  false,  true,  true, BoardOccupation.eEmptyOnRight, (byte)8 );
		}//TanzanianRuleDescription
		
		@Override
		public String composeRulesString_Captures(Context context) {			
			StringBuilder sb = new StringBuilder( super.composeRulesString_Captures(context) );
			final String sL_r = "<br />\n";
			// Only the mandatory-capture line differs from the English override of this method.
			return StringUtils.appendResourceString(context, R.string.rule_text_mandatoryCaptureTakenByKings, sb, sL_r );
		}//composeRulesString_Captures
		
		@Override
		public String composeRulesString_KingCaptures(Context context) {			
			StringBuilder sb = new StringBuilder( SubTitleFormat( context.getString(R.string.rule_title_KingCaptures)) );
			final String sL_r = "<br />\n";
			// A single flying-king rule line replaces the English variant's like-man-plus-backward
			// text.
			return StringUtils.appendResourceString(context, R.string.rule_text_FlyingKingCapturesForcedTake, sb, sL_r );
		}//composeRulesString_KingCaptures
		
		@Override
		public String composeRulesString_ManCaptures(Context context) {			
			StringBuilder sb = new StringBuilder( SubTitleFormat( context.getString(R.string.rule_title_ManCaptures)) );
			final String sL_r = "<br />\n";
			sb = new StringBuilder( StringUtils.appendResourceString(context, R.string.rule_text_manCaptureForwardOnlyTakeAlsoKings, sb, sL_r ) );
			// Man captures are described with the same two resource lines, in the same order, as
			// the English variant.
			return StringUtils.appendResourceString(context, R.string.rule_text_manForcedToContinueCaptures, sb, sL_r );
		}//composeRulesString_ManCaptures
		
		@Override
		public String getImg_initPos() {
			// Image name differs from the English variant's start-position picture.
			return "rule_startpos_br.png";
		}//getImg_initPos		
	}//class TanzanianRuleDescription
}
