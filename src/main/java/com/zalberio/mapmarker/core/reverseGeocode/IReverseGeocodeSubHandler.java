package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

/**
 * Interface for all implementing classes of a reverse geocode sub-handler. 
 * The sub-handler is a reverse geocode type that will perform the reverse 
 * geocode action and return the corresponding reverse geocode info (the
 * actual actions taken depend on the implementing class).
 */
public interface IReverseGeocodeSubHandler {
    /**
     * Returns a response for the location; implementations may return a null candidate list when
     * the data is unlicensed.
     */
    ReverseGeocodeResponse reverseGeocode(ReverseGeocodeLocation location,
            IReverseGeocodeInternalConstraints constraints)
            throws MapMarkerInternalException, MMInternalFatalException;
}
