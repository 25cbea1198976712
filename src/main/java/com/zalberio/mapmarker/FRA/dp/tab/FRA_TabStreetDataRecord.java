package com.zalberio.mapmarker.FRA.dp.tab;

import com.zalberio.mapmarker.common.dp.IIntermediateDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabIntermediateStreetDataSourceRecord2;

import java.util.ArrayList;

import static com.zalberio.mapmarker.FRA.dp.postgresql.FRA_PostgreSQLStreetDataSourceRecord.*;

/**
 * Street record that treats a side with no range status property as having no intermediate house
 * numbers. Its segment and ranges carry the FRA fields (INSEE code, PB key, CEDEX, IRIS...) that
 * FRA_StreetDataSourceRecordConvertorImpl reads, under the keys the FRA PostgreSQL records use.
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

	@Override
	protected ISegmentDataSourceRecord makeSegmentRecord( TabDataSourceRecordObjects objects, ArrayList ranges ) {
		return( new FRA_TabSegmentDataSourceRecordImpl( objects, ranges, FRA_INSEE_CODE_KEY ) );
	}

	@Override
	protected IRangeDataSourceRecord makeLeftRangeRecord( TabDataSourceRecordObjects objects, ArrayList units, IIntermediateDataRecord[] recordArray ) {
		return( new FRA_TabRangeDataSourceRecordImpl( objects, "street_fromLeft", "street_toLeft", "street_leftRangeStatus",
				"street_leftPlaceName", units, true, recordArray, LEFT_PB_KEY_FIELD_KEY, LEFT_LOCATION_CODE_FIELD_KEY ) );
	}

	@Override
	protected IRangeDataSourceRecord makeRightRangeRecord( TabDataSourceRecordObjects objects, ArrayList units, IIntermediateDataRecord[] recordArray ) {
		return( new FRA_TabRangeDataSourceRecordImpl( objects, "street_fromRight", "street_toRight", "street_rightRangeStatus",
				"street_rightPlaceName", units, false, recordArray, RIGHT_PB_KEY_FIELD_KEY, RIGHT_LOCATION_CODE_FIELD_KEY ) );
	}
}
