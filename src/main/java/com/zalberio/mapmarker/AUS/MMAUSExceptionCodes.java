package com.zalberio.mapmarker.AUS;

/**
 * Exception codes for AUS exceptions
 */
public abstract class MMAUSExceptionCodes {
		// module and message bundle settings
	static final public String MESSAGE_BUNDLE_BASE= "com.zalberio.mapmarker.AUS.MMAUSExceptionMessages";
	/**
	 * The leading two digits group the codes: 52 for license, 53 for parsing, 90 for internal
	 * infrastructure.
	 */
	static final public String MESSAGE_MODULE = "AUS";
	
	 // 52xx -- license
	 static final public int ERROR_LICENSE_MISSING_BASIC_LICENSE =  5200;
	 static final public int ERROR_LICENSE_ILLEGAL_GEOCODE_MODE =  5201;
	 
	 // 53xx -- parsing
	static final public int ERROR_PARSE_MAIN_ADDRESS_NUMERIC = 5300;
	
    /**
     * New parsing codes continue from 5302.
     */
    static final public int ERROR_PARSER_INVALID_INPUT = 5301;


	// 90xx -- internal - infrastructure
	/** version.properties could not be found */
	public static final int ERROR_VERSION_PROPERTIES_NOT_FOUND = 9000;
	public static final int ERROR_FIELD_MAPPINGS_PROPERTIES_NOT_FOUND = 9001;
	
	
}
