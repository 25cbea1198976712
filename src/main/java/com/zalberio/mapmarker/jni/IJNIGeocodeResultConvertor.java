/*
 * Declares how a native geocode result is turned into Java objects. It yields the candidate
 * addresses, converted with the given constraints, the parsed form of the input address, and a
 * summary String array of SIZE slots named by the constants below.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;

public interface IJNIGeocodeResultConvertor {
	/**
	 * Seven slots, indices 0 through 6, with the debug text in the last one.
	 */
	public static final int SIZE                    = 7;

	public static final int DATA_AVAILABLE          = 0;
	public static final int DATA_LICENSED           = 1;
	public static final int INTERSECTION_STATUS     = 2;
	public static final int UNIQUE_MATCH            = 3;
	public static final int NUMBER_CANDIDATES       = 4;
	public static final int NUMBER_CLOSE            = 5;
	public static final int DEBUG_STRING            = 6;

	/**
	 * Declared to throw MapMarkerInternalException, so callers must handle that checked exception
	 * when converting candidates.
	 */
	public CandidateAddress[] getCandidates (JNIGeocodeResult jniGeocodeResult, IGeocodeConstraints constraints) throws MapMarkerInternalException;
	public Address getParsedInputAddress (JNIGeocodeResult jniGeocodeResult);
	public String[] getStrings (JNIGeocodeResult jniGeocodeResult);
}
