package com.zalberio.mapmarker.common.dp;

import java.util.ArrayList;

/**
 * This interface represents a segment data source record.
 */
public interface ISegmentDataSourceRecord extends IDataSourceRecord
{
	/**
	 * Whether this segment data source record has a left postal code 1.
	 *
	 * @return whether this segment data source record has a left postal code 1
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasLeftPostCode1() throws DataSourceException;

	/**
	 * Retrieves the value of the left postal code 1.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the left postal code 1
     * @throws DataSourceException if a failure occurs
	 */
	String getLeftPostCode1() throws DataSourceException;

	/**
	 * Whether this segment data source record has a left postal code 2.
	 *
	 * @return whether this segment data source record has a left postal code 2
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasLeftPostCode2() throws DataSourceException;

	/**
	 * Retrieves the value of the left post code 2.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the left post code 2
     * @throws DataSourceException if a failure occurs
     */
	String getLeftPostCode2() throws DataSourceException;

	/**
	 * Whether this segment data source record has a left area name 1.
	 *
	 * @return whether this segment data source record has a left area name 1
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasLeftAreaName1() throws DataSourceException;

	/**
	 * Retrieves the value of the left area name 1.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the left area name 1
     * @throws DataSourceException if a failure occurs
	 */
	String getLeftAreaName1() throws DataSourceException;

	/**
	 * Whether the segment data source record has a left area name 2.
	 *
	 * @return whether the segment data source record has a left area name 2
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasLeftAreaName2() throws DataSourceException;

	/**
	 * Retrieves the value of the left area name 2.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the left area name 2
     * @throws DataSourceException if a failure occurs
	 */
	String getLeftAreaName2() throws DataSourceException;

	/**
	 * Whether the segment data source record has a left area name 3.
	 *
	 * @return whether the segment data source record has a left area name 3
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasLeftAreaName3() throws DataSourceException;

	/**
	 * Retrieves the value of the left area name 3.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the left area name 3
     * @throws DataSourceException if a failure occurs
	 */
	String getLeftAreaName3() throws DataSourceException;

	/**
	 * Whether the segment data source record has a left area name 4.
	 *
	 * @return whether the segment data source record has a left area name 4
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasLeftAreaName4() throws DataSourceException;

	/**
	 * Retrieves the value of the left area name 4.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the left area name 4
     * @throws DataSourceException if a failure occurs
	 */
	String getLeftAreaName4() throws DataSourceException;
	
	/**
	 * Whether the segment data source record has a left area alternate area name 3.
	 *
	 * @return whether the segment data source record has a left area alternate area name 3
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasLeftAlternateAreaName3() throws DataSourceException;

	/**
	 * Retrieves the value of the left area alternate area name 3.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the left area alternate area name 3
     * @throws DataSourceException if a failure occurs
	 */
	String getLeftAlternateAreaName3() throws DataSourceException;

	/**
	 * Whether the segment data source record has a left area alternate area name 4.
	 *
	 * @return whether the segment data source record has a left area alternate area name 4
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasLeftAlternateAreaName4() throws DataSourceException;

	/**
	 * Retrieves the value of the left alternate area name 4.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the left alternate area name 4
     * @throws DataSourceException if a failure occurs
	 */
	String getLeftAlternateAreaName4() throws DataSourceException;
	
	/**
	 * Whether the segment data source record has a left short area name 1.
	 *
	 * @return whether the segment data source record has a left short area name 1
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasLeftShortAreaName1() throws DataSourceException;

	/**
	 * Retrieves the value of the left short area name 1.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the left short area name 1
     * @throws DataSourceException if a failure occurs
	 */
	String getLeftShortAreaName1() throws DataSourceException;

	/**
	 * Whether the segment data source record has a left short area name 2.
	 *
	 * @return whether the segment data source record has a left short area name 2
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasLeftShortAreaName2() throws DataSourceException;

	/**
	 * Retrieves the value of the left short area name 2.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the left short area name 2
     * @throws DataSourceException if a failure occurs
	 */
	String getLeftShortAreaName2() throws DataSourceException;

	/**
	 * Whether the segment data source record has a left short area name 3.
	 *
	 * @return whether the segment data source record has a left short area name 3
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasLeftShortAreaName3() throws DataSourceException;

	/**
	 * Retrieves the value of the left short area name 3.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the left short area name 3
     * @throws DataSourceException if a failure occurs
	 */
	String getLeftShortAreaName3() throws DataSourceException;

	/**
	 * Whether the segment data source record has a left short area name 4.
	 *
	 * @return whether the segment data source record has a left area short name 4
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasLeftShortAreaName4() throws DataSourceException;

	/**
	 * Retrieves the value of the left short area name 4.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the left short area name 4
     * @throws DataSourceException if a failure occurs
	 */
	String getLeftShortAreaName4() throws DataSourceException;

	/**
	 * Whether the segment data source record has a right postal code 1.
	 *
	 * @return whether the segment data source record has a right postal code 1
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasRightPostCode1() throws DataSourceException;

	/**
	 * Retrieves the value of the right postal code 1.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the right postal code 1
     * @throws DataSourceException if a failure occurs
	 */
	String getRightPostCode1() throws DataSourceException;

	/**
	 * Whether the segment data source record has a right postal code 2.
	 *
	 * @return whether the segment data source record has a right postal code 2
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasRightPostCode2() throws DataSourceException;

	/**
	 * Retrieves the value of the right postal code 2.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the right postal code 2
     * @throws DataSourceException if a failure occurs
	 */
	String getRightPostCode2() throws DataSourceException;

	/**
	 * Whether the segment data source record has a right area name 1.
	 *
	 * @return whether the segment data source record has a right area name 1
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasRightAreaName1() throws DataSourceException;

	/**
	 * Retrieves the value of the right area name 1.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the right area name 1
     * @throws DataSourceException if a failure occurs
	 */
	String getRightAreaName1() throws DataSourceException;

	/**
	 * Whether the segment data source record has a right area name 2.
	 *
	 * @return whether the segment data source record has a right area name 2
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasRightAreaName2() throws DataSourceException;

	/**
	 * Retrieves the value of the right area name 2.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the right area name 2
     * @throws DataSourceException if a failure occurs
	 */
	String getRightAreaName2() throws DataSourceException;

	/**
	 * Whether the segment data source record has a right area name 3.
	 *
	 * @return whether the segment data source record has a right area name 3
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasRightAreaName3() throws DataSourceException;

	/**
	 * Retrieves the value of the right area name 3.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the right area name 3
     * @throws DataSourceException if a failure occurs
	 */
	String getRightAreaName3() throws DataSourceException;

	/**
	 * Whether the segment data source record has a right area name 4.
	 *
	 * @return whether the segment data source record has a right area name 4
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasRightAreaName4() throws DataSourceException;

	/**
	 * Retrieves the value of the right area name 4.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the right area name 4
     * @throws DataSourceException if a failure occurs
	 */
	String getRightAreaName4() throws DataSourceException;
	
	/**
	 * Whether the segment data source record has a right alternate area name 3.
	 *
	 * @return whether the segment data source record has a right alternate area name 3
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasRightAlternateAreaName3() throws DataSourceException;

	/**
	 * Retrieves the value of the right alternate area name 3.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the right alternate area name 3
     * @throws DataSourceException if a failure occurs
	 */
	String getRightAlternateAreaName3() throws DataSourceException;

	/**
	 * Whether the segment data source record has a right alternate area name 4.
	 *
	 * @return whether the segment data source record has a right alternate area name 4
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasRightAlternateAreaName4() throws DataSourceException;

	/**
	 * Retrieves the value of the right alternate area name 4.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the right alternate area name 4
     * @throws DataSourceException if a failure occurs
	 */
	String getRightAlternateAreaName4() throws DataSourceException;
	
	/**
	 * Whether the segment data source record has a right short area name 1.
	 *
	 * @return whether the segment data source record has a right short area name 1
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasRightShortAreaName1() throws DataSourceException;

	/**
	 * Retrieves the value of the right short area name 1.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the right short area name 1
     * @throws DataSourceException if a failure occurs
	 */
	String getRightShortAreaName1() throws DataSourceException;

	/**
	 * Whether the segment data source record has a right short area name 2.
	 *
	 * @return whether the segment data source record has a right short area name 2
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasRightShortAreaName2() throws DataSourceException;

	/**
	 * Retrieves the value of the right short area name 2.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the right short area name 2
     * @throws DataSourceException if a failure occurs
	 */
	String getRightShortAreaName2() throws DataSourceException;

	/**
	 * Whether the segment data source record has a right short area name 3.
	 *
	 * @return whether the segment data source record has a right short area name 3
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasRightShortAreaName3() throws DataSourceException;

	/**
	 * Retrieves the value of the right short area name 3.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the right short area name 3
     * @throws DataSourceException if a failure occurs
	 */
	String getRightShortAreaName3() throws DataSourceException;

	/**
	 * Whether the segment data source record has a right short area name 4.
	 *
	 * @return whether the segment data source record has a right short area name 4
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasRightShortAreaName4() throws DataSourceException;

	/**
	 * Retrieves the value of the right short area name 4.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the right short area name 4
     * @throws DataSourceException if a failure occurs
	 */
	String getRightShortAreaName4() throws DataSourceException;

	/**
	 * Whether the segment data source record has an id.
	 *
	 * @return whether the segment data source record has an id
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasId() throws DataSourceException;

	/**
	 * Retrieves the value of the id.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the value of the id
     * @throws DataSourceException if a failure occurs
	 */
	String getId() throws DataSourceException;

	/**
	 * Retrieves the points defining the line geometry of this segment data source
	 * record.
	 * <BR/>
	 * These points must be given in lon lat order.
	 *
	 * @return the points defining the line geometry of this segment data source
	 *         record, or null if no geometry is available
     * @throws DataSourceException if a failure occurs
	 */	
	ArrayList getPoints() throws DataSourceException;

	/**
	 * Retrieves the ranges for this segment data source record.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the ranges for this segment data source record
     * @throws DataSourceException if a failure occurs
	 */
	ArrayList getRanges() throws DataSourceException;
}
