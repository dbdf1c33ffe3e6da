/*
 * Supplies the cached rules object for the Russian variant, whose m_oRules is a
 * RussianRuleDescription. Its texts combine the free-selection capture rule, the common
 * flying-king text and the forward-and-backward man-capture text. Its settings differ from the
 * Brazilian ones only in the fourth flag. The giveaway variant builds on the same arguments plus
 * one extra flag.
 */
package app.checkers.gui.rules;

import android.content.Context;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

/**
 * Implements the Russian Rules
 */
public final class RussianRules extends CheckersGuiManager {
   
    /**
     * Writable public field; clearing it makes instance() build a new object on the next call.
     */
    public static RussianRules  s_oInstance = null;
    
    public RussianRules() {
        m_oRules= new RussianRuleDescription();
    }
    
    /**
     * Lazy creation with no locking; only the last of several concurrent first calls ends up
     * stored.
     */
    public static RussianRules instance() {
        if(s_oInstance == null) 
            s_oInstance= new RussianRules();
        
        return s_oInstance;
    }
    
    
    public static class RussianRuleDescription extends RuleDescription {
        @Override
        public String composeRulesString_Captures(final Context context) {
            // Keeps the inherited capture text from super and adds the free-selection resource
            // with BR.
            return StringUtils.appendResourceString(context, R.string.rule_text_mandatoryCaptureFreeSelection,
                                                    StringUtils.newBuilder(super.composeRulesString_Captures(context)), BR);
        }
        @Override
        public String composeRulesString_KingCaptures(final Context context) {
            // Starts from the formatted King Captures subtitle alone, so the inherited king text
            // is replaced.
            return StringUtils.appendResourceString(context, R.string.rule_text_FlyingKingCapturesForcedTake,
                                                    StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_KingCaptures))), BR);
        }
        @Override
        public String composeRulesString_ManCaptures(final Context context) {
            // The inner call on the Man Captures subtitle runs first, and its result seeds the
            // builder for the forced-continuation resource.
            return StringUtils.appendResourceString(context, R.string.rule_text_manForcedToContinueCaptures,
                                                    StringUtils.newBuilder(StringUtils.appendResourceString(context, R.string.rule_text_manCaptureForwardBackwardTakeAlsoKings,
                                                                                                        StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_ManCaptures))), BR)),
                                                    BR);
        }
        
        public RussianRuleDescription() {
            // The fourth flag is true here and in RussianGiveawayRuleDescription only; every other
            // explicit argument list here passes false in that position.
            super(RuleVariant.russian,
                  true,
                  true,
                  true,
                  true,
                  true,
                  true,
                  BoardOccupation.eEmptyOnRight,
                  (byte)8);
        }

        @Override
        public String getImg_initPos() {
            // Shares its image name with the Brazilian, Czech, Portuguese and Russian giveaway
            // descriptions.
            return "rule_startpos_br.png";
        }
    }
}
