/*
 * Mutable record of one saved game, with public fields for its id, players, notation and rule id.
 */
package app.db;

import java.util.Date;

/**
 * One row of the games table. The date field is built from stored milliseconds.
 */
public class SavedGame {
	public long id;
	public String player1;
	public String player2;
	public String notation;
	public long ruleid;
	public Date date;
}
