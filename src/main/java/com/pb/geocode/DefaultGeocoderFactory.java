package com.pb.geocode;

import com.pb.geocoding.GeocoderFactory;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.Preferences;

/**
 * The engine plug-in GeocoderContext loads: a GeocodingAPI over the classic and cgge engines for
 * the countries and data sets of the configuration.
 */
public class DefaultGeocoderFactory implements GeocoderFactory {

    @Override
    public GeocodingAPI getGeocoder(Preferences preferences, GeocodingConfiguration configuration) throws GeocodingException {
        // Settings go to the engines before the geocoder is built, so the data sets are in place
        // when EngineGeocoder first calls the engine.
        EngineSettings.configure(configuration, false);
        return new EngineGeocoder(preferences, configuration);
    }
}
