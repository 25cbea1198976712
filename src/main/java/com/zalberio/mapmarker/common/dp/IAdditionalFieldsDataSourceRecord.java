package com.zalberio.mapmarker.common.dp;

import java.util.Map;

/**
 * This represents the additional fields in a record that cannot
 * be mapped to a fixed structure.
 */
public  interface IAdditionalFieldsDataSourceRecord
{
	/**
	 * Whether this record has any additional fields.
	 *
	 * @return whether this record has any additional fields.
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasAdditionalFields() throws DataSourceException;

	/**
	 * Retrieves the additional fields.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the additional fields map containing key ->column name and value -> column value.
     * @throws DataSourceException if a failure occurs
	 */
	Map<String,String> getAdditionalFields() throws DataSourceException;
}
