package com.zalberio.mapmarker.autosuggest.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides access to the application's logger.
 * Used as helper to hold onto single instance of the logging for the AutoSuggest area.
 * 
 *
 * @param LOG_NAME Default logger prefix
 * @param LOG the static log that is used for logging information.
 */
public final class AutoSuggestLog  {
    // log name used for the shared logging instance
	private static final String LOG_NAME = "com.zalberio.autosuggest";
	private static final Log LOG;
	//Static ensures a single instance.
    static {
        // Every caller of getLog() shares this one logger.
        LOG = LogFactory.getLog(LOG_NAME);
    }
    
    public static Log getLog() {
    	return LOG;
    }
    
    public void error(Throwable ex) {
        // The message may be null; the throwable is still logged with its stack trace.
        LOG.error(ex.getMessage(),ex); // pass the exception in here.easy to identify the stacktrace.
    }
}
