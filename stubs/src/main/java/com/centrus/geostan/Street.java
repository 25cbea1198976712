/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;

import java.util.Map;

/**
 * A street (a STREET record of the data file) with its segments.
 */
public class Street
{
    private final GeoStan.Record m_record;

    Street(GeoStan.Record record) {
        m_record = record;
    }

    /**
     * @return the value of the data item, or "" if the street has none
     */
    public String getData(int dataId) throws GeoStanException {
        return GeoStan.value(m_record.data, dataId);
    }

    public SegmentIterator createSegmentIterator() throws GeoStanException {
        return new SegmentIterator(m_record.children);
    }

    Map<String, String> firstRange() {
        return m_record.firstRange();
    }
}
