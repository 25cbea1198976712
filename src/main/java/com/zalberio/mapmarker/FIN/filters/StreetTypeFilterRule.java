/*
 * Demotes the other close match when the two tie on area name 1 to 4 scores and only best has a
 * post thoroughfare type score of 1. Input addresses are not consulted.
 */
package com.zalberio.mapmarker.FIN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class StreetTypeFilterRule implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other) {
        InternalCandidateAddress bestCandidate = (InternalCandidateAddress) best;
        InternalCandidateAddress otherCandidate = (InternalCandidateAddress) other;

        // area name scores tie: prefer the candidate with an exact street type
        if (bestCandidate.getAreaName1Score() == otherCandidate.getAreaName1Score()
            && bestCandidate.getAreaName2Score() == otherCandidate.getAreaName2Score()
            && bestCandidate.getAreaName3Score() == otherCandidate.getAreaName3Score()
            && bestCandidate.getAreaName4Score() == otherCandidate.getAreaName4Score()) {
            // Postcode outranks street type here: if only other scores 1 on postcode 1, best's
            // street type cannot demote it.
            if (otherCandidate.getPostCode1Score() == 1 && bestCandidate.getPostCode1Score() != 1) {
                // other postal code fits
                return false;
            }

            if (bestCandidate.getPostThoroughfareTypeScore() == 1 && otherCandidate.getPostThoroughfareTypeScore() != 1)
                return true;
        }
        // Unequal area name scores, or both or neither scoring 1 on street type, return false.
        return false;
    }

}
