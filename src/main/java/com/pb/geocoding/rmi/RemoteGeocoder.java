package com.pb.geocoding.rmi;

import com.pb.geocoding.GeocoderBuilder;
import com.pb.geocoding.Initializable;
import com.pb.geocoding.config.api.GeocodingConfiguration;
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

import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

/**
 * The server side of RemoteGeocodingAPI: a remote object that builds its GeocodingAPI through
 * GeocoderBuilder when initialized, and forwards every call to it. Its main starts a registry
 * (RemoteServerManager), binds the object there under {@link #NAME} and prints the registry port.
 * A client looks it up, wraps it in RemoteProxy and initializes it.
 */
public class RemoteGeocoder extends UnicastRemoteObject implements RemoteGeocodingAPI, Initializable {

    private static final long serialVersionUID = 2687421301582270153L;

    /** The name the geocoder is bound under in the registry. */
    public static final String NAME = RemoteGeocodingAPI.class.getName();

    /**
     * Set by initialize and left out of serialized state, so a deserialized copy starts
     * uninitialized. A second initialize replaces the geocoder.
     */
    private transient GeocodingAPI geocoder;

    /**
     * Constructing a UnicastRemoteObject exports it. A RemoteException here means the export
     * failed.
     */
    public RemoteGeocoder() throws RemoteException {
        super();
    }

    /**
     * Starts the server: args[0] is the registry port, absent for any free port. Prints the port.
     */
    public static void main(String[] args) throws Exception {
        // A non-numeric args[0] throws NumberFormatException before any registry is started.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : ServerSocketFactoryImpl.MAGIC_PORT;
        ServerInfo serverInfo = RemoteServerManager.getOrCreate(port);
        // rebind replaces any object already bound under NAME in this registry.
        serverInfo.getRegistry().rebind(NAME, new RemoteGeocoder());
        // Prints the port the registry reports, falling back to the requested one when the
        // reported port is 0.
        System.out.println(serverInfo.getPort() != 0 ? serverInfo.getPort() : port);
    }

    /** The configuration is the path of the resources folder; this build has no licence string to read. */
    @Override
    public void initialize(String capabilitiesLicenseString, String configuration) throws GeocodingException {
        // Only a null path is rejected; capabilitiesLicenseString is never read. A malformed path
        // fails in Paths.get with an unchecked InvalidPathException.
        if (configuration == null) {
            throw new GeocodingException("initialize requires the resources path", ExceptionCode.INVALID_CONFIGURATION);
        }
        geocoder = new GeocoderBuilder().withConfiguration(Paths.get(configuration)).build();
    }

    @Override
    public void initialize(Preferences defaultPreferences, GeocodingConfiguration config) throws GeocodingException {
        GeocoderBuilder builder = new GeocoderBuilder().withConfiguration(config);
        // Null preferences leave the builder's own defaults in place.
        if (defaultPreferences != null) {
            builder.withPreferences(defaultPreferences);
        }
        geocoder = builder.build();
    }

    /**
     * Every forwarded call goes through here, so a call before initialize fails with
     * INVALID_CONFIGURATION rather than a NullPointerException.
     */
    private GeocodingAPI geocoder() throws GeocodingException {
        if (geocoder == null) {
            throw new GeocodingException("The remote geocoder is not initialized", ExceptionCode.INVALID_CONFIGURATION);
        }
        return geocoder;
    }

    @Override
    public Response geocode(GeocodeType geocodeType, Address address, Preferences preferences) throws GeocodingException {
        return geocoder().geocode(geocodeType, address, preferences);
    }

    @Override
    public List<Response> geocodeMultiple(GeocodeType geocodeType, List<Address> addresses, Preferences preferences) throws GeocodingException {
        return geocoder().geocodeMultiple(geocodeType, addresses, preferences);
    }

    @Override
    public Response reverseGeocode(IPoint location, String country, Preferences preferences) throws GeocodingException {
        return geocoder().reverseGeocode(location, country, preferences);
    }

    @Override
    public Response reverseGeocode(double x, double y, String coordinateSystem, String country, Preferences preferences) throws GeocodingException {
        return geocoder().reverseGeocode(x, y, coordinateSystem, country, preferences);
    }

    @Override
    public List<Response> reverseGeocodeMultiple(List<Points> locations, Preferences preferences) throws GeocodingException {
        return geocoder().reverseGeocodeMultiple(locations, preferences);
    }

    @Override
    public CapabilitiesResponse getCapabilities(String country, String operation) throws GeocodingException {
        return geocoder().getCapabilities(country, operation);
    }

    @Override
    public CapabilitiesResponse getCapabilities(String country) throws GeocodingException {
        return geocoder().getCapabilities(country);
    }

    @Override
    public CapabilitiesResponse getCapabilities() throws GeocodingException {
        return geocoder().getCapabilities();
    }

    @Override
    public List<Dictionary> getConfiguredDictionaries(String country) throws GeocodingException {
        return geocoder().getConfiguredDictionaries(country);
    }

    @Override
    public List<Dictionary> getConfiguredDictionaries() throws GeocodingException {
        return geocoder().getConfiguredDictionaries();
    }

    @Override
    public Response keyLookup(KeyType keyType, Key key, Preferences preferences) throws GeocodingException {
        return geocoder().keyLookup(keyType, key, preferences);
    }

    @Override
    public List<Response> keyLookupMultiple(KeyType keyType, List<Key> keys, Preferences preferences) throws GeocodingException {
        return geocoder().keyLookupMultiple(keyType, keys, preferences);
    }
}
