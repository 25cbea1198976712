package com.zalberio.midev.dp.tab.id;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The ids of several sequences, one sequence after the other.
 */
public final class IDIteratorIterator implements IDIterator {

    private final Iterator<IDIterator> m_iterators;
    private IDIterator m_current = null;

    public IDIteratorIterator(List<IDIterator> iterators) {
        m_iterators = iterators.iterator();
    }

    @Override
    public boolean hasNext() {
        // Empty and used-up sequences are skipped, so next always reads from one that still has
        // ids.
        while (m_current == null || !m_current.hasNext()) {
            if (!m_iterators.hasNext()) {
                return false;
            }
            m_current = m_iterators.next();
        }
        return true;
    }

    @Override
    public long next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return m_current.next();
    }
}
