/*
 * Wraps another cursor and stops forward reads after a fixed number of features, counting how many
 * have been taken. next increments the count and previous decrements it, so stepping back frees
 * budget. rewind resets both the wrapped cursor and the count to zero. Other queries delegate
 * after a disposal check held in a CursorSupport built around this wrapper, and disposing also
 * disposes the wrapped cursor.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.NoSuchElementException;

/**
 * Decorator for ICursors that limits the number of features that can be accessed
 * from the cursor. 
 */
public final class LimitCursor implements ICursor {
    private final ICursor m_cursor;
    private final int m_limit;
    /**
     * Net number of features moved past. Example: with limit 2, two next calls bring it to 2 and
     * hasNext turns false; one previous drops it to 1, so one more next is allowed.
     */
    private int m_currentIndex;
    private final CursorSupport m_cursorSupport;


    /**
     * Creates a cursor which can only access the number of features representing
     * the given limit.
     * @param cursor The cursor to focus on.
     * @param limit The number of features that can be accessed from the cursor.
     */
    public LimitCursor(final ICursor cursor, final int limit) {
        // Zero is accepted and gives a cursor whose hasNext is always false.
        ArgumentValidator.assertNotOutOfRangeMinimum("limit", limit, 0);

        m_cursor = cursor;
        m_limit = limit;
        m_cursorSupport = new CursorSupport(this);
    }


    @Override
    public AttributeDefinitionCollection getAttributeDefinitions() {
        return m_cursor.getAttributeDefinitions();
    }

    @Override
    public boolean isScrollable() {
    	m_cursorSupport.assertNotDisposed();
        return m_cursor.isScrollable();
    }

    @Override
    public boolean hasPrevious() {
    	m_cursorSupport.assertNotDisposed();
    	return m_cursor.hasPrevious();
    }

    @Override
    public IFeature previous() {
        m_cursorSupport.assertNotDisposed();
        if (!hasPrevious()) {
			throw new NoSuchElementException();
		}
        m_currentIndex--;
        return m_cursor.previous();
    }

    @Override
    public boolean isRewindable() {
    	m_cursorSupport.assertNotDisposed();
    	return m_cursor.isRewindable();
    }

    @Override
    public void rewind() {
    	m_cursorSupport.assertRewindable();
    	m_cursor.rewind();
    	m_currentIndex = 0;
    }

    @Override
    public IFeature next() {
        m_cursorSupport.assertNotDisposed();
        if (!hasNext()) {
			throw new NoSuchElementException();
		}
        m_currentIndex++;
        return m_cursor.next();
    }

    @Override
    public void dispose() {
    	m_cursor.dispose();
    	m_cursorSupport.setDisposed(true);
    }

    @Override
    public boolean isTransient() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.isTransient();
    }

    @Override
    public boolean hasNext() {
        m_cursorSupport.assertNotDisposed();
        // The count is tested first, so once the limit is reached the wrapped cursor's hasNext is
        // not called.
        return m_currentIndex < m_limit && m_cursor.hasNext();
    }

    @Override
    public boolean isDisposed() {
        return m_cursorSupport.isDisposed();
    }

    @Override
    public void remove() {
    	m_cursorSupport.assertNotDisposed();
    	throw new UnsupportedOperationException();
    }
}
