package com.zalberio.midev.dp.index.btree;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.OrderByDirection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * An in-memory ordered index of items. Items the comparator finds equal are all kept, in the
 * order they were added.
 *
 * @param <T> the type of the items.
 */
public final class BTree<T> {

    /**
     * Each entry holds the items equal to its key, in the order added.
     */
    private final TreeMap<T, List<T>> m_tree;

    /**
     * @param comparator the order of the items. May not be null.
     */
    public BTree(Comparator<T> comparator) {
        ArgumentValidator.assertNotNullReference("comparator", comparator);
        m_tree = new TreeMap<T, List<T>>(comparator);
    }

    /**
     * Add an item.
     *
     * @param item the item.
     */
    public void add(T item) {
        // The lookup uses the comparator, so an item equal to an existing key joins that key's
        // list. The key itself stays the first item added.
        List<T> equalItems = m_tree.get(item);
        if (equalItems == null) {
            // The capacity is 1 because a key usually holds a single item.
            equalItems = new ArrayList<T>(1);
            m_tree.put(item, equalItems);
        }
        equalItems.add(item);
    }

    /**
     * Get a cursor over all items in the given order. Items that compare equal come in the order
     * they were added, whatever the direction.
     *
     * @param direction the order of the cursor.
     * @return the cursor.
     */
    public BTreeCursor<T> search(OrderByDirection direction) {
        NavigableMap<T, List<T>> ordered =
                (direction == OrderByDirection.DESCENDING) ? m_tree.descendingMap() : m_tree;
        return new BTreeCursor<T>(ordered.values().iterator());
    }
}
