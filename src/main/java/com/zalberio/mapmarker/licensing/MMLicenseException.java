/*
 * An exception type for licensing failures that passes an error code, optional message arguments
 * and an optional cause straight to MapMarkerInternalException, and reports the "Core" module and
 * the shared exception message bundle for looking up its text.
 */
package com.zalberio.mapmarker.licensing;

import com.zalberio.mapmarker.MapMarkerInternalException;

public class MMLicenseException extends MapMarkerInternalException {

    public MMLicenseException(int errorCode) {
        super(errorCode);
    }

    public MMLicenseException(int errorCode, Object[] msgArguments) {
        super(errorCode, msgArguments);
    }

    public MMLicenseException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public MMLicenseException(int errorCode, Object[] msgArguments, Throwable cause) {
        super(errorCode, msgArguments, cause);
    }

    public String getMessageModule() {
        return "Core";
    }

    public String getMessageBundleBase() {
        return "com.zalberio.mapmarker.MMExceptionMessages";
    }

}
