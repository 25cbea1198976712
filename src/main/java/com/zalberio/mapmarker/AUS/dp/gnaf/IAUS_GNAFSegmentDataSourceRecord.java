/*
 * The GNAF segment record joins the common segment record with locality PID and SA1 access. It
 * adds meshblock, reliability, original coordinates as strings, and geographic containment and
 * feature.
 */
package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;

/**
 * Segment attributes for GNAF.
 */
public interface IAUS_GNAFSegmentDataSourceRecord extends ISegmentDataSourceRecord, IAUS_GNAFLocalityPIDDataSourceRecord, ISA1DataSourceRecord
{
  /**
   * These have the same signatures as IAUS_GNAFMeshBlockDataSourceRecord, declared here directly;
   * the meshblock is a long, the same type as IAUS_GNAFConstants.INVALID_MESHBLOCK.
   */
  public boolean hasMeshBlock() throws DataSourceException;

  public long getMeshBlock() throws DataSourceException;

  /**
   * Reliability is read as an int here, while IAUS_GNAFConstants holds its invalid value as a
   * byte.
   */
  public boolean hasReliability() throws DataSourceException;

  public int getReliability() throws DataSourceException;

  public boolean hasOriginalLongitude() throws DataSourceException;

  public String getOriginalLongitude() throws DataSourceException;

  public boolean hasOriginalLatitude() throws DataSourceException;

  public String getOriginalLatitude() throws DataSourceException;

  public boolean hasGeoContainment() throws DataSourceException;

  public boolean getGeoContainment() throws DataSourceException;

  public boolean hasGeoFeature() throws DataSourceException;

  public String getGeoFeature() throws DataSourceException;

}
