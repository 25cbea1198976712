package com.zalberio.mapmarker.cgge.dp.builder;

/**
 * Checked exception for a configuration property that is missing or cannot be used.
 */
public class InvalidPropertyException extends Exception {

    public InvalidPropertyException(String msg) {
        super(msg);
    }

    public InvalidPropertyException(String msg, Throwable t) {
        // Keeps the underlying failure as the cause, so its stack trace is kept.
        super(msg, t);
    }
}
