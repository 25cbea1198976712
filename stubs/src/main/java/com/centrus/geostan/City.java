/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It serves the members the product calls from small text data files; see GeoStan for the format.
 */
package com.centrus.geostan;

import java.util.Map;

/**
 * A city (a CITY record of the data file). Data item 0 is the city name and 6 the SAC name.
 */
public class City
{
    private final Map<String, String> m_data;

    City(Map<String, String> data) {
        m_data = data;
    }

    /**
     * @return the value of the data item, or "" if the city has none
     */
    public String getData(int dataId) throws GeoStanException {
        return GeoStan.value(m_data, dataId);
    }
}
