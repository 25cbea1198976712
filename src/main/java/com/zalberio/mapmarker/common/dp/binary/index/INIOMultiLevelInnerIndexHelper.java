package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

/**
 * Creates the NIO sub-index for each level of a multi-level inner index, sharing one data stream.
 */
public interface INIOMultiLevelInnerIndexHelper extends IInnerIndexHelper {
	/**
	 * set up a new instance of the appropriate index for the current level
	 * @param currentLevel
	 * @param inputOutputRAF 
	 * @return
	 */
	INIOInnerSubIndex getIndexForLevel(int currentLevel, RandomAccessDataStream inputOutputRAF);
    /**
     * the number of multiple levels that the MapMarkerInnerIndex has
     * @return
     */
	int getNumberOfLevels();
}
