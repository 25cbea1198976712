package com.zalberio.mapmarker.common.dp.index.spatial;

import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.midev.geometry.Envelope;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        IRGIndex.java
///
/// A read only spatial index for reverse geocoding.
///
////////////////////////////////////////////////////////////////////////////
public interface IRGIndex<T> {     // public
  /**
   * Returns every entry whose bounds intersect the rectangle.
   */
  IRGIterator<T> search(Envelope rect) throws DataAccessRuntimeException;
}
