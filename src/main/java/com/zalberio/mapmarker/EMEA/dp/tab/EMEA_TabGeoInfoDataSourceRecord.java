/*
 * An EMEA tab geo-info record that adds nothing to its parent and passes its objects straight
 * through.
 */
package com.zalberio.mapmarker.EMEA.dp.tab;

import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeoInfoDataSourceRecord;

public class EMEA_TabGeoInfoDataSourceRecord extends TabGeoInfoDataSourceRecord
{
	public EMEA_TabGeoInfoDataSourceRecord(TabDataSourceRecordObjects objects)
	{
		super(objects);
	}
}
