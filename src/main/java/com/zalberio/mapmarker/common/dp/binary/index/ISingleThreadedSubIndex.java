/*
 * Describes a sub-index that is opened once on an input at an offset and then searched, with an
 * input passed on each call.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public interface ISingleThreadedSubIndex
{
	void open( SeekableDataInput input, long fileOffset) throws IOException; 

	Object search( MapMarkerIndexKey key, SeekableDataInput dataInput) throws IOException;
}
