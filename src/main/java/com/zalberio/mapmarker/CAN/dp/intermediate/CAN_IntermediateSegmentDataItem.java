package com.zalberio.mapmarker.CAN.dp.intermediate;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateSegmentDataItem;

/**
 * Extends IntermediateSegmentDataItem in order to create the correct
 * type of intermediate range data item when making segment data items.
 */
public class CAN_IntermediateSegmentDataItem extends IntermediateSegmentDataItem {
    /**
     * Ensures ranges made for CAN segments get the CAN key types instead of the base range item.
     */
    protected IntermediateRangeDataItem getIntermediateRangeDataItemType() {
        return new CAN_IntermediateRangeDataItem();
    }
}
