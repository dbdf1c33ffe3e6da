/*
 * Drives a turn-based game by keeping a board view, an engine, a move tree and a notation record
 * in step as moves are played, replayed, stepped through or undone. Each forward step pushes a
 * clone of the current status onto m_boardHistory before the move is applied, and backMove and
 * undoMove pop that stack to restore earlier positions. The tree cursor and the notation half-move
 * counter move in the same direction as the stack. After each position change the engine receives
 * the new status with a mode code (DoMove, UndoMove or Init) and recomputes the legal move list,
 * which checkIfGameEnded then judges. setGameView creates m_gameTree, so it must run before any
 * method that uses the tree or the view.
 */
package app.bar;

import android.os.Handler;
import android.util.Log;

import app.common.Utils;
import app.game.Engine;
import app.game.GameCallbacks;
import app.miberio.GameActivity;

import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public abstract class BaseGameController {
	/**
	 * Used only to clear m_bPassMove after a pass; the no-argument Handler binds to the looper of
	 * the thread that builds the controller.
	 */
	private Handler	m_handler = new Handler();
	public BoardView           m_gameView = null;
	public Engine              m_engine = null;
	/**
	 * One cloned status per move played, taken before that move was applied, so the last entry is
	 * the position to return to on a step back.
	 */
	public LinkedList<BaseGameStatus> m_boardHistory = new LinkedList<BaseGameStatus>();
	/**
	 * Filled by m_engine.computeMoveList for the current position and reused across calls.
	 */
	public ArrayList<Move>     m_lMoveList = new ArrayList<Move>();
	/**
	 * Move being built or replayed; it is cleared after each apply, so it is empty between moves.
	 */
	private Move               m_oCurrentMove = null;
	public Move                m_analyzeMove = null; 
	public int                 m_analyzedScore = 0; 
	public boolean             m_isBookMove = false;
	public boolean             m_bEndedGame = false;
	/**
	 * Stays true while a forced pass is being shown; the handler resets it two seconds later.
	 */
	public boolean             m_bPassMove = false;
	public boolean             m_analysing = false;
	
	public GameMode m_eGameMode;
	public PlayerSetup[] m_players = new PlayerSetup[2];

	public MoveTree m_gameTree;
	public GameRecord m_notationGame;
	

	public static final String s_dots = "...";


	public String dots() {
		return s_dots;
	}

	public abstract void passMove();
	public abstract boolean isHumanTurn();
	public abstract void setPause(boolean b);
	public void startPlay() {
	}

	public void exits() {
	}

	public BaseGameController(GameMode gameMode, Engine engine, BaseGameStatus status) {
		m_gameView = null;
		this.m_engine = engine;
		this.m_eGameMode = gameMode;
	}

	public Move AnalyzeMove() {
		return m_analyzeMove;
	}

	public void applyInfoAfterMove(int nMoveCount) {
	}

	/**
	 * Records the current move in the history, tree and notation, applies it to the status, hands
	 * the new position to the engine and recomputes the legal moves. It returns that move count,
	 * or 0 at once when the game has already ended. When the new side has no moves but the game
	 * goes on, applyMove calls itself with the cleared move, so one call can push two history
	 * entries.
	 */
	public int applyMove() {

		int nMoveCount;

		this.gameView().gameStatus().getBookMove(this.getMoveList(), this.m_engine.getLevel());

		if (m_bPassMove) {
			drawPosition();
		}

		this.m_engine.setComputing(false, false);
		
		if (m_bEndedGame) {
			return 0;
		}
		
		gameView().drawMove(gameView().gameStatus());

		try {
			// The snapshot is taken before applyMoveToGameStatus, so backMove restores the
			// position before this move.
			m_boardHistory.add((BaseGameStatus) this.gameView().gameStatus().clone());
			m_gameTree.gotoChild((Move) this.getCurrentMove().clone(), true);
			// The counter is read before the rebuild and written back plus one; e.g. 6 becomes 7
			// whatever the rebuilt record holds.
			int nHalfMove = m_notationGame.halfMove();
			m_notationGame = m_gameTree.notationGame(m_notationGame, gameView().gameStatus());
			m_notationGame.setHalfMove(nHalfMove + 1);
		} catch (CloneNotSupportedException ex) {
			traceException(ex, true);
		}
		
		gameView().applyMoveToGameStatus(gameView().gameStatus());

		gameView().gameManager().setTurn(gameView().gameStatus().getPlayerToMove());
		this.getCurrentMove().clear();
		this.m_engine.setStatus(this.gameView().gameStatus(), 0 /* DoMove */);
		nMoveCount = this.m_engine.computeMoveList(this.getMoveList());

		drawPosition();

		if (!checkIfGameEnded(nMoveCount)) {
			// Zero legal moves without a game end means the side to move must pass.
			if (nMoveCount == 0) { 
				// animation pass move
				m_bPassMove = true;
				try {
					passMove();
					drawPosition();
					// The flag is cleared later on the handler's thread, so isPassMove stays true
					// while the pass is shown; on an exception it is reset at once.
					m_handler.postDelayed(new Runnable(){
						@Override public void run() {
							m_bPassMove = false;
						}
					}, 2000);
				} catch (Exception ex) {
					m_bPassMove = false;
				}
				applyMove();
			}
		}

		return nMoveCount;
	}

	/**
	 * Replays a game from the initial position: every move of listMove is played as in applyMove
	 * but without drawing or end checks, while tailMove only adds tree nodes past the last played
	 * move. The cursor then goes back to that move, so the tail can be walked with nextMove. For
	 * example, 3 played and 2 tail moves leave 3 history entries, half-move 3 and two reachable
	 * children.
	 */
	public void applyMoveList(List<Move> listMove, List<Move> tailMove) {

		this.m_boardHistory.clear();
		m_gameTree.gotoRoot();

		this.gameView().gameStatus().reset();

		this.m_engine.setStatus(this.gameView().gameStatus(), 2 /* Init */);

		ListIterator<Move> it1;
		int nCount = 0;

		if (listMove != null) {
			it1 = listMove.listIterator();
			while (it1.hasNext())
				try {
					// Counted before cloning, so a clone failure returns with the game partly
					// replayed and the notation not rebuilt.
					nCount++;

					Move moveToPlay = (Move) it1.next().clone();

					this.m_boardHistory.add((BaseGameStatus) this.gameView().gameStatus().clone());
					m_gameTree.gotoChild(moveToPlay, true);
					
					this.setCurrentMove((Move)moveToPlay.clone());
	
					gameView().applyMoveToGameStatus(gameView().gameStatus());
					gameView().gameManager().setTurn(gameView().gameStatus().getPlayerToMove());
					this.getCurrentMove().clear();
					this.m_engine.setStatus(this.gameView().gameStatus(), 0 /* DoMove */);

				} catch (CloneNotSupportedException ex) {
					traceException(ex, true);
					return;
				}
		}
		MoveTree.MoveNode savedPosition = m_gameTree.current();
		if (tailMove != null) {
			it1 = tailMove.listIterator();
			while (it1.hasNext())
				try {
					Move moveToPlay = (Move) it1.next().clone();
					m_gameTree.gotoChild(moveToPlay, true);
				} catch (CloneNotSupportedException ex) {
					traceException(ex, true);
					return;
				}
		}
		m_gameTree.setCurrent(savedPosition);
		m_notationGame = m_gameTree.notationGame(m_notationGame, gameView().gameStatus());
		m_notationGame.setHalfMove(nCount);
		int nMoveCount = this.m_engine.computeMoveList(this.getMoveList());
		checkIfGameEnded(nMoveCount);

		drawPosition();
	}

	/**
	 * Pops snapshots until a position with at least one legal move is reached or the history is
	 * empty, so a pass position is skipped; each pop moves the tree to its parent and lowers the
	 * half-move counter. It returns the final move count, which is 0 if nothing was popped.
	 */
	public int backMove() {

		if (m_gameView == null)
			return 0;

		BaseGameStatus status;
		int nMoveCount = 0;

		while (true) {
			if (nMoveCount != 0)
				break;
			if (m_boardHistory.size() <= 0)
				break;

			m_bEndedGame = false;

			status = m_boardHistory.removeLast();
			if (null != status) {
				m_gameTree.gotoParent();
				gameView().setGameStatus(status);
				gameView().getCurrentMove().clear();
				m_analyzeMove = null; 

				m_engine.setStatus(gameView().gameStatus(), 1 /* UndoMove */);
				nMoveCount = this.m_engine.computeMoveList(this.getMoveList());
				m_notationGame.decHalfMove();
				checkIfGameEnded(nMoveCount);
			}
		}
		gameView().gameManager().setTurn(gameView().gameStatus().getPlayerToMove());

		drawPosition();

		return nMoveCount;
	}

	public GameRecord buildNotationGame() {
		m_notationGame = m_gameTree.notationGame(m_notationGame, m_gameView.gameStatus());

		return m_notationGame;
	}

	/**
	 * The low byte of the engine result selects the outcome: ordinal 1 makes the side to move the
	 * winner, 3 its opponent, 2 a draw with winner -1, and any other non-None value leaves the
	 * game running. The full score goes to applyInfoAfterMove and endGameWithWinner. Example: low
	 * byte 3 with player 0 to move gives winner 1.
	 */
	public boolean checkIfGameEnded(int nMoveCount) {
		int score = m_engine.checkWinDrawLose(nMoveCount != 0);
		Engine.GameResult winDrawLose = Engine.GameResult.values()[score & 0xff];
		
		applyInfoAfterMove(score);

		byte winner = -1;
		if (winDrawLose != Engine.GameResult.None) {
			byte playerToMove = gameView().gameStatus().getPlayerToMove();
			m_bEndedGame = false;
			switch (winDrawLose.ordinal()) {
			case 1:
				winner = gameView().gameStatus().getPlayerToMove();
				m_bEndedGame = true;
				break;

			case 3:
				winner = (byte) (1 - gameView().gameStatus().getPlayerToMove());
				m_bEndedGame = true;
				break;

			case 2:
				// no winner
				m_bEndedGame = true;
				break;

			default:
				m_bEndedGame = false;
				winner = playerToMove;
				break;
			}
			if (m_bEndedGame) {
				endGameWithWinner(winner, score);

				return true;
			}
		} else {
			gameView().setWinner(-1);
			if (m_eGameMode != GameMode.online) {
			}
		}

		return false;
	}

	public Vector<Move> currentLine() {
		return m_gameTree.movesToCurrent();
	}

	public void drawPosition() {
		this.gameView().drawPosition();
	}

	public void endGameWithWinner(int nWinner, int score) {
		gameView().setWinner(nWinner);

		gameView().endedGame(nWinner);

		this.drawPosition();
		// Turn -1 leaves neither player to move after the end.
		gameView().gameManager().setTurn((byte) -1);
		gameView().winnerDialog(nWinner, score);
	}



	public Move getCurrentMove() {
		return m_oCurrentMove;
	}

	public void setCurrentMove(Move oCurrentMove) {
		m_oCurrentMove = oCurrentMove;
	}

	public ArrayList<Move> getMoveList() {
		return this.m_lMoveList;
	}

	public void gotoMove(int nHalfMove) {
		gotoMove(nHalfMove, -1);
	}

	/**
	 * Steps back or forward until the half-move matches, or the history or the tree has no more
	 * moves. Then one more nextMove follows variation nVar, or the first child when nVar is
	 * negative, if the tree has one.
	 */
	public void gotoMove(int nHalfMove, int nVar) {
		// Example: going from half-move 5 to 2 steps back until the counter is at most 2, and the
		// final nextMove then stops at 3.
		while (m_notationGame.halfMove() > nHalfMove && m_boardHistory.size() > 0)
			backMove();
		while (m_notationGame.halfMove() < nHalfMove && m_gameTree.hasChild())
			nextMove();
		if (m_notationGame.halfMove() == nHalfMove)
			nextMove(nVar);
	}

	public void initEngine() {
		this.m_engine.setStatus(this.gameView().gameStatus(), 2 /* Init */);
		this.m_engine.computeMoveList(this.getMoveList());
	}

	public boolean isAnalysing() {
		return m_analysing;
	}
	
	public boolean isEndedGame() {
		return m_bEndedGame;
	}
	
	public boolean isPassMove() {
		return m_bPassMove;
	}
	
	public int nextMove() {
		return nextMove(-1);
	}

	/**
	 * Steps one node down the tree, to child nVar or to the first child when nVar is negative,
	 * with the snapshot taken before the move is applied. With no child it only recomputes the
	 * move list and end state. It returns the legal move count, or 0 without a view.
	 */
	public int nextMove(int nVar) {

		if (this.m_gameView == null)
			return 0;

		int nMoveCount = 0;
		try {
			if (m_gameTree.hasChild()) {
				if (nVar < 0)
					m_oCurrentMove = (Move) m_gameTree.gotoChild().move().clone();
				else
					m_oCurrentMove = (Move) m_gameTree.gotoChild(nVar, true).move().clone();
				m_boardHistory.add((BaseGameStatus) gameView().gameStatus().clone());
				
				gameView().applyMoveToGameStatus(gameView().gameStatus());
				
				m_notationGame.incHalfMove();
				this.getCurrentMove().clear();
	
				m_analyzeMove = null;
				this.m_engine.setStatus(this.gameView().gameStatus(), 0 /* DoMove */);
			}

			nMoveCount = this.m_engine.computeMoveList(this.getMoveList());
			checkIfGameEnded(nMoveCount);

		} catch (CloneNotSupportedException ex) {
			traceException(ex, false);
		}

		// A chosen variation changes the line, so the record is rebuilt from the tree while
		// keeping its counter.
		if (nVar >= 0) {
			int nHalfMove = m_notationGame.halfMove();
			m_notationGame = m_gameTree.notationGame(m_notationGame, gameView().gameStatus());
			m_notationGame.setHalfMove(nHalfMove);
		}
		gameView().gameManager().setTurn(gameView().gameStatus().getPlayerToMove());
		
		drawPosition();
		return nMoveCount;
	}

	
	/**
	 * Notation is written from the initial position: the first history snapshot, or a reset clone
	 * of the current status when no move has been played.
	 */
	public String notation() {
		BaseGameStatus status = null;
		try {
			if (m_boardHistory.size() > 0) {
				status = (BaseGameStatus) m_boardHistory.get(0).clone();
			} else {
				status = (BaseGameStatus) m_gameView.gameStatus().clone();
				if (status != null)
					status.reset();
			}
		} catch (CloneNotSupportedException e) {
			Log.e("Notation", "Status do not implement clone() method!");
		}
		return m_gameTree.notation(status);
	}
	
	/**
	 * Two humans always accept; otherwise the engine decides for the first CPU seat, and false is
	 * returned when neither seat is CPU.
	 */
	public boolean offerDraw() {
		if (m_players[0].kind == PlayerSetup.PlayerKind.Human && m_players[1].kind == PlayerSetup.PlayerKind.Human)
			return true;
		for (int playerId = 0; playerId < 2; playerId++) {
			if (m_players[playerId].kind == PlayerSetup.PlayerKind.CPU) {
				return m_engine.isDrawAcceptable(playerId);
			}
		}
		return false;
	}

	public void acceptedDraw( ) {

	}
	
	public boolean analyse(boolean bForward) {
		return false;
	}
	
	public PlayerSetup player(byte playerId) {
		return m_players[playerId];
	}

	public PlayerSetup player(int playerId) {
		return player((byte) playerId);
	}

	public void resign() {
	}

	public void setEndedGame(boolean bEndedGame) {
		m_bEndedGame = bEndedGame;
	}
	
	/**
	 * Resets the status, loads the tree from the notation, clears the history so no step back
	 * reaches before the loaded position, rebuilds the record and reinitialises the engine; it
	 * always returns true.
	 */
	public boolean setFromNotation(String notation) {
		gameView().gameStatus().reset();

		if (null != notation) {
			m_gameTree.setFromNotation(getActivity(), notation, this.m_gameView.gameStatus());
		}
		m_boardHistory.clear();
		buildNotationGame();

		initEngine();
		
		return true;
	}

	public void setGameView(BoardView gameView) {
		m_gameView = gameView;
		// A new tree replaces any earlier one, so the history must be reset alongside it.
		m_gameTree = gameView.createGameTree();
	}

	public void traceException(Throwable ex, boolean fatal) {
		GameCallbacks activity = getActivity();
		if (null != activity) {
			activity.traceException(ex, fatal);
		}
	}
	
	public GameActivity getActivity() {
        // The view's context must be a GameActivity, or the cast throws.
        if (m_gameView != null)
        	return  (GameActivity)m_gameView.getContext();
        return null;
    }
	

	/**
	 * Unlike backMove, also removes the undone move from the tree and the notation: when the
	 * restored position has player 0 to move, the last notation entry is dropped, otherwise its
	 * ply 1 is set to null. It pops until a position with legal moves, redrawing and pausing 100
	 * ms per pop, and returns 1 whenever a view exists.
	 */
	public int undoMove() {
		if (m_gameView == null)
			return 0;

		BaseGameStatus status;
		int nMoveCount = 0;

		while (true) {
			if (nMoveCount != 0)
				break;
			if (m_boardHistory.size() <= 0)
				break;

			m_bEndedGame = false;

			status = m_boardHistory.removeLast();
			if (null != status) {
				m_gameTree.undoMove();

				int playerIdBeforeMove = status.getPlayerToMove();
				if (playerIdBeforeMove == 0) {
					// Have undone first player move
					m_notationGame.moves().remove(m_notationGame.moves().size() - 1);
				} else {
					m_notationGame.lastMove().setPly(1, null);

				}
				m_notationGame.decHalfMove();
				
				m_gameView.setGameStatus(status);
				m_gameView.getCurrentMove().clear();
				m_engine.setStatus(m_gameView.gameStatus(), 1 /* UndoMove */);
				nMoveCount = m_engine.computeMoveList(this.getMoveList());
				m_analyzeMove = null;

				drawPosition();

				Utils.trySleep(100);
			}
		}
		gameView().gameManager().setTurn(gameView().gameStatus().getPlayerToMove());

		drawPosition();
		return 1;
	}

	/**
	 * @return the m_gameView
	 */
	public BoardView gameView() {
		return m_gameView;
	}

	/**
	 * @return the m_eGameMode
	 */
	public GameMode getGameMode() {
		return m_eGameMode;
	}

}
