package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * A filter that demotes a candidate duplicating the best candidate:
 * same dictionary priority, same scores and the same formatted address.
 */
public class DuplicatesRule implements ICloseMatchFilterRule {

	/**
	 * Eliminates candidates that are identical to the best candidate
	 * in their formatted address.
	 */
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidateAddress,
			ICandidate otherCandidateAddress) {

		// The casts assume every candidate passed to this rule is a CAN_InternalCandidateAddress;
		// any other type throws ClassCastException.
		CAN_InternalCandidateAddress best = (CAN_InternalCandidateAddress)bestCandidateAddress;
		CAN_InternalCandidateAddress other = (CAN_InternalCandidateAddress)otherCandidateAddress;
		if( (best.getDictionaryPriority()==other.getDictionaryPriority())
				&& (best.getCombinedAddressScore()==other.getCombinedAddressScore())
				&& (best.getCombinedAdditionalFieldScore()==other.getCombinedAdditionalFieldScore())
				&& (best.getAdditionalParserFieldsScore()==other.getAdditionalParserFieldsScore())) {

			// Candidates in different locations are never duplicates, however equal their scores.
			if(!best.getFormattedLocationAddress().equals(other.getFormattedLocationAddress()))
				return false;

			if(best.getFormattedStreetAddress().equals(other.getFormattedStreetAddress())) {

				// Only the first input address supplies the house number; an empty array throws
				// here.
				ParsedNumber inputNumber = inputAddresses[0].getParsedAddressNumber();				 
				// A segment with no points counts as having no geometry.
				boolean bestHasGeom = best.getSegment().getSegmentPointCount()>0;
				boolean otherHasGeom = other.getSegment().getSegmentPointCount()>0;
				// demote the other unless only the other has geometry and no house number is involved
				if( (inputNumber != null && !inputNumber.isEmpty())
						|| (best.getAddressNumber()!= null && (best.getAddressNumber()==null||!best.getAddressNumber().isEmpty())) 
						|| (other.getAddressNumber()!= null && (other.getAddressNumber()==null||!other.getAddressNumber().isEmpty())) 
						|| !otherHasGeom || bestHasGeom ) 
					return true;
	 
			}

			else {

				// Street texts differ here; without original names the only way left to pick a
				// winner is the input's main address.
				if(best.getOriginalName() == null && other.getOriginalName() == null) {
					// neither has an original name: prefer the one whose main address matches the input
					if(best.getCanInput()!=null){
						 String inputStreetname = best.getCanInput().getMainAddress();
						 if (inputStreetname!=null && inputStreetname.equals(best.getMainAddress()) && !inputStreetname.equals(other.getMainAddress())){
								return true;
							}
						 
					}
					// With no input main address, or when both or neither match it, both
					// candidates stay.
					return false;
				}
				//If original name exists
				if(!(best.getOriginalName() == null && other.getOriginalName() == null)) {
					// With an original name on either side, the streets count as duplicates when
					// they match once that name is ignored.
					String bestNoOriginalFormattedStreet = best.getFormattedStreetIgnoreOriginalName();
					String otherNoOriginalFormattedStreet = other.getFormattedStreetIgnoreOriginalName();
					if(bestNoOriginalFormattedStreet.equals(otherNoOriginalFormattedStreet)) {
						return true;
					}
				}
			}//end of streetname check
		}

		// Any score or priority difference keeps the other candidate; other rules decide those
		// cases.
		return false;//end of demoteother
	}//end of function
}//end of class
