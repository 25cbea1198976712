/*
 * Describes a binary-tree node stored in a file. read fills in the key, the value and the child
 * offsets, and the attach methods link children once they are loaded.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

public interface ITreeSubIndexFileNode
{
	/**
	 * This offset value marks a child that does not exist.
	 */
	long NO_OFFSET = -1;
	
	MapMarkerIndexKey getKey();
	
	Object getValue();
	
	ITreeSubIndexFileNode getLeft();
	
	ITreeSubIndexFileNode getRight();
	
	long getLeftOffset();
	
	long getRightOffset();
	
	void attachLeft( ITreeSubIndexFileNode left);

	void attachRight( ITreeSubIndexFileNode right);
	
	void read( DataInput in) throws IOException;
}
