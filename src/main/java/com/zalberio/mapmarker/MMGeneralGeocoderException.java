/*
 * Checked exception for general geocoding errors that binds the base class's message lookup to the
 * bundle and module named in MMExceptionCodes.
 */
package com.zalberio.mapmarker;

/**
 * Thrown on general geocoding errors.  
 *
 */
public class MMGeneralGeocoderException extends MapMarkerInternalException {

    public MMGeneralGeocoderException(int errorCode) {
        super(errorCode);
   }

    public MMGeneralGeocoderException(int errorCode, Object[] msgArguments) {
        super(errorCode, msgArguments);
    }

    public MMGeneralGeocoderException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public MMGeneralGeocoderException(int errorCode, Object[] msgArguments, Throwable cause) {
        super(errorCode, msgArguments, cause);
    }

    public String getMessageModule() {
        return MMExceptionCodes.MESSAGE_MODULE;
    }

    /**
     * The base class's getLocalizedMessage loads this bundle, so getMessage formats the text for
     * this exception's code from it.
     */
    public String getMessageBundleBase() {
        return MMExceptionCodes.MESSAGE_BUNDLE_BASE;
    }

}
