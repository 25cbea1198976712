package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * A data source record that supports the 'flag' value.
 */
public interface IEMEA_FlagDataSourceRecord
{

	/**
	 * Returns whether the data source record contains the 'flag' field.
	 * @return Whether the data source record contains the 'flag' field.
	 */
	public boolean hasFlag() throws DataSourceException;

	/**
	 * Returns the value of the 'flag' field.
	 * @return The value of the 'flag' field.
	 */
	public int getFlag() throws DataSourceException;

}
