package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * This represents the required information to locate geographical boundaries
 * and establish the geographical centroids of natural coverage areas.
 */
public interface ICentroidDataSourceRecord extends IDataSourceRecord
{
	/**
	 * Whether this record has a precision.
	 *
	 * @return whether this record has a precision
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasPrecision() throws DataSourceException;

	/**
	 * Retrieves the value of the precision.
	 * <BR/>
	 * It is up to the client to ensure that the value is not -1 before calling.
	 *
	 * @return the value of the precision
     * @throws DataSourceException if a failure occurs
	 */
	int getPrecision() throws DataSourceException;

	/**
	 * Whether this record has a centroid.
	 *
	 * @return whether this record has a centroid
     * @throws DataSourceException if a failure occurs
	 */
	boolean hasCentroid() throws DataSourceException;

	/**
	 * Retrieves the centroid of this record.
	 * <BR/>
	 * It is up to the client to ensure that the value is not null before calling.
	 *
	 * @return the centroid of this record
     * @throws DataSourceException if a failure occurs
	 */
	DirectPosition getCentroid() throws DataSourceException;
}
