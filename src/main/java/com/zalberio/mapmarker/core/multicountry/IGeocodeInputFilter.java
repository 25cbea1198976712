package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.common.Address;

/**
 * Scores how well an address fits a country, given
 * address - the unstandardized address fields
 * concatenatedFields - the string formed by single line concatenation.
 * A higher score means the address more likely describes this filter's country.
 */
public interface IGeocodeInputFilter {
    /**
     * Scores computed by different filters are compared against each other to choose the most
     * likely country.
     */
    double scoreAddressForCountry(Address address, String concatenatedFields);
}
