/*
 * Runs a one-human, one-CPU game. After each applied move, if the CPU is to move, makeComputerMove
 * plays at once when there are one or zero choices or a book move, and otherwise starts the engine
 * and schedules a CpuMovePoller that checks for a result until the per-move limit, then takes the
 * engine's move. The active poller is kept in m_runPollingCPUMove, and undo, pause and exits
 * cancel it before changing state. The constructor derives the time limit and deep thinking from
 * the engine level.
 */
package app.bar;

import android.os.Handler;
import android.os.SystemClock;

import app.common.Utils;
import app.game.Engine;

import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class CpuGameController extends BaseGameController {

	/**
	 * True when the engine level is 100 or more; it is passed to setComputing when the engine is
	 * restarted.
	 */
	public boolean m_bDeepThinking = false;
	
	/**
	 * Polls the engine on a Handler. The wait doubles from 256 to 512, 1024 and on, and is capped
	 * by the time left to the deadline.
	 */
	public class CpuMovePoller implements Runnable {

		/**
		 * Serialises tryApplyMove calls.
		 */
		public final ReentrantLock lock = new ReentrantLock();
		public boolean exited = false;
		/**
		 * Held across each poll and across exits, so a cancel cannot interleave with a running
		 * poll.
		 */
		public Lock pollLock = new ReentrantLock();
		
		/**
		 * Legal move count when polling began; 1 or fewer makes the first poll take the engine's
		 * move.
		 */
		public int moveCount;
		public long deadline;
		public long delay = 256;

		public CpuMovePoller(long timeLimit, int nMoveCount) {
			moveCount = nMoveCount;
			// e.g. 5000 ms after now.
			deadline = SystemClock.uptimeMillis() + timeLimit;
		}

		/**
		 * Applies immediatePick when given; with deepThinking and no pick it applies the cleared
		 * current move instead. Returns whether a move was applied.
		 */
		public final boolean tryApplyMove(Move immediatePick, boolean deepThinking) throws CloneNotSupportedException {
			try {
				lock.lock();
				if (deepThinking || (null != immediatePick)) {

					m_engine.setComputing(m_bDeepThinking, true);
					try {
						if (null != immediatePick)
							gameView().setCurrentMove((Move) immediatePick.clone());
						else
							gameView().getCurrentMove().clear();
					}
					catch (CloneNotSupportedException ex) {
						traceException(ex, false);
					}
					
					m_bPassMove = false;
					applyMove();
					return true;
				}
				
				return false;
			}
			finally {
				lock.unlock();
			}
		}
		
		public void exits() {
			pollLock.lock();
			try {
				exited = true;
				m_handlerPollingCPUMove.removeCallbacks(this);
				m_runPollingCPUMove = null;
			}
			finally {
				pollLock.unlock();
			}
		}
		
		@Override
		public void run() {

			pollLock.lock();
			try {
				if (!exited)
				{
					long now = SystemClock.uptimeMillis();
					boolean moveTaken = false;
					
					try {
						// once the time is up, or with a single choice, the engine's move is taken
						boolean deepThinking = !((now < deadline) && (1 < moveCount));
						Move immediatePick = deepThinking ? m_engine.getMove() : m_engine.getBestMoveIfPresent();
						moveTaken = tryApplyMove(immediatePick, deepThinking);
					}
					catch (CloneNotSupportedException ex) {
						traceException(ex, false);
					}
					m_handlerPollingCPUMove.removeCallbacks(this);
					if (moveTaken) {
						if (m_runPollingCPUMove == this) // a poller that applyMove scheduled for the next CPU move is kept
							m_runPollingCPUMove = null;
					}
					else {
						// With a 5000 ms limit, polls fall at 1000, 1512, 2536 and 4584 ms, then a
						// wait of min(4096, 416) reaches the deadline, where the move is taken.
						delay *= 2;
						long wait = Math.min(delay, Math.max(deadline - now, 0));
						m_handlerPollingCPUMove.postDelayed(this, wait);
					}
				}
			}
			finally {
				pollLock.unlock();
			}
		}
	}
	/**
	 * Replaced in the constructor by the level-scaled limit.
	 */
	public int m_nMaxTimePerMove = 5000;


	public Handler m_handlerPollingCPUMove = new Handler();
	/**
	 * At most one poller is scheduled; makeComputerMove removes the previous one before posting a
	 * new one.
	 */
	public CpuMovePoller m_runPollingCPUMove = null;

	@Override
	public void applyInfoAfterMove(int nMoveCount) {
	}

	/**
	 * After the base class applies the move, a human turn restarts the engine and a CPU turn
	 * starts its move; a count of 0 does neither.
	 */
	@Override
	public int applyMove() {
		int nMoveCount = super.applyMove();
		if (nMoveCount != 0) {
			if (m_players[gameView().gameStatus().getPlayerToMove()].kind == PlayerSetup.PlayerKind.Human) {
				m_engine.setComputing(m_bDeepThinking, true);
			}
			else {
				makeComputerMove(-1);
			}
		}
		return nMoveCount;
	}

	/**
	 * A positive delay replaces the time limit. One legal move is played after a 400 ms pause,
	 * zero legal moves apply the cleared move as a pass, and a book move is played after 100 ms;
	 * otherwise the poller's first check comes after min(limit, 1000) ms. A clone failure in the
	 * first branch falls through to the book lookup.
	 */
	public void makeComputerMove(int delay) {
		int nMoveCount = m_engine.computeMoveList(this.getMoveList());
		
		long timeLimit = m_nMaxTimePerMove;
		if (delay > 0)
			timeLimit = delay;
      
		if (nMoveCount <= 1) {
			try {
				if (nMoveCount == 1) {
					Utils.trySleep(400);
					gameView().setCurrentMove((Move) m_engine.getMove().clone());
					m_bPassMove = false;
				}
				else
					gameView().getCurrentMove().clear();
				applyMove();
				return;
			} catch (CloneNotSupportedException ex) {
				traceException(ex, false);
			}
		}

		m_engine.setComputing( true, false);

		// code to choose immediate moves
		Move move = null;
		try {
		    move = gameView().gameStatus().getBookMove(this.getMoveList(), m_engine.getLevel());
		} catch (Exception ex) {
		   traceException(ex, false);
		   move = null;
		} 
		
		if (move != null) {
			try {
				m_engine.setComputing(m_bDeepThinking, true);		
				Utils.trySleep(100);
		
				gameView().setCurrentMove((Move) move.clone());
				m_bPassMove = false;
				applyMove();
				return;
			} catch (Exception ex) {
		      traceException(ex, false);
			}
		}

		m_engine.setComputing(true, false);

		if (m_runPollingCPUMove != null)
			m_handlerPollingCPUMove.removeCallbacks(m_runPollingCPUMove);
		m_runPollingCPUMove = new CpuMovePoller(timeLimit, nMoveCount);
		m_handlerPollingCPUMove.postDelayed(m_runPollingCPUMove, Math.min(timeLimit, 1000));
	}

	@Override
	public abstract void passMove();

	@Override
	public boolean isHumanTurn() {
		return player(gameView().gameStatus().getPlayerToMove()).kind == PlayerSetup.PlayerKind.Human;
	}

	public CpuGameController(Engine engine, BaseGameStatus status,
			int nMaxTimePerMove, boolean humanFirst) {
		super(GameMode.singlePlayer, engine, status);
		m_players[0] = new PlayerSetup(humanFirst ? PlayerSetup.PlayerKind.Human : PlayerSetup.PlayerKind.CPU, (byte) 0);
		m_players[1] = new PlayerSetup(humanFirst ? PlayerSetup.PlayerKind.CPU : PlayerSetup.PlayerKind.Human, (byte) 1);

		m_bDeepThinking = false;
		if (engine.getLevel() >= 100) {
			m_bDeepThinking = true;
		}
		double levelCoeff = engine.getLevel() /100.0;
		// Limit is max(400, nMaxTimePerMove × (level/100)³); e.g. 5000 at level 50 gives 625, at
		// level 20 gives 400, at level 100 gives 5000.
		m_nMaxTimePerMove = (int)Math.max(400, nMaxTimePerMove * levelCoeff * levelCoeff * levelCoeff);
	}

	/**
	 * Cancels polling and stops the engine, then undoes back to a human turn: with a human to
	 * move, the base's 1 is below 2, so a second undo removes the CPU reply and the human move.
	 * Afterwards it restarts the engine or starts the CPU's move, and returns 1 or 2.
	 */
	@Override
	public  int undoMove() {
		
		    if (m_gameView == null)
		      return 0;
		   
		    if (m_runPollingCPUMove != null) {
		    	m_runPollingCPUMove.exits();
		    	m_runPollingCPUMove = null;
		    }
			m_engine.setComputing(false,  false);
		    PlayerSetup.PlayerKind tPlayer = m_players[gameView().gameStatus().getPlayerToMove()].kind;
		    
		    int nMinimumUndoMoves = (tPlayer == PlayerSetup.PlayerKind.Human) ? 2 : 1;
		        
		    int result = super.undoMove();
		    if (result < nMinimumUndoMoves)
		       result += super.undoMove();
		    
		    if (m_players[gameView().gameStatus().getPlayerToMove()].kind == PlayerSetup.PlayerKind.Human) {
		       m_engine.setComputing(m_bDeepThinking, true);
		    }
		    else {
		       makeComputerMove(-1);
		    }
		    return result;
		}

	@Override 
	public void exits() {
		try {
			if (m_runPollingCPUMove != null) {
				m_runPollingCPUMove.exits();
				m_runPollingCPUMove = null;
			}
		} catch (Exception ex) {
			traceException(ex, false);
		}
	}

	@Override
	public void setPause(boolean bPausing) {

		if (bPausing) {
			if (m_runPollingCPUMove != null) {
				m_runPollingCPUMove.exits();
				m_runPollingCPUMove = null;
			}
		} else {
			// Resuming restarts a move only when the CPU is to move.
			if ((null == m_gameView) || (m_players[m_gameView.gameStatus().getPlayerToMove()].kind != PlayerSetup.PlayerKind.CPU))
				return;
			
			makeComputerMove(-1);
		}
	}
	
	@Override
	public void startPlay() {
		// Needed when the CPU plays first, since no applyMove has triggered it.
		if (this.player(gameView().gameStatus().getPlayerToMove()).kind == PlayerSetup.PlayerKind.CPU)
			makeComputerMove(-1);
	}

}
