package com.zalberio.mapmarker.autosuggest.dp;

/**
 * Decides whether the area with the given ID is to be read.
 */
public interface IAreaIDReadingFilter {
	/**
	 * Returns true if the area should be read.
	 */
	boolean readArea(int areaId);
}
