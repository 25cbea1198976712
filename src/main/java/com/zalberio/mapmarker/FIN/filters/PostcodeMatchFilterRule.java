/*
 * Demotes the other close match when the best candidate has a strictly higher postcode 1 score and
 * is no lower in area names 1 to 4 and pre-directional. Main address scores are not compared. Even
 * then, a tie at pre-directional 1 where only one candidate has a pre-directional value keeps
 * other. So does other having a matching range that best lacks.
 */
package com.zalberio.mapmarker.FIN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class PostcodeMatchFilterRule implements ICloseMatchFilterRule {
    
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other) {
        InternalCandidateAddress bestCandidate = (InternalCandidateAddress) best;
        InternalCandidateAddress otherCandidate = (InternalCandidateAddress) other;

        // Stays false unless the score condition holds, so failing it leaves other in place.
        boolean bRetval = false;
        
        // do not drop candidates because of main address scores 
        if (bestCandidate.getAreaName1Score() >= otherCandidate.getAreaName1Score()
                && bestCandidate.getAreaName2Score() >= otherCandidate.getAreaName2Score()
                && bestCandidate.getAreaName3Score() >= otherCandidate.getAreaName3Score()
                && bestCandidate.getAreaName4Score() >= otherCandidate.getAreaName4Score()
                && bestCandidate.getPreDirectionalScore() >= otherCandidate.getPreDirectionalScore()
                && bestCandidate.getPostCode1Score() > otherCandidate.getPostCode1Score() 
                ) {
            if (bestCandidate.getPreDirectionalScore() == otherCandidate.getPreDirectionalScore() 
                    && bestCandidate.getPreDirectionalScore() == 1) {
                    // both candidates scored 1 on the pre-directional
                    if (StringUtils.isEmpty(bestCandidate.getPreDirectional()) !=
                        StringUtils.isEmpty(otherCandidate.getPreDirectional())) {
                        // somehow only one match has direction filled in.
                        return false;        
                    }                
            }
            
            // do not demote other if only other has a matching range
            boolean bBestMatchingRange = ((InternalCandidateAddress)best).hasMatchingRange();
            boolean bOtherMatchingRange = ((InternalCandidateAddress)other).hasMatchingRange();
            // Only the case where best has no matching range and other has one gives false; both,
            // neither, or only best having one gives true.
            bRetval = bBestMatchingRange || !bOtherMatchingRange;
        }
        return bRetval;
    }
    
}
