package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;

/**
 * This interface specifies the unit elements required by
 * the NZL MapMarker
 */
public interface INZL_UnitDataSourceRecord extends IUnitDataSourceRecord {

	/**
	 * True if the unique id is available
	 * @return True if the unique id is available
	 * @throws DataSourceException Thrown for any reason
	 */
	public boolean hasUniqueID() throws DataSourceException;
	
	/**
	 * Unique id from raw input
	 * @return Unique id from raw input
	 * @throws DataSourceException Thrown for any reason including if unique id not available
	 */
	public int getUniqueID() throws DataSourceException;

}
