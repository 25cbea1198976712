/*
 * Builds the NZL segment, range and unit records for one street row of a TAB table by overriding
 * the factory hooks of the base street record. Each hook binds an NZL record type to fixed street_
 * field names over the same record objects. Left and right variants differ only in their field
 * names, and for ranges also in the side flag.
 */
package com.zalberio.mapmarker.NZL.dp.tab;

import com.zalberio.mapmarker.NZL.dp.NZL_TabSegmentDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;

import java.util.ArrayList;

public class NZL_TabStreetDataSourceRecord extends TabStreetDataSourceRecord
{


	public NZL_TabStreetDataSourceRecord(TabDataSourceRecordObjects dsRecObjects)
	{
      super(dsRecObjects);
   }

	/**
	 * The segment record gets four area name fields and two post code fields for each side, plus
	 * the ranges list passed in unchanged.
	 */
	protected ISegmentDataSourceRecord makeSegmentRecord(
		TabDataSourceRecordObjects dsRecObjects, ArrayList ranges)
	{

		return new NZL_TabSegmentDataSourceRecordImpl(dsRecObjects,
				"street_leftAreaName1", "street_leftAreaName2", "street_leftAreaName3", "street_leftAreaName4", 
				"street_leftPostCode1", "street_leftPostCode2",
				"street_rightAreaName1", "street_rightAreaName2", "street_rightAreaName3","street_rightAreaName4",
				"street_rightPostCode1","street_rightPostCode2",ranges);
		
		
	}

	protected IRangeDataSourceRecord makeLeftRangeRecord(
		TabDataSourceRecordObjects dsRecObjects, ArrayList units)
	{
      // Passing true marks this as the left-side range, and the units list is handed on as given.
      return new NZL_TabRangeDataSourceRecordImpl(dsRecObjects, "street_fromLeft",
         "street_toLeft", "street_leftRangeStatus", "street_leftPlaceName",
         units, true);
	}

	protected IRangeDataSourceRecord makeRightRangeRecord(
		TabDataSourceRecordObjects dsRecObjects, ArrayList units)
	{
      // Same as the left range but with the right-side fields and false for the side flag.
      return new NZL_TabRangeDataSourceRecordImpl(dsRecObjects, "street_fromRight",
         "street_toRight", "street_rightRangeStatus", "street_rightPlaceName",
         units, false);
	}

	protected IUnitDataSourceRecord makeLeftUnitRecord(TabDataSourceRecordObjects dsRecObjects)
	{
      // Each NZL unit record also builds its own helper that reads the street_uniqueId field, so
      // both sides take their unique id from the same field.
      return new NZL_TabUnitDataSourceRecordImpl(dsRecObjects, "street_leftLowUnit",
         "street_leftHighUnit", "street_leftUnitType", "street_leftUnitPlaceName");
	}

	protected IUnitDataSourceRecord makeRightUnitRecord(TabDataSourceRecordObjects dsRecObjects)
	{
      return new NZL_TabUnitDataSourceRecordImpl(dsRecObjects, "street_rightLowUnit",
         "street_rightHighUnit", "street_rightUnitType", "street_rightUnitPlaceName");
	}

}
