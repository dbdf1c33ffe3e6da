/*
 * Supplies the rule-set object for the Brazilian variant: a lazily created single BrazilianRules
 * whose m_oRules holds a BrazilianRuleDescription. That description passes fixed settings up to
 * RuleDescription and overrides the three capture texts and the start-position image name. A rules
 * screen gets these texts through whatever CheckersGuiManager.instance returns for
 * RuleVariant.brazilian.
 */
package app.checkers.gui.rules;

import android.content.Context;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

public final class BrazilianRules extends CheckersGuiManager {
   
   /**
    * Public and non-final, so any code can replace or clear the cached object; instance() then
    * builds a fresh one on its next call.
    */
   public static BrazilianRules  s_oInstance = null;
    
   public BrazilianRules() {
      m_oRules= new BrazilianRuleDescription();
   }
   
   /**
    * Lazy creation with no locking: two threads that both see null can each construct an object,
    * and the last assignment wins.
    */
   public static BrazilianRules instance() {
      if(s_oInstance == null) 
         s_oInstance= new BrazilianRules();
      
      return s_oInstance;
   }
   
   
   
   public static class BrazilianRuleDescription extends RuleDescription {
      @Override
      public String composeRulesString_Captures(final Context context) {
         // The inherited capture text from super seeds the builder, so the shared part is kept and
         // this variant differs only by the quantity-selection resource passed with BR.
         return StringUtils.appendResourceString(context, R.string.rule_text_mandatoryCaptureQuantitySelection,
                                                 StringUtils.newBuilder(super.composeRulesString_Captures(context)), BR);
      }
      @Override
      public String composeRulesString_KingCaptures(final Context context) {
         return StringUtils.appendResourceString(context, R.string.rule_text_FlyingKingCapturesForcedTake,
                                                 StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_KingCaptures))), BR );
      }
      @Override
      public String composeRulesString_ManCaptures(final Context context) {
         return StringUtils.appendResourceString(context, R.string.rule_text_manForcedToContinueCaptures,
                                                 StringUtils.newBuilder(StringUtils.appendResourceString(context, R.string.rule_text_manCaptureForwardBackwardTakeAlsoKings,
                                                                                                     StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_ManCaptures))), BR)),
                                                 BR );
      }
      
      public BrazilianRuleDescription() {
         // Same arguments as InternationalRuleDescription except the last one, which is 8 here
         // against 10 there.
         super(RuleVariant.brazilian,
               true,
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
          return "rule_startpos_br.png";
      }
   }
   
}
