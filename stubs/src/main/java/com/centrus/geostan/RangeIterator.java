/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Iterates the ranges of a segment; next() returns a Range.
 */
public class RangeIterator
{
    private final Iterator<Map<String, String>> m_ranges;

    RangeIterator(List<Map<String, String>> ranges) {
        m_ranges = ranges.iterator();
    }

    public boolean hasNext() {
        return m_ranges.hasNext();
    }

    public Object next() {
        return new Range(m_ranges.next());
    }
}
