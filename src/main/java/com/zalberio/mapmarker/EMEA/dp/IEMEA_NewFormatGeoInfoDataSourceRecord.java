package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;

/**
 * Interface to represent a record in the "new" EMEA geo info format.
 * Combines postal attributes and general geo info attributes.
 */
public interface IEMEA_NewFormatGeoInfoDataSourceRecord extends IGeoInfoDataSourceRecord, IPostalDataSourceRecord
{
}
