/*
 * Three values describing how the board is occupied.
 */
package app.checkers;

/**
 * The custom-rule checkbox only switches between eEmptyOnRight and eEmptyOnLeft.
 */
public enum BoardOccupation {
	eEmptyOnRight,
	eEmptyOnLeft,
	eFull
}
