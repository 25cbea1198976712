package com.zalberio.mapmarker.NZL.dp.tab;

import com.zalberio.mapmarker.NZL.dp.binary.NZL_MMJSegmentRecord;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

import java.util.Iterator;

/**
 * This is the TAB (MapInfo) version of the IDataHandler. It reads a TAB table
 * and partitions the MultiSegmentStreets into sections by range and range units.
 */
public class NZL_TabStreetDataHandler extends TabStreetDataHandler
{
	public NZL_TabStreetDataHandler(IDataSource dataSourceAccess,
		IDataSourceRecordConvertor convertor,
		IIntermediateDataHandler rawConsolidator,
		MMJStreetRecordComparator comparator,
		MMJSegmentComparer segmentComparer,
		ITempDataRecordHandler tempDataHandler)
	{
      super(dataSourceAccess, convertor, rawConsolidator, comparator,
         segmentComparer, tempDataHandler);
   }

	protected IDataSourceRecord makeDataSourceRecord(
		IDataSourceRecordObjects dsRecObjects)
	{
      return new NZL_TabStreetDataSourceRecord((TabDataSourceRecordObjects)dsRecObjects);
   } 

	protected MultiSegmentStreet makeMultiSegmentStreet(MMJStreetRecord streetRec)
	{
      return new NZL_MultiSegmentStreet(streetRec, getSegmentComparer());
   }     

 
    public Object getNextDataRecord() throws DataCreationException
    {
        // The cast holds because makeMultiSegmentStreet always builds NZL_MultiSegmentStreet; a
        // null means no more records and is passed through.
        NZL_MultiSegmentStreet streetRec = (NZL_MultiSegmentStreet)super.getNextDataRecord();
        if(streetRec != null)
        {
            Iterator segments = streetRec.getSegments().iterator();
            while(segments.hasNext()) {
            	// Segments must be NZL_MMJSegmentRecord, or this cast throws ClassCastException.
            	NZL_MMJSegmentRecord segment = (NZL_MMJSegmentRecord)segments.next();
            	fixRangesOnSegment(segment);
            }
            
        }
        return streetRec;
    }
    
    /*
     * Post-processes the segments read from the file for segments that contain
     * unit ranges: consecutive ranges that represent the same logical range are
     * merged into one single range that receives all the units.
     */
    private void fixRangesOnSegment( NZL_MMJSegmentRecord segment ) {
    	//the only changes needed are on segments that contain ranges with units
    	if(containsUnits(segment)) {
			// containsUnits has already proved the range list is non-null and has at least one
			// entry, so the first next() cannot fail.
			Iterator rangeIter = segment.getRanges().iterator();
			
			//the first range, just to get it started
			MMJRangeRecord lastRange = (MMJRangeRecord)rangeIter.next();
			
			while(rangeIter.hasNext()) {
				MMJRangeRecord range = (MMJRangeRecord)rangeIter.next();
				
				// Merging only compares neighbours: in ranges A, B, A the second A is not merged
				// into the first because B resets lastRange.
				if(representSameRange( lastRange, range )) {

					//more units to shovel in?
					if(range.getRangeUnits()!=null && !range.getRangeUnits().isEmpty()) {
						//add all units to the first range
						Iterator unitIter = range.getRangeUnits().iterator();
						while(unitIter.hasNext()) {
							// Units are appended to the earliest matching range, so it accumulates
							// units from every following duplicate.
							lastRange.addRangeUnit((MMJRangeUnitRecord)unitIter.next());
						}
						//then we remove the range from the original list
						rangeIter.remove();
					}
				}else {
					// A differing range becomes the new merge target for the ranges after it.
					lastRange = range;
				}

			}
			
    	}
    }
    
	/**
	 * True if any range on the segment has at least one unit; a null range list counts as none.
	 */
	private boolean containsUnits( MMJSegmentRecord segment ) {
    	//the segment may have no range list
    	if(segment.getRanges() != null)	 {
    		Iterator iter = segment.getRanges().iterator();
        	while(iter.hasNext()) {
        		MMJRangeRecord range = (MMJRangeRecord)iter.next();
        		if(range.getRangeUnits() != null && range.getRangeUnits().size() > 0)
        			return true;
        	}
    		
    	}
    	return false;
    }
    
   /*
    * Two ranges represent the same when they:
    * 1. share the same parity (odd/even)
    * 2. share the same FromNo
    * 3. share the same ToNo
    * 4. reference the same point
    */
	private boolean representSameRange( MMJRangeRecord rangeA, MMJRangeRecord rangeB ) {
    	//checking range parity
    	if(rangeA.getOddEven()!=rangeB.getOddEven()) {
    		return false;
    	}
    	
    	//checking range limits
    	if(!rangeA.getFromHouse().equals(rangeB.getFromHouse())) {
    			return false;
    	}
    	
    	if(!rangeA.getToHouse().equals(rangeB.getToHouse())) {
    			return false;
    	}
    	
    	//checking for referencing the same point
    	if(!rangeA.getPoint().equals(rangeB.getPoint())) {
    		return false;
    	}

    	return true;
    }


}
