/*
 * Holds a game's written record as a list of move records, each carrying two plies, plus a
 * half-move pointer that callers set and step on their own; clear resets both.
 */
package app.bar;

import java.util.ArrayList;
import java.util.List;

/**
 * Model to store the use game record (notation)
 */
public class GameRecord {

    public List<MoveRecord> m_moveList = new ArrayList<>();
    public int m_halfMove = 0; // current half move pointer

    public void clear() {
        m_halfMove = 0;
        m_moveList.clear();
    }

    public void decHalfMove() {
        m_halfMove--;
    }

    public int halfMove() {
        return m_halfMove;
    }

    public void incHalfMove() {
        m_halfMove++;
    }

    public MoveRecord lastMove() {
        // Null when no record exists yet.
        return (m_moveList.size() > 0) ? m_moveList.get(m_moveList.size() - 1) : null;
    }

    public List<MoveRecord> moves(){return m_moveList;}

    public void setHalfMove(int halfMove) {
        m_halfMove = halfMove;
    }

}
