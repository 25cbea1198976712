/*
 * Licensing exception for the Canadian module. Its constructors pass the error code, optional
 * message arguments and cause to the parent. The overrides report the module name "CAN" and the
 * Canadian message bundle base.
 */
package com.zalberio.mapmarker.CAN.licensing;

import com.zalberio.mapmarker.licensing.MMLicenseException;

public class MMCANLicenseException extends MMLicenseException {

    /**
     * The Canadian licence filter uses this with codes 5200 and 5201.
     */
    public MMCANLicenseException(int code) {
        super(code);
    }

    public MMCANLicenseException(int code, Object[] args) {
        super(code, args);
    }

    public MMCANLicenseException(int code, Throwable throwable) {
        super(code, throwable);
    }

    public MMCANLicenseException(int code, Object[] args, Throwable throwable) {
        super(code, args, throwable);
    }

    public String getMessageModule() {
        return "CAN";
    }

    public String getMessageBundleBase() {
        return "com.zalberio.mapmarker.CAN.MMCANExceptionMessages";
    }
}
