package com.zalberio.geocode.service;

import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.Preferences;

/**
 * The partly typed address to suggest completions for, with the preferences to use.
 */
public class InteractiveRequest {

    /**
     * Address and preferences both stay null until set.
     */
    private Address address;

    private Preferences preferences;

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InteractiveRequest{");
        // Unset fields print as null.
        sb.append("address=").append(address);
        sb.append(", preferences=").append(preferences);
        sb.append('}');
        return sb.toString();
    }
}
