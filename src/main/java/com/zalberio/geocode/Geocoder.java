/*
 * Adapts GeocodingAPI by forwarding each call to one inner GeocodingAPI instance that a
 * GeocoderBuilder creates from a GeocodingConfiguration. The no-argument constructor builds a
 * configuration with a fresh ConfigurationBuilder and chains to the configuration constructor, so
 * both ways of constructing create the inner geocoder the same way. Each query method passes its
 * arguments through unchanged, except the x/y reverse geocode, which first turns the coordinates
 * into a point and then calls the point overload. close hands shutdown to the inner instance.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.Dictionary;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.KeyType;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.service.Points;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.midev.geometry.IPoint;
import com.pb.geocoding.GeocoderBuilder;
import com.pb.geocoding.config.ConfigurationBuilder;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.util.List;

/**
 * Geocoder that delegates all calls to a geocoder built by GeocoderBuilder.
 * @deprecated Use GeocoderBuilder in com.pb.geocoding.
 */
@Deprecated
public class Geocoder implements GeocodingAPI {

    /**
     * Package-private and not final, so code in the same package can replace it; close checks it
     * for null, while every other method dereferences it directly.
     */
    GeocodingAPI internalGeocoder;

/**
 * Zero-argument constructor that is equivalent to Geocoder(new ConfigurationBuilder().build());
 */
public Geocoder() throws GeocodingException{
    // Chaining keeps a single place where the inner geocoder is built.
    this(new ConfigurationBuilder().build());
}
/**
 * Single-argument constructor
 * @param configuration configuration used to build the internal geocoder
 */
public Geocoder(GeocodingConfiguration configuration) throws GeocodingException {
    // Built once per Geocoder; every later call on this object goes to this one instance.
    internalGeocoder = new GeocoderBuilder()
            .withConfiguration(configuration)
            .build();
}

    @Override
    public Response geocode(GeocodeType type, Address address, Preferences preferences) throws GeocodingException {
        return internalGeocoder.geocode(type, address, preferences);
    }

    @Override
    public List<Response> geocodeMultiple(GeocodeType type, List<Address> addressList, Preferences preferences) throws GeocodingException {
        return internalGeocoder.geocodeMultiple(type, addressList, preferences);
    }

    @Override
    public Response reverseGeocode(double x, double y, String csys, String country, Preferences preferences) throws GeocodingException {
        // GeocodeUtils builds the point from x, y and the csys name; routing through the point
        // overload means any change there also applies to coordinate calls.
        return reverseGeocode(GeocodeUtils.getPointFromXY(x, y, csys), country, preferences);
    }

    @Override
    public Response reverseGeocode(IPoint point, String country, Preferences preferences) throws GeocodingException {
        return internalGeocoder.reverseGeocode(point, country, preferences);
    }

    @Override
    public List<Response> reverseGeocodeMultiple(List<Points> locationList, Preferences preferences) throws GeocodingException {
        return internalGeocoder.reverseGeocodeMultiple(locationList, preferences);
    }

    @Override
    public List<Dictionary> getConfiguredDictionaries(String country) throws GeocodingException {
        return internalGeocoder.getConfiguredDictionaries(country);
    }

    @Override
    public List<Dictionary> getConfiguredDictionaries() throws GeocodingException {
        return internalGeocoder.getConfiguredDictionaries();
    }

    @Override
    public CapabilitiesResponse getCapabilities() throws GeocodingException {
        return internalGeocoder.getCapabilities();
    }

    @Override
    public CapabilitiesResponse getCapabilities(String country, String operation) throws GeocodingException {
        return internalGeocoder.getCapabilities(country, operation);
    }

    @Override
    public CapabilitiesResponse getCapabilities(String country) throws GeocodingException {
        return internalGeocoder.getCapabilities(country);
    }

    @Override
    public Response keyLookup(KeyType type, Key key, Preferences preferences) throws GeocodingException {
        return internalGeocoder.keyLookup(type, key, preferences);
    }

    @Override
    public List<Response> keyLookupMultiple(KeyType type, List<Key> keys, Preferences preferences) throws GeocodingException {
        return internalGeocoder.keyLookupMultiple(type, keys, preferences);
    }

    @Override
    public void close() throws Exception {
        // The null check lets close run even if the field was never set or was cleared; each call
        // to close reaches the inner geocoder again.
        if (internalGeocoder != null) {
            internalGeocoder.close();
        }
    }
}
