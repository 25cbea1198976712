package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

/**
 * This class provides the interface for meshblock information
 * in streets 
 */

public interface INZL_StreetMeshBlockDataSourceRecord extends IDataSourceRecord {

	/**
	 * 
	 * @return true if data record contains leftMeshBlockId information
	 * @throws DataSourceException
	 */
	public boolean hasLeftMeshBlockId() throws DataSourceException;

	/**
	 * 
	 * @return true if data record contains rightMeshBlockId information
	 * @throws DataSourceException
	 */
	public boolean hasRightMeshBlockId() throws DataSourceException;

	/**
	 * 
	 * @return a string containing the leftMeshBlockId from the data source record. 
	 * @throws DataSourceException
	 */
	public String getLeftMeshBlockId() throws DataSourceException;

	/**
	 * 
	 * @return a string containing the rightMeshBlockId from the data source record. 
	 * @throws DataSourceException
	 */
	public String getRightMeshBlockId() throws DataSourceException;

	/**
	 * 
	 * @return true if data record contains unique ID information
	 * @throws DataSourceException
	 */
	public boolean hasUniqueId() throws DataSourceException;

	/**
	 * 
	 * @return the unique ID contained in the data source record. 
	 * @throws DataSourceException
	 */
	public int getUniqueId() throws DataSourceException;


}
