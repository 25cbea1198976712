package com.zalberio.mapmarker.FIN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefers a street candidate, which has no AreaName4, over a locality candidate in the same
 * AreaName3 when the input gives no locality.
 */
public class LocalityStreetFilter implements ICloseMatchFilterRule {
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch) {
        InternalCandidateAddress best = (InternalCandidateAddress) bestCloseMatch;
        InternalCandidateAddress other = (InternalCandidateAddress) otherCloseMatch;

        // check that the priority of the dictionary is the same
        if (best.getDictionaryPriority() != other.getDictionaryPriority())
            return false;

        // The compared matches must be in the same city, otherwise, leave it for the default filters
        if (!StringUtils.equals(best.getAreaName3(), other.getAreaName3()))
            return false;

        // check that the state of the area name 4
        // if both or neither have area name 4 set, return false so that the default filters will be applied
        boolean bBestLocality = !StringUtils.isEmpty(best.getAreaName4());
        boolean bOtherLocality = !StringUtils.isEmpty(other.getAreaName4());
        // The rule needs exactly one locality candidate. Whether best is the street one is checked
        // only at the end.
        if (bBestLocality == bOtherLocality)
            return false;

        // If either of following conditions hold, leave it for the default filters
 
        if (best.getMainAddressScore() < other.getMainAddressScore())
            return false;
        if (best.getAddressNumberScore() < other.getAddressNumberScore())
            return false;
        if (best.getAreaName3Score() < other.getAreaName3Score())
            return false;
        if (best.getPreDirectionalScore() < 1 && other.getPreDirectionalScore() == 1)
            return false;
        if (best.getPostThoroughfareTypeScore() < 1 && other.getPostThoroughfareTypeScore() == 1)
            return false;
        // When both scored 1 but only one has a directional filled in, the scores are not
        // comparable, so the rule does not decide.
        if (best.getPreDirectionalScore() == other.getPreDirectionalScore() && best.getPreDirectionalScore() == 1) {
            // both candidates scored 1 on the pre-directional
            if (StringUtils.isEmpty(best.getPreDirectional()) != StringUtils.isEmpty(other.getPreDirectional()))
                return false;

            // now return true if best has "Street" zip and others "Locality"
            // if area name 4 filled then it is "Locality" type
        }
        
        // An input locality means the AreaName4 scores should decide, which is the job of the
        // default filters.
        boolean bInputLocality = !StringUtils.isEmpty(inputAddresses[0].getAreaName4());
        // When input has Locality we delegate to default filters
        if (bInputLocality)
            return false;
        
        // Input has no Locality; prefer Street over Locality only when the area name 4 scores tie
        if (best.getAreaName4Score() != other.getAreaName4Score())
            return false;

        // best has no Locality while other has one
        if (!bBestLocality && bOtherLocality)
            return true;
        else
            return false;

    }
}
