package com.zalberio.mapmarker.autosuggest;

/**
 * This class represents an address string plus the positions of the matches in the string.
 *
 */
public class FormattedString {
	/**
	 * Holds the array passed in, without copying it, and returns that same array to callers.
	 */
	private final String addr;
	private final int[] matched;

	/**
	 * Constructor that takes the two variables that define the object.
	 * @param addr The matched address string
	 * @param matchPos The match positions in the address string
	 */
	public FormattedString( final String addr,  final int[] matchPos) {
		this.addr = addr;
		matched = matchPos;
	}

	/**
	 * Returns the address string.
	 * @return String value of the matched address
	 */
	public String getAddressString() {
		return addr;
	}

	/**
	 * Return the array of match positions in the address string.
	 * @return An int[] representing the match positions
	 */
	public int[] getMatchPositions() {
		return matched;
	}
}
