package com.zalberio.mapmarker.AUS.parser;

import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * Routes AUS parser error codes to the AUS message module and bundle for lookup.
 */
public class AUS_ParserException extends ParserException {

    /**
     * Constructor accepting an error code.
     */
    public AUS_ParserException(int errorCode) {
        super(errorCode);
    }

    /**
     * Constructor accepting an error code and message arguments.
     */
    public AUS_ParserException(int errorCode, Object[] msgArguments) {
        super(errorCode, msgArguments);
    }

    /**
     * Constructor accepting an error code and wrapping the causing throwable.
     */
    public AUS_ParserException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * Constructor accepting an error code, message arguments and wrapping the causing
     * throwable.
     */
    public AUS_ParserException(int errorCode,
                               Object[] msgArguments,
                               Throwable cause) {
        super(errorCode, msgArguments, cause);
    }

    /**
     * Get the message module identifier for retrieving messages.
     * @return A module identifier string.
     */
    public String getMessageModule() {
        // Must match the module that the AUS messages are registered under.
        return "AUS";
    }

    /**
     * Get the fully-qualified message bundle name for retrieving messages.
     * @return A bundle base string.
     */
    public String getMessageBundleBase() {
        return "com.zalberio.mapmarker.AUS.MMAUSExceptionMessages";
    }
}
