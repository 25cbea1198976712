package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

/**
 * Creates the sub-index used at each level of a multi-level inner index.
 */
public interface IMultiLevelInnerIndexHelper extends IInnerIndexHelper {
	/**
	 * set up a new instance of the appropriate index for the current level
	 * @param currentLevel
	 * @param inputOutputRAF 
	 * @return
	 */
	IInnerSubIndex getIndexForLevel(int currentLevel, RandomAccessFile inputOutputRAF);
    /**
     * the number of multiple levels that the MapMarkerInnerIndex has
     * @return
     */
	int getNumberOfLevels();
}
