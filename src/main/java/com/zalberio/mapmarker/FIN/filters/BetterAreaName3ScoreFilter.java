/*
 * Demotes the other close match only on a better area name 3 score, and only when the first input
 * address has an area name 3 set. Each earlier score check returns false as soon as best trails
 * other, so the area name 3 comparison decides only among candidates that best is no worse than.
 */
package com.zalberio.mapmarker.FIN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class BetterAreaName3ScoreFilter implements ICloseMatchFilterRule {
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch) {
        if (StringUtils.isEmpty(inputAddresses[0].getAreaName3())) {
            return false;
        }
        InternalCandidateAddress best = (InternalCandidateAddress) bestCloseMatch;
        InternalCandidateAddress other = (InternalCandidateAddress) otherCloseMatch;

        if (best.getCombinedAddressScore() < other.getCombinedAddressScore()) {
            return false;
        }
        if (best.getCombinedAdditionalFieldScore() < other.getCombinedAdditionalFieldScore()) {
            return false;
        }
        if (best.getAdditionalParserFieldsScore() < other.getAdditionalParserFieldsScore()) {
            return false;
        }
        if (best.getAddressNumberScore() < other.getAddressNumberScore()) {
            return false;
        }
        // Best must score exactly 1 and other less: 1 against 0.8 demotes, but 0.9 against 0.5
        // does not.
        if (best.getAreaName3Score() == 1 && other.getAreaName3Score() < 1) {
            return true;
        } else {
            return false;
        }
    }

}
