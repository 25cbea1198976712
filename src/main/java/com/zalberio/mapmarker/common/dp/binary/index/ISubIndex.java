/*
 * Describes a sub-index searched in memory that returns the object stored for a key.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public interface ISubIndex
{
	Object search( MapMarkerIndexKey key);
}
