/*
 * Supplies the cached rules object for the Portuguese variant, whose m_oRules is a
 * PortugueseRuleDescription. It borrows the Spanish capture resource, the common flying-king text
 * and the forward-only man-capture text. Its constructor settings equal those of the Czech and
 * Thai descriptions apart from the variant.
 */
package app.checkers.gui.rules;

import android.content.Context;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

public final class PortugueseRules extends CheckersGuiManager {
    public static PortugueseRules s_oInstance= null;
    
    public PortugueseRules() {
        m_oRules= new PortugueseRuleDescription(); 
    }
    
    /**
     * Lazily creates the single cached object; repeated calls return it unchanged unless
     * s_oInstance is reassigned.
     */
    public static PortugueseRules instance() {
        if(s_oInstance == null) 
            s_oInstance= new PortugueseRules();
        
        return s_oInstance;
    }

    
    public static class PortugueseRuleDescription extends RuleDescription {
        
        @Override
        public String composeRulesString_Captures(final Context context) {
            // Uses the rule_text_spanishCaptureRule resource after the inherited text, the same
            // addition SpanishRuleDescription makes.
            return StringUtils.appendResourceString(context, R.string.rule_text_spanishCaptureRule,
                                                    StringUtils.newBuilder(super.composeRulesString_Captures(context)), BR);
        }
        @Override
        public String composeRulesString_KingCaptures(final Context context) {
            // Replaces rather than extends the inherited king text, since the builder starts from
            // the formatted subtitle alone.
            return StringUtils.appendResourceString(context, R.string.rule_text_FlyingKingCapturesForcedTake,
                                                    StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_KingCaptures))), BR);
        }
        @Override
        public String composeRulesString_ManCaptures(final Context context) {
            // The forward-only, take-also-kings resource is appended onto the Man Captures
            // subtitle first; that result seeds the outer builder for the forced-continuation
            // resource.
            return StringUtils.appendResourceString(context, R.string.rule_text_manForcedToContinueCaptures,
                                                    StringUtils.newBuilder(StringUtils.appendResourceString(context, R.string.rule_text_manCaptureForwardOnlyTakeAlsoKings,
                                                                                                        StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_ManCaptures))), BR)),
                                                    BR );
        }
        
        public PortugueseRuleDescription() {
            // Identical to the Czech and Thai argument lists apart from the variant; Spanish
            // differs only in using eEmptyOnLeft.
            super(RuleVariant.portuguese,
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
            // Shares its image name with the Brazilian, Czech and both Russian descriptions.
            return "rule_startpos_br.png";
        }
    }
}
