/*
 * Demotes the other candidate only when three things hold: the best has a strictly higher
 * GenericField2 score, both agree on whether they came from the GNAF dictionary, and neither came
 * from the user dictionary. The inherited dictionary priority check is overridden and not called.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.DictionaryUserPriorityCloseMatchFilter;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Uses GF2 score to assist ambiguity resolution in certain cases.
 */
public class CheckParserGenericField2ScoreFilter extends DictionaryUserPriorityCloseMatchFilter implements ICloseMatchFilterRule
{
    @Override
    public boolean demoteOther(Address[] addresses,
                               ICandidate bestCandidate,
                               ICandidate otherCandidate)
    {

        AUS_InternalCandidateAddress best  = (AUS_InternalCandidateAddress) bestCandidate;
        AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress) otherCandidate;
        
        // A tie in GenericField2 score, or a user dictionary candidate on either side, returns
        // false.
        return ((best.getGenericField2Score() > other.getGenericField2Score()) && 
                (best.fromGNAFDictionary() == other.fromGNAFDictionary()) && 
                (!best.fromUserDictionary() && !other.fromUserDictionary())
               );
    }

}
