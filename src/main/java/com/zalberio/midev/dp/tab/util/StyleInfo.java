package com.zalberio.midev.dp.tab.util;

import com.zalberio.midev.geometry.GeometryType;

/**
 * How many objects of a table use one style, and the kind of geometry they are.
 */
public final class StyleInfo {

    private final GeometryType m_geometryType;
    private long m_count = 0;

    StyleInfo(GeometryType geometryType) {
        m_geometryType = geometryType;
    }

    /**
     * Counts start at zero. The visitor increments right after creating one, so the first object
     * counts as 1.
     */
    void increment() {
        m_count++;
    }

    public GeometryType getGeometryType() {
        return m_geometryType;
    }

    public long getCount() {
        return m_count;
    }
}
