/*
 * An internal exception for this module that carries a numeric error code, with optional message
 * arguments and an optional cause. All four constructors pass their values on to the base class
 * unchanged. Its overrides give the module name and the message bundle base name.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * <P>
 * Purpose: XWG internal exception.
 */
public class XWGInternalException extends MapMarkerInternalException { 

	public XWGInternalException(int errorCode) {
		super(errorCode);
	}

	public XWGInternalException(int errorCode, Object[] msgArguments) {
		super(errorCode, msgArguments);
	}

	public XWGInternalException(int errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	public XWGInternalException(int errorCode, Object[] msgArguments, Throwable cause) {
		super(errorCode, msgArguments, cause);
	}

	/**
	 * @see com.zalberio.mapmarker.MapMarkerInternalException#getMessageModule()
	 */
	public String getMessageModule() {
		// Returns the fixed module name "XWG".
		return "XWG";
	}

	/**
	 * @see com.zalberio.mapmarker.MapMarkerInternalException#getMessageBundleBase()
	 */
	public String getMessageBundleBase() {
		// Returns the fully qualified base name of the message bundle for this module.
		return "com.zalberio.mapmarker.XWG.XWGExceptionMessages";
	}

}
