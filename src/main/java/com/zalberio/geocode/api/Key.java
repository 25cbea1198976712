package com.zalberio.geocode.api;

import java.io.Serializable;

/**
 * A key to look up, such as a PB key, with the country whose data holds it.
 */
public class Key implements Serializable {
    private String value;
    private String country;

    /**
     * Value and country both start null.
     */
    public Key() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes.
        return "Key{" +
                "value='" + value + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
