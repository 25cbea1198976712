/*
 * Extends the shared geocoding constraint repackaging so that an exact address-number match is
 * also required when the constraints require an address-number match or a match of the whole
 * input.
 */
package com.zalberio.mapmarker.CHE.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;

public class CHE_MatchConstraintsConverter extends MatchConstraintsConverter {
	@Override
	public IMatchPreferences repackageGeocodingConstraints( IConstraints geoConstraints, Address inputAddress ) {
		IMatchPreferences preferences = super.repackageGeocodingConstraints( geoConstraints, inputAddress );
		
		// Either flag is enough on its own.
		if ( geoConstraints.isMustMatchAddressNumber() || geoConstraints.isMustMatchInput() ) {
			preferences.setExactMatchAddressNumber();
		}
		
		return preferences;
	}
	
}
