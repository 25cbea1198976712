/*
 * Describes a next-level value that can also hold the sub-index attached for that level.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public interface ISingleThreadedNextIndexValue extends INextIndexValue
{
	ISingleThreadedSubIndex getNextIndex();
	
	void attachIndex( ISingleThreadedSubIndex index);
}
