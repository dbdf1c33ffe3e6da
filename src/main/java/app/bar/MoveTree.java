/*
 * Stores a game's moves as a tree in which a node's children form a sibling chain of alternative
 * moves from one position, and a currentLine flag marks which sibling is the played line. A
 * cursor, m_current, is moved by the goto methods, and adding a move reuses an equal existing
 * sibling. movesToCurrent replays the flagged line down to the cursor, notation renders the whole
 * tree with alternatives in parentheses, and notationGame fills a GameRecord along the flagged
 * line; subclasses parse notation back in.
 */
package app.bar;

import android.util.Log;

import app.miberio.BaseGameActivity;
import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

import java.util.ArrayList;
import java.util.Vector;

public abstract class MoveTree {

    /**
     * m_firstSibling points to the head of a node's sibling chain, which is its parent's m_child,
     * so a search for an equal move can start from any sibling.
     */
    public class MoveNode {
        public MoveNode m_parent = null;
        public MoveNode m_child = null;
        public MoveNode m_sibling = null;
        public MoveNode m_firstSibling = null;
        public Move m_move = null;
        public boolean m_currentLine = false;

        public MoveNode(
                Move move) {
            m_firstSibling = this;
            m_move = move;
        }

        /**
         * A first child takes the given flag as is. Otherwise the move joins the sibling chain,
         * reusing an equal move; with currentLine set, the flag is cleared on every child and set
         * on the returned node.
         */
        public MoveNode addChild(
                Move move,
                boolean currentLine) {

            if (m_child == null)  {
                m_child = new MoveNode(move);
                m_child.m_parent = this;
                m_child.m_currentLine = currentLine;
                return m_child;

            } else {
                MoveNode node = m_child.addSibling(move);

                if(currentLine) {
                    MoveNode moveChild = m_child;
                    while (moveChild != null) {
                        moveChild.m_currentLine = false;
                        moveChild = moveChild.sibling();
                    }
                    node.m_currentLine = true;
                }
                return node;
            }
        }

        public MoveNode addSibling(Move move) {
            return m_firstSibling.addSiblingRecursion(move);
        }

        public MoveNode addSiblingRecursion(Move move) {

            // Equal moves are merged, so adding one already in the chain returns that node.
            if(m_move.equals(move)) {
                return this;
            }

            if (m_sibling != null) {
                return m_sibling.addSiblingRecursion(move);
            } else {
                m_sibling = new MoveNode(move);
                m_sibling.m_parent = m_parent;
                m_sibling.m_firstSibling = m_firstSibling;
                return m_sibling;
            }
        }

        public MoveNode child() {
            return m_child;
        }

        /**
         * Used on the root by MoveTree.clear, where dropping m_child detaches the whole tree;
         * m_firstSibling and m_currentLine are kept.
         */
        public void clear() {
            m_parent = null;
            m_child = null;
            m_sibling = null;
            m_move = null;
        }

        public void clearChild() {
            m_child = null;
        }

        public boolean currentLine() {
            return m_currentLine;
        }

        /**
         * The first flagged child, else the first child, or null for a leaf.
         */
        public  MoveNode gotoChild() {
            MoveNode child = child();
            while(child != null) {
                if (child.currentLine()) {
                    return child;
                }
                child = child.sibling();
            }
            return child();
        }

        /**
         * With updateCurrentLine every child's flag is rewritten, so for three children and index
         * 1 only the second stays flagged; an index past the end returns null and, if updating,
         * leaves none flagged.
         */
        public  MoveNode gotoChild(int index, boolean updateCurrentLine) {
            if (m_child == null) {
                return null;
            }
            MoveNode child = m_child;
            MoveNode res = null;
            int i = 0;
            while (child != null) {
                if (updateCurrentLine) {
                    child.m_currentLine = i == index;  // this update the choosen sibling line when we change the move index
                }
                if (i == index) {
                    res = child;
                }
                child = child.sibling();
                i++;
            }
            return res;
        }

        public Move move()
        {
            return m_move;
        }

        public MoveNode sibling() {
            return m_sibling;
        }
    }
/////////////////////////////////////////////////////////////////////////
    public MoveNode m_root;
    public MoveNode m_current;

    public MoveTree() {
        m_root = new MoveNode(null);
        m_current = m_root;
    }

    public void clear() {
        m_root.clear();
        m_current = m_root;
    }

    public MoveNode current() {
        return m_current;
    }

    public MoveNode gotoChild(
            int ixChild,
            boolean updateCurrentLine)
    {
        // An index with no child leaves the cursor null.
        m_current = m_current.gotoChild(ixChild, updateCurrentLine);
        return m_current;
    }


    public MoveNode gotoParent() {
        if(m_current.m_parent != null) {
            m_current = m_current.m_parent;
        }
        return m_current;
    }

    public void gotoRoot () {
        m_current = m_root;
    }

    public MoveNode gotoSibling(
            Move move)
    {
        // Moves to an equal sibling or a newly appended one; no flag changes.
        m_current = m_current.addSibling(move);
        return m_current;
    }

    public boolean hasChild()
    {
        return (m_current.child() != null);
    }


    /**
     * Takes the flagged sibling at each level, or the first when none is, and stops at m_current;
     * if the cursor is off that line the walk runs to the line's end. With the cursor at the root
     * the result is empty.
     */
    public Vector<Move> movesToCurrent()
    {
        Vector<Move> movements = new Vector<Move>();

        if (m_current != m_root) {

            MoveNode current = m_root.child();

            while (current != null) {
                MoveNode test_current = current;

                while (test_current != null) {

                    if (test_current.currentLine()) {
                        current = test_current;
                        break;
                    }
                    test_current = test_current.sibling();
                }

                movements.add(current.move());

                if (current == m_current) {
                    break;
                }

                current = current.child();
            }
        }
        return movements;
    }

    public String notation(BaseGameStatus gameStatus) {

        // if there are no moves, return null
        if (m_root.child() == null) {
            return null;
        }

        // clone the status to not modify the original status
        BaseGameStatus tempGameStatus;
        try {
            tempGameStatus = (BaseGameStatus) gameStatus.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("Notation", "Status do not implement clone() method!");
            return null;
        }

        // save the current position
        MoveNode prevCurrent = m_current;

        // build the notation recursively from the first move
        String notation = buildNotation(m_root.child(), tempGameStatus, 0);

        // restore the current position
        m_current = prevCurrent;

        return notation;

    }

    /**
     * The record stays empty when there are no moves.
     */
    public GameRecord notationGame(GameRecord gameRecord, BaseGameStatus gameStatus) {

        //reuse or create the game record
        if (gameRecord == null) {
            gameRecord = new GameRecord();
        } else {
            gameRecord.clear();
        }

        //if there are moves, build the game record notation
        if (m_root.child() != null) {
            buildNotationGame(gameRecord, m_root.child(), gameStatus, 0);
        }

        return gameRecord;
    }

    /**
     * Renders the first-child chain, numbering only even plies (nMove 0 gives "1. ", nMove 2 gives
     * "2. "). Each sibling chain is rendered recursively at the same nMove, from a copy of the
     * status before this node's move, inside parentheses, so a third alternative nests inside the
     * second. Moves A, B with C as alternative to B give "1. A B  ( C  ) ". A failed clone drops
     * that variation; the passed status is advanced.
     */
    private String buildNotation(MoveNode node, BaseGameStatus status, int nMove) {

        String notation = "";
        while (node != null)  {
            if (nMove % 2 == 0) {
                // prefix the move number before the first ply of each move
                notation = new StringBuilder(notation).append(String.valueOf(nMove / 2 + 1)).append(". ").toString();
            }
            notation = notation.concat(node.move().toNotation(status)).concat(" ");

            MoveNode sibling = node.sibling();
            if (sibling != null) {
                try {
                    BaseGameStatus gameStatus = (BaseGameStatus) status.clone();
                    notation = notation.concat(" ( ").concat(buildNotation(sibling, gameStatus, nMove)).concat(" ) ");
                } catch (CloneNotSupportedException e) {
                }
            }

            status.applyMove(node.move());
            node = node.child();
            nMove++;
        }
        return notation;
    }

    // fills the game record following the current line, storing the sibling moves as alternatives
    private void buildNotationGame(GameRecord gameRecord, MoveNode node, BaseGameStatus gameStatus, int nMove) {

        BaseGameStatus tempGameStatus = null;
        try {
            // Built from the reset start position, not from the given status's current one.
            tempGameStatus = (BaseGameStatus) gameStatus.clone();
            tempGameStatus.reset();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        while (node != null)  {
            // gather the current move and its siblings (building the corresponding notation)
            int nPly = nMove % 2;
            ArrayList<String> listNotationAlternatives = new ArrayList<>();
            MoveNode nodeAlternative = node;
            String notation = null;
            // If several siblings are flagged, the last one is followed.
            while (nodeAlternative != null) {
                listNotationAlternatives.add(nodeAlternative.move().toNotation(tempGameStatus));
                if (nodeAlternative.currentLine()) {
                    notation = listNotationAlternatives.get(listNotationAlternatives.size() - 1);
                    node = nodeAlternative; // use this node as current (to follow this alternative line in later operations)
                }
                nodeAlternative = nodeAlternative.sibling();
            }

            // ensure that at least one moves is evaluated
            if (notation == null) {
                // node was not reassigned, so the first sibling is also the one followed.
                notation = listNotationAlternatives.get(0);
            }
            tempGameStatus.applyMove(node.move()); // apply the followed move only after every sibling is written from the position before it

            // save the move record data (adding a new record on the first ply)
            if (nPly == 0) {
                // "..." holds the second ply until the next ply fills it; plies 0 and 1 fill
                // record 0, plies 2 and 3 record 1.
                gameRecord.moves().add(new MoveRecord(notation, "..."));
            } else {
                gameRecord.lastMove().setPly(1, notation);
            }

            // save the move alternatives data
            if (listNotationAlternatives.size() > 1) {
                // The stored list includes the followed move itself.
                gameRecord.lastMove().setAlternatives(nPly, listNotationAlternatives);
            }

            // iterate with the consequent move
            node = node.child();
            nMove++;
        }
    }

    public abstract void setFromNotation(
            BaseGameActivity activity,
            String notation,
            BaseGameStatus status);

    public void setCurrent(
            MoveNode node)
    {
        m_current = node;
    }

    public void undoMove()
    {
        // Drops all of the parent's children, so every alternative at that level goes too; at the
        // root the whole tree is emptied.
        gotoParent().clearChild();
    }

    public MoveNode gotoChild(
            Move move,
            boolean currentLine)
    {
        m_current = m_current.addChild(move, currentLine);
        return m_current;
    }

    public MoveNode gotoChild()  {
        // A leaf cursor leaves m_current null; hasChild can be checked first.
        m_current = m_current.gotoChild();
        return m_current;
    }

}
