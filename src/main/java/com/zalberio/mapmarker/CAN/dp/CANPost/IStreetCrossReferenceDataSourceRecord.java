/*
 * Read-only view of one street cross-reference record. It gives an alternate street name, type and
 * direction alongside the street name, type and direction, all within a province and a
 * municipality.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;

/**
 * Provides a common way to look at street cross reference records.
 * 
 * 
 */
public interface IStreetCrossReferenceDataSourceRecord extends IDataSourceRecord
{
  /**
   * Every getter can throw DataSourceException, so callers must handle a failed read even for
   * these plain accessors.
   */
  public String getProvince() throws DataSourceException;
	public String getMunicipality() throws DataSourceException;
	public String getAlternateStreetName() throws DataSourceException;
	public String getAlternateStreetType() throws DataSourceException;
	public String getAlternateStreetDir() throws DataSourceException;
	public String getStreetName() throws DataSourceException;
	public String getStreetType() throws DataSourceException;
	public String getStreetDir() throws DataSourceException;
}
