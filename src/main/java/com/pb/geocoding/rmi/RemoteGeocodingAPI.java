/*
 * Declares the Java RMI contract for a geocoding service hosted in another process. Every method
 * also throws RemoteException, so callers must handle transport failures as well as geocoding
 * errors. RemoteProxy wraps an implementation of this interface and turns those transport failures
 * into GeocodingException.
 */
package com.pb.geocoding.rmi;

import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.Dictionary;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.KeyType;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.service.Points;
import com.zalberio.midev.geometry.IPoint;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface RemoteGeocodingAPI extends Remote {

    /**
     * Sets up the service from a license string and a configuration string, not from objects.
     * Callers should expect it to run before any lookup.
     */
    void initialize(String capabilitiesLicenseString, String configuration) throws GeocodingException, RemoteException;

    /**
     * Arguments and results of remote methods cross the process boundary by serialization unless
     * they are remote objects themselves.
     */
    void initialize(Preferences defaultPreferences, GeocodingConfiguration config) throws
            GeocodingException, RemoteException;

    Response geocode(GeocodeType geocodeType, Address address, Preferences preferences) throws
            GeocodingException, RemoteException;

    List<Response> geocodeMultiple(GeocodeType geocodeType, List<Address> addresses, Preferences preferences) throws
            GeocodingException, RemoteException;

    Response reverseGeocode(IPoint location, String country, Preferences preferences) throws
            GeocodingException, RemoteException;

    /**
     * Takes the point as raw coordinates plus a coordinate-system name instead of an IPoint.
     */
    Response reverseGeocode(double x, double y, String coordinateSystem, String country, Preferences preferences)
            throws GeocodingException, RemoteException;

    List<Response> reverseGeocodeMultiple
            (List<Points> locations, Preferences preferences) throws GeocodingException, RemoteException;

    /**
     * The three overloads go from the widest query to the narrowest: country and operation, then
     * country only, then none.
     */
    CapabilitiesResponse getCapabilities(String country, String operation) throws GeocodingException, RemoteException;

    CapabilitiesResponse getCapabilities(String country) throws GeocodingException, RemoteException;

    CapabilitiesResponse getCapabilities() throws GeocodingException, RemoteException;

    List<Dictionary> getConfiguredDictionaries(String country) throws GeocodingException, RemoteException;

    List<Dictionary> getConfiguredDictionaries() throws GeocodingException, RemoteException;

    /**
     * Batch form of keyLookup: one round trip returns a list of responses.
     */
    Response keyLookup(KeyType keyType, Key key, Preferences preferences) throws GeocodingException, RemoteException;

    List<Response> keyLookupMultiple(KeyType keyType, List<Key> keys, Preferences preferences) throws GeocodingException, RemoteException;
}
