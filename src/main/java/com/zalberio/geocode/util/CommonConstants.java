/*
 * Shared string constants: the settings file name and the names of three location settings.
 */
package com.zalberio.geocode.util;

public class CommonConstants {
    public static final String SETTINGS_FILE_BASE = "JsonDataConfig.json";
    public static final String CONFIGURATION_LOCATION = "config.location";
    public static final String NATIVE_BINARIES_LOCATION = "res.location";
    public static final String SDK_LOCATION = "sdk.location";
}
