package com.pb.geocoding;

import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.InteractiveGeocodingAPI;
import com.zalberio.geocode.api.Preferences;
import com.pb.geocoding.config.api.GeocodingConfiguration;

/**
 * Factory for the interactive geocoding API, built from given preferences and a
 * GeocodingConfiguration, as GeocoderFactory does for the batch API.
 */
public interface InteractiveGeocoderFactory {

    /**
     * This method  will returns a InteractiveGeocodingAPI instance.
     *
     * @param preferences geocoder preferences.
     *
     * @param configuration configuration parameter or path of the directory containing config.xml file with the
     *                      Geocoding resources.
     *
     * @return InteractiveGeocodingAPI instance to perform geocode operation.
     */
    public InteractiveGeocodingAPI getInteractive(Preferences preferences, GeocodingConfiguration configuration) throws GeocodingException;
}
