package com.zalberio.mapmarker.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides access to the engine's logger.
 * Holds the single logging instance shared by the MapMarker engine classes.
 */
public final class MMJLog {
    // log name used for the shared logging instance
    private static final String LOG_NAME = "com.zalberio.mapmarker";
    /**
     * This logger is created once when the class loads, and every caller of getLog() shares it.
     */
    private static final Logger LOG = LoggerFactory.getLogger(LOG_NAME);

    private MMJLog() {
    }

    public static Logger getLog() {
        return LOG;
    }
}
