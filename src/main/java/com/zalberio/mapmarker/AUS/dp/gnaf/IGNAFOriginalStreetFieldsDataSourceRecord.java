/*
 * Gives access to the record's original street name, street type, street suffix and street type
 * abbreviation. Each is exposed as a presence check and a string getter, and either call may throw
 * DataSourceException.
 */
package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * The interface to access the original GNAF street fields.
 */
public interface IGNAFOriginalStreetFieldsDataSourceRecord
{
  public boolean hasStreet() throws DataSourceException;

  public String getStreet() throws DataSourceException;

  public boolean hasStreetType() throws DataSourceException;

  public String getStreetType() throws DataSourceException;

  public boolean hasStreetSuffix() throws DataSourceException;

  public String getStreetSuffix() throws DataSourceException;

  public boolean hasStreetTypeAbbrev() throws DataSourceException;

  public String getStreetTypeAbbrev() throws DataSourceException;
}
