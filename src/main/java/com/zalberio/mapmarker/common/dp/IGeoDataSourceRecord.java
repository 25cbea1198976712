package com.zalberio.mapmarker.common.dp;

/**
 * This represents the required information to classify based on a geography
 * through the use of area names and post codes.
 */
public interface IGeoDataSourceRecord extends IDataSourceRecord
{
	/**
	 * Whether this record has an area name 1.
	 *
	 * @return whether this record has an area name 1
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasAreaName1() throws DataSourceException;
	
	/**
	 * Retrieves the area name 1 value.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the area name 1 value
     * @throws DataSourceException if a failure occurs
	 */
	String getAreaName1() throws DataSourceException;

	/**
	 * Whether this record has an area name 2.
	 *
	 * @return whether this record has an area name 2
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasAreaName2() throws DataSourceException;

	/**
	 * Retrieves the area name 2 value.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the area name 2 value
     * @throws DataSourceException if a failure occurs
	 */
	String getAreaName2() throws DataSourceException;

	/**
	 * Whether this record has an area name 3.
	 *
	 * @return whether this record has an area name 3
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasAreaName3() throws DataSourceException;

	/**
	 * Retrieves the area name 3 value.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the area name 3 value
     * @throws DataSourceException if a failure occurs
	 */
	String getAreaName3() throws DataSourceException;

	/**
	 * Whether this record has an area name 4.
	 *
	 * @return whether this record has an area name 4
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasAreaName4() throws DataSourceException;

	/**
	 * Retrieves the area name 4 value.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the area name 4 value
     * @throws DataSourceException if a failure occurs
	 */
	String getAreaName4() throws DataSourceException;

	/**
	 * Whether this record has a post code.
	 *
	 * @return whether this record has a post code
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasPostCode() throws DataSourceException;

	/**
	 * Retrieves the post code value.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the post code value
     * @throws DataSourceException if a failure occurs
	 */
	String getPostCode() throws DataSourceException;

	/**
	 * Whether this record has a post code count.
	 *
	 * @return whether this record has a post code count
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasPostCodeCount() throws DataSourceException;

	/**
	 * Retrieves the post code count value.
	 * <BR/>
	 * It is up to the client to ensure that the value is not -1 before calling.
	 *
	 * @return the post code count value
     * @throws DataSourceException if a failure occurs
	 */
	int getPostCodeCount() throws DataSourceException;
	
	/**
	 * Whether this record has an alternate area name 3.
	 *
	 * @return whether this record has an alternate area name 3
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasAlternateAreaName3() throws DataSourceException;
	
	/**
	 * Retrieves the alternate area name 3 value.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the alternate area name 3 value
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
	 * Retrieves the alternate area name 4 value.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the alternate area name 4 value
     * @throws DataSourceException if a failure occurs
	 */
	String getAlternateAreaName4() throws DataSourceException;
	
	/**
	 * The short area name accessors follow the same contract as the documented pairs above: call
	 * has first, and treat a null get result as absent.
	 */
	boolean hasShortAreaName1() throws DataSourceException;
	String getShortAreaName1() throws DataSourceException;
	  
	boolean hasShortAreaName2() throws DataSourceException;
	String getShortAreaName2() throws DataSourceException;
	 
	boolean hasShortAreaName3() throws DataSourceException;
	String getShortAreaName3() throws DataSourceException;
	  
	boolean hasShortAreaName4() throws DataSourceException;
	String getShortAreaName4() throws DataSourceException;
	  
}
