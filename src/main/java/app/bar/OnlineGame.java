/*
 * Plays against a remote opponent through a lobby ConnectionManager, sending each action as a
 * topic message. applyMove publishes the local human's moves in notation before applying them,
 * with an empty move string for a pass. Draws, resignations and game results are sent as topics
 * such as offerDraw, resign and declareWin. startPlay replays moves the manager has buffered for
 * the match, and completedMatch ends the game with the winner it reports.
 */
package app.bar;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;

import app.bar.PlayerSetup.PlayerKind;
import app.game.Engine;
import app.lobby.ConnectionManager;
import app.lobby.Match;
import app.res.ResourceIds;

import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

public abstract class OnlineGame extends BaseGameController
{
	public ConnectionManager	m_connectionManager;	
	public boolean				m_bOpponentLeaveDialog = false;
	
	public OnlineGame(Engine engine, BaseGameStatus status, boolean bIsHumanFirst, ConnectionManager connectionManager)
	{
		super(GameMode.online, engine, status);
		m_players[0] = new PlayerSetup(bIsHumanFirst ? PlayerKind.Human : PlayerKind.Online, (byte)0);
		m_players[1] = new PlayerSetup(bIsHumanFirst ? PlayerKind.Online : PlayerKind.Human, (byte)1);
		m_connectionManager = connectionManager; 
	}
	
	@Override
	public void applyInfoAfterMove(int depth)
	{
	}
	
	@Override
	public boolean offerDraw()
	{
		// Returns the result the manager reports for sending the message.
		return m_connectionManager.SendMessageWithTopic("offerDraw");
	}
	
	@Override
	public void acceptedDraw()
	{
		m_connectionManager.SendMessageWithTopic("acceptDraw");
	}
	
	@Override
	public int applyMove()
	{
		// The side to move is read before super.applyMove switches it, so only the local human's
		// moves are published.
		if(m_players[m_gameView.gameStatus().getPlayerToMove()].kind == PlayerKind.Human) {
			publishMoveToNetwork();
		}
		return super.applyMove();
	}

	@Override
	public abstract void passMove();
	
	@Override
	public int undoMove()
	{
		// Undo is disabled online; 0 is always returned.
		return 0;
	}
	
	@Override
	public void resign()
	{
		super.resign();
		m_connectionManager.SendMessageWithTopic("resign");
	}
	
	@Override
	public void startPlay() {
		// Moves the manager has buffered for this match are applied before play starts.
		m_connectionManager.applyBufferedMovesToMatch(getActivity());
	}
	
	@Override
	public void exits()
	{
		super.exits();
	}
	
	@Override
	public void endGameWithWinner(int playerWin, int result) {
		// A negative winner means a draw. Otherwise the result is reported from this side: winner
		// 1 being the local Human sends declareWin, and winner 1 being the Online player sends
		// declareLose.
		if(playerWin < 0) m_connectionManager.SendMessageWithTopic("declareDraw");
		else if(player((byte)playerWin).kind == PlayerKind.Human) {
			m_connectionManager.SendMessageWithTopic("declareWin");
		} else m_connectionManager.SendMessageWithTopic("declareLose");
		super.endGameWithWinner(playerWin, result);
	}
	
	public void completedMatch(Match matchInfo) {
		// The match's winner index is passed with result 0, so a negative winner is reported as a
		// draw.
		endGameWithWinner(matchInfo.winner, 0);
	}
	
	@Override
	public boolean isHumanTurn()
	{
		return (player(m_gameView.gameStatus().getPlayerToMove()).kind == PlayerKind.Human) ? true : false;
	}
	
	public void publishMoveToNetwork()
	{
		try {
			// Stays empty for a pass, so doMove is still sent, carrying an empty move.
			String sMove = "";
			if(!m_bPassMove) {
				Move move = (Move)m_gameView.getCurrentMove().clone();
				sMove = move.toNotation(m_gameView.gameStatus());
			}
			m_connectionManager.SendMessageWithTopic("doMove", "move", sMove);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	public void opponentProposeDraw()
	{
		Builder alert = new Builder(m_gameView.getContext());
	
		alert.setTitle(ResourceIds.proposedDraw)
			.setMessage(ResourceIds.offerDrawReceived)
			.setCancelable(false)
			.setPositiveButton(ResourceIds.acceptDraw, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					m_connectionManager.SendMessageWithTopic("acceptDraw");
					m_gameView.finishGameWithDraw();
					dialog.cancel();
				}
			})
			.setNegativeButton(ResourceIds.refuseDraw, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					m_connectionManager.SendMessageWithTopic("refuseDraw");
					dialog.cancel();
				}
			});
		AlertDialog dialog = alert.create();
		dialog.show();
	}
	
	public void opponentResign()
	{
		m_gameView.userResign(true);
	}
}
