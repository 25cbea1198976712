/*
 * Looks up the index value stored for one key.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;

public interface IMapMarkerIndex
{
	MapMarkerIndexValue search( MapMarkerIndexKey key) throws IOException;
}
