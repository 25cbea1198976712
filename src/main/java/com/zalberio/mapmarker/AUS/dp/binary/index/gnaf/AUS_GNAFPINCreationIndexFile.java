/*
 * Specialises MapMarkerBinaryIndexFile for entries made of an AUS_GNAFPIDIndexKey and an
 * AUS_GNAFPIDIndexValue, each stored as an AUS_GNAFPINCreationIndexItem. Metadata is the plain
 * MapMarkerIndexFileMetadata.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexKey;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;

public class AUS_GNAFPINCreationIndexFile extends MapMarkerBinaryIndexFile {

    protected MapMarkerIndexFileItem getIndexItem() {
        return new AUS_GNAFPINCreationIndexItem();
    }

    /**
     * Casts both arguments to the PID types, so passing any other key or value class throws
     * ClassCastException.
     */
    protected MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value) {
        return new AUS_GNAFPINCreationIndexItem((AUS_GNAFPIDIndexKey) key, (AUS_GNAFPIDIndexValue) value);
    }

    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerIndexFileMetadata();
    }

}
