/*
 * Adapts a RemoteGeocodingAPI stub to the local GeocodingAPI interface, so callers use one
 * in-process type whether the service is local or remote. Each operation forwards its arguments
 * unchanged and returns the remote result as is. The only change is on failure: a RemoteException
 * becomes a GeocodingException with code REMOTE_EXCEPTION and the original exception as its cause.
 * The proxy can also own the operating-system process that hosts the server; close destroys that
 * process, and that is its only cleanup.
 */
package com.pb.geocoding.rmi;

import com.zalberio.geocode.ExceptionCode;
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

import java.rmi.RemoteException;
import java.util.List;
import java.util.Objects;

public class RemoteProxy implements GeocodingAPI {

    /**
     * Stub that receives every call; the constructor guarantees it is non-null, so no method
     * checks it again.
     */
    RemoteGeocodingAPI geocodinAPI;
    /**
     * Server process owned by this proxy, or null when the server was started elsewhere; only
     * close reads it.
     */
    Process process;

    /**
     * Use this form when the proxy does not own the server process, so close does nothing.
     */
    public RemoteProxy(RemoteGeocodingAPI api) {
        this(api, null);
    }

    public RemoteProxy(RemoteGeocodingAPI api, Process process) {
        // Fails here, at construction, instead of with a NullPointerException on the first
        // geocoding call.
        Objects.requireNonNull(api, "Invalid context for api, must have a non-null api implementation");
        this.geocodinAPI = api;
        this.process = process;
    }

    @Override
    public Response geocode(GeocodeType geocodeType, Address address, Preferences preferences) throws GeocodingException {
        try {
            return geocodinAPI.geocode(geocodeType, address, preferences);
        } catch (RemoteException e) {
            // Keeps the RemoteException as the cause and reuses its message, so callers see a
            // single exception type while the transport failure stays visible. Every method below
            // wraps the same way.
            throw new GeocodingException(e.getMessage(), ExceptionCode.REMOTE_EXCEPTION, e);
        }
    }

    @Override
    public List<Response> geocodeMultiple(GeocodeType geocodeType, List<Address> addresses, Preferences preferences) throws GeocodingException {
        try {
            return geocodinAPI.geocodeMultiple(geocodeType, addresses, preferences);
        } catch (RemoteException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.REMOTE_EXCEPTION, e);
        }
    }

    @Override
    public Response reverseGeocode(IPoint location, String country, Preferences preferences) throws GeocodingException {
        try {
            return geocodinAPI.reverseGeocode(location, country, preferences);
        } catch (RemoteException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.REMOTE_EXCEPTION, e);
        }
    }

    @Override
    public Response reverseGeocode(double x, double y, String coordinateSystem, String country, Preferences preferences) throws GeocodingException {
        try {
            return geocodinAPI.reverseGeocode(x, y, coordinateSystem, country, preferences);
        } catch (RemoteException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.REMOTE_EXCEPTION, e);
        }
    }

    @Override
    public List<Response> reverseGeocodeMultiple(List<Points> locations, Preferences preferences) throws GeocodingException {

        try {
            return geocodinAPI.reverseGeocodeMultiple(locations, preferences);
        } catch (RemoteException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.REMOTE_EXCEPTION, e);
        }
    }

    @Override
    public CapabilitiesResponse getCapabilities(String country, String operation) throws GeocodingException {
        try {
            return geocodinAPI.getCapabilities(country, operation);
        } catch (RemoteException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.REMOTE_EXCEPTION, e);
        }
    }

    @Override
    public CapabilitiesResponse getCapabilities(String country) throws GeocodingException {
        try {
            return geocodinAPI.getCapabilities(country);
        } catch (RemoteException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.REMOTE_EXCEPTION, e);
        }
    }

    @Override
    public CapabilitiesResponse getCapabilities() throws GeocodingException {
        try {
            return geocodinAPI.getCapabilities();
        } catch (RemoteException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.REMOTE_EXCEPTION, e);
        }
    }

    @Override
    public List<Dictionary> getConfiguredDictionaries(String country) throws GeocodingException {
        try {
            return geocodinAPI.getConfiguredDictionaries(country);
        } catch (RemoteException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.REMOTE_EXCEPTION, e);
        }
    }

    @Override
    public List<Dictionary> getConfiguredDictionaries() throws GeocodingException {
        try {
            return geocodinAPI.getConfiguredDictionaries();
        } catch (RemoteException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.REMOTE_EXCEPTION, e);
        }
    }

    @Override
    public Response keyLookup(KeyType keyType, Key key, Preferences preferences) throws GeocodingException {
        try {
            return geocodinAPI.keyLookup(keyType, key, preferences);
        } catch (RemoteException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.REMOTE_EXCEPTION, e);
        }
    }

    @Override
    public List<Response> keyLookupMultiple(KeyType keyType, List<Key> keys, Preferences preferences) throws GeocodingException {
        try {
            return geocodinAPI.keyLookupMultiple(keyType, keys, preferences);
        } catch (RemoteException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.REMOTE_EXCEPTION, e);
        }
    }

    /**
     * Calling this more than once repeats the forced kill on the same process handle; with no
     * owned process it returns without doing anything.
     */
    @Override
    public void close() throws Exception {
        //clean up the server process, if there is one
        if (process != null) {
            // Kills the process forcibly without waiting for it to exit, so the server gets no
            // chance to shut down cleanly.
            process.destroyForcibly();
        }
    }
}
