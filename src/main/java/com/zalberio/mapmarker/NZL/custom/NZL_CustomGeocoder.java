package com.zalberio.mapmarker.NZL.custom;

import com.zalberio.mapmarker.EMEA.custom.EMEA_CustomGeocoder;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.NZL.NZL_InternalDBAvailabilityCandidate;

/**
 * This class provides the java implementation for NZL specific customizations
 * to support runtime geocoding.
 */
public final class NZL_CustomGeocoder extends EMEA_CustomGeocoder {

	/**
	 * @see com.zalberio.mapmarker.EMEA.custom.EMEA_CustomGeocoder#geocodeCustom(int, com.zalberio.mapmarker.IConstraints)
	 */
	@Override
	public GeocodeResult geocodeCustom(int geocodeType, IConstraints constraints) throws MapMarkerInternalException {
		// Delegates to the EMEA three-argument overload, passing a fresh NZL internal DB
		// availability candidate on every call so no candidate state is shared between geocodes.
		return geocodeCustom(geocodeType, constraints, new NZL_InternalDBAvailabilityCandidate());
	}
	
}
