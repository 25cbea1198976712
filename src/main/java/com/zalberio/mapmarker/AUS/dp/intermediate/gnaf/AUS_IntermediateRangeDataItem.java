/*
 * Range item for GNAF data whose nested unit items are AUS unit items. It picks a search key per
 * index type: type 0 uses the base class key, type 1 a new string index key, and any other type
 * gets null.
 */
package com.zalberio.mapmarker.AUS.dp.intermediate.gnaf;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateUnitDataItem;

public class AUS_IntermediateRangeDataItem extends IntermediateRangeDataItem {
    protected IntermediateUnitDataItem getIntermediateUnitDataItemType() {
        return new AUS_IntermediateUnitDataItem();
    }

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
