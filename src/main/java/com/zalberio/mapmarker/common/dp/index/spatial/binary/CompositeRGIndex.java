package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIndex;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIterator;
import com.zalberio.midev.geometry.Envelope;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        CompositeRGIndex.java
///
/// Searches several spatial indexes as one: the results of each index
/// follow those of the one before it in the list.
///
////////////////////////////////////////////////////////////////////////////
public class CompositeRGIndex<T> implements IRGIndex<T> {     // public
  //////////////////
  // Fields
  //////////////////
  private final List<IRGIndex<T>> m_indexes;

  //////////////////
  // Constructors
  //////////////////
  public CompositeRGIndex(List<IRGIndex<T>> indexes) {
    // a copy, so later changes to the caller's list do not change which indexes a search walks.
    this.m_indexes = new ArrayList<IRGIndex<T>>(indexes);
  }

  //////////////////
  // Methods
  //////////////////
  @Override
  public IRGIterator<T> search(Envelope rect) throws DataAccessRuntimeException {
    return new CompositeRGIterator(rect);
  }

  /**
   * Each index is searched only when the one before it has no more results. Every iterator
   * opened is closed, at the latest by close.
   */
  private class CompositeRGIterator implements IRGIterator<T> {
    private final Envelope m_rect;
    private final Iterator<IRGIndex<T>> m_remaining = m_indexes.iterator();
    private IRGIterator<T> m_current;

    CompositeRGIterator(Envelope rect) {
      this.m_rect = rect;
    }

    @Override
    public boolean hasNext() throws DataAccessRuntimeException {
      // a loop and not a single check: an index may have no results for the rectangle, and then
      // the next one is opened at once.
      while (this.m_current == null || !this.m_current.hasNext()) {
        if (this.m_current != null) {
          try {
            this.m_current.close();
          } catch (IOException e) {
            // the results of the finished index are already returned
          }
          // cleared before the next search, so if that search throws, close does not close the
          // finished iterator a second time.
          this.m_current = null;
        }
        if (!this.m_remaining.hasNext()) {
          return false;
        }
        // opened lazily: an index is searched only when all indexes before it are exhausted.
        this.m_current = this.m_remaining.next().search(this.m_rect);
      }
      return true;
    }

    @Override
    public T next() throws DataAccessRuntimeException {
      // hasNext moves past exhausted indexes, so m_current is on a result before next is called on
      // it.
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      return this.m_current.next();
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    @Override
    public void close() throws IOException {
      if (this.m_current != null) {
        IRGIterator<T> current = this.m_current;
        // cleared before closing, so a second close, or one after a close that threw, does
        // nothing.
        this.m_current = null;
        current.close();
      }
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  /// end of file
  ////////////////////////////////////////////////////////////////////////////
}
