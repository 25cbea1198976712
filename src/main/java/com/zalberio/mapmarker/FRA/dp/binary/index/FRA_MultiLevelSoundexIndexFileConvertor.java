/*
 * Configures a MultiValueIndexFileConvertor for the French soundex index by supplying
 * FRA_MultiLevelSoundexIndexFile as the index file type and FRA_MultiLevelSoundexIndexKey as the
 * key type.
 */
package com.zalberio.mapmarker.FRA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;

public class FRA_MultiLevelSoundexIndexFileConvertor extends MultiValueIndexFileConvertor {


    public FRA_MultiLevelSoundexIndexFileConvertor(String originalIndexFileName, String newIndexFileName){
        super(originalIndexFileName, newIndexFileName);
    }

    public MapMarkerBinaryIndexFile getIndexFileType(){
        return new FRA_MultiLevelSoundexIndexFile();
    }

    public MapMarkerIndexKey getIndexKeyType(){
        return new FRA_MultiLevelSoundexIndexKey();
    }

    public MapMarkerIndexFileMetadata getIndexMetadataType(){
        // The 3 is the level count, matching the three levels of both the key and the index file.
        return new MapMarkerMultiLevelIndexFileMetadata(3);
    }

}
