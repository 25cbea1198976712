package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;

/**
 * This interface represents the information needed to create range data source
 * records inside of a segment data source record.
 */
public interface IRangeDataSourceRecord extends IDataSourceRecord
{
	/**
	 * Whether this range is left.
	 *
	 * @return whether this range is left
     * @throws DataSourceException if a failure occurs
	 */
	boolean isLeft() throws DataSourceException;
	
	/**
	 * Whether this record has a from value.
	 *
	 * @return whether this record has a from value
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasFrom() throws DataSourceException;

	/**
	 * Retrieves the from value.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the from value
     * @throws DataSourceException if a failure occurs
	 */
	String getFrom() throws DataSourceException;

	/**
	 * Whether this record has a to value.
	 *
	 * @return whether this record has a to value
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasTo() throws DataSourceException;

	/**
	 * Retrieves the to value.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the to value
     * @throws DataSourceException if a failure occurs
	 */
	String getTo() throws DataSourceException;
	
	/**
	 * Whether this record has a status.
	 *
	 * @return whether this record has a status
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasStatus() throws DataSourceException;

	/**
	 * Retrieves the status.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the status
     * @throws DataSourceException if a failure occurs
	 */
	String getStatus() throws DataSourceException;
	
	/**
	 * Whether this record has a place name.
	 *
	 * @return whether this record has a place name
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasPlaceName() throws DataSourceException;

	/**
	 * Retrieves the place name.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the place name
     * @throws DataSourceException if a failure occurs
	 */
	String getPlaceName() throws DataSourceException;
	
	/**
	 * Retrieves the units describing this range.
	 *
	 * @return the units describing this range
     * @throws DataSourceException if a failure occurs
	 */
	ArrayList getUnits() throws DataSourceException;
	
	/**
	 * Retrieves the point defining the geometry of this range.
	 * <BR/>
	 * This point must be given in lon lat order.
	 *
	 * @return the point defining the geometry of this range
     * @throws DataSourceException if a failure occurs
	 */
	DirectPosition getPoint() throws DataSourceException;
}
