package com.zalberio.mapmarker.DEU.licensing;

import com.zalberio.mapmarker.licensing.MMLicenseException;

/**
 * An exception to model licensing problems
 */
public class MMDEULicenseException
        extends MMLicenseException {

    /**
     * Create the exception
     * @param errorCode MapMarker internal error code
     * @param cause exception to attach
     * @param msgArguments variables to reconstruct MapMarker error message
     */
    public MMDEULicenseException(int errorCode, Object[] msgArguments, Throwable cause) {
        super(errorCode, msgArguments, cause);
    }

    /**
     * Create the exception
     * @param errorCode MapMarker internal error code
     * @param msgArguments variables to reconstruct MapMarker error message
     */
    public MMDEULicenseException(int errorCode, Object[] msgArguments) {
        super(errorCode, msgArguments);
    }

    /**
     * Create the exception
     * @param errorCode MapMarker internal error code
     * @param cause exception to attach
     */
    public MMDEULicenseException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    /**
     * Create the exception
     * @param errorCode MapMarker internal error code
     */
    public MMDEULicenseException(int errorCode) {
        super(errorCode);
    }

    /**
     * This module name ties the error codes to the DEU messages rather than another module's.
     */
    public String getMessageModule() {
        return "DEU";
    }

    /**
     * Error codes such as 5200 and 5201 are resolved against this resource bundle base to build
     * the message text.
     */
    public String getMessageBundleBase() {
        return "com.zalberio.mapmarker.DEU.MMDEUExceptionMessages";
    }


}
