package dorvebex.games.turnBasedGames.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.checkers.BoardOccupation;
import app.checkers.CheckersOptions;
import app.checkers.CheckersPreferences;
import app.checkers.CustomRuleListAdapter;
import app.checkers.CustomRuleListAdapter.RuleKind;
import app.checkers.RuleVariant;
import app.checkers.gui.rules.CheckersGuiManager;
import app.checkers.gui.rules.CustomRules;
import app.bar.GameMode;
import app.game.GamePreferences;
import app.miberio.BaseGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main menu and the jobs started from it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private ActivityController<CheckersActivityMain> controller;

    /** A new process: the app's singletons start empty and read the stored preferences. */
    @Before
    public void newProcess() {
        CheckersPreferences.s_instance = null;
        CustomRules.s_oInstance = null;
    }

    private CheckersActivityMain start() {
        controller = Robolectric.buildActivity(CheckersActivityMain.class).setup();
        return controller.get();
    }

    /** The user leaves the app (its pause stores the preferences) and starts it again. */
    private CheckersActivityMain restart() {
        controller.pause().stop().destroy();
        newProcess();
        return start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(CheckersActivityMain menu, String text) {
        ViewGroup root = menu.findViewById(R.id.rootLayout);
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof Button && text.equals(((Button) root.getChildAt(i)).getText().toString()))
                root.getChildAt(i).performClick();
        idle();
    }

    /** Opens the options menu and taps the item. */
    static void menuItem(BaseGameActivity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        assertNotNull(item);
        activity.onOptionsItemSelected(item);
        idle();
    }

    private static void choose(CheckersActivityMain menu, RuleVariant rule) {
        ((Spinner) menu.findViewById(R.id.listRules)).setSelection(rule.ordinal());
        idle();
    }

    private static boolean isCustomRulesDialog(Dialog dialog) {
        return dialog.isShowing() && dialog.findViewById(R.id.customRules) != null;
    }

    @Test
    public void mainMenuStartsOnTheStoredVariant() {
        CheckersActivityMain menu = start();
        Spinner rules = menu.findViewById(R.id.listRules);
        assertEquals(RuleVariant.values().length, rules.getCount());
        assertEquals(CheckersPreferences.instance(menu).checkersRule().ordinal(), rules.getSelectedItemPosition());
        assertEquals(menu.getString(CheckersPreferences.instance(menu).checkersRule().getStringID()), rules.getSelectedItem());
    }

    /** With no stored variant, a device in Brazilian Portuguese starts on the Brazilian rules. */
    @Test
    @Config(qualifiers = "pt-rBR")
    public void brazilianPortugueseStartsOnTheBrazilianRules() {
        Spinner rules = start().findViewById(R.id.listRules);
        assertEquals(RuleVariant.brazilian.ordinal(), rules.getSelectedItemPosition());
    }

    @Test
    public void variantSpinnerStoresTheChoiceAndCustomOpensCustomRules() {
        CheckersActivityMain menu = start();
        Spinner spinner = menu.findViewById(R.id.listRules);
        for (RuleVariant rule : RuleVariant.values()) {
            TextView row = (TextView) spinner.getAdapter().getDropDownView(rule.ordinal(), null, spinner);
            assertEquals(menu.getString(rule.getStringID()), row.getText().toString());
            assertEquals(rule.getDrawableID(), shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId());
        }
        choose(menu, RuleVariant.thai);
        menu = restart();
        assertEquals(RuleVariant.thai.ordinal(), ((Spinner) menu.findViewById(R.id.listRules)).getSelectedItemPosition());
        assertEquals(RuleVariant.thai, CheckersPreferences.instance(menu).checkersRule());
        choose(menu, RuleVariant.custom);
        assertTrue(isCustomRulesDialog(ShadowDialog.getLatestDialog()));
        assertEquals(menu.getString(R.string.showRulesCustom), ((TextView) menu.findViewById(R.id.tvRules)).getText().toString());
    }

    @Test
    public void showRulesForEveryVariant() {
        CheckersActivityMain menu = start();
        for (RuleVariant rule : RuleVariant.values()) {
            choose(menu, rule);
            Dialog before = ShadowDialog.getLatestDialog();
            menu.findViewById(R.id.tvRules).performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotSame(before, dialog);
            if (rule == RuleVariant.custom) {
                assertTrue(isCustomRulesDialog(dialog));
                continue;
            }
            assertEquals(menu.getString(rule.getStringID()), shadowOf(dialog).getTitle().toString());
            TextView text = dialog.findViewById(R.id.tvShowRules);
            String html = CheckersGuiManager.instance(rule, menu).getRuleDescription().composeRulesString(menu);
            assertEquals(rule.name(), Html.fromHtml(html).toString(), text.getText().toString());
            ImageSpan[] images = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class);
            assertEquals(1, images.length);
            int image = shadowOf(images[0].getDrawable()).getCreatedFromResId();
            assertEquals(images[0].getSource(), menu.getResources().getResourceEntryName(image) + ".png");
            dialog.dismiss();
        }
        choose(menu, RuleVariant.russian);
        menuItem(menu, R.id.showrules);
        assertEquals(menu.getString(R.string.rule_RU), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void customRulesAreStoredOnCloseAndPersist() {
        CheckersActivityMain menu = start();
        choose(menu, RuleVariant.custom);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.customRules);
        assertEquals(RuleKind.values().length, list.getChildCount());
        boolean flying = CustomRules.instance().getRuleDescription().flyingKings();
        BoardOccupation occupation = CustomRules.instance().getRuleDescription().boardOccupation();
        box(list, RuleKind.FLYING_KINGS).performClick();
        box(list, RuleKind.BOARD_OCCUPATION_EMPTY_RIGHT).performClick();
        box(list, RuleKind.MANDATORY_TAKE).performClick();
        idle();
        assertFalse(box(list, RuleKind.PRIORITY_TAKE_LONGEST).isEnabled());
        assertFalse(box(list, RuleKind.PRIORITY_TAKE_WITH_KING).isEnabled());
        box(list, RuleKind.MANDATORY_TAKE).performClick();
        idle();
        assertTrue(box(list, RuleKind.PRIORITY_TAKE_LONGEST).isEnabled());
        box(list, RuleKind.PRIORITY_TAKE_LONGEST).performClick();
        dialog.dismiss();
        idle();
        assertEquals(!flying, CustomRules.instance().getRuleDescription().flyingKings());
        assertTrue(CustomRules.instance().getRuleDescription().isPriorityTakeLongest());
        restart();
        assertEquals(!flying, CustomRules.instance().getRuleDescription().flyingKings());
        assertTrue(CustomRules.instance().getRuleDescription().isPriorityTakeLongest());
        assertNotEquals(occupation, CustomRules.instance().getRuleDescription().boardOccupation());
    }

    private static CheckBox box(ListView list, RuleKind kind) {
        return ((CustomRuleListAdapter.RuleRowHolder) list.getChildAt(kind.ordinal()).getTag()).checkbox;
    }

    private static final int[] TOGGLES = {R.id.cbShowLastMove, R.id.cbShowAvailableMoves, R.id.cbUseSoundFX,
            R.id.cbUseVibration, R.id.cbShowTouched, R.id.cbShowCoordinates};

    @Test
    public void settingsAreAppliedAndStored() {
        CheckersActivityMain menu = start();
        click(menu, menu.getString(R.string.settings));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rbDarkTheme).performClick();
        idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        menuItem(menu, R.id.settings);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(CheckersOptions.s_vRIDBtnBoardTypes[3]).performClick();
        dialog.findViewById(CheckersOptions.s_vRIDBtnPiecesTypes[2]).performClick();
        boolean[] checked = new boolean[TOGGLES.length];
        for (int i = 0; i < TOGGLES.length; i++) {
            CheckBox box = dialog.findViewById(TOGGLES[i]);
            box.performClick();
            checked[i] = box.isChecked();
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        menu = restart();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        CheckersPreferences prefs = CheckersPreferences.instance(menu);
        assertEquals(GamePreferences.AppTheme.Dark, prefs.appTheme());
        assertEquals(3, prefs.getBoardType());
        assertEquals(2, prefs.getPiecesType());
        boolean[] stored = {prefs.isShowLastMove(), prefs.isShowAvailableMoves(), prefs.isSoundFX(),
                prefs.isVibration(), prefs.isShowTouched(), prefs.showCoordinates()};
        for (int i = 0; i < TOGGLES.length; i++)
            assertEquals(checked[i], stored[i]);
    }

    @Test
    public void infoShowsNameVersionAndTranslators() {
        CheckersActivityMain menu = start();
        click(menu, "Info");
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(CheckersActivityInfo.class.getName(), intent.getComponent().getClassName());
        CheckersActivityInfo info = Robolectric.buildActivity(CheckersActivityInfo.class, intent).setup().get();
        assertEquals("Checkers", ((TextView) info.findViewById(R.id.lbl_appname)).getText().toString());
        assertEquals("Version 8.3.0 - 91", ((TextView) info.findViewById(R.id.lbl_version)).getText().toString());
        TextView help = info.findViewById(R.id.lbl_help_to_translate);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertTrue(help.getText().toString().contains("checkers@app.example"));
        String[] lines = ((TextView) info.findViewById(R.id.lbl_items_translation_greetings)).getText().toString().split("\n");
        assertEquals(7, lines.length);
        assertEquals("Claire Dubois (French)", lines[1]);
    }

    @Test
    public void optionsMenuStartsAnalysisAndOpensTheWebPages() {
        CheckersActivityMain menu = start();
        menuItem(menu, CheckersOptions.ANALYZE);
        Intent game = shadowOf(menu).getNextStartedActivity();
        assertEquals(CheckersActivityGame.class.getName(), game.getComponent().getClassName());
        assertEquals(GameMode.analysis.ordinal(), game.getIntExtra(BaseGameActivity.GAME_MODE, -1));
        int[] items = {R.id.privacyPolicy, R.id.dorvebexApps, R.id.rateThisApp};
        String[] pages = {"https://developer.example/privacy-policy",
                "https://play.google.com/store/apps/developer?id=Example.Developer",
                "https://play.google.com/store/apps/details?id=" + menu.getPackageName()};
        for (int i = 0; i < items.length; i++) {
            menuItem(menu, items[i]);
            Intent view = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[i], view.getDataString());
        }
    }
}
