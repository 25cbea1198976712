/*
 * Bracket strings the pattern-based address formatter uses to mark delimiter entries (curly) and
 * skipped entries (square).
 */
package com.zalberio.mapmarker.autosuggest;

public final class AddressStringFormatterConstants {
    public static final String CURLY_OPENING_BRACKET = "{";
    public static final String CURLY_CLOSING_BRACKET = "}";
    /**
     * An entry is skipped if it starts with this or ends with the closing square bracket.
     */
    public static final String SQUARE_OPENING_BRACKET = "[";
    public static final String SQUARE_CLOSING_BRACKET = "]";
}
