/*
 * Records which parts of the input matched when a geocode was produced, as one boolean flag per
 * address part. The flags cover the address number, both postcodes, four area names, the place
 * name, and the street name, type and directional. Two combined flags cover all street fields
 * together and the input fields. Candidate holds one of these and converts it to a nested map.
 */
package com.zalberio.geocode.api;

import java.io.Serializable;

/**
 * Describes which fields matched when geocoding was completed
 */
public interface FieldsMatching extends Serializable {

    boolean isMatchOnAddressNumber();

    void setMatchOnAddressNumber(boolean matchOnAddressNumber);

    boolean isMatchOnPostCode1();

    void setMatchOnPostCode1(boolean matchOnPostCode1);

    boolean isMatchOnPostCode2();

    void setMatchOnPostCode2(boolean matchOnPostCode2);

    boolean isMatchOnAreaName1();

    void setMatchOnAreaName1(boolean matchOnAreaName1);

    boolean isMatchOnAreaName2();

    void setMatchOnAreaName2(boolean matchOnAreaName2);

    boolean isMatchOnAreaName3();

    void setMatchOnAreaName3(boolean matchOnAreaName3);

    boolean isMatchOnAreaName4();

    void setMatchOnAreaName4(boolean matchOnAreaName4);

    /**
     * One flag for the street fields as a whole, kept alongside the separate street name, type and
     * directional flags.
     */
    boolean isMatchOnAllStreetFields();

    void setMatchOnAllStreetFields(boolean matchOnAllStreetFields);

    boolean isMatchOnStreetName();

    void setMatchOnStreetName(boolean matchOnStreetName);

    boolean isMatchOnStreetType();

    void setMatchOnStreetType(boolean matchOnStreetType);

    boolean isMatchOnStreetDirectional();

    void setMatchOnStreetDirectional(boolean matchOnStreetDirectional);

    boolean isMatchOnPlaceName();

    void setMatchOnPlaceName(boolean matchOnPlaceName);

    boolean isMatchOnInputFields();

    void setMatchOnInputFields(boolean matchOnInputFields);
}
