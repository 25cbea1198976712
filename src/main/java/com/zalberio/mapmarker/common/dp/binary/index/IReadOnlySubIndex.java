/*
 * Describes a sub-index searched directly in the file. Each search is given the input and the
 * offset where the index starts.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public interface IReadOnlySubIndex
{
	Object search( MapMarkerIndexKey key, SeekableDataInput dataInput, long fileOffset) throws IOException;
}
