package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * The interface to access locality identifiers for GNAF.
 */
public interface IAUS_GNAFLocalityPIDDataSourceRecord
{
  /**
   * Check if there is a locality identifier.
   *
   * @return retval true if there is a locality identifier, false otherwise
   *
   */
  public boolean hasLocalityPID() throws DataSourceException;

  /**
   * Get the locality identifier.
   *
   * @return retval the locality identifier
   *
   */
  public String getLocalityPID() throws DataSourceException;
}
