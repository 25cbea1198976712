/*
 * Demotes a close-match candidate whose town-level match (AreaName3 score) is clearly worse than
 * the best's while their combined address scores are identical. The best must also score no lower
 * on the other area names and PostCode1.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class BetterTownMatchFilterRule implements ICloseMatchFilterRule
{
	/**
	 * The score gap must be strictly greater than this value, so a gap of exactly this size does
	 * not demote.
	 */
	static final double TOWNNAME_DIFFERENCE_THRESHOLD = 0.1;
    
    public BetterTownMatchFilterRule()
    {
    }
    
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
    {
        boolean result = false;
        
        InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
        InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

        // The combined address scores must be exactly equal. AreaName3 must be strictly better for
        // the best, and the other area name and PostCode1 scores only no worse.
        if ( (best.getCombinedAddressScore()  ==  other.getCombinedAddressScore()) &&
        		(best.getAreaName1Score() >=  other.getAreaName1Score()) &&
        		(best.getAreaName2Score() >=  other.getAreaName2Score()) &&
                (best.getAreaName3Score() >  other.getAreaName3Score()) &&
        		(best.getAreaName4Score() >=  other.getAreaName4Score()) &&
                (best.getPostCode1Score() >=  other.getPostCode1Score()) ) 
        {
             // For example, 1.0 against 0.85 gives 0.15, which demotes the other candidate, while
             // 0.9 against 0.85 gives 0.05, which keeps it.
             double scoreDiff = best.getAreaName3Score() - other.getAreaName3Score();
        	if (scoreDiff > TOWNNAME_DIFFERENCE_THRESHOLD )
        	{
        		result = true;
        	}
        }
        
    	return result;
    }

}
