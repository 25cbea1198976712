package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Rule to examine GenericField2 and its spelling score for impact on candidate selection, for candidates
 * of the same Dictionary priority.
 */
public class DictionarySpellingGenericField2FilterRule implements ICloseMatchFilterRule
{
  
    public DictionarySpellingGenericField2FilterRule()
    {
    }

    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
    {
        
        boolean demote = false;
        
        // If dictionary priority of the two candidates is the same, check the GF2 spelling score
        AUS_InternalCandidateAddress best  = (AUS_InternalCandidateAddress) bestCandidate;
        AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress) otherCandidate;
        // Priorities are compared for equality only; a higher priority on either side does nothing
        // here.
        if (best.getDictionaryPriority() == other.getDictionaryPriority())
        {
            // Strictly greater is required, so equal GF2 scores never demote.
            if (best.getGenericField2Score() > other.getGenericField2Score())
                demote = true;
        }
        
        return demote;
    }

}
