/*
 * Describes a file-backed index that is opened by path before searching and closed afterwards.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;

public interface IMapMarkerReadOnlyIndexFile extends IMapMarkerIndex
{
	void open( String filePath) throws IOException;
	
	void close() throws IOException;
}
