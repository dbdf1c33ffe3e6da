/*
 * Describes an online match: its ID, its users, an index into them (-1 by default), per-user
 * clocks, the time control, and the winner, result and cause once they are set. getTimeDescription
 * and getTimeClass derive only from timeXMatch and timeIncrement. A match built with the
 * two-argument constructor therefore counts as 15 minutes with no increment, even though it has no
 * clocks.
 */
package app.lobby;

import java.util.ArrayList;

public class Match {
    public int matchID;
    public ArrayList<User> users;
    public int myUserIdx = -1;
    /**
     * Each clock starts at timeXMatch seconds. The two-argument constructor leaves clocks null.
     */
    public ArrayList<Float> clocks; //0 first user, 1 second user
    public int timeXMatch = 15*60; // 15 minutes in seconds
    public int timeIncrement = 0;

    public int winner = -1;
    public MatchResult result = MatchResult.NoResultAvailable;
    public MatchResultCause resultCause = MatchResultCause.NoCause;

    public Match(int matchID, ArrayList<User> users) {
        this.matchID = matchID; this.users = users;
    }

    public Match(int matchID, ArrayList<User> users, int timeXMatch, int timeIncrement ) {
        this.matchID = matchID; this.users = users;
        this.timeXMatch = timeXMatch;
        this.timeIncrement = timeIncrement;
        // The list is sized to users.size(), so users must be non-null here.
        this.clocks = new ArrayList<>( users.size() );
        for( int i = 0; i<users.size(); i++ )
            clocks.add( (float)timeXMatch );
    }

    public String getText( ) {
        return String.valueOf(matchID);
    }

    public enum MatchResult { NoResultAvailable, InProgress, Drawn, Won }
    public enum MatchResultCause { NoCause, TimeOut, Resignation, DrawByStalemate, DrawByRepetition, DrawByXMovesRule, DrawByAgreement }

    /**
     * Whole minutes only: 300 s with a 2 s increment gives "5' +2s", and 90 s gives "1'". A time
     * of 0 or less means no clock.
     */
    public String getTimeDescription() {
        if( timeXMatch<=0)
            return "-";
        if( timeIncrement<=0 )
            return String.format("%d'", timeXMatch/60 );
        else
            return String.format( "%d' +%ds", timeXMatch/60, timeIncrement );
    }

    /**
     * Ordered by expected game length; getTimeClass returns NoClock only when the base time is
     * zero or less.
     */
    public enum TimeClass { NoClock, Bullet, Blitz, Rapid, Classic }

    /**
     * Estimates game length as the base time plus 40 increments, e.g. 180 s + 40*2 s = 260 s, or 4
     * minutes, which is Blitz. The limits are under 3, under 10 and under 60 minutes.
     */
    public TimeClass getTimeClass() {
        if( timeXMatch<=0) {
            return TimeClass.NoClock;
        }

        int inc = timeIncrement;
        // A negative increment counts as none.
        if( inc<0 )
            inc = 0;

        int avgGameTime = timeXMatch + 40*inc;
        // Integer division rounds down: 179 s gives 2 minutes and Bullet, while 180 s gives 3
        // minutes and Blitz.
        int avgGameTimeInMinute = avgGameTime/60;
        if( avgGameTimeInMinute<3 )
            return TimeClass.Bullet;
        if( avgGameTimeInMinute<10 )
            return TimeClass.Blitz;
        // 3600 s with no increment is exactly 60 minutes, which is Classic, not Rapid.
        if( avgGameTimeInMinute<60 )
            return TimeClass.Rapid;
        return TimeClass.Classic;
    }
}
