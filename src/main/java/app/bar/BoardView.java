/*
 * Abstract SurfaceView base for a turn-based game board: it passes game actions to a
 * BaseGameController, keeps a BaseGameStatus to paint, and owns the end-of-game, draw-offer and
 * resign dialogs. Painting goes through drawPosition. Once the view has a non-zero size, it lets
 * the subclass rebuild cached drawings through prepareOfflineDraws while m_bToDraw is set, then
 * locks the surface canvas and has the subclass paint the position. The size comes from onMeasure
 * or surfaceChanged, and both call setBoardSizeFromViewSize. State is saved as a Bundle holding
 * the move-tree notation, the current line and the analysis flag, and initAfterConstructor
 * restores it before the engine starts.
 */
package app.bar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.miberio.GameActivity;
import app.audio.SoundPlayer;
import app.game.GamePreferences;
import app.game.GameUi;
import app.res.ResourceIds;

import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

import java.util.ArrayList;

public abstract class BoardView extends SurfaceView implements
		View.OnTouchListener, SurfaceHolder.Callback {

	/**
	 * Implemented by the game's sound sets: ordinal() is the id a sound is registered and played
	 * under, and getResID() is the resource loaded for that id.
	 */
	public interface SoundResource {
		public int ordinal();

		public int getResID();
	}
	
	/**
	 * Preferred height that onMeasure uses when the parent does not fix the height; 0 means no
	 * preference, and setDesiredHeight clamps negative values to 0.
	 */
	public int m_desiredHeight = 0;

	/**
	 * Bundle keys written by onSaveInstanceState and read back by restoreState; the two must stay
	 * in step.
	 */
	public final String ANALYSING = "analysing";
	public final String MOVES_TREE = "movesTree";
	public final String MOVES_LINE = "movesLine";

	public SurfaceHolder m_oSurfaceHolder;

	private Dialog m_endGameDialog = null;
	private Dialog m_dialogPropDraw = null;
	public AlertDialog m_dialogResign = null;

	/**
	 * -1 until a result is recorded; winnerDialogGeneral treats a negative winner as a draw.
	 */
	public int m_lastWinner = -1;
	public int m_nViewWidth;
	public int m_nViewHeight;
	public final long start = SystemClock.uptimeMillis();
	/**
	 * Dirty flag: when true, the next draw first calls prepareOfflineDraws and then clears it;
	 * resizing, swapping sides and changing the draw type set it again.
	 */
	public boolean m_bToDraw = true;


	public SoundPlayer m_SoundManager = null;

	public boolean m_bSwapSides = false;
	public Rect m_BoardRect = new Rect();
	public Rect m_ExtBoardRect = new Rect();
	public Rect m_BarRect = new Rect();

	public BaseGameController m_gameController = null;
	public BaseGameStatus m_gameStatus = null;


	public abstract GamePreferences getPrefs();

	public abstract void setBoardSizeFromViewSize();

	public boolean isSoundFX() {
		return getPrefs().isSoundFX();
	}

	public boolean isVibration() {
		return getPrefs().isVibration();
	}

	public boolean isShowTouched() {
		return getPrefs().isShowTouched();
	}

	public boolean isShowAvailableMoves() {
		return getPrefs().isShowAvailableMoves();
	}

	public boolean isShowLastMove() {
		return getPrefs().isShowLastMove();
	}

	public GameUi m_gameManager = null;
	
	public boolean isHumanTurn() {
		return m_gameController.isHumanTurn();
	}

	/**
	 * Registers the view for surface lifecycle and touch callbacks, resets the UI to turn 0 and
	 * attaches itself to the controller; the UI and the controller may each be null here.
	 */
	@SuppressLint("NewApi")
	public BoardView(Context context, GameUi gameManager,
			BaseGameController gameController, BaseGameStatus status)
	{
		super(context);

		m_gameManager = gameManager;
		m_gameStatus = status;
		m_gameController = gameController;

		m_oSurfaceHolder = getHolder();
		m_oSurfaceHolder.addCallback(this);
		setOnTouchListener(this);

		if (m_gameManager != null)
			m_gameManager.setTurn((byte) 0);
		if (m_gameController != null)
			m_gameController.setGameView(this);
	}

	// scales the bitmap to the given height and width
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio is not kept: a 100x50 bitmap asked
		// for 200x200 gets factors 2 and 4, with filtering on.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	public boolean isWaitingForMove() {
		return m_gameController.isHumanTurn() && !m_gameController.isEndedGame();
	}


	/**
	 * Casts the saved state to a Bundle and rebuilds each move string through the current game
	 * status; returns null, not an empty list, when the key is missing or holds no moves.
	 */
	public ArrayList<Move> recoverMoves(Parcelable s, String key) {
		Bundle b1 = (Bundle) s;
		ArrayList<Move> moves = new ArrayList<Move>();
		ArrayList<String> al = b1.getStringArrayList(key);
		if (al != null) {
			if (al.size() > 0)
				for (String ms : al) {
					Move m = m_gameStatus.createMove(ms);
					moves.add(m);
				}
		}
		return moves.isEmpty() ? null : moves;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// The superclass state is discarded; only this bundle is returned, under the keys that
		// restoreState reads.
		super.onSaveInstanceState();

		Bundle bundle = new Bundle();
		bundle.putString(MOVES_TREE, m_gameController.notation());
		ArrayList<String> al = new ArrayList<String>();
		for (Move m : m_gameController.currentLine())
			al.add(m.toString());
		bundle.putStringArrayList(MOVES_LINE, al);
		bundle.putBoolean(ANALYSING, m_gameController.isAnalysing());

		return bundle;
	}
	
	/**
	 * Only an AnalysisGame controller is asked to toggle analysis; for any other controller this
	 * returns false without calling it.
	 */
	public boolean analyse(boolean analyse) {
		if(m_gameController instanceof AnalysisGame){
			return m_gameController.analyse(analyse);
		}
		return false;
	}

	public ArrayList<Move> getMoveList() {
		return m_gameController.getMoveList();
	}

	public abstract MoveTree createGameTree();

	// restores the saved moves, starts the engine and draws the board
	public void initAfterConstructor(Bundle bundle) {
		// Restoring first means initEngine and the first draw both run after the saved moves have
		// been applied.
		restoreState(bundle);
		m_gameController.initEngine();
		drawPosition();
	}

	public void restoreState(Bundle bundle) {

		// A null bundle, as on a fresh start, leaves the controller untouched.
		if (bundle == null)
			return;
		String notation = bundle.getString(MOVES_TREE);// restore tree
		// The tree is restored first so that the saved line can be replayed within it; a missing
		// line reaches applyMoveList as null.
		m_gameController.setFromNotation(notation);
		ArrayList<Move> l = recoverMoves(bundle, MOVES_LINE);
		m_gameController.applyMoveList(l, null);
		// A missing key reads as false, so analysis is switched off.
		Boolean analyse = bundle.getBoolean(ANALYSING);
		m_gameController.analyse(analyse);

	}

	public void startPlay() {
		m_gameController.startPlay();
	}
	
	public void setGameStatus(BaseGameStatus gS) {
		m_gameStatus = gS;
	}

	public void applyMoveToGameStatus(BaseGameStatus gameStatus) {
		gameStatus.applyMove(getCurrentMove());
	}

	public Move getCurrentMove() {
		return m_gameController.getCurrentMove();
	}

	public boolean isSwapSides() {
		return m_bSwapSides;
	}

	/**
	 * Both arguments are ignored here; the method only forces the cached drawings to be rebuilt
	 * and then redraws.
	 */
	public void setDrawType(int t, int theme) {
		m_bToDraw = true;
		drawPosition();
	}

	/**
	 * A null bitmap is skipped; a failure from recycle is reported when the context is a
	 * GameActivity and dropped otherwise.
	 */
	public void tryRecycle(Bitmap bmp) {
		try {
			if (bmp != null)
				bmp.recycle();
		} catch (Throwable e) {
			Context ctx = getContext();
			if (ctx instanceof GameActivity)
				((GameActivity) ctx).traceException(e, false);
		}
	}

	public void refreshView(boolean drawBoard) {
		if (drawBoard) {
			m_bToDraw = true;
		}
		drawPosition();
	}

	/**
	 * Sounds are keyed by ordinal; a sound that fails to load is reported, and the remaining
	 * sounds still load.
	 */
	public void initSoundManager(Context ctx, SoundResource[] asset_sounds) {
		m_SoundManager = new SoundPlayer();
		if (m_SoundManager != null) {
			m_SoundManager.initSounds(ctx, asset_sounds.length);
			for (SoundResource s : asset_sounds) {
				try {
					m_SoundManager.addSound(s.ordinal(), s.getResID());
				} catch (Exception e) {
					((GameActivity) getContext()).traceException(e, false);
				}
			}
		}
	}

	/**
	 * Synchronized so that concurrent callers never hold the surface canvas at the same time; it
	 * does nothing until both dimensions are positive.
	 */
	public synchronized void drawPosition() {
		if (m_nViewHeight > 0 && m_nViewWidth > 0) {
			Canvas oCanvas = null;
			try {
				try {
					if (m_bToDraw) {
						prepareOfflineDraws();
						// Cleared only after a successful rebuild, so a failed prepareOfflineDraws
						// is retried on the next call, and nothing is painted this time.
						m_bToDraw = false;
					}
				} catch (Exception e) {
					Context ctx = getContext();
					if (ctx instanceof GameActivity)
						((GameActivity) ctx).traceException(e, false);
					return;
				}

				// lockCanvas can return null while the surface is unavailable, for example before
				// surfaceCreated, and then nothing is painted.
				oCanvas = m_oSurfaceHolder.lockCanvas();
				if (oCanvas != null) {
					copyGUIPosition2Canvas(oCanvas,null);
				}
			} finally {
				// Posting in finally unlocks the surface even when painting throws.
				if (oCanvas != null)
					m_oSurfaceHolder.unlockCanvasAndPost(oCanvas);
			}

		}
	}
	
	/**
	 * Paints onto any canvas, not only the surface; a null status falls back to the view's own
	 * status, and the same dirty-flag check lets it be called on its own.
	 */
	public void copyGUIPosition2Canvas(Canvas oCanvas, BaseGameStatus gS) {
		try {
			if (m_bToDraw) {
				prepareOfflineDraws();
				m_bToDraw = false;
			}
		} catch (Exception e) {
			Context ctx = getContext();
			if (ctx instanceof GameActivity)
				((GameActivity) ctx).traceException(e, false);
			return;
		}
		drawPositionToCanvas(oCanvas, gS == null ? m_gameStatus : gS);
	}

	public abstract void prepareOfflineDraws() ;

	public abstract void drawPositionToCanvas(Canvas oCanvas,
			BaseGameStatus status) ;

	public abstract void drawMove(BaseGameStatus status) ;

	public void setPause(boolean pause) {
		m_gameController.setPause(pause);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Paints directly, without the dirty-flag rebuild.
		drawPositionToCanvas(canvas, m_gameStatus);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		m_nViewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);
		int height;
		// Height: an EXACTLY spec, or no desired height, takes the spec size; AT_MOST caps the
		// desired height, so a desired 800 under a limit of 600 gives 600; UNSPECIFIED takes the
		// desired height. The width is always the spec size.
		if (specMode == MeasureSpec.EXACTLY || desiredHeight() <= 0) {
			height = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			height = Math.min(desiredHeight(), specSize);
		} else {
			height = desiredHeight();
		}

		
		m_nViewHeight = height;
		// Board geometry is recomputed from the new size before the dimensions are reported.
		setBoardSizeFromViewSize();
		setMeasuredDimension(m_nViewWidth, m_nViewHeight);
	}

	@Override
	public abstract boolean onTouch(View view, MotionEvent event);

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The real surface size replaces the measured one, and the caches are marked stale because
		// the board size may have changed.
		m_nViewWidth = width;
		m_nViewHeight = height;
		setBoardSizeFromViewSize();
		m_bToDraw = true;
		drawPosition();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawPosition();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	// from View
	public int getViewWidth() {
		return m_nViewWidth;
	}

	public int getViewHeight() {
		return m_nViewHeight;
	}

	
	/**
	 * theme_id is unused. In single player the controller answers at once, and two players on one
	 * device always agree. Online and over Bluetooth, true from offerDraw means the answer comes
	 * later, so nothing else happens now, while false is shown as a refusal. Any other mode counts
	 * as refused.
	 */
	public void userOfferDraw(int theme_id) {
		boolean isDraw = false;

		switch (m_gameController.getGameMode()) {
		case singlePlayer:
			isDraw = m_gameController.offerDraw();
			break;
		case twoPlayers:
			isDraw = true;
			break;
		case online:
		case bluetooth:
			if (m_gameController.offerDraw())
				return;
			break;
		default:
			break;

		}
		if (isDraw)
			finishGameWithDraw();
		else
			drawRefused();
	}

	public void userResign() {
		userResign(false);
	}

	/**
	 * Errors from cancel are ignored, and the reference is cleared either way.
	 */
	public void cancelEndGameDialog() {
		if (m_endGameDialog != null) {
			try {
				m_endGameDialog.cancel();
			} catch (Exception e) {
			}
			m_endGameDialog = null;
		}

	}

	public int desiredHeight() {
		return m_desiredHeight;
	}
	
	/**
	 * Posts to the UI thread, so it can be called from other threads, but the context must be a
	 * GameActivity. An offer dialog that is already visible is reused instead of being rebuilt.
	 */
	public void DrawOfferReceived(final int theme_id) {
		
		((GameActivity) getContext()).runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (m_dialogPropDraw != null
								&& m_dialogPropDraw.isShowing()) {
						} else {
							DialogInterface.OnClickListener endGameHandler = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Accepting online goes back through the controller's
									// acceptedDraw; in other modes it ends the game as a draw
									// locally. Either button clears the reference, so the next
									// offer builds a new dialog.
									if (which == DialogInterface.BUTTON_POSITIVE) {
										switch (m_gameController.getGameMode()) {
										case online:
											m_gameController.acceptedDraw();
											break;
										default:
											finishGameWithDraw();
											break;

										}
									}

									try {
										m_dialogPropDraw = null;
										dialog.cancel();
									} catch (Exception e) {
									}

								}
							};
							AlertDialog.Builder ab = new AlertDialog.Builder(
									theme_id != 0 ? new ContextThemeWrapper(getContext(),
											theme_id) : getContext());

							m_dialogPropDraw = ab
									.setTitle(ResourceIds.proposedDraw)
									.setMessage(ResourceIds.proposedDraw)
									.setCancelable(false)
									.setPositiveButton(ResourceIds.acceptDraw,
											endGameHandler)
									.setNegativeButton(ResourceIds.refuseDraw,
											endGameHandler)

									.create();
						}

						m_dialogPropDraw.show();

					}

				});
	}

	
	public abstract void winnerDialog(final int wn, int theme_id);
	/**
	 * wn is a player index, or negative for a draw. On the UI thread it records the winner and
	 * redraws. It builds the dialog only when no end-game dialog is showing, so a repeated call
	 * just records and redraws. Errors while building the dialog are swallowed.
	 */
	public void winnerDialogGeneral(final int wn, final String gameExtraInfo) {

		((GameActivity) getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				m_lastWinner = wn;

				try {
					drawPosition();
				} catch (Exception e1) {
				}

				if (!(m_endGameDialog != null && m_endGameDialog.isShowing())) {
					try {
						m_gameManager.setEndedGame();
						String title;
						String message;

						if (wn < 0) {
							title = m_gameManager.getEndGameDrawTitle();
							message = m_gameManager.getStringDraw() + "\n";
						} else {

							// In analysis mode the title is generic; otherwise it is the win title
							// when the winner's setup is Human and the lose title otherwise.
							title = m_gameController.getGameMode()==GameMode.analysis ? m_gameManager.getEndGameGenericTitle()
									: m_gameController.player((byte)wn)
													.kind == PlayerSetup.PlayerKind.Human ? m_gameManager
											.getEndGamePlayerWinTitle()
											: m_gameManager
													.getEndGamePlayerLoseTitle();

							String winnerName = m_gameManager
									.getPlayersNames()[wn];
							String mask = m_gameManager
									.getPlayerWinIn2PlayerModeString();
							// mask is a format string that takes the winner's name; without one, a
							// fixed English text is used.
							message = mask != null ? String.format(mask,
									winnerName) : "The Winner: " + winnerName;
							message += "\n";

						}
						if (gameExtraInfo != null && gameExtraInfo.length() > 0) {
							message += "\n" + gameExtraInfo;

						}

						DialogInterface.OnClickListener endGameHandler = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Neutral only closes the dialog and leaves the finished board
								// visible; Negative also leaves the game.
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									restartGame(m_gameManager,dialog);
									break;
								case DialogInterface.BUTTON_NEUTRAL:
									dialog.cancel();
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									dialog.cancel();
									m_gameManager.quitGame(null, false);

								}

							}
						};
						AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
						// Online and Bluetooth games get only Exit, single and two-player games
						// add Restart and Back to game, and analysis gets only Back to game.
						if (m_gameController.getGameMode() != GameMode.analysis) {
							alert.setNegativeButton(ResourceIds.exit, endGameHandler);

							if (m_gameController.getGameMode() == GameMode.singlePlayer
									|| m_gameController.getGameMode() == GameMode.twoPlayers) {
								alert.setPositiveButton(ResourceIds.restart, endGameHandler)
										.setNeutralButton(ResourceIds.goBackToGame,
												endGameHandler);
							}
						} else
							alert.setNeutralButton(ResourceIds.goBackToGame, endGameHandler);

						if (title != null) {
							alert.setTitle(title);
						}
						if (message != null) {
							alert.setMessage(message);
						}

						m_endGameDialog = alert.show();
					} catch (Exception e) {
					}
				}
			}

		});
	}

	public void drawRefused() {
		Context context = getContext();
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(context, ResourceIds.refusedDraw, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * The game is marked ended before the redraw so the board shows its final state; -1 then marks
	 * a draw for the dialog.
	 */
	public void finishGameWithDraw() {
		m_gameController.setEndedGame(true);
		drawPosition();
		winnerDialog(-1, 0);
	}

	public void endedGame(int winner) {
		this.m_lastWinner = winner;
	}

	/**
	 * v is the duration in milliseconds; nothing happens when vibration is off in the preferences.
	 */
	public void vibrate(long v) {
		if (isVibration()) {
			try {
				Vibrator vbr = (Vibrator) getContext().getSystemService(
						Context.VIBRATOR_SERVICE);
				vbr.vibrate(v);
			} catch (Exception e) {
				((GameActivity) getContext()).traceException(e, false);
			}
		}
	}

	public void undoMove() {
		m_gameController.undoMove();
	}

	public void backMove() {
		m_gameController.backMove();
	}

	public void nextMove() {
		m_gameController.nextMove();
	}

	public void gotoMove(int halfMove) {
		m_gameController.gotoMove(halfMove);
	}

	public void gotoMove(int halfMove, int variation) {
		m_gameController.gotoMove(halfMove, variation);
	}

	public void exits() {
		m_gameController.exits();
		// Only a hint to the runtime to collect garbage after the controller has shut down.
		System.gc();

	}

	public void restartGame(GameUi gameManager, DialogInterface dialog) {

		if (dialog != null)
			dialog.cancel();

		gameManager.startNewGame(null);
	}

	public void setWinner(int winner) {
		m_lastWinner = winner;
	}

	public int getWinner() {
		return m_lastWinner;
	}

	public BaseGameController controller() {
		return m_gameController;
	}

	public GameRecord notationGame() {
		// Built on first request and then kept on the controller.
		if (m_gameController.m_notationGame == null)
			m_gameController.buildNotationGame();// 'lazy' notation
		return m_gameController.m_notationGame;
	}

	public String notation() {
		// Returns an empty string when no controller is attached.
		return m_gameController != null ? m_gameController.notation() : "";
	}

	public BaseGameStatus gameStatus() {
		return m_gameStatus;
	}

	public GameUi gameManager() {
		return m_gameManager;
	}

	public void swapSides() {
		m_bSwapSides = !m_bSwapSides;
		m_bToDraw = true;
		drawPosition();
	}
	public int playSound(SoundResource nr																	) {
		// Plays at full volume, 1.
		return playSound(nr, 1f);
	}

	public void setDesiredHeight(int nh) {
		this.m_desiredHeight = nh > 0 ? nh : 0;
		
	}

	/**
	 * Returns the sound player's result, or 0 when sound effects are off or playback fails.
	 */
	public int playSound(SoundResource nr, float volume) {
		if (isSoundFX()) {
			try {
				return m_SoundManager.playSound(nr.ordinal(), volume);
			} catch (Exception e) {
				((GameActivity) getContext()).traceException(e, false);
			}
		}
		return 0;
	}

	public void userResign(boolean isQuit) {

		// Only one resign confirmation can be open at a time; a call while it is showing does
		// nothing.
		if (m_dialogResign == null || !m_dialogResign.isShowing()) {
			DialogInterface.OnClickListener resignHandler = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						m_dialogResign = null;
						dialog.cancel();
					} catch (Exception e) {
					}
					// Outside two-player mode the winner is 0 when player 0 is not human and 1
					// otherwise, and the controller is then told of the resignation. In two-player
					// mode the side not to move wins: with player 1 to move, 1 - 1 = 0.
					if (which == DialogInterface.BUTTON_POSITIVE) {
						m_gameController.setEndedGame(true);
						drawPosition();
						if (m_gameController.getGameMode().ordinal() != GameMode.twoPlayers.ordinal()) {
							winnerDialog(m_gameController.player((byte)0).kind != PlayerSetup.PlayerKind.Human ? 0
									: 1, 0);
							m_gameController.resign();
						} else {
							winnerDialog(1 - gameStatus().getPlayerToMove(), 0);
						}
					}
				}
			};

			// On quit the confirmation is skipped and resign() is not called; the index passed is
			// 0 when player 0 is human and 1 otherwise.
			if (isQuit) {
				winnerDialog(m_gameController.player((byte)0).kind == PlayerSetup.PlayerKind.Human ? 0
						: 1, 0);
			} else {
				m_dialogResign = new AlertDialog.Builder(getContext())
						.setTitle(ResourceIds.resign)
						.setMessage(ResourceIds.resignConfirmation)
						.setPositiveButton(ResourceIds.resign, resignHandler)
						.setNegativeButton(ResourceIds.no, resignHandler).create();
				m_dialogResign.show();
			}

		}

	}

	public void setCurrentMove(Move move) {
		m_gameController.setCurrentMove(move);

	}

	public boolean setFromNotation(String string) {
		// The board is redrawn only when the controller accepts the notation.
		if (m_gameController.setFromNotation(string)) {
			drawPosition();
			return true;
		}
		return false;

	}

}
