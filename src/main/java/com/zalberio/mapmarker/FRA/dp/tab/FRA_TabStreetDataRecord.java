package com.zalberio.mapmarker.FRA.dp.tab;

import com.zalberio.mapmarker.common.dp.IIntermediateDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabIntermediateStreetDataSourceRecord2;

/**
 * Street record that treats a side with no range status property as having no intermediate house
 * numbers.
 */
public class FRA_TabStreetDataRecord extends TabIntermediateStreetDataSourceRecord2 {

	public FRA_TabStreetDataRecord( TabDataSourceRecordObjects objects, IIntermediateDataFileFormatHandler dataFileHandler ) {
		super( objects, dataFileHandler );
	}

	@Override
	protected boolean hasIntermediateHouseNumbers( TabDataSourceRecordObjects objects, int segmentSide ) {
		// A side without a range status property has no intermediate house numbers.
		String statusKey = "";
		if ( segmentSide == 0 ) {
			statusKey = "street_leftRangeStatus";
		}
		else {
			statusKey = "street_rightRangeStatus";
		}
		// The property must exist for the given side; only then is the base class consulted. Side
		// 0 means left, any other value means right.
		if ( objects.getProperties().containsKey( statusKey ) == false ) {
			return( false );
		}
		else {
			return( super.hasIntermediateHouseNumbers( objects, segmentSide ) );
		}
	}
}
