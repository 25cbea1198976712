package com.zalberio.mapmarker.cgge.licensing;

/**
 * This class holds the error codes associated With CGGE license Exceptions.
 */
public class CGGEExceptionCodes {

	/**
	 * Resource bundle base name for the messages of these codes, returned by CGGELicenseException.
	 */
	public static final String MESSAGE_BUNDLE_BASE = "com.zalberio.mapmarker.cgge.licensing.CGGELicenseExceptionMessages";
	
	public static final String MESSAGE_MODULE = "CGGE";
	
	/**
	 * Codes 5200 to 5203 are the license errors thrown from this package.
	 */
	public static final int ERROR_LICENSE_MISSING_BASIC_LICENSE = 5200;
	
	public static final int ERROR_LICENSE_ILLEGAL_GEOCODE_MODE = 5201;
	
	public static final int ERROR_LICENSE_INIT = 5202;
	
	public static final int ERROR_LICENSE_EXPIRED = 5203;
	
	
}
