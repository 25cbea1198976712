/*
 * Checked exception for geocoding failures that can carry an ExceptionCode; the @WebFault
 * annotation lets JAX-WS turn it into a SOAP fault whose detail is the value getFaultInfo returns.
 */
package com.zalberio.geocode;

import javax.xml.ws.WebFault;

/**
 * Exception thrown by geocoding operations.
 */
@WebFault(name = "ExceptionCode", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1")
public class GeocodingException extends Exception {
    private static final long serialVersionUID = -1093286767982065650L;

    /**
     * Stays null when one of the first three constructors is used, so getFaultInfo then returns
     * null.
     */
    private ExceptionCode exceptionCode;

    public GeocodingException() {
        super();
    }

    public GeocodingException(String message) {
        super(message);
    }

    public GeocodingException(String message, Throwable cause) {
        super(message, cause);
    }

    public GeocodingException(String message, ExceptionCode exceptionCode) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public GeocodingException(String message, ExceptionCode exceptionCode, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public ExceptionCode getFaultInfo() {
        return exceptionCode;
    }
}
