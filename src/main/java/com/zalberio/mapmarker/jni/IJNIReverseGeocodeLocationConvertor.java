package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.user.ReverseGeocodeLocation;

/** internal interface for converting between a java representation of a reverse geocoding location and a native one
 */
public interface IJNIReverseGeocodeLocationConvertor
{
    /**
     * Array length for getStrings and createLocation; X through COORDSYS use indices 0..4.
     */
    public static final int SIZE            = 5;

    public static final int X                = 0;
    public static final int Y                 = 1;
    public static final int SEARCH_DIST        = 2;
    public static final int DIST_UNIT        = 3;
    public static final int COORDSYS        = 4;



    public String[] getStrings( ReverseGeocodeLocation rev_location );

    /**
     * Reads the same slot layout that getStrings writes, so the two must agree on the indices.
     */
    public ReverseGeocodeLocation createLocation( String[] strings );
}
