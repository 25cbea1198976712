/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates the segments of a street; next() returns a Segment.
 */
public class SegmentIterator
{
    private final Iterator<GeoStan.Record> m_segments;

    SegmentIterator(List<GeoStan.Record> segments) {
        m_segments = segments.iterator();
    }

    public boolean hasNext() {
        return m_segments.hasNext();
    }

    public Object next() {
        return new Segment(m_segments.next());
    }
}
