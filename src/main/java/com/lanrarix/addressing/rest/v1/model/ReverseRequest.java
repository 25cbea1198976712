/*
 * Holds the preferences and a list of SimpleFeature locations for a reverse request, as a
 * serializable bean.
 */
package com.lanrarix.addressing.rest.v1.model;

import com.lanrarix.addressing.v1.Preferences;
import com.lanrarix.geometry.SimpleFeature;

import java.io.Serializable;
import java.util.List;

public class ReverseRequest implements Serializable {
    Preferences preferences;
    List<SimpleFeature> locations;

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public List<SimpleFeature> getLocations() {
        return locations;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show through
     * getLocations.
     */
    public void setLocations(List<SimpleFeature> locations) {
        this.locations = locations;
    }
}
