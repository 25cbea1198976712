package com.zalberio.mapmarker.CAN.dp.intermediate;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateSegmentDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;

/**
 * Extends intermediate data item so that a call to IntermediateStreetDataItem.makeIntermediateDataItem
 * will make intermediate segments of the correct type.
 */
public class CAN_IntermediateStreetDataItem extends IntermediateStreetDataItem {
    /**
     * Hook that makes each segment of a CAN street a CAN_IntermediateSegmentDataItem, carrying the
     * CAN types down to ranges.
     */
    protected IntermediateSegmentDataItem getIntermediateSegmentDataItemType() {
        return new CAN_IntermediateSegmentDataItem();
    }
}
