/*
 * Serves geocoding requests from a REST layer through two back ends: a geocoder with its
 * interactive (type-ahead) companion, and an addressing engine built on top of those two.
 * initialize builds each component in its own try block and keeps any build failure in a field
 * instead of throwing. Each public method then checks its component first, rethrowing the stored
 * failure or reporting an invalid configuration. Geocoder methods wrap each back-end Response in a
 * GeocodeServiceResponse, in the back end's order. Addressing batch methods turn a failed item
 * into a status-carrying Response at that item's position, so the rest of the batch still runs.
 */
package com.pb.geocode.service;

import com.zalberio.arcgis.rest.GeocodeAdapter;
import com.zalberio.dto.DtoAdapter;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeOperation;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.SupportLevel;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.Dictionary;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.InteractiveGeocodingAPI;
import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.Operation;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.api.SupportLevelDescriptor;
import com.zalberio.geocode.service.CapabilitiesRequest;
import com.zalberio.geocode.service.ConfiguredDictionaryRequest;
import com.zalberio.geocode.service.ConfiguredDictionaryResponse;
import com.zalberio.geocode.service.FindNearestRequest;
import com.zalberio.geocode.service.GeocodeRequest;
import com.zalberio.geocode.service.GeocodeServiceResponse;
import com.zalberio.geocode.service.InteractiveRequest;
import com.zalberio.geocode.service.KeyLookupRequest;
import com.zalberio.geocode.service.Points;
import com.zalberio.geocode.service.ReverseGeocodeRequest;
import com.pb.geocoding.GeocoderBuilder;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.pb.geocoding.interactive.InteractiveBuilder;
import com.lanrarix.addressing.AddressingBuilder;
import com.lanrarix.addressing.configuration.AddressingConfiguration;
import com.lanrarix.addressing.global_geocoder.factory.PreexistingGeocoderAddressFactory;
import com.lanrarix.addressing.rest.v1.model.EmptyResponse;
import com.lanrarix.addressing.rest.v1.model.GeocodeResponse;
import com.lanrarix.addressing.rest.v1.model.LookupRequest;
import com.lanrarix.addressing.rest.v1.model.LookupRequestValues;
import com.lanrarix.addressing.rest.v1.model.ParseRequest;
import com.lanrarix.addressing.rest.v1.model.PredictRequest;
import com.lanrarix.addressing.rest.v1.model.ReverseRequest;
import com.lanrarix.addressing.rest.v1.model.VerifyRequest;
import com.lanrarix.addressing.rest.v1.model.VerifyResponse;
import com.lanrarix.addressing.v1.Addressing;
import com.lanrarix.addressing.v1.AddressingException;
import com.lanrarix.addressing.v1.Capabilities;
import com.lanrarix.addressing.v1.LookupType;
import com.lanrarix.addressing.v1.model.KeyValue;
import com.lanrarix.addressing.v1.model.ParsedResponse;
import com.lanrarix.addressing.v1.model.PredictionResponse;
import com.lanrarix.addressing.v1.model.RequestAddress;
import com.lanrarix.addressing.v1.model.Status;
import com.lanrarix.geometry.SimpleFeature;
import com.lanrarix.geometry.geojson.Point;
import com.lanrarix.geometry.geojson.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeocodeServiceAPI {

    Logger logger = LoggerFactory.getLogger(GeocodeServiceAPI.class);
    /**
     * Build failures kept from initialize; a non-null value here makes validate rethrow it on
     * every geocoder call, even when a geocoder has been set later.
     */
    GeocodingException geocodingAPIException;
    /**
     * Same role as geocodingAPIException, checked by validateInteractiveGeocoder before
     * interactive and findNearest.
     */
    GeocodingException interactiveAPIException;
    /**
     * Rethrown by the addressing methods only while addressing is still null; if addressing
     * exists, a stored failure is ignored.
     */
    AddressingException addressingException;
    private GeocodingAPI geocoder;
    private InteractiveGeocodingAPI interactiveGeocodingAPI;
    private GeocodingConfiguration configuration;
    private Addressing addressing;
    private  AddressingConfiguration addressingConfiguration;

    /**
     * Builds every component right away; failures are stored rather than thrown, so construction
     * itself does not fail on a bad configuration.
     */
    public GeocodeServiceAPI(GeocodingConfiguration configuration,
                             AddressingConfiguration addressingConfiguration) {
        initialize(configuration, addressingConfiguration);
    }

    /**
     * Leaves every component null, so each call reports INVALID_CONFIGURATION until initialize
     * runs or the setters supply components.
     */
    public GeocodeServiceAPI() {
    }

    /**
     * initialize the GeocodeServiceAPI Initialization behavior also prepares GeocodeServiceAPI to give out exceptions on
     * further calls, if initialization fails.
     *
     * @param configuration - The geocoding configuration for the geocoding service
     */
    public void initialize(GeocodingConfiguration configuration) {
        // With a null addressing configuration, the addressing builder is used without
        // withConfiguration.
        initialize(configuration, null);
    }


    /**
     * initialize the GeocodeServiceAPI Initialization behavior also prepares GeocodeServiceAPI to give out exceptions on
     * further calls, if initialization fails.
     *
     * @param configuration - The geocoding configuration for the geocoding service
     * @param addressingConfiguration - The addressing configuration for the addressing service
     */
    public void initialize(GeocodingConfiguration configuration,
                           AddressingConfiguration addressingConfiguration) {
        this.configuration = configuration;
        this.addressingConfiguration = addressingConfiguration;

        try {
            // On failure geocoder keeps its previous value, null on a fresh instance, and the
            // exception is kept for validateGeocoder.
            geocoder = new GeocoderBuilder().withConfiguration(this.configuration).build();
        } catch (GeocodingException e) {
            geocodingAPIException = e;
        }

        try {
            // Built from the same configuration as the geocoder, but independently, so one can
            // succeed while the other fails.
            interactiveGeocodingAPI =
                new InteractiveBuilder().withConfiguration(configuration).build();
        } catch (GeocodingException e) {
            interactiveAPIException = e;
        }
        
        try {
        	AddressingBuilder builder = new AddressingBuilder();
        	if(addressingConfiguration != null) {
        		// The builder is replaced only when a configuration is supplied; otherwise the
        		// unconfigured builder from the line above is used.
        		builder = new AddressingBuilder().withConfiguration(addressingConfiguration);
        	}
        	// Must run after the two builds above, because the factory receives the geocoder and
        	// interactive API, either of which may be null if its build failed.
        	builder.register(new PreexistingGeocoderAddressFactory(geocoder, interactiveGeocodingAPI, this.configuration));
            addressing = builder.build();
        } catch (AddressingException e) {
            addressingException = e;
        }

        try {
            // These static setters configure the adapters for the whole class, not just this
            // instance.
            DtoAdapter.setConfiguration(configuration);
            GeocodeAdapter.setConfiguration(configuration);
        } catch (GeocodingException e) {
            // A failure here is recorded only where no earlier build failure exists, so the first
            // error for each component is the one later rethrown.
            if (geocodingAPIException == null) {
                geocodingAPIException = e;
            }
            if (interactiveAPIException == null) {
                interactiveAPIException = e;
            }
        }
    }

    /**
     * * do a key lookup
	 *
	 * @param request - the request body for the service
     */
    public GeocodeServiceResponse keyLookup(KeyLookupRequest request) throws GeocodingException {

        validateGeocoder();

        // Only the first key is used; an empty key list makes List.get(0) throw
        // IndexOutOfBoundsException rather than a GeocodingException.
        Key key = request.getKeys().get(0);
        Preferences preferences = request.getPreferences();
        Response response = geocoder.keyLookup(request.getType(), key, preferences);
        return new GeocodeServiceResponse(response);
    }

    /**
     * do multiple key lookups
	 *
	 * @param request - the request body for the service
     */
    public List<GeocodeServiceResponse> keyLookupMultiple(KeyLookupRequest request)
            throws GeocodingException {

        validateGeocoder();

        List<Key> keys = request.getKeys();
        // An empty key list is rejected as client input before the back end is called.
        if (keys.isEmpty()) {
            throw new GeocodingException("Key information missing",
                                         ExceptionCode.INVALID_CLIENT_INPUT);
        }
        List<Response> list =
            geocoder.keyLookupMultiple(request.getType(), keys, request.getPreferences());
        List<GeocodeServiceResponse> responses = new ArrayList<GeocodeServiceResponse>();
        // One wrapper per back-end response, in the order the back end returned them.
        for (Response response : list) {
            responses.add(new GeocodeServiceResponse(response));
        }
        return responses;
    }

    /**
     * do geocoding
	 *
	 * @param request - the request body for the service
     */
    public GeocodeServiceResponse geocode(GeocodeRequest request) throws GeocodingException {

        validateGeocoder();

        GeocodeType geocodeType = request.getType();
        // Only the first address is looked up; further addresses in the request are ignored by
        // this method.
        Address address = request.getAddresses().get(0);
        Preferences preferences = request.getPreferences();

        Response response = geocoder.geocode(geocodeType, address, preferences);

        return new GeocodeServiceResponse(response);
    }

    /**
     * do multiple geocoding
	 *
	 * @param request - the request body for the service
     */
    public List<GeocodeServiceResponse> geocodeMultiple(GeocodeRequest request)
            throws GeocodingException {

        validateGeocoder();

        List<Address> addresses = request.getAddresses();
        // An empty address list is rejected as client input before the back end is called.
        if (addresses.isEmpty()) {
            throw new GeocodingException("Address information missing",
                                         ExceptionCode.INVALID_CLIENT_INPUT);
        }
        List<Response> list =
            geocoder.geocodeMultiple(request.getType(), addresses, request.getPreferences());
        List<GeocodeServiceResponse> responses = new ArrayList<GeocodeServiceResponse>();
        for (Response response : list) {
            responses.add(new GeocodeServiceResponse(response));
        }
        return responses;
    }

    /**
     * do reverse geocoding
	 *
	 * @param request - the request body for the service
     */
    public GeocodeServiceResponse reverseGeocode(ReverseGeocodeRequest request)
            throws GeocodingException {

        validateGeocoder();

        List<Points> locations = request.getPoints();
        // An empty points list fails here as client input; only the first entry is then used.
        if (locations.size() == 0) {
            throw new GeocodingException("Location information missing",
                                         ExceptionCode.INVALID_CLIENT_INPUT);
        }

        Points geoLocation = locations.get(0);
        // The country comes from the same Points entry as the coordinate, not from the request.
        Response response = geocoder.reverseGeocode(geoLocation.getPoint(),
                                                    geoLocation.getCountry(),
                                                    request.getPreferences());

        return new GeocodeServiceResponse(response);
    }

    /**
     * do multiple reverse geocoding
	 *
	 * @param request - the request body for the service
     */
    public List<GeocodeServiceResponse> reverseGeocodeMultiple(ReverseGeocodeRequest request)
            throws GeocodingException {

        validateGeocoder();

        List<Points> locations = request.getPoints();
        if (locations.isEmpty()) {
            throw new GeocodingException("Locations information missing",
                                         ExceptionCode.INVALID_CLIENT_INPUT);
        }

        // The whole points list goes to the back end in one call, with one set of preferences for
        // all entries.
        List<Response> list = geocoder.reverseGeocodeMultiple(locations, request.getPreferences());
        List<GeocodeServiceResponse> responses = new ArrayList<GeocodeServiceResponse>();
        for (Response response : list) {
            responses.add(new GeocodeServiceResponse(response));
        }
        return responses;
    }

    /**
     * Returns the capabilities for the geocoding service
	 *
	 * @param request - the request body for the service
     */
    public CapabilitiesResponse getCapabilities(CapabilitiesRequest request)
            throws GeocodingException {

        // Computed first because the geocoder check below depends on it: the geocoder is required
        // only when no interactive operation applies.
        Operation operation = getInteractiveOperation(request);

        if (operation == null) {
            // With an interactive operation present, this check is skipped, so a service with only
            // interactive countries can still report capabilities.
            validateGeocoder();
        }

        CapabilitiesResponse response = null;
        if (geocoder != null) {
            // A null request asks the geocoder for its unfiltered capabilities; otherwise country
            // and operation name filter them.
            if (request != null) {
                response =
                    geocoder.getCapabilities(request.getCountry(), request.getOperationToDescribe());
            } else {
                response = geocoder.getCapabilities();
            }

            // Both operands are plain booleans, so the result matches that of &&.
            if ((operation != null) & (response != null)) {
                // A null operation list is replaced with an empty one so the interactive operation
                // can be appended to it.
                if (response.getSupportedOperations() == null) {
                    response.setSupportedOperations(new ArrayList<Operation>());
                }
                response.getSupportedOperations().add(operation);
            }
        }

        // Example: geocoder null, interactive configured for one country, request names that
        // country, so the result lists only the interactive operation.
        if (response == null && operation != null) {
            response = new SingleOperationCapabilitiesResponse(operation);
        }

        return response;
    }

    /**
     * Builds an operation named "interactive" whose support level lists every country with
     * interactive properties, and returns it only when the request's country and operation filters
     * allow it, else null.
     */
    private Operation getInteractiveOperation(CapabilitiesRequest request)
            throws GeocodingException {

        Operation operation = null;
        try {
            // No configuration or no interactive countries means no interactive operation,
            // whatever the request asks for.
            if (configuration != null
                && configuration.getCountryPropertiesInteractive() != null
                && configuration.getCountryPropertiesInteractive().size() > 0) {
                Operation local = new GeocodeOperation();
                local.setName("interactive");

                SupportLevelDescriptor descriptor = new SupportLevel();
                descriptor.setCountries(new ArrayList<>(configuration.getCountryPropertiesInteractive().keySet()));
                local.setLevelsOfSupport(Arrays.asList(descriptor));

                // Both filters given: both must match. Example: a configured country with
                // operationToDescribe "geocode" yields null.
                if (request != null && StringUtils.isNotEmpty(request.getCountry())
                        && StringUtils.isNotEmpty(request.getOperationToDescribe())) {
                    boolean validCountry = configuration.getCountryPropertiesInteractive().keySet().contains(request.getCountry());
                    boolean validOperation = "interactive".equals(request.getOperationToDescribe());
                    if (validCountry && validOperation) {
                        operation = local;
                    }
                } else if ((request != null) && (StringUtils.isNotEmpty(request.getCountry()))) {
                    boolean validCountry = configuration.getCountryPropertiesInteractive().keySet().contains(request.getCountry());
                    if (validCountry) {
                        operation = local;
                    }
                } else if ((request != null)
                        && (StringUtils.isNotEmpty(request.getOperationToDescribe()))) {
                    boolean validOperation = "interactive".equals(request.getOperationToDescribe());
                    if (validOperation) {
                        operation = local;
                    }
                } else {
                    // A null request, or one with neither filter, always gets the interactive
                    // operation.
                    operation = local;
                }
            }
        } catch (Exception e) {
            // Any failure, including checked exceptions from the configuration accessors, is
            // reported as INVALID_CONFIGURATION.
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
        return operation;
    }

    /**
     * Returns the configured dictionary list
     *
     **/
    public ConfiguredDictionaryResponse getConfiguredDictionaries(ConfiguredDictionaryRequest request)
            throws GeocodingException {

        validateGeocoder();

        List<Dictionary> dicts = null;
        if (request != null) {
            String country = request.getCountry();
            // A null or empty country falls through to the unfiltered list.
            if (country != null && !country.isEmpty()) {
                dicts = geocoder.getConfiguredDictionaries(country);
            }
        }
        // Also covers a per-country lookup that returned null: the full dictionary list is used
        // instead.
        if (dicts == null) {
            dicts = geocoder.getConfiguredDictionaries();
        }

        ConfiguredDictionaryResponse response = new ConfiguredDictionaryResponse();
        response.setDictionaryList(dicts);
        return response;
    }

    /**
     * provides interactive functionality to get addresses as you are typing them
	 *
	 * @param request -  interactive request
     */
    public GeocodeServiceResponse interactive(InteractiveRequest request)
            throws GeocodingException {

        // Checks the interactive API and its stored failure, not the main geocoder.
        validateInteractiveGeocoder();

        Response response =
            interactiveGeocodingAPI.suggest(request.getAddress(), request.getPreferences());

        return new GeocodeServiceResponse(response);
    }

    /**
     * provides interactive functionality to get the nearest suggestions
	 *
	 * @param request -  find nearest request
     */
    public GeocodeServiceResponse findNearest(FindNearestRequest request) throws GeocodingException {

        // Like interactive, this depends only on the interactive API.
        validateInteractiveGeocoder();

        Response response =
            interactiveGeocodingAPI.findNearest(request.getPoint(), request.getPreferences());

        return new GeocodeServiceResponse(response);
    }

    /**
     * Verifies an address
	 *
	 * @param request - the request data structure for the service
     */
    public VerifyResponse verify(VerifyRequest request) throws AddressingException {

        // A stored build failure is rethrown first; without one, a null addressing engine means
        // initialize never built it, which gets a generic configuration error.
        if (addressing == null && addressingException != null) {
            throw addressingException;
        }

        if (addressing == null) {
            throw new AddressingException(Status.INVALID_CONFIGURATION,
                                          "Invalid addressing context for REST api");
        }

        VerifyResponse response = new VerifyResponse();
        // Set before the null checks so a null request or address list yields an empty response
        // list rather than an error.
        response.setResponses(new ArrayList<>());

        if (request != null && request.getAddresses() != null) {

            for (RequestAddress address : request.getAddresses()) {

                try {
                    // Each result is added in input order, so response i matches address i.
                    response.getResponses().add(addressing.verify(address, request.getPreferences()));
                } catch (AddressingException e) {
                    // A failed address becomes a status-only Response in its slot; unlike geocode,
                    // no message is copied and nothing is logged.
                    com.lanrarix.addressing.v1.model.Response errorResponse =
                        new com.lanrarix.addressing.v1.model.Response();
                    errorResponse.setStatus(e.getStatus());
                    response.getResponses().add(errorResponse);
                }
            }
        }

        return response;
    }

    /**
     * Geocodes an address
	 *
	 * @param request - the request body for the service
     */
    public GeocodeResponse geocode(com.lanrarix.addressing.rest.v1.model.GeocodeRequest request)
            throws AddressingException {

        // Same guard as verify: stored failure first, then a generic configuration error.
        if (addressing == null && addressingException != null) {
            throw addressingException;
        }

        if (addressing == null) {
            throw new AddressingException(Status.INVALID_CONFIGURATION,
                                          "Invalid addressing context for REST api");
        }

        GeocodeResponse response = new GeocodeResponse();
        // A null request or address list leaves this list empty and returns normally.
        response.setResponses(new ArrayList<>());

        if (request != null && request.getAddresses() != null) {

            for (RequestAddress address : request.getAddresses()) {

                try {
                    response.getResponses().add(addressing.geocode(address, request.getPreferences()));
                } catch (AddressingException e) {
                    // The failure is logged and its message and status copied, so the caller sees
                    // why this slot failed while the other addresses still run.
                    logger.error(e.getMessage(), e);
                    com.lanrarix.addressing.v1.model.Response errorResponse =
                        new com.lanrarix.addressing.v1.model.Response();
                    errorResponse.setStatus(e.getStatus());
                    errorResponse.setErrorMessage(e.getMessage());
                    response.getResponses().add(errorResponse);
                }
            }
        }

            return response;
    }

    /**
     * A type on the individual key entry overrides the request-level type; the request type is the
     * fallback.
     */
    private LookupType from(LookupRequest request, LookupRequestValues requestValues) {

        if (requestValues.getType() != null) {
            return requestValues.getType();
        }

        return request.getType();

    }

    /**
     * Lookup key values to retrive the geocode
	 *
	 * @param request - lookup request
     */
    public GeocodeResponse lookup(LookupRequest request)
            throws AddressingException {

        if (addressing == null && addressingException != null) {
            throw addressingException;
        }

        if (addressing == null) {
            throw new AddressingException(Status.INVALID_CONFIGURATION,
                                          "Invalid addressing context for REST api");
        }

        GeocodeResponse response = new GeocodeResponse();
        response.setResponses(new ArrayList<>());

        // Unlike verify and geocode, a missing key list is an error here rather than an empty
        // response.
        if (request != null && request.getKeys() != null) {

            for (LookupRequestValues lookupRequestValues : request.getKeys()) {

                try {

                    LookupType type = from(request, lookupRequestValues);

                    // Example: entry type and request type both null, so this slot gets an
                    // EmptyResponse with INVALID_REQUEST and the loop continues.
                    if (type == null || lookupRequestValues == null
                        || lookupRequestValues.getKeyValues() == null) {
                        response.getResponses().add(new EmptyResponse(Status.INVALID_REQUEST));
                    } else {
                        // The key values are passed to the back end as an array.
                        KeyValue[] values = lookupRequestValues.getKeyValues().toArray(new KeyValue[0]);
                        response.getResponses().add
                                (addressing.lookup(type, request.getPreferences(), values));
                    }
                } catch (AddressingException e) {
                    logger.error(e.getMessage(), e);
                    com.lanrarix.addressing.v1.model.Response errorResponse =
                        new com.lanrarix.addressing.v1.model.Response();
                    errorResponse.setStatus(e.getStatus());
                    errorResponse.setErrorMessage(e.getMessage());
                    response.getResponses().add(errorResponse);
                }
            }
        } else {
            throw new AddressingException(Status.INVALID_REQUEST,
                                          "No keys provided for lookup");
        }

        return response;
    }

    /**
     * Provides interactive functionality to get addresses as the user is typing them
	 *
	 * @param request
     */
    public PredictionResponse predict(PredictRequest request)
            throws AddressingException {

        if (addressing == null && addressingException != null) {
            throw addressingException;
        }

        if (addressing == null) {
            throw new AddressingException(Status.INVALID_CONFIGURATION,
                                          "Invalid addressing context for REST api");
        }

        // Used only on failure paths; a successful prediction returns the back end's own response
        // object.
        PredictionResponse response = new PredictionResponse();

        if (request != null && request.getAddress() != null) {
            try {
                return addressing.predict(request.getAddress(), request.getPreferences());
            } catch (AddressingException e) {
                // Back-end errors come back as a response with status and message instead of being
                // thrown.
                response.setErrorMessage(e.getMessage());
                response.setStatus(e.getStatus());
                logger.error(e.getMessage(), e);
            } catch (Exception e) {
                response.setErrorMessage(e.getMessage());
                // Any other exception is also turned into a response, with UNKNOWN_ERROR as its
                // status.
                response.setStatus(Status.UNKNOWN_ERROR);
                logger.error(e.getMessage(), e);
            }
        } else {
            // A missing request or address is reported in the response, not thrown, unlike parse
            // and reverse.
            response.setErrorMessage("No address provided for predict service");
            response.setStatus(Status.INVALID_REQUEST);
        }

        return response;
    }

    /**
     * returns the capabilities of the geocoding service
     *
     **/
    public Capabilities capabilities() throws AddressingException {


        if (addressing == null && addressingException != null) {
            throw addressingException;
        }

        if (addressing == null) {
            throw new AddressingException(Status.INVALID_CONFIGURATION,
                    "Invalid addressing context for REST api");
        }

        // Passes the addressing engine's capabilities through unchanged.
        return addressing.capabilities();
    }

    /**
     * Replaces the geocoder without clearing geocodingAPIException, so a failure stored by
     * initialize still makes every geocoder call throw.
     */
    public void setGeocoder(GeocodingAPI geocoder) {
        this.geocoder = geocoder;
    }

    /**
     * Same for the interactive API: a stored interactiveAPIException still takes precedence.
     */
    public void setInteractiveGeocodingAPI(InteractiveGeocodingAPI interactiveGeocodingAPI) {
        this.interactiveGeocodingAPI = interactiveGeocodingAPI;
    }

    private void validateGeocoder() throws GeocodingException {
        validate(geocoder, geocodingAPIException);
    }

    private void validateInteractiveGeocoder() throws GeocodingException {
        validate(interactiveGeocodingAPI, interactiveAPIException);
    }

    /**
     * A stored failure is rethrown whether or not the component exists; only with no stored
     * failure does a null component produce the generic INVALID_CONFIGURATION error. The same
     * exception instance is thrown on every call.
     */
    private void validate(Object geocoder, GeocodingException e) throws GeocodingException {
        if (geocoder == null && e != null) {
            throw e;
        }

        if (e != null) {
            throw e;
        }

        if (geocoder == null) {
            throw new GeocodingException("Invalid geocoder context for REST api",
                                   ExceptionCode.INVALID_CONFIGURATION);
        }

    }

    /**
     * Reverse geocode a list of locations
	 *
	 * @param request - request body for the service
     */
    public GeocodeResponse reverse(ReverseRequest request) throws AddressingException {

        if (addressing == null && addressingException != null) {
            throw addressingException;
        }

        if (addressing == null) {
            throw new AddressingException(Status.INVALID_CONFIGURATION,
                                          "Invalid addressing context for REST api");
        }

        GeocodeResponse response = new GeocodeResponse();
        response.setResponses(new ArrayList<>());

        // A null request or locations list is an error, not an empty response.
        if (request != null && request.getLocations() != null) {

            for (SimpleFeature location : request.getLocations()) {

                try {
                    // A null feature or a feature without geometry fills its slot with
                    // INVALID_REQUEST and "Invalid point geometry".
                    if (location != null && location.getGeometry() != null) {

                        // The geometry must be a Point; any other type throws ClassCastException,
                        // which leaves the method because only AddressingException is caught per
                        // item.
                        Point point = (Point) location.getGeometry();
                        Position position = point.getCoordinates();
                        String country = null;

                        if (location.getProperties() != null) {
                            // The optional country is taken from the feature's "country" property;
                            // without properties, or without that entry, null is passed.
                            country = (String) location.getProperties().get("country");
                        }

                        response.getResponses().add(addressing.reverse(position.getX(),
                                                                       position.getY(),
                                                                       country,
                                                                       request.getPreferences()));
                    } else {
                        com.lanrarix.addressing.v1.model.Response errorResponse =
                            new com.lanrarix.addressing.v1.model.Response();
                        errorResponse.setStatus(Status.INVALID_REQUEST);
                        errorResponse.setErrorMessage("Invalid point geometry");
                        response.getResponses().add(errorResponse);
                    }
                } catch (AddressingException e) {
                    logger.error(e.getMessage(), e);
                    com.lanrarix.addressing.v1.model.Response errorResponse =
                        new com.lanrarix.addressing.v1.model.Response();
                    errorResponse.setStatus(e.getStatus());
                    errorResponse.setErrorMessage(e.getMessage());
                    response.getResponses().add(errorResponse);
                }
            }
        } else {
            throw new AddressingException(Status.INVALID_REQUEST,
                                          "request must not be empty");
        }

        return response;
    }

    /**
     * Parse an address
	 *
	 * @param request - request body for the service
     */
    public ParsedResponse parse(ParseRequest request)
            throws AddressingException {

        if (addressing == null && addressingException != null) {
            throw addressingException;
        }

        if (addressing == null) {
            throw new AddressingException(Status.INVALID_CONFIGURATION,
                                          "Invalid addressing context for REST api");
        }

        // Handles a single address, and a back-end AddressingException propagates to the caller
        // instead of becoming an error response.
        if (request != null && request.getAddress() != null) {
            return addressing.parse(request.getAddress(), request.getPreferences());
        } else {
            throw new AddressingException(Status.INVALID_REQUEST,
                                          "request must not be empty");
        }
    }


}
