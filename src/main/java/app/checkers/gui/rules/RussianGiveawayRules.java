/*
 * Supplies the cached rules object for the Russian giveaway variant, whose m_oRules is a
 * RussianGiveawayRuleDescription. Its three capture texts are built from the same resources as
 * RussianRuleDescription's. It differs from that description only in the variant and in calling a
 * RuleDescription constructor that takes one more trailing flag. CheckersGuiManager.instance
 * returns it for ordinal 7.
 */
package app.checkers.gui.rules;

import android.content.Context;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

public final class RussianGiveawayRules extends CheckersGuiManager {
    /**
     * Public and non-final; code outside this class can overwrite the cached object that
     * instance() returns.
     */
    public static RussianGiveawayRules  s_oInstance = null;
    
    public RussianGiveawayRules() {
        m_oRules= new RussianGiveawayRuleDescription();
    }
    
    /**
     * Not guarded by any lock, so concurrent first calls may create two objects.
     */
    public static RussianGiveawayRules instance() {
        if(s_oInstance == null) 
            s_oInstance= new RussianGiveawayRules();
        
        return s_oInstance;
    }
    
    
    public static class RussianGiveawayRuleDescription extends RuleDescription {
        @Override
        public String composeRulesString_Captures(final Context context) {
            // The inherited capture text seeds the builder, followed by the free-selection
            // resource and BR.
            return StringUtils.appendResourceString(context, R.string.rule_text_mandatoryCaptureFreeSelection,
                                                    StringUtils.newBuilder(super.composeRulesString_Captures(context)), BR);
        }
        @Override
        public String composeRulesString_KingCaptures(final Context context) {
            // No call to super: the result is the formatted King Captures subtitle followed by the
            // flying-king resource.
            return StringUtils.appendResourceString(context, R.string.rule_text_FlyingKingCapturesForcedTake,
                                                    StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_KingCaptures))), BR);
        }
        @Override
        public String composeRulesString_ManCaptures(final Context context) {
            // Two nested appends build on the Man Captures subtitle: first the
            // forward-and-backward resource, then, on a new builder seeded with that result, the
            // forced-continuation resource.
            return StringUtils.appendResourceString(context, R.string.rule_text_manForcedToContinueCaptures,
                                                    StringUtils.newBuilder(StringUtils.appendResourceString(context, R.string.rule_text_manCaptureForwardBackwardTakeAlsoKings,
                                                                                                        StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_ManCaptures))), BR)),
                                                    BR);
        }
        
        public RussianGiveawayRuleDescription() {
            // Uses the ten-argument RuleDescription constructor; the first nine values match
            // RussianRuleDescription apart from the variant, and the trailing true is the only
            // addition.
            super(RuleVariant.russian_giveaway,
                  true,
                  true,
                  true,
                  true,
                  true,
                  true,
                  BoardOccupation.eEmptyOnRight,
                  (byte)8,
                  true);
        }

        @Override
        public String getImg_initPos() {
            // Shares its image name with the Russian, Brazilian, Czech and Portuguese
            // descriptions.
            return "rule_startpos_br.png";
        }
    }
}
