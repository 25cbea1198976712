package com.zalberio.dto;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExceptionCode.
 * 
 * <p>The following schema fragment specifies the expected content contained
 * within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ExceptionCode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="REQUIRED_PARAMETER_MISSING"/>
 *     &lt;enumeration value="DATA_NOT_LICENSED"/>
 *     &lt;enumeration value="INTERNAL_ERROR"/>
 *     &lt;enumeration value="MAPMARKER_EXCEPTION"/>
 *     &lt;enumeration value="MAPMARKER_FATAL_EXCEPTION"/>
 *     &lt;enumeration value="INVALID_CLIENT_INPUT"/>
 *     &lt;enumeration value="NO_COUNTRY_SPECIFIED"/>
 *     &lt;enumeration value="COUNTRY_NOT_SUPPORTED"/>
 *     &lt;enumeration value="GEOSTAN_FATAL_EXCEPTION"/>
 *     &lt;enumeration value="INVALID_CONFIGURATION"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ExceptionCode")
@XmlEnum
public enum ExceptionCode {

    /**
     * Required parameter not specified
     * 
     */
    REQUIRED_PARAMETER_MISSING,

    /**
     * The requested data is not licensed
     * 
     */
    DATA_NOT_LICENSED,

    /**
     * Internal exception in the process of performing a geocode request
     * 
     */
    INTERNAL_ERROR,

    /**
     * MapMarker exception thrown in the process of performing a geocode request
     * 
     */
    MAPMARKER_EXCEPTION,

    /**
     * MapMarker fatal exception thrown in the process of performing a geocode request
     * 
     */
    MAPMARKER_FATAL_EXCEPTION,

    /**
     * Invalid input submitted by the client
     * 
     */
    INVALID_CLIENT_INPUT,

    /**
     * Country was not specified in the request.
     * 
     */
    NO_COUNTRY_SPECIFIED,

    /**
     * The country specified in the request is not supported.
     * 
     */
    COUNTRY_NOT_SUPPORTED,

    /** Geostan fatal exception thrown in the process of performing a geocode request */
    GEOSTAN_FATAL_EXCEPTION,

    /** The configuration is not valid. */
    INVALID_CONFIGURATION,;

    /**
     * The XML value is the constant name, so renaming a constant changes what clients receive and
     * send.
     */
    public String value() {
        return name();
    }

    public static ExceptionCode fromValue(String v) {
        // Throws IllegalArgumentException for a string that matches no constant, and
        // NullPointerException for null, as Enum.valueOf does.
        return valueOf(v);
    }

}
