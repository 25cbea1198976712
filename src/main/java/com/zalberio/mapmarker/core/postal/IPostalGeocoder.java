package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * The result stays empty, with no counts, when the handler has no parsed address array.
 */
public interface IPostalGeocoder {

	/**
	 * @param constraints The constraints for geocoding.  They hold the {@link com.zalberio.mapmarker.IHandler}
	 * used for this request.
	 * 
	 * @return A geocode result
	 * @throws MapMarkerInternalException An internal MapMarker error occurred
	 * @throws MMInternalFatalException An internal MapMarker fatal error has occurred
	 */
	public GeocodeResult geocodePostal(IConstraints constraints) 
	throws MapMarkerInternalException, MMInternalFatalException;
	
}
