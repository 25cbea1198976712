/*
 * A user dictionary street segment record that adds no behaviour of its own. It forwards the tab
 * record objects, twelve field keys and the range records to the NZL tab segment record base.
 * NZL_UDTabStreetDataSourceRecord.makeSegmentRecord builds it with the "street_" property keys.
 */
package com.zalberio.mapmarker.NZL.dp.ud.tab;

import com.zalberio.mapmarker.NZL.dp.NZL_TabSegmentDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

import java.util.ArrayList;

/**
 * User dictionary segment record.
 *
 */
public class NZL_UDTabSegmentDataSourceRecord extends NZL_TabSegmentDataSourceRecordImpl
{
	/**
	 * Creates a segment record using the given area name and postcode field keys.
	 * @param objects
	 * @param rangeRecords
	 */
	public NZL_UDTabSegmentDataSourceRecord(TabDataSourceRecordObjects objects,
            String leftAreaName1FieldKey, String leftAreaName2FieldKey, 
            String leftAreaName3FieldKey, String leftAreaName4FieldKey, String leftPostCode1FieldKey, String leftPostCode2FieldKey,
            String rightAreaName1FieldKey, String rightAreaName2FieldKey, 
            String rightAreaName3FieldKey, String rightAreaName4FieldKey, String rightPostCode1FieldKey, String rightPostCode2FieldKey,
            ArrayList rangeRecords)
	{
		// The keys must follow the base constructor's order: the left group first, then the right
		// group, each as four area names followed by two postcodes. All twelve keys are Strings,
		// so the compiler cannot catch two keys that are swapped.
		super(objects, leftAreaName1FieldKey, leftAreaName2FieldKey, leftAreaName3FieldKey, leftAreaName4FieldKey, leftPostCode1FieldKey, leftPostCode2FieldKey, 
                                                  rightAreaName1FieldKey, rightAreaName2FieldKey, rightAreaName3FieldKey, rightAreaName4FieldKey, rightPostCode1FieldKey, rightPostCode2FieldKey, rangeRecords);
	}
}
