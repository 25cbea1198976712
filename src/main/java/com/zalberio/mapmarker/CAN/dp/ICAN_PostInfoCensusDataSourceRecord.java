package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * ICAN_PostInfoCensusDataSourceRecord is an interface that defines access to the
 * CAN_census fields.
 */
public interface ICAN_PostInfoCensusDataSourceRecord
{

	/**
	 * Returns true if there is CensusDA.
	 *
	 * @return true if there is CensusDA.
	 */
	public boolean hasCensusDA() throws DataSourceException;

	/**
	 * Returns CensusDA.
	 *
	 * @return CensusDA.
	 */
	public String getCensusDA() throws DataSourceException;

	/**
	 * Returns true if there is CensusCMA.
	 *
	 * @return true if there is CensusCMA.
	 */
	public boolean hasCensusCMA() throws DataSourceException;

	/**
	 * Returns CensusCMA.
	 *
	 * @return CensusCMA.
	 */
	public String getCensusCMA() throws DataSourceException;

	/**
	 * Returns true if there is CensusCSD.
	 *
	 * @return true if there is CensusCSD.
	 */
	public boolean hasCensusCSD() throws DataSourceException;

	/**
	 * Returns CensusCSD.
	 *
	 * @return CensusCSD.
	 */
	public String getCensusCSD() throws DataSourceException;

	/**
	 * Returns true if there is CensusCT.
	 *
	 * @return true if there is CensusCT.
	 */
	public boolean hasCensusCT() throws DataSourceException;

	/**
	 * Returns CensusCT.
	 *
	 * @return CensusCT.
	 */
	public String getCensusCT() throws DataSourceException;
}
