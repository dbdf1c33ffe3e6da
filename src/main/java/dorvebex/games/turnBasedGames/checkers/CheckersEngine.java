/*
 * Wraps a native checkers engine from the checkersEngine library. The constructor creates the
 * engine from a rule variant, an optional custom rule description, two book strings, a PGN string
 * and a level, then clamps and caches the level. Most operations are native methods. Moves come
 * back as byte arrays that are wrapped in CheckersMove objects, either one at a time or by
 * unpacking a length-prefixed list. Native failures are logged and then become either a null move
 * or a rethrown Error.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.util.Log;

import app.game.Engine;
import app.checkers.CheckersMove;
import app.checkers.RuleVariant;
import app.checkers.gui.rules.CustomRules;
import app.bar.Move;

import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

import java.util.ArrayList;
import java.util.Arrays;

public class CheckersEngine implements Engine
{
    static
    {
        try
        {
            System.loadLibrary("checkersEngine");
        }
        catch( UnsatisfiedLinkError e )
        {
            // The stack trace is logged before rethrowing, so class initialization still fails and
            // no engine can be built without the library.
            Log.e( "Engine_loadLibrary", Arrays.toString( e.getStackTrace() ) );
            throw e;
        }
    }

	/**
	 * Cached copy of the clamped level, 0 to 100, which fits in a byte; getLevel reads this value
	 * instead of asking the native side.
	 */
	private byte			m_nLevel;


	public CheckersEngine(RuleVariant ruleVariant, String sBook1, String sBook2, String pgn )
	{
		this( ruleVariant, (short)100, sBook1, sBook2, pgn );
	}

	public CheckersEngine(RuleVariant ruleVariant, short level, String sBook1, String sBook2, String pgn )
	{
		RuleDescription ruleDescription = null;
		// Only the custom variant sends a rule description; for any other variant null is passed
		// and the variant ID is the only rule information.
		if( ruleVariant == RuleVariant.custom)
		{
			ruleDescription = CustomRules.instance().getRuleDescription();
		}

		createNativeEngine( ruleVariant.ID(), ruleDescription, level, sBook1, sBook2, pgn );
		setLevel( level );
	}

    @Override
    public final  native int    checkWinDrawLose(boolean aiIsWhite);
    @Override
    public final  native void   changePlayerToMove();
    @Override
    public native void          setStatus(BaseGameStatus gameStatus, int ignored);

    @Override
    public native void          setComputing(boolean aiIsWhite, boolean updatePosition);
    @Override
    public native void          setPause(boolean gamePaused, boolean pauseUpToPreviousMove);
    @Override
    public native boolean       isDrawAcceptable(int scoreSignedForWhite);
	@Override
    public native boolean		bestMoveIsBookMove();
    @Override
    public native int           getCurrentScore();
    @Override
    public native void		    exits();

	private native void 	createNativeEngine(int ruleVariant, RuleDescription ruleDescription, int level, String sBook1, String sBook2, String pgn);


	public final	native byte [] 	internalComputeMoveList();

    public Move commonPostGetMove(byte [] iMove)
    {
        Move	m = null;

        if( iMove != null )
        {
            m = new CheckersMove( iMove );
        }

        return m;
    }

    @Override
    public final int		computeMoveList(ArrayList<Move> ar)
    {
        // The list is cleared first, so a null buffer leaves it empty and the method returns 0.
        ar.clear();

        int	nNMoves = 0;

        byte [] bMoveList = internalComputeMoveList();

        if( bMoveList != null )
        {
            // Index 2 skips the size header, and the loop compares absolute indices against the
            // size, so the size counts the header too; the 0xff mask stops sign extension, so
            // header bytes 0x2A, 0x01 give 0x2A | 0x100 = 298, where an unmasked 0x90 would read
            // as -112.
            int	nCurIdx	= 2;

            // the first two bytes hold the total size (low byte first); each move then starts with its own length
            int	nArraySize = (0x000000ff & bMoveList[0]) | (0x0000ff00 & (bMoveList[1] << 8));


            // Example: header 12, 0 followed by two moves whose length bytes are 5: the index goes
            // 2, 7, 12 and the loop stops with two moves added.
            while( nCurIdx < nArraySize )
            {
                // The length byte counts itself, because the copy below starts at nCurIdx, so each
                // CheckersMove receives its own length as byte 0.
                int	nInMoveSize = bMoveList[nCurIdx];
                byte []	bInternalMove = new byte[nInMoveSize];

                for( int i=0; i < nInMoveSize; i++)
                {	bInternalMove[i] = bMoveList[nCurIdx+i];	}

                ar.add( new CheckersMove( bInternalMove ) );
                nCurIdx += nInMoveSize;
                nNMoves++;
            }
        }

        return nNMoves;
    }

    @Override
    public Move	                getBestMoveIfPresent()
    {
        // Any exception while fetching or wrapping the move is logged and reported as a null
        // result, so callers cannot tell a failure apart from no move being available.
        try
        {
            return commonPostGetMove( internalGetBestMoveIfPresent() );
        }
        catch( Exception e )
        {
            Log.e( getClass().getSimpleName(), e.getMessage() != null ? e.getMessage() : e.toString() );
            return null;
        }
    }

	private native byte[]   	internalGetBestMoveIfPresent();

    @Override
    public int                  getLevel()
	{
		return m_nLevel;
	}

    @Override
    public Move                 getMove()
    {
        // Unlike getBestMoveIfPresent, a failure here is logged and rethrown as an Error that
        // carries only the message text, not the original exception.
        try
        {
            return commonPostGetMove(internalGetMove());
        }
        catch( Exception e )
        {
            Log.e( getClass().getSimpleName(), e.getMessage() != null ? e.getMessage() : e.toString() );
            throw new Error( e.getMessage() );
        }
    }

    private native byte[]       internalGetMove();

    @Override
    public void                 prepareEngine()
    {
        prepareNativeEngine();
    }

    @Override
    public void                 run()
	{
		// Only Errors are caught, logged and rethrown with the same message; the exit log line
		// below is written only when runEngine returns normally.
		try
		{
			runEngine();
		}
		catch( Error e )
		{
			String sMessage = e.getMessage() != null ? e.getMessage() : e.toString();
			Log.e( getClass().getSimpleName(), sMessage );
			throw new Error( sMessage );
		}
        Log.i( "java engine run", "exit"  );
	}

    @Override
    public void                 setLevel(int newLevel)
	{
		// The level is clamped before storing, so 150 becomes 100 and -5 becomes 0; the byte cast
		// then loses nothing, and the native side gets the same clamped value.
		newLevel = Math.max( 0, Math.min( 100, newLevel ) );
		m_nLevel = (byte)newLevel;
		setNativeLevel( newLevel );
	}

	private native void 	prepareNativeEngine();
	private native void 	runEngine();
	private native void 	setNativeLevel(int nLevel);
}
