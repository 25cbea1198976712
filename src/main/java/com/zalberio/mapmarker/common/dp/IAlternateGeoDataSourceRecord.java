package com.zalberio.mapmarker.common.dp;

/**
 * This represents an Alternate Language Field.
 */
public interface IAlternateGeoDataSourceRecord extends IDataSourceRecord
{
	/**
	 * Whether this record has a alternate area name field 1.
	 *
	 * @return whether this record has a alternate area name field 1
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasAlternateAreaName1() throws DataSourceException;

	/**
	 * Retrieves the value of alternate area name field 1.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of alternate area name field 1
     * @throws DataSourceException if a failure occurs
	 */
	String getAlternateAreaName1() throws DataSourceException;

	/**
	 * Whether this record has a alternate area name field 2.
	 *
	 * @return whether this record has a alternate area name field 2
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasAlternateAreaName2() throws DataSourceException;

	/**
	 * Retrieves the value of alternate area name 2.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of alternate area name 2
     * @throws DataSourceException if a failure occurs
	 */
	String getAlternateAreaName2() throws DataSourceException;

	/**
	 * Whether this record has a alternate area name 3.
	 *
	 * @return whether this record has a alternate area name 3
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasAlternateAreaName3() throws DataSourceException;

	/**
	 * Retrieves the value of alternate area name 3.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of alternate area name 3
     * @throws DataSourceException if a failure occurs
	 */
	String getAlternateAreaName3() throws DataSourceException;

	/**
	 * Whether this record has an alternate area name 4.
	 *
	 * @return whether this record has an alternate area name 4
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasAlternateAreaName4() throws DataSourceException;

	/**
	 * Retrieves the value of alternate area name 4.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of alternate area name 4
     * @throws DataSourceException if a failure occurs
	 */
	String getAlternateAreaName4() throws DataSourceException;
	
}
