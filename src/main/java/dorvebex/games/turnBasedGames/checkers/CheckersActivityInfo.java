/*
 * Supplies the texts for the about screen through AboutActivity: app name, a version label, a
 * contact address and a list of translator credits. The credits are built as name and language
 * pairs, in Cyrillic spelling when the device language is Russian and in Latin spelling otherwise,
 * then each pair is formatted through a string resource and the results are joined with newlines.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.os.Bundle;

import androidx.core.util.Pair;

import app.common.AboutActivity;

import java.util.ArrayList;
import java.util.Locale;

public class CheckersActivityInfo extends AboutActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getAppName() {
		return getString(R.string.app_name);
	}

	@Override
	public String getAppVersion() {
		// The label joins a fixed version text and a build number with " - ".
		return new StringBuilder("8.3.0 - ").append(String.valueOf(91)).toString();
	}

	/**
	 * bEnglish ends up true whenever the language is not "ru" or reading the locale throws, so the
	 * Latin-spelled list is the fallback.
	 */
	@Override
	public String getTranslationGreetings() {
        ArrayList<Pair<String,String>> aAllNames = new ArrayList<Pair<String,String>>();
        boolean bEnglish;
        try {
            boolean bNotFound = true;
            String currentLanguageShortString = getResources().getConfiguration().locale.getLanguage();
            if ("ru".equals(currentLanguageShortString)) {
                bNotFound = false;
                aAllNames.clear();
                // Language labels come from Locale.getDisplayLanguage, so they appear in the
                // device's current language rather than in the language being credited.
                aAllNames.add(Pair.create("Ольга Петренко , Иван Марчук", new Locale("ru").getDisplayLanguage()));
                aAllNames.add(Pair.create("Клэр Дюбуа", new Locale("fr").getDisplayLanguage()));
                aAllNames.add(Pair.create("Ана Р.С. Коста и Педро М.Коста", new Locale("pt").getDisplayLanguage()));
                aAllNames.add(Pair.create("Томаш Новицкий", new Locale("pl").getDisplayLanguage()));
                aAllNames.add(Pair.create("Питер Й. ван Дам", new Locale("nl").getDisplayLanguage()));
                aAllNames.add(Pair.create("Марко Россетти", new Locale("en").getDisplayLanguage()));
                aAllNames.add(Pair.create("Марко Россетти", new Locale("it").getDisplayLanguage()));
            }
            bEnglish = bNotFound;
        } catch (Exception e) {
            bEnglish = true;
        }

        if (bEnglish) {
            aAllNames.clear();
            aAllNames.add(Pair.create("Olga Petrenko , Ivan Marchuk", new Locale("ru").getDisplayLanguage()));
            aAllNames.add(Pair.create("Claire Dubois", new Locale("fr").getDisplayLanguage()));
            aAllNames.add(Pair.create("Ana R. S. Costa & Pedro M. Costa", new Locale("pt").getDisplayLanguage()));
            aAllNames.add(Pair.create("Tomasz Nowicki", new Locale("pl").getDisplayLanguage()));
            aAllNames.add(Pair.create("Pieter J. van Dam", new Locale("nl").getDisplayLanguage()));
            aAllNames.add(Pair.create("Marco Rossetti", new Locale("en").getDisplayLanguage()));
            aAllNames.add(Pair.create("Marco Rossetti", new Locale("it").getDisplayLanguage()));
        }

        String aAllNamesStr = "";
        
        // Each pair fills the format's two arguments in order, name then language.
        String itemFormat = getResources().getString(R.string.single_item_translation_greetings);
        // The separator is empty for the first item and a newline afterwards, so the result has no
        // leading or trailing newline.
        String separator = "";
        for(int index=0 ; index<aAllNames.size() ; ++index) {
        	aAllNamesStr += separator + String.format(itemFormat, aAllNames.get(index).first, aAllNames.get(index).second);
        	separator = "\n";
        }
        
        return aAllNamesStr;
    }
	
	@Override
	public String getEmailAddress() {
		return "checkers@app.example";
	}
}
