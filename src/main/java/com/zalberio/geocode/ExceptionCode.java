package com.zalberio.geocode;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Enumeration type define the exception code.
 */
@XmlType(name = "ExceptionCode")
@XmlEnum
public enum ExceptionCode {

    /**
     * Thrown when a required operation parameter is missing
     */
    REQUIRED_PARAMETER_MISSING,
    /**
     * Reference data is not licensed
     */
    DATA_NOT_LICENSED,

    /**
     * Unspecified service internal error
     */
    INTERNAL_ERROR,

    /**
     * Error in the underlying MapMarker API
     */
    MAPMARKER_EXCEPTION,

    /**
     * Fatal exception in the underlying MapMarker API
     */
    MAPMARKER_FATAL_EXCEPTION,

    INVALID_CLIENT_INPUT,

    NO_COUNTRY_SPECIFIED,

    /**
     * Country not supported
     */
    COUNTRY_NOT_SUPPORTED,

    /**
     * Fatal exception in GeoStan
     */
    GEOSTAN_FATAL_EXCEPTION,

    INVALID_CONFIGURATION,

    /**
     * Renaming or reordering constants changes the XML values and the names accepted by fromValue.
     */
    REMOTE_EXCEPTION;

    /**
     * Uses the constant name directly, so the text must match exactly, including case; unknown
     * text throws IllegalArgumentException and null throws NullPointerException.
     */
    public static ExceptionCode fromValue(String v) {
        return valueOf(v);
    }

    /**
     * Returns the constant name, so fromValue(value()) always gives back the same constant.
     */
    public String value() {
        return name();
    }

}
