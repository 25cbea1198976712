/*
 * Builds segment records for one street row that carry a single left-side address range holding a
 * single left unit record, with no right range added. The left range is a
 * CHE_TabRangeDataSourceRecordImpl that reads its values through named street_ field keys.
 */
package com.zalberio.mapmarker.CHE.dp.tab.ap;

import com.zalberio.mapmarker.CHE.dp.ap.CHE_TabRangeDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataSourceRecord;

import java.util.ArrayList;

public class CHE_APTabStreetDataSourceRecord extends TabStreetDataSourceRecord
{

	public CHE_APTabStreetDataSourceRecord( TabDataSourceRecordObjects tabDataSourceRecordObjects )
	{
		super( tabDataSourceRecordObjects );
	}

	/**
	 * The unit and segment helpers come from the superclass, and each list is sized to one because
	 * exactly one entry goes into it.
	 */
	protected ISegmentDataSourceRecord makeSegmentRecord( TabDataSourceRecordObjects dataSourceRecordObjects )
	{
		IUnitDataSourceRecord leftUnitRecord = makeLeftUnitRecord(dataSourceRecordObjects);
		ArrayList leftUnits = new ArrayList(1);
		leftUnits.add( leftUnitRecord );
		
		IRangeDataSourceRecord leftRangeRecord = makeLeftRangeRecord( dataSourceRecordObjects, leftUnits );
		ArrayList ranges = new ArrayList(1);
		ranges.add( leftRangeRecord );
		
		
		return makeSegmentRecord( dataSourceRecordObjects, ranges );
	}
	
	protected IRangeDataSourceRecord makeLeftRangeRecord(TabDataSourceRecordObjects tabDataSourceRecordObjects,
														ArrayList		leftUnitRecords)
	{
			// The unit list built by the caller is handed on, so the single unit belongs to this
			// range.
			return new CHE_TabRangeDataSourceRecordImpl(tabDataSourceRecordObjects,
														"street_fromLeft",
														"street_toLeft",
														"street_leftRangeStatus",
														"street_leftPlaceName",
														leftUnitRecords,
														true,
														"street_PositionAccurracy",
														"street_PointID",
														"street_leftRangeAddFlds" );
	}

}
