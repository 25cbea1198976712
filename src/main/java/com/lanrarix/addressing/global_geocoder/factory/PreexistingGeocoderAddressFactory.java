package com.lanrarix.addressing.global_geocoder.factory;

import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.InteractiveGeocodingAPI;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.lanrarix.addressing.AddressingFactory;
import com.lanrarix.addressing.configuration.AddressingConfiguration;
import com.lanrarix.addressing.global_geocoder.GeocoderAddressing;
import com.lanrarix.addressing.v1.Addressing;

/**
 * Addressing over geocoders that are already built, so that the addressing API and the
 * geocoding API share one engine. Either geocoder may be null when its build failed; the calls
 * that need it then fail with INVALID_CONFIGURATION.
 */
public class PreexistingGeocoderAddressFactory implements AddressingFactory {

    private final GeocodingAPI geocoder;
    private final InteractiveGeocodingAPI interactive;
    private final GeocodingConfiguration configuration;

    /**
     * Nulls are accepted; nothing is checked until a call needs the missing geocoder.
     */
    public PreexistingGeocoderAddressFactory(GeocodingAPI geocoder, InteractiveGeocodingAPI interactive,
                                             GeocodingConfiguration configuration) {
        this.geocoder = geocoder;
        this.interactive = interactive;
        this.configuration = configuration;
    }

    @Override
    public Addressing create(AddressingConfiguration addressingConfiguration) {
        // A new GeocoderAddressing on each call, but every one shares these same geocoder
        // instances.
        return new GeocoderAddressing(geocoder, interactive, configuration, addressingConfiguration);
    }
}
