/*
 * Turns geocoding constraints plus the parsed input address into the match preferences that
 * decideCloseMatch checks.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

public interface IMatchConstraintsConverter {
	public IMatchPreferences repackageGeocodingConstraints(IConstraints constraints, Address parsedAddress);	
}
