/*
 * Attributes common to GNAF range and unit records: confidence, PID, geocode level, primary PID,
 * address class, parcel ID and PB key. IAUS_GNAFRangeDataSourceRecord and
 * IAUS_GNAFRangeUnitDataSourceRecord both extend it, and each attribute is a presence check paired
 * with a getter.
 */
package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This is the range attributes that are common to both range and unit records.
 */
public interface IAUS_GNAFRangeAndUnitAttributesDataSourceRecord
{
  /**
   * Confidence and geocode level are primitive ints, so only their has methods tell an absent
   * value from a number.
   */
  public boolean hasConfidence() throws DataSourceException;

  public int getConfidence() throws DataSourceException;

  public boolean hasPID() throws DataSourceException;

  public String getPID() throws DataSourceException;

  public boolean hasGeocodeLevel() throws DataSourceException;

  public int getGeocodeLevel() throws DataSourceException;

  public boolean hasPrimaryPID() throws DataSourceException;

  public String getPrimaryPID() throws DataSourceException;

  public boolean hasAddressClass() throws DataSourceException;

  public String getAddressClass() throws DataSourceException;

  public boolean hasParcelID() throws DataSourceException;

  public String getParcelID() throws DataSourceException;

  public boolean hasPBKey() throws DataSourceException;

  public String getPBKey() throws DataSourceException;
}
