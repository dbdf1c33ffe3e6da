/*
 * Controls a game between two humans: both seats are built as human, isHumanTurn is always true,
 * and pause, exit and post-move hooks do nothing, so play advances only through the base class
 * methods.
 */
package app.bar;

import app.game.Engine;

import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

public abstract class TwoPlayerGameController extends BaseGameController {

	public TwoPlayerGameController(Engine engine, BaseGameStatus status) {
		super(GameMode.twoPlayers, engine, status);
		for (int i = 0; i < 2; i++)
			m_players[i] = new PlayerSetup(PlayerSetup.PlayerKind.Human, (byte) i);
	}

	@Override
	public abstract void passMove();

	@Override
	public boolean isHumanTurn() {
		return true;
	}
	
	@Override public void setPause(boolean bPausing) {
	}
	@Override public void applyInfoAfterMove(int nMoveCount) {
	}
	
	@Override 
	public void exits() {
	}

	@Override
	public  int undoMove() {
		return super.undoMove();

        }

}
