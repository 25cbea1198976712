package com.zalberio.mapmarker.core.custom;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * Interface for custom geocoder
 * 
 * 
 * 
 */
public interface ICustomGeocoder {

    /**
     * geocodeCustom
     * 
     * @param customType
     *            Type of custom geocode.
     * @param constraints
     *            Geocoding constraints.
     * @return GeocodeResult
     */
    public GeocodeResult geocodeCustom( int customType, final IConstraints constraints )
        throws MapMarkerInternalException;

}
