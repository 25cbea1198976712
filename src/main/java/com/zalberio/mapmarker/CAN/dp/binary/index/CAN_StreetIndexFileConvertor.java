/*
 * Supplies the key, value and index file objects used when converting a Canada street index from
 * one file name to another. Each getter builds a new instance on every call, so no two callers
 * share one object.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;

/**
 * @brief Supplies the key, value and index file types for converting Canada street data.
 */
public class CAN_StreetIndexFileConvertor {


    public static final void main(String args[]) {
    }

    String originalIndexFileName;
    String newIndexFileName;
    
    /**
     * Only stores the two file names; nothing here opens or checks either file.
     */
    public CAN_StreetIndexFileConvertor(String originalIndexFileName, String newIndexFileName) {
        this.originalIndexFileName = originalIndexFileName;
        this.newIndexFileName = newIndexFileName;
    }

    protected MapMarkerIndexKey getIndexKeyType() {
        return new StreetDataIndexKey();
    }
    
    protected MapMarkerIndexValue getIndexValueType() {
        return new StreetDataIndexValue(-1L);
    }
    
    
    protected MapMarkerBinaryIndexFile getIndexFileType() {
        return new CAN_StreetDataIndexFile(); 
    }

}
