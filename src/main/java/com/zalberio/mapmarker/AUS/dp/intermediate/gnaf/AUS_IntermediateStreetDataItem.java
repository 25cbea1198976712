/*
 * Street item whose nested segment items are created as AUS segment items; this is the top of the
 * AUS item chain.
 */
package com.zalberio.mapmarker.AUS.dp.intermediate.gnaf;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateSegmentDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;

public class AUS_IntermediateStreetDataItem extends IntermediateStreetDataItem {

    protected IntermediateSegmentDataItem getIntermediateSegmentDataItemType() {
        return new AUS_IntermediateSegmentDataItem();
    }

}
