/*
 * Adapts an IO handler to the index persistence interface one value at a time, turning any
 * IOException into a DataAccessRuntimeException that carries the data-access IO error code. Group
 * reads and writes are not supported.
 */
package com.zalberio.mapmarker.cgge.dp.index.spatial.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.index.spatial.IPersistenceDecorator;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class SpatialIndexValuePersistenceDecorator implements IPersistenceDecorator<SpatialIndexValue> {
  private final SpatialIndexIOHandler spatialIndexIOHandler;

  public SpatialIndexValuePersistenceDecorator(final SpatialIndexIOHandler ioHandler) {
    spatialIndexIOHandler = ioHandler;
  }

  @Override
  public SpatialIndexValue readSingle(DataInput in) throws DataAccessRuntimeException {
    // Each read fills a new value with WGS84 spatial info; fields the handler does not read keep
    // their defaults, such as an address size of 0 under the compact handler.
    final SpatialIndexValue value = new SpatialIndexValue();
    try {
      spatialIndexIOHandler.read(value, in);
      return value;
    }
    catch (IOException IOEx) {
      throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx));
    }
  }

  @Override
  public void writeSingle(final DataOutput out, final SpatialIndexValue value) throws DataAccessRuntimeException {
    try {
      // Write failures surface as the same runtime exception as read failures.
      spatialIndexIOHandler.write(value, out);
    }
    catch (IOException IOEx) {
      throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx));
    }
  }

  /**
   * Always throws UnsupportedOperationException, so callers must use readSingle and writeSingle
   * instead.
   */
  public List<SpatialIndexValue> readGroup(DataInput in) throws DataAccessRuntimeException {
    throw new UnsupportedOperationException();
  }

  /**
   * Always throws UnsupportedOperationException as well.
   */
  public void writeGroup(DataOutput out, List<SpatialIndexValue> entries) throws DataAccessRuntimeException {
    throw new UnsupportedOperationException();
  }
}
