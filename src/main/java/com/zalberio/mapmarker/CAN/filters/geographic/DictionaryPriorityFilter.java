package com.zalberio.mapmarker.CAN.filters.geographic;

import com.zalberio.mapmarker.CAN.CAN_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Close match rule that demotes the other candidate when the best candidate has a lower
 * user dictionary priority and an area name 3 score at least as good.
 */
public class DictionaryPriorityFilter implements ICloseMatchFilterRule
{
	public boolean demoteOther(Address[] inputAddresses, ICandidate thisCandidate, ICandidate otherCandidate)
	{
   	        boolean bDemoteOther = false;
	
		CAN_InternalGeographicCandidate thisCand  = (CAN_InternalGeographicCandidate) thisCandidate;
		CAN_InternalGeographicCandidate otherCand = (CAN_InternalGeographicCandidate) otherCandidate;
		// Both conditions must hold: a strictly lower priority value here, and an area name 3
		// score no worse. Equal priorities never demote, and the casts throw ClassCastException
		// for any other candidate type.
		if ((thisCand.getUserDictionaryPriority() < otherCand.getUserDictionaryPriority()) && (thisCand.getAreaName3Score() >= otherCand.getAreaName3Score()))
			
		{
			return true;
		}
		
		return bDemoteOther;
	}
}
