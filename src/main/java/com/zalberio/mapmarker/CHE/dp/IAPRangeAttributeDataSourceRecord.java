package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This interface provides additional range attributes.
 * Possible implementations of this class when being used with Geolocated data:
 * <ul>
 * <li>AP (Switzerland)</li>
 * </ul>
 */
public interface IAPRangeAttributeDataSourceRecord {

	/**
	 * Whether the range has a position accuracy.
	 * 
	 * @throws DataSourceException if an error occurs
	 * @return  true if the range has a position accuracy, false otherwise
	 */
	public boolean hasPositionAccuracy() throws DataSourceException;
	
	/**
	 * Return the position accuracy attribute of the range.
	 * 
	 * @throws DataSourceException if an error occurs
	 * @return  the position accuracy attribute of the range
	 */
	public byte getPositionAccuracy() throws DataSourceException; 

	/**
	 * Whether the range has a point id.
	 * 
	 * @throws DataSourceException if an error occurs
	 * @return  true if the range has a point id, false otherwise
	 */
	public boolean hasPointID() throws DataSourceException;
	
	/**
	 * Return the point id attribute of the range.
	 * 
	 * @throws DataSourceException if an error occurs
	 * @return  the point id attribute of the range
	 */
	public long getPointID() throws DataSourceException; 

}
