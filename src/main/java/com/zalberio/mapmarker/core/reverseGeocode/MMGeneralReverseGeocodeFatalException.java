/*
 * Fatal counterpart of MMGeneralReverseGeocodeException, built on MMInternalFatalException.
 * Sub-handler reverseGeocode methods declare this base alongside the non-fatal one. It takes the
 * same code, message argument and cause combinations and passes them to the superclass unchanged.
 */
package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;

public class MMGeneralReverseGeocodeFatalException
        extends MMInternalFatalException {
    public MMGeneralReverseGeocodeFatalException(int errorCode) {
        super(errorCode);
    }

    public MMGeneralReverseGeocodeFatalException(int errorCode, Object[] msgArguments) {
        super(errorCode, msgArguments);
    }

    public MMGeneralReverseGeocodeFatalException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public MMGeneralReverseGeocodeFatalException(int errorCode, Object[] msgArguments,
                                           Throwable cause) {
        super(errorCode, msgArguments, cause);
    }

    /**
     * Same module and bundle base as the non-fatal exception, so both draw on one message set.
     */
    public String getMessageModule() {
        return "Core";
    }

    public String getMessageBundleBase() {
        return "com.zalberio.mapmarker.MMExceptionMessages";
    }
}
