/*
 * Declares what every move type must support: clearing, cloning, equality (which MoveTree uses to
 * merge repeated alternatives), a validity check, parsing from notation or a plain string,
 * rotation against a game state, and rendering as notation for a given state.
 */
package app.bar;

import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

abstract public class Move  {
   abstract public void clear();

   @Override
   abstract public Object clone() throws CloneNotSupportedException;

   @Override
   abstract public boolean equals(Object obj);

   abstract public boolean isValid();

   abstract public void rotate(
            Object baseGameState);

   abstract public boolean setFromNotation(
            String sNotation,
            BaseGameStatus gameStatus);

   abstract public boolean setFromString(
            String sMove);

   abstract public String toNotation(
            Object baseGameState);

   @Override
   abstract public String toString();
}
