package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;

import java.util.ResourceBundle;

/**
 * IAddressGeocoder - handles single addresses and intersections.
 */
public interface IAddressGeocoder {

    /**
     * perform core geocoding for single addresses and intersections.
     * @param constraints the geography constraints.
     * @param rb the error bundle
     * @return a GeocodeResult object
     * @throws MMInternalFatalException causes program to abort.
     * @throws MapMarkerInternalException a non-fatal internal exception
     */
    public GeocodeResult geocode(IConstraints constraints, ResourceBundle rb)
            throws MMInternalFatalException, MapMarkerInternalException;


}
