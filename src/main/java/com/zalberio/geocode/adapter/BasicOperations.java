package com.zalberio.geocode.adapter;

/**
 * Built-in operations; declaration order sets each constant's ordinal.
 */
public enum BasicOperations implements StandardOperations {

    /**
     * Geocode one or more addresses.
     */
    GEOCODE,
    /**
     * Reverse geocode one or more locations back to addresses.
     */
    REVERSE_GEOCODE,
    /**
     * Complete a partial address.
     */
    COMPLETE
}
