/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates the cities found by GeoStan.createCityIterator; next() returns a City.
 */
public class CityIterator
{
    private final Iterator<GeoStan.Record> m_cities;

    CityIterator(List<GeoStan.Record> cities) {
        m_cities = cities.iterator();
    }

    public boolean hasNext() {
        return m_cities.hasNext();
    }

    public Object next() {
        return new City(m_cities.next().data);
    }
}
