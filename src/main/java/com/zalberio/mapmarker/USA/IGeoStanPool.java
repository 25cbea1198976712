package com.zalberio.mapmarker.USA;

/**
 * A pool of GeoStan holders. A GeoStan engine object serves one request at a time, so each
 * request takes a holder from the pool and puts it back when done.
 */
public interface IGeoStanPool
{
    /**
     * Takes a holder out of the pool; the caller owns it until it is put back.
     */
    GeoStanHolder takeGeoStanHolder();

    /**
     * Puts a holder taken with takeGeoStanHolder back into the pool.
     */
    void putGeoStanHolder(GeoStanHolder holder);
}
