/*
 * Hosts a checkers match on top of the shared GameActivity base. The base calls the factory
 * overrides here to build the engine, a board view whose controller is chosen by game mode, the
 * player bars and the move list, and reads the layout resource ids from the getters. The rule
 * variant stored in CheckersPreferences drives the engine, the board's rule description, asset
 * copying and the PDN colour tags. Games persist through GameDatabase: createGameInDB inserts a
 * row whose id the base keeps in m_idGame, updateGameInDB rewrites or deletes that row from the
 * board notation, and openFile lists saved games of the current rule for SavedGameListener to
 * load, inspect or delete. Several methods cast m_gameView to BoardView, so they rely on
 * createGameView having returned one.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;

import app.game.AdsInitListener;
import app.game.Engine;
import app.miberio.MibeRioTask;
import app.miberio.GameActivity;
import app.bar.BarPlayer;
import app.bar.BaseGameController;
import app.bar.GameMode;
import app.bar.GameRecord;
import app.checkers.BoardView;
import app.checkers.BluetoothGameController;
import app.checkers.CheckersGameStatus;
import app.checkers.CheckersOptions;
import app.checkers.CheckersPlayerBar;
import app.checkers.CheckersPreferences;
import app.checkers.RuleVariant;
import app.checkers.AnalysisGameController;
import app.checkers.LocalGameController;
import app.checkers.MoveListAdapter;
import app.checkers.OnlineGameController;
import app.checkers.TimedGameController;
import app.db.GameDatabase;
import app.db.SavedGame;
import app.db.SavedGameAdapter;
import app.checkers.gui.rules.CheckersGuiManager;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CheckersActivityGame extends GameActivity implements AdsInitListener {

	/**
	 * Assigned in onCreate from CheckersOptions.createAdView.
	 */
	private AdView        mAdView;
	
	@Override
	public ListAdapter createMoveListAdapter(GameRecord aRecord) {				
		return new MoveListAdapter(this, aRecord);
	}

	@Override
	public Engine createEngine() {
		// Rule and maximum search level are read from preferences each time an engine is built, so
		// a changed setting takes effect on the next engine.
		RuleVariant    eRule     = CheckersPreferences.instance(this).checkersRule();
		short           ssMaxLevel = CheckersPreferences.instance(this).getLevel();
		// Both data files are expected in the app's private files directory; only their paths are
		// passed, and this method does not check that they exist.
		String          sFileDir   = this.getFilesDir().getAbsolutePath();
		String          sFileDB    = sFileDir + "/scored_pos.db3";
		String          sFileEGTB  = sFileDir + "/EGTB_Aggregated_4.egtb";
		
		return new CheckersEngine(eRule, ssMaxLevel, "", sFileDB, sFileEGTB);
	}
	
	@Override
	public app.bar.BoardView createGameView(Engine engine, Bundle savedInstanceState) {
		// One rule description is shared by the status, the controller and the board view, so all
		// three apply the same rules.
		final RuleDescription ruleDesc = CheckersGuiManager.instance(CheckersPreferences.instance(this).checkersRule(), this).getRuleDescription();
		final CheckersGameStatus gameStatus = new CheckersGameStatus(ruleDesc);
		final BaseGameController gameController;
		
		// the controller depends on the ordinal of the game mode
		switch (m_eGameMode.ordinal()) {
		case 0:{
			// The per-move time preference is multiplied by 1000, so a setting of 5 is passed as
			// 5000.
			gameController = new TimedGameController			(engine, gameStatus, CheckersPreferences.instance(this).getTimeXMove() * 1000, m_bHumanBegin);
			break;
		}	
		case 1:{
			gameController = new LocalGameController				(engine, gameStatus);
			break;
		}	
			
		case 2:{
			gameController = new OnlineGameController				(engine, gameStatus, m_bHumanBegin, m_connManager_OL);
			break;
		}			
		case 3:{
			gameController = new BluetoothGameController				(engine, gameStatus, m_bHumanBegin, m_connManager_BT);
			break;
		}
			
		case 4: {
			gameController = new AnalysisGameController(engine, gameStatus);
			break;
		}
		
		// Any other ordinal is logged and null is returned, so no board view is built.
		default:{
			traceException(new Exception(), false, new StringBuilder("createGameView - game mode ").append(m_eGameMode.toString()).append("unavailable").toString());
			return null;
		}
		}
		return new BoardView(ruleDesc, this, this, gameController, gameStatus, savedInstanceState);
	}
	
	@Override
	public BarPlayer createPlayerBar(String sName, int iPieceActive, BarPlayer.TimerKind eTimer) {
		return new CheckersPlayerBar(this, sName, iPieceActive, eTimer);
	}

	@Override
	public String getPlayersNames()[] {
		return m_names;
	}
	
	/**
	 * A null task means nothing is copied before play starts.
	 */
	@Override
	public MibeRioTask createPrepareAssets() {
		// these rules need no assets to copy
		switch (CheckersPreferences.instance(this).checkersRule()) {
		case international:
		case turkish:
		case custom:{
			return null;
		}
		
		// Every variant not listed above gets a copier for the kb asset folder.
		default:{
			return new EgtbAssetCopier();
		}
		
		}		
	}
	
	@Override
	public long createGameInDB() {
		// The rule description id is stored with the players so openFile can later filter saved
		// games by rule; notation starts out null.
		long ruleDesc = ((BoardView)m_gameView).ruleDesc().descriptionID();
		GameDatabase db = new GameDatabase(this);
		return db.insert(m_names[0], m_names[1], null, ruleDesc, new Date());		
	}

	/**
	 * Returns false only when the database throws; deleting a row counts as success.
	 */
	@Override
	public boolean updateGameInDB() {
		try {
			GameDatabase db = new GameDatabase(this);
			// With no view or no notation the row is deleted rather than kept empty.
			String strNotation = m_gameView!= null ? m_gameView.notation() : null;
			if (strNotation != null) {
				db.update(m_idGame, m_names[0], m_names[1], strNotation, ((BoardView)m_gameView).ruleDesc().descriptionID());
			} else {
				db.delete(m_idGame);
			}
			return true;
		} catch (Exception e) {
			traceException(e, false, "cannot update the game in DB");				
		}
		return false;
	}	
	
	@Override
	public String getExitString() {
		return getString(R.string.exit);
	}

	@Override
	public String getEndGameGenericTitle() {
		return getString(R.string.endgameGenericTitle);
	}

	@Override
	public String getEndGamePlayerWinTitle() {
		return getString(R.string.endgamePlayerWin);
	}

	@Override
	public String getEndGamePlayerLoseTitle() {
		return getString(R.string.endgamePlayerLose);
	}

	@Override
	public String getEndGameDrawTitle() {
		return getString(R.string.endgameDraw);
	}

	@Override
	public String getRestartString() {
		return getString(R.string.restart);
	}
	
	@Override
	public String getStringDraw() {
		return getString(R.string.draw);
	}
	
	@Override
	public String getGoBackToGameString() {
		return getString(R.string.goBackToGame);
	}

    @Override
    public String getPlayerWinIn2PlayerModeString() {
            return getString(R.string.endgamePlayerWinInformation);
    }
    @Override
    public String getPlayerWinWithComputerString() {
            return getString(R.string.endgamePlayerWin);
    }
    @Override
    public String getPlayerLoseWithComputerString() {
            return getString(R.string.endgamePlayerLose);
    }
	
	/**
	 * Lists the saved games of the current rule only; a null or empty result shows a two-line
	 * message dialog instead of the list.
	 */
	@Override
	public void openFile(View widget) {

        Dialog                  dialog;
        GameDatabase            db          = new GameDatabase(this);
        long                    idRule      = ((BoardView)m_gameView).ruleDesc().descriptionID();
        List<SavedGame>            lstSaved = db.getTopList(0, idRule);
		
        AlertDialog.Builder     builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.selectGame);
        if (null != lstSaved && lstSaved.size() > 0) {
        	    						
			ListView      lvGames   = new ListView(this);
						
			SavedGameAdapter aAdapter = new SavedGameAdapter(this, lstSaved);
			lvGames.setAdapter(aAdapter);
			builder.setView(lvGames);

			dialog = builder.create();

			// The list dialog is handed to the listener so that loading or deleting a game can
			// close it.
			final DialogInterface dialogParent = dialog;
			//register item click for the list
			SavedGameListener listener = new SavedGameListener(dialogParent);
			lvGames.setOnItemClickListener(listener);
			lvGames.setOnItemLongClickListener(listener);
		} else {

			LinearLayout messageContainer = new LinearLayout(this);
			messageContainer.setOrientation(LinearLayout.VERTICAL);

			for (int ires : new int[]{R.string.noGamePresent,R.string.automaticallySavedGames}) {
				TextView view = new TextView(this);
				view.setText(ires);
				messageContainer.addView(view);
			}
			builder.setView(messageContainer);
			dialog = builder.create();
		}
		dialog.show();
	}

	/**
	 * Tells the copy task to take every file listed under the kb assets folder and which loading
	 * widgets to show meanwhile.
	 */
	public class EgtbAssetCopier extends MibeRioTask {
		@Override
		public String assetsPath() {
			return "kb/";
		}

		@Override
		public int[] getLoadingResIds() {
			return new int[] { R.id.pbLoading, R.id.tvLoading, R.id.loading };
		}

		@Override
		public List<String> getFilesToCopy() {
			try {
				return Arrays.asList(getResources().getAssets().list("kb"));

			} catch (IOException e) {
				// On a listing failure the error is logged and null is returned in place of a file
				// list.
				traceException(e, false, "Checkers_AsyncCopyEGTB - Listing assets files in kb/ folder");
			}
			return null;
		}
	}
	
	/**
	 * A short tap saves the current game and loads the tapped one; a long press opens a details
	 * dialog with delete, open and cancel buttons.
	 */
	public class SavedGameListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
		
		public DialogInterface    dialog;

		public SavedGameListener(DialogInterface dialog){
			super();
			this.dialog = dialog;
		}

		/**
		 * Because m_idGame now points at the loaded row, later updateGameInDB calls overwrite that
		 * saved game.
		 */
		public final void loadGame(SavedGame game) {
			m_idGame   = game.id;
			m_names[0] = game.player1;
			m_names[1] = game.player2;
			// Both player bars are renamed before the board is rebuilt from the saved notation.
			for (int i=0 ; i<2 ; i++)
				m_vBar[i].setName(m_names[i]);
			m_gameView.setFromNotation(game.notation);
			if (null != dialog) 
				dialog.cancel();
			updateMovesListView();
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {		
			// The game in progress is written first, so its row holds its latest notation, or is
			// removed if it has none, before it is replaced.
			updateGameInDB();
			SavedGame game = ((SavedGame)parent.getAdapter().getItem(position));
			loadGame(game);
		}

		@SuppressLint("InflateParams")
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			final SavedGame game = ((SavedGame)parent.getAdapter().getItem(position));
			final DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// Delete closes the details and list dialogs, then calls openFile again so the
					// list is rebuilt without the removed row.
					case AlertDialog.BUTTON_NEGATIVE:
						dialog.cancel();
						new GameDatabase(SavedGameListener.this.getGame()).delete(game.id);		
						if (null != SavedGameListener.this.dialog) 
							SavedGameListener.this.dialog.cancel();
						getGame().openFile(null);
						break;

					// Loads directly; this path makes no updateGameInDB call.
					case AlertDialog.BUTTON_POSITIVE :
						dialog.cancel();
						loadGame(game);
						break;

					case AlertDialog.BUTTON_NEUTRAL:
						dialog.cancel();
						break;

					default:
						break;
					}
				}
			};
			
			AlertDialog.Builder     builder     = new AlertDialog.Builder(getGame());
			builder.setTitle(R.string.gameDetails);
			LayoutInflater inflater = LayoutInflater.from(getGame());
			View detailsView = inflater.inflate(R.layout.dialog_game, (ViewGroup)getGame().findViewById(R.id.dialog_game_root));
			TextView tvPlayer1 = (TextView)detailsView.findViewById(R.id.tvPlayer1);
			TextView tvPlayer2 = (TextView)detailsView.findViewById(R.id.tvPlayer2);
			TextView tvNotation = (TextView)detailsView.findViewById(R.id.tvNotation);
			tvPlayer1.setText(game.player1);
			tvPlayer2.setText(game.player2);
			// The date is shown only when present, and a formatting error is ignored so the dialog
			// still opens.
			if (null != game.date) {
				try {
					((TextView)detailsView.findViewById(R.id.tvDate)).setText(DateFormat.getInstance().format(game.date));
				} catch (Exception e) {}
			}
			tvNotation.setText(game.notation);
    		builder.setView(detailsView)
    			.setNegativeButton(R.string.deleteGame, cl)
    			.setPositiveButton(R.string.openGame, cl)
    			.setNeutralButton(R.string.cancel, cl);
    			final AlertDialog detailsDialog = builder.create();				
			detailsDialog.show();
			return true;
		}

		/**
		 * Gives the anonymous click listener the activity as its Context.
		 */
		CheckersActivityGame getGame() { return CheckersActivityGame.this; }
	}

	/**
	 * The board view exists once the base onCreate returns, so the action bar subtitle can read
	 * the rule name from it; any failure there, such as a failed cast, is only logged.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, selectLayout(), CheckersOptions.instance());	
		mAdView = CheckersOptions.instance().createAdView(this, false);
		try {
			ActionBar ab = getSupportActionBar();
			if (null != ab) {
				ab.setSubtitle(((BoardView)m_gameView).ruleDesc().getRule().getStringID());
			}
		} catch (Exception e) {
			Log.e("getSupportActionBar", "cannot setup subtitle");
		}
	}
	
	/**
	 * Returns the rule name, plus the full description for the custom rule; an exception leaves
	 * the text built so far, possibly empty.
	 */
	@Override
	public String traceEventMsg() {
		String result = "";
		try {
			result = " Rule:" + CheckersPreferences.instance(this).checkersRule().toString();
			if (CheckersPreferences.instance(this).checkersRule() == RuleVariant.custom) {
				result += " " + CheckersGuiManager.instance(CheckersPreferences.instance(this).checkersRule(), this).getRuleDescription().toString();
			}
		} catch (Exception e) {
			 
		}
		return result;
	}
	
	@Override
	public int[] getLoadingResIds() {
		return null;
	}
	
	/**
	 * With whiteBegin false, the first player's tag reads Black and the second's White; with true,
	 * the reverse. Other tags go to the base.
	 */
	@Override
	public String PDNTAGString(PdnTag eTag) {
		RuleDescription desc = CheckersGuiManager.instance(CheckersPreferences.instance(this).checkersRule(), this).getRuleDescription();
		// these tags carry the colour of each player
		switch (eTag) {
		case FirstPlayerTAG:  return desc.whiteBegin() ? "White" : "Black";
		case SecondPlayerTAG: return desc.whiteBegin() ? "Black" : "White";
			
		default:
			return super.PDNTAGString(eTag);
		}
	}

	@Override
	public String PDNEvent() {
		return "Brightfield Checkers Game";
	}

	@Override
	public void setEndedGame() {
		// A turn of -1 marks that neither side is to move.
		setTurn((byte) -1);
	}

	@Override
	public int getRootLayoutResId() {
		return R.id.rootLayout;
	}

	@Override
	public int moveListResId() {
		return R.id.moveList;
	}
	
	@Override
	public int getBoardResIds() {
		return R.id.board_holder;
	}
	
	/**
	 * In landscape the left and right holders are given as 0, so only top and bottom ids are real;
	 * portrait supplies all four in the order left, right, top, bottom.
	 */
	@Override
	public int[] getBarResIds(){
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			return new int[] { 0,					      			 0, R.id.bar_top_holder, R.id.bar_bottom_holder };
		else
			return new int[] { R.id.bar_left_holder, R.id.bar_right_holder, R.id.bar_top_holder, R.id.bar_bottom_holder };
	}
	@Override
	public int[] buttonResIds() {
		return new int[] {R.id.btnUndo, R.id.btnResign, R.id.btnOfferDraw, R.id.tbtnAnalyze, R.id.btnOpen, R.id.btnPrevMove, R.id.btnNextMove};
	}

	@Override
	public int getTotGameResIds() {
		return R.id.game;
	}

	@Override
	public int analysedMoveResId() {
		return R.id.tvAnalysedMove;
	}
	
	@Override
	public int analysedScoreResId() {
		return R.id.tvAnalysedScore;
	}
	
	@Override
	public float scoreScale() {
		return 0.001F;
	}

	@Override
	public int resBoardHolder() {
		return R.id.board_holder;
	}
	
	/**
	 * Reads the integer eGameMode extra, defaulting to 0, and picks the analysis layout only when
	 * it maps to the analysis mode; missing extras or any exception fall back to the game layout.
	 */
	public int selectLayout() {
		try {
			Bundle extras = getIntent().getExtras();
			if (null != extras) {
				if (GameMode.analysis.equals(GameMode.getMode(extras.getInt("eGameMode", 0))))
					return R.layout.activity_analysis;
			}
		} catch (Exception e) {
			traceException(e, false, "cannot select layout between analysis and game");
		}
		return R.layout.activity_game;
	}
	
    /**
     * Only a stored game (m_idGame of 0 or more) with a date gets its own date; otherwise the base
     * value is returned.
     */
    @Override
    public String getGameDate() {
    	if (m_idGame >= 0) {
    		GameDatabase db = new GameDatabase(this);
    		SavedGame game = db.select(m_idGame);
    		if (null != game && null != game.date) {
    			Calendar aCalendar = new GregorianCalendar();
    			aCalendar.setTime(game.date);
    			int year = aCalendar.get(Calendar.YEAR);
    			// Calendar months start at 0, hence the +1; parts are not zero-padded, so the
    			// fifth day of month index 2 gives year.3.5.
    			int month = aCalendar.get(Calendar.MONTH) + 1;
    			int day = aCalendar.get(Calendar.DAY_OF_MONTH);
    			return String.valueOf(year) + "." + String.valueOf(month) + "." + String.valueOf(day);
    		}
    	}
    	return super.getGameDate();
    }
}
