/*
 * Declares the SOAP contract of a geocoding web service as a JAX-WS endpoint interface: each of
 * its eleven operations takes one request object and returns one response object, and each may
 * throw GeocodingException, which JAX-WS reports to clients as a SOAP fault. The annotations fix
 * the XML element names and namespaces on the wire, with some elements in the soap/v1 namespace
 * and others in common/v1. Changing an annotation string therefore changes what clients must send
 * or parse.
 */
package com.zalberio.soap;

import com.zalberio.dto.CapabilitiesRequest;
import com.zalberio.dto.ConfiguredDictionaryRequest;
import com.zalberio.dto.ConfiguredDictionaryResponse;
import com.zalberio.dto.DefaultPreferencesRequest;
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

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(targetNamespace = "http://www.zalberio.com/geocode/service/v1", name = "GeocodeService")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface GeocodeService {

    /**
     * Batch reverse geocoding reuses ReverseGeocodeRequest; only the element name
     * ReverseGeocodeRequestMultiple tells it apart from reverseGeocode on the wire.
     */
    @WebMethod
    @WebResult(name = "GeocodeServiceResponseList", targetNamespace = "http://www.zalberio.com/geocode/service/soap/v1", partName = "response")
    GeocodeServiceResponseList reverseGeocodeMultiple(
            @WebParam(partName = "request", name = "ReverseGeocodeRequestMultiple", targetNamespace = "http://www.zalberio.com/geocode/service/soap/v1")
            ReverseGeocodeRequest batchRequest)
            throws GeocodingException;

    /**
     * The request element sits in common/v1 while the response element is in soap/v1, so clients
     * need both namespaces.
     */
    @WebMethod
    @WebResult(name = "GeocodeServiceResponse", targetNamespace = "http://www.zalberio.com/geocode/service/soap/v1", partName = "response")
    GeocodeServiceResponse interactive(
            @WebParam(partName = "request", name = "InteractiveRequest", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1")
            InteractiveRequest request)
            throws GeocodingException;

    /**
     * GeocodeServiceResponse is the shared single-result element, also returned by interactive,
     * keyLookup, reverseGeocode and findNearest.
     */
    @WebMethod
    @WebResult(name = "GeocodeServiceResponse", targetNamespace = "http://www.zalberio.com/geocode/service/soap/v1", partName = "response")
    GeocodeServiceResponse geocode(
            @WebParam(partName = "request", name = "GeocodeRequest", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1")
            GeocodeRequest request)
            throws GeocodingException;

    /**
     * With bare style the request element name selects the operation, so batch variants need
     * distinct names such as GeocodeRequestMultiple even though the Java type matches geocode.
     */
    @WebMethod
    @WebResult(name = "GeocodeServiceResponseList", targetNamespace = "http://www.zalberio.com/geocode/service/soap/v1", partName = "response")
    GeocodeServiceResponseList geocodeMultiple(
            @WebParam(partName = "request", name = "GeocodeRequestMultiple", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1")
            GeocodeRequest batchRequest)
            throws GeocodingException;

    /**
     * Single key lookup; keyLookupMultiple takes the same KeyLookupRequest type under a different
     * element name.
     */
    @WebMethod
    @WebResult(name = "GeocodeServiceResponse", targetNamespace = "http://www.zalberio.com/geocode/service/soap/v1", partName = "response")
    GeocodeServiceResponse keyLookup(
            @WebParam(partName = "request", name = "KeyLookupRequest", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1")
            KeyLookupRequest request)
            throws GeocodingException;

    /**
     * Unlike the geocoding operations, its response element is in common/v1, not soap/v1.
     */
    @WebMethod
    @WebResult(name = "GeocodeCapabilitiesResponse", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1", partName = "response")
    GeocodeCapabilitiesResponse getCapabilities(
            @WebParam(partName = "request", name = "CapabilitiesRequest", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1")
            CapabilitiesRequest request)
            throws GeocodingException;

    /**
     * Returns a Preferences object directly as the body element instead of a response wrapper.
     */
    @WebMethod
    @WebResult(name = "Preferences", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1", partName = "response")
    Preferences getDefaultPreferences(
            @WebParam(partName = "request", name = "DefaultPreferencesRequest", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1")
            DefaultPreferencesRequest request)
            throws GeocodingException;

    /**
     * Shares its Java request type with reverseGeocodeMultiple; these two are the only operations
     * whose request elements live in soap/v1.
     */
    @WebMethod
    @WebResult(name = "GeocodeServiceResponse", targetNamespace = "http://www.zalberio.com/geocode/service/soap/v1", partName = "response")
    GeocodeServiceResponse reverseGeocode(
            @WebParam(partName = "request", name = "ReverseGeocodeRequest", targetNamespace = "http://www.zalberio.com/geocode/service/soap/v1")
            ReverseGeocodeRequest request)
            throws GeocodingException;

    /**
     * The response element is in common/v1; the Java parameter name has no effect on the message,
     * only the element name and partName do.
     */
    @WebMethod
    @WebResult(name = "ConfiguredDictionaryResponse", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1", partName = "response")
    ConfiguredDictionaryResponse getConfiguredDictionaries(
            @WebParam(partName = "request", name = "ConfiguredDictionaryRequest", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1")
            ConfiguredDictionaryRequest requsst)
            throws GeocodingException;

    /**
     * Follows the same split as geocode: request element in common/v1, response element in
     * soap/v1.
     */
    @WebMethod
    @WebResult(name = "GeocodeServiceResponse", targetNamespace = "http://www.zalberio.com/geocode/service/soap/v1", partName = "response")
    GeocodeServiceResponse findNearest(
            @WebParam(partName = "request", name = "FindNearestRequest", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1")
            FindNearestRequest request)
            throws GeocodingException;

    /**
     * Returns the list element GeocodeServiceResponseList, shared with the other two batch
     * operations.
     */
    @WebMethod
    @WebResult(name = "GeocodeServiceResponseList", targetNamespace = "http://www.zalberio.com/geocode/service/soap/v1", partName = "response")
    GeocodeServiceResponseList keyLookupMultiple(
            @WebParam(partName = "request", name = "KeyLookupRequestMultiple", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1")
            KeyLookupRequest requests)
            throws GeocodingException;
}
