package com.zalberio.mapmarker.common.dp;

/**
 * Class to  refer to all exception and errors encountered in Data Access.
 * This is used to capture Runtime exceptions  thrown because access to a Columnar
 * datastore is being used with persistent streams etc .
 *
 */
public class DataAccessRuntimeException extends RuntimeException {
   /**
	 * Constructor for the Runtime Exception
	 */
    public DataAccessRuntimeException(DataAccessException DAEx) {
        // The checked exception is kept as the cause, so callers can unwrap it with getCause to
        // get its error code.
        super(DAEx);
    }
}
