/*
 * Enumerates the game modes, each with a fixed numeric ID used for lookup; getMode throws on an
 * unknown ID, while tryGetMode logs it and falls back to singlePlayer.
 */
package app.bar;

import android.util.Log;

import java.util.Arrays;

public enum GameMode {
	singlePlayer(0), twoPlayers(1), online(2),bluetooth(3),analysis(4);
	public int ID() {
		return m_nID;
	}

	public static GameMode getMode(int d) throws Exception {
		for (GameMode m : GameMode.values()) {
			if (m.m_nID == d)
				return m;
			
		}
		throw new Exception("invalid game mode");
	}
	public static GameMode tryGetMode(int d) {
		try {
			return getMode(d);
		} catch (Exception exc) {
			Log.e("EGameMode.tryGetMode",Arrays.toString(exc.getStackTrace()));
			return singlePlayer;
		}
	}

	private GameMode(int ID) {
		this.m_nID = ID;
	}

	public int m_nID;
}
