/*
 * Describes a sub-index loaded from a file offset. The level and helper let a non-terminal index
 * load the next level.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public interface ILoadableMapMarkerSubIndex extends ISubIndex
{
	void load(SeekableDataInput dataInput, long fileOffset, int level, IMultiLevelMapMarkerIndexHelper helper) throws IOException;
	
	boolean isTerminal();
}
