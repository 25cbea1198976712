/*
 * Attributes shared by segment and range records: reliability, original coordinates as strings,
 * and geographic containment and feature. Each is a presence check plus a getter that may throw
 * DataSourceException.
 */
package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * Segment attributes that are common to both segment and range records.
 */
public interface IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord
{
  public boolean hasReliability() throws DataSourceException;

  public int getReliability() throws DataSourceException;

  public boolean hasOriginalLongitude() throws DataSourceException;

  public String getOriginalLongitude() throws DataSourceException;

  public boolean hasOriginalLatitude() throws DataSourceException;

  public String getOriginalLatitude() throws DataSourceException;

  public boolean hasGeoContainment() throws DataSourceException;

  /**
   * The containment getter yields a primitive boolean, so absence must be read from
   * hasGeoContainment.
   */
  public boolean getGeoContainment() throws DataSourceException;

  public boolean hasGeoFeature() throws DataSourceException;

  public String getGeoFeature() throws DataSourceException;
}
