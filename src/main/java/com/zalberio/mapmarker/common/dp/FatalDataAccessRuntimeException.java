package com.zalberio.mapmarker.common.dp;

/**
 * Class to  refer to all exception and errors encountered in Data Access.
 * This is used to capture Runtime exceptions  thrown because access to a Columnar
 * datastore is being used with persistent streams etc .
 *
 */
public class FatalDataAccessRuntimeException extends RuntimeException {
   /**
    * Constructor for the Fatal runtime exception
    */
    public FatalDataAccessRuntimeException(
        final FatalDataAccessException cause) {
        // Wraps the checked fatal exception so it can cross interfaces that allow only unchecked
        // exceptions; getCause returns the original.
        super(cause);
    }
}
