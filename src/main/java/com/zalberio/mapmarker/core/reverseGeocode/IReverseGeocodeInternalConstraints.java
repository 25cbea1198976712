/*
 * Extends the caller-facing reverse geocode constraints with a link to the handler, from which
 * sub-handlers fetch the data manager and request constraints.
 */
package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;

public interface IReverseGeocodeInternalConstraints
        extends IReverseGeocodeConstraints {
    void setHandler(IReverseGeocodeHandler handler);
    IReverseGeocodeHandler getHandler();
}
