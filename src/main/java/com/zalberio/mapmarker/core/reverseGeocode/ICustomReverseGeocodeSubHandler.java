package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

/**
 * Interface for implementing custom reverse geocode sub-handlers to allow for
 * additional functionality to be supported.
 */
public interface ICustomReverseGeocodeSubHandler {
    /**
     * Unlike the other sub-handlers it takes a match class, used to select what the custom
     * handling does.
     */
    ReverseGeocodeResponse reverseGeocode(int matchClass,
            ReverseGeocodeLocation location,
            IReverseGeocodeInternalConstraints constraints)
            throws MapMarkerInternalException, MMInternalFatalException;
}
