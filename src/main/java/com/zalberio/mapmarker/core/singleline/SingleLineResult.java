/*
 * Immutable bundle of the geocoder, constraints, result and geocode type from trying one split
 * variation. SingleLineGeocoder hands it to the evaluator and, for the best one, restores its
 * geocoder and constraints for later candidate lookups.
 */
package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.IGeocoder;

public class SingleLineResult {

    private final IGeocoder m_geocoder;
    private final IConstraints m_constraints;
    private final GeocodeResult m_geoResult;
    private final int m_geocodeType;

    public SingleLineResult(IGeocoder geocoder, IConstraints constraints, GeocodeResult geoResult,
            int geocodeType) {
        m_geocoder = geocoder;
        m_constraints = constraints;
        m_geoResult = geoResult;
        m_geocodeType = geocodeType;
    }

    public IGeocoder getGeocoder() {
        return m_geocoder;
    }

    public GeocodeResult getGeoResult() {
        return m_geoResult;
    }

    public IConstraints getConstraints() {
        return m_constraints;
    }

    public int getGeocodeType() {
        return m_geocodeType;
    }

}
