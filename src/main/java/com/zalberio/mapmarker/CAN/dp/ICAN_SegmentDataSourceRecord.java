package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;

/**
 * ICAN_SegmentDataSourceRecord is an interface that extends ISegmentDataSourceRecord with CAN methods.
 */ 
public interface ICAN_SegmentDataSourceRecord extends ISegmentDataSourceRecord
{
	/**
	 * Returns true if there is a leftDA.
	 *
	 * @return true if there is a leftDA.
	 */
	public boolean hasLeftDA() throws DataSourceException;
	
	/**
	 * Returns the left Census Disemination Area.
	 *
	 * @return the left Census Disemination Area.
	 */
	public String getLeftDA() throws DataSourceException;

	/**
	 * Returns true if there is a leftCMA.
	 *
	 * @return true if there is a leftCMA.
	 */
	public boolean hasLeftCMA() throws DataSourceException;
	
	/**
	 * Returns the left Census Metropolitan Area.
	 *
	 * @return the left Census Metropolitan Area.
	 */
	public String getLeftCMA() throws DataSourceException;

	/**
	 * Returns true if there is a leftCSD.
	 *
	 * @return true if there is a leftCSD.
	 */
	public boolean hasLeftCSD() throws DataSourceException;
	
	/**
	 * Returns the left Census Subdivision.
	 *
	 * @return the left Census Subdivision.
	 */
	public String getLeftCSD() throws DataSourceException;

	/**
	 * Returns true if there is a leftCT.
	 *
	 * @return true if there is a leftCT.
	 */
	public boolean hasLeftCT() throws DataSourceException;
	
	/**
	 * Returns the left Census Tract.
	 *
	 * @return the left Census Tract.
	 */
	public String getLeftCT() throws DataSourceException;

	/**
	 * Returns true if there is a rightDA.
	 *
	 * @return true if there is a rightDA.
	 */
	public boolean hasRightDA() throws DataSourceException;
	
	/**
	 * Returns the right Census Disemination Area.
	 *
	 * @return the right Census Disemination Area.
	 */
	public String getRightDA() throws DataSourceException;

	/**
	 * Returns true if there is a rightCMA.
	 *
	 * @return true if there is a rightCMA.
	 */
	public boolean hasRightCMA() throws DataSourceException;
	
	/**
	 * Returns the rightCMA.
	 *
	 * @return the rightCMA.
	 */
	public String getRightCMA() throws DataSourceException;

	/**
	 * Returns true if there is a rightCSD.
	 *
	 * @return true if there is a rightCSD.
	 */
	public boolean hasRightCSD() throws DataSourceException;
	
	/**
	 * Returns the rightCSD.
	 *
	 * @return the rightCSD.
	 */
	public String getRightCSD() throws DataSourceException;

	/**
	 * Returns true if there is a rightCT.
	 *
	 * @return true if there is a rightCT.
	 */
	public boolean hasRightCT() throws DataSourceException;
	
	/**
	 * Returns the rightCT.
	 *
	 * @return the rightCT.
	 */
	public String getRightCT() throws DataSourceException;

	/**
	 * Returns true if there is leftCD.
	 *
	 * @return true if there is leftCD.
	 */
	public boolean hasLeftCD() throws DataSourceException;
	
	/**
	 * Returns leftCD.
	 *
	 * @return leftCD.
	 */
	public String getLeftCD() throws DataSourceException;

	/**
	 * Returns true if there is rightCD.
	 *
	 * @return true if there is rightCD.
	 */
	public boolean hasRightCD() throws DataSourceException;
	
	/**
	 * Returns rightCD.
	 *
	 * @return rightCD.
	 */
	public String getRightCD() throws DataSourceException;
}
