/*
 * Supplies the cached rules object for the Turkish variant, whose m_oRules is a
 * TurkishRuleDescription. The quantity-selection capture text matches the Brazilian and
 * International descriptions, and the man-capture text is forward only. It is the one description
 * here that passes BoardOccupation.eFull. CheckersGuiManager.instance returns it for ordinal 11.
 */
package app.checkers.gui.rules;

import android.content.Context;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

/**
 * Implements the Turkish rules
 */
public final class TurkishRules extends CheckersGuiManager {

    /**
     * Public and non-final; resetting it to null makes the next instance() call construct a new
     * object.
     */
    public static TurkishRules s_oInstance= null;
    
    public TurkishRules() {
        m_oRules= new TurkishRuleDescription();
    }
    
    /**
     * Not guarded by a lock, so concurrent first calls may create more than one object.
     */
    public static TurkishRules instance() {
        if(s_oInstance == null) 
            s_oInstance= new TurkishRules();
        
        return s_oInstance;
    }

    
    public static class TurkishRuleDescription extends RuleDescription {
        
        @Override
        public String composeRulesString_Captures(final Context context) {
            // Keeps the inherited capture text and adds the quantity-selection resource, as
            // BrazilianRuleDescription and InternationalRuleDescription do.
            return StringUtils.appendResourceString(context, R.string.rule_text_mandatoryCaptureQuantitySelection,
                                                    StringUtils.newBuilder(super.composeRulesString_Captures(context)), BR);
        }
        @Override
        public String composeRulesString_KingCaptures(final Context context) {
            // Replaces the inherited king text; the builder is seeded only with the formatted King
            // Captures subtitle.
            return StringUtils.appendResourceString(context, R.string.rule_text_FlyingKingCapturesForcedTake,
                                                    StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_KingCaptures))), BR);
        }
        @Override
        public String composeRulesString_ManCaptures(final Context context) {
            // The forward-only, take-also-kings resource is appended to the Man Captures subtitle
            // first; that result seeds the builder for the forced-continuation resource.
            return StringUtils.appendResourceString(context, R.string.rule_text_manForcedToContinueCaptures,
                                                    StringUtils.newBuilder(StringUtils.appendResourceString(context, R.string.rule_text_manCaptureForwardOnlyTakeAlsoKings,
                                                                                                        StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_ManCaptures))), BR)),
                                                    BR);
        }
        
        public TurkishRuleDescription() {
            // Flags match the Czech, Portuguese and Thai descriptions; BoardOccupation.eFull
            // appears in no other argument list here.
            super(RuleVariant.turkish,
                  false,
                  true,
                  true,
                  false,
                  true,
                  true,
                  BoardOccupation.eFull,
                  (byte)8);
        }

        @Override
        public String getImg_initPos() {
            // Returns an image name unique to this variant among these descriptions.
            return "rule_startpos_tr.png";
        }
    }
}
