package com.zalberio.mapmarker.adapter;

import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * This exception is used for engine adapter related exceptions. Specialized 
 * subclasses are used for certain error types.
 */
public class MMEngineException extends MapMarkerInternalException {

    /**
     * The error code selects the message in the bundle named by getMessageBundleBase.
     */
    public MMEngineException(int errorCode) {
        super(errorCode);
    }

    /**
     * The arguments fill placeholders in the message looked up by the error code.
     */
    public MMEngineException(int errorCode, Object[] msgArguments) {
        super(errorCode, msgArguments);
    }

    /**
     * The cause is kept so the underlying failure is reported with the engine error.
     */
    public MMEngineException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * Combines message arguments and the underlying cause.
     */
    public MMEngineException(int errorCode, Object[] msgArguments,
            Throwable cause) {
        super(errorCode, msgArguments, cause);
    }

    /**
     * Get message module name to be used by the
     * exceptionBundle mechanism to distribute the message
     * to the correct resource bundle
     *
     * @return the name of the core module associated with this error
     */
    public String getMessageModule(){
        // Subclasses inherit the Core module unless they override this.
        return "Core";
    }

    /**
     * Return the base part of the name of the resource bundle that 
     * stores the error message.
     *
     * @return the name of the base resource bundle to find the error mesage
     */
    public String getMessageBundleBase(){
        // All engine exceptions share this bundle, so new error codes need entries there.
        return "com.zalberio.mapmarker.MMExceptionMessages";
    }

}
