/*
 * Extends the core constraints conversion by wrapping its result in EMEA_InternalMatchPreferences,
 * which forwards exact-match settings to the core result and adds a street-centroid fallback flag.
 */
package com.zalberio.mapmarker.EMEA.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;

public class EMEA_MatchConstraintsConverter extends MatchConstraintsConverter
{
	/*
	 * Turns an IConstraints object into a MatchPreferences object which is used
	 * within the matching core.
	 */
	@Override
	public IMatchPreferences repackageGeocodingConstraints(IConstraints preferences, Address inputAddress)
	{
		IMatchPreferences internal = super.repackageGeocodingConstraints(preferences, inputAddress);
		EMEA_InternalMatchPreferences emea = new EMEA_InternalMatchPreferences(internal);

		// Boolean.valueOf is true only for "true" in any case, so a missing, "false" or misspelt
		// value leaves the fallback off.
		if (Boolean.valueOf(preferences.getCustomString("FALLBACK_TO_STREET_CENTROID", "false")))
			emea.setFallbackToStreetCentroid();

		return emea;
	}

}
