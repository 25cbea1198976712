package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

/**
 * ICAN_StreetCensusDataSourceRecord extends IDataSourceRecord with census fields.
 */
public interface ICAN_StreetCensusDataSourceRecord extends IDataSourceRecord
{

	/**
	 * Returns true if there is DA.
	 *
	 * @return true if there is DA.
	 */
	public boolean hasDA() throws DataSourceException;

	/**
	 * Returns the DA.
	 *
	 * @return DA.
	 */
	public String getDA() throws DataSourceException;
	
	/**
	 * Returns true if there is CMA.
	 *
	 * @return true if there is CMA.
	 */
	public boolean hasCMA() throws DataSourceException;

	/**
	 * Returns the CMA.
	 *
	 * @return CMA.
	 */
	public String getCMA() throws DataSourceException;
	
	/**
	 * Returns true if there is CSD.
	 *
	 * @return true if there is CSD.
	 */
	public boolean hasCSD() throws DataSourceException;

	/**
	 * Returns the CSD.
	 *
	 * @return CSD.
	 */
	public String getCSD() throws DataSourceException;
	
	/**
	 * Returns true if there is CT.
	 *
	 * @return true if there is CT.
	 */
	public boolean hasCT() throws DataSourceException;
	
	/**
	 * Returns the CT.
	 *
	 * @return CT.
	 */
	public String getCT() throws DataSourceException;
	
	/**
	 * Returns true if there is CD.
	 *
	 * @return true if there is CD.
	 */
	public boolean hasCD() throws DataSourceException;
	
	/**
	 * Returns the CD.
	 *
	 * @return CD.
	 */
	public String getCD() throws DataSourceException;
}
