/*
 * Holds the preferences and one partial address, with the same two fields and accessors as
 * ParseRequest.
 */
package com.lanrarix.addressing.rest.v1.model;

import com.lanrarix.addressing.v1.Preferences;
import com.lanrarix.addressing.v1.model.RequestAddress;

import java.io.Serializable;

/**
 * The PredictRequest is used to predict an address from a partial address.
 */

public class PredictRequest implements Serializable {
    Preferences preferences;
    RequestAddress address;

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns the stored address itself, or null if it was never set.
     */
    public RequestAddress getAddress() {
        return address;
    }

    public void setAddress(RequestAddress address) {
        this.address = address;
    }
}
