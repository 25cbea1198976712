/*
 * Package-private item that CAN_GeoInfoMiSoundexIndexFile creates. It holds a CAN_GeoSoundexKey
 * with a multi-value, either as new defaults or as the given pair.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;

class CAN_GeoInfoMiSoundexIndexFileItem
    extends MapMarkerIndexFileItem {

    CAN_GeoInfoMiSoundexIndexFileItem() {
        super(new CAN_GeoSoundexKey(),
              new MapMarkerIndexMultiValue());
    }

    CAN_GeoInfoMiSoundexIndexFileItem(CAN_GeoSoundexKey key,
                                      MapMarkerIndexMultiValue value) {
        super(key, value);
    }
}
