package com.zalberio.mapmarker.GBR.matcher;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

/**
 * Lowers the combined score of street candidates whose range fields match fewer fields than the
 * best range candidate, so that within a list, and across merged lists, the best range match ranks
 * higher.
 */
public class RelativeRangeScoreAdjuster {
	static final RelativeRangeScoreAdjuster BASE_ADJUSTER = new RelativeRangeScoreAdjuster(null, null);
	private final static String KEY_RELATIVE_RANGE_SCORE_ADJUSTER_OBJECT = "relative_range_score_adjuster";
	
	private final GBR_Matcher matcher;	// used to look up the matching options of a candidate's dataset
	private GeocodeOptions geocodeOptions;
	private RangeScoreCalculator bestRangeScoreCalculator; 
	private InternalScoringAddress bestRangeCandidate;
	private DataSetInfo lastDataSetInfo;
	private MatchingOptions lastMatchingOptions;
	
	RelativeRangeScoreAdjuster(GBR_Matcher matcher, GeocodeOptions geocodeOptions) {
		this.matcher = matcher;
		this.geocodeOptions = geocodeOptions;
	}
	
	void adjustOnRangeScores(InternalCandidateList candList) throws CGGERuntimeException, CGGEInternalException {
		if (candList.hasCandidates())  {
			setBestRangeFieldScoresWithMostMatches(candList);	// for new candidates
			if (bestRangeScoreCalculator != null && bestRangeScoreCalculator.maxRangeFieldsMatched() > 0)
				internalAdjustOnRangeScore(candList);
		}
		// Stored even when the list is empty or nothing was adjusted, so a later merge can find
		// and compare this adjuster.
		candList.setAdditionalInfo(KEY_RELATIVE_RANGE_SCORE_ADJUSTER_OBJECT, this);
	}
	
	void adjustOnRangeScoresForMergingLists(InternalCandidateList candList1, InternalCandidateList candList2) throws CGGERuntimeException, CGGEInternalException {
		// only apply when the second list has street candidates
		if (!hasStreetCandidates(candList2))
			return;
		// An empty first list has nothing to adjust, so it only takes over the second list's
		// adjuster, unless that is the base adjuster.
		if (InternalCandidateList.isEmpty(candList1))
			copyObjectBetweenCandidateList(candList1, candList2);
		else
			internalAdjustOnRangeScoresForMergingLists(candList1, candList2);	// for old candidate lists
	}
	
	private boolean hasStreetCandidates(InternalCandidateList candList) {
		if (InternalCandidateList.isEmpty(candList))
			return false;
		else return candList.getIndexedCandidate(0).getAddressType() == 1;
	}

	void checkAndSetBestRangeFieldScores(InternalScoringAddress cand) {
		// get the RangeScoreCalculator object set for this candidate 
		RangeScoreCalculator rangeScoreCalculator = (RangeScoreCalculator)cand.getAdditionalInfo("range_score_calculator_object");
		if (rangeScoreCalculator == null)
			return;
		// check if this candidate is better than the existing optimal range candidate 
		if (isBetterRangeCandidateThanCurrent(cand, rangeScoreCalculator)) {
			bestRangeScoreCalculator = rangeScoreCalculator;
			bestRangeCandidate = cand;
		}
	}
	
	private boolean isBetterRangeCandidateThanCurrent(InternalScoringAddress cand, RangeScoreCalculator candRangeCalculator) {
		if (bestRangeCandidate == null)
			return true;
		else {
			// Each compareDoubleValues result is added, so comp runs from -2 to 2; only when both
			// scores lean the same way is the range check skipped.
			int comp = MMUtils.compareDoubleValues(cand.getCombinedPostalScore(), bestRangeCandidate.getCombinedPostalScore());
			comp += MMUtils.compareDoubleValues(cand.getCombinedStreetScore(), bestRangeCandidate.getCombinedStreetScore());
			if (comp > 1)
				return true;
			else if (comp < -1)
				return false;
			else {	// street and postal scores are close - do range check now
				// When comp is 1 or -1 the scores split one each way; the perfect-match count can
				// then decide only in favour of the side that led the comparison.
				if (comp > 0) {
					// prefer a candidate with more perfect range field matches
					if (candRangeCalculator.perfectFieldMatchCount() > bestRangeScoreCalculator.perfectFieldMatchCount())
						return true;
				} else if (comp < 0) {
					// keep the current one if it has more perfect range field matches
					if (bestRangeScoreCalculator.perfectFieldMatchCount() > candRangeCalculator.perfectFieldMatchCount())
						return false;
				}
				// Then prefer a candidate with more partial range field matches
				return bestRangeScoreCalculator.compareTo(candRangeCalculator) < 0;
			}
		}
	}
	
	private void internalAdjustOnRangeScoresForMergingLists(InternalCandidateList candList1, InternalCandidateList candList2) throws CGGERuntimeException, CGGEInternalException {
		RelativeRangeScoreAdjuster adj1 = getAdjustingObjectFromCandidateList(candList1);
		RelativeRangeScoreAdjuster adj2 = getAdjustingObjectFromCandidateList(candList2);
		// Lists with no best calculator count as zero here, so a list with any range match always
		// adjusts the other one.
		int matchedFieldSize1 = adj1.maxRangeFieldsMatched();
		int matchedFieldSize2 = adj2.maxRangeFieldsMatched();
		if (matchedFieldSize1 > matchedFieldSize2) {
			// Only the lower list's candidates are reduced, measured against the better list's
			// best range.
			adj1.internalAdjustOnRangeScore(candList2);
		} else if (matchedFieldSize1 < matchedFieldSize2) {	// we choose candList2 as it is a better match
			adj2.internalAdjustOnRangeScore(candList1);
			// Merged lists keep the adjuster with more matched fields, so later merges compare
			// against the same best range.
			candList1.setAdditionalInfo(KEY_RELATIVE_RANGE_SCORE_ADJUSTER_OBJECT, adj2);
		} else if (matchedFieldSize1 > 0) {	// need to really compare them, as the best candidate can be changed - note here range scores are already calculated with candidate score
			// only choose the other one if it has a better range match
			if (adj2.bestRangeScoreCalculator.compareTo(adj1.bestRangeScoreCalculator) > 0)
				candList1.setAdditionalInfo(KEY_RELATIVE_RANGE_SCORE_ADJUSTER_OBJECT, adj2);
		}
	}
	
	private void copyObjectBetweenCandidateList(InternalCandidateList candList1, InternalCandidateList candList2) {
		RelativeRangeScoreAdjuster savedObject = getAdjustingObjectFromCandidateList(candList2);
		if (savedObject != BASE_ADJUSTER) 
			candList1.setAdditionalInfo(KEY_RELATIVE_RANGE_SCORE_ADJUSTER_OBJECT, savedObject);
	}
	
	private RelativeRangeScoreAdjuster getAdjustingObjectFromCandidateList(InternalCandidateList candList) {
		RelativeRangeScoreAdjuster adj = (RelativeRangeScoreAdjuster)candList.getAdditionalInfo(KEY_RELATIVE_RANGE_SCORE_ADJUSTER_OBJECT);
		return adj == null ? BASE_ADJUSTER : adj;
	}
	
	private void internalAdjustOnRangeScore(InternalCandidateList candList) throws CGGERuntimeException, CGGEInternalException {
		for (InternalScoringAddress cand : candList.getCandidateList()) {
			// get matchingOptions from getter in order to handle possible change in dataset
			MatchingOptions matchingOptions = getMatchingOptions(cand);
			RangeScoreCalculator rangeScoreCalculator = (RangeScoreCalculator)cand.getAdditionalInfo("range_score_calculator_object");
			// The best candidate itself is skipped, since measuring it against its own calculator
			// would give no missing weight.
			if (cand.getDictionaryUsagePriority() > 1 && rangeScoreCalculator != null && rangeScoreCalculator != bestRangeScoreCalculator) {
				double missingWeight = calculateMissingWeightComparedToBestRange(cand.getRangeAt(0));
				// Only reductions are applied; a range that scores higher against the best fields
				// leaves the candidate unchanged.
				if (missingWeight > 0)
					adjustCandidateCombinedScoreRangeWeight(cand, missingWeight, matchingOptions);
			}
		}
	}
	
	// difference between the range's own score and its score against the best range field matches
	private double calculateMissingWeightComparedToBestRange(InternalScoringRange scoredRange) {
		return scoredRange.getCombinedScore() - bestRangeScoreCalculator.calculateCombinedRangeScore(scoredRange);
	}
	
	private void setBestRangeFieldScoresWithMostMatches(InternalCandidateList candList) throws CGGERuntimeException, CGGEInternalException {
		for (InternalScoringAddress cand : candList.getCandidateList())
			checkAndSetBestRangeFieldScores(cand);
	}
	
	// the cached values are good for the same dataset
	private MatchingOptions getMatchingOptions(InternalScoringAddress cand) throws CGGERuntimeException, CGGEInternalException {
		DataSetInfo currDataSetInfo = cand.getDataSetInfo();
		// Compared by reference; a new DataSetInfo object forces a lookup even if it is equal in
		// content.
		if (currDataSetInfo != lastDataSetInfo) {
			lastDataSetInfo = currDataSetInfo;
			lastMatchingOptions = matcher.getMatchingOptions(geocodeOptions, cand.getDataSetInfo());
		}
		return lastMatchingOptions;
	}
		
	private void adjustCandidateCombinedScoreRangeWeight(InternalScoringAddress cand, double rangeWeightAdjust, MatchingOptions matchingOptions) {
		double rangeWeight = calculateRangeWeightPercentage(matchingOptions);
		double currCombinedScore = cand.getCombinedScore();
		// Example: post 1, street 2, range 1 gives a share of 0.25; a missing weight of 0.4 lowers
		// the score by 0.1.
		double scoreReduction = rangeWeight * rangeWeightAdjust;
		cand.setCombinedScore(currCombinedScore - scoreReduction);
	}
	
	private double calculateRangeWeightPercentage(MatchingOptions matchingOptions) {
		double rangeWeight = matchingOptions.getRangeAddressWeight(); 
		double combinedWeight = matchingOptions.getPostAddressWeight() +
				matchingOptions.getStreetAddressWeight() +
				rangeWeight;
		// All three weights at zero yields NaN, and NaN then carries into the candidate score.
		return rangeWeight/combinedWeight;	
	}
	
	private int maxRangeFieldsMatched() {
		return bestRangeScoreCalculator == null ? 0 : bestRangeScoreCalculator.maxRangeFieldsMatched();
	}
}
