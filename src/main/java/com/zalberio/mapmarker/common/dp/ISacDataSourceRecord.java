package com.zalberio.mapmarker.common.dp;

/**
 * This represents classification information describing the specific data provider.
 */
public interface ISacDataSourceRecord extends IDataSourceRecord
{
	/**
	 * Whether this record has a sac.
	 *
	 * @return whether this record has a sac
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasSac() throws DataSourceException;
	
	/**
	 * Retrieves the sac value.
	 * The valid range is from 0 to 2147483647
	 * <BR/>
	 * It is up to the client to ensure that the value is not -1 before calling.
	 *
	 * @return the sac value
     * @throws DataSourceException if a failure occurs
	 */
	int getSac() throws DataSourceException;
}
