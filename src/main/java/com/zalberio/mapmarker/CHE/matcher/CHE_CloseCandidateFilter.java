package com.zalberio.mapmarker.CHE.matcher;

import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Decides whether the best candidate outranks another enough to demote it, using address score,
 * additional field score, range matching, postcode and AN3 scores as tie breakers.
 */
public class CHE_CloseCandidateFilter implements ICloseMatchFilterRule {
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {
		CHE_InternalCandidateAddress best = (CHE_InternalCandidateAddress)bestCandidate;
		CHE_InternalCandidateAddress other = (CHE_InternalCandidateAddress)otherCandidate;

		boolean result = false;
		
		// A strictly higher address score demotes the other unless its additional field score is
		// higher, or the scores tie, only the other is range matched and the 0.01/1.0 parser
		// field case applies.
		if ( best.getCombinedAddressScore() > other.getCombinedAddressScore() ) {
			if ( best.getCombinedAdditionalFieldScore() >= other.getCombinedAdditionalFieldScore() ) {
				if ( best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore() ) {
						if ( !best.getRangeMatchedFlag() && other.getRangeMatchedFlag() ) {
							if ( other.getAdditionalParserFieldsScore() == 0.01 && best.getAdditionalParserFieldsScore() == 1.0 ) {
								result = false; // a range match alone does not demote here
							} else {
								result = true;
							}
						} else {
							result = true;
						}
				} else {
					result = true;
				}
			}
		} else if ( best.getCombinedAddressScore() >= other.getCombinedAddressScore() ) {
			if ( best.getCombinedAdditionalFieldScore() > other.getCombinedAdditionalFieldScore() ) {
				if ( best.getCombinedAddressScore() == other.getCombinedAddressScore() ) {
					// When neither candidate has an exact postcode, a range-matched other
					// survives; otherwise an other candidate with an exact AN3 match survives
					// against a best candidate without one.
					if ( best.getPostCode1Score() != 1.0 && other.getPostCode1Score() != 1.0 ) {
						if ( !best.getRangeMatchedFlag() && other.getRangeMatchedFlag() ) {
							result = false;
						} else {
							result = true;
						}
					} else if ( other.getAreaName3Score() == 1.0 && best.getAreaName3Score() != 1.0 ) {
						result = false;
					} else {
						result = true;
					}
				} else {
					result = true;
				}
			} else if ( best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore()
					&& best.getRangeMatchedFlag() && !other.getRangeMatchedFlag() ) {
				// equal scores: the range matched candidate wins
				result = true;
			}
		}

		
		
		return result;
	}
}
