/*
 * Non-fatal reverse geocode error identified by an integer code, with optional message arguments
 * and cause. All four are handed unchanged to MapMarkerInternalException. Sub-handlers declare it
 * as the recoverable failure.
 */
package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MapMarkerInternalException;

public class MMGeneralReverseGeocodeException
        extends MapMarkerInternalException {
    public MMGeneralReverseGeocodeException(int errorCode) {
        super(errorCode);
    }

    public MMGeneralReverseGeocodeException(int errorCode, Object[] msgArguments) {
        super(errorCode, msgArguments);
    }

    public MMGeneralReverseGeocodeException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public MMGeneralReverseGeocodeException(int errorCode, Object[] msgArguments,
                                           Throwable cause) {
        super(errorCode, msgArguments, cause);
    }

    /**
     * Both overrides are constant: module "Core" and the shared MMExceptionMessages bundle base.
     */
    public String getMessageModule() {
        return "Core";
    }

    public String getMessageBundleBase() {
        return "com.zalberio.mapmarker.MMExceptionMessages";
    }
}
