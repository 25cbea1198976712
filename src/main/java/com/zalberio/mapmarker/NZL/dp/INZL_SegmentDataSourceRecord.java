package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;

/**
 * This interface specifies the segment elements required by the 
 * NZL MapMarker.
 */
public interface INZL_SegmentDataSourceRecord extends ISegmentDataSourceRecord {

	/**
	 * True if the left MeshBlock id is available
	 * @return True if the left MeshBlock id is available
	 * @throws DataSourceException Thrown for any reason
	 */
	public boolean hasLeftMeshBlockId() throws DataSourceException;
	
	/**
	 * True if the right MeshBlock id is available
	 * @return True if the right MeshBlock id is available
	 * @throws DataSourceException Thrown for any reason
	 */
	public boolean hasRightMeshBlockId() throws DataSourceException;
	
	/**
	 * Left MeshBlock id from raw input
	 * @return Left MeshBlock id from raw input
	 * @throws DataSourceException Thrown for any reason including if left MeshBlock id is not available
	 */
	public String getLeftMeshBlockId() throws DataSourceException;
	
	/**
	 * Right MeshBlock id from raw input
	 * @return Right MeshBlock id from raw input
	 * @throws DataSourceException Thrown for any reason including if right MeshBlock id is not available
	 */
	public String getRightMeshBlockId() throws DataSourceException;

	/**
	 * Check for unique id
	 * @return True if available and false if not
	 * @throws DataSourceException
	 */
	public boolean hasUniqueID() throws DataSourceException;

	/**
	 * Unique id
	 * @return Unique id if available
	 */
	public int getUniqueID() throws DataSourceException;

}
