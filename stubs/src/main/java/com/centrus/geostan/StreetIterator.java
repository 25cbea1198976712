/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates the streets found by a browse; next() returns a Street.
 */
public class StreetIterator
{
    private final Iterator<GeoStan.Record> m_streets;

    StreetIterator(List<GeoStan.Record> streets) {
        m_streets = streets.iterator();
    }

    public boolean hasNext() {
        return m_streets.hasNext();
    }

    public Object next() {
        return new Street(m_streets.next());
    }
}
