/*
 * Picks between candidates on the same street by the input's address number. The input city, state
 * and postcode must agree between the candidates wherever the input gives them, and the formatted
 * street portions must be equal. A candidate with a matching range beats one without. Between two
 * candidates without a matching range, a closest-range candidate beats one with no closest range,
 * and two closest-range candidates are compared by distance from the input number to their range
 * endpoints.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class PickByAddressNumberFilterRule implements ICloseMatchFilterRule {
		
	@Override
	public boolean demoteOther(Address[] inputAddresses,
							   ICandidate cand1,
							   ICandidate otherCandidate) 
	{
		
		Address inputAddr = inputAddresses[0];
		ParsedNumber inputNumber = inputAddr.getParsedAddressNumber();
		// Without a parsed input number, this rule has nothing to compare.
		if (inputNumber == null) return false;

		AUS_InternalCandidateAddress best = (AUS_InternalCandidateAddress)cand1;
		AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress)otherCandidate;		
		// An empty input field passes automatically; a non-empty one requires the two candidates'
		// values to be equal, not equal to the input.
		boolean bPassCity = StringUtils.isEmpty(inputAddr.getAreaName3()) ||
							StringUtils.equals(best.getAreaName3(), other.getAreaName3()); 
		boolean bPassState = StringUtils.isEmpty(inputAddr.getAreaName1()) || 
							 StringUtils.equals(best.getAreaName1(), other.getAreaName1()); 
		boolean bPassPostcode = StringUtils.isEmpty(inputAddr.getPostCode1()) || 
							 	StringUtils.equals(best.getPostCode1(), other.getPostCode1());
		
		if (!(bPassCity && bPassState && bPassPostcode)) return false;
		if (!AUS_AddressUtils.getFormattedStreetPortion(best, null, false).equals(AUS_AddressUtils.getFormattedStreetPortion(other, null, false))) {
			return false;
		}
		if(best.hasMatchingRange()){
			if(other.hasMatchingRange()){
				// The address number decides only if unit and level favour neither candidate in
				// either direction.
				if (!FilterUtils.demoteOtherBasedOnLevelAndUnit(inputAddr, best, other, false)
					&& !FilterUtils.demoteOtherBasedOnLevelAndUnit(inputAddr, other, best, false))
				{
					// A best with higher dictionary priority is never demoted in its favour by
					// this rule.
					if(best.getDictionaryPriority() > other.getDictionaryPriority()){
						return false;
					}
					else{
						// The best wins only if its address number string equals the input's
						// combined number and the other's does not.
						String inputAddrNumber = inputNumber.getCombinedAddressNumber();
						if(StringUtils.equals(inputAddrNumber, best.getAddressNumber()) &&
									!StringUtils.equals(inputAddrNumber, other.getAddressNumber())){
							return true;
						}
						else{
							return false;
						}
					}
				}
				else{
					return false;
				}
			}
			else{
				return true;
			}
		}
		else if(other.hasMatchingRange()){
			return false;
		}
		else if(best.hasClosestRange()){
			if(other.hasClosestRange()){
				// Each candidate's distance is the smaller of the computeDifference results for
				// its range's from and to values. For example, results 13 and 5 give 5. Equal
				// distances return false.
				Range bestRange = best.getSegment().getRangeAt(best.getClosestRangeNumber(),best.getClosestSegmentSide());
				Range otherRange = other.getSegment().getRangeAt(other.getClosestRangeNumber(),other.getClosestSegmentSide());
				
				long bestDistance = inputNumber.computeDifference(bestRange.getParsedFrom(),1);
				long test = inputNumber.computeDifference(bestRange.getParsedTo(),1);
				if(test < bestDistance){
					bestDistance = test;
				}
				
				long otherDistance = inputNumber.computeDifference(otherRange.getParsedFrom(),1);
				test = inputNumber.computeDifference(otherRange.getParsedTo(),1);
				if(test < otherDistance){
					otherDistance = test;
				}
				if(bestDistance < otherDistance){
					return true;
				}
				else{
					return false;
				}
			}
			else{
				return true;
			}
		}
		else{
			return false;
		}		
	}
}
