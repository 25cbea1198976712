/*
 * Narrows reverse-geocode candidates to those tied for nearest. It walks allCandidates in order
 * and stops at the first candidate beyond the requested distance, or at the first one more than
 * DISTANCE_BUFFER_IN_METERS farther than the first accepted candidate. Each kept candidate has its
 * address number matched before the inherited street-side filter runs. Survivors are then
 * converted into RGCandidateHolder entries with their user dictionary priority. The early breaks
 * assume the list is sorted by ascending distance.
 */
package com.zalberio.mapmarker.AUS.reverseGeocode;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.IReverseGeocodeCandidate;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.List;

public class AUSReverseGeocodeSubHandler extends CoreStandardReverseGeocodeSubHandler2 {
    protected static final int DISTANCE_BUFFER_IN_METERS = 1;
    
    @Override
    protected List<RGCandidateHolder> filterCandidates(ReverseGeocodeLocation originalLocation, IReverseGeocodeInternalConstraints constraints, List<IReverseGeocodeCandidate> allCandidates) throws MapMarkerInternalException {
        double maxDist = originalLocation.getDistanceAsLength().getValue(LinearUnit.METER);
        
        List<IReverseGeocodeCandidate> filteredCandidates = new ArrayList<IReverseGeocodeCandidate>(1);
        List<RGCandidateHolder> returnCandidates = new ArrayList<RGCandidateHolder>(1);
        
        IReverseGeocodeCandidate lastCandidate = null;
        // lastCandidate is set only once, so the buffer is measured from the first accepted
        // candidate. With a maximum of 10 and distances 3.0, 3.8 and 4.5, the first two are kept
        // and the walk stops at 4.5, since 4.5 is greater than 3.0 + 1.
        for (IReverseGeocodeCandidate candidate : allCandidates) {
            if (candidate.getDistance() > maxDist) {
                break;
            }
            
            if (lastCandidate == null) {
                lastCandidate = candidate;
            } else if (candidate.getDistance() > (lastCandidate.getDistance() + DISTANCE_BUFFER_IN_METERS)) {
                break;
            }
            
            // Number matching is done on every kept candidate before the street-side filter, so
            // that filter sees matched candidates.
            candidate.matchAddressNumber(originalLocation, constraints);
            filteredCandidates.add(candidate);
        }
        
        filteredCandidates = filterBasedOnStreetSide(filteredCandidates, originalLocation, constraints);
        
        for (IReverseGeocodeCandidate candidate : filteredCandidates) {
            returnCandidates.add(new RGCandidateHolder(candidate.toCandidateAddress(originalLocation, constraints), candidate.getUserDictionaryPriority()));
        }
        
        return returnCandidates;
    }
}
