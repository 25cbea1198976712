/*
 * Wraps a GeocodingAPI so that every delegated call runs with the stored class loader as the
 * thread's context class loader, restoring the caller's loader in a finally block even when the
 * call throws. Preferences arguments are copied before delegation, and so is the single Address in
 * geocode. Each method first checks that the proxy is open. close() closes the delegate and nulls
 * it, which makes later calls fail, then closes the class loader as a URLClassLoader.
 */
package com.pb.geocoding;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.GeocodingException;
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
import com.zalberio.midev.geometry.IPoint;

import java.net.URLClassLoader;
import java.util.List;
import java.util.Objects;

public class GeocoderProxy implements GeocodingAPI {

    /**
     * Null after close(); validateInstance treats null as the closed state.
     */
    GeocodingAPI api;

    /**
     * Installed as the context loader for the length of each call; close() casts it to
     * URLClassLoader, so it must be one for close to succeed.
     */
    ClassLoader classLoader;

    /**
     * Both arguments are required; a null throws NullPointerException with the given message.
     */
    public GeocoderProxy(GeocodingAPI api, ClassLoader classLoader){
        Objects.requireNonNull(api, "api must not be null");
        Objects.requireNonNull(classLoader, "classloader must not be null");
        this.api = api;
        this.classLoader = classLoader;
    }

    @Override
    public Response geocode(GeocodeType type, Address address, Preferences preferences) throws GeocodingException {
        // Checked before any thread state is touched, so a closed proxy throws without swapping
        // loaders.
        validateInstance();
        // Saved so the finally block can put back exactly the loader the caller had.
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            // The address and preferences are copied into new GeocodeAddress and
            // GeocoderPreferences objects, so the delegate gets its own instances; null arguments
            // pass through as null.
            return api.geocode(type, copy(address), copy(preferences));
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    @Override
    public List<Response> geocodeMultiple(GeocodeType type, List<Address> addressList, Preferences preferences) throws GeocodingException {
        validateInstance();
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            // Only the preferences are copied here; the address list and its elements are passed
            // through as given.
            return api.geocodeMultiple(type, addressList, copy(preferences));
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    @Override
    public Response reverseGeocode(IPoint point, String country, Preferences preferences) throws GeocodingException {
        validateInstance();
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            return api.reverseGeocode(point, country, copy(preferences));
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    @Override
    public Response reverseGeocode(double x, double y, String csys, String country, Preferences preferences) throws GeocodingException {
        validateInstance();
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            return api.reverseGeocode(x, y, csys, country, copy(preferences));
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    @Override
    public List<Response> reverseGeocodeMultiple(List<Points> locationList, Preferences preferences) throws GeocodingException {
        validateInstance();
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            // The list of points is passed through unchanged; only the preferences are copied.
            return api.reverseGeocodeMultiple(locationList, copy(preferences));
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    @Override
    public CapabilitiesResponse getCapabilities(String country, String operation) throws GeocodingException {
        validateInstance();
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            // Capability and dictionary calls take no preferences, so nothing is copied, but they
            // still run under the stored loader.
            return api.getCapabilities(country, operation);
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }


    @Override
    public CapabilitiesResponse getCapabilities(String country) throws GeocodingException {
        validateInstance();
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            return api.getCapabilities(country);
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    @Override
    public CapabilitiesResponse getCapabilities() throws GeocodingException {
        validateInstance();
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            return api.getCapabilities();
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    @Override
    public List<Dictionary> getConfiguredDictionaries(String country) throws GeocodingException {
        validateInstance();
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            return api.getConfiguredDictionaries(country);
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    @Override
    public List<Dictionary> getConfiguredDictionaries() throws GeocodingException {
        validateInstance();
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            return api.getConfiguredDictionaries();
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    @Override
    public Response keyLookup(KeyType type, Key key, Preferences preferences) throws GeocodingException {
        validateInstance();
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            // Key lookups follow the same pattern: the key and key list are passed as given and
            // the preferences are copied.
            return api.keyLookup(type, key, copy(preferences));
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    @Override
    public List<Response> keyLookupMultiple(KeyType type, List<Key> keys, Preferences preferences) throws GeocodingException {
        validateInstance();
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            return api.keyLookupMultiple(type, keys, copy(preferences));
        } finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }

    /**
     * Reports a closed proxy as INVALID_CONFIGURATION rather than a NullPointerException.
     */
    private void validateInstance() throws GeocodingException {
        if (api == null) {
            throw new GeocodingException("Invalid geocoder context, geocoder has been closed", ExceptionCode.INVALID_CONFIGURATION);
        }
    }

    @Override
    public void close() throws Exception {
        // The delegate is closed only once: after it is nulled, a repeated close() skips this
        // block.
        if (api != null){
            api.close();
            api = null;
        }

        // The delegate has already been closed and nulled at this point, so the cast below runs
        // only after the api is released.
        if(classLoader != null){
            ((URLClassLoader)classLoader).close();
        }
    }

    /**
     * A copy constructor gives the delegate an independent Address; null stays null.
     */
    private Address copy(Address otherAddress) {
        if (otherAddress == null) return null;
        return new GeocodeAddress(otherAddress);
    }

    /**
     * Same copying rule for preferences, so the delegate's changes don't reach the caller's
     * object.
     */
    private Preferences copy(Preferences preferences) {
        if(preferences == null) return null;
        return new GeocoderPreferences(preferences);
    }
}
