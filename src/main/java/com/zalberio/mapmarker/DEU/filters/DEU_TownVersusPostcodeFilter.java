package com.zalberio.mapmarker.DEU.filters;

import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 *
 * A filter that prefers closer matches, where one has a town 
 * that matches and the other has the postcode matching
 */
public class DEU_TownVersusPostcodeFilter implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate,
            ICandidate otherCandidate) {
        DEU_InternalCandidateAddress best = 
            (DEU_InternalCandidateAddress) bestCandidate;
        DEU_InternalCandidateAddress other = 
            (DEU_InternalCandidateAddress) otherCandidate;

        // On a tied address score, the candidate with an exact area name 3 beats one without.
        if ((best.getCombinedAddressScore() == other.getCombinedAddressScore()) &&
        		(best.getAreaName3Score() == 1.0) && (other.getAreaName3Score() != 1.0)) {
        	return true;
        } else {
        	return false;
        }
    }
}
