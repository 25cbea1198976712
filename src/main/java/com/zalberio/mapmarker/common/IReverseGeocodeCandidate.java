/*
 * Declares what a reverse-geocoding candidate offers: building a ReverseGeocodeCandidateAddress
 * for a location under given constraints, its distance, matching an address number, a street-side
 * check, a user-dictionary priority, and locale checks against a given locale or the default one.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;

import java.util.Locale;

public interface IReverseGeocodeCandidate{
	public ReverseGeocodeCandidateAddress toCandidateAddress(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints) throws MapMarkerInternalException;
	public double getDistance();
	public void matchAddressNumber(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints);
	public boolean isFromCorrectStreetSide(ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints);
	public int getUserDictionaryPriority();

	public boolean matchesLocale( Locale locale );
	public boolean isDefaultLocale();
}
