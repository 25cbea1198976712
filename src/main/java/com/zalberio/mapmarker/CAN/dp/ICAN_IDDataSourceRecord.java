package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * ICAN_IDDataSourceRecord is an interface that defines access to the primary key field
 * in a Canadian data source record.
 */
public interface ICAN_IDDataSourceRecord
{
	/**
	 * Returns true if there is an ID.
	 *
	 * @return true if there is an ID.
	 */
	public boolean hasID() throws DataSourceException;

	/**
	 * Returns the ID.
	 *
	 * @return the ID.
	 */
	public String getID() throws DataSourceException;
}
