package com.zalberio.mapmarker.cgge.utils.index;

import java.util.Map;

/**
 * One key and value of a B-tree leaf node, as handed out by the tree's iterators.
 */
public class BTreeNodeEntry<K, V> implements Map.Entry<K, V> {

    private final K m_key;
    private V m_value;

    public BTreeNodeEntry(K key, V value) {
        m_key = key;
        m_value = value;
    }

    public K getKey() {
        return m_key;
    }

    public V getValue() {
        return m_value;
    }

    /**
     * This replaces only the value held by this entry and returns the previous one; the key never
     * changes.
     */
    public V setValue(V value) {
        V old = m_value;
        m_value = value;
        return old;
    }
}
