/*
 * Street-data index file whose items are CAN_StreetDataIndexItem objects, either empty or built
 * from a given key and value. It uses the default index metadata.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;

public class CAN_StreetDataIndexFile
    extends StreetDataIndexFile {

    public MapMarkerIndexFileItem getIndexItem() {

        return new CAN_StreetDataIndexItem();
    }

    public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey   key,
                                               MapMarkerIndexValue value) {

        // The casts require a StreetDataIndexKey and a StreetDataIndexValue; any other types throw
        // ClassCastException.
        return new CAN_StreetDataIndexItem((StreetDataIndexKey)key,
                                            (StreetDataIndexValue) value);
    }

    public MapMarkerIndexFileMetadata getIndexMetadataType() {

        return new MapMarkerIndexFileMetadata();
    }
}
