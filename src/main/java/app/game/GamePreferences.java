/*
 * Holds the game's user settings as fields of one object, loads them from the private shared
 * preferences file named by kPREFS and writes them back in one batch. Each persisted field pairs
 * with one key constant, read in restorePreferences and written in savePreferences under the same
 * key and type. The constructor runs restorePreferences first and then, while no version code is
 * set, fills s_nVersion from the installed package info. Callers change values through the
 * setters, and only savePreferences stores them. It also builds random pronounceable usernames and
 * maps stored theme numbers back to AppTheme.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.Random;

abstract public class GamePreferences
{
	/* define constants */

	public static final String kPREFS = "prefs";
	/**
	 * Stores the AppTheme ordinal, so reordering the enum constants changes what already stored
	 * values mean.
	 */
	public static final String kAPPTHEME = "appTHEME";
	public static final String kSOUND = "bSoundFX";
	public static final String kMUSIC = "bMusic";
	public static final String kVIBRATION = "bVibration";
	public static final String kLEVEL = "level";
	public static final String kTIMEXMOVE = "timeXMove";
	public static final String kACCOUNT_NAME = "accountName";
	public static final String kMATCHTIME = "matchTime";
	public static final String kTIMEINCREMENT = "matchTimeIncrement";
	public static final String kUSERNAME = "sUsername";
	public static final String kPASSWORD = "sPassword";
	public static final String kUSERNAME_LOCAL = "sUsernameLocal";
	public static final String kUSERNAME_P1 = "sUsernameP1";
	public static final String kUSERNAME_P2 = "sUsernameP2";
	public static final String kAVATAR_INDEX = "AvatarIndex";
	public static final String kSHOW_LAST_MOVE = "showLastMove";
	public static final String kSHOW_AVAILABLE_MOVES = "showAvailableMoves";
	public static final String kSHOW_TOUCHED = "ShowTouched";
	public static final String kBOARD_TYPE = "BoardType";
	public static final String kPIECES_TYPE = "PiecesType";
	/**
	 * Written from s_nVersion on save and read into s_nReadVersion on restore, so the file
	 * remembers the version code that was current at the last save.
	 */
	public static final String kVERSION_CODE = "VersionCode";
	public static final String kANALYTICS_TRACE = "AnalyticsTrace";
	
	/* define members */
	public Context m_oContext;
    /**
     * -1 means not yet known; the constructor replaces it from the package info.
     */
    public int s_nVersion = -1;  //actual version code
    /**
     * -1 means not yet read; restorePreferences loads it only while it is -1, so later restores
     * keep the first value read.
     */
    public int s_nReadVersion = -1; // last read version code
    /**
     * These initializers survive only when m_oContext is null; otherwise restorePreferences
     * overwrites them with stored values or its own defaults, which can differ, e.g. s_bMusic
     * starts false but restores to true, s_nTimeXMove starts 10 but restores to 30.
     */
    private GamePreferences.AppTheme s_appTheme = GamePreferences.AppTheme.Light;
    private boolean  s_bUserTracker = false;
    private boolean  s_bSoundFX = false;
    private boolean  s_bMusic = false;
    public boolean  s_bVibration = true;
    /**
     * Stored as an int and cast back to short on restore.
     */
    public short    s_nLevel = 50; 
    public int    s_nTimeXMove = 10;

	public int    s_nMatchTime = 15*60; // in seconds
	public int    s_nTimeIncrement = 0; // increment in seconds

	public boolean  s_bShowAvailableMoves = true;
	public boolean  s_bShowLastMove = true;
	public boolean  s_bShowTouched = true;
	
    /**
     * Stored as ints and cast back to byte on restore, so a stored 200 would come back as -56.
     */
    public byte   s_nBoardType = 0;
    public byte   s_nPiecesType = 0;
	
    public String s_sAccountName = null;
    public String s_sUsername = null,s_sPassword = null;
    public String s_sUsernameLocal = null;
    public String s_sUsernameP1 = null,s_sUsernameP2 = null;
    public int	  s_avatarIndex = 0;
	
	public GamePreferences(Context oContext)
    {
    	m_oContext = oContext;
    	restorePreferences();
    	// Any exception, including one from a null context (restorePreferences returns early in
    	// that case), is logged with its stack trace and leaves s_nVersion at -1.
    	if ( s_nVersion == -1 )
		{
			try {
				s_nVersion = oContext.getPackageManager().getPackageInfo(oContext.getPackageName() , 0).versionCode;
			}
			catch(Exception e){
				Log.e("GetVersion in "+this.getClass().getSimpleName(),Arrays.toString(e.getStackTrace()));
			}
		} 
    }
    
    public int getVersion()       { return s_nVersion; }   //actual version code
    /**
     * Returns the version code saved by the last savePreferences, or -1 when the key was never
     * written.
     */
    public int getReadedVersion() { return s_nReadVersion; }
    
	public AppTheme appTheme() {
		return s_appTheme;
	}
    public boolean isSoundFX() 	   { return s_bSoundFX; }
    public boolean isMusic()	   { return s_bMusic; }
    public boolean isVibration()	   { return s_bVibration; }
    public boolean isUserTracker() { return s_bUserTracker; }

    public int   getMatchTime() 	{ return s_nMatchTime; }
    public int   getTimeIncrement() { return s_nTimeIncrement; }
    public short getLevel()     	{ return s_nLevel; }
    public int   getTimeXMove() 	{ return s_nTimeXMove; }
    public byte  getBoardType() 	{ return s_nBoardType; }
    public byte  getPiecesType()	{ return s_nPiecesType; }
    public String getAccountName()	{ return s_sAccountName; }
    public String getUsername() 	{ return s_sUsername; }
    public String getPassword() 	{ return s_sPassword; }
    public String getUsernameLocal(){ return s_sUsernameLocal; }
    public String getUsernameP1() 	{ return s_sUsernameP1; }
    public String getUsernameP2() 	{ return s_sUsernameP2; }
    public int	  getAvatarIndex()  { return s_avatarIndex; }
    public boolean isShowLastMove() { return s_bShowLastMove; }
    public boolean isShowAvailableMoves() { return s_bShowAvailableMoves; }
    public boolean isShowTouched(){ return s_bShowTouched; }
    
    public void setVersion(int nVersion)  { s_nVersion = nVersion; }   //actual version code
    public void setReadedVersion(int nReadVersion) { s_nReadVersion = nReadVersion; }

	public void setAppTheme(AppTheme appTheme) {
		s_appTheme = appTheme;
	}
    public void setSoundFX(boolean bSoundFX) { this.s_bSoundFX = bSoundFX; }
    public void setMusic(boolean bMusic)	   { this.s_bMusic = bMusic; }
    public void setVibration(boolean bVibration)	   { this.s_bVibration = bVibration; }

    public void setMatchTime(int nMatchTime) { this.s_nMatchTime = nMatchTime; }
    public void setTimeIncrement(int nTimeIncrement) { this.s_nTimeIncrement = nTimeIncrement; }
    public void setLevel(short nLevel)     { this.s_nLevel = nLevel; }
    public void setTimeXMove(int nTimeXMove) { this.s_nTimeXMove = nTimeXMove; }
    public void setBoardType(byte nBoardType) { this.s_nBoardType = nBoardType; }
    public void setPiecesType(byte nPiecesType) { this.s_nPiecesType = nPiecesType; }
    public void setAccountName(String sAccountName) { this.s_sAccountName = sAccountName; }
    public void setUsername(String sUsername) { this.s_sUsername= sUsername; }
    public void setPassword(String sPassword) { this.s_sPassword= sPassword; }
    public void setUsernameLocal(String sUsernameLocal) { this.s_sUsernameLocal = sUsernameLocal; }
    public void setUsernameP1(String sUsernameP1) { this.s_sUsernameP1= sUsernameP1; }
    public void setUsernameP2(String sUsernameP2) { this.s_sUsernameP2= sUsernameP2; }
    public void setAvatarIndex(int avatarIndex) { this.s_avatarIndex= avatarIndex; }
    public void setShowLastMove(boolean bShowLastMove) { this.s_bShowLastMove = bShowLastMove; }
    public void setShowAvailableMoves(boolean bShowAvailableMoves) { this.s_bShowAvailableMoves = bShowAvailableMoves; }
    public void setShowTouched(boolean bShowTouched) { this.s_bShowTouched = bShowTouched; }

    /**
     * Restore default for the time per move, 30 seconds, not the field's initial 10.
     */
    public int getDefaultTimeXMove() { return 30; }
    /**
     * 900 seconds, i.e. 15 minutes.
     */
    public int getDefaultMatchTime() { return 15*60; }

    public void restorePreferences() 
    {
    	// With no context, the current field values are left untouched.
    	if ( m_oContext == null)
    		return;
    	
    	SharedPreferences prefs = m_oContext.getSharedPreferences(kPREFS, 0);
    	
    	// Used only when no theme is stored: Light on API 28 and below, Auto above.
    	GamePreferences.AppTheme defaultTheme = GamePreferences.AppTheme.Auto;
    	if (Build.VERSION.SDK_INT <= 28) {
    		defaultTheme = GamePreferences.AppTheme.Light;
		}
		// fromInt turns the stored ordinal back into a constant; 3 or more falls back to Light.
		s_appTheme = GamePreferences.AppTheme.fromInt(prefs.getInt(kAPPTHEME, defaultTheme.ordinal()));
    	s_bSoundFX = prefs.getBoolean(kSOUND, false);
    	s_bMusic   = prefs.getBoolean(kMUSIC, true);
		s_bVibration= prefs.getBoolean(kVIBRATION, true);
    	s_nLevel   = (short)prefs.getInt(kLEVEL, 50);
    	s_nTimeXMove= prefs.getInt(kTIMEXMOVE, getDefaultTimeXMove());
		s_sAccountName= prefs.getString(kACCOUNT_NAME, null);
		s_nMatchTime= prefs.getInt(kMATCHTIME, getDefaultMatchTime());
		s_nTimeIncrement = prefs.getInt(kTIMEINCREMENT, 0);
		s_sUsername= prefs.getString(kUSERNAME, null);
		s_sPassword= prefs.getString(kPASSWORD, null);
		s_sUsernameLocal= prefs.getString(kUSERNAME_LOCAL, null);
		s_sUsernameP1= prefs.getString(kUSERNAME_P1, null);
		s_sUsernameP2= prefs.getString(kUSERNAME_P2, null);
		s_avatarIndex= prefs.getInt(kAVATAR_INDEX,0);
		s_bShowLastMove= prefs.getBoolean(kSHOW_LAST_MOVE, true);
		s_bShowAvailableMoves= prefs.getBoolean(kSHOW_AVAILABLE_MOVES, true);
		s_bShowTouched= prefs.getBoolean(kSHOW_TOUCHED, true);

		s_nBoardType= (byte)prefs.getInt(kBOARD_TYPE, 0);
		s_nPiecesType= (byte)prefs.getInt(kPIECES_TYPE, 0);

    	// Read once per object, so the value from the first restore is kept across later restores.
    	if ( s_nReadVersion == -1 )
    		s_nReadVersion= prefs.getInt(kVERSION_CODE, -1);
    }
    
    public void savePreferences()
    {
    	try
    	{
	    	// Any exception here, such as a null m_oContext, is caught below and the method
	    	// returns without storing anything; apply() updates the in-memory copy at once and
	    	// writes to disk in the background.
	    	SharedPreferences prefs = m_oContext.getSharedPreferences(kPREFS, 0);
	    	SharedPreferences.Editor oEditor = prefs.edit();
			// Stores the ordinal, which fromInt reads back.
			oEditor.putInt(kAPPTHEME, s_appTheme.ordinal());
	    	oEditor.putBoolean(kSOUND, s_bSoundFX);
	    	oEditor.putBoolean(kMUSIC, s_bMusic);
			oEditor.putBoolean(kVIBRATION, s_bVibration);
	    	oEditor.putInt(kLEVEL, s_nLevel);
	    	oEditor.putInt(kTIMEXMOVE, s_nTimeXMove);
			oEditor.putString(kACCOUNT_NAME, s_sAccountName);
			oEditor.putInt(kMATCHTIME, s_nMatchTime);
			oEditor.putInt(kTIMEINCREMENT, s_nTimeIncrement);
			oEditor.putString(kUSERNAME, s_sUsername);
			oEditor.putString(kPASSWORD, s_sPassword);
			oEditor.putString(kUSERNAME_LOCAL, s_sUsernameLocal);
			oEditor.putString(kUSERNAME_P1, s_sUsernameP1);
			oEditor.putString(kUSERNAME_P2, s_sUsernameP2);
			oEditor.putInt(kAVATAR_INDEX, s_avatarIndex);
			oEditor.putBoolean(kSHOW_LAST_MOVE, s_bShowLastMove);
			oEditor.putBoolean(kSHOW_AVAILABLE_MOVES, s_bShowAvailableMoves);
			oEditor.putBoolean(kSHOW_TOUCHED, s_bShowTouched);
			oEditor.putInt(kBOARD_TYPE, s_nBoardType);
			oEditor.putInt(kPIECES_TYPE, s_nPiecesType);
			// Writes the current s_nVersion, not s_nReadVersion, so the next restore in a new
			// object reads the current version as the last one saved.
			oEditor.putInt(kVERSION_CODE, s_nVersion);
	    	oEditor.apply();
    	}
    	catch(Exception e) {}
  }

    // generate pseudo-random username
    public String generateRandomUsername() 
    {
        // Builds a name of consonant-vowel syllables with an optional leading vowel, so the length
        // is 6 to 9 letters, e.g. no leading vowel and 3 syllables gives 6, leading vowel and 4
        // syllables gives 9.
        String sUserName = "";
        String[] sets = {"bcdfgklmnprstvwxz","aeiou"};
        Random rnd = new Random();
        int nMax,nSyllabs;

        // nextInt(10) yields 0 to 9, so values 0, 1 and 2 give a leading vowel 3 times in 10.
        if ( rnd.nextInt(10) < 3 ) // generate vowel
        	sUserName += sets[1].charAt(rnd.nextInt(sets[1].length()));

        // 3 or 4 syllables with equal chance.
        nSyllabs = rnd.nextBoolean() ? 3 : 4;
        
        for(int i=0;i<nSyllabs;i++) // generate syllabs
        {
        	// k = 0 picks from the consonant set and k = 1 from the vowel set, so every syllable
        	// is consonant then vowel.
        	for(int k=0;k<2;k++) // first consonant, then vowel
        	{
        		nMax = sets[k].length();
        		sUserName += sets[k].charAt(rnd.nextInt(nMax));
        	}
        }

        try
        {// make first letter upper
        	// The string has at least six letters here, so index 0 exists; only the first letter
        	// is changed.
        	char [] array = sUserName.toCharArray();
            array[0] = Character.toUpperCase(array[0]);
        	sUserName = new String(array);
        }
        catch(Exception ignored) {}
        
        return sUserName;
    }
    
    /**
     * The ordinal of each constant is what savePreferences stores, so the order of constants is
     * part of the stored format.
     */
    public enum AppTheme
	{
		Light, Dark, Auto;

		public static AppTheme fromInt(int val) {
			// 0, 1 and 2 map directly to Light, Dark and Auto; 3 and above map to index 0, Light.
			return AppTheme.values()[val >= 3 ? 0 : val];
		}
	}
}
