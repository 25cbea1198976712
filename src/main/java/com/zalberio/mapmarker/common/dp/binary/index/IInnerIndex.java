/*
 * Contract for a file-backed index: set it up or open it at a link, insert key/value pairs, read
 * the value at a link, and write at a link.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

public interface IInnerIndex {
	void create(InnerIndexLink link) throws IndexAccessException;

	void access(InnerIndexLink link) throws IndexAccessException;

	boolean insert(MapMarkerIndexKey key, MapMarkerIndexValue value)
			throws IndexAccessException;

	InnerIndexValue getValueAt(InnerIndexLink link) throws IndexAccessException;
	
	void write(InnerIndexLink link, RandomAccessFile raf) throws IndexAccessException;
}
