package com.zalberio.midev.coordsys;

/**
 * Thrown when a coordinate system, datum or ellipsoid code, or a MapBasic coordinate system
 * clause, cannot be resolved.
 */
public class UnknownCodeException extends RuntimeException {
    /**
     * Fixed so that serialized instances remain readable as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    public UnknownCodeException(final String message) {
        super(message);
    }

    public UnknownCodeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
