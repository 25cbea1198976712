package com.zalberio.midev.data;

import java.io.Serializable;

/**
 * Interface to be used to retrieve information relative spatial indexes for a featureCollection
 */

public interface ISpatialIndexMetadata extends Serializable {

    /**
     * Returns the GeoHashIndexMetadata relating to this collection.
     * @return null if not geoHash index exists
     */

    GeoHashIndexMetadata getGeoHashIndexMetadata();
}
