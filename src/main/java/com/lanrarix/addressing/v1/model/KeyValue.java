package com.lanrarix.addressing.v1.model;

import java.io.Serializable;

/**
 * One key of a lookup, such as {"key": "PB_KEY", "value": "P00001"}; the key "country" names the
 * country of the lookup.
 */
public class KeyValue implements Serializable {

    /**
     * Taken as given; nothing here checks it against the lookup kinds or "country".
     */
    private String key;
    /**
     * May be null; nothing here requires a value.
     */
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
