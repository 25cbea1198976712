/*
 * Checked exception that reports configuration loading failures with a message, a cause, or both.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

public class OEMInternalException extends Exception {

	private static final long serialVersionUID = 1L;

	public OEMInternalException(final Throwable e) {
		super(e);
		fillInStackTrace();
	}

	public OEMInternalException(final String msg) {
		super(msg);
		fillInStackTrace();
	}

	public OEMInternalException(final String msg, final Throwable e) {
		super(msg, e);
		fillInStackTrace();
	}

}
