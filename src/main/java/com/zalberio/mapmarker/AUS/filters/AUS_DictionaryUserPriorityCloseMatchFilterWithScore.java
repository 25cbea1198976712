package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.DictionaryUserPriorityCloseMatchFilter;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Version of DictionaryUserPriorityCloseMatchFilter that only applies the dictionary priority check
 * when the best candidate scores at least as high as the other candidate.
 */
public class AUS_DictionaryUserPriorityCloseMatchFilterWithScore extends DictionaryUserPriorityCloseMatchFilter implements ICloseMatchFilterRule
{

    public AUS_DictionaryUserPriorityCloseMatchFilterWithScore()
    {
    }
    
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
    {
        // Make sure the best candidate has at least as high a score as the other candidate
        boolean isBetter = false;
        // Both scores must be at least equal before the dictionary priority of the parent is
        // consulted; when best is lower on either one, other is never demoted here.
        InternalCandidateAddress best  = (InternalCandidateAddress) bestCandidate;
        InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;
        // Both comparisons must hold, so a best that wins on address score but loses on
        // additional-field score is left alone.
        if (best.getCombinedAddressScore() >= other.getCombinedAddressScore() && 
            best.getCombinedAdditionalFieldScore() >= other.getCombinedAdditionalFieldScore())
            isBetter = super.demoteOther(inputAddresses, bestCandidate, otherCandidate);
        
        return isBetter;
    }

}
