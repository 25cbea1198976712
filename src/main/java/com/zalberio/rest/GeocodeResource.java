/*
 * Declares the HTTP surface of a geocoding service under /GeocodeService as a JAX-RS interface, so
 * an implementing class supplies the behaviour and the runtime supplies routing and
 * (de)serialization. The first group covers geocode, reverse geocode, capabilities, dictionaries,
 * key lookup, interactive and find-nearest operations, each reachable at a plain path and at .xml
 * and .json suffixed paths that differ only in which media type @Produces lists first. GET forms
 * bind query parameters into a parameter bean, while POST forms take a request body. The later
 * group, under arcgis/rest paths, returns a raw Response and accepts query or form-encoded input.
 * Every method except info declares GeocodingException.
 */
package com.zalberio.rest;

import com.zalberio.dto.ConfiguredDictionaryResponse;
import com.zalberio.dto.FindNearestRequest;
import com.zalberio.dto.GeocodeCapabilitiesResponse;
import com.zalberio.dto.GeocodeRequest;
import com.zalberio.dto.InteractiveRequest;
import com.zalberio.dto.KeyLookupRequest;
import com.zalberio.dto.rest.GeocodeServiceResponse;
import com.zalberio.dto.rest.GeocodeServiceResponseList;
import com.zalberio.dto.rest.ReverseGeocodeRequest;
import com.zalberio.geocode.GeocodingException;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
@Path("/GeocodeService")
public interface GeocodeResource
{

    // The empty parameter name binds the whole GeocodeParams bean from the query string rather
    // than from one named parameter. The plain and .json variants list JSON first, while the .xml
    // variant lists XML first, so the suffix decides the preferred format when a client accepts
    // both.
    @GET
    @Path("/geocode")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse geocode(@QueryParam("") GeocodeParams params) throws GeocodingException;

    @GET
    @Path("/geocode.xml")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    GeocodeServiceResponse geocodeXml(@QueryParam("") GeocodeParams params) throws GeocodingException;

    @GET
    @Path("/geocode.json")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse geocodeJson(@QueryParam("") GeocodeParams params) throws GeocodingException;

    // This shares its path with the GET above and is told apart only by HTTP method. It takes a
    // GeocodeRequest body in XML or JSON and returns a list of responses, unlike the single
    // response of the GET form.
    @POST
    @Path("/geocode")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponseList geocodeMultiple(GeocodeRequest request) throws GeocodingException;

    @POST
    @Path("/geocode.xml")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    GeocodeServiceResponseList geocodeXmlMultiple(GeocodeRequest request) throws GeocodingException;

    @POST
    @Path("/geocode.json")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponseList geocodeJsonMultiple(GeocodeRequest request) throws GeocodingException;

    // This is the query-string form of reverse geocoding. It is overloaded further down by
    // reverseGeocode(ReverseParams), and the two are kept apart by parameter type in Java and by
    // @Path in routing.
    @GET
    @Path("/reverseGeocode")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse reverseGeocode(@QueryParam("") ReverseGeocodeParams params) throws GeocodingException;

    @GET
    @Path("/reverseGeocode.xml")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    GeocodeServiceResponse reverseGeocodeXml(@QueryParam("") ReverseGeocodeParams params) throws GeocodingException;

    @GET
    @Path("/reverseGeocode.json")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse reverseGeocodeJson(@QueryParam("") ReverseGeocodeParams params) throws GeocodingException;

    // This is the batch form, which returns a GeocodeServiceResponseList for a
    // ReverseGeocodeRequest body.
    @POST
    @Path("/reverseGeocode")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponseList reverseGeocodeMultiple(ReverseGeocodeRequest request) throws GeocodingException;

    @POST
    @Path("/reverseGeocode.xml")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    GeocodeServiceResponseList reverseGeocodeXmlMultiple(ReverseGeocodeRequest request) throws GeocodingException;

    @POST
    @Path("/reverseGeocode.json")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponseList reverseGeocodeJsonMultiple(ReverseGeocodeRequest request) throws GeocodingException;

    // Any of the three filters may be left out of the query, in which case JAX-RS passes null for
    // that String, so the implementation must treat null as "no filter". The Java parameter is
    // clazz because class is a reserved word, while the query key stays "class".
    @GET
    @Path("/capabilities")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeCapabilitiesResponse getCapabilities(@QueryParam("country") String country,
                                                @QueryParam("operation") String operation,
                                                @QueryParam("class") String clazz) throws GeocodingException;

    @GET
    @Path("/capabilities.xml")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    GeocodeCapabilitiesResponse getCapabilitiesXml(@QueryParam("country") String country,
                                                   @QueryParam("operation") String operation,
                                                   @QueryParam("class") String clazz) throws GeocodingException;

    @GET
    @Path("/capabilities.json")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeCapabilitiesResponse getCapabilitiesJson(@QueryParam("country") String country,
                                                    @QueryParam("operation") String operation,
                                                    @QueryParam("class") String clazz) throws GeocodingException;

    // If the country query parameter is left out, the implementation receives null.
    @GET
    @Path("/dictionaries")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    ConfiguredDictionaryResponse getConfiguredDictionaries(@QueryParam("country") String country) throws GeocodingException;

    @GET
    @Path("/dictionaries.xml")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    ConfiguredDictionaryResponse getConfiguredDictionariesXml(@QueryParam("country") String country) throws GeocodingException;

    @GET
    @Path("/dictionaries.json")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    ConfiguredDictionaryResponse getConfiguredDictionariesJson(@QueryParam("country") String country) throws GeocodingException;

    // Key lookups follow the same triple-path pattern as geocode, with a bean bound from the query
    // string and a list returned by the POST forms.
    @GET
    @Path("/keyLookup")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse keyLookup(@QueryParam("") KeyParams params) throws GeocodingException;

    @GET
    @Path("/keyLookup.xml")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    GeocodeServiceResponse keyLookupXml(@QueryParam("") KeyParams params) throws GeocodingException;

    @GET
    @Path("/keyLookup.json")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse keyLookupJson(@QueryParam("") KeyParams params) throws GeocodingException;

    @POST
    @Path("/keyLookup")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponseList keyLookupMultiple(KeyLookupRequest keyLookupRequest) throws GeocodingException;

    @POST
    @Path("/keyLookup.xml")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    GeocodeServiceResponseList keyLookupXmlMultiple(KeyLookupRequest keyLookupRequest) throws GeocodingException;

    @POST
    @Path("/keyLookup.json")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponseList keyLookupJsonMultiple(KeyLookupRequest keyLookupRequest) throws GeocodingException;

    // Unlike geocode and keyLookup, both the GET and POST interactive forms return a single
    // GeocodeServiceResponse.
    @GET
    @Path("/interactive")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse interactive(@QueryParam("") InteractiveParams params) throws GeocodingException;

    @GET
    @Path("/interactive.xml")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    GeocodeServiceResponse interactiveXml(@QueryParam("") InteractiveParams params) throws GeocodingException;

    @GET
    @Path("/interactive.json")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse interactiveJson(@QueryParam("") InteractiveParams params) throws GeocodingException;

    // This overloads interactive(InteractiveParams) by parameter type. Renaming or changing either
    // signature can make calls ambiguous, even though the HTTP routes stay separate.
    @POST
    @Path("/interactive")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse interactive(InteractiveRequest interactiveRequest) throws GeocodingException;
    
    @POST
    @Path("/interactive.xml")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    GeocodeServiceResponse interactiveXml(InteractiveRequest interactiveRequest) throws GeocodingException;

    @POST
    @Path("/interactive.json")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse interactiveJson(InteractiveRequest interactiveRequest) throws GeocodingException;
    
    // find-nearest keeps the interactive pattern, with a single response for both the query-bean
    // and request-body forms.
    @GET
    @Path("/findNearest")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse findNearest(@QueryParam("") FindNearestParams params) throws GeocodingException;

    @GET
    @Path("/findNearest.xml")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    GeocodeServiceResponse findNearestXml(@QueryParam("") FindNearestParams params) throws GeocodingException;

    @GET
    @Path("/findNearest.json")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse findNearestJson(@QueryParam("") FindNearestParams params) throws GeocodingException;

    // This POST overload takes a FindNearestRequest body and shares its name with the GET method
    // above.
    @POST
    @Path("/findNearest")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse findNearest(FindNearestRequest findNearestRequest) throws GeocodingException;

    @POST
    @Path("/findNearest.xml")
    @Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    GeocodeServiceResponse findNearestXml(FindNearestRequest findNearestRequest) throws GeocodingException;

    @POST
    @Path("/findNearest.json")
    @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
    GeocodeServiceResponse findNearestJson(FindNearestRequest findNearestRequest) throws GeocodingException;

    // The template variable a is a regex that matches either the GeocodeServer base path or its
    // addressFields subpath, so both URLs reach this one method. The variable is never injected,
    // which is why the unreferenced-template inspection is suppressed. A template without a
    // leading slash resolves the same way as the slash-prefixed paths below.
    @SuppressWarnings("RSReferenceInspection")
    @GET
    @Path("/{a:arcgis/rest/services/PBLocator/GeocodeServer|arcgis/rest/services/PBLocator/GeocodeServer/addressFields}")
    @Produces({MediaType.APPLICATION_JSON})
    Response getCapabilities(@QueryParam("f") String f,
                             @QueryParam("callback") String callback) throws GeocodingException;

    // This is the form-encoded POST twin of the GET above. It overrides the type-level @Consumes
    // so that f and callback are read from the form body instead of the query string.
    @POST
    @Consumes({ MediaType.APPLICATION_FORM_URLENCODED })
    @SuppressWarnings("RSReferenceInspection")
    @Path("/{a:arcgis/rest/services/PBLocator/GeocodeServer|arcgis/rest/services/PBLocator/GeocodeServer/addressFields}")
    @Produces({MediaType.APPLICATION_JSON})
    Response getCapabilitiesPost(@FormParam("f") String f,
                                 @FormParam("callback") String callback) throws GeocodingException;

    // A raw Response is returned so the implementation can choose the status, the entity and
    // whether the body goes out as JSON or application/javascript.
    @GET
    @Path("/arcgis/rest/services/PBLocator/GeocodeServer/findAddressCandidates")
    @Produces({ MediaType.APPLICATION_JSON, "application/javascript" })
    Response findAddressCandidates(@QueryParam("") FindAddressParams params) throws GeocodingException;

    // An empty @FormParam name fills the FindAddressParams bean from the form fields, mirroring
    // the GET form's use of @QueryParam("").
    @POST
    @Consumes({ MediaType.APPLICATION_FORM_URLENCODED })
    @Path("/arcgis/rest/services/PBLocator/GeocodeServer/findAddressCandidates")
    @Produces({ MediaType.APPLICATION_JSON, "application/javascript" })
    Response findAddressCandidatesPost(@FormParam("") FindAddressParams params) throws GeocodingException;

    // suggest is offered only as a GET and has no form-encoded POST counterpart.
    @GET
    @Path("/arcgis/rest/services/PBLocator/GeocodeServer/suggest")
    @Produces({ MediaType.APPLICATION_JSON, "application/javascript" })
    Response suggest(@QueryParam("") SuggestParams params) throws GeocodingException;

    // This shares its Java name with reverseGeocode(ReverseGeocodeParams), but its ReverseParams
    // bean and its arcgis path make it a separate overload and a separate route.
    @GET
    @Path("/arcgis/rest/services/PBLocator/GeocodeServer/reverseGeocode")
    @Produces({ MediaType.APPLICATION_JSON, "application/javascript" })
    Response reverseGeocode(@QueryParam("") ReverseParams params) throws GeocodingException;

    @SuppressWarnings("RSReferenceInspection")
    @POST
    @Consumes({ MediaType.APPLICATION_FORM_URLENCODED })
    @Path("/arcgis/rest/services/PBLocator/GeocodeServer/reverseGeocode")
    @Produces({ MediaType.APPLICATION_JSON, "application/javascript" })
    Response reverseGeocodePost(@FormParam("") ReverseParams params) throws GeocodingException;

    // geocodeAddresses binds GeocodeAddressParams from the query string. Its POST twin below reads
    // the same bean from form fields.
    @GET
    @Path("/arcgis/rest/services/PBLocator/GeocodeServer/geocodeAddresses")
    @Produces({ MediaType.APPLICATION_JSON, "application/javascript" })
    Response geocodeAddresses(@QueryParam("") GeocodeAddressParams params) throws GeocodingException;

    @SuppressWarnings("RSReferenceInspection")
    @POST
    @Consumes({ MediaType.APPLICATION_FORM_URLENCODED })
    @Path("/arcgis/rest/services/PBLocator/GeocodeServer/geocodeAddresses")
    @Produces({ MediaType.APPLICATION_JSON, "application/javascript" })
    Response geocodeAddressesPost(@FormParam("") GeocodeAddressParams params) throws GeocodingException;

    // The leading slash is relative to the type's path, so this resolves under
    // /GeocodeService/arcgis/rest/info. This method alone declares no checked exception and takes
    // no parameters.
    @SuppressWarnings("RSReferenceInspection")
    @GET
    @Path("/arcgis/rest/info")
    @Produces({MediaType.APPLICATION_JSON})
    Response info();

}
