package com.zalberio.midev.language;

import com.zalberio.midev.util.PublicAPI;

/**
 * Thrown when a filter or capability is not supported by whoever has to run it.
 */
@PublicAPI
public final class UnsupportedFilterException extends RuntimeException {

    /**
     * @param message the detail message
     */
    public UnsupportedFilterException(String message) {
        // Unchecked, so callers need not declare it; the message is its only state.
        super(message);
    }
}
