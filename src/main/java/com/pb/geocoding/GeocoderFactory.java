package com.pb.geocoding;

import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.Preferences;
import com.pb.geocoding.config.api.GeocodingConfiguration;

/**
 * This is a factory class to get instance of GeocodingAPI to perform batch geocode operation.
 */
public interface GeocoderFactory {
    /**
     * This method  returns a GeocodingAPI instance.
     *
     * @param preferences default preferences to geocode all countries.
     *
     * @param configuration configuration parameter or path of the directory containing config.xml file with the
     *                      Geocoding resources.
     *
     * @return GeocodingAPI instance to perform geocode operation.
     */
    public GeocodingAPI getGeocoder(Preferences preferences, GeocodingConfiguration configuration) throws GeocodingException;
}
