package com.zalberio.mapmarker.common.dp;

/**
 * This stores the Generic Address Information.
 *
 */
public interface IAddressDataSourceRecord extends IDataSourceRecord
{
	/**
	 * Whether this record has a generic field 1.
	 *
	 * @return whether this record has a generic field 1
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasGenericField1() throws DataSourceException;

	/**
	 * Retrieves the value of generic field 1.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of generic field 1
     * @throws DataSourceException if a failure occurs
	 */
	String getGenericField1() throws DataSourceException;

	/**
	 * Whether this record has a generic field 2.
	 *
	 * @return whether this record has a generic field 2
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasGenericField2() throws DataSourceException;

	/**
	 * Retrieves the value of generic field 2.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of generic field 2
     * @throws DataSourceException if a failure occurs
	 */
	String getGenericField2() throws DataSourceException;

	/**
	 * Whether this record has a generic field 3
	 *
	 * @return whether this record has a generic field 3
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasGenericField3() throws DataSourceException;

	/**
	 * Retrieves the value of generic field 3.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of generic field 3
     * @throws DataSourceException if a failure occurs
	 */
	String getGenericField3() throws DataSourceException;

	/**
	 * Whether this record has a generic field 4.
	 *
	 * @return whether this record has an generic field 4
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasGenericField4() throws DataSourceException;

	/**
	 * Retrieves the value of generic field 4.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of generic field 4
     * @throws DataSourceException if a failure occurs
	 */
	String getGenericField4() throws DataSourceException;
	
	/**
	 * Whether this record has main address.
	 *
	 * @return whether this record has main address
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasMainAddress() throws DataSourceException;

	/**
	 * Retrieves the value of main address.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of main address
     * @throws DataSourceException if a failure occurs
	 */
	String getMainAddress() throws DataSourceException;
	
	/**
	 * Whether this record has alternate main address.
	 *
	 * @return whether this record has alternate main address
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasAlternateMainAddress() throws DataSourceException;

	/**
	 * Retrieves the value of alternate main address.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of alternate main address
     * @throws DataSourceException if a failure occurs
	 */
	String getAlternateMainAddress() throws DataSourceException;
}
