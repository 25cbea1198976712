package com.zalberio.midev.language;

import com.zalberio.midev.util.PublicAPI;

/**
 * Thrown when an expression cannot be resolved or is not valid where it is used.
 */
@PublicAPI
public final class InvalidExpressionException extends RuntimeException {

    /**
     * @param message the detail message
     */
    public InvalidExpressionException(String message) {
        // Unchecked, so methods resolving expressions need not declare it.
        super(message);
    }
}
