package com.pb.geocode;

import com.pb.geocoding.config.ConfigCountry;
import com.pb.geocoding.config.DataSet;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.zalberio.geocode.CountrySupport;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeMatchFields;
import com.zalberio.geocode.GeocodeOperation;
import com.zalberio.geocode.GeocoderCapabilities;
import com.zalberio.geocode.GeocoderDictionary;
import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.GeocoderResponse;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.SupportLevel;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.Dictionary;
import com.zalberio.geocode.api.FieldsMatching;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.KeyType;
import com.zalberio.geocode.api.Operation;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.Response;
import com.zalberio.geocode.api.StandardMatchMode;
import com.zalberio.geocode.api.SupportLevelDescriptor;
import com.zalberio.geocode.service.Points;
import com.zalberio.geocode.util.GeocodeUtils;
import com.zalberio.mapmarker.AUS.AUS_GeocodeConstraints;
import com.zalberio.mapmarker.CAN.CAN_CustomGeocoder;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.IResponseCandidate;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;
import com.zalberio.mapmarker.user.MapMarkerFatalException;
import com.zalberio.mapmarker.user.MapMarkerJavaAPI;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.unit.Length;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * GeocodingAPI over the classic and cgge engines ({@link MMJEngine}) for the countries of a
 * configuration, whose data sets {@link EngineSettings} has handed to the engines.
 */
public class EngineGeocoder implements GeocodingAPI {

    /**
     * One engine per geocoder, made with it; every call of this instance goes through it.
     */
    private final MMJEngine engine = new MMJEngine();
    private final Preferences defaults;
    private final GeocodingConfiguration configuration;

    public EngineGeocoder(Preferences defaults, GeocodingConfiguration configuration) {
        // A null default becomes fresh GeocoderPreferences, so the methods below can read prefs
        // without a null check.
        this.defaults = defaults == null ? new GeocoderPreferences() : defaults;
        this.configuration = configuration;
    }

    @Override
    public Response geocode(GeocodeType geocodeType, Address address, Preferences preferences) throws GeocodingException {
        // A null address and a null or empty country are both refused as INVALID_CLIENT_INPUT
        // before any engine work.
        if (address == null || StringUtils.isEmpty(address.getCountry())) {
            throw new GeocodingException("An address with its country is required", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        // The caller's preferences replace the defaults whole, not field by field.
        Preferences prefs = preferences == null ? defaults : preferences;
        AddressImpl input = new AddressImpl();
        input.setMainAddress(address.getMainAddressLine());
        input.setPostAddress(address.getAddressLastLine());
        input.setPlaceName(address.getPlaceName());
        input.setAreaName1(address.getAreaName1());
        input.setAreaName2(address.getAreaName2());
        input.setAreaName3(address.getAreaName3());
        input.setAreaName4(address.getAreaName4());
        input.setPostCode1(address.getPostCode1());
        input.setPostCode2(address.getPostCode2());
        input.setCountry(address.getCountry());
        // POSTAL and GEOGRAPHIC pick centroid geocoding; any other type, null included, geocodes
        // to the address.
        int type = geocodeType == GeocodeType.POSTAL ? MapMarkerJavaAPI.GEOCODE_TYPE_POSTAL_CENTROID
                : geocodeType == GeocodeType.GEOGRAPHIC ? MapMarkerJavaAPI.GEOCODE_TYPE_GEOGRAPHIC_CENTROID
                : MapMarkerJavaAPI.GEOCODE_TYPE_ADDRESS;
        return geocode(type, input, prefs);
    }

    private Response geocode(int type, AddressImpl input, Preferences prefs) throws GeocodingException {
        // The type goes on the constraints as well as into the engine call, with the same value in
        // both.
        GeocodeConstraints constraints = constraints(prefs);
        constraints.setGeocodeType(type);
        ClientGeocodeResponse found;
        // Engine failures become GeocodingException with the matching code, and the cause is kept.
        try {
            found = engine.geocode(type, input, constraints);
        } catch (MapMarkerException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.MAPMARKER_EXCEPTION, e);
        } catch (MapMarkerFatalException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.MAPMARKER_FATAL_EXCEPTION, e);
        }
        List<Candidate> candidates = new ArrayList<Candidate>();
        // Candidates keep the engine's order.
        for (int i = 0; i < found.candidateCount(); i++) {
            CandidateAddress from = found.candidateAt(i);
            Candidate candidate = candidate(from, from.getPrecisionCode(), prefs);
            candidate.setMatchedFields(matched(from));
            candidates.add(candidate);
        }
        // The total can exceed the count returned: 25 possible with 10 returned when max
        // candidates is 10.
        GeocoderResponse response = new GeocoderResponse(candidates, found.totalPossibleCandidates(), found.candidateCount());
        ParsedInputAddress parsed = found.getParsedInput();
        // The engine gives parsed input only when asked, and constraints() asks through the
        // RETURN_PARSED_INPUT custom preference.
        if (parsed != null) {
            Map<String, String> values = response.getCustomValues();
            values.put(Response.PARSED_INPUT_PLACE_NAME, parsed.getPlaceName());
            values.put(Response.PARSED_INPUT_ADDRESS_NUMBER, parsed.getAddressNumber());
            values.put(Response.PARSED_INPUT_STREET_NAME, parsed.getMainAddress());
            values.put(Response.PARSED_INPUT_STREET_PRE_DIRECTIONAL, parsed.getPreDirectional());
            values.put(Response.PARSED_INPUT_STREET_POST_DIRECTIONAL, parsed.getPostDirectional());
            values.put(Response.PARSED_INPUT_STREET_PRE_TYPE, parsed.getPreThoroughfareType());
            values.put(Response.PARSED_INPUT_STREET_POST_TYPE, parsed.getPostThoroughfareType());
            values.put(Response.PARSED_INPUT_UNIT_TYPE, parsed.getUnitType());
            values.put(Response.PARSED_INPUT_UNIT_VALUE, parsed.getUnitValue());
            values.put(Response.PARSED_INPUT_AREA_NAME_1, parsed.getAreaName1());
            values.put(Response.PARSED_INPUT_AREA_NAME_2, parsed.getAreaName2());
            values.put(Response.PARSED_INPUT_AREA_NAME_3, parsed.getAreaName3());
            values.put(Response.PARSED_INPUT_AREA_NAME_4, parsed.getAreaName4());
            values.put(Response.PARSED_INPUT_POST_CODE_1, parsed.getPostCode1());
            values.put(Response.PARSED_INPUT_POST_CODE_2, parsed.getPostCode2());
            values.put(Response.PARSED_INPUT_GENERIC_FIELD_1, parsed.getGenericField1());
            values.put(Response.PARSED_INPUT_GENERIC_FIELD_2, parsed.getGenericField2());
            values.put(Response.PARSED_INPUT_GENERIC_FIELD_3, parsed.getGenericField3());
            values.put(Response.PARSED_INPUT_GENERIC_FIELD_4, parsed.getGenericField4());
            values.put(Response.PARSED_INPUT_COUNTRY, parsed.getCountry());
            // Null parts are dropped, so the map holds only the fields the parse found.
            values.values().removeIf(v -> v == null);
        }
        return response;
    }

    /** The engine's constraints for the preferences. */
    private static GeocodeConstraints constraints(Preferences prefs) {
        GeocodeConstraints constraints = new GeocodeConstraints();
        constraints.setClientLocale(prefs.getClientLocale());
        // A null or empty name falls back to the default coordinate system.
        constraints.setClientCoordinateSystem(StringUtils.defaultIfEmpty(prefs.getClientCoordSysName(), GeocodeUtils.DEFAULT_CSYS_NAME));
        constraints.setMaxCandidates(prefs.getMaxReturnedCandidates());
        constraints.setMaxRanges(prefs.getMaxReturnedRanges());
        constraints.setMaxRangeUnits(prefs.getMaxReturnedRangeUnits());
        // Offsets are always copied, but their units only when the preferences name one.
        constraints.setStreetOffset(prefs.getStreetOffset());
        constraints.setCornerOffset(prefs.getCornerOffset());
        if (prefs.getStreetOffsetUnits() != null) {
            constraints.setStreetOffsetUnits(MidevConversionUtils.getCommonAbbreviation(prefs.getStreetOffsetUnits().getLinearUnit()));
        }
        if (prefs.getCornerOffsetUnits() != null) {
            constraints.setCornerOffsetUnits(MidevConversionUtils.getCommonAbbreviation(prefs.getCornerOffsetUnits().getLinearUnit()));
        }
        constraints.setFallbackToPostal(prefs.isFallbackToPostal());
        constraints.setFallbackToGeographic(prefs.isFallbackToGeographic());
        // A null or unknown match mode sets none, leaving the constraints' own default.
        if (prefs.getMatchMode() == StandardMatchMode.RELAXED) {
            constraints.setMatchMode(GeocodeConstraints.RELAXED_MODE);
        } else if (prefs.getMatchMode() == StandardMatchMode.EXACT) {
            constraints.setMatchMode(GeocodeConstraints.EXACT_MODE);
        } else if (prefs.getMatchMode() == StandardMatchMode.STANDARD) {
            constraints.setMatchMode(GeocodeConstraints.DEFAULT_MODE);
        }
        // Must-match flags are set only when the preferences give them.
        FieldsMatching must = prefs.getMustMatchFields();
        if (must != null) {
            constraints.setMustMatchAddressNumber(must.isMatchOnAddressNumber());
            constraints.setMustMatchMainAddress(must.isMatchOnStreetName());
            constraints.setMustMatchPostalCode(must.isMatchOnPostCode1());
            constraints.setMustMatchArea1(must.isMatchOnAreaName1());
            constraints.setMustMatchArea2(must.isMatchOnAreaName2());
            constraints.setMustMatchArea3(must.isMatchOnAreaName3());
            constraints.setMustMatchArea4(must.isMatchOnAreaName4());
            constraints.setMustMatchInput(must.isMatchOnInputFields());
        }
        // Every custom preference goes on as a custom string. The parsed-input flag is then true
        // only for "true" in any case; a missing or other value is false.
        if (prefs.getCustomPreferences() != null) {
            prefs.getCustomPreferences().forEach(constraints::setCustomString);
            constraints.setReturnParsedInputAddress(Boolean.parseBoolean(prefs.getCustomPreferences().get(Preferences.RETURN_PARSED_INPUT)));
        }
        return constraints;
    }

    /** An api candidate of an engine candidate, its point in the client coordinate system. */
    private static Candidate candidate(AddressImpl from, String precisionCode, Preferences prefs) {
        // Callers must pass an engine candidate that implements IResponseCandidate, or this cast
        // throws ClassCastException.
        IResponseCandidate found = (IResponseCandidate) from;
        Candidate candidate = new Candidate();
        // Writes into the candidate's own address object, so this relies on a new Candidate
        // already holding one.
        Address address = candidate.getAddress();
        // The address lines take the engine's formatted lines, not the raw main and post address.
        address.setMainAddressLine(found.getFormattedStreetAddress());
        address.setAddressLastLine(found.getFormattedLocationAddress());
        address.setPlaceName(from.getPlaceName());
        address.setAreaName1(from.getAreaName1());
        address.setAreaName2(from.getAreaName2());
        address.setAreaName3(from.getAreaName3());
        address.setAreaName4(from.getAreaName4());
        address.setPostCode1(from.getPostCode1());
        address.setPostCode2(from.getPostCode2());
        address.setCountry(from.getCountry());
        address.setAddressNumber(from.getAddressNumber());
        address.setStreetName(from.getMainAddress());
        address.setUnitType(from.getUnitType());
        address.setUnitValue(from.getUnitValue());
        if (from.getAdditionalFields() != null) {
            for (Object key : from.getAdditionalFields().keySet()) {
                // Only additional fields the preferences ask for are returned. Keys and values go
                // through String.valueOf, so a null value becomes "null".
                if (GeocodeUtils.shouldReturnField(String.valueOf(key), prefs)) {
                    address.addCustomField(String.valueOf(key), String.valueOf(from.getAdditionalFields().get(key)));
                }
            }
        }
        candidate.setFormattedStreetAddress(found.getFormattedStreetAddress());
        candidate.setFormattedLocationAddress(found.getFormattedLocationAddress());
        // Blank lines are dropped before the join: "1 Main St" and "" give "1 Main St" with no
        // trailing comma, and two blanks give "".
        candidate.setFormattedAddress(StringUtils.join(Arrays.asList(StringUtils.trimToNull(found.getFormattedStreetAddress()),
                StringUtils.trimToNull(found.getFormattedLocationAddress())).stream().filter(s -> s != null).toArray(), ", "));
        DirectPosition position = found.getLocationPoint();
        // No point is set when the engine gives no location.
        if (position != null) {
            candidate.setPoint(GeocodeUtils.getPointFromXY(position.getX(), position.getY(), found.getCoordSysString()));
        }
        candidate.setPrecisionCode(precisionCode);
        candidate.setPrecisionLevel(found.getLocationPrecision());
        // The dictionary number as text: 2 becomes "2".
        candidate.setSourceDictionary(String.valueOf(found.getConfiguredDictionaryNumber()));
        return candidate;
    }

    /**
     * Which parts of the candidate matched the input, as the engine reports them.
     */
    private static FieldsMatching matched(CandidateAddress from) {
        GeocodeMatchFields matched = new GeocodeMatchFields();
        matched.setMatchOnAddressNumber(from.doesAddressNumberMatch());
        matched.setMatchOnStreetName(from.doesStreetNameMatch());
        matched.setMatchOnStreetType(from.doesThoroughfareTypeMatch());
        // The directional counts as matched only when both the pre- and the post-directional
        // match.
        matched.setMatchOnStreetDirectional(from.doesPreDirectionalMatch() && from.doesPostDirectionalMatch());
        matched.setMatchOnPostCode1(from.doesPostalCode1Match());
        matched.setMatchOnPostCode2(from.doesPostalCode2Match());
        matched.setMatchOnAreaName1(from.doesAreaName1Match());
        matched.setMatchOnAreaName2(from.doesAreaName2Match());
        matched.setMatchOnAreaName3(from.doesAreaName3Match());
        matched.setMatchOnAreaName4(from.doesAreaName4Match());
        matched.setMatchOnPlaceName(from.doesPlaceNameMatch());
        return matched;
    }

    @Override
    public List<Response> geocodeMultiple(GeocodeType geocodeType, List<Address> addressList, Preferences preferences) throws GeocodingException {
        List<Response> responses = new ArrayList<Response>();
        // One call per address, in order. The first failure throws, and the responses already made
        // are not returned.
        for (Address address : addressList) {
            responses.add(geocode(geocodeType, address, preferences));
        }
        return responses;
    }

    @Override
    public Response reverseGeocode(IPoint position, String country, Preferences preferences) throws GeocodingException {
        if (position == null) {
            throw new GeocodingException("A point is required", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        if (StringUtils.isEmpty(country)) {
            // no country given (the ArcGIS reverseGeocode sends none): the first configured country with an answer
            Response response = new GeocoderResponse(Collections.<Candidate>emptyList(), 0, 0);
            for (String configured : countries()) {
                // Each try is a full reverse geocode for that country. The first country with a
                // candidate wins, in the order of the configuration's key set.
                response = reverseGeocode(position, configured, preferences);
                if (!response.getCandidates().isEmpty()) {
                    break;
                }
            }
            return response;
        }
        Preferences prefs = preferences == null ? defaults : preferences;
        ReverseGeocodeConstraints constraints = new ReverseGeocodeConstraints();
        constraints.setClientLocale(prefs.getClientLocale());
        constraints.setMaxRangeUnits(prefs.getMaxReturnedRangeUnits());
        constraints.setFallbackToPostal(prefs.isFallbackToPostal());
        constraints.setFallbackToGeographic(prefs.isFallbackToGeographic());
        // Without a unit no offset is set at all, unlike forward geocoding, which copies the value
        // regardless.
        if (prefs.getStreetOffsetUnits() != null) {
            constraints.setStreetOffset(new Length(prefs.getStreetOffset(), prefs.getStreetOffsetUnits().getLinearUnit()));
        }
        if (prefs.getCornerOffsetUnits() != null) {
            constraints.setCornerOffset(new Length(prefs.getCornerOffset(), prefs.getCornerOffsetUnits().getLinearUnit()));
        }
        if (prefs.getCustomPreferences() != null) {
            prefs.getCustomPreferences().forEach(constraints::setCustomString);
        }
        if (!countries().contains("XWG")) {
            // the engine's fallback goes to the world dictionary only where one is configured
            constraints.setCustomString("XWG_NOT_CONFIGURED", "true");
        }
        // Without distance units the engine's default search distance applies, and the distance
        // value is ignored.
        Length distance = prefs.getDistanceUnits() == null ? ReverseGeocodeLocation.DISTANCE_DEFAULT
                : new Length(prefs.getDistance(), prefs.getDistanceUnits().getLinearUnit());
        ReverseGeocodeResponse found;
        try {
            found = engine.reverseGeocode(country,
                    new ReverseGeocodeLocation(new DirectPosition(position.getX(), position.getY()), position.getCoordSys(), distance),
                    constraints);
        } catch (MapMarkerException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.MAPMARKER_EXCEPTION, e);
        } catch (MapMarkerFatalException e) {
            throw new GeocodingException(e.getMessage(), ExceptionCode.MAPMARKER_FATAL_EXCEPTION, e);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the engine call counts as bad client input.
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CLIENT_INPUT, e);
        }
        List<Candidate> candidates = new ArrayList<Candidate>();
        // Zero or less means no limit; a max of 3 with 10 engine candidates keeps the first 3.
        int max = prefs.getMaxReturnedCandidates();
        for (int i = 0; i < found.candidateCount() && (max <= 0 || i < max); i++) {
            ReverseGeocodeCandidateAddress from = found.candidateAt(i);
            Candidate candidate = candidate(from, from.getPrecisionCode(), prefs);
            // the engine answers in the input point's reference: the client's is the preferences'
            if (candidate.getPoint() != null && StringUtils.isNotEmpty(prefs.getClientCoordSysName())) {
                candidate.setPoint(GeocodeUtils.convertCoordSys(candidate.getPoint(), prefs.getClientCoordSysName()));
            }
            // The distance to the point comes back as two custom fields, the value and the unit,
            // both as text.
            if (from.getLength() != null) {
                candidate.getAddress().addCustomField(Candidate.REVERSE_GEOCODE_DISTANCE, String.valueOf(from.getLength().getValue()));
                candidate.getAddress().addCustomField(Candidate.REVERSE_GEOCODE_DISTANCE_UNIT, String.valueOf(from.getLength().getUnit()));
            }
            candidates.add(candidate);
        }
        // The total is the engine's count and the returned count is the kept one: 10 and 3 when
        // max is 3.
        return new GeocoderResponse(candidates, found.candidateCount(), candidates.size());
    }

    @Override
    public Response reverseGeocode(double longitude, double latitude, String coordSysName, String country, Preferences preferences) throws GeocodingException {
        // The point is built in the named coordinate system, then reverse geocoded like any other.
        return reverseGeocode(GeocodeUtils.getPointFromXY(longitude, latitude, coordSysName), country, preferences);
    }

    @Override
    public List<Response> reverseGeocodeMultiple(List<Points> points, Preferences preferences) throws GeocodingException {
        List<Response> responses = new ArrayList<Response>();
        for (Points point : points) {
            // Each point carries its own country; an empty one tries every configured country in
            // turn.
            responses.add(reverseGeocode(point.getPoint(), point.getCountry(), preferences));
        }
        return responses;
    }

    /** Countries with geocoding data in the configuration. */
    private List<String> countries() throws GeocodingException {
        try {
            // A copy of the key set, so the removal below leaves the configuration unchanged.
            List<String> countries = new ArrayList<String>(configuration.getCountryProperties().keySet());
            // CORE_SETTINGS sits among the country keys but is not a country.
            countries.remove("CORE_SETTINGS");
            return countries;
        } catch (Exception e) {
            // Any failure reading the configuration reports as INVALID_CONFIGURATION.
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    /** The engine's operations, each for the configured countries; narrowed to a country and an operation when given. */
    @Override
    public CapabilitiesResponse getCapabilities(String country, String operationName) throws GeocodingException {
        // A fresh list on every call, so narrowing it here changes nothing shared.
        List<String> countries = countries();
        if (StringUtils.isNotEmpty(country)) {
            // Only a configured key equal to the upper-cased country stays. A country that is not
            // configured leaves an empty list rather than failing.
            countries.retainAll(Collections.singletonList(country.toUpperCase()));
        }
        GeocoderCapabilities capabilities = new GeocoderCapabilities();
        capabilities.getGeocodingEngines().add(MMJEngine.getVersion());
        capabilities.setSupportedCountries(countries);
        // The three operations offered. An operation name not among them, in any case, gives no
        // operations.
        for (String name : Arrays.asList("geocode", "reverseGeocode", "keyLookup")) {
            if (StringUtils.isEmpty(operationName) || name.equalsIgnoreCase(operationName)) {
                Operation operation = new GeocodeOperation();
                operation.setName(name);
                SupportLevelDescriptor level = new SupportLevel();
                // Every operation shares this one countries list object.
                level.setCountries(countries);
                operation.getLevelsOfSupport().add(level);
                capabilities.getSupportedOperations().add(operation);
            }
        }
        return capabilities;
    }

    @Override
    public CapabilitiesResponse getCapabilities(String country) throws GeocodingException {
        return getCapabilities(country, null);
    }

    @Override
    public CapabilitiesResponse getCapabilities() throws GeocodingException {
        return getCapabilities(null, null);
    }

    @Override
    public List<Dictionary> getConfiguredDictionaries(String countryCode) throws GeocodingException {
        List<Dictionary> dictionaries = new ArrayList<Dictionary>();
        for (String country : countries()) {
            // The country matches here ignoring case, while getCapabilities compares with the
            // upper-cased name.
            if (StringUtils.isNotEmpty(countryCode) && !country.equalsIgnoreCase(countryCode)) {
                continue;
            }
            IDictionarySearchOrder order;
            List<DataSet> dataSets;
            try {
                // Descriptions and the user-dictionary flag come from the engine; names and paths
                // come from the configured data sets.
                order = engine.getDictionaryInformation(country, new GeocodeConstraints());
                ConfigCountry configured = configuration.getConfigByCountry(country);
                dataSets = EngineSettings.dataSets(configured, false);
            } catch (MapMarkerException e) {
                throw new GeocodingException(e.getMessage(), ExceptionCode.MAPMARKER_EXCEPTION, e);
            } catch (Exception e) {
                // Any other failure, the configuration lookup included, reports as
                // MAPMARKER_FATAL_EXCEPTION.
                throw new GeocodingException(e.getMessage(), ExceptionCode.MAPMARKER_FATAL_EXCEPTION, e);
            }
            // The engine numbers dictionaries from 1, so dictionary i pairs with data set i - 1:
            // dictionary 1 takes data set 0.
            for (int i = 1; i <= order.getDictionaryCount(); i++) {
                GeocoderDictionary dictionary = new GeocoderDictionary();
                // Dictionaries beyond the configured data sets get no name or path.
                if (i <= dataSets.size()) {
                    dictionary.setRepositoryName(dataSets.get(i - 1).getName());
                    dictionary.setPath(dataSets.get(i - 1).getPath());
                }
                dictionary.setDescription(order.getDictionaryDescription(i));
                dictionary.setCustomDictionary(order.isUserDictionary(i));
                CountrySupport support = new CountrySupport();
                support.getSupportedCountries().add(country);
                dictionary.setCountrySupportInformation(Collections.singleton(support));
                dictionaries.add(dictionary);
            }
        }
        return dictionaries;
    }

    @Override
    public List<Dictionary> getConfiguredDictionaries() throws GeocodingException {
        return getConfiguredDictionaries(null);
    }

    @Override
    public Response keyLookup(KeyType keyType, Key key, Preferences preferences) throws GeocodingException {
        // A null key or an empty value or country is refused as INVALID_CLIENT_INPUT before the
        // engine.
        if (key == null || StringUtils.isEmpty(key.getValue()) || StringUtils.isEmpty(key.getCountry())) {
            throw new GeocodingException("A key with its country is required", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        AddressImpl input = new AddressImpl();
        input.setCountry(key.getCountry());
        int type;
        // GNAF_PID goes in the additional fields. Any other key type, null included, is looked up
        // as a PB key in generic field 1.
        if (keyType == KeyType.GNAF_PID) {
            input.getAdditionalFields().put("GNAF_PID", key.getValue());
            type = AUS_GeocodeConstraints.GEOCODE_TYPE_PID;
        } else {
            input.setGenericField1(key.getValue());
            type = CAN_CustomGeocoder.GEOCODE_TYPE_PB_KEY;
        }
        // Key lookups take the same path as address geocoding, parsed input included.
        return geocode(type, input, preferences == null ? defaults : preferences);
    }

    @Override
    public List<Response> keyLookupMultiple(KeyType keyType, List<Key> keyList, Preferences preferences) throws GeocodingException {
        List<Response> responses = new ArrayList<Response>();
        // The first failing key throws, and the responses already made are not returned.
        for (Key key : keyList) {
            responses.add(keyLookup(keyType, key, preferences));
        }
        return responses;
    }

    /**
     * Leaves the engine as it is; nothing is closed here.
     */
    @Override
    public void close() {
    }
}
