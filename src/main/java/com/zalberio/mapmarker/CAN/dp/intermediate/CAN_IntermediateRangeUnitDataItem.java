/*
 * Turns byte key type codes into new, empty index key objects for a unit item, with the same
 * switch values as the CAN range item. Code 0 uses the inherited key, and unknown codes throw
 * IllegalStateException.
 */
package com.zalberio.mapmarker.CAN.dp.intermediate;

import com.zalberio.mapmarker.CAN.dp.binary.index.AlternatePostalIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateUnitDataItem;

/**
 * Extends IntermediateUnitDataItem to add new key types: alternate postal browse (browse key 1), alternate postal
 * search (search key 1) and string search (search key 2).
 */
public class CAN_IntermediateRangeUnitDataItem extends IntermediateUnitDataItem {
    /**
     * Only codes 0 and 1 are valid for browse, so browse code 2 throws here even though search
     * accepts it.
     */
    protected MapMarkerIndexKey getBrowseKey(byte key) {
        switch(key) {
            case 0:
                return super.getBrowseKey(key);
            case 1:
                return new AlternatePostalIndexKey();
            default:
                throw new IllegalStateException("No browse key for type: " + key);
        }
    }
    /**
     * Search accepts codes 0 to 2: code 1 gives an alternate postal key and code 2 a string key.
     */
    protected MapMarkerIndexKey getSearchKey(byte key) {
        switch(key) {
            case 0:
                return super.getSearchKey(key);
            case 1:
                return new AlternatePostalIndexKey();
            case 2:
                return new MiStringIndexKey();
            default:
                throw new IllegalStateException("No search key for type: " + key);
        }
    }
}
