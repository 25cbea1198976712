/*
 * Decides whether the other candidate should be dropped in favour of the best, using the house
 * number parsed from the first input address. With an input number and a matched range on both
 * candidates, it checks in turn the count of matched number fields, range parity and then address
 * suffixes through hasBetterSuffix. When only the best has a matched range, postcode scores
 * decide; when the best has none, the distance of each candidate's own number from the input
 * decides. Without an input number, the other is demoted only when it has an address number and
 * the best has none.
 */
package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.CAN.CAN_Range;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Demotes candidates whose house number match is weaker than the best candidate's:
 * fewer matched number fields, a wrong parity, a worse suffix match, no matching range
 * or a larger distance from the input house number.
 */
public class HouseNumberFilterRule implements ICloseMatchFilterRule {

	/**
	 * Compares the ranges each candidate matched on its segment side. When only the best range
	 * starts with a suffix, it returns true only if the input has a suffix and its number lies
	 * outside the other's range. When only the other range has one, it returns true if the input
	 * has no suffix. If the input does have one, the input number must fall inside the best's
	 * range and both candidates must share non-null pre- and post-directionals. Equal suffix
	 * presence returns false.
	 */
	private boolean hasBetterSuffix(ParsedNumber inputRange, CAN_InternalCandidateAddress bestCand, CAN_InternalCandidateAddress otherCand) {
		CAN_Range bestRange = (CAN_Range)bestCand.getSegment().getRangeAt(bestCand.getMatchedRangeNumber(), bestCand.getSegmentSide());
		CAN_Range otherRange = (CAN_Range)otherCand.getSegment().getRangeAt(otherCand.getMatchedRangeNumber(), otherCand.getSegmentSide());
		if(bestRange.getParsedFrom().hasAddressSuffix() && !otherRange.getParsedFrom().hasAddressSuffix()) {
			if(inputRange.hasAddressSuffix()) {
				long ir = inputRange.getAddressNumber();				
				long l = otherRange.getParsedFrom().getAddressNumber();
				long h = otherRange.getParsedTo().getAddressNumber();
				// The range is half-open: input 10 against the other's range from 2 to 10 counts
				// as outside, so the other is demoted.
				if((ir < l || ir >= h)) 
					return true;
				else {
					return false;
				}
			}
			return false;
		}
		else if(!bestRange.getParsedFrom().hasAddressSuffix() && otherRange.getParsedFrom().hasAddressSuffix()) {
			if(inputRange.hasAddressSuffix()) {
				long ir = inputRange.getAddressNumber();				
				long l = bestRange.getParsedFrom().getAddressNumber();
				long h = bestRange.getParsedTo().getAddressNumber();

				// Same half-open test, applied here to the best's range.
				if((ir >= l && ir < h)) {
					if(bestCand.getPostDirectional() != null && bestCand.getPostDirectional().equals(otherCand.getPostDirectional()) &&
							bestCand.getPreDirectional() != null && bestCand.getPreDirectional().equals(otherCand.getPreDirectional())) {				
						return true;
					}
					return false;
				}
				else {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidateAddress,
			ICandidate otherCandidateAddress) {
		CAN_InternalCandidateAddress best = (CAN_InternalCandidateAddress)bestCandidateAddress;
		CAN_InternalCandidateAddress other = (CAN_InternalCandidateAddress)otherCandidateAddress;

		long difference=0;
		ParsedNumber inputNumber = inputAddresses[0].getParsedAddressNumber();
		ParsedNumber bestNumber;
		ParsedNumber otherNumber;
		if (inputNumber != null && !inputNumber.isEmpty()) {
			if(best.hasMatchingRange() && other.hasMatchingRange()) {
				
				// For example, 2 matched fields against 1 demotes the other, unless the other has
				// both postcode scores at 1.0 and the best does not.
				if(best.getCntAddressNumberFieldsMatched()>other.getCntAddressNumberFieldsMatched()) {
					// 2 matches vs 1
					if(other.getPostCode1Score() == 1.0 && other.getPostCode2Score() ==1.0 && !(best.getPostCode1Score() == 1.0 && best.getPostCode2Score() ==1.0) ) {
						//maintain split if second is zip both perfect
						return false;
					}
					return true;
				}
				
				CAN_Range bestRange = (CAN_Range)best.getSegment().getRangeAt(best.getMatchedRangeNumber(), best.getSegmentSide());
				CAN_Range otherRange = (CAN_Range)other.getSegment().getRangeAt(other.getMatchedRangeNumber(), other.getSegmentSide());

				// Without both ranges, parity and suffix cannot be compared, so the other is kept.
				if(bestRange == null || otherRange == null) {
					return false;
				}
								
				int inputParity = inputNumber.isRangeOddEvenBoth() ;
				int parityForBest = bestRange.getOddEven();
				int parityForOther = otherRange.getOddEven();				
				
				
				// A parity of 0 on the other never triggers demotion, while 0 on the best is
				// accepted as agreeing with the input.
				if(parityForBest != parityForOther &&
						inputParity != parityForOther &&
						parityForOther != 0 &&
						(parityForBest == inputParity || parityForBest == 0) ) {
					return true;
				}
				
				// Prefer the suffix match if the parities do not decide
				return hasBetterSuffix(inputNumber, best, other);

			}//end of best and other have matching range. 
			else if (best.hasMatchingRange() && !other.hasMatchingRange()) {
				// Only the best matched a range: demote the other if its first postcode is
				// imperfect or the best's second postcode score is at least as high.
				if( (other.getPostCode1Score() < 1) || best.getPostCode2Score() >= other.getPostCode2Score()) {
					return true;
				} 
			}
			else {				
				// Reached when the best has no matched range; candidates are compared by their own
				// parsed numbers.
				bestNumber = best.getParsedAddressNumber();
				if(bestNumber!=null && !bestNumber.isEmpty()) {
					otherNumber = other.getParsedAddressNumber();
					// An other with no number loses as soon as the best has one.
					if(otherNumber==null || otherNumber.isEmpty())return true;					
					difference = inputNumber.computeDifference(bestNumber, 1);
					// The best must be strictly closer to the input number and at least as good on
					// both postcode scores.
					if(difference < inputNumber.computeDifference(otherNumber, 1)
							&& best.getPostCode1Score() >= other.getPostCode1Score() && best.getPostCode2Score() >= other.getPostCode2Score()) {
						return true;
					}
				}					
			}
		}//end of test with a input number
		else if ( ((best.getAddressNumber()==null) || (best.getAddressNumber()!=null && best.getAddressNumber().isEmpty()))
				&& ((other.getAddressNumber()!=null) && (other.getAddressNumber()!=null && !other.getAddressNumber().isEmpty()))) {
			return true;
		}
		
		// Every path not returning true keeps the other.
		return false;
	}

}
