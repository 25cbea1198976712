/*
 * Converts a flat index file into the four-level soundex index, giving the base convertor
 * MergeSoundexKey as its key type, SoundexMergeCreateIndex as the output layout and metadata
 * declaring 4 levels.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;

public class SoundexIndexConvertor extends MultiValueIndexFileConvertor {

    public SoundexIndexConvertor( String originalIndexFileName, String newIndexFileName ) {
        super( originalIndexFileName, newIndexFileName );
    }

    protected MapMarkerIndexKey getIndexKeyType() {
        return new MergeSoundexKey();
    }

    protected MapMarkerBinaryIndexFile getIndexFileType() {
        return new SoundexMergeCreateIndex();
    }

    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        // The 4 matches the four sub-keys of MergeSoundexKey: province, FSA, soundex letter and
        // soundex number.
        return new MapMarkerMultiLevelIndexFileMetadata( 4 );
    }

}
