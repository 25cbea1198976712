package com.zalberio.mapmarker.NZL.dp.intermediate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJRangeRecord;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateSegmentDataItem;

import org.junit.jupiter.api.Test;

class NZL_IntermediateStreetDataFileFormatHandlerTest {

    /**
     * The street run writes each segment and range to the intermediate file: the left mesh block
     * goes under the left key (segment 44, range 51) and the right one under the right key (45, 52).
     */
    @Test
    void writesEachMeshBlockUnderItsOwnSide() throws Exception {
        NZL_IntermediateStreetDataFileFormatHandler handler = new NZL_IntermediateStreetDataFileFormatHandler("streets.tmp");

        NZL_MMJSegmentRecord segment = new NZL_MMJSegmentRecord();
        segment.setLeftMeshBlockId("1001");
        segment.setRightMeshBlockId("2002");
        IntermediateSegmentDataItem segmentItem = new IntermediateSegmentDataItem();
        handler.convertSegmentRecord2DataItem(segment, segmentItem);
        assertEquals("1001", segmentItem.getString(44));
        assertEquals("2002", segmentItem.getString(45));

        NZL_MMJRangeRecord range = new NZL_MMJRangeRecord();
        range.setLeftMeshBlockId("3003");
        range.setRightMeshBlockId("4004");
        IntermediateRangeDataItem rangeItem = new IntermediateRangeDataItem();
        handler.convertRangeRecord2DataItem(range, rangeItem);
        assertEquals("3003", rangeItem.getString(51));
        assertEquals("4004", rangeItem.getString(52));
    }
}
