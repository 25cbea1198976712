package com.zalberio.mapmarker.common.dp;

/**
 * This represents the required information to classify based on a number of
 * postal codes and corresponding ranking information.
 */
public interface IPostalDataSourceRecord extends IDataSourceRecord
{
	/**
	 * Whether this record has a postal code 1.
	 *
	 * @return whether this record has a postal code 1
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasPostCode1() throws DataSourceException;

	/**
	 * Retrieves a postal code 1 value.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the postal code 1 value
     * @throws DataSourceException if a failure occurs
	 */
	String getPostCode1() throws DataSourceException;

	/**
	 * Whether this record has a postal code 2.
	 *
	 * @return whether this record has a postal code 2
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasPostCode2() throws DataSourceException;

	/**
	 * Retrieves a postal code 2 value.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the postal code 2 value
     * @throws DataSourceException if a failure occurs
	 */
	String getPostCode2() throws DataSourceException;

	/**
	 * Whether this record has a area name ranking score.
	 *
	 * @return whether this record has a area name ranking score
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasAreaNameRankingScore() throws DataSourceException;
	
	/**
	 * Retrieves the area name ranking score value for this record, or
	 * -1 if this record doesn't specify one.
	 * <BR/>
	 * Valid values range from low to high.  Field values from marker
	 * properties will take precedence over this if this value is present.  If
	 * this value is not present, field values will need to be specified in
	 * marker properties.
	 */
	int getAreaNameRankingScore() throws DataSourceException;
	
	/**
	 * Whether this record has an area name rank.
	 *
	 * @return whether this record has an area name rank
	 * @throws DataSourceException if a failure occurs
	 */
	boolean hasAreaNameRank() throws DataSourceException;
	
		/**
	 * Retrieves the area name rank value for this record, or
	 * -1 if this record doesn't specify one.
	 * <BR/>
	 * Valid values range from low to high.  Field values from marker
	 * properties will take precedence over this if this value is present.  If
	 * this value is not present, field values will need to be specified in
	 * marker properties.
	 */
	int getAreaNameRank() throws DataSourceException;
}
