/*
 * Bundles the preferences and the point for a find-nearest query; both fields are public, so the
 * accessors are just one of two ways to reach the same values.
 */
package com.zalberio.geocode.service;

import com.zalberio.geocode.api.Preferences;
import com.zalberio.midev.geometry.IPoint;

public class FindNearestRequest {
    public Preferences preferences;
    public IPoint point;

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public IPoint getPoint() {
        return point;
    }

    public void setPoint(IPoint point) {
        this.point = point;
    }

    @Override
    public String toString() {
        // Output looks like FindNearestRequest{preferences=..., point=...}, with null fields
        // printed as "null".
        final StringBuilder sb = new StringBuilder("FindNearestRequest{");
        sb.append("preferences=").append(preferences);
        sb.append(", point=").append(point);
        sb.append('}');
        return sb.toString();
    }
}
