/*
 * Keeps the disposed flag and the wrapped cursor reference for one cursor implementation, and
 * turns common preconditions into exceptions: IllegalStateException once disposed,
 * NoSuchElementException when no next or previous feature exists, and
 * UnsupportedOperationException when rewind is not possible. Each movement check tests disposal
 * first, so a disposed cursor reports IllegalStateException rather than a missing element.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;

import java.util.NoSuchElementException;

public final class CursorSupport {
    private ICursor m_cursor;
    private boolean m_disposed;


    public CursorSupport(ICursor cursor) {
        ArgumentValidator.assertNotNullReference("cursor", cursor);
        m_cursor = cursor;
    }


    public void assertNotDisposed() {
        if (isDisposed()) {
            throw new IllegalStateException();
        }
    }

    public void assertHasNext() {
        assertNotDisposed();
        if (!m_cursor.hasNext()) {
            throw new NoSuchElementException();
        }
    }

    public void assertHasPrevious() {
        assertNotDisposed();
        if (!m_cursor.hasPrevious()) {
            throw new NoSuchElementException();
        }
    }

    public void assertRewindable() {
        assertNotDisposed();
        if (!m_cursor.isRewindable()) {
            throw new UnsupportedOperationException();
        }
    }

    public boolean isDisposed() {
        return m_disposed;
    }

    /**
     * The cursor reference is cleared whatever value is passed, so the wrapped cursor can be
     * garbage collected once its owner is disposed.
     */
    public void setDisposed(boolean disposed) {
        m_disposed = disposed;
        // remove references to other objects
        m_cursor = null;
    }
}
