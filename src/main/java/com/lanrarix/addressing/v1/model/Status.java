package com.lanrarix.addressing.v1.model;

/**
 * Outcome of an addressing request.
 */
public enum Status {
    INVALID_REQUEST,
    INVALID_CONFIGURATION,
    UNKNOWN_ERROR
}
