package com.zalberio.mapmarker;

/**
 * Superclass for checked exceptions thrown from within MapMarker. All MapMarker
 * Exceptions contain an Error Code that references a location from which
 * a localized Error Message can be formed, and extract information to be supplied
 * for that message.
 *
 */
public abstract class MapMarkerInternalException extends MapMarkerInternalBaseException {

    /**
     * Construct a MapMarkerException with a given Error Code. If a valid
     * Error Message cannot be formed from the Error Code this Exception
     * will be unusable, and should not be thrown.
     *
     * @param errorCode  the Error Code
     */
    public MapMarkerInternalException(int errorCode) {
        // Abstract; concrete subclasses must return the bundle base name that holds this error
        // code, otherwise building the message fails.
        super(errorCode);
    }

    /**
     * Construct a MapMarkerException with a given Error Code and an array of
     * Objects which will replace placeholders in the Error Message. If a valid
     * Error Message cannot be formed from the Error Code this Exception
     * will be unusable, and should not be thrown.
     *
     * @param errorCode  the Error Code
     * @param msgArguments  an array of Objects, which will replace placeholders
     * in the Error Message
     */
    public MapMarkerInternalException(int errorCode, Object[] msgArguments) {
        // Arguments replace the {n} placeholders in array order; pass null or omit them when the
        // text has none.
        super(errorCode, msgArguments);
    }

    /**
     * Construct a MapMarkerException with a given Error Code and an underlying
     * Exception that caused this Exception to be thrown. If a valid
     * Error Message cannot be formed from the Error Code this Exception
     * will be unusable, and should not be thrown.
     *
     * @param errorCode  the Error Code
     * @param cause  the Exception that caused this Exception to be thrown
     */
    public MapMarkerInternalException(int errorCode, Throwable cause) {
        // The cause does not affect the message text, which comes only from the error code.
        super(errorCode, cause);
    }

    /**
     * Construct a MapMarkerException with a given Error Code, an array of Objects
     * which will replace placeholders in the Error Message, and an underlying
     * Exception that caused this Exception to be thrown. If a valid
     * Error Message cannot be formed from the Error Code this Exception
     * will be unusable, and should not be thrown.
     *
     * @param errorCode  the Error Code
     * @param msgArguments  an array of Objects, which will replace placeholders
     * in the Error Message
     * @param cause  the Exception that caused this Exception to be thrown
     */
    public MapMarkerInternalException(int errorCode, Object[] msgArguments, Throwable cause) {
        // Adds nothing to the base class; it exists so checked failures can be caught apart from
        // fatal ones.
        super(errorCode, msgArguments, cause);
    }
}
