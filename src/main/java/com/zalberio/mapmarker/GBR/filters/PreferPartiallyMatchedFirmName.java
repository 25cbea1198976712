package com.zalberio.mapmarker.GBR.filters;

import com.zalberio.mapmarker.GBR.ICGGECloseMatchFilterRule;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ScoringItem;

/**
 * Gives preference to a candidate whose firm name matched when the other's
 * did not, or matched better by a margin.
 */
public class PreferPartiallyMatchedFirmName implements ICGGECloseMatchFilterRule {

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

		// Current candidate should be S8 (strong) or if they are the same level S3
		if (!FilterUtils.sameOrBetterS3Status(bestCand, otherCand)) {
			return false;
		}

		/*
		 * 1. Check the AddressNumber scoring is alignment
		 * 2. BestCandidate must have a firm_name score
		 * 3. Other has no firm_name score, or a lower one by more than the margin
		 */
		if (!FilterUtils.equalsOrBetter_addressNumber(bestRange, otherRange, bestCand.getParsedAddress())) {
			return false;
		}

		// The best candidate must have a firm name score; without one the rule never applies.
		FieldScore bestFS = getFieldScore(bestRange, "firm_name");
		if (bestFS == null) {
			return false;
		}
		
		FieldScore otherFS = getFieldScore(otherRange, "firm_name");
		// Any firm name score on best beats none at all, regardless of its value.
		if (otherFS == null) {
			return true;
		}
		
		// Need better firm name score by a certain margin
		if (bestFS.m_value - otherFS.m_value > 0.25) {						
			return true;
		}

		return false;
	}

	/**
	 * Returns the score of the first field whose name matches ignoring case, or null if none
	 * matches or no scores exist.
	 */
	FieldScore getFieldScore(ScoringItem item, String name) {
		if (name == null || item.getFieldScores() == null) {
			return null;
		}
		
		for (FieldType ft: item.getFieldScores().keySet()) {
			if (ft.getName().equalsIgnoreCase(name)) {
				return item.getFieldScore(ft);
			}
		}
		
		return null;
	}
}
