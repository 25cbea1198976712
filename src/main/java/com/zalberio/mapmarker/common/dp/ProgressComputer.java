package com.zalberio.mapmarker.common.dp;

/**
 * Utility class that does the math carving up the total progress into phases.
 */
public class ProgressComputer
{

	public static int compute(PhaseProgressBounds bounds, int complete, int total)
	{
		// A total of 0 gives NaN or infinity, and the int cast then yields the start or an extreme
		// value. For example, bounds starting at 20 with length 30 and 5 of 10 done give 35.
		double percent = (double)complete/(double)total;
		int boundsPercent  = (int) (bounds.getStart() + bounds.getBoundsLength() * percent);
		return boundsPercent;
	}

}
