package dorvebex.games.turnBasedGames.checkers;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import app.checkers.CheckersPreferences;
import app.checkers.RuleVariant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main menu and the jobs started from it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void mainMenuStartsOnTheStoredVariant() {
        CheckersActivityMain menu = Robolectric.buildActivity(CheckersActivityMain.class).setup().get();
        Spinner rules = menu.findViewById(R.id.listRules);
        assertEquals(RuleVariant.values().length, rules.getCount());
        assertEquals(CheckersPreferences.instance(menu).checkersRule().ordinal(), rules.getSelectedItemPosition());
        assertEquals(menu.getString(CheckersPreferences.instance(menu).checkersRule().getStringID()), rules.getSelectedItem());
    }
}
