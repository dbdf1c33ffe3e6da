/*
 * Supplies the cached rules object for the Pool variant, whose m_oRules is a PoolRuleDescription.
 * The description reuses the free-selection capture text also used by the Russian and Thai
 * variants. It stands apart from them through its sixth constructor flag and its own
 * start-position image. CheckersGuiManager.instance returns it for ordinal 4.
 */
package app.checkers.gui.rules;

import android.content.Context;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

/**
 * Implements the Rules of a Pool game.
 */
public final class PoolRules extends CheckersGuiManager {
    
    /**
     * Public and writable, so setting it to null makes the next instance() call build a new
     * object.
     */
    public static PoolRules s_oInstance = null;
    
    public PoolRules() {
        m_oRules= new PoolRuleDescription();
    }
    
    /**
     * No synchronization: concurrent first calls may each construct an object before one of them
     * is stored.
     */
    public static PoolRules instance() {
        if(s_oInstance == null) 
            s_oInstance= new PoolRules();
        
        return s_oInstance;
    }
    
    
    public static class PoolRuleDescription extends RuleDescription {
        
        @Override
        public String composeRulesString_Captures(final Context context) {
            // The inherited capture text seeds the builder, and the free-selection resource is
            // added with BR, as in the Russian, Russian giveaway and Thai descriptions.
            return StringUtils.appendResourceString(context, R.string.rule_text_mandatoryCaptureFreeSelection,
                                                    StringUtils.newBuilder(super.composeRulesString_Captures(context)), BR);
        }
        @Override
        public String composeRulesString_KingCaptures(final Context context) {
            // Starts from the formatted King Captures subtitle without calling super, so only the
            // flying-king resource follows the title.
            return StringUtils.appendResourceString(context, R.string.rule_text_FlyingKingCapturesForcedTake,
                                                    StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_KingCaptures))), BR);
        }
        @Override
        public String composeRulesString_ManCaptures(final Context context) {
            // The inner append, on the Man Captures subtitle, runs first; its output seeds the
            // builder that receives the forced-continuation resource.
            return StringUtils.appendResourceString(context, R.string.rule_text_manForcedToContinueCaptures,
                                                    StringUtils.newBuilder(StringUtils.appendResourceString(context, R.string.rule_text_manCaptureForwardBackwardTakeAlsoKings,
                                                                                                        StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_ManCaptures))), BR)),
                                                    BR);
        }
        
        public PoolRuleDescription() {
            // The only argument list in these descriptions whose sixth flag is false; otherwise it
            // matches BrazilianRuleDescription.
            super(RuleVariant.pool,
                  true,
                  true,
                  true,
                  false,
                  true,
                  false,
                  BoardOccupation.eEmptyOnRight,
                  (byte)8);
        }

        @Override
        public String getImg_initPos() {
            // Returns an image name used by no other description shown.
            return "rule_startpos_us.png";
        }
    }
}
