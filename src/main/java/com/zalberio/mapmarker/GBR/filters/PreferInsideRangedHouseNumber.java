package com.zalberio.mapmarker.GBR.filters;

import com.zalberio.mapmarker.GBR.ICGGECloseMatchFilterRule;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;

import java.util.List;

/**
 * If the input is a single real number, then we give preference to candidates
 * whose number is a range containing it.
 */
public class PreferInsideRangedHouseNumber implements ICGGECloseMatchFilterRule {

	@Override
	public boolean demoteOther(InternalScoringAddress bestCand,
			InternalScoringAddress otherCand) {

		// All the components of scoring should be equals or better 
		if (!FilterUtils.equalsOrBetter(bestCand, otherCand)) {
			return false;
		}
		
		// Both addresses must have at least one candidate feature
		if (bestCand.getRangeCount() <= 0 || otherCand.getRangeCount() <= 0) {
			return false;
		}

		InternalScoringRange bestRange = bestCand.getRangeAt(0);
		InternalScoringRange otherRange = otherCand.getRangeAt(0);

		if (otherRange == null || bestRange == null) {
			return false;
		}

		// Best candidate should be S8, or at least not S3 when the other is
		if (!FilterUtils.sameOrBetterS3Status(bestCand, otherCand)) {
			return false;
		}

		/* At this stage anything that is different only influences the AddressNumberScore
		 * 
		 * 1. Check the AddressNumber scoring is alignment
		 * 2. Best range has no 'to' number
		 * 3. An input number fits within the best candidate's range
		 * 4. No input number fits within the other candidate's range
		 */
		if (!FilterUtils.equalsOrBetter_addressNumber(bestRange, otherRange, bestCand.getParsedAddress())) {
			return false;
		}

		// Probable address numbers from the parsed input
		List<AddressNumber> pans = bestCand.getParsedAddress().getProbableAddressNumbers();

		if (pans != null && !pans.isEmpty()) {
			
			// Only applies when best has no 'to' number, so its range must come from the
			// from-number alone.
			if (bestRange.getTo() == null) {
				AddressNumber fromBest = bestRange.getFrom();
				AddressNumber fromOther = otherRange.getFrom();

				if (fitsAsRange(pans, fromBest) && !fitsAsRange(pans, fromOther)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns true if any non-range input number lies in the inclusive range of from; e.g. input
	 * 12 fits 10-14, input 10-12 is skipped.
	 */
	boolean fitsAsRange(List<AddressNumber> pans, AddressNumber from) {
		if (from == null || !from.isRange()) {
			// Only a ranged number can contain an input number
			return false;
		}
		int start = from.getHnrNumber1();
		int end = from.getHnrNumber2();

		for (AddressNumber pan: pans) {
			if (!pan.isRange()) {
				int test = pan.getHnrNumber1();
				// Both ends are inclusive, so 10 and 14 both fit 10-14.
				if (test >= start && test <= end) {
					return true;
				}
			}
		}
		return false;
	}
}
