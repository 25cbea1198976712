/*
 * Declares how a reverse-geocode response splits into a three-slot String array and an array of
 * candidate addresses. getCandidates also takes the constraints and declares
 * MapMarkerInternalException, so every caller must catch or rethrow it.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

/** internal interface for converting between a java representation of a reverse geocoding response and a native one
 */
public interface IJNIReverseGeocodeResponseConvertor
{
    /**
     * SIZE equals the count of index constants below it, 0 through 2.
     */
    public static final int SIZE                = 3;

    public static final int DATA_LICENSED       = 0;
    public static final int NUMBER_CANDIDATES   = 1;
    public static final int DEBUG_STRING        = 2;


    public String[] getStrings( ReverseGeocodeResponse rev_response );

    public ReverseGeocodeCandidateAddress[] getCandidates( ReverseGeocodeResponse rev_response,
                                                                       IReverseGeocodeConstraints rev_constraints ) throws MapMarkerInternalException;
}
