package com.zalberio.midev.language;

import com.zalberio.midev.util.PublicAPI;

/**
 * Thrown when MI SQL text cannot be parsed or does not form a valid statement.
 */
@PublicAPI
public final class MISqlLanguageException extends RuntimeException {

    /**
     * @param message the detail message
     */
    public MISqlLanguageException(String message) {
        // Unchecked, so parsing methods need not declare it.
        super(message);
    }
}
