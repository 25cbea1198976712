package com.zalberio.midev.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class adds a finalize method to the cursor decorator, this will be used to trace those cursors which have not had
 * a dispose method called and were not disposed.
 */
public final class OpenCursorTracer {

	/**
	 * The logger for this class.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(OpenCursorTracer.class);

	/**
	 * This object will hold a reference to the tracer exception, which if garbage collected and not reset (dispose) will be reported in the 
	 * logs as a warning.
	 */
	private Exception m_tracer;

	/**
	 * Initializes a new instance of this class.
	 */
	public OpenCursorTracer() {
		// The exception is created only to capture the stack of where the cursor was opened; it is
		// never thrown.
		m_tracer = new RuntimeException("CursorNotDisposed");
		m_tracer.fillInStackTrace();
	}

	/**
	 * This method will be called when the cursor is disposed.
	 */
	public void dispose() {
		// Clearing the tracer makes finalize silent for cursors that were disposed.
		m_tracer = null;
	}

	/**
	 * If the tracer is not disposed yet then this will log the stack trace of when the cursor was initially opened.
	 * 
	 * @throws Throwable according to the finalize spec.
	 */
	@Override
	public void finalize() throws Throwable {
		// Logged only when dispose was never called before the object was collected.
		if (m_tracer != null) {
			LOG.warn("There is code leaving cursor open. Cursor was opened here: ", m_tracer);
		}
		super.finalize();
	}
}
