/*
 * Converts an index file using the MultiValueIndexFileConvertor base. The two factory methods pick
 * the types: CHE_GeoInfoIndexFile for the file and MiStringIndexKey for keys. The two file names
 * go unchanged to the base constructor.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;

public class
CHE_MiStringIndexFileConvertor
extends MultiValueIndexFileConvertor
{

	public CHE_MiStringIndexFileConvertor(String originalIndexFileName,
								  String newIndexFileName)
	{
		super(originalIndexFileName, newIndexFileName);
	}

	protected MapMarkerBinaryIndexFile
		getIndexFileType()
	{
		// Returns a new file object on every call.
		return new CHE_GeoInfoIndexFile();
	}

	protected MapMarkerIndexKey
		getIndexKeyType()
	{
		// Returns a new key object on every call.
		return new MiStringIndexKey();
	}
}
