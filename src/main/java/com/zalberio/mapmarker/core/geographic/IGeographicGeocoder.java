package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * Geocodes a geographic, non-street address described by the given constraints.
 */
public interface IGeographicGeocoder 
{
    /**
     * Geocode a geographic address.
     * @return the result of the geocode
     * @throws MapMarkerInternalException internal geographic matching error
     * @throws MMInternalFatalException fatal internal error
     */
    GeocodeResult geocodeGeographic(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException;
}
