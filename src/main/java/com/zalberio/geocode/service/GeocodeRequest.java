package com.zalberio.geocode.service;

import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Addresses to geocode, the kind of geocode wanted and the preferences to use.
 */
public class GeocodeRequest {

    /**
     * Type and preferences stay null until set.
     */
    private GeocodeType type;

    private List<Address> addresses;

    private Preferences preferences;

    public GeocodeType getType() {
        return type;
    }

    public void setType(GeocodeType type) {
        this.type = type;
    }

    /**
     * Created lazily, so callers always get a list they can add to.
     */
    public List<Address> getAddresses() {
        if (addresses == null) {
            addresses = new ArrayList<Address>();
        }
        return addresses;
    }

    /**
     * After setAddresses(null), the next getAddresses() creates a fresh empty list.
     */
    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GeocodeRequest{");
        sb.append("type=").append(type);
        // Reads the field directly, so this prints null before the first getAddresses() and never
        // creates the list.
        sb.append(", addresses=").append(addresses);
        sb.append(", preferences=").append(preferences);
        sb.append('}');
        return sb.toString();
    }
}
