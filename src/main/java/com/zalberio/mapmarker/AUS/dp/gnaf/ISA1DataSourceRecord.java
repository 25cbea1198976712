package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * The interface to access the supplementary data source for sa1.
 */
public interface ISA1DataSourceRecord
{

  /**
   * Check if there is an sa1.
   *
   * @return retval true if there is an sa1, false otherwise
   */
  public boolean hasSA1() throws DataSourceException;

  /**
   * Get the sa1.
   *
   * @return retval the sa1
   */
  public long getSA1() throws DataSourceException;
}
