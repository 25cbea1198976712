/*
 * Declares a two-way conversion between geocode constraints and a flat String array of SIZE slots,
 * each slot named by an index constant below. getStrings and getCustomValues read a constraints
 * object out into an array and a map. createConstraints makes a fresh object, and setStrings and
 * setCustomStrings fill one from arrays. A caller that round-trips settings therefore reads with
 * the getters and writes back with the setters on the same slot layout.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.IGeocodeConstraints;

import java.util.Map;

public interface IJNIGeocodeConstraintsConvertor {
	/**
	 * 24 is one past the last index, 23, and the indices run 0 to 23 with no gaps. Adding a
	 * property means adding an index and raising SIZE together, or the new slot falls outside the
	 * array.
	 */
	public static final int SIZE                                        = 24;

	public static final int CORNER_OFFSET                               = 0;
	public static final int CORNER_OFFSET_UNITS                         = 1;
	public static final int DISPLAY_NAME                                = 2;
	public static final int GEOCODE_TYPE                                = 3;
	public static final int IS_GEO_FALLBACK                             = 4;
	public static final int IS_POSTAL_FALLBACK                          = 5;
	public static final int MUST_MATCH_ADDR_NUM                         = 6;
	public static final int MUST_MATCH_AREA_NAME_1                      = 7;
	public static final int MUST_MATCH_AREA_NAME_2                      = 8;
	public static final int MUST_MATCH_AREA_NAME_3                      = 9;
	public static final int MUST_MATCH_AREA_NAME_4                      = 10;
	public static final int MUST_MATCH_COUNTRY                          = 11;
	public static final int MUST_MATCH_INPUT                            = 12;
	public static final int MUST_MATCH_MAIN_ADDR                        = 13;
	public static final int MUST_MATCH_POST_CODE                        = 14;
	public static final int RETURN_CLOSE_ONLY                           = 15;
	public static final int MAX_CANDIDATES                              = 16;
	public static final int MAX_RANGES                                  = 17;
	public static final int MAX_UNITS                                   = 18;
	public static final int SRS_NAME                                    = 19;
	public static final int STREET_OFFSET                               = 20;
	public static final int STREET_OFFSET_UNITS                         = 21;
	/**
	 * The layout is set purely by these numbers, so renumbering any constant moves its value to a
	 * different slot for every reader and writer of the array.
	 */
	public static final int HAS_ADDITIONAL_FIELDS                       = 22;
	public static final int USE_ADDRESS_POINT_INTERPOLATION             = 23;

	public String[] getStrings (IGeocodeConstraints constraints);
	public Map getCustomValues (IGeocodeConstraints constraints);
	/**
	 * The properties array is read by the same indices as getStrings produces, so an array from
	 * getStrings can be passed back here.
	 */
	public void setStrings (IGeocodeConstraints constraints, String[] properties);
	public void setCustomStrings (IGeocodeConstraints constraints, String[] properties);
	public IGeocodeConstraints createConstraints ();
}
