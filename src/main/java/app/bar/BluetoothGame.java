/*
 * Plays against an opponent over a device connection by exchanging text commands. The shared
 * static MessageHandler receives byte buffers from m_connection, decodes them as text and passes
 * "<!> " control messages and "<PLAY> " game commands to the controller it holds weakly. Local
 * actions send the matching commands: applyMove publishes the local human's moves before applying
 * them, and offerDraw, resign and the dialog buttons answer draw and rematch proposals.
 * m_bOpponentLeaveDialog keeps the connection-error dialog hidden while the opponent-left dialog
 * is open.
 */
package app.bar;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;

import app.bar.PlayerSetup.PlayerKind;
import app.bluetooth.BluetoothGameManager;
import app.game.DeviceConnection;
import app.game.Engine;
import app.res.ResourceIds;
import app.util.StringUtils;

import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

import java.lang.ref.WeakReference;

public abstract class BluetoothGame extends BaseGameController
{
	public DeviceConnection	m_connection;

	public BluetoothGameManager	m_connectionManager;
	
	/**
	 * Set while the opponent-left dialog is showing, so a connection error that follows raises no
	 * second dialog.
	 */
	public boolean					m_bOpponentLeaveDialog = false;
	
	/**
	 * Static and shared by every instance; each new constructor rebinds it to the newest
	 * controller.
	 */
	public static MessageHandler		s_GameHandler = null;

	public BluetoothGame(Engine engine, BaseGameStatus status, boolean bIsHumanFirst, BluetoothGameManager bluetoothGameManager)
	{
		super(GameMode.bluetooth, engine, status);
		// Reusing one handler lets messages on it reach whichever controller was created last.
		if(s_GameHandler == null) s_GameHandler = new MessageHandler(this);
		else s_GameHandler.setController(this);
		m_players[0] = new PlayerSetup(bIsHumanFirst ? PlayerKind.Human : PlayerKind.Bluetooth, (byte)0);
		m_players[1] = new PlayerSetup(bIsHumanFirst ? PlayerKind.Bluetooth : PlayerKind.Human, (byte)1);
		m_connectionManager = bluetoothGameManager; 
		m_connection = m_connectionManager.getGameConnection();
		m_connection.setReceiverHandler(s_GameHandler, 0);
	}
	
	public static class MessageHandler extends Handler
	{
		/**
		 * Held weakly so the static handler does not keep a finished controller alive;
		 * handleMessage drops messages once the reference is cleared.
		 */
		public WeakReference<BluetoothGame> m_refController;
		
		public MessageHandler(BluetoothGame controller)
		{
			super();
			setController(controller);
		}
		
		@Override
		public synchronized void handleMessage(Message msg)
		{
			final BluetoothGame controller = m_refController.get();
			if(controller == null) return;
			byte[] buff = (byte[])msg.obj;
			// Decoded with the platform default charset.
			String msgString = new String(buff);
			// The prefix checks are case-sensitive, but the connection-error match below ignores
			// case.
			if(msgString.startsWith("<!> "))
			{
				//control
				if(msgString.equalsIgnoreCase("<!> CONNECTION_ERROR"))
					controller.connectionErrorDialog();
			}
			else if(msgString.startsWith("<PLAY> "))
			{
				if(msgString.startsWith("<PLAY> MOVE ")) {
					// text after the "<PLAY> MOVE " prefix
					String moveFormat = new String(buff).substring(12).trim();
					// The received move is written into the view's current move and then applied.
					// applyMove does not send it back, because the side to move is not Human.
					controller.gameView().getCurrentMove().setFromString(moveFormat);
					controller.applyMove();
				} else if(msgString.equals("<PLAY> DRAW_PROP")) {
					controller.opponentProposeDraw();
				} else if(msgString.equals("<PLAY> DRAW_ACCEPTED")) {
					final BoardView boardView = controller.m_gameView;
					if(boardView!=null) boardView.finishGameWithDraw();
				} else if(msgString.equals("<PLAY> DRAW_REFUSED")) {
					final BoardView boardView = controller.m_gameView;
					if(boardView!=null) boardView.drawRefused();
				} else if(msgString.equals("<PLAY> RESIGN")) {
					controller.opponentResign();
				} else if(msgString.equals("<PLAY> LEAVE")) {
					controller.opponentLeaveDialog();
				} else if(msgString.equals("<PLAY> REMATCH")) {
					controller.opponentProposeRematchDialog();
				} else if(msgString.equals("<PLAY> ACCEPT_REMATCH")) {
					// The proposer's side starts its new game here, after the opponent has
					// accepted in opponentProposeRematchDialog.
					controller.gameView().gameManager().startNewGame(null);
				} else if(msgString.equals("<PLAY> REFUSE_REMATCH")) {
					controller.opponentRefuseRematchDialog();
				}
			}
			super.handleMessage(msg);
		}
		
		public synchronized void setController(BluetoothGame controller)
		{
			m_refController = new WeakReference<BluetoothGame>(controller);
		}

		
	}

	public void connectionErrorDialog()
	{
		if(!m_bOpponentLeaveDialog)
		{
			Builder alert = new Builder(m_gameView.getContext());
			alert.setTitle(ResourceIds.connectionError)
					.setMessage(ResourceIds.connectionErrorMsg)
					.setCancelable(false)
					.setPositiveButton(ResourceIds.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
							m_gameView.gameManager().quitGame(null, false);
						}
					});
			AlertDialog dialog = alert.create();
			dialog.show();
			// The connection is cancelled as soon as the dialog shows; quitting the game waits for
			// the OK button.
			m_connectionManager.cancelGameConnection();
		}
	}
	
	@Override
	public void applyInfoAfterMove(int depth)
	{
	}
	
	@Override
	public boolean offerDraw()
	{
		// Without a connection nothing is sent and false is returned.
		if(m_connection != null) {
			m_connection.sendMessage("<PLAY> DRAW_PROP");
			return true;
		}
		else return false;
	}
	
	@Override
	public int applyMove()
	{
		// The side to move is checked before super.applyMove changes it, so only the local
		// player's own moves are sent.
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
		// Undo is disabled in networked play; nothing is undone and 0 is returned.
		return 0;
	}
	
	@Override
	public void resign()
	{
		// Resigns locally first, then tells the opponent.
		super.resign();
		if(m_connection != null) {
			m_connection.sendMessage("<PLAY> RESIGN");
		}
	}
	
	@Override
	public void exits()
	{
		super.exits();
	}
	
	@Override
	public boolean isHumanTurn()
	{
		return (player(m_gameView.gameStatus().getPlayerToMove()).kind == PlayerKind.Human) ? true : false;
	}
	
	public void publishMoveToNetwork()
	{
		// A pass sends no message here.
		if(!m_bPassMove) {
			Move move = null;
			try {
				move = (Move)m_gameView.getCurrentMove().clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			// The command carries two spaces after MOVE; the receiver trims the extra one.
			String sCommand = StringUtils.newBuilder("<PLAY> MOVE  ").append(move.toString()).toString();
			m_connection.sendMessage(sCommand);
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
					// The opponent is told before the game is finished locally, so both sides end
					// with a draw.
					m_connection.sendMessage("<PLAY> DRAW_ACCEPTED");
					m_gameView.finishGameWithDraw();
					dialog.cancel();
				}
			})
			.setNegativeButton(ResourceIds.refuseDraw, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					m_connection.sendMessage("<PLAY> DRAW_REFUSED");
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
	
	public void opponentProposeRematchDialog()
	{
		Builder alert = new Builder(m_gameView.getContext());
	
		alert.setTitle(ResourceIds.opponentProposeRematch)
			.setMessage(ResourceIds.opponentProposeRematchMsg)
			.setCancelable(false)
			.setPositiveButton(ResourceIds.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
					m_connection.sendMessage("<PLAY> ACCEPT_REMATCH");
					// Acceptance is sent before restarting, so the opponent restarts as well on
					// receiving ACCEPT_REMATCH.
					m_gameView.gameManager().startNewGame(null);
				}
			})
			.setNegativeButton(ResourceIds.no, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
					m_connection.sendMessage("<PLAY> REFUSE_REMATCH");
				}
			});
		AlertDialog dialog = alert.create();
		dialog.show();
	}
	
	public void opponentRefuseRematchDialog()
	{
		Builder alert = new Builder(m_gameView.getContext());
	
		alert.setTitle(ResourceIds.opponentRefuseGame)
			.setMessage(ResourceIds.opponentRefuseGameMsg)
			.setCancelable(false)
			.setPositiveButton(ResourceIds.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});
		AlertDialog dialog = alert.create();
		dialog.show();
	}
	
	public void opponentLeaveDialog()
	{
		m_bOpponentLeaveDialog = true;
		Builder alert = new Builder(m_gameView.getContext());
	
		alert.setTitle(ResourceIds.opponentLeave)
			.setMessage(ResourceIds.opponentLeaveMsg)
			.setCancelable(false)
			.setPositiveButton(ResourceIds.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
					// The flag is cleared before quitting, so connection errors show their dialog
					// again.
					m_bOpponentLeaveDialog = false;
					m_gameView.gameManager().quitGame(null, false);
				}
			});
		AlertDialog dialog = alert.create();
		dialog.show();
	}
}
