/*
 * Reverse-geocode constraints whose local geocoding constraints are a new CAN_Constraints instance
 * on each call.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.AbstractReverseGeocodeConstraints;

public class CAN_ReverseGeocodeConstraints extends AbstractReverseGeocodeConstraints {
	
	protected IGeocodeConstraints getLocalConstraints() {
		return new CAN_Constraints();	
	}
}
