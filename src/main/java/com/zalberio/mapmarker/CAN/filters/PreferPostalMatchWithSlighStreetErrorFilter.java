package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Keeps a best candidate with a perfect postal match over others whose
 * street scores are only slightly better.
 */
public class PreferPostalMatchWithSlighStreetErrorFilter implements ICloseMatchFilterRule {

	@Override
	public boolean demoteOther( Address[] inputAddresses,
			                          ICandidate bestCandidateAddress, 
			                          ICandidate otherCandidateAddress) {
		InternalCandidateAddress best = (InternalCandidateAddress)bestCandidateAddress;
		InternalCandidateAddress other = (InternalCandidateAddress)otherCandidateAddress;	
		// Applies only when the best matches both postal codes perfectly.
		if(best.getPostCode1Score()==1 && best.getPostCode2Score()==1) {
			if(other.getPostCode1Score()==1 && other.getPostCode2Score()==1 ) {
				return false;//not applicable, not do anything
			}		
			//other has the better street score
			else if(best.getCombinedAddressScore()< other.getCombinedAddressScore()){				
				
				// A better main address score on the other always keeps it.
				if(other.getMainAddressScore() > best.getMainAddressScore()) return false;
				boolean bBetterPreDir = other.getPreDirectionalScore()>best.getPreDirectionalScore();
				boolean bBetterPreType = other.getPreThoroughfareTypeScore()>best.getPreThoroughfareTypeScore();
				boolean bBetterPostType = other.getPostThoroughfareTypeScore()>best.getPostThoroughfareTypeScore();
				boolean bBetterPostDir = other.getPostDirectionalScore()>best.getPostDirectionalScore();
				//demote the other only if it is better in at most one street element
				int totalDiffs = ((bBetterPreDir?1:0) + (bBetterPreType?1:0)+( bBetterPostType?1:0 ) + (bBetterPostDir?1:0));
				// Example: the other better only in pre-directional gives 1 and is demoted; better
				// also in post type gives 2 and is kept.
				if(totalDiffs <= 1 ) return true;//demote other
				else return false;//keep other
			}
			//best street score is not lower; compare the additional field scores
			else if( best.getCombinedAdditionalFieldScore()>= other.getCombinedAdditionalFieldScore() ){
				return true;//demote other
			}
			return false;//keep other
		}
		return false;//keep other
	}

}
