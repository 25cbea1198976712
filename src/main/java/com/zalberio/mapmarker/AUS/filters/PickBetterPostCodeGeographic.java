package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class PickBetterPostCodeGeographic implements ICloseMatchFilterRule {

	/**
	 * When two candidates have the same combined score, the one with the better
	 * postcode score is preferred over the other.
	 */
	@Override
	public boolean demoteOther(Address[] addresses, ICandidate cand1,  ICandidate otherCandidate) {
		AUS_InternalGeographicCandidate aus_cand1 = (AUS_InternalGeographicCandidate) cand1;
		AUS_InternalGeographicCandidate aus_cand2 = (AUS_InternalGeographicCandidate) otherCandidate;
		// Exact double equality, so scores that differ only by rounding do not count as ties.
		if ((aus_cand1.getCombinedScore() == aus_cand2.getCombinedScore())
			&& (aus_cand1.getPostCodeScore() > aus_cand2.getPostCodeScore())) 
		{
			// same combined score and better postcode score.
			return true;
		}
		return false;
	}

}
