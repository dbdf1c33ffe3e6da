/*
 * Supplies the cached rules object for the Czech variant, whose m_oRules is a
 * CzechRuleDescription. The description fixes the settings passed to RuleDescription and replaces
 * the capture texts with Czech wording built from string resources. The three text methods share
 * one pattern: a builder seeded with inherited text or a formatted subtitle, extended through
 * StringUtils.appendResourceString with BR.
 */
package app.checkers.gui.rules;

import android.content.Context;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

public final class CzechRules extends CheckersGuiManager {
   public static CzechRules s_oInstance= null;
    
   public CzechRules() {
      m_oRules= new CzechRuleDescription();
   }

   public static CzechRules instance() {
      // Creates the object on first use only; later calls return the same one until s_oInstance is
      // reassigned.
      if(s_oInstance == null) 
         s_oInstance= new CzechRules();

      return s_oInstance;
   }
   
   
   public static class CzechRuleDescription extends RuleDescription {
      
      @Override
      public String composeRulesString_Captures(final Context context) {
         // The inherited capture text from super seeds the builder; the Czech addition is the
         // rule_text_mandatoryCaptureTakenByKings resource.
         return StringUtils.appendResourceString(context, R.string.rule_text_mandatoryCaptureTakenByKings,
                                                 StringUtils.newBuilder(super.composeRulesString_Captures(context)), BR);
      }
      @Override
      public String composeRulesString_KingCaptures(final Context context) {
         return StringUtils.appendResourceString(context, R.string.rule_text_FlyingKingCapturesForcedTake,
                                                 StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_KingCaptures))), BR);
      }
      @Override
      public String composeRulesString_ManCaptures(final Context context) {
         // The inner appendResourceString runs first on a builder seeded with the formatted Man
         // Captures subtitle; its result seeds a new builder for the outer call, which receives
         // the forced-continuation resource.
         return StringUtils.appendResourceString(context, R.string.rule_text_manForcedToContinueCaptures,
                                                 StringUtils.newBuilder(StringUtils.appendResourceString(context, R.string.rule_text_manCaptureForwardOnlyTakeAlsoKings,
                                                                                                         StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_ManCaptures))), BR)),
                                                 BR );
      }
      
      public CzechRuleDescription() {
         // Differs from BrazilianRuleDescription only in the variant and the first flag, false
         // here against true there.
         super(RuleVariant.czech,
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
          // Reuses the same start-position image name as the Brazilian description.
          return "rule_startpos_br.png";
      }
   }

}
