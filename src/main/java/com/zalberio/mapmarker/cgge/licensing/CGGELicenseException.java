package com.zalberio.mapmarker.cgge.licensing;

import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * This is a License specific wrapper exception class for CGGE. This exception
 * class thrown when any exception occurs during CGGE license validation.
 */
public class CGGELicenseException extends MapMarkerInternalException {

	/**
	 * 
	 * @param errorCode
	 *            the type of processing exception.
	 * @param msgArguments
	 *            object array required by extra parameters in the exception
	 *            string.
	 * @param cause
	 *            the underlying throwable to attach to this exception.
	 */
	public CGGELicenseException(int errorCode, Object[] msgArguments,
			Throwable cause) {
		// The message module and bundle come from the overrides below, so these codes resolve
		// against the CGGE bundle.
		super(errorCode, msgArguments, cause);
	}

	/**
	 * 
	 * @param errorCode
	 *            the type of processing exception.
	 * @param msgArguments
	 *            object array required by extra parameters in the exception
	 *            string.
	 */
	public CGGELicenseException(int errorCode, Object[] msgArguments) {
		super(errorCode, msgArguments);
	}

	/**
	 * 
	 * @param errorCode
	 *            the type of processing exception.
	 * @param cause
	 *            the underlying throwable to attach to this exception.
	 */
	public CGGELicenseException(int errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	/**
	 * 
	 * @param errorCode
	 *            the type of processing exception.
	 */
	public CGGELicenseException(int errorCode) {
		super(errorCode);
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.MapMarkerException#getMessageModule()
	 */
	public String getMessageModule() {
		// Overridden so the message lookup uses the CGGE module rather than the inherited one.
		return CGGEExceptionCodes.MESSAGE_MODULE;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.MapMarkerException#getMessageBundleBase()
	 */
	public String getMessageBundleBase() {
		// Points the lookup at the license message bundle that holds the codes in
		// CGGEExceptionCodes.
		return CGGEExceptionCodes.MESSAGE_BUNDLE_BASE;
	}
}
