package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * The interface to access the meshblock of a data source record.
 */
public interface IAUS_GNAFMeshBlockDataSourceRecord
{

  /**
   * Check if there are any meshblocks.
   *
   * @return retval true if there is a meshblock, false otherwise
   */
  public boolean hasMeshBlock() throws DataSourceException;

  /**
   * Get the meshblock.
   *
   * @return retval the meshblock
   */
  public long getMeshBlock() throws DataSourceException;
}
