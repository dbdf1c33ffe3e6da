/*
 * Supplies the cached rules object for the Thai variant, whose m_oRules is a ThaiRuleDescription.
 * Its king-capture text uses a flying-king resource variant found in no other description here.
 * Its constructor settings equal the Czech and Portuguese ones, and it has its own start-position
 * image. CheckersGuiManager.instance returns it for ordinal 10.
 */
package app.checkers.gui.rules;

import android.content.Context;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

/**
 * Implements Thai rules
 */
public final class ThaiRules extends CheckersGuiManager {
   
    /**
     * Public and writable, so other code can replace the object handed out by instance().
     */
    public static ThaiRules s_oInstance= null;
    
    public ThaiRules() {
        m_oRules= new ThaiRuleDescription();
    }
    
    /**
     * Lazy creation without synchronization; concurrent first calls may each build an object.
     */
    public static ThaiRules instance() {
        if(s_oInstance == null) 
            s_oInstance= new ThaiRules();
        
        return s_oInstance;
    }

    
    public static class ThaiRuleDescription extends RuleDescription {
        
        @Override
        public String composeRulesString_Captures(final Context context) {
            // The inherited capture text seeds the builder, followed by the free-selection
            // resource and BR.
            return StringUtils.appendResourceString(context, R.string.rule_text_mandatoryCaptureFreeSelection,
                                                    StringUtils.newBuilder(super.composeRulesString_Captures(context)), BR);
        }
        @Override
        public String composeRulesString_KingCaptures(final Context context) {
            // Uses rule_text_FlyingKingCapturesForcedTakeStopBeyond, unlike every other
            // king-capture override here; the builder starts from the subtitle alone without
            // super.
            return StringUtils.appendResourceString(context, R.string.rule_text_FlyingKingCapturesForcedTakeStopBeyond,
                                                    StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_KingCaptures))), BR);
        }
        @Override
        public String composeRulesString_ManCaptures(final Context context) {
            // The inner append on the Man Captures subtitle runs first; its result seeds the
            // builder that receives the forced-continuation resource.
            return StringUtils.appendResourceString(context, R.string.rule_text_manForcedToContinueCaptures,
                                                    StringUtils.newBuilder(StringUtils.appendResourceString(context, R.string.rule_text_manCaptureForwardOnlyTakeAlsoKings,
                                                                                                        StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_ManCaptures))), BR)),
                                                    BR);
        }
        
        public ThaiRuleDescription() {
            // Same argument list as the Czech and Portuguese descriptions apart from the variant.
            super(RuleVariant.thai,
                  false,
                  true,
                  true,
                  false,
                  true,
                  true,
                  BoardOccupation.eEmptyOnRight,
                  (byte)8);
        }

        @Override
        public String getImg_initPos() {
            // Returns an image name used by no other description shown.
            return "rule_startpos_th.png";
        }
    }
}
