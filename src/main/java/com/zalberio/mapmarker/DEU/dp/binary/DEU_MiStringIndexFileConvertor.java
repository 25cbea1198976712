/*
 * Specializes the multi-value index conversion for DEU geographic info: both file names pass
 * unchanged to the base convertor, and the two factory methods return fresh DEU geo-info
 * index-file and string-key objects.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.dp.binary.index.DEU_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;

public class DEU_MiStringIndexFileConvertor extends MultiValueIndexFileConvertor
{

	public DEU_MiStringIndexFileConvertor(String originalIndexFileName, String newIndexFileName)
	{
		super(originalIndexFileName, newIndexFileName);
	}

	/**
	 * Returns a new instance on every call, so no index-file state is shared between calls.
	 */
	protected MapMarkerBinaryIndexFile getIndexFileType()
	{
		return new DEU_GeoInfoIndexFile();
	}

	protected MapMarkerIndexKey getIndexKeyType()
	{
		return new MiStringIndexKey();
	}

}
