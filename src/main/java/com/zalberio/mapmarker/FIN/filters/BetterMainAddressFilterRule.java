/*
 * Demotes the other close match when the best candidate has a strictly higher main address score
 * and is no lower in each of area names 1 to 4, postcode 1 and address number. Both candidates
 * must be internal candidate addresses, or the casts throw.
 */
package com.zalberio.mapmarker.FIN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class BetterMainAddressFilterRule implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other) {
        InternalCandidateAddress bestCandidate = (InternalCandidateAddress) best;
        InternalCandidateAddress otherCandidate = (InternalCandidateAddress) other;

        // best has a better main address and is no worse in any of the other scores
        if (bestCandidate.getMainAddressScore() > otherCandidate.getMainAddressScore()
                && bestCandidate.getAreaName1Score() >= otherCandidate.getAreaName1Score()
                && bestCandidate.getAreaName2Score() >= otherCandidate.getAreaName2Score()
                && bestCandidate.getAreaName3Score() >= otherCandidate.getAreaName3Score()
                && bestCandidate.getAreaName4Score() >= otherCandidate.getAreaName4Score()
                && bestCandidate.getPostCode1Score() >= otherCandidate.getPostCode1Score()
                && bestCandidate.getAddressNumberScore() >= otherCandidate.getAddressNumberScore()) {
            return true;
        }

        // A tie in main address score, or any lower secondary score, keeps other: main 0.9 against
        // 0.8 with area name 3 at 0.5 against 1 returns false.
        return false;
    }

}
