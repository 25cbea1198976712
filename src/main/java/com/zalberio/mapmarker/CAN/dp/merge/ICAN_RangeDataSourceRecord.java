/*
 * Declares the Canadian range fields that a range data source record must supply beyond
 * IRangeDataSourceRecord. Each field comes as a has/get pair, and every method may throw
 * DataSourceException, so a caller can test whether a value is present before reading it.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;

public interface ICAN_RangeDataSourceRecord extends IRangeDataSourceRecord {

	/**
	 * Returns true if point record for the range has a Local Distribution Unit (LDU).
	 * @throws com.zalberio.mapmarker.common.dp.DataSourceException
	 */
	public boolean hasLDU() throws DataSourceException;

	/**
	 * Returns the point record Local Distribution Unit (LDU) for the range.
	 */
	public String getLDU() throws DataSourceException;

	public boolean hasProvince() throws DataSourceException;

	public String getProvince() throws DataSourceException;

	public boolean hasMunicipality() throws DataSourceException;

	public String getMunicipality() throws DataSourceException;

	public boolean hasRouteServiceType() throws DataSourceException;

	public String getRouteServiceType() throws DataSourceException;

	/**
	 * The number comes back as a primitive short and cannot be null, so hasRouteServiceNumber is
	 * the only way to tell a missing value from a real one.
	 */
	public boolean hasRouteServiceNumber() throws DataSourceException;

	public short getRouteServiceNumber() throws DataSourceException;

	public String getPbkey() throws DataSourceException;

	public boolean hasPbkey() throws DataSourceException;

	public boolean hasRecordType() throws DataSourceException;

	public String getRecordType() throws DataSourceException;

	public boolean hasLocationCode() throws DataSourceException;

	public String getLocationCode() throws DataSourceException;

	public boolean hasBuildingTypeIndicator() throws DataSourceException;

	public String getBuildingTypeIndicator() throws DataSourceException;

	/**
	 * getSynthLDUFlag returns a primitive boolean, so false alone does not show whether the flag
	 * was present; this method reports that.
	 */
	public boolean hasSynthLDUFlag() throws DataSourceException;

	public boolean getSynthLDUFlag() throws DataSourceException;
}
