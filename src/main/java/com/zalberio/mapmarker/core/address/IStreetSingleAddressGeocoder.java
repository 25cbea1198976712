package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;

import java.util.List;

/**
 * IStreetSingleAddressGeocoder  - a common single-address match routines
 */
public interface IStreetSingleAddressGeocoder {

    /**
     * Generate a detailed street case for a single address
     * @param address the address to geocode
     * @return true if a new case can be generated, false if still processing street cases
     * @throws MapMarkerInternalException a non-fatal internal exception
     */
    public boolean generateNewCase(IConstraints address)
            throws MapMarkerInternalException;


    /**
     * combine the candidate lists that apply to a single address
     * @param combinedList the backbone
     * @param append the list to tack onto the back
     */
    public void combineCandidateLists(List combinedList,  List append);

    /**
     * remove duplicate candidates in a single address
     * @param combinedlist the list
     */
    public void removeDuplicateCandidates(List combinedlist);

}
