package com.zalberio.soap;

import com.zalberio.dto.CapabilitiesRequest;
import com.zalberio.dto.ConfiguredDictionaryRequest;
import com.zalberio.dto.ConfiguredDictionaryResponse;
import com.zalberio.dto.DefaultPreferencesRequest;
import com.zalberio.dto.DtoAdapter;
import com.zalberio.dto.FindNearestRequest;
import com.zalberio.dto.GeocodeCapabilitiesResponse;
import com.zalberio.dto.GeocodeRequest;
import com.zalberio.dto.InteractiveRequest;
import com.zalberio.dto.KeyLookupRequest;
import com.zalberio.dto.Preferences;
import com.zalberio.dto.soap.GeocodeServiceResponse;
import com.zalberio.dto.soap.GeocodeServiceResponseList;
import com.zalberio.dto.soap.ReverseGeocodeRequest;
import com.zalberio.geocode.GeocodingException;
import com.pb.geocode.service.GeocodeServiceAPI;

import java.util.List;

import javax.jws.WebService;

/**
 * The SOAP service over one GeocodeServiceAPI: each operation converts the request with
 * DtoAdapter, makes the one service call and converts the answer back.
 */
@WebService(endpointInterface = "com.zalberio.soap.GeocodeService", serviceName = "GeocodeService",
        targetNamespace = "http://www.zalberio.com/geocode/service/v1")
public class GeocodeServiceImpl implements GeocodeService {

    /**
     * Shared with the REST resources built in ServiceMain, not owned by this class.
     */
    private final GeocodeServiceAPI geocodeService;

    public GeocodeServiceImpl(GeocodeServiceAPI geocodeService) {
        this.geocodeService = geocodeService;
    }

    @Override
    public GeocodeServiceResponseList reverseGeocodeMultiple(ReverseGeocodeRequest batchRequest) throws GeocodingException {
        // Batch answers are converted one by one through list; a GeocodingException from the
        // service call isn't caught here and reaches the caller.
        return list(geocodeService.reverseGeocodeMultiple(DtoAdapter.fromDto(batchRequest)));
    }

    @Override
    public GeocodeServiceResponse interactive(InteractiveRequest request) throws GeocodingException {
        return DtoAdapter.toSoapDto(geocodeService.interactive(DtoAdapter.fromDto(request)));
    }

    @Override
    public GeocodeServiceResponse geocode(GeocodeRequest request) throws GeocodingException {
        return DtoAdapter.toSoapDto(geocodeService.geocode(DtoAdapter.fromDto(request)));
    }

    @Override
    public GeocodeServiceResponseList geocodeMultiple(GeocodeRequest batchRequest) throws GeocodingException {
        return list(geocodeService.geocodeMultiple(DtoAdapter.fromDto(batchRequest)));
    }

    @Override
    public GeocodeServiceResponse keyLookup(KeyLookupRequest request) throws GeocodingException {
        return DtoAdapter.toSoapDto(geocodeService.keyLookup(DtoAdapter.fromDto(request)));
    }

    @Override
    public GeocodeCapabilitiesResponse getCapabilities(CapabilitiesRequest request) throws GeocodingException {
        // Capabilities use toDto rather than toSoapDto, because the answer is a
        // GeocodeCapabilitiesResponse, not a GeocodeServiceResponse.
        return DtoAdapter.toDto(geocodeService.getCapabilities(DtoAdapter.fromDto(request)));
    }

    @Override
    public Preferences getDefaultPreferences(DefaultPreferencesRequest request) {
        // The request is ignored and geocodeService is never called, so this answer doesn't depend
        // on the service's configuration.
        return DtoAdapter.toDto(DtoAdapter.getDefaultPreferences());
    }

    @Override
    public GeocodeServiceResponse reverseGeocode(ReverseGeocodeRequest request) throws GeocodingException {
        return DtoAdapter.toSoapDto(geocodeService.reverseGeocode(DtoAdapter.fromDto(request)));
    }

    @Override
    public ConfiguredDictionaryResponse getConfiguredDictionaries(ConfiguredDictionaryRequest request) throws GeocodingException {
        return DtoAdapter.toDto(geocodeService.getConfiguredDictionaries(DtoAdapter.fromDto(request)));
    }

    @Override
    public GeocodeServiceResponse findNearest(FindNearestRequest request) throws GeocodingException {
        return DtoAdapter.toSoapDto(geocodeService.findNearest(DtoAdapter.fromDto(request)));
    }

    @Override
    public GeocodeServiceResponseList keyLookupMultiple(KeyLookupRequest requests) throws GeocodingException {
        return list(geocodeService.keyLookupMultiple(DtoAdapter.fromDto(requests)));
    }

    /**
     * The parameter type is fully qualified because the imported SOAP GeocodeServiceResponse
     * already takes the simple name.
     */
    private static GeocodeServiceResponseList list(List<com.zalberio.geocode.service.GeocodeServiceResponse> responses) {
        GeocodeServiceResponseList list = new GeocodeServiceResponseList();
        // Keeps the service's order, so the i-th entry converts the i-th response; an empty list
        // gives an empty GeocodeServiceResponseList, and a null one throws NullPointerException.
        for (com.zalberio.geocode.service.GeocodeServiceResponse response : responses) {
            list.getResponses().add(DtoAdapter.toSoapDto(response));
        }
        return list;
    }
}
