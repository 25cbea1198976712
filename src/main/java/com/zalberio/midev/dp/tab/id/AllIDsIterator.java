package com.zalberio.midev.dp.tab.id;

import java.util.NoSuchElementException;

/**
 * Every record id of a table, from 1 to the record count.
 */
public final class AllIDsIterator implements IDIterator {

    private final long m_recordCount;
    private long m_next = 1;

    public AllIDsIterator(long recordCount) {
        m_recordCount = recordCount;
    }

    @Override
    public boolean hasNext() {
        // A count of 0 gives no ids at all.
        return m_next <= m_recordCount;
    }

    @Override
    public long next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return m_next++;
    }
}
