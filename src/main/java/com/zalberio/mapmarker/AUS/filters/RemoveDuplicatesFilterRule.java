package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_GNAFInfoData;
import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Demotes other when it is indistinguishable from best.
 */
public class RemoveDuplicatesFilterRule implements ICloseMatchFilterRule
{
	public boolean	demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		AUS_InternalCandidateAddress best = (AUS_InternalCandidateAddress) bestCandidate;
		AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress) otherCandidate;

		if (StringUtils.isEmpty((inputAddresses[0]).getMainAddress()) && !StringUtils.isEmpty((inputAddresses[0]).getPlaceName())) return false;   // this filter is for main address only: if main address is empty and place name used, this is a different candidate, not a duplicate
		
		// check if best and other match is the same (main address, place name and unit value are basically the same)
		if ((best.getCombinedAddressScore() == other.getCombinedAddressScore()) && (best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore()) && (best.getAdditionalParserFieldsScore() == other.getAdditionalParserFieldsScore())) {
			// Differing unit scores mean the unit matched differently, so they are not duplicates.
			if(best.getUnitNumberScore()!=other.getUnitNumberScore())
				return(false);
			if(best.getUnitTypeScore()!=other.getUnitTypeScore())
				return(false);
			
			//if address was in gnaf dictionary in one and not in the other they can't be the same
			if(best.fromGNAFDictionary() != other.fromGNAFDictionary())
				return (false);
			
			// Null numbers compare equal here, so two candidates without numbers can still be
			// duplicates.
			if (!StringUtils.equals(best.getAddressNumber(), other.getAddressNumber())) {
				return(false);
			}
			if (!StringUtils.equals(best.getUnitValue(), other.getUnitValue())) {
				return(false);
			}
			// The formatted addresses are called without a null check, so they must be non-null on
			// best.
			if (!best.getFormattedLocationAddress().equals(other.getFormattedLocationAddress())) {
				return(false);
			}
			if (!best.getFormattedStreetAddress().equals(other.getFormattedStreetAddress())) {
				return(false);
			}
			// The earlier check ensures other came from GNAF too whenever best did.
			if(best.fromGNAFDictionary()){ //if both came from GNAF, make sure they are comparable (with equals() )
			 	AUS_GNAFInfoData bestInfoData = best.getGNAFInfoData();
				AUS_GNAFInfoData otherInfoData = other.getGNAFInfoData();
				// Two missing info records count as equal; exactly one missing does not.
				if(bestInfoData!=null){
					if(otherInfoData != null){
						if(bestInfoData.equals(otherInfoData) == false){
							return false;
						}
					} else { //if best has data and other doesn't, they are not equal
						return false;
					}
				}else if (otherInfoData!=null){ //if other has data and best doesn't, they are not equal
					return false;
				}
			}
			// Every compared field matched, so other is dropped as a duplicate.
			return(true);
		}

		return(false);
	}
}
