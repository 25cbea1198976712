package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;

/** internal interface for converting between a java representation of reverse geocoding constraints and a native one
 */
public interface IJNIReverseGeocodeConstraintsConvertor
{
    /**
     * Length of the array exchanged by getStrings and setStrings; the five indices 0..4 below fill
     * it exactly.
     */
    public static final int SIZE            = 5;

    public static final int STREET_OFFSET   = 0;
    public static final int CORNER_OFFSET   = 1;
    public static final int OFFSET_UNITS    = 2;
    public static final int LOCALE_DISPLAY_NAME = 3;
    public static final int MAX_UNITS       = 4;


    public String[] getStrings( IReverseGeocodeConstraints rev_constraints );

    /**
     * Expects an array laid out by the index constants above.
     */
    public void setStrings( IReverseGeocodeConstraints rev_constraints, String[] strings );

    public IReverseGeocodeConstraints createConstraints();
}
