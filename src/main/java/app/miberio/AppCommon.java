package app.miberio;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.game.GameCallbacks;
import app.game.GamePreferences;
import app.game.GamePreferences.AppTheme;

/**
 * App-specific data and hooks shared by every BaseGameActivity. The Class fields are the screens
 * that get launched; MainMenuActivity treats a null m_Activity2Players or m_ActivityAnalyze as a
 * screen that is not provided and falls back to m_ActivityGame.
 */
public abstract class AppCommon {

    public Class<?> m_ActivityMain;
    /** Activity for the game itself */
    public Class<?> m_ActivityGame;
    /** User interface settings */
    public Class<?> m_ActivitySettings;
    public Class<?> m_Activity1Player;
    public Class<?> m_Activity1PlayerFromPos;
    /** Activity (dialog) for local players */
    public Class<?> m_Activity2Players;
    /** Activity for bluetooth game */
    public Class<?> m_Activity2PlayersBT;
    /** Activity for online game */
    public Class<?> m_Activity2PlayersOnline;
    public Class<?> m_ActivityAnalyze;


    /** Called from onCreate, can be overriden by subclass
     * @param activity current activity
     */
    public void onCreate(final BaseGameActivity activity) {
    }

    /** Called from onDestroy, can be overriden by subclass
     * @param activity current activity
     */
    public void onDestroy(final BaseGameActivity activity) {
    }

    /** Prepare and show create options menu
     * @param menu menu
     * @return true if created
     */
    public abstract boolean onCreateOptionsMenu(final Menu menu, final GameCallbacks callbacks);

    /** Called from onOptionsItemSelected, implemented by subclass
     * @param item selected menu item
     * @param callbacks current activity
     * @return true if handled
     */
    public abstract boolean onOptionsItemSelected(MenuItem item, final GameCallbacks callbacks);

    /** Called from onPause, can be overriden by subclass
     * @param activity current activity
     */
    public void onPause(final BaseGameActivity activity) {
        // Preferences are saved on every pause. A null preferences object is skipped.
        final GamePreferences prefs = preferences(activity);
        if (prefs != null) {
            prefs.savePreferences();
        }
    }

    /** Called from onResume, can be overriden by subclass
     * @param activity current activity
     */
    public void onResume(final BaseGameActivity activity) {
    }

    /**
     * May return null. Callers in this class then skip saving or fall back to AppTheme.Auto.
     */
    public abstract GamePreferences preferences(final BaseGameActivity activity);

    /** Called from onStart, can be overriden by subclass
     * @param activity current activity
     */
    public void onStart(final BaseGameActivity activity) {
    }

    public abstract String GameIdName(Context context);

    // Sets the default dark mode based on user's preference
    public void setDefaultNightMode(final BaseGameActivity activity) {
        // Without preferences the theme is Auto.
        final GamePreferences prefs = preferences(activity);
        final AppTheme appTheme = prefs != null ? prefs.appTheme() : AppTheme.Auto;
        setDefaultNightMode(activity, appTheme);
    }

    // Stores the given theme and applies it as the default dark mode
    public void setDefaultNightMode(final BaseGameActivity activity, final AppTheme appTheme) {
        // Applying a theme also stores it, so the stored choice and the applied mode stay in step.
        final GamePreferences prefs = preferences(activity);
        if (prefs != null) {
            prefs.setAppTheme(appTheme);
        }
        switch (appTheme) {
        // Auto and any other value follow the system theme above API 28 (P). On API 28 and below
        // they follow battery saver instead.
        default:
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
            }
            break;
        case Dark:
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            break;
        case Light:
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            break;
        }
    }

    public AppTheme getCurrentDarkMode(final AppCompatActivity context) {
        // Reads the mode actually in effect from the configuration, not the stored preference. An
        // undefined night bit maps to Auto.
        switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
        case Configuration.UI_MODE_NIGHT_YES:
            return AppTheme.Dark;
        case Configuration.UI_MODE_NIGHT_NO:
            return AppTheme.Light;
        default:
            return AppTheme.Auto;
        }
    }

    public abstract void showRules(final BaseGameActivity activity);
    public abstract String RulesVariantTag(final BaseGameActivity activity);
}
