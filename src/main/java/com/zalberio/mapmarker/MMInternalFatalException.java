package com.zalberio.mapmarker;

/**
 * This exception is thrown when an internal, unrecoverable error occurs.
 *
 */
public abstract class MMInternalFatalException extends MapMarkerInternalBaseException {

    /**
     * Construct a MMInternalFatalException with a given Error Code.
     * @param errorCode  the Error Code
     */
     public MMInternalFatalException(int errorCode) {
        // Abstract, so each concrete fatal exception chooses its own bundle and module. This class
        // differs from MapMarkerInternalException only by type, which lets callers catch
        // unrecoverable errors apart from others.
        super(errorCode);
    }

    /**
     * Construct a MMInternalFatalException with a given Error Code and an
     * array of Objects, which will replace placeholders in the Error Message.
     *
     * @param errorCode  the Error Code
     * @param msgArguments  an array of Objects, which will replace placeholders
     * in the Error Message
     */
     public MMInternalFatalException(int errorCode, Object[] msgArguments) {
        // Arguments fill the {n} placeholders of the bundle text, in array order.
        super(errorCode, msgArguments);
    }

    /**
     * Construct a MMInternalFatalException with a given Error Code and an
     * underlying Exception that caused this Exception to be thrown.
     *
     * @param errorCode  the Error Code
     * @param cause  the Exception that caused this Exception to be thrown
     */
     public MMInternalFatalException(int errorCode, Throwable cause) {
        // Keeps the cause for chaining; the message text still comes only from the error code.
        super(errorCode, cause);
    }

    /**
     * Construct a MMInternalFatalException with a given Error Code, an array of
     * Objects, which will replace placeholders in the Error Message, and an
     * underlying Exception that caused this Exception to be thrown.
     *
     * @param errorCode  the Error Code
     * @param msgArguments  an array of Objects, which will replace placeholders
     * in the Error Message
     * @param cause  the Exception that caused this Exception to be thrown
     */
     public MMInternalFatalException(int errorCode, Object[] msgArguments, Throwable cause) {
        // Combines placeholder arguments and cause; both are passed through unchanged.
        super(errorCode, msgArguments, cause);
    }
}
