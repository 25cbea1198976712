package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;

/**
 * The method below throws only the unchecked DataAccessRuntimeException, so callers are not made
 * to catch any checked data access error.
 */
public interface IReverseGeocodeDataManager 
{
    
    /**
     * provides methods to support requirements specific to reverse geocoding
     * basis
     */
 
    /**
     * This retrieves Reverse Geocode Candidates
     * based on a ReverseGeocode Location and returns a set 
     * of candidates based on the constraints 
     *
     */
    public IRetrievedCandidates retrieveReverseGeocodeCandidates(
        ReverseGeocodeLocation reverseGeocodeLoc,
        IConstraints constraints) throws DataAccessRuntimeException;
}
