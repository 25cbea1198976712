package com.zalberio.mapmarker.NZL.dp.ud.tab;

import com.zalberio.mapmarker.NZL.dp.tab.NZL_TabStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

import java.util.ArrayList;

/**
 * User dictionary tab street data record.
 *
 */
public class NZL_UDTabStreetDataSourceRecord extends NZL_TabStreetDataSourceRecord
{
	/**
	 * Creates the street record.
	 * @param objects TabDataSourceRecordObjects
	 */
	public NZL_UDTabStreetDataSourceRecord(TabDataSourceRecordObjects objects)
	{
		super(objects);
	}

	/**
	 * 
	 * @param objects
	 * @param ranges
	 * @return
	 * @see com.zalberio.mapmarker.NZL.dp.tab.NZL_TabStreetDataSourceRecord#makeSegmentRecord(com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects, java.util.ArrayList)
	 * 
	 * Overriding this allows a custom NZL_UDTabSegmentDataSourceRecord to be created 
	 */
	@Override
	protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects objects, ArrayList ranges)
    {
        // The keys match the street_ property names in the sample properties file;
        // street_leftPostCode2 and street_rightPostCode2 are passed here even though the sample
        // file does not list them.
        return new NZL_UDTabSegmentDataSourceRecord(objects, "street_leftAreaName1", "street_leftAreaName2", "street_leftAreaName3", "street_leftAreaName4", "street_leftPostCode1", "street_leftPostCode2",
                                                                                         "street_rightAreaName1", "street_rightAreaName2", "street_rightAreaName3", "street_rightAreaName4", "street_rightPostCode1", "street_rightPostCode2", ranges); 
    }
}
