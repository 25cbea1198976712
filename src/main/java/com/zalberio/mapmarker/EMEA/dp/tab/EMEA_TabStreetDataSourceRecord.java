/*
 * Builds a street segment for tab data with exactly one unit on each side. The left and right unit
 * records are each placed in a one-item list, and each list feeds the range for that side. Both
 * ranges, left first, then go to the inherited makeSegmentRecord overload.
 */
package com.zalberio.mapmarker.EMEA.dp.tab;

import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;

import java.util.ArrayList;

public final class EMEA_TabStreetDataSourceRecord extends TabStreetDataSourceRecord {

    public EMEA_TabStreetDataSourceRecord(final TabDataSourceRecordObjects objects)
    {
        super(objects);
    }
    
    protected ISegmentDataSourceRecord makeSegmentRecord(final TabDataSourceRecordObjects objects)
    {
        // Left Unit.
        final IUnitDataSourceRecord leftUnitRecord = makeLeftUnitRecord(objects);
        
        // The capacity of 1 matches the single unit each side carries.
        ArrayList leftUnitRecordList = new ArrayList(1);
        leftUnitRecordList.add(leftUnitRecord);
        
        // Right Unit
        final IUnitDataSourceRecord rightUnitRecord = makeRightUnitRecord(objects);

        ArrayList rightUnitRecordList = new ArrayList(1);
        rightUnitRecordList.add(rightUnitRecord);

        // Left range
        final IRangeDataSourceRecord leftRangeRecord = makeLeftRangeRecord(objects, leftUnitRecordList);
        
        // Right range
        final IRangeDataSourceRecord rightRangeRecord = makeRightRangeRecord(objects, rightUnitRecordList);
        
        // Ranges.
        ArrayList rangeList = new ArrayList(2);
        // The left range is added before the right one, so index 0 holds the left range and index
        // 1 the right.
        rangeList.add(leftRangeRecord);
        rangeList.add(rightRangeRecord);
        
        // This calls the two-argument overload, not this method again, so there is no recursion.
        return makeSegmentRecord(objects, rangeList);
    }
}
