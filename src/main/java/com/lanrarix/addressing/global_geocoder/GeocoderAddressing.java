package com.lanrarix.addressing.global_geocoder;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.InteractiveGeocodingAPI;
import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.KeyType;
import com.zalberio.geocode.interactive.InteractivePreferences;
import com.pb.geocoding.config.ConversionUtility;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.lanrarix.addressing.common.Features;
import com.lanrarix.addressing.configuration.AddressingConfiguration;
import com.lanrarix.addressing.v1.Addressing;
import com.lanrarix.addressing.v1.AddressingException;
import com.lanrarix.addressing.v1.Capabilities;
import com.lanrarix.addressing.v1.LookupType;
import com.lanrarix.addressing.v1.Preferences;
import com.lanrarix.addressing.v1.model.KeyValue;
import com.lanrarix.addressing.v1.model.ParsedResponse;
import com.lanrarix.addressing.v1.model.PredictionResponse;
import com.lanrarix.addressing.v1.model.RequestAddress;
import com.lanrarix.addressing.v1.model.Response;
import com.lanrarix.addressing.v1.model.Result;
import com.lanrarix.addressing.v1.model.Status;
import com.lanrarix.geometry.geojson.Point;
import com.lanrarix.geometry.geojson.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Addressing answered through a GeocodingAPI and an InteractiveGeocodingAPI. Request preferences
 * are laid over the configuration's defaults ("default" section, or "interactive" for predict);
 * engine failures become AddressingExceptions whose status follows the fault code.
 */
public class GeocoderAddressing implements Addressing {

    /**
     * The x and y of reverse are read in this system, WGS 84 degrees.
     */
    private static final String COORD_SYS_NAME = "epsg:4326";

    /**
     * Either may be null. Calls needing one fail with INVALID_CONFIGURATION, while capabilities
     * skips the missing one.
     */
    private final GeocodingAPI geocoder;
    private final InteractiveGeocodingAPI interactive;
    /**
     * May be null; capabilities then lists no interactive countries.
     */
    private final GeocodingConfiguration configuration;
    /**
     * May be null; request preferences are then laid over no defaults.
     */
    private final AddressingConfiguration addressingConfiguration;

    public GeocoderAddressing(GeocodingAPI geocoder, InteractiveGeocodingAPI interactive,
                              GeocodingConfiguration configuration, AddressingConfiguration addressingConfiguration) {
        this.geocoder = geocoder;
        this.interactive = interactive;
        this.configuration = configuration;
        this.addressingConfiguration = addressingConfiguration;
    }

    @Override
    public Response verify(RequestAddress address, Preferences preferences) throws AddressingException {
        // Verify is the same engine call as geocode.
        return geocode(address, preferences);
    }

    @Override
    public Response geocode(RequestAddress address, Preferences preferences) throws AddressingException {
        GeocodingAPI api = geocoder();
        try {
            // Status is OK even when the engine returns no candidates.
            return from(api.geocode(GeocodeType.ADDRESS, from(address), preferences(preferences)), new Response());
        } catch (GeocodingException e) {
            throw from(e);
        }
    }

    /**
     * The key "country" gives the country, any other key the value to look up.
     */
    @Override
    public Response lookup(LookupType type, Preferences preferences, KeyValue... keyValues) throws AddressingException {
        GeocodingAPI api = geocoder();
        Key key = new Key();
        // A null array and null entries are skipped. Only "country" is special, in any case. With
        // several other keys the last one wins: country=USA, a=1, b=2 looks up 2 in USA.
        if (keyValues != null) {
            for (KeyValue keyValue : keyValues) {
                if (keyValue != null && "country".equalsIgnoreCase(keyValue.getKey())) {
                    key.setCountry(keyValue.getValue());
                } else if (keyValue != null) {
                    key.setValue(keyValue.getValue());
                }
            }
        }
        // Checked before the engine call, so a missing value answers INVALID_REQUEST (400).
        if (type == null || key.getValue() == null) {
            throw new AddressingException(Status.INVALID_REQUEST, "A lookup needs a type and a key value");
        }
        try {
            // Types are matched by constant name, so every LookupType constant needs a KeyType
            // constant of the same name.
            return from(api.keyLookup(KeyType.valueOf(type.name()), key, preferences(preferences)), new Response());
        } catch (GeocodingException e) {
            throw from(e);
        }
    }

    @Override
    public PredictionResponse predict(RequestAddress address, Preferences preferences) throws AddressingException {
        // Failing early here keeps predict from converting preferences for an engine that is not
        // there.
        if (interactive == null) {
            throw new AddressingException(Status.INVALID_CONFIGURATION, "No interactive geocoder configured");
        }
        try {
            // The defaults come from the "interactive" section, not "default", starting from
            // InteractivePreferences. The request preferences go over them.
            com.zalberio.geocode.api.Preferences prefs = ConversionUtility.from(preferences, ConversionUtility.from(
                    defaults(Features.INTERACTIVE.label()), new InteractivePreferences()));
            return from(interactive.suggest(from(address), prefs), new PredictionResponse());
        } catch (GeocodingException e) {
            throw from(e);
        }
    }

    @Override
    public Capabilities capabilities() throws AddressingException {
        // A missing geocoder or interactive configuration leaves its list unset instead of
        // failing.
        Capabilities capabilities = new Capabilities();
        try {
            if (geocoder != null) {
                capabilities.setCountries(geocoder.getCapabilities().getSupportedCountries());
            }
            if (configuration != null && configuration.getCountryPropertiesInteractive() != null) {
                capabilities.setInteractiveCountries(new ArrayList<>(configuration.getCountryPropertiesInteractive().keySet()));
            }
        } catch (GeocodingException e) {
            throw from(e);
        } catch (Exception e) {
            throw new AddressingException(Status.INVALID_CONFIGURATION, e.getMessage(), e);
        }
        return capabilities;
    }

    @Override
    public Response reverse(double x, double y, String country, Preferences preferences) throws AddressingException {
        GeocodingAPI api = geocoder();
        try {
            return from(api.reverseGeocode(x, y, COORD_SYS_NAME, country, preferences(preferences)), new Response());
        } catch (GeocodingException e) {
            throw from(e);
        }
    }

    /**
     * The geocoding API has no parse call: the address is geocoded with the parsed input returned,
     * and the answer's PARSED_INPUT_* values fill the parsed address.
     */
    @Override
    public ParsedResponse parse(RequestAddress address, Preferences preferences) throws AddressingException {
        GeocodingAPI api = geocoder();
        try {
            com.zalberio.geocode.api.Preferences prefs = preferences(preferences);
            // This custom preference is what makes the engine return the PARSED_INPUT_* fields
            // read below.
            prefs.addCustomPreference(com.zalberio.geocode.api.Preferences.RETURN_PARSED_INPUT, "true");
            com.zalberio.geocode.api.Response response = api.geocode(GeocodeType.ADDRESS, from(address), prefs);
            ParsedResponse parsed = new ParsedResponse();
            // Status is OK whatever the engine managed to parse.
            parsed.setStatus(Status.OK);
            // Only these parts are copied; the main address line and the last line stay unset.
            RequestAddress fields = new RequestAddress();
            fields.setPlaceName(response.getCustomFieldValue(com.zalberio.geocode.api.Response.PARSED_INPUT_PLACE_NAME));
            fields.setAddressNumber(response.getCustomFieldValue(com.zalberio.geocode.api.Response.PARSED_INPUT_ADDRESS_NUMBER));
            fields.setStreetName(response.getCustomFieldValue(com.zalberio.geocode.api.Response.PARSED_INPUT_STREET_NAME));
            fields.setUnitType(response.getCustomFieldValue(com.zalberio.geocode.api.Response.PARSED_INPUT_UNIT_TYPE));
            fields.setUnitValue(response.getCustomFieldValue(com.zalberio.geocode.api.Response.PARSED_INPUT_UNIT_VALUE));
            fields.setAreaName1(response.getCustomFieldValue(com.zalberio.geocode.api.Response.PARSED_INPUT_AREA_NAME_1));
            fields.setAreaName2(response.getCustomFieldValue(com.zalberio.geocode.api.Response.PARSED_INPUT_AREA_NAME_2));
            fields.setAreaName3(response.getCustomFieldValue(com.zalberio.geocode.api.Response.PARSED_INPUT_AREA_NAME_3));
            fields.setAreaName4(response.getCustomFieldValue(com.zalberio.geocode.api.Response.PARSED_INPUT_AREA_NAME_4));
            fields.setPostCode1(response.getCustomFieldValue(com.zalberio.geocode.api.Response.PARSED_INPUT_POST_CODE_1));
            fields.setPostCode2(response.getCustomFieldValue(com.zalberio.geocode.api.Response.PARSED_INPUT_POST_CODE_2));
            fields.setCountry(response.getCustomFieldValue(com.zalberio.geocode.api.Response.PARSED_INPUT_COUNTRY));
            parsed.setAddress(fields);
            return parsed;
        } catch (GeocodingException e) {
            throw from(e);
        }
    }

    private GeocodingAPI geocoder() throws AddressingException {
        if (geocoder == null) {
            throw new AddressingException(Status.INVALID_CONFIGURATION, "No geocoder configured");
        }
        return geocoder;
    }

    /**
     * A null section means the "default" section. With no configuration there are no defaults.
     */
    private com.lanrarix.addressing.v1.Preferences defaults(String section) {
        if (addressingConfiguration == null) {
            return null;
        }
        return section == null ? addressingConfiguration.getPreferences() : addressingConfiguration.getPreferences(section);
    }

    private com.zalberio.geocode.api.Preferences preferences(Preferences preferences) throws GeocodingException {
        // The request preferences are laid over the "default" section's preferences.
        return ConversionUtility.from(preferences, ConversionUtility.from(defaults(null)));
    }

    private static AddressingException from(GeocodingException e) {
        Status status = Status.UNKNOWN_ERROR;
        // Input faults give INVALID_REQUEST, which answers 400. INVALID_CONFIGURATION is kept, and
        // everything else is UNKNOWN_ERROR; both answer 500.
        if (e.getFaultInfo() == ExceptionCode.INVALID_CLIENT_INPUT || e.getFaultInfo() == ExceptionCode.REQUIRED_PARAMETER_MISSING
                || e.getFaultInfo() == ExceptionCode.NO_COUNTRY_SPECIFIED || e.getFaultInfo() == ExceptionCode.COUNTRY_NOT_SUPPORTED) {
            status = Status.INVALID_REQUEST;
        } else if (e.getFaultInfo() == ExceptionCode.INVALID_CONFIGURATION) {
            status = Status.INVALID_CONFIGURATION;
        }
        return new AddressingException(status, e.getMessage(), e);
    }

    /**
     * @throws AddressingException with INVALID_REQUEST for a missing address
     */
    private static Address from(RequestAddress address) throws AddressingException {
        if (address == null) {
            throw new AddressingException(Status.INVALID_REQUEST, "No address given");
        }
        // Fields are copied one to one. A field added to RequestAddress needs a line here and in
        // from(Address).
        Address result = new GeocodeAddress();
        result.setMainAddressLine(address.getMainAddressLine());
        result.setAddressLastLine(address.getAddressLastLine());
        result.setPlaceName(address.getPlaceName());
        result.setAreaName1(address.getAreaName1());
        result.setAreaName2(address.getAreaName2());
        result.setAreaName3(address.getAreaName3());
        result.setAreaName4(address.getAreaName4());
        result.setPostCode1(address.getPostCode1());
        result.setPostCode2(address.getPostCode2());
        result.setCountry(address.getCountry());
        result.setAddressNumber(address.getAddressNumber());
        result.setStreetName(address.getStreetName());
        result.setUnitType(address.getUnitType());
        result.setUnitValue(address.getUnitValue());
        return result;
    }

    /**
     * Mirrors from(RequestAddress); keep the two field lists in step.
     */
    private static RequestAddress from(Address address) {
        RequestAddress result = new RequestAddress();
        result.setMainAddressLine(address.getMainAddressLine());
        result.setAddressLastLine(address.getAddressLastLine());
        result.setPlaceName(address.getPlaceName());
        result.setAreaName1(address.getAreaName1());
        result.setAreaName2(address.getAreaName2());
        result.setAreaName3(address.getAreaName3());
        result.setAreaName4(address.getAreaName4());
        result.setPostCode1(address.getPostCode1());
        result.setPostCode2(address.getPostCode2());
        result.setCountry(address.getCountry());
        result.setAddressNumber(address.getAddressNumber());
        result.setStreetName(address.getStreetName());
        result.setUnitType(address.getUnitType());
        result.setUnitValue(address.getUnitValue());
        return result;
    }

    /**
     * Fills and returns the given result, so Response and PredictionResponse share one mapping. A
     * null response or no candidates gives an empty list with OK.
     */
    private static <T extends Response> T from(com.zalberio.geocode.api.Response response, T result) {
        List<Result> results = new ArrayList<>();
        if (response != null && response.getCandidates() != null) {
            for (Candidate candidate : response.getCandidates()) {
                Result item = new Result();
                item.setAddress(from(candidate.getAddress()));
                item.setFormattedStreetAddress(candidate.getFormattedStreetAddress());
                item.setFormattedLocationAddress(candidate.getFormattedLocationAddress());
                item.setPrecisionCode(candidate.getPrecisionCode());
                // Location is set only when the candidate has a point.
                if (candidate.getPoint() != null) {
                    Position position = new Position();
                    position.setX(candidate.getPoint().getX());
                    position.setY(candidate.getPoint().getY());
                    Point point = new Point();
                    point.setCoordinates(position);
                    item.setLocation(point);
                }
                if (candidate.getAddress().getCustomFields() != null) {
                    // Copied into a new map, so the result does not share the engine's map.
                    item.setCustomFields(new HashMap<>(candidate.getAddress().getCustomFields()));
                }
                results.add(item);
            }
        }
        result.setStatus(Status.OK);
        result.setResults(results);
        return result;
    }
}
