/*
 * Supplies MultiValueIndexFileConvertor with the Soundex-specific types it needs to convert one
 * index file into another: the four-level writable index file, its matching four-part key, and
 * multi-level metadata.
 */
package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;

public class XWG_MultiLevelSoundexIndexFileConvertor extends
		MultiValueIndexFileConvertor 
{

	public XWG_MultiLevelSoundexIndexFileConvertor(String originalIndexFile,
			String newIndexFile) {
		super(originalIndexFile, newIndexFile);
	}

	/**
	 * Access the type of this index file.
	 * @return The type of the index file after upgrading is complete
	 */
	public MapMarkerBinaryIndexFile getIndexFileType() 
	{
		return new XWG_MultiLevelSoundexIndexFile();
	}

	public MapMarkerIndexKey getIndexKeyType() 
	{
		return new XWG_MultiLevelSoundexIndexKey();
	}

	public MapMarkerIndexFileMetadata getIndexMetadataType() 
	{
		// The argument 4 equals the number of parts in XWG_MultiLevelSoundexIndexKey and the
		// number of sub index levels that XWG_MultiLevelSoundexIndexFile builds.
		return new MapMarkerMultiLevelIndexFileMetadata(4);
	}
}
