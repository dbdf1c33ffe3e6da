/*
 * Stores saved checkers games in one SQLite table and maps its rows to SavedGame objects. Every
 * write method opens the writable database, performs a single statement and closes it again.
 * select and getTopList read rows through createGameFromCursor, which depends on the column order
 * of their shared projection. getTop returns a live cursor of games that have a notation, newest
 * first, and the caller must close it; getTopList does so after copying each row.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameDatabase extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 1 ;
	private static final String DATABASE_NAME = "Games";
	
	/**
	 * The declared column order puts Date before RulesID, while the queries project RulesID before
	 * Date.
	 */
	private static final String TABLE_CREATE_GAMES = "CREATE TABLE games ( " 
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "NameP1 text , "
			+ "NameP2 text , "
			+ "Notation text, "
			+ "Date integer, "
			+ "RulesID integer "
			+ " ); ";
	
	/**
	 * Rows with a null notation are left out, so only games with a stored notation are listed.
	 */
	private static final String SEL_RULES_AND_NOTATION_NOT_NULL = "RulesID = ? AND Notation is not null ";

	private static final String ID_IS = "_id = ?";

	private static final String TABLE_NAME_GAMES ="games";
	
	public static final String _ID = "_id";
	public static final String PLAYER1 = "NameP1";
	public static final String PLAYER2 = "NameP2";
	public static final String NOTATION = "Notation";
	public static final String DATE = "Date";
	public static final String RULESID = "RulesID";
	
	public GameDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	 db.execSQL(TABLE_CREATE_GAMES);
	}
  
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
	}
	    
	public  ContentValues createContentValues( String player1, String player2, String notation, long ruleID, Date date) {
		ContentValues values = new ContentValues();
	    values.put(PLAYER1, player1);
	    values.put(PLAYER2, player2);
	    values.put(NOTATION, notation);
	    values.put(RULESID, ruleID);
	    // When date is null the Date key is left out entirely, so an update does not touch the
	    // stored date.
	    if( date != null )
	    	values.put(DATE, date.getTime());	    
	    return values;
	}//createContentValues
	
	/**
	 * Reads by position, so the cursor must follow the select/getTop projection order: id, both
	 * names, notation, RulesID, then Date at index 5.
	 */
	public SavedGame createGameFromCursor( Cursor c ){
		SavedGame gr = new SavedGame();
		gr.id = c.getLong(0);
		gr.player1 = c.getString(1);
		gr.player2 = c.getString(2);
		gr.notation = c.getString(3);
		gr.ruleid = c.getInt(4);
		// A null Date column maps to a null date instead of the epoch that getLong would give.
		gr.date = c.isNull(5) ? null : new Date(c.getLong(5));		
		return gr;
	}//createGameFromCursor
	
	//Methods for games table
	//create new game record and return its GameID
	public long insert( String player1, String player2, String notation, long ruleID, Date date ){
		SQLiteDatabase dbW = this.getWritableDatabase();
		// insertOrThrow raises an SQLException rather than returning -1 when the insert fails.
		long gid =  	dbW.insertOrThrow(TABLE_NAME_GAMES, null, createContentValues( player1, player2,  notation,  ruleID, date ));
		dbW.close();
		return gid;
	}//insert
	
	//get specific record
	public SavedGame select( long id ){
		SQLiteDatabase dbR = this.getReadableDatabase();
		Cursor c = dbR.query(TABLE_NAME_GAMES, 
                new String[] { _ID, PLAYER1, PLAYER2, NOTATION, RULESID, DATE}, 
                ID_IS, 
                new String[]{String.valueOf(id)}, 
                null, 
                null, 
                null, 
                null);//Projection,selection, selection arguments, group, having, order, limit
		SavedGame gr = null;
		// With no matching id the cursor is empty and null is returned.
		if( c.moveToFirst())
			gr = createGameFromCursor(c);
		c.close();
		return gr;
	}//select

	public void delete(long id) {
		SQLiteDatabase dbW = this.getWritableDatabase();
		dbW.delete(TABLE_NAME_GAMES, ID_IS, new String[]{String.valueOf(id)});
		dbW.close();
	}//delete
		
	public void update( long id, String player1, String player2, String notation, long ruleID ){
		SQLiteDatabase dbW = this.getWritableDatabase();
		// A null date is passed, so the original date stays as it was while the names, notation
		// and rule id are overwritten.
		dbW.update(TABLE_NAME_GAMES, createContentValues( player1, player2, notation, ruleID, null), ID_IS, new String[]{String.valueOf(id)});
		dbW.close();
	}//update

	//get top count completed games for rule ruleID
	public Cursor getTop( int count, long ruleID){
		SQLiteDatabase dbR = this.getReadableDatabase();

		Cursor c = dbR.query(TABLE_NAME_GAMES, 
				new String[] { _ID, PLAYER1, PLAYER2, NOTATION, RULESID, DATE}, 
				SEL_RULES_AND_NOTATION_NOT_NULL, 
				new String[]{String.valueOf(ruleID) }, 
				null, 
				null, 
				DATE + " DESC", 
				(count <=0 ?null:String.valueOf(count)));//Projection,selection, selection arguments, group, having, order, limit
		
		return c;
	}//getTop
	
	//get top count completed games for rule ruleID
	public List<SavedGame> getTopList( int count, long ruleID){
		Cursor c = this.getTop(count, ruleID);
		List<SavedGame> result = new ArrayList<SavedGame>();	
		// moveToFirst returns false on an empty result, leaving the list empty.
		if(c.moveToFirst()){
        	while(!c.isAfterLast()){
        		result.add(this.createGameFromCursor(c));
                c.moveToNext();
        	}    
        }
		c.close();
		return result;
	}//getTopList
}//GameDatabase
