/*
 * Index entry pairing a string key with a single value, the same key and value types that
 * CAN_GeoInfoIndexFileConvertor reports.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

class CAN_GeoInfoIndexItem
    extends MapMarkerIndexFileItem {

    /**
     * Starts from new default key and value instances, so an item exists before its contents are
     * known.
     */
    public CAN_GeoInfoIndexItem() {

        this(new MiStringIndexKey(),
             new MapMarkerIndexSingleValue());
    }

    public CAN_GeoInfoIndexItem(MiStringIndexKey key,
                                MapMarkerIndexSingleValue value) {

        super(key, value);
    }
}
