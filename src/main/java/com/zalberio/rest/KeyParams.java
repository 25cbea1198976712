package com.zalberio.rest;

import java.io.Serializable;

/**
 * Key lookup query parameters: the key, its country and the key type name.
 */
public class KeyParams implements Serializable {
    /**
     * All three are raw text; country and type aren't checked against any list here.
     */
    private String key;
    private String country;
    private String type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The key itself is written out, so logging this object logs the key.
        final StringBuilder sb = new StringBuilder("KeyParams{");
        sb.append("key='").append(key).append('\'');
        sb.append(", country='").append(country).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
