package com.zalberio.midev.dp.index.btree;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A forward cursor over the items of a {@link BTree}.
 *
 * @param <T> the type of the items.
 */
public final class BTreeCursor<T> {

    private final Iterator<List<T>> m_groups;
    /**
     * The cursor starts with no items, so the first hasNext pulls in the first group.
     */
    private Iterator<T> m_items = Collections.emptyIterator();

    BTreeCursor(Iterator<List<T>> groups) {
        m_groups = groups;
    }

    public boolean hasNext() {
        // The loop skips any empty group until items are found or the groups run out.
        while (!m_items.hasNext() && m_groups.hasNext()) {
            m_items = m_groups.next().iterator();
        }
        return m_items.hasNext();
    }

    public T next() {
        // hasNext also advances to the next group, so next works without a prior call to hasNext.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return m_items.next();
    }
}
