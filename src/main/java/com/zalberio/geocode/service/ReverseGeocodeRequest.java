/*
 * Carries the preferences and the points to reverse geocode.
 */
package com.zalberio.geocode.service;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeocodeRequest {

    private Preferences preferences;

    private List<Points> locations;

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Lazily creates and keeps an empty list, so callers may add points to the returned list
     * instead of using the setter, which refuses a null or empty one.
     */
    public List<Points> getPoints() {
        if(locations == null) {
            locations = new ArrayList<Points>();
        }
        return locations;
    }

    public void setPoints(List<Points> points) throws GeocodingException {
        if(points == null || points.isEmpty()) {
            throw new GeocodingException("At least one location must be provided", ExceptionCode.REQUIRED_PARAMETER_MISSING);
        }
        this.locations = points;
    }
}
