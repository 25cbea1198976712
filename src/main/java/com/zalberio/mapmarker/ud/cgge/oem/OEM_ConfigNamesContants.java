/*
 * Names of the setting groups a caller can request. The values of
 * `SETTING_ADDITIONAL_FIELDS_SETTING`, `SETTING_CANDIDATE_CONVERTOR`, `SETTING_PARSER_TERMS` and
 * `SETTING_STREETTYPE` equal the group names that `JSON_OEMCountryConfigurator.loadProperties`
 * stores, so they can be passed as `settingInfo` to `getCountryProperties`. That lookup is a
 * case-sensitive map get, so the exact spelling matters.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

public interface OEM_ConfigNamesContants {
	public static final String SETTING_PARSER = "parserProperties";
	public static final String SETTING_STREET_GEOCODING = "streetGeocodingProperties";
	public static final String SETTING_STREET_FILTER_SETTING = "streetFilterProperties";
	public static final String SETTING_GEO_FILTER_SETTING = "geographyFilterProperties";
	public static final String SETTING_POSTAL_FILTER_SETTING = "postalFilterProperties";
	public static final String SETTING_STREET_MATCHER_SETTING = "streetMatchingProperties";
	public static final String SETTING_GEO_MATCHER_SETTING = "geographyMatchingProperties";
	public static final String SETTING_POSTAL_MATCHER_SETTING = "postalMatchingProperties";
	public static final String SETTING_ADDITIONAL_FIELDS_SETTING = "additionalFields";
	public static final String SETTING_SOUNDEX_SETTING = "Soundex";
	public static final String SETTING_CANDIDATE_CONVERTOR = "CandidateConvertorSettings";
	public static final String SETTING_PARSER_TERMS = "ParserTerms";
	public static final String SETTING_STREETTYPE = "ThoroughfareTypes";

}
