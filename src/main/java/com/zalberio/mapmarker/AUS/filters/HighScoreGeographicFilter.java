/*
 * Close-match rule for geographic candidates that demotes the other when the first has a strictly
 * higher combined score.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Picks out the point with the higher geocoder score.
 *
 */
public class HighScoreGeographicFilter implements ICloseMatchFilterRule {

	@Override
	public boolean demoteOther(Address[] addresses, ICandidate cand1, ICandidate otherCandidate) {
		AUS_InternalGeographicCandidate aus_cand1 = (AUS_InternalGeographicCandidate) cand1;
		AUS_InternalGeographicCandidate aus_other = (AUS_InternalGeographicCandidate) otherCandidate;
		
		// Equal scores return false, which leaves ties to other rules such as
		// PickBetterPostCodeGeographic, which compares postcode scores.
		if(aus_cand1.getCombinedScore() > aus_other.getCombinedScore()){
			return true;
		}
		
		return false;
	}

}
