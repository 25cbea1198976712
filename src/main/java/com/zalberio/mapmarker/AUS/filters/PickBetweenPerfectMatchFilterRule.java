/*
 * Breaks ties between two candidates that are both perfect matches. The checks run in a fixed
 * order, and the first that gives an answer wins: identical formatted addresses are settled by
 * user dictionary priority, then unit and level, then a level the other matches alone, then the
 * input city, then the address number with GNAF reliability. Last come the missing-suffix and
 * swapped-direction matching flags. If the candidates are not both perfect matches, the rule
 * returns false.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_GNAFInfoData;
import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.AUS_ParsedAddress;
import com.zalberio.mapmarker.AUS.AUS_Range;
import com.zalberio.mapmarker.AUS.AUS_RangeUnit;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PickBetweenPerfectMatchFilterRule implements ICloseMatchFilterRule {

	@Override
	public boolean demoteOther(Address[] inputAddresses,
							   ICandidate cand1,
							   ICandidate otherCandidate) 
	{
		
		AUS_InternalCandidateAddress best = (AUS_InternalCandidateAddress)cand1;
		AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress)otherCandidate;
		if (best.isPerfectMatch() && other.isPerfectMatch()) {
			String bestFormatted = best.getFormattedStreetAddress();
			String otherFormatted = other.getFormattedStreetAddress();
			if (bestFormatted.equals(otherFormatted)) {
				bestFormatted = best.getFormattedLocationAddress();
				otherFormatted = other.getFormattedLocationAddress();
				if (bestFormatted.equals(otherFormatted)) {
					// Identical addresses are settled by user dictionary priority. Because the
					// test is <=, equal priorities also demote the other.
					return (best.getUserDictionaryPriority() <= other.getUserDictionaryPriority());
				}
			}
			
			// Only inputAddresses[0] is used, and it must be an AUS_ParsedAddress for the casts
			// here and below to succeed.
			if (FilterUtils.demoteOtherBasedOnLevelAndUnit(inputAddresses[0], best, other, false)) return true;
			
			AUS_ParsedAddress parsed = (AUS_ParsedAddress)inputAddresses[0];
			ParsedNumber inputLevel = parsed.getLevelValue();
			if (inputLevel != null && !inputLevel.isEmpty()) {
				String bestLevelNumber = best.getLevelNumber();
				String otherLevelNumber = other.getLevelNumber();
				boolean bBestMatches = bestLevelNumber != null && parsed.getLevelValue().equals(new ParsedNumber(bestLevelNumber));
				boolean bOtherMatches = otherLevelNumber != null && parsed.getLevelValue().equals(new ParsedNumber(otherLevelNumber));
				// Stops the later city and number checks from promoting a best that misses a level
				// the other matches.
				if (bOtherMatches && !bBestMatches) {
					return false;
				}
			}
			if (demoteOtherBasedOnInputCityName(inputAddresses[0], best, other)) return true;
			ParsedNumber inputAddressNumber = inputAddresses[0].getParsedAddressNumber();
			// Applies only when the input number equals the best's number and not the other's.
			if (inputAddressNumber != null && !inputAddressNumber.isEmpty() &&
				inputAddressNumber.equals(best.getParsedAddressNumber()) &&
				!inputAddressNumber.equals(other.getParsedAddressNumber())) 
			{
				AUS_GNAFInfoData gnafInfoBest = best.getGNAFInfoData();
				AUS_GNAFInfoData gnafInfoOther = other.getGNAFInfoData();
				if (best.fromGNAFDictionary() && other.fromGNAFDictionary()) {
					// With both candidates from GNAF, a best with reliability 4 or above never
					// displaces an other with reliability 3 or below. For example, best 5 and
					// other 2 returns false.
					if (gnafInfoBest.getReliability() > 3 && gnafInfoOther.getReliability() < 4) return false;
				}
				// Returns true unless only the other comes from the GNAF dictionary.
				return (best.fromGNAFDictionary() || (!best.fromGNAFDictionary() && !other.fromGNAFDictionary())); 
					
			}
			
			// matching flags: 8 = missing street suffix, 4 = swapped street direction
			boolean bestMissingSuffix = best.isMatchingFlagSet(8);
			boolean bestSwapDir = best.isMatchingFlagSet(4);
			boolean otherMissingSuffix = other.isMatchingFlagSet(8);
			boolean otherSwapDir = other.isMatchingFlagSet(4);
			
			// Equal flags fall to demoteOtherBasedOnLooseUnitComparison, which returns false, so
			// the method ends with false.
			if (bestMissingSuffix == otherMissingSuffix && bestSwapDir == otherSwapDir) {
				if (FilterUtils.demoteOtherBasedOnLooseUnitComparison(best, other)) return true;
			}
			else if (bestMissingSuffix && bestSwapDir) {				
				return false;
			}
			else if (!bestMissingSuffix && !bestSwapDir) {				
				return (otherMissingSuffix || otherSwapDir);
			}
			else if (!bestMissingSuffix) {				
				return otherMissingSuffix;
			}
			else if (otherMissingSuffix && otherSwapDir) {				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Prefers the best when its city equals the input city and the other's does not. Returns false
	 * if any of the three city values is the literal "CITY", or if the input city is empty. Each
	 * candidate's matched range and range unit are looked up through its segment side. The unit
	 * check blocks demotion only in one case: the other has a matched unit and the best does not.
	 */
	protected boolean demoteOtherBasedOnInputCityName(Address                      input,
													  AUS_InternalCandidateAddress best,
													  AUS_InternalCandidateAddress other)
	{
		String inputCity = input.getAreaName3();
		String bestCity = best.getAreaName3();
		String otherCity = other.getAreaName3();
		if ("CITY".equals(inputCity) || "CITY".equals(bestCity) || "CITY".equals(otherCity)) return false;
		
		// prefer the best candidate when it matches the input city name and the other does not
		//
		int bestMatchedRngNum = best.getMatchedRangeNumber();
		int otherMatchedRngNum = other.getMatchedRangeNumber();
		AUS_Range bestRange = null, otherRange = null;
		AUS_RangeUnit bestUnit = null, otherUnit = null;
		// A negative matched range or unit number means none, so that candidate's unit stays null.
		if (bestMatchedRngNum >= 0) {
			Segment seg = best.getSegment();
			List ranges = seg.getRanges(best.getSegmentSide());
			bestRange = (AUS_Range)ranges.get(bestMatchedRngNum);
			int matchedUnitNum = bestRange.getMatchingRangeUnit();
			if (matchedUnitNum >= 0) {
				bestUnit = (AUS_RangeUnit)bestRange.getRangeUnits().get(matchedUnitNum);
			}
		}
		if (otherMatchedRngNum >= 0) {
			Segment seg = other.getSegment();
			List ranges = seg.getRanges(other.getSegmentSide());
			otherRange = (AUS_Range)ranges.get(otherMatchedRngNum);
			int matchedUnitNum = otherRange.getMatchingRangeUnit();
			if (matchedUnitNum >= 0) {
				otherUnit = (AUS_RangeUnit)otherRange.getRangeUnits().get(matchedUnitNum);
			}
		}
		boolean noMatchedUnits = bestUnit == null && otherUnit == null;
		boolean bothHaveMatchedUnits = bestUnit != null && otherUnit != null;
		boolean bestHasOtherNo = bestUnit != null && otherUnit == null;
		boolean demote = noMatchedUnits || bothHaveMatchedUnits || bestHasOtherNo;
		
		if (StringUtils.isEmpty(inputCity)) { return false; }
		
		return (demote && StringUtils.equals(inputCity, bestCity) && !StringUtils.equals(inputCity, otherCity));
	}

}
