/*
 * Unit item that chooses a search key per index type: type 0 defers to the base item, type 1
 * builds a new string index key, and any other type yields null.
 */
package com.zalberio.mapmarker.AUS.dp.intermediate.gnaf;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateUnitDataItem;

public class AUS_IntermediateUnitDataItem extends IntermediateUnitDataItem {

    protected MapMarkerIndexKey getSearchKey(byte indexType) {
        switch (indexType) {
            case 0:
                return super.getSearchKey(indexType);
            case 1:
                return new MiStringIndexKey();
            default:
                return null;
        }
    }
}
