/*
 * The GNAF range record joins the common range record with the shared range-and-unit attributes.
 * It adds reliability, original coordinates, lot number parts, and geographic containment and
 * feature. These methods repeat the signatures of
 * IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord and are declared here directly.
 */
package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;

/**
 * This is the basic GNAF range attributes.
 */
public interface IAUS_GNAFRangeDataSourceRecord extends IRangeDataSourceRecord, IAUS_GNAFRangeAndUnitAttributesDataSourceRecord
{
  public boolean hasReliability() throws DataSourceException;

  public int getReliability() throws DataSourceException;

  /**
   * The original longitude and latitude are returned as two separate strings, not as a parsed
   * position.
   */
  public boolean hasOriginalLongitude() throws DataSourceException;

  public String getOriginalLongitude() throws DataSourceException;

  public boolean hasOriginalLatitude() throws DataSourceException;

  public String getOriginalLatitude() throws DataSourceException;

  /**
   * Lot number, prefix and suffix are three independent string attributes, each with its own
   * presence check.
   */
  public boolean hasLotNumber() throws DataSourceException;

  public String getLotNumber() throws DataSourceException;

  public boolean hasLotPrefix() throws DataSourceException;

  public String getLotPrefix() throws DataSourceException;

  public boolean hasLotSuffix() throws DataSourceException;

  public String getLotSuffix() throws DataSourceException;

  public boolean hasGeoContainment() throws DataSourceException;

  /**
   * The containment getter returns a primitive boolean, so hasGeoContainment is the only way to
   * tell an absent value from false.
   */
  public boolean getGeoContainment() throws DataSourceException;

  public boolean hasGeoFeature() throws DataSourceException;

  public String getGeoFeature() throws DataSourceException;
}
