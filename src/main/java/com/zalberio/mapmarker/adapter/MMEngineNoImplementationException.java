package com.zalberio.mapmarker.adapter;

/**
 * This exception signals that the specific operation is not supported by the 
 * engine adapter.
 */
public class MMEngineNoImplementationException extends MMEngineException {
    /**
     * Thrown with error 2307 by the default methods in AbstractEngineAdapter.
     */
    public MMEngineNoImplementationException(int errorCode) {
        super(errorCode);
    }

    /**
     * Message arguments fill the text looked up by the error code in the Core bundle.
     */
    public MMEngineNoImplementationException(int errorCode, Object[] msgArguments) {
        super(errorCode, msgArguments);
    }

    /**
     * Wraps an underlying cause with the error code.
     */
    public MMEngineNoImplementationException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * Combines message arguments and the underlying cause.
     */
    public MMEngineNoImplementationException(int errorCode, Object[] msgArguments,
            Throwable cause) {
        super(errorCode, msgArguments, cause);
    }
}
