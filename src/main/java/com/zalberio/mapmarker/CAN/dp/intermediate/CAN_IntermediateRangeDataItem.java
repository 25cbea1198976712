/*
 * Subclasses the common range item by overriding three protected hooks, so every range is built
 * with the CAN unit type and CAN key types. Both key hooks turn a byte type code into a new, empty
 * index key object. Code 0 goes to the inherited mapping. Browse code 1 and search code 1 give an
 * alternate postal key, and search code 2 gives a string key. Any other code throws
 * IllegalStateException.
 */
package com.zalberio.mapmarker.CAN.dp.intermediate;

import com.zalberio.mapmarker.CAN.dp.binary.index.AlternatePostalIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateUnitDataItem;

/**
 * Extends IntermediateRangeDataItem so that creation of a IntermediateRangeDataItem via a call to
 * IntermediateRangeDataItem.makeIntermediateDataItem will have ranges with CAN_IntermediateRangeUnitDataItem.
 */
public class CAN_IntermediateRangeDataItem extends IntermediateRangeDataItem {
    /**
     * A new unit item is returned on each call, so units get the same CAN key mapping as this
     * range.
     */
    protected IntermediateUnitDataItem getIntermediateUnitDataItemType() {
        return new CAN_IntermediateRangeUnitDataItem();
    }
    /**
     * Browse knows only codes 0 and 1; code 2 is valid for search but throws here.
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
     * For example, code 2 gives a MiStringIndexKey, while code 3 or a negative byte reaches
     * default and throws.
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
