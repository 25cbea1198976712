package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;

public class GeoBetterCandidateFilter implements ICloseMatchFilterRule
{
    /**
     * Flag the second candidate (c2) as needing to be demoted if the first candidate has at least
     * as good a precision and combined score, unless both are the same for the candidates.
     *
     * @param c1  - first close match candidate
     * @param c2  - second close match candidate
     * @return True if second candidate (c2) should be demoted; false otherwise.
     */
    public boolean demoteOther(Address[] inputAddresses, ICandidate c1, ICandidate c2) {
        final InternalGeographicCandidate address1 = (InternalGeographicCandidate) c1;
        final InternalGeographicCandidate address2 = (InternalGeographicCandidate) c2;

        // Equal precision and score returns false, so identical candidates are never demoted
        // against each other.
        if ((address1.getPrecision() == address2.getPrecision()) && (address1.getCombinedScore() == address2.getCombinedScore())) {
            //address1 and address2 seem to be identical:
            //do not demote address2
            return false;
        } else if ((address1.getPrecision() >= address2.getPrecision())
                && (address1.getCombinedScore() >= address2.getCombinedScore())) {
            //address1 has at least as good a precision and combined score as address2,
            //and is better in at least one of them

            //prefer address1 over address2
            return true;
        } else {
                //All other cases:
                //prefer address2 over address1
                return false;
        }
    }
}
