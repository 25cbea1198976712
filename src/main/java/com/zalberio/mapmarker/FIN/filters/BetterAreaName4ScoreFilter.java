/*
 * Demotes the other close match on a better area name 4 score, but only when the first input
 * address has an area name 4 set. Combined address, combined additional field, additional parser
 * field and address number scores are checked first, and best trailing in any of them leaves other
 * in place.
 */
package com.zalberio.mapmarker.FIN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class BetterAreaName4ScoreFilter implements ICloseMatchFilterRule {
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch) {
        if (StringUtils.isEmpty(inputAddresses[0].getAreaName4())) {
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
        // Unlike the area name 3 rule, any strict lead counts: 0.9 against 0.5 demotes, while a
        // tie returns false.
        if (best.getAreaName4Score() > other.getAreaName4Score()) {
            return true;
        } else {
            return false;
        }
    }

}
