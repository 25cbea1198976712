/*
 * Turns REST request parameters into geocoding service requests and turns the service results back
 * into JSON HTTP responses. Most operations come in pairs. The first overload builds a request,
 * calls GeocodeServiceAPI and maps the result into a response DTO through Utils. The second
 * overload takes that DTO and the request headers, checks the f format and the JSONP callback,
 * then serializes through convert. convert first gathers per-country source statistics for a
 * ResponseAudit header and strips SourceDataset from the DTO, then writes the JSON. The static
 * configuration must be set through setConfiguration before getCapabilities or info can use it.
 */
package com.zalberio.arcgis.rest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.AnnotationIntrospectorPair;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.jaxrs.cfg.ObjectWriterInjector;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;
import com.zalberio.dto.DtoAdapter;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.ReturnFields;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.ReturnFieldsDescriptor;
import com.zalberio.geocode.service.GeocodeRequest;
import com.zalberio.geocode.service.GeocodeServiceResponse;
import com.zalberio.geocode.service.InteractiveRequest;
import com.zalberio.geocode.service.Points;
import com.zalberio.geocode.service.ReverseGeocodeRequest;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.rest.FindAddressParams;
import com.zalberio.rest.GeocodeAddressParams;
import com.zalberio.rest.IndentingModifier;
import com.zalberio.rest.ReverseParams;
import com.zalberio.rest.SuggestParams;
import com.pb.geocode.service.GeocodeServiceAPI;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.pb.statistics.CandidateStatistics;
import com.pb.statistics.SourceCountry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeocodeAdapter {
    public static Logger logger = LoggerFactory.getLogger(GeocodeAdapter.class);
    /**
     * Static state shared by all callers. It is null until setConfiguration runs, and
     * getCapabilities passes whatever is stored straight to the builder.
     */
    private static GeocodingConfiguration geocodingConfiguration;
    /**
     * Accepts an identifier followed by any number of ".name" or "[digits]" steps. For example
     * "cb", "app.handlers[2]" and "$jq_1.done" match, while "cb()" or "a b" do not. checkCallback
     * allows nothing else to be wrapped around the JSON.
     */
    private static final Pattern CALLBACK_PATTERN =
            Pattern.compile("^[A-Za-z_$][\\w$]*(?:\\.[A-Za-z_$][\\w$]*|\\[\\d+\\])*$");

    public static void setConfiguration(GeocodingConfiguration configuration) {
        geocodingConfiguration = configuration;
    }

    /**
     * info also calls this to pick up the advertised currentVersion.
     */
    public static CapabilitiesResponse getCapabilities() throws GeocodingException {
        return CapabilitiesResponseBuilder.getCapabilities(geocodingConfiguration);
    }

    public static Response getCapabilities(final String format, final String callback, final CapabilitiesResponse capabilitiesResponse) throws GeocodingException {
        // The format is checked before the callback, so a bad f is reported even when the callback
        // is also bad. checkFormat also sets up Jackson's writer indentation as a side effect.
        boolean prettyPrint = checkFormat(format);
        checkCallback(callback);
        // headers is null here, so convert always adds the ResponseAudit header for capabilities.
        return convert(capabilitiesResponse, callback, prettyPrint, null);
    }

    /**
     * Picks reverse or forward geocoding from the same parameters. If singleLine is exactly two
     * comma-separated numbers, a reverse request is sent; otherwise the fields are geocoded as an
     * address. Any exception while building or calling leaves response null, and that null is
     * handed to Utils.from as is.
     */
    public static CandidateResponse findAddressCandidates(final FindAddressParams findAddressParams,
                                                          final GeocodeServiceAPI geocodeService) throws GeocodingException {
        GeocodeServiceResponse response = null;
        Preferences preferences = DtoAdapter.getDefaultPreferences();
        // The custom field keys go on the shared preferences before either request is built, so
        // both the reverse and the forward path carry them.
        preferences.setReturnFieldsDescriptor(getCustomFields(preferences));
        try {
            ReverseGeocodeRequest reverseGeocodeRequest = makeRequestOrNull(findAddressParams, preferences);
            if (reverseGeocodeRequest != null) {
                response = geocodeService.reverseGeocode(reverseGeocodeRequest);
            } else {
                response = geocodeService.geocode(makeRequest(findAddressParams, preferences));
            }
        } catch (Exception e) {
            logger.debug(e.getMessage(),e);
        }
        // The spatial reference comes from the preferences after a builder may have replaced it
        // with outSr, so the result is labelled with the system actually requested.
        return Utils.from(response, null, CoordsysUtil.epsgToInt(preferences.getClientCoordSysName()), findAddressParams.getOutFields(), false);
    }
    /**
     * Returns a reverse request only for a singleLine of the form "x,y". "12.5, 41.9" gives the
     * point x=12.5, y=41.9. "1 Main St, Springfield" makes Double.valueOf throw, which is caught
     * at trace level and leaves null. Three or more parts also give null. A null result tells the
     * caller to fall back to forward geocoding.
     */
    private static ReverseGeocodeRequest makeRequestOrNull(FindAddressParams request,Preferences preferences){
        ReverseGeocodeRequest result = null;
        try {
            if (request == null) {
                return null;
            }
            if (StringUtils.isNotEmpty(request.getSingleLine())) {
                String[] list = request.getSingleLine().split(",");
                if (list.length == 2){
                    String x1=list[0].trim();
                    String y1=list[1].trim();
                    Double x = Double.valueOf(x1);
                    Double y = Double.valueOf(y1);
                    // The request is only created after both coordinates have parsed, so a failed
                    // parse leaves result null.
                    result = new ReverseGeocodeRequest();
                    List<Points> list1 = new ArrayList<Points>();
                    Points points = new Points();
                    points.setPoint(x, y);
                    list1.add(points);
                    result.setPoints(list1);
                    // An outSr that can be resolved replaces the client coordinate system;
                    // otherwise the default already in preferences is kept.
                    preferences.setClientCoordSysName(CoordsysUtil.toEpsgWithDefault(request.getOutSr(), preferences.getClientCoordSysName()));
                    result.setPreferences(preferences);
                }
            }
        }catch(Exception e){
            logger.trace(e.getMessage(),e);
        }
        return result;
    }

    public static Response findAddressCandidates(final FindAddressParams findAddressParams,
                                                 final CandidateResponse candiatesResponse,
                                                 final MultivaluedMap headers) throws GeocodingException {
        boolean prettyPrint = checkFormat(findAddressParams.getF());
        checkCallback(findAddressParams.getCallback());
        return convert(candiatesResponse, findAddressParams.getCallback(),
                prettyPrint, headers);
    }

    /**
     * location may be plain "x,y" text or a JSON object with x, y and an optional
     * spatialReference. outSR decides the coordinate system of the output (crs). Exceptions are
     * logged at debug level and leave response null for Utils.toReverseResponse.
     */
    public static ReverseResponse reverseGeocode(final ReverseParams reverseParams, final GeocodeServiceAPI geocodeService) {
        GeocodeServiceResponse response = null;
        Preferences preferences = DtoAdapter.getDefaultPreferences();
        String crs = CoordsysUtil.toEpsgWithDefault(reverseParams.getOutSR(), preferences.getClientCoordSysName());
        try {
            ReverseGeocodeRequest request = new ReverseGeocodeRequest();
            IPoint point = null;
            if (StringUtils.isNotEmpty(reverseParams.getLocation())) {
                // Removing all whitespace lets "-73.9, 40.7" split into two clean numbers. The
                // JSON branch below still parses the original string.
                String location = reverseParams.getLocation().replaceAll("\\s+", "");
                if (!location.contains("{")) {
                    String[] xy = location.split(",");
                    // A plain pair is read in the output system crs. If outSR is absent, that is
                    // the default client system.
                    point = GeocodeUtils.getPointFromXY(Double.valueOf(xy[0]), Double.valueOf(xy[1]), crs);
                    preferences.setClientCoordSysName(crs);
                } else {
                    ObjectMapper mapper = new ObjectMapper();
                    LocationSpatial ls = mapper.readValue(reverseParams.getLocation(), LocationSpatial.class);


                    // A spatialReference inside the JSON decides how the point's x and y are read.
                    // The client system stays crs, so results still come back in outSR.
                    String epsg = crs;
                    if (ls.getSpatialReference() != null) {
                        epsg = CoordsysUtil.epsgFromSpatialReference(ls.getSpatialReference(), crs);
                    }

                    preferences.setClientCoordSysName(crs);
                    point = GeocodeUtils.getPointFromXY(ls.getX(), ls.getY(), epsg);
                }
            }
            // When location is empty, point is still null at this step and is wrapped as is.
            List<Points> list = new ArrayList<Points>();
            Points points = new Points();
            points.setPoint(point);
            list.add(points);
            request.setPoints(list);
            // Only the exact string "true" switches this on. It then limits the search to 1 mile
            // and asks only for the nearest intersection, turning off nearest address and unranged
            // matches.
            if ("true".equals(reverseParams.getReturnIntersection())) {
                preferences.setDistance(1.0);
                preferences.setDistanceUnits(DistanceUnit.MILES);

                // The default preferences may carry no custom map, so one is created before the
                // first put.
                if (preferences.getCustomPreferences() == null) {
                    preferences.setCustomPreferences(new HashMap<>());
                }

                preferences.getCustomPreferences().put("FIND_NEAREST_INTERSECTION", "true");
                preferences.getCustomPreferences().put("FIND_NEAREST_ADDRESS", "false");
                preferences.getCustomPreferences().put("FIND_NEAREST_UNRANGED", "false");

            }
            // Added last so that the intersection settings and the custom field keys both end up
            // on the same preferences object.
            preferences.setReturnFieldsDescriptor(getCustomFields(preferences));
            request.setPreferences(preferences);
            response = geocodeService.reverseGeocode(request);
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("ReverseGeocode:", e);
            }
        }

        // The response is labelled with crs even when the JSON point used another input system.
        return Utils.toReverseResponse(response, CoordsysUtil.epsgToInt(crs));
    }

    /**
     * Copies any descriptor already on preferences into a new ReturnFields, or starts an empty
     * one. It then adds a fixed set of custom field keys. The keys live in a set, so calling this
     * again on the same preferences adds nothing new. Callers must store the returned descriptor
     * back on the preferences.
     */
    private static ReturnFieldsDescriptor getCustomFields(Preferences preferences) {
        ReturnFieldsDescriptor returnFieldsDescriptor = null;
        if (preferences != null && preferences.getReturnFieldsDescriptor() != null) {
            returnFieldsDescriptor = new ReturnFields(preferences.getReturnFieldsDescriptor());
        } else {
            returnFieldsDescriptor = new ReturnFields();
        }
        // The key set can be absent on a fresh descriptor, so an empty HashSet is created before
        // addAll.
        if (returnFieldsDescriptor.getKeysOfCustomFieldsToReturn() == null) {
            returnFieldsDescriptor.setKeysOfCustomFieldsToReturn(new HashSet<String>());
        }

        returnFieldsDescriptor.getKeysOfCustomFieldsToReturn().addAll(
                new HashSet<String>(Arrays.asList("PB_KEY", "COUNTY", "BLOCK",
                        "BLOCK_SFX", "CBSA_DIVISION_NUMBER", "METRO_FLAG", "CBSA_NUMBER", "CSA_NUMBER", "APN_ID", "CBSA_DIVISION_NAME",
                        "CBSA_NAME", "CSA_NAME", "APN_ID", "MATCH_SCORE")));

        return returnFieldsDescriptor;
    }

    public static Response reverseGeocode(final ReverseParams reverseParams, final ReverseResponse reverseResponse,
                                          final MultivaluedMap headers) throws GeocodingException {
        boolean prettyPrint = checkFormat(reverseParams.getF());
        checkCallback(reverseParams.getCallback());
        return convert(reverseResponse, reverseParams.getCallback(), prettyPrint, headers);
    }

    /**
     * Builds an interactive (type-ahead) request from text and countryCode. A focus point comes
     * from location, and a JSON searchExtent replaces it with the extent's centre. Whichever point
     * is chosen is converted to epsg:4326 before the call. Failures are logged at debug level and
     * leave response null for Utils.toSuggestResponse.
     */
    public static SuggestResponse suggest(final SuggestParams suggestParams, final GeocodeServiceAPI geocodeService) throws GeocodingException {
        GeocodeServiceResponse response = null;
        try {

            InteractiveRequest request = new InteractiveRequest();
            Address address = new GeocodeAddress();
            address.setMainAddressLine(suggestParams.getText());
            address.setCountry(suggestParams.getCountryCode());
            request.setAddress(address);

            Preferences preferences = DtoAdapter.getDefaultPreferencesInteractive();
            // maxSuggestions "5" gives 5. An empty or non-numeric value such as "abc" keeps the
            // interactive default.
            preferences.setMaxReturnedCandidates(convert(suggestParams.getMaxSuggestions(), preferences.getMaxReturnedCandidates()));
            if (StringUtils.isNotEmpty(suggestParams.getLocation())) {
                // JSON input is recognised only by a leading "{". Its spatialReference is resolved
                // with the current client system as the fallback.
                if (suggestParams.getLocation().startsWith("{")) {
                    ObjectMapper mapper = new ObjectMapper();
                    LocationSpatial ls = mapper.readValue(suggestParams.getLocation(), LocationSpatial.class);
                    String epsg = CoordsysUtil.epsgFromSpatialReference(ls.getSpatialReference(), preferences.getClientCoordSysName());

                    IPoint p = GeocodeUtils.getPointFromXY(ls.getX(), ls.getY(), epsg);
                    preferences.setClientCoordSysName(epsg);
                    preferences.setPoint(p);
                } else {
                    String[] xy = suggestParams.getLocation().split(",");
                    // A plain "x,y" pair is always read as epsg:4326, whatever the other
                    // parameters say.
                    IPoint p = GeocodeUtils.getPointFromXY(Double.valueOf(xy[0]), Double.valueOf(xy[1]), "epsg:4326");
                    preferences.setPoint(p);
                }
            }


            // Only a JSON extent is used; any other searchExtent text is ignored. Its centre, as
            // computed by Envelope in the extent's system, becomes the focus point and overrides
            // one taken from location.
            if (StringUtils.isNotEmpty(suggestParams.getSearchExtent()) &&
                    suggestParams.getSearchExtent().startsWith("{")) {
                ObjectMapper mapper = new ObjectMapper();
                ExtentSpatial extentSpatial = mapper.readValue(suggestParams.getSearchExtent(), ExtentSpatial.class);
                String epsg = CoordsysUtil.epsgFromSpatialReference(extentSpatial.getSpatialReference(), preferences.getClientCoordSysName());
                preferences.setClientCoordSysName(epsg);
                DirectPosition minCorner = new DirectPosition(extentSpatial.getXmin(),
                        extentSpatial.getYmin());
                DirectPosition maxCorner = new DirectPosition(extentSpatial.getXmax(),
                        extentSpatial.getYmax());
                SpatialInfo spatialInfo = new SpatialInfo(CoordSysFactory
                        .getDefaultCoordSysFactory()
                        .getCoordSys(epsg));

                Envelope envelope = new Envelope(minCorner, maxCorner, spatialInfo);
                DirectPosition center = envelope.getCenter();
                if (center != null) {
                    IPoint p = GeocodeUtils.getPointFromXY(center.getX(), center.getY(), epsg);
                    preferences.setClientCoordSysName(epsg);
                    preferences.setPoint(p);
                }
            }

            // All the branches above can leave the point in different systems. Converting it here,
            // and setting the client system to match, means the service always receives the point
            // in epsg:4326.
            if (preferences.getPoint() != null) {
                IPoint p = preferences.getPoint().getCopy(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:4326"));
                preferences.setPoint(p);
                preferences.setClientCoordSysName("epsg:4326");
            }

            // A fixed search radius of 5000 miles around the focus point.
            preferences.setDistance(5000d);
            preferences.setDistanceUnits(DistanceUnit.MILES);
            request.setPreferences(preferences);
            response = geocodeService.interactive(request);
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        return Utils.toSuggestResponse(response);
    }

    public static Response suggest(final SuggestParams suggestParams, final SuggestResponse suggestResponse, final MultivaluedMap headers) throws GeocodingException {
        boolean prettyPrint = checkFormat(suggestParams.getF());
        checkCallback(suggestParams.getCallback());
        return convert(suggestResponse, suggestParams.getCallback(), prettyPrint, headers);
    }

    /**
     * addresses must be JSON with a records array, and each record is geocoded on its own. An
     * empty addresses string throws INVALID_CLIENT_INPUT before any parsing. Malformed JSON raises
     * an IOException inside the try, which is logged and leaves null as the result. An empty
     * records list also returns null.
     */
    public static CandidateResponseBatch geocodeAddresses(final GeocodeAddressParams geocodeAddressParams,
                                                          final GeocodeServiceAPI geocodeService) throws GeocodingException {
        ObjectMapper mapper = new ObjectMapper();
        BatchRequest request;
        if (StringUtils.isEmpty(geocodeAddressParams.getAddresses())) {
            throw new GeocodingException(
                    String.format(
                        "Invalid %s value: %s",
                        "addresses",
                        geocodeAddressParams.getAddresses()),
                    ExceptionCode.INVALID_CLIENT_INPUT
            );
        }
        CandidateResponseBatch batchResponse = null;
        try {
            request = mapper.readValue(geocodeAddressParams.getAddresses(), BatchRequest.class);
            if (request == null || request.getRecords() == null) {
                throw new GeocodingException(
                        String.format(
                            "Invalid %s value: %s",
                            "addresses",
                            geocodeAddressParams.getAddresses()),
                        ExceptionCode.INVALID_CLIENT_INPUT
                );
            }
            // A single Preferences object is shared by every record. makeRequest writes the return
            // fields and FALLBACK_TO_WORLD onto it on each pass, and outSR is applied once here.
            Preferences preferences = DtoAdapter.getDefaultPreferences();
            preferences.setClientCoordSysName(CoordsysUtil.toEpsgWithDefault(geocodeAddressParams.getOutSR(), preferences.getClientCoordSysName()));

            for (Record records : request.getRecords()) {
                // The ObjectID key is matched without regard to case, so "OBJECTID" and "objectid"
                // both work. It is null when the key is absent.
                String objectId = getAttributeValueIgnoreCaseKey("ObjectID", records.getAttributes());
                try {
                    GeocodeServiceResponse response = geocodeService.geocode(makeRequest(records, geocodeAddressParams, preferences));
                    // The first record creates the batch and fixes its spatial reference. Later
                    // records only append their candidates.
                    if (batchResponse == null) {
                        CandidateResponse resp = Utils.from(response, objectId, CoordsysUtil.epsgToInt(preferences.getClientCoordSysName()), null, true);
                        batchResponse = new CandidateResponseBatch();
                        batchResponse.setLocations(resp.getCandidates());
                        batchResponse.setSpatialReference(resp.getSpatialReference());
                    } else {
                        CandidateResponse candidateResponse = Utils.from(response, objectId, CoordsysUtil.epsgToInt(preferences.getClientCoordSysName()), null, true);
                        batchResponse.getLocations().addAll(candidateResponse.getCandidates());
                    }
                } catch (Exception e) {
                    // A record that failed is still passed to Utils.from with a null response
                    // under its ObjectID. Whatever that builds is merged exactly like a success.
                    CandidateResponse resp = Utils.from(null, objectId, CoordsysUtil.epsgToInt(preferences.getClientCoordSysName()), null, true);
                    if (batchResponse == null) {
                        batchResponse = new CandidateResponseBatch();
                        batchResponse.setLocations(resp.getCandidates());
                        batchResponse.setSpatialReference(resp.getSpatialReference());
                    } else {
                        batchResponse.getLocations().addAll(resp.getCandidates());
                    }
                }
            }
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
        return batchResponse;
    }

    /**
     * batchResponse is typed as Object, so convert audits it only if it is a
     * CandidateResponseBatch at runtime.
     */
    public static Response geocodeAddresses(final GeocodeAddressParams geocodeAddressParams, final Object batchResponse,
                                            final MultivaluedMap headers) throws GeocodingException {
        boolean prettyPrint = checkFormat(geocodeAddressParams.getF());
        checkCallback(geocodeAddressParams.getCallback());
        return convert(batchResponse, geocodeAddressParams.getCallback(), prettyPrint, headers);
    }

    /**
     * Returns a fixed server-info JSON. Only currentVersion can change, taken from the
     * capabilities when they supply one. The 10.51 and "10.5.1" defaults are used as they stand.
     */
    public static Response info() {
        double currentVersion = 10.51;
        String fullVersion = "10.5.1";
        String soapUrl = "";
        String secureSoapUrl = "";
        String owningSystemUrl = "";
        String tokenServicesUrl = "";

        try{
            // A GeocodingException from the capabilities is logged at debug level and the default
            // version is kept.
            CapabilitiesResponse capabilitiesResponse = getCapabilities();
            if (capabilitiesResponse != null && capabilitiesResponse.getCurrentVersion() != null) {
                currentVersion = Double.valueOf(capabilitiesResponse.getCurrentVersion());
            }
        }catch(GeocodingException e){
            logger.debug("Info Builder", e);
        }

        // The JSON is built by string concatenation rather than Jackson, with every URL left empty
        // and token security reported as false.
        String res = "{\"currentVersion\":" + currentVersion +
                ",\"fullVersion\":\"" + fullVersion +
                "\",\"soapUrl\":\"" + soapUrl +
                "\",\"secureSoapUrl\":\"" + secureSoapUrl +
                "\",\"owningSystemUrl\":\"" + owningSystemUrl +
                "\",\"authInfo\":" +
                "{\"isTokenBasedSecurity\":" + false +
                ",\"tokenServicesUrl\":\"" + tokenServicesUrl + "\"}}";

        return Response.ok(res, MediaType.APPLICATION_JSON).build();
    }

    /**
     * Maps one batch record's attributes onto an address. Attribute names are matched without
     * regard to case, and where several aliases exist, the first non-empty one wins. A record with
     * no attributes map is rejected as INVALID_CLIENT_INPUT.
     */
    public static GeocodeRequest makeRequest(final Record request,final GeocodeAddressParams geocodeAddressParams,Preferences preferences)
            throws GeocodingException {
        GeocodeRequest instance = new GeocodeRequest();
        Address addr1 = new GeocodeAddress();

        Map<String, Object> attr = request.getAttributes();

        if (attr == null) {
            throw new GeocodingException("No address information provided", ExceptionCode.INVALID_CLIENT_INPUT);
        }

        // A case-insensitive TreeMap lets "zip", "ZIP" and "Zip" all find the same entry. If two
        // keys differ only in case, the later one in iteration order supplies the value.
        Map<String, Object> attrNormalized = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        attrNormalized.putAll(attr);

        // SingleLine wins over Address, which wins over Street. If all three are missing or empty,
        // the line is "".
        addr1.setMainAddressLine(getAttributeValue(attrNormalized, "SingleLine", "Address", "Street"));
        addr1.setCountry(geocodeAddressParams.getSourceCountry());
        addr1.setPostCode1(getAttributeValue(attrNormalized, "Postal","ZIP"));
        addr1.setPostCode2(getAttributeValue(attrNormalized, "PostalExt","ZIP4"));
        addr1.setAreaName1(getAttributeValue(attrNormalized, "Region","State","Province"));
        addr1.setAreaName2(getAttributeValue(attrNormalized,"Subregion", "County"));
        addr1.setAreaName3(getAttributeValue(attrNormalized, "City"));
        addr1.setAreaName4(getAttributeValue(attrNormalized, "Neighborhood"));

        // Overrides the country set above: CountryCode, then Country, then sourceCountry.
        String country = getAttributeValue(attrNormalized, "CountryCode", "Country");
        addr1.setCountry(StringUtils.isNotEmpty(country) ? country : geocodeAddressParams.getSourceCountry());

        List<Address> addresses = new ArrayList<>();
        addresses.add(addr1);
        instance.setAddresses(addresses);

        preferences.setReturnFieldsDescriptor(getCustomFields(preferences));
        instance.setPreferences(preferences);
        // Written into the shared preferences' custom map, so it stays set for every later record
        // in the same batch.
        instance.getPreferences().getCustomPreferences().put("FALLBACK_TO_WORLD", "true");
        return instance;
    }

    /**
     * Tries an exact key first and only builds a case-insensitive copy on a miss. A null map
     * throws inside the try, and that, like a missing key, returns null.
     */
    private static String getAttributeValueIgnoreCaseKey(String key, Map<String, Object> attr) {
        try {
            if (attr.containsKey(key)) {
                return String.valueOf(attr.get(key));
            }
            Map<String, Object> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            map.putAll(attr);
            Object o = map.get(key);
            if (o == null) {
                return null;
            }
            return String.valueOf(o);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keys are tried in the order given, and empty values are skipped. For keys ("Region",
     * "State") with Region="" and State="CA", the result is "CA". When nothing matches, the result
     * is "" rather than null.
     */
    private static String getAttributeValue(Map<String, Object> attr, String... keys) {
        for (String key : keys) {
            String val = getAttributeValue(key, attr);
            if (StringUtils.isNotEmpty(val)) {
                return val;
            }
        }
        return "";
    }

    /**
     * Returns "" for a missing key or a null value, and also when the lookup throws, so callers
     * never get null.
     */
    private static String getAttributeValue(String key, Map<String, Object> attr) {
        try {
            Object o = attr.get(key);
            if (o == null) {
                return "";
            }
            return String.valueOf(o);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Helper to transform findAddresses parameters into GeocodeRequest
     */
    public static GeocodeRequest makeRequest(final FindAddressParams findAddressParams,Preferences preferences) throws GeocodingException {
        // Builds a forward geocoding request from the findAddressCandidates parameters and updates
        // the shared preferences for the later response mapping.
        GeocodeRequest instance = new GeocodeRequest();
        Address addr1 = new GeocodeAddress();
        if (StringUtils.isNotEmpty(findAddressParams.getSingleLine())) {
            addr1.setMainAddressLine(findAddressParams.getSingleLine());
        }
        // When both singleLine and address are given, address is set second and overrides
        // singleLine.
        if (StringUtils.isNotEmpty(findAddressParams.getAddress())) {
            addr1.setMainAddressLine(findAddressParams.getAddress());
        }
        addr1.setCountry(findAddressParams.getCountryCode());
        addr1.setPostCode1(findAddressParams.getPostal());
        addr1.setPostCode2(findAddressParams.getPostalExt());
        addr1.setAreaName1(findAddressParams.getRegion());
        addr1.setAreaName2(findAddressParams.getSubregion());
        addr1.setAreaName3(findAddressParams.getCity());
        addr1.setAreaName4(findAddressParams.getNeighborhood());
        List<Address> addresses = new ArrayList<Address>();
        addresses.add(addr1);
        instance.setAddresses(addresses);

        // maxLocations follows the same rule as in suggest: an unparsable or empty value keeps the
        // default count.
        preferences.setMaxReturnedCandidates(convert(findAddressParams.getMaxLocations(), preferences.getMaxReturnedCandidates()));
        preferences.setClientCoordSysName(CoordsysUtil.toEpsgWithDefault(findAddressParams.getOutSr(), preferences.getClientCoordSysName()));
        instance.setPreferences(preferences);
        return instance;
    }

    /**
     * processAudit runs first because it removes SourceDataset from the DTO, so the serialized
     * body never contains it. The audit header is added when headers is null or the request
     * carried a ResponseAudit header. A callback switches the content type to
     * application/javascript.
     */
    private static Response convert(Object output, String callback, boolean prettyPrint, MultivaluedMap headers) {
        String audit = processAudit(output);
        String res = getString(output, callback, prettyPrint);
        if (StringUtils.isNotEmpty(callback)) {
            if (headers == null || headers.get("ResponseAudit") != null) {
                return Response.ok(res, "application/javascript").header("ResponseAudit", audit).build();
            } else {
                return Response.ok(res, "application/javascript").build();
            }
        } else {
            if (headers == null || headers.get("ResponseAudit") != null) {
                return Response.ok(res, MediaType.APPLICATION_JSON).header("ResponseAudit", audit).build();
            } else {
                return Response.ok(res, MediaType.APPLICATION_JSON).build();
            }
        }
    }

    /**
     * Serializes with Jackson annotations checked before JAXB ones, so Jackson's take precedence
     * where both apply. With callback "cb" and body {"a":1}, the result is cb({"a":1});. Any
     * serialization error is swallowed and gives a null body.
     */
    private static String getString(Object output, String callback, boolean prettyPrint) {
        String res = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.registerModule(new JaxbAnnotationModule());

            AnnotationIntrospector jaxb
                    = new JaxbAnnotationIntrospector();
            AnnotationIntrospector jackson
                    = new JacksonAnnotationIntrospector();
            AnnotationIntrospectorPair pair
                    = new AnnotationIntrospectorPair(jackson, jaxb);
            mapper.setAnnotationIntrospector(pair);
            if (prettyPrint) {
                res = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(output);
            } else {
                res = mapper.writeValueAsString(output);
            }
            if (StringUtils.isNotEmpty(callback)) {
                res = callback + "(" + res + ");";
            }
        } catch (Exception ignore) {
        }
        return res;
    }

    /**
     * Parses value as an int, or returns outIfFail when value is empty or not an integer, for
     * example "12x" or "99999999999".
     */
    private static int convert(String value, int outIfFail) {
        int ret = outIfFail;
        try {
            if (StringUtils.isNotEmpty(value)) {
                ret = Integer.parseInt(value);
            }
        } catch (Exception ignore) {
        }
        return ret;
    }

    /**
     * Builds a two-element list with longitude first and latitude second.
     */
    private static List<Double> getListCoord(Double longitude, Double latitude) {
        List<Double> xy = new ArrayList<Double>();
        xy.add(longitude);
        xy.add(latitude);
        return xy;
    }

    /**
     * Only "json" and "pjson" are accepted, in any case. A null or other value throws
     * INVALID_CLIENT_INPUT. Besides returning the pretty-print flag used by getString, it
     * registers a matching IndentingModifier with Jackson's JAX-RS ObjectWriterInjector.
     */
    private static boolean checkFormat(String format) throws GeocodingException {
        if ("json".equalsIgnoreCase(format)) {
            ObjectWriterInjector.set(new IndentingModifier(false));
            return false;
        } else if ("pjson".equalsIgnoreCase(format)) {
            ObjectWriterInjector.set(new IndentingModifier(true));
            return true;
        } else {
            throw new GeocodingException(String.format("Invalid %s:%s", "f", format), ExceptionCode.INVALID_CLIENT_INPUT);
        }
    }

    private static void checkCallback(String callback) throws GeocodingException {
        // An empty or null callback is allowed and means plain JSON. A non-empty one must match
        // CALLBACK_PATTERN.
        if (StringUtils.isNotEmpty(callback) && !CALLBACK_PATTERN.matcher(callback).matches()) {
            throw new GeocodingException(String.format("Invalid %s", "callback"), ExceptionCode.INVALID_CLIENT_INPUT);
        }
    }

    /**
     * Collects a (country, source dataset) pair per result, using the CountryCode key for reverse
     * results and the Country attribute for candidates. It also removes SourceDataset from each
     * result. An exception while collecting is ignored, and the pairs gathered so far are kept.
     * Other output types, such as capabilities, add no pairs. The returned JSON is null if the
     * statistics cannot be serialized.
     */
    private static String processAudit(Object output){
        CandidateStatistics statistics = new CandidateStatistics();
        try {
            if (output != null) {
                if (output instanceof SuggestResponse) {
                    SuggestResponse candidateResponse = (SuggestResponse) output;
                    for(Suggestion candidate: candidateResponse.getSuggestions()){
                            statistics.add(new SourceCountry(candidate.getCountry(), candidate.getSourceDataset()));
                    }
                } else if (output instanceof ReverseResponse) {
                    ReverseResponse candidateResponse = (ReverseResponse) output;
                    // The country and dataset are read as String from the address map, so a value
                    // of another type throws a ClassCastException. The empty catch below drops
                    // that exception.
                    String country = (String)candidateResponse.getAddress().get("CountryCode");
                    String data = (String)candidateResponse.getAddress().get("SourceDataset");
                    statistics.add(new SourceCountry(country, data));
                    ((ReverseResponse) output).getAddress().remove("SourceDataset");
                } else if (output instanceof CandidateResponse) {
                    CandidateResponse candidateResponse = (CandidateResponse) output;
                    for(Candidate candidate: candidateResponse.getCandidates()){
                        String country = (String)candidate.getAttributes().get("Country");
                        String data = (String)candidate.getAttributes().get("SourceDataset");
                        statistics.add(new SourceCountry(country, data));
                        candidate.getAttributes().remove("SourceDataset");
                    }
                } else if(output instanceof CandidateResponseBatch){
                    CandidateResponseBatch candidateResponse = (CandidateResponseBatch) output;
                    for(Candidate candidate: candidateResponse.getLocations()){
                        String country = (String)candidate.getAttributes().get("Country");
                        String data = (String)candidate.getAttributes().get("SourceDataset");
                        statistics.add(new SourceCountry(country, data));
                        candidate.getAttributes().remove("SourceDataset");
                    }
                }
            }
        }catch (Exception e){
        }
        ObjectMapper auditmapper = new ObjectMapper();
        String audit = null;
        try {
            // The statistics are computed from an empty HashMap argument and written as compact
            // JSON for the header value.
            audit = auditmapper.writeValueAsString(statistics.getCalculatedStats(new HashMap<>()));
        } catch (JsonProcessingException e) {
            logger.error(e.getMessage(), e);
        }
        return audit;
    }

}
