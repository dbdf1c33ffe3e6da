package app.bar;

import java.util.ArrayList;
import java.util.List;

/**
 * Model to store a move game record (notation): the white and black ply, and alternatives
 */
public class MoveRecord {
    // array with the ply notation [white, black]
    public String[] m_vPly = new String[]{null, null};

    // array with the ply alternatives [white, black]
    public List[] m_vAlternatives = new List[]{null, null};

    public MoveRecord(){}

    public MoveRecord(String notationWhite, String notationBlack) {
        m_vPly[0] = notationWhite;
        m_vPly[1] = notationBlack;
    }

    /**
     * Casts to ArrayList, so a list of another type stored through setAlternatives fails here.
     * Null when nothing was set.
     */
    public ArrayList<String> alternatives(int ply){return (ArrayList<String>) m_vAlternatives[ply];}

    /**
     * ply is 0 for white and 1 for black; any other value is out of bounds.
     */
    public String ply(int ply) {return m_vPly[ply];}

    public void setAlternatives(int ply, List<String> listAlternatives) {m_vAlternatives[ply] = listAlternatives;}

    public void setPly(int ply, String notation) {m_vPly[ply] = notation;}

}
