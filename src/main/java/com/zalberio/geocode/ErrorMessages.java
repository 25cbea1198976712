/*
 * Fixed message strings for invalid country, key value and key type input.
 */
package com.zalberio.geocode;

/**
 * Error message texts.
 */
public class ErrorMessages {
    public static final String INVALID_COUNTRY = "Invalid country input" ;
    public static final String INVALID_KEY_VALUE = "Invalid key value" ;
    public static final String INVALID_KEY_TYPE = "Invalid key type" ;

}
