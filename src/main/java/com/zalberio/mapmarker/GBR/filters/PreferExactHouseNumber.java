package com.zalberio.mapmarker.GBR.filters;

import com.zalberio.mapmarker.GBR.ICGGECloseMatchFilterRule;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;

public class PreferExactHouseNumber implements ICGGECloseMatchFilterRule {

	@Override
	public boolean demoteOther(InternalScoringAddress bestCand,
			InternalScoringAddress otherCand) {

		// Street score is most important
		if (bestCand.getCombinedStreetScore() < otherCand.getCombinedStreetScore()) {
			return false;
		}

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

		/*
		 * At this stage anything that is different only influences the AddressNumberScore
		 * 
		 * 1. Check the AddressNumber scoring is alignment
		 * 2. Both candidates must have values at the same level 
		 * 3. BestCandidate must have the perfect score
		 * 4. Best input number is equal to its candidate number
		 * 5. Other input number is not equal to its candidate number
		 */
		if (!FilterUtils.equalsOrBetter_addressNumber(bestRange, otherRange, bestCand.getParsedAddress())) {
			return false;
		}

		// Unpack the AddressNumberScore because it has the information we want
		AddressNumberScore bestFS = (AddressNumberScore) bestRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		AddressNumberScore otherFS = (AddressNumberScore) otherRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);

		if (bestFS != null && otherFS != null) {
			// Both must have a perfect number score; then only an exact input-to-candidate number
			// match separates them.
			if (bestFS.m_value == otherFS.m_value && bestFS.m_value == 1.0) {
				// Exact match between best input number and candidate to get that value
				if (bestFS.getInputAddressNumber().equals(bestFS.getCandidateAddressNumber())) {
					// Demote the other if it is not an exact match
					if (!otherFS.getInputAddressNumber().equals(otherFS.getCandidateAddressNumber())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
