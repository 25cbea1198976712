/*
 * Plugs three pieces into the generic multi-value index file convertor, which works from an
 * original index file name to a new one. The pieces are the collator-merge key type, the
 * CollatorMergeCreateIndex layout and three-level metadata.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;

public class CollatorMergeIndexConvertor extends MultiValueIndexFileConvertor
{
    public CollatorMergeIndexConvertor(String originalIndexFileName, String newIndexFileName)
    {
        super(originalIndexFileName, newIndexFileName);
    }

    protected MapMarkerIndexKey getIndexKeyType()
    {
        return new CollatorMergeKey();
    }

    protected MapMarkerBinaryIndexFile getIndexFileType()
    {
        return new CollatorMergeCreateIndex();
    }

    protected MapMarkerIndexFileMetadata getIndexMetadataType()
    {
        // The level count 3 must equal CollatorMergeKey.LEVELS and the number of levels
        // CollatorMergeCreateIndex can create.
        return new MapMarkerMultiLevelIndexFileMetadata(3);
    }
}
