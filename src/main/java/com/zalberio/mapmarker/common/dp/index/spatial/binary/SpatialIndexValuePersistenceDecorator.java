/*
 * Connects the index persistence interface to SpatialIndexValue's own binary read and write, and
 * turns any IOException into a DataAccessRuntimeException with the IO error code. Each value read
 * is tagged with the data file base name passed to the constructor, because the binary record does
 * not carry it. Group reads and writes throw UnsupportedOperationException, so values must be
 * handled one at a time, as LeafBlockOperations does through readSingle and writeSingle.
 */
package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.index.spatial.IPersistenceDecorator;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        SpatialIndexValuePersistenceDecorator.java
///
/// Reads and writes single SpatialIndexValue entries; group access is
/// not supported.
///
////////////////////////////////////////////////////////////////////////////
public class SpatialIndexValuePersistenceDecorator                 // public
  implements IPersistenceDecorator<SpatialIndexValue>
{     
  //////////////////
  // Fields
  //////////////////
  private String m_dataFileBaseName;

  //////////////////
  // Constructors
  //////////////////
  public SpatialIndexValuePersistenceDecorator(String dataFileBaseName) {
    this.m_dataFileBaseName = dataFileBaseName;
  }
  
  //////////////////
  // Methods
  //////////////////
  @Override
  public SpatialIndexValue readSingle(DataInput in)
    throws DataAccessRuntimeException
  {
    SpatialIndexValue value = new SpatialIndexValue();
    try {
      value.read(in);
      // Set after read, because read does not restore this field.
      value.setDataFileBaseName(m_dataFileBaseName);
      return value;
    } catch (IOException IOEx) {
      throw new DataAccessRuntimeException(
          new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx)
      );
    }
  }

  @Override
  public void writeSingle(DataOutput out, SpatialIndexValue value)
    throws DataAccessRuntimeException
  {
    try {
      // An IllegalStateException from write, for a value with no offset or bounds, is not wrapped
      // and passes straight through.
      value.write(out);
    } catch (IOException IOEx) {
      throw new DataAccessRuntimeException(
          new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx)
      );
    }
  }

  @Override
  public List<SpatialIndexValue> readGroup(DataInput in)
    throws DataAccessRuntimeException
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void writeGroup(DataOutput out, List<SpatialIndexValue> entries)
    throws DataAccessRuntimeException
  {
    throw new UnsupportedOperationException();
  }

  ////////////////////////////////////////////////////////////////////////////
  /// end of file
  ////////////////////////////////////////////////////////////////////////////
}
