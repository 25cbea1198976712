/*
 * The GNAF unit record joins the common unit record with the shared range-and-unit attributes. It
 * adds low and high unit prefixes and suffixes, plus level type, number, prefix and suffix, each
 * read through a presence check and a getter.
 */
package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;

/**
 * The basic units attributes for a GNAF unit record.
 */
public interface IAUS_GNAFRangeUnitDataSourceRecord extends IUnitDataSourceRecord, IAUS_GNAFRangeAndUnitAttributesDataSourceRecord
{
  /**
   * The suffix and prefix are each split into separate low and high values, giving four attributes
   * that can be present or absent on their own.
   */
  public boolean hasLowUnitSuffix() throws DataSourceException;

  public String getLowUnitSuffix() throws DataSourceException;

  public boolean hasHighUnitSuffix() throws DataSourceException;

  public String getHighUnitSuffix() throws DataSourceException;

  public boolean hasLowUnitPrefix() throws DataSourceException;

  public String getLowUnitPrefix() throws DataSourceException;

  public boolean hasHighUnitPrefix() throws DataSourceException;

  public String getHighUnitPrefix() throws DataSourceException;

  public boolean hasLevelType() throws DataSourceException;

  public String getLevelType() throws DataSourceException;

  public boolean hasLevelNumber() throws DataSourceException;

  /**
   * Level number is a primitive int while the other level fields are strings, so hasLevelNumber is
   * needed to tell absence from any numeric value.
   */
  public int getLevelNumber() throws DataSourceException;

  public boolean hasLevelPrefix() throws DataSourceException;

  public String getLevelPrefix() throws DataSourceException;

  public boolean hasLevelSuffix() throws DataSourceException;

  public String getLevelSuffix() throws DataSourceException;
}
