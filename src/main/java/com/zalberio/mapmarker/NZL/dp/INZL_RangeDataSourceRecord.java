package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;

/**
 * This interface specifies the range elements required by the 
 * NZL MapMarker.
 */
public interface INZL_RangeDataSourceRecord extends IRangeDataSourceRecord {

	/**
	 * True if the left Meshblock ID is available
	 * @return True if the left Meshblock ID is available
	 * @throws DataSourceException Thrown for any reason
	 */
	public boolean hasLeftMeshBlockId() throws DataSourceException;
	
	/**
	 * True if the right Meshblock ID is available
	 * @return True if the right Meshblock ID is available
	 * @throws DataSourceException Thrown for any reason
	 */	
	public boolean hasRightMeshBlockId() throws DataSourceException;
	
	/**
	 * Left Meshblock ID from raw input
	 * @return Left Meshblock ID
	 * @throws DataSourceException Thrown for any reason including if left Meshblock ID not available
	 */
	public String getLeftMeshBlockId() throws DataSourceException;
	
	/**
	 * Right Meshblock ID from raw input
	 * @return Right Meshblock ID
	 * @throws DataSourceException Thrown for any reason including if right Meshblock ID not available
	 */
	public String getRightMeshBlockId() throws DataSourceException;
	
	/**
	 * True if the original longitude is available
	 * @return True if the original longitude is available
	 * @throws DataSourceException Thrown for any reason
	 */	
	public boolean hasOriginalLongitude() throws DataSourceException;
	
	/**
	 * True if the original latitude is available
	 * @return True if the original latitude is available
	 * @throws DataSourceException Thrown for any reason
	 */	
	public boolean hasOriginalLatitude() throws DataSourceException;
	
	/**
	 * Returns the original longitude from the raw input
	 * @return the original longitude from the raw input
	 * @throws DataSourceException Thrown for any reason including the original longitude is not available	
	 */
	public String getOriginalLongitude() throws DataSourceException;
	
	/**
	 * Returns the original latitude from the raw input
	 * @return the original latitidue from the raw input
	 * @throws DataSourceException Thrown for any reason including the original latitude is not available	
	 */
	public String getOriginalLatitude() throws DataSourceException;

}
