package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;

import java.util.Comparator;

/**
 * This comparator is used to compare DEU candidate offset.
 */
public class DEU_StreetMultipleSegmentComparator implements Comparator {

	/**
	 * Compares its two arguments for order.  Returns a negative integer,
	 * zero, or a positive integer as the first argument is less than, equal
	 * to, or greater than the second.
	 *
	 * @param   o1 the first object to be compared.
	 * @param   o2 the second object to be compared.
	 * @return  a negative integer, zero, or a positive integer as the
	 * 	       first argument is less than, equal to, or greater than the second.
	 */
	@Override
	public int compare(Object o1, Object o2)
	{
		DEU_InternalCandidateAddress candidate1 = (DEU_InternalCandidateAddress) o1;
		DEU_InternalCandidateAddress candidate2 = (DEU_InternalCandidateAddress) o2;
		// 	first sort base on candidate offset
		long candidateOffsetDiff = candidate1.getStreetOffset() - candidate2.getStreetOffset();
		if (candidateOffsetDiff > 0)
			return 1;
		if (candidateOffsetDiff < 0)
			return -1;
		//  if offset the same, sort base on PostCode1Score
		double postCodeScoreDiff = candidate1.getPostCode1Score() - candidate2.getPostCode1Score();
		if (postCodeScoreDiff > 0)
			return 1;
		if (postCodeScoreDiff < 0)
			return -1;
		// sort base on city, if offset and zipcode are the same, sort base on area name 3  score
		double an3ScoreDiff = candidate1.getAreaName3Score() - candidate2.getAreaName3Score();
		if (an3ScoreDiff > 0)
			return 1;
		if (an3ScoreDiff < 0)
			return -1;
		// sort base on placename, if offset and city and zipcode  are the same, sort base on placename.
		double placeNameScoreDiff = candidate1.getPlaceNameScore() - candidate2.getPlaceNameScore();
		if (placeNameScoreDiff > 0)
			return 1;
		if (placeNameScoreDiff < 0)
			return -1;
		
		// then sort base on address number score
		double addressNumberScoreDiff = candidate1.getAddressNumberScore() - candidate2.getAddressNumberScore();
		if (addressNumberScoreDiff > 0)
			return 1;
		if (addressNumberScoreDiff < 0)
			return -1;

		// both candidates have a closest range.
		if ((candidate1.hasClosestRange() && candidate2.hasClosestRange()))
		{
			// first compare the offset between the 2 ranges
			long addressNumberOffsetDiff = candidate1.getAdjustedOffset() - candidate2.getAdjustedOffset();
			if (addressNumberOffsetDiff > 0)
				return -1;
			if (addressNumberOffsetDiff < 0)
				return 1;
			// if the offset is the same, then we compare the matched ranges.
			return compareCandidateRangeOffset(candidate1, candidate2);
		}

		// candidate1 with range and candidate2 without
		if (candidate1.hasClosestRange()) {
			return 1;
		}
		// candidate2 with range and candidate1 without
		if (candidate2.hasClosestRange()) {
			return -1;
		}
		// none of them have range
		return 0;
	}


	/**
	 * Compares the address numbers of the matched ranges of both candidates.
	 */
	private int compareCandidateRangeOffset(DEU_InternalCandidateAddress candiate1, DEU_InternalCandidateAddress candidate2) {
		// Stays 0 when either segment or either matched range is missing, so those candidates
		// compare equal.
		int rangedOffseDiff = 0;
		Segment segment1 = candiate1.getSegment();
		Segment segment2 = candidate2.getSegment();

		if (segment1 != null && segment2 != null)
		{
			Range range1 = segment1.getRangeAt(candiate1.getMatchedRangeNumber(), candiate1.getSegmentSide());
			Range range2 = segment2.getRangeAt(candidate2.getMatchedRangeNumber(), candidate2.getSegmentSide());
			if (range1 != null && range2 != null)
			{
				// now it compare using address number, the ones have lower address number will get higher rank
				long matchedaddressnumber1 =  range1.getMatchedRangeNumber().getAddressNumber();
				long matchedaddressnumber2 = range2.getMatchedRangeNumber().getAddressNumber();
				// Lower matched address numbers return 1; for example 3 against 7 gives 1.
				if (matchedaddressnumber1 < matchedaddressnumber2)
					rangedOffseDiff = 1;
				else
					if (matchedaddressnumber1 > matchedaddressnumber2)
					rangedOffseDiff =  -1;
			}
		}
		return rangedOffseDiff;
	}
}
