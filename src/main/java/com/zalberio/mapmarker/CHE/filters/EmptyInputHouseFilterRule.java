/*
 * Decides, for a pair of close candidates, whether the other one is demoted when the two cannot
 * otherwise be told apart. demoteOther first requires exact equality across the combined,
 * component, area, generic and place-name scores and the close-match and range-matched flags. It
 * then compares the house ranges each candidate hit. Only a tie that survives every check demotes
 * the other candidate, so best keeps its place.
 */
package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class EmptyInputHouseFilterRule implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		// Only the first input address is read; its house number decides below whether ordering by
		// parsed house number replaces the range offset comparison.
		String inputHouse = inputAddresses[0].getAddressNumber();
		// The casts assume both candidates are CHE candidates; any other ICandidate implementation
		// throws ClassCastException.
		CHE_InternalCandidateAddress best = (CHE_InternalCandidateAddress) bestCandidate;
		CHE_InternalCandidateAddress other = (CHE_InternalCandidateAddress) otherCandidate;
		
		// Only do the range checking if the full address scores are the same
		if (best.getCombinedAddressScore() != other.getCombinedAddressScore())
			return false;
		if (best.getCombinedAdditionalFieldScore() != other.getCombinedAdditionalFieldScore())
			return false;
		if (best.isCloseMatch() != other.isCloseMatch())
			return false;
		if (best.getRangeMatchedFlag() != other.getRangeMatchedFlag())
			return false;

		// Each score is compared with !=, so any difference, however small, ends the rule with
		// false and leaves the pair to other rules.
		if (best.getMainAddressScore() != other.getMainAddressScore())
			return false;
		if (best.getAddressNumberScore() != other.getAddressNumberScore())
			return false;
        if (best.getPostCode1Score() != other.getPostCode1Score())
            return false;
        if (best.getPostCode2Score() != other.getPostCode2Score())
            return false;

		if (best.getPostThoroughfareTypeScore() != other.getPostThoroughfareTypeScore())
			return false;
		if (best.getPreThoroughfareTypeScore() != other.getPreThoroughfareTypeScore()) 
			return false;
		if (best.getPostAddressScore() != other.getPostAddressScore())
			return false;
		if (best.getPreAddressScore() != other.getPreAddressScore())
			return false;
		if (best.getAdditionalParserFieldsScore() != other.getAdditionalParserFieldsScore())
			return false;

		if (best.getCountryScore() != other.getCountryScore())
			return false;
		if (best.getAreaName1Score() != other.getAreaName1Score())
			return false;
		if (best.getAreaName2Score() != other.getAreaName2Score())
			return false;
		if (best.getAreaName3Score() != other.getAreaName3Score())
			return false;
		if (best.getAreaName4Score() != other.getAreaName4Score())
			return false;
		
		if (best.getGenericField1Score() != other.getGenericField1Score())
			return false;
		if (best.getGenericField2Score() != other.getGenericField2Score())
			return false;
		if (best.getGenericField3Score() != other.getGenericField3Score())
			return false;
		if (best.getGenericField4Score() != other.getGenericField4Score())
			return false;
		
		if (best.getPlaceNameScore() != other.getPlaceNameScore())
			return false;

		// When both hit a matching range, the ranges must hold the same number of addresses; when
		// only one does, the candidates differ in kind and the rule gives up.
		if (best.hasMatchingRange() && other.hasMatchingRange())
		{
			Range bestMatched = best.getSegment().getRangeAt(best.getMatchedRangeNumber(), best.getSegmentSide());
			Range otherMatched = other.getSegment().getRangeAt(other.getMatchedRangeNumber(), other.getSegmentSide());
			long bestAddressesCount = bestMatched.computeAddressesInRange();
			long otherAddressesCount = otherMatched.computeAddressesInRange();
			if (bestAddressesCount != otherAddressesCount)
				return false;
		}
		else
		{
			if (other.hasMatchingRange() || best.hasMatchingRange())
				return false;
		}
		boolean bBestClosest = best.hasClosestRange();
		boolean bOtherClosest = other.hasClosestRange();
		// Here best has a closest range while other has neither a closest nor a matching range, so
		// best is the more precise candidate; this can only happen when neither has a matching
		// range, since the branch above returned false otherwise.
		if (bBestClosest && !bOtherClosest && !other.hasMatchingRange())
			return true;
		if (bBestClosest != bOtherClosest)
			return false;

		if (bBestClosest && bOtherClosest)
		{
		  // With no usable input house (empty or "0"), the lower parsed house number wins: best 3
		  // and other 7 gives compareTo <= 0 and demotes other, while best 7 and other 3 falls
		  // through to the offset check.
		  if (StringUtils.isEmpty(inputHouse) || ("0".equals(inputHouse)))
		  {
		    ParsedNumber bestHouse = best.getParsedAddressNumber();
		    ParsedNumber otherHouse = other.getParsedAddressNumber();
		    if (other == null || bestHouse.compareTo(otherHouse) <= 0)
		      return true;
		  }
		  
			// Both closest ranges must share the same offset; a different offset stops the rule.
			Range bestClosest = best.getSegment().getRangeAt(best.getClosestRangeNumber(), best.getClosestSegmentSide());
			Range otherClosest = other.getSegment().getRangeAt(other.getClosestRangeNumber(), other.getClosestSegmentSide());
			long bestOffset = bestClosest.getRangeOffset();
			long otherOffset = otherClosest.getRangeOffset();
			if (bestOffset != otherOffset)
				return false;
		}

		// Reached by a full tie, including when neither candidate has any range, so other is
		// demoted and best stays first.
		return true;
	}
}
