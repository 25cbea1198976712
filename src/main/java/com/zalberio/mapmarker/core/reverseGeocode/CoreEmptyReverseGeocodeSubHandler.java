package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

import java.util.ArrayList;

/**
 * Implements an empty reverse geocode sub-handler. It always returns a
 * response without any candidates.
 */
public class CoreEmptyReverseGeocodeSubHandler
        implements IReverseGeocodeSubHandler {
    public ReverseGeocodeResponse reverseGeocode(ReverseGeocodeLocation location, IReverseGeocodeInternalConstraints constraints) {
        // The candidate list is empty rather than null, and the response keeps its default
        // licensing flag, unlike the unlicensed-data response built by the standard sub-handlers.
        return new ReverseGeocodeResponse(new ArrayList<ReverseGeocodeCandidateAddress>());
    }
}
