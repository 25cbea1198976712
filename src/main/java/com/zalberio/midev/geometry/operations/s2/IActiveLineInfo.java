package com.zalberio.midev.geometry.operations.s2;

/**
 * Interface to project-specific knowledge about an active line.
 */
interface IActiveLineInfo {
	/**
	 * The ordering of two ActiveLines when they have exactly the same starting
	 * coordinate. Must return 0 if and only if the two lines find their
	 * fundamental equivalents are the same. Otherwise, the first line is before
	 * the second line if the first line is higher than the second line.
	 * 
	 * @param a
	 * @param b
	 * @return See the Comparator interface spec.
	 */
	int tieBreak(ActiveLine a, ActiveLine b);

	/**
	 * Notifies this class that a pair of ActiveLines is just about to become
	 * active and so it is time to do any necessary pre-initialization.
	 * 
	 * @param a
	 * @param b
	 */
	void activatePair(ActiveLine a, ActiveLine b);

	/**
	 * Verify that the state of the two objects doesn't violate what the layout
	 * should have. This method should be used for debugging.
	 * 
	 * @param above
	 * @param below
	 * @return true if the state of the objects is consistent with being "above"
	 *         and "below"
	 */
	boolean verifyAdjacentLines(ActiveLine above, ActiveLine below);

	/**
	 * Returns the multiple of eps to use to bias the position of an event
	 * relative to its actual position.
	 * 
	 * @return the bias amount.
	 */
	int getEventBias();
}
