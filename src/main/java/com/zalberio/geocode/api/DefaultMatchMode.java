package com.zalberio.geocode.api;

/**
 * Default match criteria
 */
public enum DefaultMatchMode implements MatchMode {
    /**
     * Allows the engine to choose a Match Mode. This value is recommended for most cases, allowing the engine to
     * determine the best Geocoding parameters for the specified Address Data.
     */
    UNSPECIFIED
}
