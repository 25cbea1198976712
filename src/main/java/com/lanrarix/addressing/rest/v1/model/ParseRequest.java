/*
 * Holds the preferences and the single address to parse, as a plain serializable bean with no JAXB
 * annotations.
 */
package com.lanrarix.addressing.rest.v1.model;

import com.lanrarix.addressing.v1.Preferences;
import com.lanrarix.addressing.v1.model.RequestAddress;

import java.io.Serializable;

/**
 * The ParseRequest is used to Parse a single address into individual address elements.
 */
public class ParseRequest implements Serializable {
    Preferences preferences;
    RequestAddress address;

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public RequestAddress getAddress() {
        return address;
    }

    /**
     * Replaces the address by reference, with no copy or null check.
     */
    public void setAddress(RequestAddress address) {
        this.address = address;
    }
}
