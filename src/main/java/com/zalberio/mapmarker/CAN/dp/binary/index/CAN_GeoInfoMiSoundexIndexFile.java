/*
 * Binary index file whose items pair a CAN_GeoSoundexKey with a MapMarkerIndexMultiValue. It
 * creates CAN_GeoInfoMiSoundexIndexFileItem objects, either empty or from a given key and value,
 * and uses the default metadata type.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;

public class CAN_GeoInfoMiSoundexIndexFile
    extends MapMarkerBinaryIndexFile {

    protected MapMarkerIndexFileItem getIndexItem() {

        return new CAN_GeoInfoMiSoundexIndexFileItem();
    }

    /**
     * The casts require a CAN_GeoSoundexKey and a MapMarkerIndexMultiValue; any other key or value
     * type throws ClassCastException here.
     */
    protected MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key,
                                                  MapMarkerIndexValue value) {

        return new CAN_GeoInfoMiSoundexIndexFileItem((CAN_GeoSoundexKey) key,
                                             (MapMarkerIndexMultiValue) value);
    }

    /**
     * Returns the MapMarkerIndexFileMetadata type that is specialized for
     * this particular implementation.
     */
    protected MapMarkerIndexFileMetadata getIndexMetadataType() {

        /*
         * nothing special required here, use default
         */
        return new MapMarkerIndexFileMetadata();
    }
}
