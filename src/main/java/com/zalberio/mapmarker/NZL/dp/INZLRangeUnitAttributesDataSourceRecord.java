package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;

/**
 * This interface specifies the ranges unit attributes elements
 * required by MapMarker.
 */
public interface INZLRangeUnitAttributesDataSourceRecord extends IUnitDataSourceRecord {

	/**
	 * True if the unique identifier is available.
	 * @return True if the unique identifier is available
	 * @throws DataSourceException Thrown for any reason
	 */
	public boolean hasUniqueId() throws DataSourceException;
	
	/**
	 * Unique identifier
	 * @return Unique identifier from raw input
	 * @throws DataSourceException Thrown for any reason including if identifier not available
	 */
	public int getUniqueId() throws DataSourceException;
}
