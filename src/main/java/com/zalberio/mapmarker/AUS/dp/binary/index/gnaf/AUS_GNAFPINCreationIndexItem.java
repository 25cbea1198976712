/*
 * A MapMarkerIndexFileItem fixed to a PID key and PID value pair. The no-argument constructor
 * fills both with new empty instances.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexKey;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GNAFPIDIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;

class AUS_GNAFPINCreationIndexItem extends MapMarkerIndexFileItem {
    public AUS_GNAFPINCreationIndexItem() {
        this(new AUS_GNAFPIDIndexKey(), new AUS_GNAFPIDIndexValue());
    }

    public AUS_GNAFPINCreationIndexItem(AUS_GNAFPIDIndexKey key, AUS_GNAFPIDIndexValue value) {
        super(key, value);
    }
}
