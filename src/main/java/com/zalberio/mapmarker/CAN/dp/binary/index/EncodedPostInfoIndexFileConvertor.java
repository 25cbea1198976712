/*
 * Converts a Canada postal code index into the two-level EncodedPostInfoCreateIndex format by
 * giving the base convertor its key, target file and metadata types.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.SingleValueIndexFileConvertor;

/**
 * @brief Converts a Canada postal code index file to a multi-level index file
 */
public class EncodedPostInfoIndexFileConvertor extends SingleValueIndexFileConvertor {
    
    public EncodedPostInfoIndexFileConvertor(String originalIndexFileName, String newIndexFileName) {
        super(originalIndexFileName, newIndexFileName);
    }
    
    /**
     * Keys are two-part FSA and LDU keys, matching the two levels of the target file.
     */
    protected MapMarkerIndexKey getIndexKeyType() {
        return new EncodedPostInfoIndexKey();
    }

    protected MapMarkerBinaryIndexFile getIndexFileType() {
        return new EncodedPostInfoCreateIndex();
    }

    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        // Built with 2, matching the two levels of EncodedPostInfoIndexKey and of
        // EncodedPostInfoCreateIndex.
        return new MapMarkerMultiLevelIndexFileMetadata(2);
        
    }
    
}
