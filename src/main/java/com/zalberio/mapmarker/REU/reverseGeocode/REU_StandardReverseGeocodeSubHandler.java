/*
 * Overrides createResponse so that only reverse-geocode candidates whose country is REU reach the
 * inherited FRA response building, which then receives the trimmed list.
 */
package com.zalberio.mapmarker.REU.reverseGeocode;

import com.zalberio.mapmarker.FRA.reverseGeocode.FRA_StandardReverseGeocodeSubHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

import java.util.Iterator;
import java.util.List;

public class REU_StandardReverseGeocodeSubHandler extends FRA_StandardReverseGeocodeSubHandler {

    @Override
    protected ReverseGeocodeResponse createResponse(
            List<CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder> candidates) {
        // Remove any candidate not coming from a REUNION address
        Iterator<CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder> iter = candidates.iterator();
        while(iter.hasNext()) {
            CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder thisHolder = iter.next();
            // The constant is compared first, so a candidate with a null country counts as non-REU
            // and is removed rather than throwing.
            if(!"REU".equals(thisHolder.getCandidate().getCountry())) {
                // Removal through the iterator edits the caller's list in place, so the caller
                // also sees only the filtered candidates.
                iter.remove();
            }
        }

        // Build the response from the remaining candidates
        return super.createResponse(candidates);
    }


}
