package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.Properties;

public class CAN_GeoInfoDataSourceRecordConvertorImpl extends GeoInfoDataSourceRecordConvertorImpl {


    public CAN_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties)
    {
        super(dataProperties);
    }

	/**
	 * Generate the Area Key for indexing the geography data record,
	 * built from area name 1 followed by area name 3.
	 * @param record
	 * @return MapMarkerIndexKey, empty key string if no information
	 */
	protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record)
	{
		// Use AreaName_1+AreaName_3;
		StringBuffer buf = new StringBuffer();
		String tmp;
		tmp = record.getAreaName1();
		if (tmp != null) {
			buf.append(tmp);
		}
		tmp = record.getAreaName3();
		if (tmp != null) {
			buf.append(tmp);
		}
		return new MiStringIndexKey(buf.toString());
	}
	
}
