package com.zalberio.mapmarker.common.dp.index.spatial;

import com.zalberio.midev.index.rtree.IEnvelopeDecorator;

import java.util.Iterator;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        IRGIndexBuilder.java
///
/// Builds a reverse geocode spatial index from a stream of entries.
///
////////////////////////////////////////////////////////////////////////////
public interface IRGIndexBuilder<T> {     // public
  /**
   * Reads the iterator to its end and writes every entry with a non-empty envelope into the
   * index; the persistence decorator encodes the entries and the envelope decorator gives their
   * bounds.
   */
  void buildIndex(Iterator<T> values, IPersistenceDecorator<T> pDec, IEnvelopeDecorator<T> eDec);
}
