/*
 * Holds the custom variant's cached rules object, which wraps a plain RuleDescription built from
 * the variant alone, with no overridden texts or image name.
 */
package app.checkers.gui.rules;

import app.checkers.RuleVariant;

import dorvebex.games.turnBasedGames.checkers.RuleDescription;

public final class CustomRules extends CheckersGuiManager {
   
   public static CustomRules s_oInstance = null;
    
   public CustomRules() {
      m_oRules= new RuleDescription(RuleVariant.custom);
   }
   
   public static CustomRules instance() {
      if(s_oInstance == null) 
         s_oInstance= new CustomRules();
      
      return s_oInstance;
   }
   
}
