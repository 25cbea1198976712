/*
 * Demotes the other candidate only when the best's country score is strictly higher. Area-name
 * scores and the input addresses play no part.
 */
package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class SingleLineCountrytFilterRule
    implements ICloseMatchFilterRule {
    public SingleLineCountrytFilterRule() {
    }

    /**
     *
     * @param inputAddresses Address[]
     * @param bestCloseMatch ICandidate
     * @param candidate ICandidate
     * @return boolean
     */
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch,
                          ICandidate candidate) {
        // Both casts throw ClassCastException on any other candidate type.
        XWG_InternalGeographicCandidate bestCandidate = (XWG_InternalGeographicCandidate) bestCloseMatch;
        XWG_InternalGeographicCandidate otherCandidate = (XWG_InternalGeographicCandidate) candidate;

        // Example: 1.0 against 0.8 demotes, while 0.8 against 0.8 or 0.7 against 0.8 does not.
        if(
          bestCandidate.getCountryScore() > otherCandidate.getCountryScore()

        ){
          return true;
        }
        return false;
    }

}
