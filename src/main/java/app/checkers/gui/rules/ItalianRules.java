/*
 * Supplies the cached rules object for the Italian variant, whose m_oRules is an
 * ItalianRuleDescription. This is the most distinct description here: its king-capture text is
 * built from two resources instead of one, and its man-capture text uses the no-kings resource.
 * Its constructor flags and board occupation also differ from every other variant shown.
 */
package app.checkers.gui.rules;

import android.content.Context;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

/**
 * Implements the Italian Rules
 */
public final class ItalianRules extends CheckersGuiManager {
    public static ItalianRules s_oInstance= null;
    
    public ItalianRules() {
        m_oRules= new ItalianRuleDescription();
    }
    
    /**
     * Returns the one cached object; the public constructor still lets other code create separate
     * instances that instance() never sees.
     */
    public static ItalianRules instance() {
        if(s_oInstance == null) 
            s_oInstance= new ItalianRules();
        
        return s_oInstance;
    }

    
    public static class ItalianRuleDescription extends RuleDescription {
        
        @Override
        public String composeRulesString_Captures(final Context context) {
            // The inherited capture text seeds the builder, followed by the
            // rule_text_italianCaptureRule resource that no other description here uses.
            return StringUtils.appendResourceString(context, R.string.rule_text_italianCaptureRule,
                                                    StringUtils.newBuilder(super.composeRulesString_Captures(context)), BR);
        }
        @Override
        public String composeRulesString_KingCaptures(final Context context) {
            // Unlike the other variants, which use one flying-king resource, this nests two
            // appends: the like-man-plus-backward resource goes onto the King Captures subtitle,
            // and that result seeds the builder for the can-take-man-and-king resource.
            return StringUtils.appendResourceString(context, R.string.rule_text_KingCanTakeManAndKing,
                                                    StringUtils.newBuilder(StringUtils.appendResourceString(context, R.string.rule_text_KingCapturesLikeManPlusBackward,
                                                                                                            StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_KingCaptures))), BR)),
                                          BR );
        }
        @Override
        public String composeRulesString_ManCaptures(final Context context) {
            // Uses the forward-only, take-no-kings man-capture resource, which appears only in
            // this description among these files.
            return StringUtils.appendResourceString(context, R.string.rule_text_manForcedToContinueCaptures,
                                                    StringUtils.newBuilder(StringUtils.appendResourceString(context, R.string.rule_text_manCaptureForwardOnlyTakeNoKings,
                                                                                                        StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_ManCaptures))), BR)),
                                                    BR);
        }

        public ItalianRuleDescription() {
            // The only argument list here with all four leading flags false; the board occupation
            // eEmptyOnLeft is shared only with SpanishRuleDescription.
            super(RuleVariant.italian,
                  false,
                  false,
                  false,
                  false,
                  true,
                  true,
                  BoardOccupation.eEmptyOnLeft,
                  (byte)8);
        }

        @Override
        public String getImg_initPos() {
            // The same image name is returned by the Spanish description.
            return "rule_startpos_it.png";
        }
    }
}
