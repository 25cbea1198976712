package com.zalberio.mapmarker.USA;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the non-numeric abbreviations (symbols) of USA addresses to the words they stand for,
 * e.g. "&" to "AND".
 * <p>
 * This class is intended for internal use only.
 */
public class NonNumericAbbreviations {

    private static final Map<String, String> m_expandedMap = new HashMap<String, String>();

    static {
        m_expandedMap.put("&", "AND");
    }


    /**
     * Private constructor, preventing instantiation.
     */
    private NonNumericAbbreviations() {
    }


    /**
     * Given an abbreviation, returns the expanded version.
     * Returns null if the abbreviation is not found.
     */
    public static String getExpanded(String abbr) {
        // The lookup is exact: case, spacing and surrounding text must match, so " & " finds
        // nothing, and null gives null.
        return m_expandedMap.get(abbr);
    }
}
