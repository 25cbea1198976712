/*
 * Segment record whose ranges count as sorted when the parent says so or when any range is
 * artificial. In the second case the segment is marked sorted, so FIN_MMJStreetRecordComparator
 * leaves its ranges unsorted.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;

import java.util.List;

public class FIN_MMJSegmentRecord extends MMJSegmentRecord {
    /*
     * Ranges of a segment holding an artificial range count as sorted.
     */
    public boolean rangesSorted()
    {
        boolean bSorted = false;
        if(super.rangesSorted())
            return true;
        
        // Every range must be a FIN_MMJRangeRecord.
        List<FIN_MMJRangeRecord> ranges = getRanges();
        for(FIN_MMJRangeRecord range : ranges){
        	if(range.isArtificialRange()){
        		 setRangesSorted();
                 bSorted = true;
                break;
        	}
        }
        
        return bSorted;
    }
}
