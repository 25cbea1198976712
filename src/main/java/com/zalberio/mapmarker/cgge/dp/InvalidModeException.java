/*
 * Unchecked exception, so methods can throw it without declaring it; it only offers the standard
 * message and cause constructors.
 */
package com.zalberio.mapmarker.cgge.dp;

public class InvalidModeException
extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidModeException() {
    }

    public InvalidModeException(String message) {
        super(message);
    }

    public InvalidModeException(Throwable cause) {
        super(cause);
    }

    public InvalidModeException(String message, Throwable cause) {
        super(message, cause);
    }
}
