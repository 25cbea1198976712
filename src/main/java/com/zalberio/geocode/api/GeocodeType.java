package com.zalberio.geocode.api;

/**
 * Type of Geocoding to perform
 */
public enum GeocodeType {
    /**
     * Geocode an input address.
     */
    ADDRESS,

    /**
     * Geocode the input data using geographic fields only (area names).
     */
    GEOGRAPHIC,

    /**
     * Geocode the input data using postal fields only.
     */
    POSTAL,
}
