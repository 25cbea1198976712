/*
 * Makes a forward-only cursor scrollable and rewindable by caching each feature the first time it
 * is read. next serves from the cache while the index lies inside it, and otherwise pulls one
 * feature from the base cursor. Once the base cursor runs dry it is disposed and dropped, and from
 * then on the cache alone answers. previous and rewind only move the index within the cache.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.CursorSupport;

import java.util.ArrayList;
import java.util.List;

public final class ScrollableCursor implements ICursor {
  private final CursorSupport m_cursorSupport;

  /**
   * Null once the base cursor has been exhausted and disposed, after which hasNext and next use
   * only the cache.
   */
  private ICursor m_cursor;

  /**
   * The features which have been iterated over so far.
   */
  private final List<IFeature> m_featureCache;

  /**
   * The AttributeDefinitionCollection is of the base cursor.
   */
  private final AttributeDefinitionCollection m_attributeDefinitions;

  /**
   * Cache position of the feature next will return; previous returns the entry just below it.
   */
  private int m_featureIdx;

  /**
   * CONSTRUCTOR
   * 
   * @param cursor the base cursor, which has not been disposed.
   */
  public ScrollableCursor(final ICursor cursor) {
    ArgumentValidator.assertNotNullReference("cursor", cursor);
    if (cursor.isDisposed()) {
      throw new IllegalStateException();
    }

    m_cursorSupport = new CursorSupport(this);
    m_cursor = cursor;
    m_attributeDefinitions = m_cursor.getAttributeDefinitions();

    m_featureCache = new ArrayList<IFeature>();
  }

  @Override
  public AttributeDefinitionCollection getAttributeDefinitions() {
    m_cursorSupport.assertNotDisposed();
    return m_attributeDefinitions;
  }

  @Override
  public boolean isScrollable() {
    m_cursorSupport.assertNotDisposed();
    return true;
  }

  @Override
  public boolean hasPrevious() {
    m_cursorSupport.assertNotDisposed();
    return (m_featureIdx >= 1);
  }

  @Override
  public IFeature previous() {
    m_cursorSupport.assertHasPrevious();

    // The index drops first, so after two next calls the index is 2 and previous returns entry 1,
    // the feature next just returned.
    --m_featureIdx;
    return m_featureCache.get(m_featureIdx);
  }

  @Override
  public boolean isRewindable() {
    m_cursorSupport.assertNotDisposed();
    return true;
  }

  @Override
  public void rewind() {
    m_cursorSupport.assertNotDisposed();
    // Only the index resets; the cache and the base cursor stay. A rewind before the end therefore
    // replays the cache and then resumes reading the base cursor.
    m_featureIdx = 0;
  }

  @Override
  public IFeature next() {
    m_cursorSupport.assertHasNext();

    // A new base feature is read only when the index has reached the end of the cache.
    if ((m_featureIdx == m_featureCache.size()) && (m_cursor != null)) {
      final IFeature ftr = m_cursor.next();
      // Features from a transient base cursor are copied before caching; others are cached as
      // returned.
      m_featureCache.add(m_cursor.isTransient() ? ftr.getCopy() : ftr);
      // Checking right away releases the base cursor as soon as its last feature is read, rather
      // than waiting for dispose.
      if (!m_cursor.hasNext()) {
        m_cursor.dispose();
        m_cursor = null;
      }
    }
    return m_featureCache.get(m_featureIdx++);
  }

  /**
   * Outstanding feature instances remain valid.
   */
  @Override
  public void dispose() {
    if (m_cursorSupport.isDisposed()) {
      return;
    }
    if (m_cursor != null && !m_cursor.isDisposed()) {
      m_cursor.dispose();
    }
    m_cursorSupport.setDisposed(true);
    // An index of -1 and an empty cache leave nothing reachable through this cursor, while
    // features already handed out are left untouched.
    m_featureIdx = -1;
    m_featureCache.clear();
  }

  /**
   * {@inheritDoc}
   * <p/>
   * For this cursor the result is always <code>true</code> since it is possible to iterate over it repeatedly [multiple
   * calls to {@link #next()} for the same object].
   */
  @Override
  public boolean isTransient() {
    m_cursorSupport.assertNotDisposed();
    return true;
  }

  @Override
  public boolean hasNext() {
    m_cursorSupport.assertNotDisposed();
    return (((m_cursor != null) && m_cursor.hasNext()) || (m_featureIdx < m_featureCache.size()));
  }

  @Override
  public boolean isDisposed() {
    return m_cursorSupport.isDisposed();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

}
