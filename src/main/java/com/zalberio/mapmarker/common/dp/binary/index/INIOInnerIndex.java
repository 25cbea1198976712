/*
 * Same contract as IInnerIndex, but positions are NIOInnerIndexLink objects and writing goes to a
 * RandomAccessDataStream instead of a RandomAccessFile.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

public interface INIOInnerIndex {
	void create(NIOInnerIndexLink link) throws IndexAccessException;

	void access(NIOInnerIndexLink link) throws IndexAccessException;

	boolean insert(MapMarkerIndexKey key, MapMarkerIndexValue value)
			throws IndexAccessException;

	InnerIndexValue getValueAt(NIOInnerIndexLink link) throws IndexAccessException;
	
	void write(NIOInnerIndexLink link, RandomAccessDataStream raf) throws IndexAccessException;
}
