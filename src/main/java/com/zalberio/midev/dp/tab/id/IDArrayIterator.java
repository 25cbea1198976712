package com.zalberio.midev.dp.tab.id;

import java.util.NoSuchElementException;

/**
 * The record ids of an array, in array order.
 */
public final class IDArrayIterator implements IDIterator {

    private final long[] m_ids;
    private int m_index = 0;

    public IDArrayIterator(long[] ids) {
        // The array is not copied; changes made by the caller during iteration are seen.
        m_ids = ids;
    }

    @Override
    public boolean hasNext() {
        return m_index < m_ids.length;
    }

    @Override
    public long next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return m_ids[m_index++];
    }
}
