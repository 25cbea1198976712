/*
 * Compares candidates with equal combined address scores in SERP mode by how well each one's
 * delivery installation info matches the station information parsed from the first input address.
 * An exact match on the best alone, or the best having info when the other has none, demotes the
 * other. Failing that, each string loses its first token and the remainders are compared the same
 * way. In every other case the other is kept.
 */
package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.CAN_Range;
import com.zalberio.mapmarker.CAN.CAN_Segment;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringWithTokens;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefers the station name match first
 *   
 */
public class StationInfoFilterRule implements ICloseMatchFilterRule {
	

	@Override
	public boolean demoteOther(Address[] inputAddresses,
			                         ICandidate bestCandidateAddress,
			                         ICandidate otherCandidateAddress) {
		CAN_InternalCandidateAddress best = (CAN_InternalCandidateAddress)bestCandidateAddress;
		CAN_InternalCandidateAddress other = (CAN_InternalCandidateAddress)otherCandidateAddress;
		
		// Outside SERP mode the rule never demotes.
		if( !best.isSERPMode()) 
			   return false;
		
		//must be same score
		if ( best.getCombinedAddressScore() != other.getCombinedAddressScore())  {		
			// Only ties on combined address score are considered; score differences are left to
			// other rules.
			return false;
		}		
		
		// Requires the first input address to be a CAN_ParsedAddress, otherwise the cast throws.
		String inStationInfo = ((CAN_ParsedAddress) inputAddresses[0]).getStationInformation();
		String candStationinfoBest =best.getCAN_StreetCandidateAddress().getDeliveryInstallationInfo();
		String candStationinfoOther =other.getCAN_StreetCandidateAddress().getDeliveryInstallationInfo();
		
		boolean hasInStnInfo = !StringUtils.isEmpty(inStationInfo);
		//test with exact match
		boolean bestInfoEqualToInput = hasInStnInfo&& candStationinfoBest !=null && candStationinfoOther!=null
				&& candStationinfoBest.equals(inStationInfo) && !candStationinfoOther.equals(inStationInfo);
		boolean otherInfoEqualtoInput = hasInStnInfo&& candStationinfoBest !=null && candStationinfoOther!=null
				&& candStationinfoOther.equals(inStationInfo)&& !candStationinfoBest.equals(inStationInfo) ;
		if(bestInfoEqualToInput && !otherInfoEqualtoInput) {
			return true;
		}
		// Demotes even when the best's info differs from the input, as long as the input has info
		// and only the best carries any.
		if (hasInStnInfo&& best.getCAN_StreetCandidateAddress().getDeliveryInstallationInfo()!=null
				         && other.getCAN_StreetCandidateAddress().getDeliveryInstallationInfo()==null) {
			return true;
		}
		//test without the first token
		boolean proceed = inStationInfo!=null&& candStationinfoBest !=null && candStationinfoOther!=null ;
		// Unlike hasInStnInfo, this only needs the input to be non-null; empty token lists are
		// filtered on the next step.
		if(proceed){
			StringWithTokens tknsInStnInfo = new StringWithTokens(inStationInfo);
			StringWithTokens tknsCandStnInfoBest = new StringWithTokens(candStationinfoBest);
			StringWithTokens tknsCandStnInfoOther = new StringWithTokens(candStationinfoOther);
			proceed = !tknsInStnInfo.isEmpty()&&!tknsCandStnInfoBest.isEmpty()&&!tknsCandStnInfoOther.isEmpty();
			if(proceed) {
				// After dropping the first token, the remainders are compared. For input "X 12",
				// best "Y 12" and other "Y 13", the remainders "12", "12" and "13" demote the
				// other.
				tknsInStnInfo.removeFirst();
				String inStationInfoKandX = tknsInStnInfo.toString(); 
				tknsCandStnInfoBest.removeFirst();
				String candStationInfoKandXBest = tknsCandStnInfoBest.toString();
				tknsCandStnInfoOther.removeFirst();
				String candStationInfoKandXOther = tknsCandStnInfoOther.toString();
				boolean promote = (inStationInfoKandX.equals(candStationInfoKandXBest) && !inStationInfoKandX.equals(candStationInfoKandXOther));
				if(promote ) {
					return true;
				}
				//case where the other matches the input without the first token but the best does not
				if(!(inStationInfoKandX.equals(candStationInfoKandXBest)) &&  (inStationInfoKandX.equals(candStationInfoKandXOther))) {
					// The other matching the remainder while the best does not keeps the other.
					return false;
				}
			}
		}
		
		return false;
	}

	/**
	 * Returns the range the candidate matched on its segment side, or null when the matched range
	 * number is negative.
	 */
	private CAN_Range getRange(CAN_InternalCandidateAddress cand) {
		int rangeNum =  cand.getMatchedRangeNumber();
		if(rangeNum >= 0) {
			int side = cand.getSegmentSide();
			CAN_Segment CanSegment = (CAN_Segment)cand.getSegment();
			return (CAN_Range)CanSegment.getRangeAt(rangeNum, side);			
		}
		return null;
	}

}
