/*
 * Loadable index fixed to CAN_GeoSoundexKey keys and MapMarkerIndexMultiValue values. Each factory
 * method hands the superclass a fresh instance of one of these types.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;

public class CAN_GeoInfoSoundexIndexFile
    extends SimpleLoadableMapMarkerIndex {

    /**
     * Returns the key representative of the index.
     */
    protected MapMarkerIndexKey getIndexKeyType() {
        return new CAN_GeoSoundexKey();
    }

    /**
     * Returns the value representative of the index.
     */
    protected MapMarkerIndexValue getIndexValueType() {
        return new MapMarkerIndexMultiValue();
    }
}
