package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Given two candidates that are on the same segment, where one of them is more likely to be a different
 * street type of the same name of the other, then push the "other" candidate down below the "best" candidate.
 * 
 * In order to do this, we will very strictly favor the preservation of the input street type.
 */
public class DemoteProbableAliasRule implements ICloseMatchFilterRule {

    /**
     * If two candidates are supposed to be on the same segment, but one of the them might be on an alias segment (because of different street types).
     * The "best" candidate must be a perfect match with the original pre and post of the input address.
     * 
     * @param inputAddresses
     * @param bestCandidate first (better) candidate
     * @param otherCandidate second (worse) candidate
     * @return true if otherCandidate should be demoted below bestCandidate
     */
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {

        // nothing to compare against without an input address
        if (inputAddresses == null || inputAddresses.length < 1) {
            return false;
        }

        InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
        InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;
        
        //If the segments differ - no demotion
        if (!StringUtils.equals(best.getSegment().getSegmentId(), other.getSegment().getSegmentId())) {
            return false;
        }

        //precheck that the factors for "posing as segment alias/neighbors" are the same
        if ( (best.getMainAddressScore() != other.getMainAddressScore()) || 
             (best.getPreDirectionalScore() != other.getPreDirectionalScore()) ||
             (best.getPostDirectionalScore() != other.getPostDirectionalScore()) ||
             (best.getAddressNumberScore() != other.getAddressNumberScore()) ||
             (best.getCombinedAddressScore() != other.getCombinedAddressScore()) ||
             (best.getCombinedAdditionalFieldScore() != other.getCombinedAdditionalFieldScore())) {
            return false;
        }

        String inputPreType = inputAddresses[0].getPreThoroughfareType();
        String inputPostType = inputAddresses[0].getPostThoroughfareType();
        // if there are no street types in the input
        if (StringUtils.isEmpty(inputPostType) && StringUtils.isEmpty(inputPreType)) {
            return false;
        }

        String bestPreType = best.getPreThoroughfareType();
        String bestPostType = best.getPostThoroughfareType();
        String otherPreType = other.getPreThoroughfareType();
        String otherPostType = other.getPostThoroughfareType();

        //two equal streets can't be defined as aliases/neighbors 
        if (StringUtils.equals(bestPreType, otherPreType) && StringUtils.equals(bestPostType, otherPostType)) {
            return false;
        }
        
        // the candidate being compared against the input must have perfect street types (preType and postType) match
        if(StringUtils.equals(inputPreType, bestPreType) 
        		&& StringUtils.equals(inputPostType, bestPostType)
        		&& !(StringUtils.equals(inputPreType, otherPreType))
        		&& !(StringUtils.equals(inputPostType, otherPostType))
        		){ 
        	return true;
        }
        return false;
    }
}
