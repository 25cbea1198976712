/*
 * Close-match rule that marks the other postal candidate as a duplicate of the best one, returning
 * true, when area names 1 to 4 and postcode 1 are all equal ignoring case.
 * StringUtils.equalsIgnoreCase treats two nulls as equal and a null against a value as unequal, so
 * two candidates that both lack a field can still match. Candidates that are not
 * CHE_InternalPostalCandidate fail the cast with ClassCastException.
 */
package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.CHE.CHE_InternalPostalCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 *  This filter flags duplicate postal candidates.
 */
public class DuplicatePostalFilterRule implements ICloseMatchFilterRule {
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {
		CHE_InternalPostalCandidate best = (CHE_InternalPostalCandidate) bestCandidate;		
		CHE_InternalPostalCandidate other = (CHE_InternalPostalCandidate) otherCandidate;

		if (StringUtils.equalsIgnoreCase(best.getAreaName1(), other.getAreaName1()) &&
			StringUtils.equalsIgnoreCase(best.getAreaName2(), other.getAreaName2()) &&
			StringUtils.equalsIgnoreCase(best.getAreaName3(), other.getAreaName3()) &&
			StringUtils.equalsIgnoreCase(best.getAreaName4(), other.getAreaName4()) &&
			StringUtils.equalsIgnoreCase(best.getPostCode1(), other.getPostCode1()))
			return true;

		return false;
	}
}
