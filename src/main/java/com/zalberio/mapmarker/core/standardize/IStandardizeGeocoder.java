/*
 * Contract for producing a geocode result from constraints; CoreStandardizeGeocoder returns one
 * standardized candidate.
 */
package com.zalberio.mapmarker.core.standardize;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;

public interface IStandardizeGeocoder {

    GeocodeResult standardize(IConstraints preferences) throws MapMarkerInternalException;

}
