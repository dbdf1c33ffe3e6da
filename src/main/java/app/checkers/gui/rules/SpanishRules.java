/*
 * Supplies the cached rules object for the Spanish variant, whose m_oRules is a
 * SpanishRuleDescription. Its texts and flags match the Portuguese description. It differs by
 * using eEmptyOnLeft and the Italian start-position image. CheckersGuiManager.instance returns it
 * for ordinal 5.
 */
package app.checkers.gui.rules;

import android.content.Context;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

public final class SpanishRules extends CheckersGuiManager {
    
    /**
     * Public and non-final; any assignment here changes what instance() returns.
     */
    public static SpanishRules s_oInstance= null;
    
    public SpanishRules() {
        m_oRules= new SpanishRuleDescription();
    }
    
    /**
     * Creates the object only while the field is null; there is no locking, so concurrent first
     * calls may both construct one.
     */
    public static SpanishRules instance() {
        if(s_oInstance == null) 
            s_oInstance= new SpanishRules();
        
        return s_oInstance;
    }

    
    public static class SpanishRuleDescription extends RuleDescription {
        
        @Override
        public String composeRulesString_Captures(final Context context) {
            // The inherited capture text seeds the builder, and the rule_text_spanishCaptureRule
            // resource is added with BR, as in PortugueseRuleDescription.
            return StringUtils.appendResourceString(context, R.string.rule_text_spanishCaptureRule,
                                                    StringUtils.newBuilder(super.composeRulesString_Captures(context)), BR);
        }
        @Override
        public String composeRulesString_KingCaptures(final Context context) {
            // The super text is not used; the builder holds only the formatted King Captures
            // subtitle before the flying-king resource is appended.
            return StringUtils.appendResourceString(context, R.string.rule_text_FlyingKingCapturesForcedTake,
                                                    StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_KingCaptures))), BR);
        }
        @Override
        public String composeRulesString_ManCaptures(final Context context) {
            // Nested appends: the forward-only, take-also-kings resource goes onto the Man
            // Captures subtitle, and that result seeds the builder for the forced-continuation
            // resource.
            return StringUtils.appendResourceString(context, R.string.rule_text_manForcedToContinueCaptures,
                                                    StringUtils.newBuilder(StringUtils.appendResourceString(context, R.string.rule_text_manCaptureForwardOnlyTakeAlsoKings,
                                                                                                     StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_ManCaptures))), BR)),
                                                    BR );
        }
        
        public SpanishRuleDescription() {
            // Same flags as the Portuguese, Czech and Thai descriptions, but with eEmptyOnLeft,
            // which is otherwise used only by ItalianRuleDescription.
            super(RuleVariant.spanish,
                  false,
                  true,
                  true,
                  false,
                  true,
                  true,
                  BoardOccupation.eEmptyOnLeft,
                  (byte)8);
        }

        @Override
        public String getImg_initPos() {
            // Returns the same image name as the Italian description.
            return "rule_startpos_it.png";
        }
    }

}
