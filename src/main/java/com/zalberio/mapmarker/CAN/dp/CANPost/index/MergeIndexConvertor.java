/*
 * Converts a flat key/value index file into the three-level merge index, giving the base convertor
 * MergeKey as the record key type, MergeCreateIndex as the output layout and metadata declaring 3
 * levels.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;

public class MergeIndexConvertor extends MultiValueIndexFileConvertor {

    public MergeIndexConvertor( String originalIndexFileName, String newIndexFileName ) {
        super( originalIndexFileName, newIndexFileName );
    }

    protected MapMarkerIndexKey getIndexKeyType() {
        return new MergeKey();
    }

    protected MapMarkerBinaryIndexFile getIndexFileType() {
        return new MergeCreateIndex();
    }

    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        // The 3 matches MergeKey's three sub-keys and the three levels MergeCreateIndex defines.
        return new MapMarkerMultiLevelIndexFileMetadata( 3 );
    }

}
