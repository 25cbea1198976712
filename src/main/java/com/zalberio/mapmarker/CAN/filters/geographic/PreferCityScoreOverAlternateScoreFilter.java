package com.zalberio.mapmarker.CAN.filters.geographic;

import com.zalberio.mapmarker.CAN.CAN_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Close match rule that prefers a candidate scored on its city name over one scored
 * on an alternate city name, when the area name 3 score is at least as good.
 */
public class PreferCityScoreOverAlternateScoreFilter implements ICloseMatchFilterRule
{
	public boolean demoteOther(Address[] inputAddresses, ICandidate thisCandidate, ICandidate otherCandidate)
	{
	 	boolean bDemoteOther = false;
	 	
		CAN_InternalGeographicCandidate thisCand  = (CAN_InternalGeographicCandidate) thisCandidate;
		CAN_InternalGeographicCandidate otherCand = (CAN_InternalGeographicCandidate) otherCandidate;
		
		// Demotes only when the other candidate used an alternate city name score and this one did
		// not; if both or neither did, the rule leaves the pair alone. Ties on area name 3 score
		// still demote.
		if ( (otherCand.getUsingAltCityNameScore() && ! thisCand.getUsingAltCityNameScore())
			&&
			(thisCand.getAreaName3Score() >= otherCand.getAreaName3Score()) )
		{
			bDemoteOther = true;
		}

		return bDemoteOther;
	}
}
