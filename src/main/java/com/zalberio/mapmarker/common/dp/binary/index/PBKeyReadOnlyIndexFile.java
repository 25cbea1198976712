/*
 * Read-only index file whose entries map a string key to a file name plus offsets.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class PBKeyReadOnlyIndexFile extends MapMarkerSimpleReadOnlyIndexFile
{
	protected MapMarkerIndexKey getIndexKeyType()
	{
		return new MiStringIndexKey();
	}

	protected MapMarkerIndexValue getIndexValueType()
	{
		return new PBKeyIndexValue();
	}
}
