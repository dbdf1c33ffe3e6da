package app.checkers;

/**
 * The custom-rule checkbox only switches between eEmptyOnRight and eEmptyOnLeft.
 */
public enum Occupation {
	eEmptyOnRight,
	eEmptyOnLeft,
	eFull
}
