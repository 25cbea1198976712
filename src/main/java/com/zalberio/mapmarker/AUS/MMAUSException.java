package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * Exception of the AUS package.
 */
public class MMAUSException extends MapMarkerInternalException {

	/**
	 * Construct with error code and nested exception 
	 * @param errorCode exception code 
	 * @param cause nested exception
	 */
	public MMAUSException(final int errorCode, final Throwable cause) {
		// The error code is expected to be one of the MMAUSExceptionCodes constants.
		super(errorCode, cause);
	}

	/**
	 * Get the name of the module of the code 
	 */
	public String getMessageModule() {
		// The module and bundle names pick which message resources are used for this exception's
		// codes.
		return MMAUSExceptionCodes.MESSAGE_MODULE;
	}

	/**
	 * Get the base name of the message bundle
	 */
	public String getMessageBundleBase() {
		return MMAUSExceptionCodes.MESSAGE_BUNDLE_BASE;
	}
    
}
