package com.zalberio.mapmarker.DEU;

/**
 * Codes are grouped by their first two digits: 52 for licensing, 53 for parsing, 90 for internal
 * errors.
 */
public class MMDEUExceptionCodes {
	// provide the base package for the messages bundle
	public static final String MESSAGE_BUNDLE_BASE = "com.zalberio.mapmarker.DEU.MMDEUExceptionMessages";

	public static final String MESSAGE_MODULE = "DEU";

	// 52XX Level Exceptions ( licensing issues )
	public static final int ERROR_LICENSE_MISSING_BASIC_LICENSE = 5200;
	public static final int ERROR_LICENSE_ILLEGAL_GEOCODE_MODE = 5201;

	// 53XX Level Exceptions ( parsing issues/exceptions )
	public static final int ERROR_PARSE_MAIN_ADDRESS_NUMERIC = 5300;
	public static final int ERROR_PARSER_INVALID_INPUT = 5301;

	// 90XX Level Exceptions ( Internal issues ) 
	public static final int ERROR_VERSION_PROPERTIES_NOT_FOUND = 9000;
	public static final int ERROR_FIELD_MAPPINGS_PROPERTIES_NOT_FOUND = 9001;
	
}
