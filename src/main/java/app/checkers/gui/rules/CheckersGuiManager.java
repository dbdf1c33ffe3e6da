/*
 * Maps a RuleVariant to the cached rules object of that variant and exposes the RuleDescription
 * that each subclass constructor puts into m_oRules. Subclasses reach the shared BR separator
 * through inheritance when they compose their rule texts.
 */
package app.checkers.gui.rules;

import android.util.Log;

import app.checkers.RuleVariant;
import app.miberio.BaseGameActivity;

import dorvebex.games.turnBasedGames.checkers.RuleDescription;

public class CheckersGuiManager {

   /**
    * An HTML line-break tag followed by a newline, used between the pieces of each composed rule
    * text.
    */
   public static final String BR= "<br />\n";

   /**
    * Stays null unless a subclass constructor assigns it; getRuleDescription hands it back as is.
    */
   public    RuleDescription     m_oRules= null;

   /**
    * For an ordinal outside 0 to 13 this logs and reports the problem and returns null, so callers
    * must check the result; activity is used only on that path.
    */
   public static CheckersGuiManager instance(final RuleVariant rule, final BaseGameActivity activity) {
      // cases follow the declaration order of RuleVariant
      switch(rule.ordinal()) {
        case 0: return EnglishRules.instance();
        case 1: return   ItalianRules.instance();
        case 2: return InternationalRules.instance();
        case 3: return BrazilianRules.instance();
        case 4: return PoolRules.instance();
        case 5: return  SpanishRules.instance();
        case 6: return RussianRules.instance();
        case 7: return RussianGiveawayRules.instance();
        case 8: return   PortugueseRules.instance();
        case 9:return CzechRules.instance();
        case 10: return ThaiRules.instance();
        case 11: return TurkishRules.instance();
        case 12: return  TanzanianRules.instance();
        case 13:return   CustomRules.instance();

        default: {
          String sMessage= "CheckersGUIManager.instance: Unknown eCheckersRules type";
          // Any Throwable from getTag is caught, so the logging and report below still run with
          // the base message.
          try {
            sMessage +=rule.getTag();
          } catch (Throwable t) {
            // keep the message without the tag
          }
          Log.e("CheckersGUIManager",sMessage);
          activity.traceException(new Exception(sMessage),false);
          return null;
         }
      }
    }

   public RuleDescription getRuleDescription() {
      return m_oRules;
   }
}
