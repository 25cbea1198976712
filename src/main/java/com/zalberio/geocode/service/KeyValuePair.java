package com.zalberio.geocode.service;

/**
 * A name and its value, both strings, as handed out by the service responses.
 */
public class KeyValuePair {

    private final String key;

    private final String value;

    /**
     * Both parts are fixed here; a null part prints as "null" in toString.
     */
    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
