package com.zalberio.mapmarker.cgge.utils.index;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that holds at most a fixed number of entries; when full, the least recently used entry is
 * dropped.
 */
public class Cache<K, V> extends LinkedHashMap<K, V> {

    private final int m_capacity;

    public Cache(int capacity) {
        // The final true orders entries by access, so a get also counts as use and the eldest
        // entry is the least recently used one.
        super(16, 0.75f, true);
        m_capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // This runs after each insert. With a capacity of 0 or less, every new entry is dropped
        // straight away.
        return size() > m_capacity;
    }
}
