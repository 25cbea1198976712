/*
 * Holds the string names used to read and write the XML for geocoding requests and responses, for
 * any class that implements or references the interface. The constants carry no behaviour. Each is
 * a literal, so changing a value changes the name written or matched in the XML, while renaming a
 * constant affects only Java source. Many address fields come in pairs: a base name such as
 * AreaName1 and a lower-camel counterpart ending in Matched. Further groups cover geocode requests
 * and responses, errors, constraints, ranges, versions, licensing, dictionary search order and
 * reverse geocoding.
 */
package com.zalberio.mapmarker.common;

public interface MMJXMLConstants {
    /**
     * Values are compared as exact strings. Keep the mix of leading-capital spellings such as
     * Address and lower-camel ones such as addressNumberMatched exactly as written.
     */
    String ADDRESS = "Address";
    String COUNTRY = "Country";
    String ADDRESS_NUMBER = "AddressNumber";
    /**
     * Each constant ending in _MATCHED pairs with the field constant just before it. Adding a new
     * address field here means adding both names.
     */
    String ADDRESS_NUMBER_MATCHED = "addressNumberMatched";
    String MAIN_ADDRESS = "MainAddress";
    String POST_THOROUGHFARE_TYPE = "postThoroughfareType";
    String PRE_THOROUGHFARE_TYPE = "preThoroughfareType";
    String POST_DIRECTIONAL = "postDirectional";
    String PRE_DIRECTIONAL = "preDirectional";
    String STREET_NAME_FIELDS_MATCHED = "streetNameFieldsMatched";
    String STREET_NAME_MATCHED = "streetNameMatched";
    String PRE_DIRECTIONAL_MATCHED = "preDirectionalMatched";
    String POST_DIRECTIONAL_MATCHED = "postDirectionalMatched";
    String THOROUGHFARE_TYPE_MATCHED = "thoroughfareTypeMatched";
    /**
     * GENERIC_FIELD_1 to 4 and AREA_NAME_1 to 4 share one pattern: the base value starts with a
     * capital letter, and its Matched value starts in lower case.
     */
    String GENERIC_FIELD_1 = "GenericField1";
    String GENERIC_FIELD_1_MATCHED = "genericField1Matched";
    String GENERIC_FIELD_2 = "GenericField2";
    String GENERIC_FIELD_2_MATCHED = "genericField2Matched";
    String GENERIC_FIELD_3 = "GenericField3";
    String GENERIC_FIELD_3_MATCHED = "genericField3Matched";
    String GENERIC_FIELD_4 = "GenericField4";
    String GENERIC_FIELD_4_MATCHED = "genericField4Matched";
    String POST_ADDRESS = "postAddress";
    String PRE_ADDRESS = "preAddress";
    String PLACE_NAME_MATCHED = "placeNameMatched";
    String STREET_PREFIX_SUFFIX_MATCHED = "streetPrefixSuffixMatched";
    String STREET_SIDE = "streetSide";
    String PLACE_NAME = "placeName";
    String ADDRESS_ID = "addressID";
    String POST_CODE_1 = "postCode1";
    String POST_CODE_1_MATCHED = "postCode1Matched";
    String POST_CODE_2 = "postCode2";
    String POST_CODE_2_MATCHED = "postCode2Matched";
    String AREA_NAME_1 = "AreaName1";
    String AREA_NAME_1_MATCHED = "areaName1Matched";
    String AREA_NAME_2 = "AreaName2";
    String AREA_NAME_2_MATCHED = "areaName2Matched";
    String AREA_NAME_3 = "AreaName3";
    String AREA_NAME_3_MATCHED = "areaName3Matched";
    String AREA_NAME_4 = "AreaName4";
    String AREA_NAME_4_MATCHED = "areaName4Matched";
    String COUNTRY_MATCHED = "countryMatched";
    String OFFSET_FROM_STREET = "offsetFromStreet";
    String OFFSET_FROM_CORNER = "offsetFromCorner";
    String UNIT_TYPE = "unitType";
    String UNIT_VALUE = "unitValue";
    String FROM_USER_DICTIONARY = "fromUserDictionary";
    String INPUT_ADDRESS = "InputAddress";
    String PARSED_INPUT = "ParsedInput";
    String PARSED_INPUT_RETURN = "ParsedInputReturn";
    String GEOCODE_RESPONSE = "GeocodeResponse";
    String GEOCODE_REQUEST = "GeocodeRequest";
    String CANDIDATE = "Candidate";
    String REQUEST_RESULT = "RequestResult";
    String GEOCODE_SUMMARY = "GeocodeSummary";
    String MATCH_PRECISION = "matchPrecision";
    String CLOSE_MATCH = "closeMatch";
    String GEOCODE_CONSTRAINTS = "GeocodeConstraints";
    String TOTAL_CLOSE_MATCHES_FOUND = "TotalCloseMatchesFound";
    /**
     * The value leaves out the Is in the constant name. Search XML for UniqueCloseMatchFound, not
     * IsUniqueCloseMatchFound.
     */
    String IS_UNIQUE_CLOSE_MATCH_FOUND = "UniqueCloseMatchFound";
    String TOTAL_LOCATIONS_FOUND = "TotalLocationsFound";
    String TOTAL_LOCATIONS_RETURNED = "TotalLocationsReturned";
    String POINT = "Point";
    String COORD = "coord";
    /**
     * Several values are shortened forms of their constant names, here and in ADDRESS_POINT_PREF
     * and SOURCE_STREET_ID. Find them in XML by value, not by the constant name.
     */
    String FORMATTED_ADDRESS = "fmtdAddr";
    String FORMATTED_LOCATION = "fmtdLoc";
    String INTERSECTION = "intersection";
    String CODE = "code";
    String CODE_SPACE = "codeSpace";
    String RESPONSE_CODE = "ResponseCode";
    String MESSAGE = "Message";
    String ERROR_RESPONSE = "ErrorResponse";
    String REQUEST_TYPE = "requestType";
    String ERROR_MODULE = "ErrorModule";
    String ERROR_TYPE = "ErrorType";
    String ERROR_TYPE_FATAL = "Fatal";
    String ERROR_TYPE_NORMAL = "Normal";
    String ADDRESS_POINT_PREF = "addrPntInterp";
    String FALLBACK_TO_GEOGRAPHIC_CENTROID = "fallbackToGeographicCentroid";
    String FALLBACK_TO_POSTAL_CENTROID = "fallbackToPostalCentroid";
    String ADDITIONAL_FIELDS = "AdditionalFields";
    String KEY_VALUE_PAIR = "KeyValuePair";
    String KEY = "Key";
    String VALUE = "Value";
    String X = "X";
    String Y = "Y";
    String IDENTIFIER = "Identifier";
    String REQUEST_ID = "requestID";
    String DATA_LICENSED = "dataLicensed";
    String SOURCE_STREET_ID = "srcStID";
    String CLOSE_MATCHES_ONLY = "closeMatchesOnly";
    String MAX_CANDIDATES = "maxCandidates";
    String CONSTRAINTS_RESPONSE = "ConstraintsRequest";
    String BASE_CONSTRAINTS = "BaseConstraints";
    String ADDITIONAL_CONSTRAINTS = "AdditionalConstraints";
    String UNITS_OF_MEASURE = "unitsOfMeasure";
    String COORDINATE_REFERENCE_SYSTEM = "CoordinateReferenceSystem";
    String SRS_NAME = "srsName";
    String RANGE_TYPE = "rangeType";
    String RANGE = "Range";
    String RANGE_UNIT = "RangeUnit";
    String TOTAL_RANGES_FOUND = "TotalRangesFound";
    String TOTAL_RANGE_UNITS_FOUND = "TotalRangeUnitsFound";
    String MAX_RANGES = "maxRanges";
    String MAX_RANGE_UNITS = "maxRangeUnits";
    String DICTIONARY_USAGE = "dictionaryUsage";
    String LOW_ADDRESS_NUMBER = "lowAddressNumber";
    String HIGH_ADDRESS_NUMBER = "highAddressNumber";
    String LOW_UNIT = "lowUnit";
    String HIGH_UNIT = "highUnit";
    String CLIENT_LOCALE = "clientLocale";
    String REQUEST_ENVELOPE = "RequestEnvelope";
    String RESPONSE_ENVELOPE = "ResponseEnvelope";
    String VERSIONS_RESPONSE = "VersionsResponse";
    String CORE_VERSION = "CoreVersion";
    String PLUGIN_VERSION_LIST = "PluginVersionList";
    String PLUGIN_VERSION = "PluginVersion";
    String VERSION = "Version";
    String LICENSE_INFORMATION_RESPONSE = "LicenseInformationResponse";
    String LICENSE_INFORMATION_LIST = "LicenseInformationList";
    String LICENSE_INFORMATION = "LicenseInformation";
    /**
     * The DICTIONARY_SEARCH_ORDER_ prefix exists only in Java. Values such as CfgOrder,
     * UserPriority and Description are plain names without it.
     */
    String DICTIONARY_SEARCH_ORDER_REQUEST = "DictionarySearchOrderRequest";
    String DICTIONARY_SEARCH_ORDER_RESPONSE = "DictionarySearchOrderResponse";
    String DICTIONARY_SEARCH_ORDER_LIST_COUNT = "DictionarySearchOrderListCount";
    String DICTIONARY_SEARCH_ORDER_LIST = "DictionarySearchOrderList";
    String DICTIONARY_SEARCH_ORDER_CFG_ORDER = "CfgOrder";
    String DICTIONARY_SEARCH_ORDER_USER_PRIORITY = "UserPriority";
    String DICTIONARY_SEARCH_ORDER_DESC = "Description";
    String DICTIONARY_SEARCH_ORDER_ALLOW_SEARCH = "AllowSearch";
    String DICTIONARY_SEARCH_ORDER_USER_DICT = "IsUserDictionary";
    /**
     * Reverse-geocoding names use an RG_ or REVERSE_GEOCODE_ prefix. Constants whose names end in
     * _ATTR, such as the country and type values, sit right after the name they go with.
     */
    String REVERSE_GEOCODE = "ReverseGeocode";
    String REVERSE_GEOCODE_INPUT = "ReverseGeocodeInput";
    String RG_INPUT_COUNTRY_ATTR = "country";
    String RG_INPUT_TYPE_ATTR = "type";
    String RG_INPUT_LOCATION = "location";
    String RG_LOCATION_POSITION = "position";
    String RG_POSITION_DISTANCE = "distance";
    String REVERSE_GEOCODE_CONSTRAINTS = "constraints";
    String RG_CONSTRAINTS_MAX_DISTANCE_ATTR = "maxRadiusDistance";
    String RG_CONSTRAINTS_MAX_UNIT_ATTR = "maxRadiusUnit";
    String RG_CONSTRAINTS_LOCALE_ATTR = "locale";
    String RG_CONSTRAINTS_SORT_LOCALE_ATTR = "sortLocale";
    String REVERSE_GEOCODE_RESPONSE = "ReverseGeocodeResponse";
    String REVERSE_GEOCODE_RESULT = "ReverseGeocodeResult";
    String RG_CANDIDATE_POINT_PRECISION_ATTR = "pointPrecision";

}
