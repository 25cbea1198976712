/*
 * Contract for post-info source records that also supply a country.
 */
package com.zalberio.mapmarker.XWG.dp;

import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;

public interface XWG_IPostInfoDataSourceRecord extends IPostInfoDataSourceRecord {

	public boolean hasCountry();
	public String getCountry();
    
}
