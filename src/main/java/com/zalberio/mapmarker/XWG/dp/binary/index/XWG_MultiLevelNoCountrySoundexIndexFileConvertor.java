package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;

/**
 * Provides the MapMarkerIndexKey, MapMarkerIndexFileMetadata and MapMarkerBinaryIndexFile
 * types for converting a soundex index file into an XWG_MultiLevelNoCountrySoundexIndexFile.
 */
public class XWG_MultiLevelNoCountrySoundexIndexFileConvertor extends MultiValueIndexFileConvertor {

    /**
     * Constructor.
     * @param originalIndexFile The index file to convert
     * @param newIndexFile The file to put the converted index in
     */
    public XWG_MultiLevelNoCountrySoundexIndexFileConvertor(String originalIndexFile, String newIndexFile) {
        super(originalIndexFile, newIndexFile);
    }    
    
    public MapMarkerBinaryIndexFile getIndexFileType() {
        // Target layout of the conversion.
        return new XWG_MultiLevelNoCountrySoundexIndexFile();
    }

    public MapMarkerIndexKey getIndexKeyType() {
        // The source key drops the country level while reading, which turns four-level entries
        // into three-level ones.
        return new XWG_DataBuild_MultiLevelSoundexIndexConversionKey();
    }

    public MapMarkerIndexFileMetadata getIndexMetadataType() {
        // Three levels, matching LEVELS in the no-country key and the levels in
        // XWG_MultiLevelNoCountrySoundexIndexFile.
        return new MapMarkerMultiLevelIndexFileMetadata(3);
    }
    
}
