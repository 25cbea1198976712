/*
 * Exposes geocoding operations as REST endpoints by turning each query-parameter object or request
 * DTO into a service request, passing it to one shared GeocodeServiceAPI, and converting the
 * result back into a REST DTO. Most operations come in three variants (plain, Xml, Json) with
 * identical bodies. The batch variants, capabilities and dictionaries go through private helpers.
 * A second group of endpoints returns JAX-RS Response objects built by GeocodeAdapter, which calls
 * the service and then builds the response from the parameters and the injected HTTP headers. The
 * service is either passed to the constructor or created and initialized by the no-argument
 * constructor.
 */
package com.zalberio.rest;

import com.zalberio.arcgis.rest.GeocodeAdapter;
import com.zalberio.dto.ConfiguredDictionaryResponse;
import com.zalberio.dto.DtoAdapter;
import com.zalberio.dto.FindNearestRequest;
import com.zalberio.dto.GeocodeCapabilitiesResponse;
import com.zalberio.dto.GeocodeRequest;
import com.zalberio.dto.InteractiveRequest;
import com.zalberio.dto.KeyLookupRequest;
import com.zalberio.dto.rest.GeocodeServiceResponse;
import com.zalberio.dto.rest.GeocodeServiceResponseList;
import com.zalberio.dto.rest.ReverseGeocodeRequest;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.service.CapabilitiesRequest;
import com.zalberio.geocode.service.ConfiguredDictionaryRequest;
import com.pb.geocode.service.GeocodeServiceAPI;
import com.pb.geocoding.config.ConfigurationBuilder;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.lanrarix.addressing.configuration.AddressingConfiguration;
import com.lanrarix.addressing.configuration.AddressingConfigurationBuilder;
import com.lanrarix.addressing.v1.AddressingException;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeocodeResourceImpl implements GeocodeResource {

    /**
     * Used only by the no-argument constructor, to record initialization failures that it catches
     * instead of rethrowing.
     */
    private static Logger logger = LoggerFactory.getLogger(GeocodeResourceImpl.class);
    /**
     * Injected by the JAX-RS runtime; only the Response-returning endpoints read it, passing its
     * request headers to GeocodeAdapter, so those endpoints need the instance to be managed by the
     * container.
     */
    @Context
    HttpHeaders headers;
    /**
     * Shared by every endpoint; set once during construction and not reassigned afterwards.
     */
    private GeocodeServiceAPI geocodeService;

    /**
     * Takes a service as given and does not call initialize on it, so the caller must hand over
     * one that is ready to use.
     */
    public GeocodeResourceImpl(GeocodeServiceAPI geocodeService) {
        this.geocodeService = geocodeService;
    }

    /**
     *
     * Right now we are initializing GeocodeService here.
     */
    public GeocodeResourceImpl() {

        // Stays null if building the addressing configuration fails; the failure is only logged
        // and the null value is still passed on to initialize below.
        AddressingConfiguration addressingConfiguration = null;
        try {
            addressingConfiguration = new AddressingConfigurationBuilder().build();
        } catch (AddressingException e) {
            logger.error(e.getMessage(), e);
        }

        // Creation, configuration building and initialization share one try block, so a
        // GeocodingException from any of them is logged and the constructor still returns
        // normally; because the field is assigned before initialize runs, a failure there leaves
        // the instance holding a service that was created but not initialized.
        try {
            this.geocodeService = new GeocodeServiceAPI();
            GeocodingConfiguration configuration = new ConfigurationBuilder().build();
            this.geocodeService.initialize(configuration, addressingConfiguration);
        } catch (GeocodingException e) {
            // SLF4J treats the trailing exception argument as the throwable whose stack trace is
            // logged.
            logger.error(e.getMessage(), e.getFaultInfo(), e);
        }
    }

    @Override
    public GeocodeServiceResponse geocode(GeocodeParams info) throws GeocodingException {
        // Converts the query parameters into a service request, runs the geocode, and maps the
        // service result to the REST DTO; geocodeXml and geocodeJson below run the same conversion
        // and call.
        return DtoAdapter.toRestDto(geocodeService.geocode(DtoAdapter.makeGeocodeRequestFromQueryParams(info)));
    }

    @Override
    public GeocodeServiceResponse geocodeXml(GeocodeParams info) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.geocode(DtoAdapter.makeGeocodeRequestFromQueryParams(info)));
    }

    @Override
    public GeocodeServiceResponse geocodeJson(GeocodeParams info) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.geocode(DtoAdapter.makeGeocodeRequestFromQueryParams(info)));
    }

    @Override
    public GeocodeServiceResponseList geocodeMultiple(GeocodeRequest request) throws GeocodingException {
        // All three batch geocode variants delegate to geocodeMultipleBase, so a change to batch
        // conversion belongs there.
        return geocodeMultipleBase(request);
    }

    @Override
    public GeocodeServiceResponseList geocodeXmlMultiple(GeocodeRequest request) throws GeocodingException {
        return geocodeMultipleBase(request);
    }

    @Override
    public GeocodeServiceResponseList geocodeJsonMultiple(GeocodeRequest request) throws GeocodingException {
        return geocodeMultipleBase(request);
    }

    @Override
    public GeocodeServiceResponse reverseGeocode(ReverseGeocodeParams info) throws GeocodingException {
        // Same pattern as geocode, but with the reverse-geocode parameter conversion and service
        // call.
        return DtoAdapter.toRestDto(geocodeService.reverseGeocode(DtoAdapter.makeReverseGeocodeRequestFromQueryParams(info)));
    }

    @Override
    public GeocodeServiceResponse reverseGeocodeXml(ReverseGeocodeParams info) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.reverseGeocode(DtoAdapter.makeReverseGeocodeRequestFromQueryParams(info)));
    }

    @Override
    public GeocodeServiceResponse reverseGeocodeJson(ReverseGeocodeParams info) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.reverseGeocode(DtoAdapter.makeReverseGeocodeRequestFromQueryParams(info)));
    }

    @Override
    public GeocodeServiceResponseList reverseGeocodeMultiple(ReverseGeocodeRequest request) throws GeocodingException {
        return reverseGeocodeMultipleBase(request);
    }

    @Override
    public GeocodeServiceResponseList reverseGeocodeXmlMultiple(ReverseGeocodeRequest request) throws GeocodingException {
        return reverseGeocodeMultipleBase(request);
    }

    @Override
    public GeocodeServiceResponseList reverseGeocodeJsonMultiple(ReverseGeocodeRequest request) throws GeocodingException {
        return reverseGeocodeMultipleBase(request);
    }

    @Override
    public GeocodeCapabilitiesResponse getCapabilities(String country, String operation, String clazz)
            throws GeocodingException {
        // The three capabilities variants share capabilitiesBase, which builds the service request
        // from these strings.
        return capabilitiesBase(country, operation, clazz);
    }

    @Override
    public GeocodeCapabilitiesResponse getCapabilitiesXml(String country, String operation, String clazz)
            throws GeocodingException {
        return capabilitiesBase(country, operation, clazz);
    }

    @Override
    public GeocodeCapabilitiesResponse getCapabilitiesJson(String country, String operation, String clazz)
            throws GeocodingException {
        return capabilitiesBase(country, operation, clazz);
    }

    @Override
    public ConfiguredDictionaryResponse getConfiguredDictionaries(String country) throws GeocodingException {
        // The three dictionary variants share configuredDictionariesBase.
        return configuredDictionariesBase(country);
    }

    @Override
    public ConfiguredDictionaryResponse getConfiguredDictionariesXml(String country) throws GeocodingException {
        return configuredDictionariesBase(country);
    }

    @Override
    public ConfiguredDictionaryResponse getConfiguredDictionariesJson(String country) throws GeocodingException {
        return configuredDictionariesBase(country);
    }

    @Override
    public GeocodeServiceResponse keyLookup(KeyParams request) throws GeocodingException {
        // Same pattern as geocode, using the key-lookup parameter conversion and service call.
        return DtoAdapter.toRestDto(geocodeService.keyLookup(DtoAdapter.makeKeyLookupRequestFromQueryParams(request)));

    }

    @Override
    public GeocodeServiceResponse keyLookupXml(KeyParams request) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.keyLookup(DtoAdapter.makeKeyLookupRequestFromQueryParams(request)));
    }

    @Override
    public GeocodeServiceResponse keyLookupJson(KeyParams request) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.keyLookup(DtoAdapter.makeKeyLookupRequestFromQueryParams(request)));
    }

    @Override
    public GeocodeServiceResponseList keyLookupMultiple(KeyLookupRequest request) throws GeocodingException {
        return keyLookupMultipleBase(request);
    }

    @Override
    public GeocodeServiceResponseList keyLookupXmlMultiple(KeyLookupRequest request) throws GeocodingException {
        return keyLookupMultipleBase(request);
    }

    @Override
    public GeocodeServiceResponseList keyLookupJsonMultiple(KeyLookupRequest request) throws GeocodingException {
        return keyLookupMultipleBase(request);
    }

    /**
     * Converts the DTO with fromDto, runs one batch call on the service, then converts each
     * returned service response with toRestDto and appends it in the order the service returned
     * it; an empty service result gives an empty list. The fully qualified type in the loop
     * distinguishes the service-layer response from the REST DTO imported under the same simple
     * name.
     */
    private GeocodeServiceResponseList keyLookupMultipleBase(KeyLookupRequest request) throws GeocodingException {
        GeocodeServiceResponseList responses = new GeocodeServiceResponseList();
        for (com.zalberio.geocode.service.GeocodeServiceResponse response : geocodeService.keyLookupMultiple(DtoAdapter.fromDto(request))) {
            responses.getResponses().add(DtoAdapter.toRestDto(response));
        }
        return responses;

    }

    /**
     * Same batch pattern as keyLookupMultipleBase, calling geocodeMultiple on the service.
     */
    private GeocodeServiceResponseList geocodeMultipleBase(GeocodeRequest request) throws GeocodingException {
        GeocodeServiceResponseList responses = new GeocodeServiceResponseList();
        for (com.zalberio.geocode.service.GeocodeServiceResponse response : geocodeService.geocodeMultiple(DtoAdapter.fromDto(request))) {
            responses.getResponses().add(DtoAdapter.toRestDto(response));
        }
        return responses;
    }

    /**
     * Same batch pattern, calling reverseGeocodeMultiple on the service.
     */
    private GeocodeServiceResponseList reverseGeocodeMultipleBase(ReverseGeocodeRequest request) throws GeocodingException {
        GeocodeServiceResponseList responses = new GeocodeServiceResponseList();
        for (com.zalberio.geocode.service.GeocodeServiceResponse response : geocodeService.reverseGeocodeMultiple(DtoAdapter.fromDto(request))) {
            responses.getResponses().add(DtoAdapter.toRestDto(response));
        }
        return responses;
    }

    /**
     * Copies the three strings unchanged, nulls included, into a CapabilitiesRequest, and converts
     * the service result with toDto rather than toRestDto.
     */
    private GeocodeCapabilitiesResponse capabilitiesBase(String country, String operation, String clazz)
            throws GeocodingException {
        CapabilitiesRequest request = new CapabilitiesRequest();
        request.setCountry(country);
        request.setOperationToDescribe(operation);
        request.setClassToDescribe(clazz);
        return DtoAdapter.toDto(geocodeService.getCapabilities(request));
    }

    /**
     * Builds a request holding only the country, which is passed unchanged, including null.
     */
    private ConfiguredDictionaryResponse configuredDictionariesBase(String country) throws GeocodingException {
        ConfiguredDictionaryRequest request = new ConfiguredDictionaryRequest();
        request.setCountry(country);
        return DtoAdapter.toDto(geocodeService.getConfiguredDictionaries(request));
    }

    @Override
    public GeocodeServiceResponse interactive(InteractiveParams request) throws GeocodingException {
        // The query-parameter form; the overloads below that take an InteractiveRequest body
        // convert it with fromDto and then make the same service call.
        return DtoAdapter.toRestDto(geocodeService.interactive(DtoAdapter.makeInteractiveRequestFromQueryParams(request)));

    }

    @Override
    public GeocodeServiceResponse interactiveXml(InteractiveParams request) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.interactive(DtoAdapter.makeInteractiveRequestFromQueryParams(request)));
    }

    @Override
    public GeocodeServiceResponse interactiveJson(InteractiveParams request) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.interactive(DtoAdapter.makeInteractiveRequestFromQueryParams(request)));
    }

    @Override
    public GeocodeServiceResponse interactive(InteractiveRequest request) throws GeocodingException {
        // Body-based form of interactive; the Xml and Json variants below are identical.
        return DtoAdapter.toRestDto(geocodeService.interactive(DtoAdapter.fromDto(request)));
    }

    @Override
    public GeocodeServiceResponse interactiveXml(InteractiveRequest request) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.interactive(DtoAdapter.fromDto(request)));
    }

    @Override
    public GeocodeServiceResponse interactiveJson(InteractiveRequest request) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.interactive(DtoAdapter.fromDto(request)));
    }

    @Override
    public GeocodeServiceResponse findNearest(FindNearestParams request) throws GeocodingException {
        // Query-parameter form of findNearest; the FindNearestRequest overloads below convert a
        // request body with fromDto instead.
        return DtoAdapter.toRestDto(geocodeService.findNearest(DtoAdapter.makeFindNearestRequestFromQueryParams(request)));

    }

    @Override
    public GeocodeServiceResponse findNearestXml(FindNearestParams request) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.findNearest(DtoAdapter.makeFindNearestRequestFromQueryParams(request)));
    }

    @Override
    public GeocodeServiceResponse findNearestJson(FindNearestParams request) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.findNearest(DtoAdapter.makeFindNearestRequestFromQueryParams(request)));
    }

    @Override
    public GeocodeServiceResponse findNearest(FindNearestRequest request) throws GeocodingException {
        // Body-based form of findNearest; the Xml and Json variants below are identical.
        return DtoAdapter.toRestDto(geocodeService.findNearest(DtoAdapter.fromDto(request)));
    }

    @Override
    public GeocodeServiceResponse findNearestXml(FindNearestRequest request) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.findNearest(DtoAdapter.fromDto(request)));
    }

    @Override
    public GeocodeServiceResponse findNearestJson(FindNearestRequest request) throws GeocodingException {
        return DtoAdapter.toRestDto(geocodeService.findNearest(DtoAdapter.fromDto(request)));
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////// Rest Service
    // ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public Response getCapabilities(String format, String callback)
            throws GeocodingException {
        // Uses neither geocodeService nor the headers; the result of the no-argument
        // GeocodeAdapter call is passed with format and callback to the three-argument overload,
        // which returns the Response.
        return GeocodeAdapter.getCapabilities(format, callback, GeocodeAdapter.getCapabilities());
    }

    @Override
    public Response getCapabilitiesPost(String format, String callback)
            throws GeocodingException {
        // POST form with the same body as the GET form above.
        return GeocodeAdapter.getCapabilities(format, callback, GeocodeAdapter.getCapabilities());
    }

    @Override
    public Response findAddressCandidates(FindAddressParams params)
            throws GeocodingException {
        // Two steps: the inner overload receives the params and geocodeService and runs first, so
        // a GeocodingException from it propagates before any Response is built; its result, the
        // params and the request headers then go to the outer overload, which returns the
        // Response.
        return GeocodeAdapter.findAddressCandidates(params, GeocodeAdapter.findAddressCandidates(params, geocodeService), headers.getRequestHeaders());
    }

    @Override
    public Response findAddressCandidatesPost(FindAddressParams params)
            throws GeocodingException {
        // POST form, identical to the GET form above.
        return GeocodeAdapter.findAddressCandidates(params, GeocodeAdapter.findAddressCandidates(params, geocodeService), headers.getRequestHeaders());
    }

    @Override
    public Response suggest(SuggestParams params)
            throws GeocodingException {
        // Same two-step pattern as findAddressCandidates: the inner call uses the service, and the
        // outer call builds the Response with the request headers.
        return GeocodeAdapter.suggest(params, GeocodeAdapter.suggest(params, geocodeService), headers.getRequestHeaders());
    }

    @Override
    public Response reverseGeocode(ReverseParams params)
            throws GeocodingException {
        // Same two-step pattern, using the GeocodeAdapter reverse-geocode overloads.
        return GeocodeAdapter.reverseGeocode(params, GeocodeAdapter.reverseGeocode(params, geocodeService), headers.getRequestHeaders());
    }

    @Override
    public Response reverseGeocodePost(ReverseParams params)
            throws GeocodingException {
        // POST form, identical to the GET form above.
        return GeocodeAdapter.reverseGeocode(params, GeocodeAdapter.reverseGeocode(params, geocodeService), headers.getRequestHeaders());
    }

    @Override
    public Response geocodeAddresses(GeocodeAddressParams params)
            throws GeocodingException {
        // Same two-step pattern, using the GeocodeAdapter batch address overloads.
        return GeocodeAdapter.geocodeAddresses(params, GeocodeAdapter.geocodeAddresses(params, geocodeService), headers.getRequestHeaders());
    }

    @Override
    public Response geocodeAddressesPost(GeocodeAddressParams params)
            throws GeocodingException {
        // POST form, identical to the GET form above.
        return GeocodeAdapter.geocodeAddresses(params, GeocodeAdapter.geocodeAddresses(params, geocodeService), headers.getRequestHeaders());
    }

    @Override
    public Response info() {
        // Takes no input and uses neither the service nor the headers.
        return GeocodeAdapter.info();
    }

}
