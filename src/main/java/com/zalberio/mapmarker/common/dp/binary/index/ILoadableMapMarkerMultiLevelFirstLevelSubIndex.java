/*
 * Describes a first-level sub-index that load reads from a seekable input at an offset and that
 * close releases.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public interface ILoadableMapMarkerMultiLevelFirstLevelSubIndex extends ISubIndex
{
	void load(SeekableDataInput dataInput, long fileOffset) throws IOException;
	
	void close() throws IOException;
}
