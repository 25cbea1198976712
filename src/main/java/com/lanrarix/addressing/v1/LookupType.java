package com.lanrarix.addressing.v1;

/**
 * Kinds of key an address can be looked up by.
 */
public enum LookupType {
    /**
     * Constants go by name in JSON and serialized form, so renaming one changes what clients send.
     */
    PB_KEY,
    GNAF_PID
}
