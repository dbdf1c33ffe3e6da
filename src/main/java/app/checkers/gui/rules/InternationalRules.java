/*
 * Supplies the cached rules object for the International variant, whose m_oRules is an
 * InternationalRuleDescription. Its capture texts match the Brazilian ones resource for resource;
 * the difference lies in the last constructor argument and the image name. A rules screen obtains
 * it through CheckersGuiManager.instance for ordinal 2.
 */
package app.checkers.gui.rules;

import android.content.Context;

import app.checkers.BoardOccupation;
import app.checkers.RuleVariant;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;

public final class InternationalRules extends CheckersGuiManager {

   public static InternationalRules s_oInstance = null;
   
   public InternationalRules() {
      m_oRules= new InternationalRuleDescription();
   }
   
   
   /**
    * Unsynchronized lazy creation; concurrent first calls may build more than one object.
    */
   public static InternationalRules instance() {
      if(s_oInstance == null) 
         s_oInstance= new InternationalRules();
      
      return s_oInstance;
   }
   
   
   public static class InternationalRuleDescription extends RuleDescription {
      
      @Override
      public String composeRulesString_Captures(final Context context) {
         // Keeps the inherited capture text and adds the quantity-selection resource, as the
         // Brazilian and Turkish descriptions also do.
         return StringUtils.appendResourceString(context, R.string.rule_text_mandatoryCaptureQuantitySelection,
                                                 StringUtils.newBuilder(super.composeRulesString_Captures(context)), BR);
      }
      @Override
      public String composeRulesString_KingCaptures(final Context context) {
         // Does not call super: the builder starts from the formatted King Captures subtitle
         // alone, so the inherited king-capture text is replaced rather than extended.
         return StringUtils.appendResourceString(context, R.string.rule_text_FlyingKingCapturesForcedTake,
                                                 StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_KingCaptures))), BR);
      }
      @Override
      public String composeRulesString_ManCaptures(final Context context) {
         // Two nested appends: the forward-and-backward man-capture resource goes onto the
         // subtitle first, then that result seeds the builder for the forced-continuation
         // resource.
         return StringUtils.appendResourceString(context, R.string.rule_text_manForcedToContinueCaptures,
                                                 StringUtils.newBuilder(StringUtils.appendResourceString(context, R.string.rule_text_manCaptureForwardBackwardTakeAlsoKings,
                                                                                                     StringUtils.newBuilder(SubTitleFormat(context.getString(R.string.rule_title_ManCaptures))), BR)),
                                                 BR );
      }
      
      public InternationalRuleDescription() {
         // The only explicit argument list in these descriptions with 10 as the last value; each
         // of the others passes 8.
         super(RuleVariant.international,
               true,
               true,
               true,
               false,
               true,
               true,
               BoardOccupation.eEmptyOnRight,
               (byte)10);
      }

      @Override
      public String getImg_initPos() {
         // Returns an image file name unique to this variant among these descriptions.
         return "rule_startpos_int.png";
      }
   }
   
   
}
