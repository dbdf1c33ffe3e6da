package app.miberio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Debug;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import app.bar.BoardView;
import app.game.GameCallbacks;
import app.game.GameCallbacks.Market;
import app.game.GamePreferences;
import app.util.StringUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Common actions for app Activities
 * <br>Data for interaction with other components
 */
public abstract class BaseGameActivity extends AppCompatActivity
                                       implements GameCallbacks {

    /** Enable method tracing of activities */
    public static boolean s_bTraceLog = false;
    /** Enable tracker */
    public static boolean s_bTracker = true;
    /** Enable user tracker */
    public static boolean s_bUserTracker = true;
    /** Enable ads */
    public static boolean s_bAds = true;
    /** Test ads mode */
    public static boolean s_bAdsTestMode = false;
    //--- Intent extras keys ---
    /** Intent data key - Game mode */
    public static final String GAME_MODE         = "eGameMode";
    /** Is human beginner of a new game ? */
    public static final String HUMAN_BEGIN       = "bHumanBegin";
    /** Set random beginner */
    public static final String RANDOM_BEGIN      = "randomBegin";
    /** Player 1 name */
    public static final String NAME_PLAYER_1     = "sNamePlayer1";
    /** Player 2 name */
    public static final String NAME_PLAYER_2     = "sNamePlayer2";
    /** Game ID */
    public static final String GAME_ID           = "gameId";
    /** Saved status of bar 1 */
    public static final String BAR1_STATUS       = "Bar1Status";
    /** Saved status of bar 2 */
    public static final String BAR2_STATUS       = "Bar2Status";
    /** General parcelable status for game engine */
    public static final String GAME_STATUS       = "GameStatus";
    /** Did the players swapped sides ? */
    public static final String SWAPPED_SIDES     = "swappedSides";
    /** Start clocks */
    public static final String START_CLOCKS      = "StartClocks";

    /** Enable ads in this activity */
    public boolean m_bEnableAds = true;

    /**
     * Shared by every activity and saved on each pause whenever it is set.
     */
    public static GamePreferences s_Prefs;

    /** Game view */
    public BoardView m_gameView = null;
    /** App dependent static data */
    public AppCommon m_common;

    /** @return game view object (of board type) */
    @Override
    public BoardView gameView() {
        return m_gameView;
    }

    /** @return app dependent static data */
    public AppCommon common() {
        return m_common;
    }

    /** Trace single event, does nothing here
     * @param eventCategory, String, why
     * @param eventAction, String, what happened
     * @param value, Long, value of the event
     */
    public void traceEvent(final String eventCategory, final String eventAction, final Long value) {
    }

    /** Trace error
     * @param e error exception
     * @param fatal is fatal error (true) or warning (false)
     */
    @Override
    public void traceException(final Throwable e, final boolean fatal) {
        traceException(e, fatal, null);
    }

    /**
     * Trace error with additional description text
     * @param e error exception
     * @param fatal is fatal error (true) or warning (false)
     * @param txt optional additional text            
     */
    @Override
    public void traceException(final Throwable e, final boolean fatal, final String txt) {
        // Only the stack trace is logged, not the exception message. An empty txt is handled the
        // same as null.
        String stack = Arrays.toString(e.getStackTrace());
        if (txt == null || txt.length() == 0) {
            Log.e("Traced exception", stack);
        } else {
            Log.e("Traced exception", StringUtils.newBuilderWith(txt, "\n").append(stack).toString());
        }
    }

    /** @return current market if determined */
    @Override
    public Market getMarket() {
        // Any failure while reading the installer is traced as a warning and gives Market.other.
        try {
            return getMarket(this);
        } catch (Throwable t) {
            traceException(t, false, "getMarket error");
            System.gc();
            return Market.other;
        }
    }

    /** Shows rules text on custom page. Can be called from view in layout file */
    public void showRules(final View v) {
        common().showRules(this);
    }

    /**
     * Tracing is named after the concrete activity class. TwoPlayersSetupActivity stops its trace
     * in onPause.
     */
    private void commonOnCreate() {
        if (s_bTraceLog) {
            Debug.startMethodTracing(this.getClass().getSimpleName());
        }
        if (common() != null) {
            common().onCreate(BaseGameActivity.this);
        }
    }

    /**
     * Any lookup or release error is traced as a warning instead of thrown.
     */
    public void unbindDrawables(final int resourceId) {
        try {
            unbindDrawables(findViewById(resourceId));
        } catch (Throwable t) {
            traceException(t, false, "Unbind Drawables Error");
        }
    }

    /**
     * Clear resources used by a view and view children 
     * @param view top resource view
     */
    public void unbindDrawables(final View view) {
        // Clearing the background callback lets the drawable let go of the view. Recursion covers
        // every descendant, and an error stops only that view's subtree.
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
                view.setBackgroundDrawable(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
            }
        } catch (Throwable t) {
            traceException(t, false, "Unbind Drawables Error");
        }
    }

    /**
     * Get market (store) that installed the app
     * @param context current context 
     * @return market current market or other if cannot be determined
     */
    public static Market getMarket(final Context context) {
        // Only the first three Market values are compared, in declaration order, and the first
        // match wins. If none match, the result is Market.other.
        final String installerId = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        final Market markets[] = Market.values();
        for (int i = 0; i < 3; ++i) {
            final Market market = markets[i];
            if (market.packageName() == null && installerId == null) {
                return market;
            } else if (market.packageName().equals(installerId)) {
                return market;
            }
        }
        return Market.other;
    }


    /** Create activity with the given layout and app data */
    public void onCreate(final Bundle bundle, final int nLayoutId, final AppCommon theCommon) {
        // Night mode is applied before the layout is set. m_common is assigned before
        // commonOnCreate, which reads it through common().
        super.onCreate(bundle);
        theCommon.setDefaultNightMode(this);
        m_common = theCommon;
        // A layout ID of zero or less sets no content view here.
        if (nLayoutId > 0) {
            setContentView(nLayoutId);
        }
        commonOnCreate();
    }

    /** Create activity with the given app data */
    public void onCreate(final Bundle bundle, final AppCommon theCommon) {
        super.onCreate(bundle);
        theCommon.setDefaultNightMode(this);
        m_common = theCommon;
        commonOnCreate();
    }

    /**
     * Root view whose drawables are released in onDestroy.
     */
    public abstract int getRootLayoutResId();

    /**
     * Returns false when the vibrator service cannot be obtained or is null.
     */
    public boolean hasVibrator() {
        final Vibrator vibrator;
        try {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception ex) {
            return false;
        }
        try {
            return vibrator != null && vibrator.hasVibrator();
        } catch (Exception ex) {
            // service present, but the query failed
            return true;
        }
    }
    
    /**
     * Returns null when the service or adapter is missing or the lookup throws. MainMenuActivity
     * treats null as no Bluetooth.
     */
    public BluetoothAdapter getBluetoothAdapter() {
        try {
            final BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            return manager.getAdapter();
        } catch (Exception ex) {
            traceException(ex, false, " getBluetoothAdapter() error ");
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared s_Prefs and the app's own preferences are both saved on pause.
        if (s_Prefs != null) {
            s_Prefs.savePreferences();
        }
        if (common() != null) {
            common().onPause(BaseGameActivity.this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (common() != null) {
            common().onResume(BaseGameActivity.this); 
        }
    }

    @Override
    public void onStart() {

        super.onStart();
        if (common() != null) {
            common().onStart(BaseGameActivity.this);
        }
        final GamePreferences prefs = common().preferences(this);
        if (prefs != null) {
            prefs.isUserTracker();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        final GamePreferences prefs = common().preferences(this);
        if (prefs != null) {
            prefs.isUserTracker();
        }
    }

    @Override
    public void onDestroy() {
        // Drawables are released after the app hook runs. Errors are only traced so that destroy
        // completes.
        super.onDestroy();

        if (common() != null) {
            common().onDestroy(BaseGameActivity.this);
        }
        try {
            unbindDrawables(findViewById(getRootLayoutResId()));
            System.gc();
        } catch (Exception ex) {
            traceException(ex, false);
        }
    }

    /**
     * Override the onCreateOptionsMenu() method to provide a default values of our options menu
     * @param menu menu
     * @return showing of menu
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Delegated to app-level common data
        return common().onCreateOptionsMenu(menu, this);
    }

    /**
     * Method to call up drop-down menu for phones with hardware menu buttons
     * @param featureId featureId
     * @param menu menu
     * @return true if handled
     */
    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        /*
         * Method to allow icons to be shown in the overflow menu,
         * i.e. via a hardware menu button.
         */
        if (menu != null) {
            // MenuBuilder's setOptionalIconsVisible is not public, so it is reached by reflection.
            // If the menu is not a MenuBuilder, invoke throws and the error is only logged.
            try {
                Class<?> menuBuilderClass = MenuBuilder.class;
                Method setIconsVisible = menuBuilderClass.getDeclaredMethod("setOptionalIconsVisible",
                        new Class[] { Boolean.TYPE });
                setIconsVisible.setAccessible(true);
                setIconsVisible.invoke(menu, Boolean.valueOf(true));
            } catch (java.lang.NoSuchMethodException e) {
                Log.e("setOptionalIconsVisible", "onMenuOpened-NoSuchMethodException", e);
            } catch (Exception e) {
                Log.e("setOptionalIconsVisible", "onMenuOpened", e);
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Override the onOptionsItemSelected() method to determine what to do when user clicks our menu items
     * @param item item
     * @return boolean boolean
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The app-level handler gets the first chance. Items it does not handle fall through to
        // the default handling.
        if (common().onOptionsItemSelected(item, this)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
