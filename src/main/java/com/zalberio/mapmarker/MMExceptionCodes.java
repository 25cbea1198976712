/*
 * Error codes and message-bundle names for the exceptions; an exception's int code becomes the key
 * String.valueOf(code) in the bundle named by MESSAGE_BUNDLE_BASE. For example, code 2000 looks up
 * key "2000", and MessageFormat fills that text with the exception's arguments. Codes are grouped
 * in blocks of one hundred by area. Each new code needs a matching bundle key, or
 * ResourceBundle.getString throws MissingResourceException when the message is built.
 */
package com.zalberio.mapmarker;

/**
 * Holds constants describing MapMarkerException error codes.
 */
public interface MMExceptionCodes {
    /**
     * Base name passed to ResourceBundle.getBundle with the requested locale, so the message files
     * for every locale must be found under this name.
     */
    public final static String MESSAGE_BUNDLE_BASE = "com.zalberio.mapmarker.MMExceptionMessages";
    /**
     * Returned by getMessageModule in MMGeneralGeocoderException.
     */
    public final static String MESSAGE_MODULE = "Core";

    /**
     * 2000 block: the parser's input or parsed address was null.
     */
    public static final int ERROR_PARSER_INPUT_ADDRESS_NULL = 2000;
    public static final int ERROR_PARSER_PARSED_ADDRESS_NULL = 2001;

    /**
     * 2100 block: data access errors.
     */
    public static final int ERROR_DATA_ACCESS_INVALID_REQUEST = 2100;
    public static final int ERROR_DATA_ACCESS_DATA_CORRUPTED = 2101;
    public static final int ERROR_DATA_ACCESS_IO = 2102;
    public static final int ERROR_DATA_ACCESS_NO_DICTIONARY = 2103;
    public static final int ERROR_DATA_ACCESS_NO_SAC = 2104;
    public static final int ERROR_DATA_ACCESS_NO_STREET_BASE = 2105;
    public static final int ERROR_DATA_ACCESS_NO_SAC_DATA = 2106;
    public static final int ERROR_DATA_ACCESS_MISSING_FILE = 2107;
    public static final int ERROR_DATA_ACCESS_INCORRECT_INDEX_VER = 2109;
    public static final int ERROR_DATA_ACCESS_FILE_ALREADY_EXISTS = 2110;
    public static final int ERROR_DATA_ACCESS_UNSUPPORTED_FORMAT = 2111;

    /**
     * 2200 block: licence start-up.
     */
    public static final int ERROR_LICENSE_INIT = 2200;

    /**
     * 2300 block: general geocoding and set-up failures.
     */
    public static final int ERROR_GAC_RESOURCE = 2300;
    public static final int ERROR_GAC_FACTORY_INSTANTIATION = 2301;
    public static final int ERROR_NULL_RESULT = 2302;
    public static final int ERROR_GEO_TYPE_UNSUPPORTED = 2303;
    public static final int ERROR_NO_PARSE_RESULT = 2304;
    public static final int ERROR_GAC_PARSER_INIT_FAILED = 2305;
    public static final int ERROR_GAC_DATA_MANAGER_INIT_FAILED =2306;
    public static final int ERROR_NO_IMPLEMENTATION = 2307;
    public static final int ERROR_UNEXPECTED_ERROR = 2308;
    public static final int ERROR_BATCH_SIZE_EXCEEDED = 2309;
    public static final int ERROR_UNSUPPORTED_XML_PROTOCOL = 2310;
    public static final int ERROR_BAD_PASSWORD_FORMAT = 2311;
    public static final int ERROR_BAD_COUNTRY_FALLBACK_FILTER = 2312;

    /**
     * 2400 block: client-side request and response errors.
     */
    public static final int ERROR_CLIENT_BAD_URL = 2400;
    public static final int ERROR_CLIENT_HTTP_ERROR = 2401;
    public static final int ERROR_CLIENT_JDOM = 2402;
    public static final int ERROR_CLIENT_XML_TRANSFORM = 2403;
    public static final int ERROR_CLIENT_IO = 2404;
    public static final int ERROR_CLIENT_MISSING_URL = 2405;
    public static final int ERROR_CLIENT_MISSING_RESPONSE = 2406;

    /**
     * 2500 block: a handler that is invalid or lacks a required part.
     */
    public static final int ERROR_HANDLER_INVALID = 2500;
    public static final int ERROR_HANDLER_INCOMPLETE_NO_DATA_MANAGER = 2501;
    public static final int ERROR_HANDLER_INCOMPLETE_NO_PARSER_RULES = 2502;
    public static final int ERROR_HANDLER_INVALID_ADDRESS_GEOCODER = 2503;
    public static final int ERROR_HANDLER_INVALID_POSTAL_GEOCODER = 2504;
    public static final int ERROR_HANDLER_INVALID_GEOGRAPHIC_GEOCODER = 2505;
    public static final int ERROR_HANDLER_INVALID_BROWSE_GEOCODER = 2506;
    public static final int ERROR_HANDLER_INVALID_STANDARDIZE_GEOCODER = 2507;
    public static final int ERROR_HANDLER_INVALID_CUSTOM_GEOCODER = 2508;
    public static final int ERROR_HANDLER_INVALID_POSTAL_FILTER = 2509;
    public static final int ERROR_HANDLER_INVALID_GEOGRAPHIC_FILTER = 2510;
    public static final int ERROR_HANDLER_INVALID_PARSER = 2511;

    /**
     * 2600 block: server-side request errors.
     */
    public static final int ERROR_SERVER_JDOM = 2600;
    public static final int ERROR_SERVER_INVALID_REQUEST_TYPE = 2601;

    /**
     * 2700 block: an unknown schema.
     */
    public static final int ERROR_UNKNOWN_SCHEMA = 2700;
    
    /**
     * 3000 block: reverse geocoding requests that are not supported or have wrong points.
     */
    public static final int ERROR_UNSUPPORTED_REVERSE_GEOCODE_COUNTRY = 3000;
    public static final int ERROR_UNSUPPORTED_REVERSE_GEOCODE_TYPE = 3001;
    public static final int ERROR_INCORRECT_POINTS_REVERSE_GEOCODE = 3002;
}
