/*
 * Runs a game where both sides are human and, while analysis is on, the engine searches the
 * current position so its best move and score can be shown. analyse switches analysis on or off.
 * computeCPUMove first tries a book move; if there is none, it starts the engine search and
 * schedules an AnalysisPoller on m_handlerPollCPUAnalysis. The poller reads the engine's move and
 * score, refreshes the display and reposts itself with a delay that doubles up to m_refreshTime.
 * applyMove restarts the search after each move, while undoMove, setPause and exits stop the
 * poller through its exits method.
 */
package app.bar;

import android.os.Handler;

import app.miberio.BaseGameActivity;
import app.bar.PlayerSetup.PlayerKind;
import app.game.Engine;
import app.res.ResourceIds;

import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AnalysisGame extends BaseGameController
{
	public Handler							m_handlerPollCPUAnalysis = new Handler();
	public AnalysisPoller					m_runPollCPUAnalysis = null;
	/**
	 * Upper bound, in milliseconds, for the delay between polls.
	 */
	public int								m_refreshTime = 2000;
	
	public AnalysisGame(Engine engine, BaseGameStatus status)
	{
		super(GameMode.analysis, engine, status);
		m_players[0] = new PlayerSetup(PlayerKind.Human, (byte)0);
		m_players[1] = new PlayerSetup(PlayerKind.Human, (byte)1);
	}
		
	public class AnalysisPoller implements Runnable
	{
		public Lock lock = new ReentrantLock();
		/**
		 * Delay for the next poll. It starts at 128 and doubles on each run until it reaches the
		 * cap.
		 */
		public long backoffMillis = 64 * 2L;

		public AnalysisPoller(int nMoveCount)
		{
			lock = new ReentrantLock();
		}

		public void exits()
		{
			// exits and run take the same lock, so a stop cannot run in the middle of a refresh.
			lock.lock();
			try {
				m_handlerPollCPUAnalysis.removeCallbacks(this);
				m_runPollCPUAnalysis = null;
			} finally {
				lock.unlock();
			}
		}
		
		@Override
		public void run()
		{
			lock.lock();
			// Drops any pending post of this poller, so the repost at the end leaves exactly one
			// queued run.
			m_handlerPollCPUAnalysis.removeCallbacks(this);
			try
			{
				Move move = m_engine.getMove();
				try {
					if(move != null) {
						m_isBookMove = m_engine.bestMoveIsBookMove();
						m_analyzedScore = m_engine.getCurrentScore();
						// A new best move resets the delay so the next check comes soon: 64
						// doubled gives 128 ms. While the move stays the same, the delay grows
						// 256, 512, 1024 and is then capped at 2000.
						if(!move.equals(m_analyzeMove)) {
							m_analyzeMove = (Move)move.clone();
							backoffMillis = 64L;
						}
					} else {
						// No move yet shows as "-", with no book label and no score from another position.
						m_analyzeMove = null;
						m_isBookMove = false;
						m_analyzedScore = 0;
					}
					drawPosition();
					String strMove = (m_analyzeMove != null ? m_analyzeMove.toNotation(m_gameView.gameStatus()) : "-");
					if(m_isBookMove) {
						m_gameView.gameManager().updateAnalysedScore(strMove, m_gameView.getContext().getString(ResourceIds.bookMove));
					} else m_gameView.gameManager().updateAnalysedScore(strMove, m_analyzedScore);
				} catch (CloneNotSupportedException e) {
					((BaseGameActivity)m_gameView.getContext()).traceException(e, false);
				}
				backoffMillis = Math.min(backoffMillis * 2, m_refreshTime);
				m_handlerPollCPUAnalysis.postDelayed(this, backoffMillis);
			}
			finally
			{
				lock.unlock();
			}
		}
	}

	@Override
	public int applyMove()
	{
		int nMoveCount = super.applyMove();
		if(m_analysing) {
			// Clears the shown result from the previous position before searching the new one.
			m_gameView.gameManager().updateAnalysedScore(null, 0);
			computeCPUMove();
		}
		return nMoveCount;
	}

	@Override
	public boolean analyse(boolean bAnalyzing)
	{
		// The shown move is cleared on every call, even when the analysis state does not change.
		m_analyzeMove = null;
		m_gameView.gameManager().updateAnalysedScore(null, null);
		if(m_analysing != bAnalyzing)
		{
			m_analysing = bAnalyzing;
			if(bAnalyzing) computeCPUMove();
			else {
				// Stops the engine search first, then cancels the poller so no further refresh is
				// posted.
				m_engine.setComputing(false, false);
				if(m_runPollCPUAnalysis != null) {
					m_runPollCPUAnalysis.exits();
					m_runPollCPUAnalysis = null;
				}
			}
		}
		drawPosition();
		return m_analysing;
	}
	
	@Override
	public int undoMove()
	{
		if(m_gameView==null) return 0;
		if(m_runPollCPUAnalysis != null) {
			m_runPollCPUAnalysis.exits();
			m_runPollCPUAnalysis = null;
		}
		m_engine.setComputing(false, false);
		return super.undoMove();
	}
	
	public void computeCPUMove()
	{
		int moveNumber;
		m_engine.setLevel(100);
		// Cancels the old poller's queued run. A new poller replaces it below only when no book
		// move is found.
		if(m_runPollCPUAnalysis != null) m_handlerPollCPUAnalysis.removeCallbacks(m_runPollCPUAnalysis);
		m_engine.setComputing(false, false);
		drawPosition();
		Move bookmove=null;
		try {
			// A failed book lookup is traced and treated as no book move, so the engine search
			// still runs.
			bookmove = m_gameView.gameStatus().getBookMove(m_lMoveList, 101);
			if(bookmove!=null) {
				String strMove;
				m_analyzeMove = bookmove;
				strMove = (bookmove != null ? bookmove.toNotation(m_gameView.gameStatus()) : "-");
				m_gameView.gameManager().updateAnalysedScore(strMove, m_gameView.getContext().getString(ResourceIds.bookMove));
			}
		} catch(Exception e) {
			traceException(e, false);
			bookmove = null;
		}
		if(bookmove==null) {
			moveNumber = m_engine.computeMoveList(m_lMoveList);
			m_engine.setComputing(true, false);
			m_runPollCPUAnalysis = new AnalysisPoller(moveNumber);
			// The first poll comes after 64 ms; later delays are set by run.
			m_handlerPollCPUAnalysis.postDelayed(m_runPollCPUAnalysis, 64);
		}
		drawPosition();
	}

	@Override
	public void initEngine()
	{
		super.initEngine();
	}
	
	@Override
	public void applyInfoAfterMove(int depth)
	{
	}

	@Override
	public abstract void passMove();
	
	@Override
	public void exits()
	{
		try {
			if(m_runPollCPUAnalysis != null) {
				m_runPollCPUAnalysis.exits();
				m_runPollCPUAnalysis = null;
			}
		} catch(Exception e) {
			((BaseGameActivity)m_gameView.getContext()).traceException(e, false);
		}
	}
	
	@Override
	public boolean isHumanTurn()
	{
		// Both players are human, so input is always accepted.
		return true;
	}

	@Override
	public void setPause(boolean bPause)
	{
		// Only pausing stops the polling; unpausing does not restart it here.
		if(bPause) {
			if(m_runPollCPUAnalysis != null) {
				m_runPollCPUAnalysis.exits();
				m_runPollCPUAnalysis = null;
			}
		}
	}

}
