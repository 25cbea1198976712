/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;


/**
 * A segment of a street (a SEGMENT record of the data file) with its ranges.
 */
public class Segment
{
    private final GeoStan.Record m_record;

    Segment(GeoStan.Record record) {
        m_record = record;
    }

    /**
     * @return the value of the data item, or "" if the segment has none
     */
    public String getData(int dataId) throws GeoStanException {
        return GeoStan.value(m_record.data, dataId);
    }

    public RangeIterator createRangeIterator() throws GeoStanException {
        return new RangeIterator(m_record.ranges);
    }
}
