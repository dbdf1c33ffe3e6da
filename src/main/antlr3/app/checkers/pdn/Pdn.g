/*
 * Reader of the PDN that MoveTree.notation() and GameActivity.getFullGameNotation() write:
 * tag pairs, move numbers, moves ("11-15", "11x18", "11:18:25", "c3-d4", "c3:e5"), nested
 * "( ... )" variations, "{...}" comments and results. Tags, numbers, comments and results are
 * read and dropped; move numbers are not trusted, the position tells whose ply it is.
 * Every move is built from its text against the position it is played from and added to the
 * tree: the main line is marked as the current line, variations are not.
 */
grammar Pdn;

@header {
package app.checkers.pdn;

import app.bar.MoveTree;
import app.checkers.CheckersGameStatus;
import app.checkers.CheckersMove;
import app.common.Point2;
import app.miberio.BaseGameActivity;
import dorvebex.games.turnBasedGames.gui.BaseGameStatus;
}

@lexer::header {
package app.checkers.pdn;
}

@members {
private MoveTree m_tree;
private BaseGameActivity m_activity;
/** position at the tree's cursor, and the one before the cursor's move (where a variation starts) */
private CheckersGameStatus m_status, m_before;
/** variation depth: only moves at depth 0 are marked as the current line */
private int m_depth = 0;
/** a move of this line could not be read: the rest of the line (and its variations) is dropped */
private boolean m_skip = false;

/** The tree is filled from its cursor on; status is the start position and is not changed. */
public void setMembers(MoveTree tree, BaseGameActivity activity, BaseGameStatus status) {
    m_tree = tree;
    m_activity = activity;
    m_status = new CheckersGameStatus((CheckersGameStatus) status);
    m_before = m_status;
}

private void play(String text) {
    if (m_skip)
        return;
    CheckersMove move = (CheckersMove) m_status.createMoveFromNotation(text);
    int n = m_status.NumEdgeCases();
    boolean ok = move.isValid();
    for (Point2 p : move.getCoordinates())
        ok &= p.x >= 0 && p.y >= 0 && p.x < n && p.y < n;
    // a move must start from a piece
    if (!ok || m_status.getPiece(move.getCoordAt(0)) < 0) {
        m_skip = true;
        if (m_activity != null)
            m_activity.traceException(new IllegalArgumentException("PDN: bad move " + text), false);
        return;
    }
    CheckersGameStatus next = new CheckersGameStatus(m_status);
    next.applyMove(move);
    m_tree.gotoChild(move, m_depth == 0);
    m_before = m_status;
    m_status = next;
}
}

pdnFile : TAG* element* EOF ;

element : MOVE { play($MOVE.text); }
        | MOVENUM
        | RESULT
        | variation
        ;

/* an alternative to the last move read: it starts from the position before that move */
variation
@init {
    MoveTree.MoveNode node = m_tree.current();
    CheckersGameStatus status = m_status, before = m_before;
    boolean skip = m_skip;
}
    : '(' { m_tree.gotoParent(); m_status = before; m_depth++; }
      element*
      ')' { m_tree.setCurrent(node); m_status = status; m_before = before; m_skip = skip; m_depth--; }
    ;

/* squares joined by '-' (move) or 'x' / ':' (capture); the texts of the numeric results are no
   move (no square 0, no move to the same square) and are told apart here */
MOVE : SQUARE (('-' | 'x' | ':') SQUARE)+
       { if (getText().matches("1-0|0-1|2-0|0-2|1-1")) $type = RESULT; }
     ;

RESULT : '1/2-1/2' | '*' ;

MOVENUM : DIGIT+ '.'+ ;

/* [Name "value"]; the value ends at the first '"]', so it may hold quotes and brackets */
TAG : '[' ~('"' | ']')* ('"' (options {greedy=false;} : .)* '"')? ']' ;

COMMENT : '{' ~'}'* '}' { $channel = HIDDEN; } ;

WS : (' ' | '\t' | '\r' | '\n')+ { $channel = HIDDEN; } ;

fragment SQUARE : ('a'..'w')? DIGIT+ ;

fragment DIGIT : '0'..'9' ;
