package com.zalberio.mapmarker.common.dp.index.spatial;

import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.List;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        IPersistenceDecorator.java
///
/// Turns index entries into bytes and back. A single entry's encoding must
/// be self-delimiting, because leaf blocks store entries back to back.
///
////////////////////////////////////////////////////////////////////////////
public interface IPersistenceDecorator<T> {     // public
  /**
   * readSingle must consume exactly the bytes that writeSingle wrote, or the next entry in a leaf
   * block is read from the wrong offset.
   */
  T readSingle(DataInput in) throws DataAccessRuntimeException;

  void writeSingle(DataOutput out, T value) throws DataAccessRuntimeException;

  List<T> readGroup(DataInput in) throws DataAccessRuntimeException;

  /**
   * The group encoding must let readGroup find its own end, so that the same list comes back in
   * the same order.
   */
  void writeGroup(DataOutput out, List<T> entries) throws DataAccessRuntimeException;
}
