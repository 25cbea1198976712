package com.lanrarix.addressing.v1.model;

/**
 * Outcome of an addressing request.
 */
public enum Status {
    /**
     * The only success value; the others say where a failure came from.
     */
    OK,
    /**
     * A fault in the caller's input, as against INVALID_CONFIGURATION for the service's own setup.
     */
    INVALID_REQUEST,
    INVALID_CONFIGURATION,
    UNKNOWN_ERROR
}
