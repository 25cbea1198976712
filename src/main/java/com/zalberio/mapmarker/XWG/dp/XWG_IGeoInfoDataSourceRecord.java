/*
 * Contract for geo-info source records that also supply a country and an optional city rank, both
 * read by the XWG geo-info convertor.
 */
package com.zalberio.mapmarker.XWG.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;

public interface XWG_IGeoInfoDataSourceRecord extends IGeoInfoDataSourceRecord {

	public boolean hasCountry();
	public String getCountry();

	public boolean hasCityRank() throws DataSourceException;
	public byte getCityRank() throws DataSourceException;
    
}
