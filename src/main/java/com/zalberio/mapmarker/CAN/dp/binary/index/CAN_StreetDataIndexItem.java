/*
 * Index item for Canada street data that pairs a street key with its value; the no-argument form
 * starts from a default key and a value built from -1L.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;

class CAN_StreetDataIndexItem extends MapMarkerIndexFileItem {
	
	public CAN_StreetDataIndexItem() {
		this(new StreetDataIndexKey(), new StreetDataIndexValue(-1L));
	}

    public CAN_StreetDataIndexItem(StreetDataIndexKey key, StreetDataIndexValue value) {
        super(key, value);
    }

}
