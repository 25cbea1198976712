/*
 * Typed readers over java.util.Properties. Each getter fetches the key with getProperty and parses
 * it as a double, int, short or yes/no boolean. It falls back to the caller's default when the key
 * is absent or unparsable; the short overloads use zero or false as that default. The key listers
 * filter stringPropertyNames and sort the matches, and splitValues breaks one value into a list.
 */
package com.zalberio.mapmarker.cgge.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Contains utilities to make working with {@link java.util.Properties} objects easier.
 */
public final class PropertiesUtil {

    /**
     * String.split treats this as a regular expression, in which a comma has no special meaning.
     */
    private static String DEFAULT_VALUE_DELIM = ",";

    /**
     * Get a double property value that really should be a double.
     * @param prop
     * @param key
     * @param defaultValue
     * @return
     */
    public static double getDoublePropetyValue(Properties prop, String key, double defaultValue) {
        // Double.parseDouble ignores leading and trailing whitespace, so " 2.5 " reads as 2.5.
        String value = prop.getProperty(key);
        if(value != null) {
            try {
                return Double.parseDouble(value);
            }
            catch(NumberFormatException e) { /*fall through*/ }
        }

        return defaultValue;
    }

    public static double getDoublePropetyValue(Properties prop, String key) {
        return getDoublePropetyValue(prop,key,0.0d);
    }

    /**
     * Only true/yes and false/no are recognised, in any case; anything else, such as "1" or "on",
     * returns defaultValue.
     */
    public static boolean getBooleanPropertyValue(Properties prop, String key, boolean defaultValue) {
        String value = prop.getProperty(key);
        if(value != null) {
            if("TRUE".equalsIgnoreCase(value) || "YES".equalsIgnoreCase(value))
                return true;
            else if("FALSE".equalsIgnoreCase(value) || "NO".equalsIgnoreCase(value))
                return false;
        }

        return defaultValue;
    }

    public static boolean getBooleanPropertyValue(Properties prop, String key) {
        return getBooleanPropertyValue(prop, key, false);
    }

    public static int getIntegerPropertyValue(Properties prop, String key, int defaultValue) {
        String value = prop.getProperty(key);
        if(value != null) {
            try {
                // Integer.parseInt rejects surrounding whitespace and values outside the int
                // range, so " 5" returns defaultValue.
                return Integer.parseInt(value);
            }
            catch(NumberFormatException e) { /*fall through*/ }
        }

        return defaultValue;
    }

    public static int getIntegerPropertyValue(Properties prop, String key) {
        return getIntegerPropertyValue(prop, key, 0);
    }

    public static short getShortPropertyValue(Properties prop, String key, short defaultValue) {
        String value = prop.getProperty(key);
        if(value != null) {
            try {
                return Short.parseShort(value);
            }
            catch(NumberFormatException e) { /*fall through*/ }
        }

        return defaultValue;
    }

    public static short getShortPropertyValue(Properties prop, String key) {
        return getShortPropertyValue(prop, key, (short) 0);
    }

    public static List<String> getKeysWithPrefix(Properties prop, String prefix) {
        List<String> keys = new ArrayList<String>();

        // stringPropertyNames includes keys from the default properties, and sorting is
        // lexicographic, so "p.10" comes before "p.2".
        for (String key : prop.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }

        Collections.sort(keys);

        return keys;
    }

    public static List<String> getKeys(Properties prop, String prefix, String suffix) {
        List<String> keys = new ArrayList<String>();

        for (String key : prop.stringPropertyNames()) {
            if (key.startsWith(prefix) && key.endsWith(suffix)) {
                keys.add(key);
            }
        }

        Collections.sort(keys);

        return keys;
    }

    public static List<String> splitValues(Properties prop, String key, String delim) {
        String value = prop.getProperty(key);
        if(value != null) {
            // String.split neither trims nor keeps trailing empty strings, so "a, b,," gives ["a",
            // " b"]. The resulting list is fixed-size.
            return Arrays.asList(value.split(delim));
        }
        else {
            return Collections.emptyList();
        }
    }

    public static List<String> splitValues(Properties prop, String key) {
        return splitValues(prop, key, DEFAULT_VALUE_DELIM);
    }
}
