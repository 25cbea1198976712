package com.zalberio.mapmarker.ud.util.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logger of the user-dictionary (CDB) tools.
 * The logger is looked up on first use, so the simple-logger settings made by the -debug option
 * apply as long as they are set before the first message.
 */
public final class UDLogger {
	/** Log name used by all user-dictionary classes */
	private static final String LOG_NAME = "com.zalberio.mapmarker.ud";

	private UDLogger() {
	}

	/**
	 * Looked up on every call instead of being kept in a static field. A static field would be set
	 * when the class loads, which may come before the -debug settings.
	 */
	public static Logger getLog() {
		return LoggerFactory.getLogger(LOG_NAME);
	}

	public static void debug(String message) {
		getLog().debug(message);
	}

	public static void info(String message) {
		getLog().info(message);
	}

	public static void error(String message) {
		getLog().error(message);
	}
}
