/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;

import java.util.Collections;
import java.util.Map;

/**
 * An address range of a segment (a RANGE record of the data file).
 */
public class Range
{
    private final Map<String, String> m_data;

    Range(Map<String, String> data) {
        m_data = data;
    }

    /**
     * The first range of the street, or a range with no data if the street has none.
     */
    public Range(Street street) {
        final Map<String, String> first = street.firstRange();
        m_data = (first == null) ? Collections.<String, String>emptyMap() : first;
    }

    /**
     * @return the value of the data item, or "" if the range has none
     */
    public String getData(int dataId) throws GeoStanException {
        return GeoStan.value(m_data, dataId);
    }
}
