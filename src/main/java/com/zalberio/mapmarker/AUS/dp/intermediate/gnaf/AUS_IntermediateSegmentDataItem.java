/*
 * Segment item whose nested range items are created as AUS range items, so GNAF segments carry
 * GNAF ranges and units.
 */
package com.zalberio.mapmarker.AUS.dp.intermediate.gnaf;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateSegmentDataItem;

public class AUS_IntermediateSegmentDataItem extends IntermediateSegmentDataItem {

    protected IntermediateRangeDataItem getIntermediateRangeDataItemType() {
        return new AUS_IntermediateRangeDataItem();
    }

}
