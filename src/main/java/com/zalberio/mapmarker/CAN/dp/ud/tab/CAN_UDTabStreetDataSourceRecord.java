/*
 * Binds a tab street row to Canadian user dictionary range and segment records by naming the
 * columns each one reads. The three overrides differ only in the column keys they pass. The left
 * and right ranges use mirrored keys, a side flag and an LDU key from the shared constants. The
 * segment record takes both sides' area name, postcode and census columns together with the ranges
 * already built.
 */
package com.zalberio.mapmarker.CAN.dp.ud.tab;

import com.zalberio.mapmarker.CAN.dp.CAN_TabStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

import java.util.ArrayList;

/**
 * The representation of a row in a tab format streets source.
 */
public class CAN_UDTabStreetDataSourceRecord extends CAN_TabStreetDataSourceRecord {

	public CAN_UDTabStreetDataSourceRecord(TabDataSourceRecordObjects objects) {
		super(objects);
	}

	@Override
	protected IRangeDataSourceRecord makeLeftRangeRecord(TabDataSourceRecordObjects objects, ArrayList units) {
		// The true flag marks this as the left side; the right range passes false together with
		// the right-side keys.
		return new CAN_UDTabRangeDataSourceRecord(objects, "street_fromLeft", "street_toLeft", "street_leftRangeStatus", "street_leftPlaceName", units, true,
				ICAN_UDTabDataConstants.LEFT_RANGE_LDU_KEY, "street_leftRangeAddFlds");
	}

	@Override
	protected IRangeDataSourceRecord makeRightRangeRecord(TabDataSourceRecordObjects objects, ArrayList units) {
		return new CAN_UDTabRangeDataSourceRecord(objects, "street_fromRight", "street_toRight", "street_rightRangeStatus", "street_rightPlaceName", units, false,
				ICAN_UDTabDataConstants.RIGHT_RANGE_LDU_KEY, "street_rightRangeAddFlds");
	}

	@Override
	protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects objects, ArrayList ranges) {
		// Arguments are positional: the left area and postcode keys come first, then the right
		// ones, then the census left/right pairs, with cd left and right last. Reordering them
		// would silently swap which column fills which field.
		return new CAN_UDTabSegmentDataSourceRecord(objects, "street_leftAreaName1", "street_leftAreaName2", "street_leftAreaName3", "street_leftAreaName4",
				"street_leftPostCode1", "street_leftPostCode2", "street_leftAltAreaName3", "street_rightAreaName1", "street_rightAreaName2", "street_rightAreaName3",
				"street_rightAreaName4", "street_rightPostCode1", "street_rightPostCode2", "street_rightAltAreaName3",
				"CAN_street_census_da_left", "CAN_street_census_cma_left",
				"CAN_street_census_csd_left", "CAN_street_census_ct_left",
				"CAN_street_census_da_right", "CAN_street_census_cma_right",
				"CAN_street_census_csd_right", "CAN_street_census_ct_right",
				"CAN_street_census_cd_left", "CAN_street_census_cd_right", ranges);
	}
}
