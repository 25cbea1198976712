/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates the results of a geographic search; next() returns a GeographicQueryEx.
 */
public class GeographicIteratorEx
{
    private final Iterator<GeoStan.Record> m_cities;

    GeographicIteratorEx(List<GeoStan.Record> cities) {
        m_cities = cities.iterator();
    }

    public boolean hasNext() {
        return m_cities.hasNext();
    }

    /**
     * The result is filled from the CITY record: outCity from data item 0, outState 26, outLat
     * 11, outLong 15, outResultCode 17, outLocCode 14, outFipsCode 64, outCounty and outRank from
     * the items named "county" and "rank". Every result is a close one.
     */
    public Object next() {
        final GeoStan.Record city = m_cities.next();
        final GeographicQueryEx query = new GeographicQueryEx();
        query.outCity = GeoStan.value(city.data, "0");
        query.outState = GeoStan.value(city.data, "26");
        query.outLat = GeoStan.value(city.data, "11");
        query.outLong = GeoStan.value(city.data, "15");
        query.outResultCode = GeoStan.value(city.data, "17");
        query.outLocCode = GeoStan.value(city.data, "14");
        query.outFipsCode = GeoStan.value(city.data, "64");
        query.outCounty = GeoStan.value(city.data, "county");
        query.outRank = GeoStan.value(city.data, "rank");
        query.outClose = true;
        return query;
    }
}
