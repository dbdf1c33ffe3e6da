/*
 * Hosts a turn-based board game screen that ties together an engine running on its own thread, a
 * board view and two player clock bars, and adapts them to the single-player, two-player,
 * analysis, Bluetooth and online modes. onCreate reads the mode, player names, clock and any saved
 * bundles, hides the buttons the mode does not use, and then calls startNewGame. startNewGame
 * resets earlier objects and picks names, then either finalizes at once or hands s_handler to an
 * asset task, whose message runs startNewGameFinalize on the instance held in s_instance.
 * Finalizing creates the engine, view, move list and bars, then sizes and places them once the
 * root layout has dimensions. Subclasses supply the resource ids and factories, and
 * m_vGameSavedState holds pending board and bar bundles until the views take them over.
 */
package app.miberio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import app.game.DeviceConnection;
import app.game.Engine;
import app.game.GameUi;
import dorvebex.games.turnBasedGames.checkers.R;
import app.bar.BarPlayer;
import app.bar.BaseGameController;
import app.bar.BoardView;
import app.bar.GameMode;
import app.bar.GameRecord;
import app.bluetooth.BluetoothGameManager;
import app.db.GameDatabase;
import app.db.SavedGame;
import app.drawing.BitmapUtils;
import app.lobby.ConnectionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Subclasses provide layout ids and factories for the engine, board view, bars, move list adapter
 * and asset task; this class orders their creation and teardown across the activity lifecycle.
 */
public abstract class GameActivity extends BaseGameActivity implements GameUi {
	/* enums */
	public enum PdnTag { Event,Site,Date,Round,FirstPlayerTAG,SecondPlayerTAG,Result,FEN }
	/* members */

	/** cached exemplar to the current GameActivity instance */
	public static WeakReference<GameActivity>	s_instance = new WeakReference<GameActivity>(null);
	
	/** handler that finalizes the new game once assets are prepared */
	public static Handler	s_handler = new Handler(new Handler.Callback() {
		// Any message is treated as the signal that assets are ready; the content of the message
		// is ignored.
		@Override
		public boolean handleMessage(Message msg) {
			// The instance is read through a weak reference, so a message that arrives after the
			// activity is gone finds null and does nothing.
			GameActivity	appInstance = s_instance.get();
			if( appInstance != null ) {
				appInstance.startNewGameFinalize();
			}
			return true;
		}
	});

	/** to calculate moves (engine) */
	public Engine m_engine = null;

	/**
	 * Whether the human plays first in single-player; onCreate forces it true in two-player mode,
	 * and it decides m_bBeginIsTop and which name slot the human gets.
	 */
	public boolean	m_bHumanBegin = true;
	/**
	 * When true, a fresh game (no saved board bundle) calls swapPlayers before setup, which only
	 * has an effect in single-player.
	 */
	public boolean	m_bRandomBegin;
	/**
	 * Read from the intent extras as an integer id through GameMode.getMode; if that fails it
	 * falls back to singlePlayer.
	 */
	public GameMode	m_eGameMode;		/* set in onCreate */
	/**
	 * Read from the extras with a default of 0 whenever any extras are present.
	 */
	public Long		m_nidOnlineMatch;	/* initialized in onCreate() */

	/** to manage bluetooth match connection */
	public BluetoothGameManager	m_connManager_BT;
	/** to manage online match connection */
	public ConnectionManager	m_connManager_OL;

    /** visual data of players (clock bar) */
	public BarPlayer[] m_vBar = new BarPlayer[] { null, null };
    /** initial time in seconds of time control */
    public float  m_startClock = 0.0f;
	/** name of players (first playing white pieces) */
	public String[]  m_names = new String[] { null, null };
	/** used to detect back button pressure */
	public boolean	m_bBackKeyPressed = false;
	/** thread of engine.run() */
	public Thread	m_engineThread = null;
	/** true when the beginning player is placed on top */
	public boolean	m_bBeginIsTop = false;
	/** status of game and player bars from previous saved instance (index 0 is game) */
	public Bundle[]  m_vGameSavedState = new Bundle[] {null, null, null};

	/** ID of corresponding game record in DB (-1 means new record) */
	public long m_idGame = -1;
	
	/**
	 * Set in startNewGame; it stays null for Bluetooth and online games, so those always finalize
	 * synchronously.
	 */
	public MibeRioTask	m_prepareAssets = null;

	/* methods */
	
	/** to get inner GameActivity instance (could be null) */
	public static GameActivity instance() { return s_instance.get(); }
	
	/**
	 * Resource id providers: getTotGameResIds is the root whose size drives layout, getBarResIds
	 * lists bar containers (0 LEFT, 1 RIGHT, 2 TOP, 3 BOTTOM), and getLoadingResIds lists views
	 * shown while loading.
	 */
	public abstract int		getTotGameResIds  ();
	/**
	 * Fewer than four entries makes portrait layout put the bars in the first two containers only,
	 * and putGameViews reads indexes 0 and 1 unconditionally.
	 */
	public abstract int[]   getBarResIds      ();
	public abstract int[]   getLoadingResIds  ();
	/**
	 * Must name a FrameLayout; putGameViews casts it and replaces its children with the board
	 * view.
	 */
	public abstract int		getBoardResIds    ();
	/**
	 * Button order is positional: 0 undo, 1 resign, 2 offer draw, 3 analyse toggle, 4 open, 5 step
	 * back, 6 step forward; a 0 entry means the button is absent.
	 */
	public abstract int[]   buttonResIds      ();
	public abstract int		moveListResId     ();
	/**
	 * A return of 0 means the screen has no such text view; every caller checks for 0 before
	 * looking the id up.
	 */
	public int		analysedMoveResId () { return 0; }
	public int		analysedScoreResId() { return 0; }

	public abstract int		resBoardHolder    ();
	/**
	 * 0 means dialogs use the activity's own theme; any other value is wrapped in a
	 * ContextThemeWrapper for the draw dialogs.
	 */
	public            int		dialogStyle       () { return 0; }
	/**
	 * Multiplier applied to the raw integer score before it is shown with three decimals in
	 * updateAnalysedScore.
	 */
	public abstract float	scoreScale        ();

    /**
     * Returns null until startNewGameFinalize has built the board view, and again after reset
     * clears it.
     */
    public BaseGameController  getController() {
    	if( m_gameView != null )
    		return m_gameView.controller();
    	return null;
    }

	/**
	 * Builds a PDN header of four tag pairs, such as [Event "Example Game"], plus White and Black
	 * names, then a blank line and the board view's move text; without a board view it returns an
	 * empty string.
	 */
	public String getFullGameNotation() {
		return m_gameView != null
				? new StringBuilder()
					.append("[").append(PDNTAGString(PdnTag.Event)).append(" \"").append(PDNEvent()).append("\"]\n")
					.append("[").append(PDNTAGString(PdnTag.Date)).append(" \"").append(getGameDate()).append("\"]\n")
					.append("[").append(PDNTAGString(PdnTag.FirstPlayerTAG)).append(" \"").append(m_names[0]).append("\"]\n")
					.append("[").append(PDNTAGString(PdnTag.SecondPlayerTAG)).append(" \"").append(m_names[1]).append("\"]\n")
					.append("\n")
					.append(m_gameView.notation())
					.toString()
				: "";
	}

	/** override to change PDN TAG value */
	public String	PDNEvent() {
	   // Subclasses override this to put their own event name in the exported header.
	   return "Example Game";
	}
	
	/** override to translate a PDN TAG */
	public String	PDNTAGString(PdnTag TAG) {
	    // The player tags map to the PDN names White and Black, matching m_names[0] as the white
	    // side.
	    switch(TAG) {
	        case Event:           return "Event";
	        case Site:            return "Site";
	        case Date:            return "Date";
	        case Round:           return "Round";
	        case FirstPlayerTAG: return "White";
	        case SecondPlayerTAG:return "Black";
	        case Result:          return "Result";
	        case FEN:             return "FEN";
	        default:              return "";
	    }
	}

	/** extra text appended to the NewGame trace event */
	public String traceEventMsg() {
		// An empty default leaves the NewGame trace message as mode and level only.
		return "";
	}
    
    public GameMode gameMode() { return m_eGameMode; }

	public String getGoBackToGameString() {
		return getString(R.string.goBackToGame);
	}

	public String getRestartString() {
		return getString(R.string.restart);
	}

    public String getExitString() {
        return getString(R.string.exit);
    }

    /**
     * Queries the game date from the database.
     * 
     * @return The game date (or the current date) in the "year.month.day" format.
     */
    public String getGameDate() {
        // Defaults to now, so new games and rows without a stored date still get a usable date.
        Date currentDate = new Date();
        // -1 means no database row exists yet, which skips the lookup.
        if (m_idGame >= 0) {
            GameDatabase db = new GameDatabase(this);
            SavedGame record = db.select(m_idGame);
            if (record != null
                    && record.date != null) {
                currentDate = record.date;
            }
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(currentDate);
        int year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1; fields are not zero-padded, so month 3, day 5
        // gives year.3.5.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return String.valueOf(year) + "." + String.valueOf(month) + "." + String.valueOf(day);
    }

    /** Optionally asks for confirmation, then leaves the game */
    public void quitGame(View v, boolean bAskYesNo )
	{
		// With confirmation, the Yes button calls quitGame again with bAskYesNo false, which runs
		// the real exit path below.
		if ( bAskYesNo )
        {
			// Online games ask for resignation confirmation instead of a plain quit confirmation,
			// because leaving there sends a resign message.
			new AlertDialog.Builder(this)
        		.setTitle(R.string.quit_game)
        		.setMessage(m_eGameMode == GameMode.online ? R.string.resignConfirmation : R.string.confirm_quit)
        		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch( which )
						{
						case DialogInterface.BUTTON_POSITIVE:
							dialog.cancel();
							quitGame(null, false);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.cancel();
							break;
						}
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch( which )
						{
						case DialogInterface.BUTTON_POSITIVE:
							dialog.cancel();
							quitGame(null, false);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.cancel();
							break;
						}
					}
				})
        		.show();
        }
		else
		{
			// The game is saved before the connections are closed and reset releases the board
			// view.
			updateGameInDB();

			switch( m_eGameMode )
			{
			// Bluetooth tells the peer the player left over the game connection, if one exists,
			// and then cancels it.
			case bluetooth:
				if( m_connManager_BT != null )
				{
			    	DeviceConnection conn = m_connManager_BT.getGameConnection();
			    	if( conn != null ) conn.sendMessage("<PLAY> LEAVE");
					m_connManager_BT.cancelGameConnection();
				}
			// In online mode the server is sent a resign topic.
			case online:
				if( m_connManager_OL != null )
					m_connManager_OL.SendMessageWithTopic("resign");
			default: case singlePlayer: case twoPlayers: case analysis: break;
			}
			// reset stops the engine thread and frees the views before the result is set and the
			// activity finishes.
			reset();
			setResult(RESULT_OK, new Intent());
			finish();
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState, int layoutId, AppCommon c) {
		
		// Published first so that an s_handler message arriving during setup can reach this
		// instance.
		s_instance = new WeakReference<GameActivity>(this);

		final Window win = getWindow();
		// Full screen and keep-screen-on are requested before the base onCreate runs.
		win.setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onCreate(savedInstanceState, layoutId, c);

		// The loading views stay visible until the delayed runnable in startNewGameFinalize hides
		// them.
		showLoading(true);
		
		setButtonsClick();
		Bundle extras = this.getIntent().getExtras();
		// A recreated activity restores from its own saved bundle; a fresh launch reads the intent
		// extras instead.
		if (savedInstanceState != null)
		{
			m_vGameSavedState[0] = savedInstanceState.getParcelable("GameStatus");
			m_bHumanBegin = savedInstanceState.getBoolean("bHumanBegin");
			m_bRandomBegin = savedInstanceState.getBoolean("randomBegin");
			m_vGameSavedState[1] = savedInstanceState.getParcelable("Bar1Status");
			m_vGameSavedState[2] = savedInstanceState.getParcelable("Bar2Status");
			m_idGame = savedInstanceState.getLong("gameId");
			m_names[0] = savedInstanceState.getString("sNamePlayer1");
			m_names[1] = savedInstanceState.getString("sNamePlayer2");
			try
			{
				// The mode is still taken from the extras here, and any exception, such as null
				// extras or an unknown id, falls back to singlePlayer.
				m_eGameMode = GameMode.getMode(extras.getInt("eGameMode", 0));
			}
			catch( Exception e ) {
				m_eGameMode = GameMode.singlePlayer;
				traceException(e, false, "cannot obtain gameMode");
			}
		}
		else if (extras != null)
		{
			try {
				m_vGameSavedState[0] = extras.getParcelable("GameStatus");
				m_eGameMode = GameMode.getMode(extras.getInt("eGameMode", 0));
			}
			catch( Exception e ) {
				m_eGameMode = GameMode.singlePlayer;
				traceException(e, false, "cannot obtain gameMode");
			}
			// Two-player games always start with the first human, whatever the extras say.
			m_bHumanBegin = m_eGameMode == GameMode.twoPlayers || extras.getBoolean("bHumanBegin", true);
			m_bRandomBegin = extras.getBoolean("randomBegin");
		}
		
		if( extras != null ) {
			// Names come from the intent only for networked games; the other modes fill them in
			// startNewGame from preferences.
			if( m_eGameMode == GameMode.online || m_eGameMode == GameMode.bluetooth ) {
				m_names[0] = extras.getString("sNamePlayer1");
				m_names[1] = extras.getString("sNamePlayer2");
			}
			m_nidOnlineMatch = extras.getLong("nidOnlineMatch", 0);
		    /* timers settings */
			m_startClock = extras.getInt("StartClocks", 0);
		}
		
		/* initialize UI buttons visibility */
		if( buttonResIds() != null ) {
			// The ids gathered here are set to GONE below.
			int	idsToHide[];
			// The ids collected in idsToHide are the ones set GONE below. Analysis hides buttons 0
			// to 2; other modes hide 3 to 6, and networked modes also hide 0. buttonResIds must
			// then hold at least seven entries outside analysis.
			switch( m_eGameMode ) {
				case analysis : {
					idsToHide = new int[] { buttonResIds()[0], buttonResIds()[1], buttonResIds()[2] };
					break;
				}
				default : {
					/* clear analysedMove, analysedScore */
					int asHidden[] = new int[] {
							analysedMoveResId(), analysedScoreResId()  };
					for( int ctrId : asHidden )
						if( ctrId != 0 ) {
							TextView textCtr = ((TextView)findViewById(ctrId));
							if( textCtr != null ) textCtr.setVisibility(View.GONE);
						}
					// Networked games also drop the undo button, index 0, on top of the four
					// hidden in every non-analysis mode.
					if( m_eGameMode == GameMode.bluetooth || m_eGameMode == GameMode.online ) {
						idsToHide = new int[] { buttonResIds()[3], buttonResIds()[5], buttonResIds()[6], buttonResIds()[4], buttonResIds()[0] };
					} else
						idsToHide = new int[] { buttonResIds()[3], buttonResIds()[5], buttonResIds()[6], buttonResIds()[4] };
					break;
				}
			}
			/* set Gone unused buttons */
			for( int ctrId : idsToHide )
				if( ctrId != 0 ) {
					// Missing or zero ids are skipped, so a layout can leave out any of these
					// buttons.
					Button buttonCtr = ((Button)findViewById(ctrId));
					if( buttonCtr != null ) buttonCtr.setVisibility(View.GONE);
				}
		}

		// Cleared first so that a mode without a network leaves both managers null, which the quit
		// path relies on.
		m_connManager_BT = null;
		m_connManager_OL = null;
		switch( m_eGameMode )
		{
		case twoPlayers: break;
		case bluetooth : m_connManager_BT = BluetoothGameActivity.getConnectionManager(); break;
		case online    : m_connManager_OL = OnlineLobbyActivity.getConnectionManager(this); break;
		default        : break;
		}
        
        // Hardware volume keys then adjust media volume while the game is shown.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Passes the array field itself, so startNewGame keeps the bundles restored above rather
		// than replacing them.
		startNewGame(m_vGameSavedState);
	}

	@Override
	public void onDestroy() {
		// reset runs after the base teardown, joining the engine thread and stopping the bars so
		// nothing outlives the activity.
		super.onDestroy();
		reset();
	}

    public void DrawOfferReceived() {
    	if( m_gameView != null )
    		m_gameView.DrawOfferReceived(dialogStyle());
    }

	/**
	 * traps back button pressure event.
     */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the first, non-repeated back press is armed and consumed; the quit prompt waits for
        // the matching key release.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
        	m_bBackKeyPressed = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The flag makes sure a release without a matching press seen by this activity does not
		// open the quit dialog.
		if ( keyCode == KeyEvent.KEYCODE_BACK && m_bBackKeyPressed ){
			m_bBackKeyPressed = false;
			quitGame(null, true);
        }
        return super.onKeyUp(keyCode, event);
    }
        
	@Override
	public void onPause()
	{
		super.onPause();
		// The board and engine are paused together so the engine does not keep working while the
		// screen is hidden.
		if( m_gameView != null )
			m_gameView.setPause(true);
		if( m_engine != null )
			m_engine.setPause(true, true);
	}

	@Override
	public void onRestart() {
		super.onRestart();	
	}

	/**
	 * called when activity reaches user in UI activity focus.
     */
	@Override
	public void onResume() {
		super.onResume();
		// The engine resumes before the view so the view does not wait on a still-paused engine.
		if( m_engine != null )
			m_engine.setPause(false, false);
		if( m_gameView != null )
			m_gameView.setPause(false);
	}

	/**
	 * saves the status of board game.
     */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keys written here match those read in onCreate.
		outState.putLong("gameId", m_idGame);
		outState.putBoolean("bHumanBegin", m_bHumanBegin);
		outState.putInt("eGameMode", m_eGameMode.ID());
		outState.putBoolean("randomBegin", m_bRandomBegin);
		outState.putString("sNamePlayer1", m_names[0]);
		outState.putString("sNamePlayer2", m_names[1]);
		outState.putBoolean("randomBegin", m_bRandomBegin);
		// Copies the pending bundles so that a save that happens before the views exist, for
		// example while assets are still being prepared, keeps the original state.
		Bundle[] vGame = new Bundle[] { null, null, null };
		/* cache previous states */
		if( m_vGameSavedState != null ) {
			System.arraycopy(m_vGameSavedState, 0, vGame, 0, m_vGameSavedState.length);
		}
		/* save game status */
		if( m_gameView != null || vGame[0] != null ) {
			// Live view state wins; the cached bundle is only used when there is no board view
			// yet.
			outState.putParcelable("GameStatus", m_gameView != null ? m_gameView.onSaveInstanceState() : vGame[0]);
		}
		/* save players bars status */
		if( m_vBar[0] != null || vGame[1] != null ) {
			outState.putParcelable("Bar1Status", m_vBar[0] != null ? m_vBar[0].onSaveInstanceState(): vGame[1]);
		}
		if( m_vBar[1] != null || vGame[2] != null ) {
			outState.putParcelable("Bar2Status", m_vBar[1] != null ? m_vBar[1].onSaveInstanceState(): vGame[2]);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start; before the first finalize m_engine is null and nothing happens.
		if( m_engine != null )
			m_engine.prepareEngine();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * open game file selector.
	 * @param view (not used actually)
     */
	abstract public void openFile(View view);
	
	/**
	 * Takes back one move.
	 * @param view (not used actually)
	 */
	public void backMove(View view) {
	   if( m_gameView != null )
		   m_gameView.backMove();
    }

	/**
	 * Takes the next move after a take-back.
	 * @param view (not used actually)
	 */
	public void nextMove(View view) {
		if( m_gameView != null )
			m_gameView.nextMove();
	}
	
	/**
	 * Keeps the analyse toggle (button index 3) in step with a change made in code; any exception,
	 * such as a null button list, is traced instead of being thrown.
	 */
	public void analyse(boolean val) {
        try {
        	if( m_gameView != null )
        		m_gameView.analyse( val );
        	/* sync UI element */
        	int[] buttons = buttonResIds();
        	if( 3 < buttons.length && buttons[3] != 0 ) {
                ToggleButton ctrl = (ToggleButton)findViewById(buttons[3]);
                if( ctrl != null )
                	ctrl.setChecked(val);
            }
        } catch (Exception e) {
            traceException(e, false, "exception in analyse(bool)");
        }
    }

	public void analyse(View view) {
    	// The click comes from the toggle itself, so its new checked state is passed straight to
    	// the board view.
    	ToggleButton toggle = ((ToggleButton)view);
    	if( m_gameView != null )
    		m_gameView.analyse(toggle.isChecked());
    }
	
	public void undoMove(View view) {
		if( m_gameView != null )
	    	m_gameView.undoMove();
    }
	
    public void userResign(View view) {
    	if( m_gameView != null )
    		m_gameView.userResign();
    }
    
	/**
	 * ask to the opponent the game Draw
	 * @param view (not used actually)
     */
    public void userOfferDraw(View view) {
    	if( m_gameView != null )
    		m_gameView.userOfferDraw(dialogStyle());
    }

    /**
     * Reached from button index 2. Outside two-player mode it asks whether to offer a draw; in
     * two-player mode the other person at the device sees an accept or refuse prompt. Either
     * positive answer calls userOfferDraw.
     */
    private void confirmOfferDraw(View view) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch( which )
				{
				case DialogInterface.BUTTON_POSITIVE:
					if( m_gameView != null )
						m_gameView.userOfferDraw(dialogStyle());
					break;
				}
				// The dialog is closed after every button, and a failure to close is ignored.
				try { dialog.cancel(); } catch( Exception ex ) {}
			}
		};
		Dialog alertQuestion;
    	if( m_eGameMode != GameMode.twoPlayers ) {
    		alertQuestion = new AlertDialog.Builder(dialogStyle() != 0 ? new ContextThemeWrapper		
	    			(this, dialogStyle()) : this)
	        		.setTitle(R.string.offerDraw)
	        		.setMessage(R.string.offerDrawConfirmation)
	        		.setPositiveButton(R.string.offerDraw, dialogClickListener)
	        		.setNegativeButton(R.string.no, dialogClickListener)
	        		.create();
    	} else {
    		alertQuestion = new AlertDialog.Builder(dialogStyle() != 0 ? new ContextThemeWrapper		
	    			(this, dialogStyle()) : this)
	        		.setTitle(R.string.proposedDraw)
	        		.setMessage(R.string.offerDrawReceived)
	        		.setPositiveButton(R.string.acceptDraw, dialogClickListener)
	        		.setNegativeButton(R.string.refuseDraw, dialogClickListener)
	        		.create();
    	}
		alertQuestion.show();
    }

	/**
	 * updates records in administrative data base.
	 */
	public boolean updateGameInDB() {
		// The default saves nothing and reports false; subclasses that keep games in a database
		// override it.
		return false;
	}
	/**
	 * creates the game record in data base, returns its ID (-1 if none).
	 */
	public long createGameInDB() {
		// Returning -1 leaves m_idGame at -1, so getGameDate keeps using the current date.
		return -1;
	}

	/**
	 * Goes to the specified move (not a full move).
	 * @param moveNo - The 0-related index.
     */
	public void gotoMove(int moveNo) {
        if( m_gameView != null )
        	m_gameView.gotoMove(moveNo);
	}
	
	abstract public ListAdapter createMoveListAdapter(GameRecord newInstance);

	/**
	 * Each id is handled on its own, so a missing view, which throws on the null lookup, is traced
	 * and the rest are still updated.
	 */
	public void showLoading( boolean bWannaBeVisible ) {
		int[] resIds = getLoadingResIds();
		if( resIds != null)
			for( int resId : resIds )
				try {
					findViewById(resId).setVisibility(bWannaBeVisible ? View.VISIBLE : View.GONE);
				} catch( Exception e1 ) {
					traceException(e1, false, "ShowLoading exception id:" + resId );
				}
	}
	
	/** create a engine instance.
	 * @return specific engine instance
	 */
	abstract public Engine createEngine();
 
	/** creates the board view
	 * @param engine - the game engine 
	 * @param savedState - saved status of the board, or null
	 * @return created and constructed BoardView to which assign to m_gameView
	 */
	abstract public BoardView createGameView(Engine engine, Bundle savedState);

	/** creates a player bar
	 * @param s - name of owner player
	 * @param color - player color ( of pedestal pieces )
	 * @param eTimerKind - the timer behavior, off, count up or countdown
	 * @return created and constructed PlayerBar to which assign to m_vBar[i]
	 */
	abstract public BarPlayer createPlayerBar( String s, int color, BarPlayer.TimerKind eTimerKind);
	/**
	 * The task is started only when alreadyCopied() reports false, and it is given s_handler to
	 * signal when it is done.
	 */
	abstract public MibeRioTask	createPrepareAssets();

	/**
	 * Assigns the common click listener to all game buttons.
	 */
	public void setButtonsClick() {
		// One shared listener tells buttons apart by their position in this array; if an id
		// appears twice, the first position wins.
		final int []ids = buttonResIds();
		View.OnClickListener listener =new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				if     ( 0<ids.length && v.getId() == ids[0] ) undoMove(v);    /* undoMove   */
				else if( 1<ids.length && v.getId() == ids[1] ) userResign(v);  /* userResign */
				else if( 2<ids.length && v.getId() == ids[2] ) confirmOfferDraw(v);	/* offerDraw  */
				else if( 3<ids.length && v.getId() == ids[3] ) analyse(v);     /* analyse    */
				else if( 4<ids.length && v.getId() == ids[4] ) openFile(v);    /* open       */
				else if( 5<ids.length && v.getId() == ids[5] ) backMove(v);    /* backstep   */
				else if( 6<ids.length && v.getId() == ids[6] ) nextMove(v);    /* forstep    */
			}
		};
		// With a null id list nothing gets the listener.
		if( ids != null )
			for( int id : ids )
				if( id != 0 ) {
					Button ctl = (Button)findViewById(id);
					if( ctl != null )
						ctl.setOnClickListener(listener);
				}
	}

	/** release all memory taken and all derived resources. 
	 */
	private void reset() {
		// Analysis is turned off first, which also unchecks the toggle, before the engine is told
		// to exit.
		analyse( false );
        if( m_engine != null )
            m_engine.exits();
        m_engine = null;
        if( m_engineThread != null ) {
            // join blocks until the engine's run() returns, so exits() is called beforehand;
            // without it the calling thread could wait indefinitely.
            try {
            	m_engineThread.join();
			} catch (InterruptedException e) {
				traceException(e, false, "engine thread join");
			}
            m_engineThread = null;
        }
        if( m_gameView != null )
        	m_gameView.exits();
        m_gameView = null;
		// Bars are stopped so their clocks no longer run before they are dropped.
		for( int idx = 0; idx < 2; idx += 1 ) {
			if( m_vBar[idx] != null ) {
				m_vBar[idx].stop();
        		m_vBar[idx] = null;
			}
        }
		// Requests, and does not force, garbage collection of the released board, engine and bars.
		Runtime.getRuntime().gc();
	}
    public void   setIcons(Bitmap[] icons) {
		// Both arrays are indexed 0 and 1 for each bar present, so callers must pass at least two
		// entries.
		for( int i = 0; i < 2; i += 1 )
			if( m_vBar[i] != null )
				m_vBar[i].setIcon(icons[i]);
	}
	public void   setNPieces(int pawnsValue[]) {
		for( int i = 0; i < 2; i += 1 )
			if( m_vBar[i] != null )
				m_vBar[i].setNumPieces(pawnsValue[i]);
	}
	/**
	 * Only the bar whose index equals eTurn runs its clock; for example eTurn 1 stops bar 0 and
	 * starts bar 1. Nothing happens until both bars exist.
	 */
	public void setTurn(byte eTurn) {
		if( m_vBar[0] != null && m_vBar[1] != null ) {
			for( int i = 0; i < m_vBar.length; i += 1 )
				if( m_vBar[i] != null )
					m_vBar[i].runTime(eTurn == i);
			updateMovesListView();
		}
	}
	
	/**
	 * start a new game passing saved state for board and player bars
	 * @param vGames - an array of bundle status for board and players-bars
	 */
	public void startNewGame( Bundle[] vGames ) {
		// Adopts the caller's array as the pending state; startNewGameFinalize reads it from the
		// field and later clears it.
		if( vGames != m_vGameSavedState )
			m_vGameSavedState = vGames;
		Bundle gameBundle = m_vGameSavedState != null ? m_vGameSavedState[0] : null;

		// With no saved board the game is new, so it is traced and the random start is applied; a
		// restored game keeps its sides.
		if( gameBundle == null ) {
			traceEvent("NewGame",
				new StringBuilder("Mode:")
					.append(m_eGameMode.toString())
					.append(" Lev:")
					.append(common().preferences(this).getLevel())
					.append(traceEventMsg())
					.toString()
			, 0L);
			if( m_bRandomBegin )
				swapPlayers();
		}
		// Earlier engine, view and bars are released before the new ones are created, so a restart
		// does not leave two engine threads running.
		reset();
    	
    	// If the engine moves first, the beginning player's bar goes on top.
    	m_bBeginIsTop = !m_bHumanBegin;
    	// Names set earlier, from a saved bundle or the intent, are kept; only a missing name
    	// triggers the per-mode defaults.
    	if( m_names[0] == null || m_names[1] == null )
    		switch( m_eGameMode ) {
			default : {
		    	m_names[0] = "Player 1";
		    	m_names[1] = "Player 2";
				break;
			}
			// The human takes slot 0 when moving first and slot 1 otherwise; the engine takes the
			// other slot, labeled with the level, for example level 70 gives the PlayerAndroid
			// text followed by (70%).
			case singlePlayer : {
					if( common().preferences(this).getUsernameLocal() != null 
					 && common().preferences(this).getUsernameLocal().length() > 0) 
						m_names[1-(m_bHumanBegin ? 1 : 0)] = common().preferences(this).getUsernameLocal();
					else 
						m_names[1-(m_bHumanBegin ? 1 : 0)] = getString(R.string.PlayerUniqueHuman);
					m_names[m_bHumanBegin ? 1 : 0] = getString(R.string.PlayerAndroid)
						+ "("+common().preferences(this).getLevel()+"%)";
				break;
			}
			// Each side uses its preference name when it is non-empty and a default label
			// otherwise; the first player's bar always goes at the bottom.
			case twoPlayers : {
					if( common().preferences(this).getUsernameP1() != null 
					 && common().preferences(this).getUsernameP1().length() > 0) 
						m_names[0] = common().preferences(this).getUsernameP1();
					else 
						m_names[0] = getString(R.string.PlayerHuman1);
					if( common().preferences(this).getUsernameP2() != null 
						 && common().preferences(this).getUsernameP2().length() > 0) 
						m_names[1] = common().preferences(this).getUsernameP2();
					else 
						m_names[1] = getString(R.string.PlayerHuman2);
			    	m_bBeginIsTop = false;
				break;
			}
        }

        m_prepareAssets =
        		m_eGameMode == GameMode.bluetooth || m_eGameMode == GameMode.online
        		? null /* no asset preparation for bluetooth and online games */
        		: createPrepareAssets();

        // Board creation is deferred to the s_handler message while assets are still being
        // prepared; otherwise it runs at once on this call.
        if( m_prepareAssets != null && !m_prepareAssets.alreadyCopied() ) {
        	m_prepareAssets.setHandler(s_handler);
        	m_prepareAssets.execute();

        } else startNewGameFinalize();
    }
    
	/**
	 *  creates engine, board view and player bars; called directly or
	 *  through s_handler once the assets are prepared.
	 */
	private void startNewGameFinalize() {
		
    	// Reads the pending bundles before they are cleared at the end of this method.
    	Bundle vGames[] = m_vGameSavedState;
    	Bundle GameBundle = vGames != null ? vGames[0] : null;
    	int color[] = new int[] {Color.WHITE,Color.BLACK};
    	
        m_engine = createEngine();
        // The engine runs on its own thread at slightly below normal priority, and reset joins
        // that thread later.
        m_engineThread = new Thread(m_engine);
        m_engineThread.setPriority(Thread.NORM_PRIORITY - 1);
        m_engineThread.start();
        m_gameView = createGameView(m_engine, GameBundle);
        
		// A new game gets its database row here, once the board view exists.
		if( m_idGame == -1 )
			m_idGame = createGameInDB();

		// The move list adapter is bound to the board view's own record, so notifyDataSetChanged
		// in updateMovesListView shows new moves.
		prepareMoveList(m_gameView.notationGame());
        
		for( int idxPlayer = 0; idxPlayer < 2; idxPlayer += 1 ) {
			// Analysis runs no clocks, online counts down from the start time, and the other modes
			// count up.
			BarPlayer.TimerKind eTimerKind =
            		m_eGameMode == GameMode.analysis ? BarPlayer.TimerKind.off :
            		m_eGameMode == GameMode.online   ? BarPlayer.TimerKind.countDown : BarPlayer.TimerKind.countUp;
			m_vBar[idxPlayer] = createPlayerBar(m_names[idxPlayer], color[idxPlayer],eTimerKind);
			m_vBar[idxPlayer].setTimeSeconds(m_startClock);
			if( m_vBar[idxPlayer] != null )
				m_vBar[idxPlayer].restoreSavedStatus(vGames != null && vGames.length > idxPlayer+1 ? vGames[1+idxPlayer] : null);
		}
		// In portrait, a layout that has not been measured yet returns false; one global layout
		// pass then removes its own listener and places the views again with real sizes.
		if( !measureAndPutGameViews() ) {
			findViewById(getTotGameResIds()).getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						findViewById(getTotGameResIds()).getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
						measureAndPutGameViews();
					}
				});
		}
		// Clearing this means the next save takes state from the live views, and a later restart
		// does not reuse old bundles.
		m_vGameSavedState = null;	/* restored in views */
		// A local copy keeps the delayed runnable tied to this board view even if m_gameView
		// changes within the 150 ms delay.
		final BoardView gv = m_gameView;
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				/* finalize initialization after a little time */
				showLoading(false);
				gv.startPlay();
			}
		}, 150);
	}
	
	/**
	 * Computes the bar height in pixels from 50 dp (30 dp in analysis) and where bars go, then
	 * calls putGameViews; it returns false only in portrait before the root view has a size.
	 */
	private boolean measureAndPutGameViews()
	{
		boolean bRet = true;
		int barHeight = 50;
		switch( m_eGameMode ) {
			default: case bluetooth: case online: case singlePlayer: case twoPlayers: {
				barHeight = 50; break;
			}
			case analysis : {
				barHeight = 30; break;
			}
		}
		View v = findViewById(getTotGameResIds());
		int desiredHeight = BitmapUtils.dpi2px(this, barHeight);
		int orientation = getResources().getConfiguration().orientation;
    	switch(orientation)
    	{
	    	case Configuration.ORIENTATION_LANDSCAPE: {
	    		// Landscape caps bars at the root height divided by 2.1 and passes 0 as the total,
	    		// so the bars go to the TOP and BOTTOM containers when four exist.
	    		putGameViews(0, v.getHeight() > 0 ? Math.min((int)(v.getHeight()/2.1f), desiredHeight) : desiredHeight, false);
	    		break;
	    	}
	    	default : {
	    		// Starts as side-by-side placement only when fewer than four bar containers exist;
	    		// otherwise the height left under a square board is split between two bars.
	    		boolean twoBar = getBarResIds().length < 4;
	    		if( v.getHeight() > 0 && v.getWidth() > 0 ) {
	    			// The space left below a square board of the view's width; for 1080x1700 that
	    			// is 620 px, so 310 per bar with four containers.
	    			int availHeight = Math.max(0, v.getHeight() - v.getWidth());
	    			int avail = twoBar ? availHeight : availHeight/2;
	    			// Worked example with a 100 px target: 310 is above 120, so it becomes
	    			// (310+120)/2 = 215, and the cap below then makes it 200. If avail were 30, it
	    			// would become 90 and both bars would move side by side.
	    			if( avail*2 < desiredHeight ) {
	    				avail += 0.6f*desiredHeight; 
	    				twoBar = true;
	    			} else if( avail < (desiredHeight*0.8f) ) {
	    				avail = (int)((avail + desiredHeight*0.8f)/2);
	    			} else if( avail > desiredHeight*1.2f ) {
	    				avail = (int)((avail + desiredHeight*1.2f)/2);
	    			}
	    			// Limits any result above 1.8 times the target to exactly twice the target.
	    			if( avail > desiredHeight*1.8f ) avail = (int)(desiredHeight*2.0f);
	    			desiredHeight = avail;
	    		} else bRet = false;
    			putGameViews(v.getHeight(), desiredHeight, twoBar); 
	    		break;
	    	}
    	}
		return bRet;
	}

    /**
     * Places both bars into their containers and gives the board what is left: tot minus one bar
     * height when bars share a row, or minus two when they are stacked.
     */
    private void putGameViews(int tot, int barHeight, boolean bBarIsBefore) {
    	int asBar[] = getBarResIds();
    	/* avoid duplicate adding */
		for( int ctrId : asBar ) {
			ViewGroup vParent = ((ViewGroup)findViewById(ctrId));
			if( vParent != null ) vParent.removeAllViews();
		}
		int aiParent[] = new int[] { asBar[0], asBar[1] };

		// With four containers and stacked bars, bar 0 goes to BOTTOM (index 3) and bar 1 to TOP,
		// unless m_bBeginIsTop is set, in which case they swap.
		if( !bBarIsBefore && asBar.length >= 4 )
			for( int idx = 0; idx < 2; idx += 1 )
				aiParent[idx] = asBar[2+(!m_bBeginIsTop ? 1-idx : idx)];
		
		for( int idx = 0; idx < 2; idx += 1 ) {
			m_vBar[idx].setDesiredHeight(barHeight);
			m_vBar[idx].setPosition(
					aiParent[idx] == asBar[0] ? BarPlayer.Position.LEFT   :
					aiParent[idx] == asBar[1] ? BarPlayer.Position.RIGHT  :
					aiParent[idx] == asBar[2] ? BarPlayer.Position.TOP    :
											    BarPlayer.Position.BOTTOM );
			((ViewGroup)findViewById(aiParent[idx])).addView(m_vBar[idx]);
		}
		// Once the bars are attached, this starts the clock of the side the board view reports as
		// moving.
		setTurn(m_gameView.gameStatus().getPlayerToMove());
		/* refresh layout */
		m_gameView.setDesiredHeight(tot - (bBarIsBefore ? barHeight : 2*barHeight));
		// The board view is removed and added again each time, so it stays the holder's only
		// child.
		FrameLayout boardHolder = (FrameLayout)findViewById(getBoardResIds());
		boardHolder.removeAllViews();
		boardHolder.addView(m_gameView);
	}
	
	private void prepareMoveList(GameRecord gameNotation) {
		// A layout without a move list skips the adapter.
		ListView movesList = ((ListView)findViewById(moveListResId()));
        if( movesList != null ) {
			movesList.setAdapter(createMoveListAdapter(gameNotation));
        }
	}

	/**
	 * exchanges players side, condition available only in single player mode,
	 */
	private void swapPlayers() {
		// Swaps both the first-move flag and the name slots, so each name follows its player to
		// the other color.
		if( m_eGameMode == GameMode.singlePlayer ) {
			m_bHumanBegin = !m_bHumanBegin;
	    	String name = m_names[0];
	    	m_names[0] = m_names[1];
	    	m_names[1] = name;
		}
	}

    public void startActivity_1PlayerModeFromPosition() {
    	// Needs a target activity class set on the shared object; otherwise an exception is traced
    	// and nothing is launched.
    	if( common().m_Activity1PlayerFromPos == null ) {
    		traceException(new Exception("m_Activity1PlayerFromPos is null"), true);
    	} else {
    		// Analysis is stopped, and then the current board state and the swap-sides flag are
    		// passed in the same GameStatus key that onCreate reads.
    		analyse(false);
			Bundle gameStatus = new Bundle();
			gameStatus.putParcelable("GameStatus", m_gameView.onSaveInstanceState());
			gameStatus.putBoolean("swappedSides", m_gameView.isSwapSides());
			Intent activity1PlayerPos = new Intent(this, common().m_Activity1PlayerFromPos);
			activity1PlayerPos.putExtras(gameStatus);
			startActivity(activity1PlayerPos);
        }
    }
    
    public void swapSides(View view) {
    	if( m_gameView != null )
            m_gameView.swapSides();
    }

	public void gotoMove(int move, int variation) {
		if( m_gameView != null )
			m_gameView.gotoMove(move, variation);
	}
	public void updateClock(ArrayList<Float> timesControl) {
		// Entry i sets bar i; a one-entry list updates only the first bar, and a null entry none.
		if( timesControl != null && timesControl.size() > 0 )
			for( int idx = 0; idx < m_vBar.length; idx += 1 )
				if( m_vBar[idx] != null && timesControl.size() > idx && timesControl.get(idx) != null )
					m_vBar[idx].setTimeSeconds(timesControl.get(idx));
	}
	
	/**
	 * Wrapped in runOnUiThread so it can be called from any thread; the adapter must be a
	 * BaseAdapter for the cast to work.
	 */
	public void updateMovesListView() {
		ListView moveListCtr = ((ListView)findViewById(moveListResId()));
		if( moveListCtr != null ) {
			final Adapter adapter = moveListCtr.getAdapter();
			if( adapter != null ) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((BaseAdapter)adapter).notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * A null move or value clears the field; the score text gets a leading space.
	 */
	public void updateAnalysedScore(String sPDNMove, String sVal) {
    	int moveId = analysedMoveResId();
		if( moveId != 0 ) {
			TextView ctr = ((TextView)findViewById(moveId));
			if( ctr != null ) {
				if( sPDNMove != null )
					ctr.setText(sPDNMove);
				else ctr.setText("");
			}
		}
    	int scoreId = analysedScoreResId();
		if( scoreId != 0 ) {
			TextView ctr = ((TextView) findViewById(scoreId));
			if( ctr != null ) {
				if( sVal != null )
					ctr.setText(" "+sVal);	/* a little space */
				else ctr.setText("");
			}
		}
    }

	@SuppressLint("DefaultLocale")
	public void updateAnalysedScore( String pdnMove, int score ) {
		String scoreString;
		// Nothing is shown without a move.
		if( pdnMove != null ) {
			// A negative winner means the game is still open: scores beyond the positive or
			// negative threshold show the winning or losing text, and other scores are scaled, for
			// example 150 with scale 0.01 gives " = 1.500".
			if( gameView().getWinner() < 0 ) {
				scoreString = score > 1342177280 ? getString(R.string.winning) 
					: score < -1342177280 ? getString(R.string.losing)
				    : String.format(" = %.3f", scoreScale()*score);
			} else {
				// After the game ends, the side to move is told it has won when it matches the
				// winner, and lost otherwise.
				scoreString = gameView().getWinner() == gameView().gameStatus().getPlayerToMove() ?
						getString(R.string.win) : getString(R.string.lose);
			}
			updateAnalysedScore(pdnMove, scoreString);
		}
	}
}
