/*
 * Checked exception carrying one of the integer codes below and an optional cause, which it keeps
 * in its own field and folds into its message and stack traces.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.PrintStream;
import java.io.PrintWriter;

public class IndexAccessException extends Exception {

	/**
	 * Codes given to the constructors; getMessage prints the bare number, so a duplicate key with
	 * no cause reads "IndexAccessException:\t5005".
	 */
	public static final int CREATE = 5000;
	public static final int OPEN = 5001;
	public static final int ACCESS = 5002;
	public static final int CLOSE = 5003;
	public static final int INSERT = 5004;
	public static final int DUPLICATE_KEY = 5005;
	private int m_code;
	/**
	 * The superclass constructor never receives this, so getCause() returns null; the overrides
	 * below print it instead.
	 */
	private Throwable m_cause;

	public IndexAccessException(int code) {
		this(code, null);
	}

	public IndexAccessException(int code, Throwable cause) {
		m_code = code;
		m_cause = cause;
	}

	public String getMessage() {

		if (m_cause != null) {
			return "IndexAccessException:\t" + m_code + ":\t"
					+ m_cause.getMessage();
		} else {
			return "IndexAccessException:\t" + m_code;
		}
	}

	/**
	 * Prints the cause's trace first, then this exception's own trace.
	 */
	public void printStackTrace() {
		if (m_cause != null) {
			m_cause.printStackTrace();
		}
		super.printStackTrace();
	}

	public void printStackTrace(PrintWriter s) {
		if (m_cause != null) {
			m_cause.printStackTrace(s);
		}
		super.printStackTrace(s);
	}

	public void printStackTrace(PrintStream s) {
		if (m_cause != null) {
			m_cause.printStackTrace(s);
		}
		super.printStackTrace(s);
	}
}
