/*
 * Specializes the shared matcher for Indian address data. scoreCandidate picks a path for each
 * candidate by its data set kind (AP, POI, SG, street or geographic), scores the postal and street
 * fields, then runs a chain of pass and filter checks, any of which can end scoring early by
 * returning. Candidates that get through receive range scores, adjustments and combined post,
 * street and dictionary scores, while AP candidates take their own path in scoreAPCandidate that
 * starts from the address number. Several overrides of base weighting hooks change how missing
 * fields and unmatched words weigh for geographic items when postal fields are not separate. State
 * is shared through the matching options: LOCALITY_MATCH_FOUND is written for each candidate
 * before the POI and street checks read it, and flags such as matchable_locality_found come from
 * the geocode options. Several checks rewrite field scores in place, so their order in
 * scoreCandidate decides what later checks see.
 */
package com.zalberio.mapmarker.IND.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IND.IND_MatchingOptions;
import com.zalberio.mapmarker.IND.address.IND_AddressNumber;
import com.zalberio.mapmarker.IND.address.IND_ParsedAddress;
import com.zalberio.mapmarker.IND.dp.binary.DataSetUtils;
import com.zalberio.mapmarker.IND.helper.INDStreetGeocodingHelper;
import com.zalberio.mapmarker.IND.parser.IND_Parser1;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.matcher.MatchedWordStats;
import com.zalberio.mapmarker.cgge.scorer.CGGEScorer;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class IND_Matcher1 extends CGGEMatcher1 {

	/**
	 * Key of an additional matching option that scoreCandidate sets to "true" or "false" for every
	 * non-AP candidate; passPOICandidateCheck and passStreetCandidateCheck read it later in the
	 * same call to learn whether this candidate's locality matched.
	 */
	private static final String LOCALITY_MATCH_FOUND = "loc_match_found";
	// Thresholds
	private static final double MINIMUM_SEARCH_FIELD_SCORE = 0.8;
	/**
	 * Lowest place-name score a POI can keep; between this and 1.0, acceptPlaceNameScore also
	 * needs exact numerals, a matched last common word and no more imperfect candidate words than
	 * perfect ones.
	 */
	private static final double MINIMUM_PLACE_NAME_SCORE = 0.89;
	/**
	 * Lowest street-name score accepted by acceptStreetNameScore and passStreetCandidateCheck;
	 * between this and 1.0 exactNumericMatch must also hold.
	 */
	private static final double MINIMUM_STREET_NAME_SCORE = 0.85;
	/**
	 * Default threshold of acceptableAreaScore and the cut-off used when a locality or generic
	 * field is judged elsewhere; a score of exactly 0.85 passes, since the comparisons use >= or
	 * <.
	 */
	private static final double ACCEPTABLE_AREA_SCORE = 0.85;
	/**
	 * Postcode threshold in acceptableAreaScore; the float literal widens to a double slightly
	 * above 0.99, so a postcode score of exactly 0.99 falls short and in practice only scores
	 * above it, such as 1.0, pass.
	 */
	private static final double ACCEPTABLE_POSTCODE_SCORE = 0.99f;
	private static final double MINIMUM_ADDRESS_NUMBER_SCORE = 1.0;
	/**
	 * Threshold for town and locality scores of geographic candidates in passGeoCandidateCheck and
	 * preferLocalityOrTownCandidate; stricter than ACCEPTABLE_AREA_SCORE.
	 */
	private static final double ACCEPTABLE_AREA_SCORE_FOR_GEO = 0.92;
	/**
	 * A candidate state score at or below this counts as unmatched in
	 * removeStateLevelFalsePositive, because that test uses <=, so 0.96 itself is unmatched.
	 */
	private static final double ACCEPTABLE_AREA_SCORE_FOR_STATE = 0.96;
	/**
	 * Returned by the weighting hooks to give geographic items no missing-field or unmatched-word
	 * weight.
	 */
	private static final double ZERO = 0.0;
	/**
	 * Geocode option property holding the input state name; checkState splits it on spaces and
	 * compares each token with the candidate's state.
	 */
	public static final String STATE_NAME = "state_name";

	/**
	 * Instance fields written by passGeoCandidateCheck from the matchable_town_found and
	 * matchable_locality_found options whenever the input has no separate area fields; they keep
	 * the values from the last such call on this matcher.
	 */
	private boolean doesInputHasTown = false;
	private boolean doesInputHasLocality = false;
	/**
	 * passGeoCandidateCheck sets every field score below this to zero and empties its input words,
	 * so weak fields no longer count as matched.
	 */
	private static final double MINIMUM_GEOGRAPHIC_FIELD_SCORE = 0.825;

	/**
	 * Installs the IND score adjuster into the inherited m_fieldScoreAdjuster field, replacing
	 * whatever the base constructor set there.
	 */
	public IND_Matcher1() {
		m_fieldScoreAdjuster = new IND_FieldScoreAdjuster();
	}

	@Override
	public boolean calculateCloseMatch(InternalScoringAddress scoringAddr,
			ParsedAddress parsedAddr, GeocodeOptions options,
			MatchingOptions matchOptions) throws CGGEInternalException {
		// The combined address score is computed before the base close-match decision so that
		// decision sees it.
		calculateCombinedAddressScore(scoringAddr, matchOptions);
		return super.calculateCloseMatch(scoringAddr, parsedAddr, options,
				matchOptions);
	}

	/**
	 * Scores one candidate in a fixed order: kind-specific initial checks, postal fields, postcode
	 * rescoring, state, SG and locality filters, street fields, numeric locality adjustment,
	 * kind-specific full checks, ranges and finally combined scores. Each failed check returns at
	 * once, leaving the later scores of that candidate unset, and the order matters because
	 * several checks read or zero scores produced by earlier steps.
	 */
	@Override
	public void scoreCandidate(ParsedAddress parsedAddr,
			InternalScoringAddress cand, MatchingOptions matchingOptions,
			ICGGEScorer scorer, IDataManager dataManager)
			throws CGGEInternalException {
		// AP items have their own path, starting from the address number, and skip every step
		// below.
		if (DataSetUtils.isAPDataSetItem(cand)) {
			scoreAPCandidate(parsedAddr, cand, matchingOptions, scorer,
					dataManager);
			return;
		}
		boolean isPOICand = DataSetUtils.isPOIDataSetItem(cand);
		// An item that is POI is never treated as SG, so it goes through the POI checks only.
		boolean isSGCand = !isPOICand && DataSetUtils.isSGDataSetItem(cand);
		boolean isStreetCand = DataSetUtils.isStreetDataSetItem(cand);
		boolean isGeoCand = DataSetUtils.isGeographicDataSetItem(cand);

		// The initial checks score only the place or street name, before any postal field, so a
		// candidate with a poor name is rejected before the rest is scored.
		if (isPOICand && !passInitialPOICandidateCheck(cand, parsedAddr, scorer, matchingOptions)) {
			return;
		}

		if (isStreetCand && !passInitialStreetCandidateCheck(cand, parsedAddr, scorer, matchingOptions)) {
			return;
		}

		// score postal fields
		scorePostalFields(cand, parsedAddr, matchingOptions, scorer);
		/*
		 * For street geocoding candidates, if the street name is present but no
		 * input word matched it, drop the street name score.
		 */
		if (isSGCand) {
			FieldScore streetScore = cand
					.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
			// A zero street score means no input word matched the street; removing the entry makes
			// later steps see no street score at all instead of a zero one.
			if (streetScore != null && streetScore.m_value == 0) {
				cand.getFieldScores().remove(
						FieldType.STREET_NAME_FIELD_TYPE);
			}
		}

		/*
		 * To fix FP, score pincode again with different combination if
		 * pincode already has score less than 1
		 */
		if (parsedAddr.getProbablePostcodes() != null
				&& cand.getField(FieldType.POST_CODE_FIELD_TYPE) != null
				&& (cand.getFieldScore(FieldType.POST_CODE_FIELD_TYPE) == null || cand
						.getFieldScore(FieldType.POST_CODE_FIELD_TYPE).m_value < 1)) {
			// Each probable postcode from the parser is scored against the candidate postcode, and
			// only a perfect score replaces the stored one; lower results are discarded, so the
			// earlier postcode score stays unless some probable postcode matches exactly. For
			// example, with probables scoring 0.6 and 1.0, the second one is stored and marked
			// matched.
			List<PostCode> postcodeList = parsedAddr
					.getProbablePostcodes();
			FieldScore score = null;
			for (PostCode postCode : postcodeList) {
				AddressWord[] cnadPCWords = cand.getField(
						FieldType.POST_CODE_FIELD_TYPE).getFieldValue();
				score = scorer.scoreAddressWords(postCode.getWords(),
						cnadPCWords, FieldType.POST_CODE_FIELD_TYPE, null);
				// Exact equality is required, so a 0.99 result is not taken; the loop does not
				// stop after a hit, so a later perfect postcode overwrites an earlier one.
				if (score.m_value == 1.0) {
					score.m_matched = true;
					cand.setFieldScore(FieldType.POST_CODE_FIELD_TYPE,
							score);
				}
			}
		}

		// Drop POI/street candidates that only match a state-like district or town
		if ((isPOICand || isSGCand || isStreetCand) && !removeStateLevelFalsePositive(cand, matchingOptions.getGeocodeOptions())) {
			return;
		}

		// set flag for existence of locality match
		boolean locMatchFound = false;
		// With mustMatch true, an absent locality score counts as a match only when the candidate
		// has no locality field, so a candidate without a locality sets the flag to true.
		if (acceptableAreaScore(cand, FieldType.AREA_NAME_4_FIELD_TYPE, true)) {
			locMatchFound = true;
		}
		// The option is overwritten for every candidate and must be set before
		// passPOICandidateCheck and passStreetCandidateCheck run below, since they read it for
		// this candidate.
		matchingOptions.setAdditionalOption(LOCALITY_MATCH_FOUND,
				(locMatchFound) ? "true" : "false");

		// The SG check runs before the street fields are scored and judges the candidate by the
		// scores of its search words; it may rescore block and sub_locality fields in place.
		if (isSGCand && !passSGCandidateCheck(parsedAddr, cand, scorer, matchingOptions.getGeocodeOptions())) {
			return;
		}

		// score street fields
		scoreStreetFields(cand, parsedAddr, matchingOptions, scorer);
		/*
		 * Filter candidates whose unmatched input words contain a locality
		 * that the candidate does not match.
		 */
		boolean shouldproceed = filterCandIfLocalityNotMatched(parsedAddr, cand, scorer, isSGCand);

		// filterCandIfLocalityNotMatched returns false when an input locality is left unmatched
		// and the candidate's locality does not score well enough.
		if (!shouldproceed) {
			return;
		}
		
		// A true result means the locality matched through a one-letter abbreviation next to a
		// numeric candidate word, and the candidate is dropped.
		boolean filterCand = filterLocalityCandidateForAbbreviation(cand,FieldType.AREA_NAME_4_FIELD_TYPE,matchingOptions.getGeocodeOptions());
		if( filterCand){
		    return;
		}

		// If numeric word exists in locality, then it should be matched
		// accurately
		adjustNumericLocalityScore(cand);

		// These checks see the locality score after adjustNumericLocalityScore, which may have set
		// it to zero.
		if (isGeoCand && !passGeoCandidateCheck(parsedAddr, cand, scorer, matchingOptions.getGeocodeOptions())) {
			return;
		}

		if (isPOICand && !passPOICandidateCheck(parsedAddr, cand, scorer, matchingOptions)) {
			return;
		}

		if (isStreetCand && !passStreetCandidateCheck(cand, scorer, matchingOptions,parsedAddr)) {
			return;
		}

		// SG candidates get no range scores; the others score their address number ranges before
		// adjustments.
		if (!isSGCand) {
			scoreRanges(cand, parsedAddr, matchingOptions, scorer);
		}

		// adjustScores applies only to street geocoding candidates that are not SG items.
		if (DataSetUtils.isStreetGeocodingCandidate(cand) && !isSGCand) {
			adjustScores(cand, parsedAddr, matchingOptions);
		}

		// Combined scores come last because they read every field score set above; the street
		// override here also penalizes unmatched input words.
		calculateCombinedPostAddressScore(cand, parsedAddr, matchingOptions);
		calculateCombinedStreetScore(cand, parsedAddr, matchingOptions);

		calculateDictionaryUsagePriority(cand, dataManager, matchingOptions);
	}
	
	/**
	 * Returns true (drop) when the field has a positive score, the candidate words include a
	 * number or numeric word, at least two input words matched, and one matched input word is a
	 * non-numeric abbreviation of length one. For example, matched input words "B" flagged as
	 * abbreviation and "12" against a numeric candidate word give true. With one or no matched
	 * input words it returns false at once, before looking at any further candidate words.
	 */
	private boolean filterLocalityCandidateForAbbreviation(InternalScoringAddress cand, FieldType type, GeocodeOptions options){
		FieldScore score = cand.getFieldScore(type);
		boolean isNumericMatchWord=false;
		double w=0;
		if (score != null && score.m_value > 0) {
			AddressWord[] candWords = score.m_candWords;
			for (AddressWord word : candWords) {
				if (CodedWord.isNumber(word.getCodedWord().getAttributes())
						|| CodedWord.isNumeric(word.getCodedWord().getAttributes())) {

					AddressWord[] inputWords = score.m_inputWords;

					IntArray matchedIdxs = score.m_matchedInputWords;
					int size = matchedIdxs.size();
					if (size <=1) {
						return false;
					}

					for (int i = 0; i < size; i++) {
						int j = matchedIdxs.get(i);
						if (!(CodedWord.isNumber(inputWords[j].getCodedWord().getAttributes()) || CodedWord
								.isNumeric(inputWords[j].getCodedWord().getAttributes()))
								&& CodedWord
										.isAbbreviation(inputWords[j].getCodedWord()
												.getAttributes())) {
							// Once set the flag is never cleared, so a single qualifying input
							// word is enough.
							if (inputWords[j].getWordLength() == 1) {
								isNumericMatchWord = true;
							}
						}
					}

				}
			}
		}	
		return isNumericMatchWord;
	}
	
	

	/**
	 * For geographic items without separate postal input, the weight computed by the base class is
	 * replaced by the actual missing weight passed in; other items keep the calculated value.
	 */
	@Override
	protected double moderateMissingFieldWeight(
			InternalScoringAddress scoringAddr,
			double calculatedMissingFieldWeight, double actualMissingWeight,
			boolean hasSeperatePostalFields) {
		if (!hasSeperatePostalFields
				&& DataSetUtils.isGeographicDataSetItem(scoringAddr)) {
			calculatedMissingFieldWeight = actualMissingWeight;
		}
		return calculatedMissingFieldWeight;
	}

	/**
	 * For geographic items without separate postal input, the count ignores the requested level
	 * and counts postal-level field types whose weight exceeds 0.0001, so near-zero weights count
	 * as unweighted.
	 */
	@Override
	protected int weightedFieldWeightsAtLevel(ScoringItem scoringItem,
			FieldType.FieldLevel level, MatchingOptions matchOptions,
			boolean hasSeperatePostalFields) {
		int n = 0;
		if (DataSetUtils.isGeographicDataSetItem(scoringItem)
				&& !hasSeperatePostalFields) {
			List<FieldType> postalFields = FieldType
					.getPredefinedFieldTypes(FieldType.FieldLevel.LEVEL_POSTAL);
			for (FieldType type : postalFields) {
				if (matchOptions.getFieldWeight(type) > 0.0001) {
					++n;
				}
			}
			return n;
		}
		return super.weightedFieldWeightsAtLevel(scoringItem, level,
				matchOptions, hasSeperatePostalFields);
	}

	/**
	 * A geographic item does not count a field it lacks, so only fields the candidate has add to
	 * the available input count.
	 */
	@Override
	protected int incrementInputFieldsAvailable(InternalScoringAddress scoringAddr, FieldType type, int inputFieldsAvailable) {
		if (DataSetUtils.isGeographicDataSetItem(scoringAddr) && null == scoringAddr.getField(type) ){
			return inputFieldsAvailable;
		}
		return super.incrementInputFieldsAvailable(scoringAddr,type,inputFieldsAvailable);
	}

	/**
	 * Mirrors weightedFieldWeightsAtLevel: for geographic items without separate postal input it
	 * returns the summed weight of all postal-level fields, whatever level is asked.
	 */
	@Override
	protected double combineFieldWeightsAtLevel(ScoringItem scoringItem,
			FieldType.FieldLevel level, MatchingOptions matchOptions,
			boolean hasSeperatePostalFields) {
		if (DataSetUtils.isGeographicDataSetItem(scoringItem)
				&& !hasSeperatePostalFields) {
			double totalWeight = 0.0;
			List<FieldType> postalFields = FieldType
					.getPredefinedFieldTypes(FieldType.FieldLevel.LEVEL_POSTAL);
			for (FieldType type : postalFields) {
				totalWeight += matchOptions.getFieldWeight(type);
			}
			return totalWeight;
		}
		return super.combineFieldWeightsAtLevel(scoringItem, level,
				matchOptions, hasSeperatePostalFields);
	}

	/**
	 * Scales the missing-fields weight: by 0.25 when postal input is combined and some unmatched
	 * input words are not ignorable, to zero for a geographic item without separate postal input
	 * whose input words all matched, and by 0.1 otherwise. For example, a weight of 0.4 becomes
	 * 0.1, 0.0 or 0.04. The first test is checked first, so a geographic item with unignorable
	 * unmatched words gets 0.25.
	 */
	@Override
	protected double adjustScoreOnMissingInputs(InternalScoringAddress scoringAddr, boolean hasSeperatePostalFields, List<AddressWord[]> matchedInputWords, double missingFieldsWeight, int matchedWordCount, int inputWordCount) {
		if (!hasSeperatePostalFields && matchedWordCount < inputWordCount && !areNonMatchedWordsIgnorable(matchedInputWords, scoringAddr)) {
			return missingFieldsWeight * 0.25;
		}
		if(!hasSeperatePostalFields && DataSetUtils.isGeographicDataSetItem(scoringAddr) && matchedWordCount == inputWordCount){
			return ZERO;
		}
		return missingFieldsWeight * 0.1;
	}

	/**
	 * For geographic items with a locality field, unmatched words are ignorable when any other
	 * postal-level field has a positive score, else the base rule decides; geographic items
	 * without a locality field always treat them as ignorable; all other items use the base rule.
	 */
	@Override
	protected boolean areNonMatchedWordsIgnorable(List<AddressWord[]> inputList,
			InternalScoringAddress addr) {
		boolean retVal = false;
		
		if(DataSetUtils.isGeographicDataSetItem(addr)){
		    if( null  != addr.getField(FieldType.AREA_NAME_4_FIELD_TYPE)){
		        List<FieldType> postalFields = FieldType.getPredefinedFieldTypes(FieldType.FieldLevel.LEVEL_POSTAL);
		        for(FieldType type : postalFields){
		            if(type != FieldType.AREA_NAME_4_FIELD_TYPE && null != addr.getFieldScore(type) && addr.getFieldScore(type).m_value > 0.0){
		                retVal = true;
		                break;
		            }
		        }
		        if( retVal == false){
		            retVal = super.areNonMatchedWordsIgnorable(inputList, addr);
		        }
		    }
		    else{
		        retVal = true;
		    }
		}
		else
		    retVal = super.areNonMatchedWordsIgnorable(inputList, addr);

		return retVal;
	}

	/**
	 * Geographic items get no weight for unmatched words; others use the base calculation.
	 */
	@Override
	protected double calculateUnmatchedWordWeight(
			MatchedWordStats matchWordStats, double matchWordWeight,
			InternalScoringAddress scoringAddr) {
	    if( DataSetUtils.isGeographicDataSetItem(scoringAddr))
	        return ZERO;
	    return super.calculateUnmatchedWordWeight(matchWordStats,matchWordWeight,scoringAddr);
	}

	/**
	 * After the base check passes, also requires matched input words to be adjacent: a gap between
	 * two matched indexes may hold only delimiters. For example, matched indexes 2 and 4 pass when
	 * input word 3 is a delimiter (the gap of 2 drops to 1) and fail otherwise. A null index array
	 * keeps the base result.
	 */
	@Override
	protected boolean isFieldMatch(FieldScore score) {
		boolean retVal = super.isFieldMatch(score);
		if (retVal) {
			IntArray matchedIdxs = score.m_matchedInputWords;
			if (null == matchedIdxs) {
				return retVal;
			}

			// Sorts the score's own index array in place, so later readers of m_matchedInputWords
			// see ascending indexes.
			matchedIdxs.sort();
			int size = matchedIdxs.size();

			// Get input words
			AddressWord[] inputWords = score.m_inputWords;

			for (int i = 1; i < size; ++i) {
				int diff = Math.abs(matchedIdxs.get(i)
						- matchedIdxs.get(i - 1));
				if (diff > 1) {
					for (int j = matchedIdxs.get(i - 1) + 1; j < matchedIdxs
							.get(i); j++) {
						if (CodedWord.isDelimiter(inputWords[j].getCodedWord()
								.getAttributes())) {
							diff--;
						}
					}
					// Each delimiter in the gap lowers diff by one; only a gap made up entirely of
					// delimiters brings it down to 1.
					if (1 != diff) {
						retVal = false;
						break;
					}
				}
			}
		}
		return retVal;

	}

	/**
	 * Scores an AP candidate starting from its ranges: only a perfect address number goes on to
	 * postal and street scoring. Then locality and postcode must each be acceptable or be backed
	 * by the other area fields, the street, POI and SG checks for AP must pass, and finally scores
	 * are adjusted and combined. Any failure returns with scoring left partial.
	 */
	public void scoreAPCandidate(ParsedAddress parsedAddr,InternalScoringAddress cand, MatchingOptions matchingOptions,ICGGEScorer scorer, IDataManager dataManager)throws CGGEInternalException {
		scoreRanges(cand, parsedAddr, matchingOptions, scorer);
		// A missing address number score counts as 0.0, so a candidate whose ranges found no
		// number stops here.
		double v = cand.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE) != null ? cand.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE).m_value : 0.0D;
		if (v < 1.0D)
			return;
		scorePostalFields(cand, parsedAddr, matchingOptions, scorer);
		scoreStreetFields(cand, parsedAddr, matchingOptions, scorer);

		FieldScore localityScore = cand.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
		FieldScore postalScore = cand.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
		// A partial locality first goes through the numeric adjustment; a locality score of
		// exactly zero then ends AP scoring.
		if (localityScore != null && localityScore.m_value < 1) {
			adjustNumericLocalityScore(cand);
			if (localityScore.m_value == 0.0d)
				return;
		}
		// A missing or weak locality (below 0.85) is tolerated only when both town and postcode
		// are acceptable; with mustMatch true an absent town or postcode score passes only if that
		// field is empty.
		if ((localityScore == null)
				|| (localityScore.m_value < ACCEPTABLE_AREA_SCORE)) {
			boolean townFlag = acceptableAreaScore(cand, FieldType.AREA_NAME_3_FIELD_TYPE, true);
			boolean postalFlag = acceptableAreaScore(cand, FieldType.POST_CODE_FIELD_TYPE, true);
			if ((!townFlag) || (!postalFlag))
				return;
		}
		// Likewise a missing or weak postcode needs both an acceptable town and an acceptable
		// locality.
		if ((postalScore == null)
				|| (postalScore.m_value < ACCEPTABLE_POSTCODE_SCORE)) {
			boolean townFlag = acceptableAreaScore(cand, FieldType.AREA_NAME_3_FIELD_TYPE, true);
			boolean localityFlag = acceptableAreaScore(cand,FieldType.AREA_NAME_4_FIELD_TYPE, true);
			if ((!townFlag) || (!localityFlag))
				return;
		}

		// Each AP check runs only if the previous one passed.
		boolean flag = passStreetCandidateCheckforAP(parsedAddr,
				cand, scorer, matchingOptions.getGeocodeOptions());
		if (flag)
			flag = passPOICandidateCheckforAP(parsedAddr, cand,
					scorer, matchingOptions);
		if (flag) {
			flag = passSGCandidateCheckforAP(parsedAddr,
					cand, scorer, matchingOptions.getGeocodeOptions());
		}
		if (!flag) {
			return;
		}
		adjustScores(cand, parsedAddr, matchingOptions);
		calculateCombinedPostAddressScore(cand, parsedAddr,
				matchingOptions);
		calculateCombinedStreetScore(cand, parsedAddr, matchingOptions);
		calculateDictionaryUsagePriority(cand, dataManager,
				matchingOptions);
	}

	/**
	 * Scores ranges in their index order and inserts each into sortedRanges at the position given
	 * by the reverse comparator. The loop stops at the first range whose address number scores
	 * 1.0, so later ranges are neither scored nor added to the sorted list.
	 */
	@Override
	protected void scoreRangeList(int rangeCount,
			LinkedList<InternalScoringRange> sortedRanges,
			InternalScoringAddress scoringAddr, ParsedAddress parsedAddr,
			MatchingOptions matchingOptions, ICGGEScorer scorer,
			Comparator<InternalScoringRange> reverseComparator) {
		for (int i = 0; i < rangeCount; i++) {
			InternalScoringRange range = scoringAddr.getRangeAt(i);
			scoreRange(scoringAddr, range, parsedAddr, matchingOptions, scorer);
			calculateCombinedRangeScore(range,parsedAddr,matchingOptions);
			calculateRangeCloseMatch(range, parsedAddr, matchingOptions);
			int ndx = MMUtils.nextInsertPosition(sortedRanges, range, reverseComparator);
			sortedRanges.add(ndx, range);

			FieldScore rangeScore = range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
			if ((null != rangeScore) && (1.0D == rangeScore.m_value)) {
				break;
			}
		}
	}

	/**
	 * Only when no address number was found and at least one word matched before the street does
	 * it call findFromProbables, passing -1 and lastMatchedBeforeStreet; otherwise addrNum is
	 * returned as given.
	 */
	protected AddressNumber findAdditionalProbables(AddressNumber addrNum,
			List<AddressNumber> list, int lastMatchedBeforeStreet,
			int firstMatchedAfterStreet, boolean preferFirst) {
		if ((null == addrNum) && (lastMatchedBeforeStreet > 0))
			addrNum = findFromProbables(list, -1, lastMatchedBeforeStreet,
					preferFirst);
		return addrNum;
	}

	/**
	 * Returns false (drop) only outside the intersection case, when an input locality is found
	 * among the candidate's unmatched words and the candidate's locality score is absent or below
	 * 0.85. An SG candidate without a locality score may still pass if its GENERIC_FIELD_4 score
	 * reaches 0.85.
	 */
	private boolean filterCandIfLocalityNotMatched(ParsedAddress parsedAddr,
			InternalScoringAddress cand, ICGGEScorer scorer, boolean isSGCand) {
		if (!(parsedAddr.isIntersectionCase())) {
			boolean localityflag = doesLocalityPresentInUnMatchedWords(cand,
					scorer, parsedAddr);
			if (localityflag) {
				FieldScore locScore = cand
						.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
				if (locScore == null) {
					if (isSGCand) {
						FieldScore score = cand
								.getFieldScore(FieldType.GENERIC_FIELD_4_FIELD_TYPE);
						if ((score == null)
								|| !(score.m_value >= ACCEPTABLE_AREA_SCORE)) {
							return false;
						}
					} else {
						return false;
					}
				} else if (locScore.m_value < ACCEPTABLE_AREA_SCORE) {
					return false;
				}

			}
		}
		return true;
	}

	/**
	 * Zeroes the locality score when at least half of its candidate word weight lies on numeral
	 * words and the score is not acceptable, that is below 0.85 or partial with an inexact
	 * numeral. A true result from scoreWeightedOnNumericWord requires a positive score, so the
	 * score fetched here is not null.
	 */
	private void adjustNumericLocalityScore(InternalScoringAddress cand) {
		if ((scoreWeightedOnNumericWord(cand, FieldType.AREA_NAME_4_FIELD_TYPE) && !acceptableAreaScore(
				cand, FieldType.AREA_NAME_4_FIELD_TYPE, true))) {
			FieldScore score = cand
					.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
			score.m_value = 0.0f;
		}
	}

	/**
	 * A perfect place name passes; from 0.89 up to 1.0 it also needs exact numeral matches, a
	 * matched last common word and no more imperfect candidate words than perfect ones; below 0.89
	 * it fails.
	 */
	private boolean acceptPlaceNameScore(InternalScoringAddress cand,
			FieldScore score, ICGGEScorer scorer, GeocodeOptions options) {

		double v = score.m_value;
		if (v >= 1.0) {
			return true;
		}
		else if (v >= MINIMUM_PLACE_NAME_SCORE && exactNumericMatch(score)
				&& matchLastCommonWord(score, scorer)
				&& matchedOnMostWordsForPOI(score)) {
			return true;
		}
		return false;
	}

	/**
	 * A perfect street name passes; from 0.85 up it passes only when exactNumericMatch holds, and
	 * below that it fails.
	 */
	private boolean acceptStreetNameScore(InternalScoringAddress cand,
			FieldScore score, ICGGEScorer scorer, GeocodeOptions options) {

		double v = score.m_value;
		if (v >= 1.0) {
			return true;
		}
		else if (v >= MINIMUM_STREET_NAME_SCORE && exactNumericMatch(score)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks the trailing common word. If the candidate's last non-delimiter word is common and
	 * not perfectly matched, it must be among the matched candidate words and the last matched
	 * input word must score at least 0.9 against it. If the candidate has no trailing common word,
	 * an imperfect, non-significant last matched input word must score at least 0.9 against the
	 * candidate's last word. Every other case passes.
	 */
	private boolean matchLastCommonWord(FieldScore score, ICGGEScorer scorer) {
		AddressWord[] candWords = score.m_candWords;
		AddressWord[] inputWords = score.m_inputWords;
		int ndx = getLastCommonWordNdx(candWords);
		if (ndx > -1) {// if common word present in cand word
			if (!contains(score.m_perfectCandWords, ndx)) { // then it should
															// completely match
															// to input word
				if (contains(score.m_matchedCandWords, ndx)) { // if last common
																// word should
																// be in
																// matched cand
																// words
					int lastInputWordNdx = getLastMatchedInputWord(score);
					if (lastInputWordNdx > -1) {
						AddressWord lastInputWord = inputWords[lastInputWordNdx];
						AddressWord canWord = candWords[ndx];
						double v = scorer
								.scoreAddressWords(lastInputWord, canWord);
						if (v >= 0.9) {
							return true;
						}
					}
				}
				return false; // otherwise returns false
			}
		}
		else {
			//if common word not present in cand but it is present in input match it.
			ndx = getLastMatchedInputWord(score); // get the last matched word
			// No partial matching case
			if (ndx > -1 && !contains(score.m_perfectInputWords, ndx)) {
				AddressWord lastInputWord = inputWords[ndx];
				if (!AddressWord.isSignificantWord(lastInputWord)) {
					// The candidate's last word is taken as it is, even when it is a delimiter.
					AddressWord canWord = candWords[candWords.length - 1]; // cand
																			// last
																			// word
					double v = scorer.scoreAddressWords(lastInputWord, canWord);
					if (v < 0.9) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Mirror of matchLastCommonWord for a leading common or article word; it compares
	 * against the first matched input word.
	 */
	private boolean matchFirstCommonWord(FieldScore score, ICGGEScorer scorer) {
		// Same structure as matchLastCommonWord but reading from the front of the candidate, where
		// article words also count as common.
		AddressWord[] candWords = score.m_candWords;
		AddressWord[] inputWords = score.m_inputWords;
		int ndx = getFirstCommonWordNdx(candWords);
		if (ndx > -1) {// if common word present in cand word
			if (!contains(score.m_perfectCandWords, ndx)) { // then it should
															// completely match
															// to input word
				if (contains(score.m_matchedCandWords, ndx)) { // if common
																// word should
																// be in matched
																// cand words
					int firstInputWordNdx = getFirstMatchedInputWord(score);
					if (firstInputWordNdx > -1) {
						AddressWord firstInputWord = inputWords[firstInputWordNdx];
						AddressWord canWord = candWords[ndx];
						double v = scorer
								.scoreAddressWords(firstInputWord, canWord);
						if (v >= 0.9) {
							return true;
						}
					}
				}
				return false; // return false otherwise
			}
		}
		else {
			//if common word not present in cand but this is present in input try to match it.
			ndx = getFirstMatchedInputWord(score);// first matched input word
			// No partial matching case
			//check for the word is a significant word or not
			if (ndx > -1 && !contains(score.m_perfectInputWords, ndx)) {
				AddressWord firstInputWord = inputWords[ndx];
				if (!AddressWord.isSignificantWord(firstInputWord)) {
					AddressWord canWord = candWords[candWords.length - 1];
					double v = scorer.scoreAddressWords(firstInputWord, canWord);
					if (v < 0.9) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns the last stored matched input index, or -1 when none are stored.
	 */
	private int getLastMatchedInputWord(FieldScore score) {
		int lastWordNdx = -1;
		IntArray matchedWordArray = score.m_matchedInputWords;
		if (matchedWordArray != null && !matchedWordArray.isEmpty()) {
			lastWordNdx = matchedWordArray.getLast();
		}
		return lastWordNdx;
	}

	
	/**
	 * Returns the first stored matched input index, or -1 when none are stored.
	 */
	private int getFirstMatchedInputWord(FieldScore score) {
		IntArray matchedWordArray = score.m_matchedInputWords;
		int firstWordNdx = -1;
		if ((matchedWordArray != null) && (!(matchedWordArray.isEmpty()))) {
			firstWordNdx = matchedWordArray.getFirst();
		}
		return firstWordNdx;
	}

	/**
	 * A null index array contains nothing.
	 */
	private static boolean contains(IntArray array, int v) {
		return (array != null) && array.contains(v);
	}

	/**
	 * Scans from the end, skipping delimiters; the first other word decides: its index if it is a
	 * common word, else -1. For example, candidate words [X, C, D] with C common and D a delimiter
	 * give 1.
	 */
	private int getLastCommonWordNdx(AddressWord[] candWords) {
		int len = candWords.length;
		for (int i = len - 1; i >= 0; --i) {
			AddressWord word = candWords[i];
			short attribs = word.getAttributes();
			if (CodedWord.isCommonWord(attribs)) {
				return i;
			}
			if (CodedWord.isDelimiter(attribs)) {
				continue;
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Front-to-back counterpart of getLastCommonWordNdx that also accepts article words; an empty
	 * array gives -1.
	 */
	private int getFirstCommonWordNdx(AddressWord[] candWords) {
		int len = candWords.length;
		for (int i = 0; i < len; i++) {
			AddressWord word = candWords[i];
			short attribs = word.getAttributes();
			if (CodedWord.isCommonWord(attribs)
					|| CodedWord.isArticleWord(attribs)) {
				return i;
			}
			if (CodedWord.isDelimiter(attribs)) {
				continue;
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Falls back to the street name input when the parser found no place name, so POI candidates
	 * can match a name the parser placed in the street field.
	 */
	private AddressWord[] getPlaceNameInputWords(ParsedAddress parsedAddr,
			InternalScoringAddress cand) {
		AddressWord[] placeWords = parsedAddr
				.getField(FieldType.PLACE_NAME_FIELD_TYPE);
		return ((placeWords != null) ? placeWords : parsedAddr
				.getField(FieldType.STREET_NAME_FIELD_TYPE));
	}

	/**
	 * The relaxed flags live on the shared geocode constraints, so their saved values must be put
	 * back before returning, or later candidates would be checked with them off. After the base
	 * check passes, the MustMatchPlaceName and MustMatchSubLocality custom constraints are applied
	 * on top.
	 */
	@Override
	protected boolean passMustMatchContraints(
			InternalScoringAddress scoringAddr, MatchingOptions matchOptions) {
		/*
		 * For POI candidates without a street, MustMatchMainAddress and
		 * MustMatchInput are switched off before the base check, so that the
		 * must-match constraint does not reject them.
		 */
		boolean mustMatchStreetReset = false;
		boolean mustMatchMainAddress = false;
		boolean mustMatchInput = false;
		GeocodeOptions options = matchOptions.getGeocodeOptions();
		if (DataSetUtils.isPOIDataSetItem(scoringAddr)
				&& options.isMustMatchStreetName()
				&& scoringAddr.isEmpty(FieldType.STREET_NAME_FIELD_TYPE)) {
			mustMatchMainAddress = options.getGeocodeConstraints().isMustMatchMainAddress();
			mustMatchInput = options.getGeocodeConstraints().isMustMatchInput();
			options.getGeocodeConstraints().setMustMatchMainAddress(false);
			options.getGeocodeConstraints().setMustMatchInput(false);
			mustMatchStreetReset = true;
		}

		boolean pass = super.passMustMatchContraints(scoringAddr, matchOptions);
		if (pass) {

			GeocodeOptions geoOptions = matchOptions.getGeocodeOptions();
			IConstraints cons = geoOptions.getGeocodeConstraints();
			// The custom string defaults to FALSE; when it is set to true, a place name score that
			// exists but is unmatched fails, while a candidate with no place name score passes.
			String mustMatchPlaceName = cons.getCustomString(
					"MustMatchPlaceName", "FALSE");
			if ("true".equalsIgnoreCase(mustMatchPlaceName)) {
				FieldScore score = scoringAddr
						.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE);
				if ((score != null) && (!score.m_matched)) {
					pass = false;
				}
			}
			/*
			 * Check for MustMatchSubLocality parameter while filtering the candidates
			 */
			if (pass)
				pass = passSLMatchConstraint(scoringAddr, cons);
		}
		// Restore the flags if they were set false above
		if (mustMatchStreetReset) {
			// Restoring here, after both custom checks, keeps the relaxed flags in force only for
			// this candidate's checks.
			options.getGeocodeConstraints().setMustMatchMainAddress(mustMatchMainAddress);
			options.getGeocodeConstraints().setMustMatchInput(mustMatchInput);
		}
		return pass;
	}

	/**
	 * Fails only a strictly partial combined sub-locality score: 0 (nothing scored) and 1 pass.
	 * For example, sub-locality scores 1.0 and 0.9 average 0.95 and fail.
	 */
	private boolean passSLMatchConstraint(InternalScoringAddress scoringAddr,
			IConstraints cons) {
		String mustMatchSubLocality = cons.getCustomString(
				"MustMatchSubLocality", "FALSE");
		if ("true".equalsIgnoreCase(mustMatchSubLocality)) {
			double combinedSLScore = calculateCombinedSubLocalityScore(scoringAddr);
			if (combinedSLScore > 0 && combinedSLScore < 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Calculates the combined SubLocality score of all sublocality fields:
	 * the sum of SL scores divided by the number of SL fields scored in the candidate.
	 * @param scoringAddr
	 * @return
	 */
	public static double calculateCombinedSubLocalityScore(
			InternalScoringAddress scoringAddr) {
		Map<FieldType, FieldScore> fieldMap = scoringAddr.getFieldScores();
		int numberofFields = 0;
		double combinedScore = 0d;
		if (fieldMap != null && fieldMap.size() > 0) {
			Iterator<Map.Entry<FieldType, FieldScore>> it = fieldMap.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<FieldType, FieldScore> entry = it.next();
				FieldType type = entry.getKey();
				FieldScore score = entry.getValue();
				if (score != null && DataSetUtils.isSubLocalityField(type)) {
					combinedScore += score.m_value;
					numberofFields++;
				}
			}
			// Entries with a null score are not counted; with no sub-locality score the result
			// stays 0.
			if (numberofFields > 0)
				combinedScore = combinedScore / numberofFields;
		}
		return combinedScore;
	}

	/**
	 * Tries the search-word quality check and, if it fails, rescores block and sub_locality fields
	 * and tries again. The rescoring writes improved scores into the candidate's map, and they
	 * stay there even when the second try fails.
	 */
	private boolean passSGCandidateCheck(ParsedAddress parsedAddr,
			InternalScoringAddress cand, ICGGEScorer scorer,
			GeocodeOptions options) {
		if (doesSearchedLocalityHasGoodQualityScore(cand, scorer, options)) {
			return true;
		}

		// retry after re-scoring the sub-locality fields
		reScoreSublocality(parsedAddr, cand);
		if (doesSearchedLocalityHasGoodQualityScore(cand, scorer, options)) {
			return true;
		}

		return false;
	}

	/**
	 * Collects the common words in reverse order; a null array gives an empty list. Callers use
	 * only membership and emptiness, so the order does not matter to them.
	 */
	private List<AddressWord> returnCommonWords(AddressWord[] addressWord) {
		List<AddressWord> commonWords = new ArrayList<AddressWord>();
		if (addressWord == null) {
			return commonWords;
		}
		int len = addressWord.length;
		for (int i = len - 1; i >= 0; --i) {
			AddressWord word = addressWord[i];
			short attribs = word.getAttributes();
			if (CodedWord.isCommonWord(attribs)) {
				commonWords.add(word);
			}
		}
		return commonWords;
	}

	/**
	 * Same as returnCommonWords for significant words.
	 */
	private List<AddressWord> returnSignificantWords(AddressWord[] addressWord) {
		List<AddressWord> significantWords = new ArrayList<AddressWord>();
		if (addressWord == null) {
			return significantWords;
		}
		int len = addressWord.length;
		for (int i = len - 1; i >= 0; --i) {
			AddressWord word = addressWord[i];
			if (AddressWord.isSignificantWord(word)) {// filter significant word
														// like NW
				significantWords.add(word);
			}
		}
		return significantWords;
	}

	private List<AddressWord> returnThroughFareWords(AddressWord[] addressWord) {
		int len = addressWord.length;
		List<AddressWord> throughFareWords=new ArrayList<AddressWord>();
		for (int i = len - 1; i >= 0; --i) {
			AddressWord word = addressWord[i];
			short attribs = word.getAttributes();
			if (CodedWord.isThoroughfareTypeWord(attribs)) {// filter
																// thoroughfare
																// type words
				throughFareWords.add(word);
			}
		}
		return throughFareWords;
	}

	/**
	 * Accepts a POI only when its place name, scored against the place input or against the street
	 * input when there is none, passes acceptPlaceNameScore; a null score fails. When the parsed
	 * address reports a street, a street score that exists must also pass acceptStreetNameScore,
	 * while a null street score does not fail the candidate.
	 */
	private boolean passInitialPOICandidateCheck(InternalScoringAddress cand,
			ParsedAddress parsedAddr, ICGGEScorer scorer,
			MatchingOptions matchingOptions) {

		AddressWord[] placeInputWords = getPlaceNameInputWords(parsedAddr, cand);
		FieldScore score = scoreCandField(placeInputWords, cand,
				FieldType.PLACE_NAME_FIELD_TYPE, null, scorer);
		// filter POI candidates with an unacceptable place name score
		if (score != null
				&& acceptPlaceNameScore(cand, score, scorer,
						matchingOptions.getGeocodeOptions())) {
			// filter POI candidates if input street not matched properly
			boolean isStreetPresent = ((IND_ParsedAddress) parsedAddr)
					.isStreetPresent();

			if (isStreetPresent) {
				AddressWord[] streetInputWords = parsedAddr
						.getField(FieldType.STREET_NAME_FIELD_TYPE);
				score = scoreCandField(streetInputWords, cand,
						FieldType.STREET_NAME_FIELD_TYPE, null, scorer);
				if ((null != score)
						&& !acceptStreetNameScore(cand, score, scorer,
								matchingOptions.getGeocodeOptions())) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Street candidates need a street name score, and it must pass acceptStreetNameScore; a null
	 * score fails.
	 */
	private boolean passInitialStreetCandidateCheck(InternalScoringAddress cand,
			ParsedAddress parsedAddr, ICGGEScorer scorer,
			MatchingOptions matchingOptions) {
		AddressWord[] streetInputWords = parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		FieldScore score = scoreCandField(streetInputWords, cand,FieldType.STREET_NAME_FIELD_TYPE, null, scorer); 
		if ((null == score)) {
			return false;
		}
		// filter street candidates with an unacceptable street name score
		if (!(acceptStreetNameScore(cand, score, scorer,matchingOptions.getGeocodeOptions()))) {
			return false;
		}
		return true;
	}

	/**
	 * Rejects a POI whose place name scores below 0.89, or whose GENERIC_FIELD_3 score exceeds
	 * 0.85 without passing exactMatchOnWords. Otherwise it judges the name from the common and
	 * significant parts of the input place name with area words removed; an acceptable name passes
	 * at once, and an unacceptable one is either rejected by the area fallback rules below or
	 * still accepted. Non-POI items return false.
	 */
	private boolean passPOICandidateCheck(ParsedAddress parsedAddr,
			InternalScoringAddress cand, ICGGEScorer scorer,
			MatchingOptions options) {

		boolean acceptablePOI = false;
		if (DataSetUtils.isPOIDataSetItem(cand)) {
			FieldScore score = cand
					.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE);
			// get score of POI
			double v = ((score != null) ? score.m_value : 0.0);
			if (v < MINIMUM_PLACE_NAME_SCORE) {// if score<89%
				return false;
			}

			// filter candidates having single word POI
			// filter candidates if exactly matched on all words except prepostions
			boolean singleWordPOICand = isSingleWordPOIField(cand);
			boolean matchedOnAllWord = matchedOnAllWords(score);
			boolean matchedOnSignificantWord = matchedOnSignificantWords(score,
					cand);
			// Area checks apply to single-word POI names and to names not matched on all their
			// non-common words.
			boolean checkAreas = singleWordPOICand ? true
					: !matchedOnAllWords(score);

			// getting placename or street name from parsed address
			AddressWord[] placeInputWords = getPlaceNameInputWords(parsedAddr,
					cand);

			// remove area words from place names
			AddressWord[] areaFilteredPlaceWords = removeAreaWordsFromPlaceNames(placeInputWords, parsedAddr);

			// formation of common word list of input place name
			List<AddressWord> commonPOIPart = returnCommonWords(areaFilteredPlaceWords);
			List<AddressWord> significantPOIPart = returnSignificantWords(areaFilteredPlaceWords);

			boolean acceptLocalityScore = acceptableAreaScore(cand,
					FieldType.AREA_NAME_4_FIELD_TYPE, true);
			boolean acceptPlaceNameScore = acceptPlaceNameScore(cand, score,
					scorer, options.getGeocodeOptions());

			// form locality list from parsed address
			Map<FieldType, List<AddressWord[]>> areaMap = ((IND_ParsedAddress) parsedAddr).getM_areaListMap();

			// The locality list counts as empty when the area map has no entry under
			// LOCALITY_FIELD.
			boolean isLocListEmpty = (areaMap
					.get(INDStreetGeocodingHelper.LOCALITY_FIELD) == null);
			
			InternalFieldValue poiCand = cand.getField(FieldType.PLACE_NAME_FIELD_TYPE);
			boolean isCommonPOIExistInCand = addressWordsExistInCand(commonPOIPart,poiCand);
			boolean isSignificantPOIExistInCand = addressWordsExistInCand(significantPOIPart,poiCand);

			// An exact word match is demanded only for a GENERIC_FIELD_3 score above 0.85; lower
			// scores are not checked here.
			FieldScore sl_score = cand.getFieldScore(FieldType.GENERIC_FIELD_3_FIELD_TYPE);
			if (sl_score != null && sl_score.m_value > 0.85) {
				if (!this.exactMatchOnWords(sl_score)) {
					return  false;
				}
			}

			/*
			 * accept the POI depending on the common and significant parts of
			 * the input place name and whether a locality appears in the input
			 */
			if (!isLocListEmpty) {
				// With a locality in the input, each branch needs an acceptable locality and place
				// name; together they cover every split of the input place name except both parts
				// empty, which leaves the POI unaccepted here.
				if (!commonPOIPart.isEmpty()
						&& !significantPOIPart.isEmpty()
						&& acceptLocalityScore && acceptPlaceNameScore) {
					acceptablePOI = true;
				}
				if (commonPOIPart.isEmpty() && !significantPOIPart.isEmpty()
						&& acceptLocalityScore && acceptPlaceNameScore) {
					acceptablePOI = true;
				}
				if (!commonPOIPart.isEmpty() && significantPOIPart.isEmpty()
						&& acceptLocalityScore && acceptPlaceNameScore) {
					acceptablePOI = true;
				}
			} else {
				// Without a locality, the case with both common and significant words also
				// requires every one of those words to appear by exact text in the candidate's
				// place name.
				if (!commonPOIPart.isEmpty()
						&& !significantPOIPart.isEmpty() 
						&& acceptPlaceNameScore && 
						isCommonPOIExistInCand && isSignificantPOIExistInCand) {
					acceptablePOI = true;
				}
				if (commonPOIPart.isEmpty() && !significantPOIPart.isEmpty()
						&& acceptPlaceNameScore) {
					acceptablePOI = true;
				}
				if (!commonPOIPart.isEmpty() && significantPOIPart.isEmpty()
						&& acceptPlaceNameScore) {
					acceptablePOI = true;
				}
			}
			if (!acceptablePOI) {

				// Rejects when neither locality nor postcode is acceptable while the town is; with
				// mustMatch false an absent town score counts as acceptable here.
				if (checkAreas) {
					if (!acceptableAreaScore(cand,FieldType.AREA_NAME_4_FIELD_TYPE, true)
							&& !acceptableAreaScore(cand,FieldType.POST_CODE_FIELD_TYPE, true)
							&& acceptableAreaScore(cand,FieldType.AREA_NAME_3_FIELD_TYPE, false)) {
						return false;
					}
				}

				boolean isProperPostalFound = acceptableAreaScore(cand,FieldType.POST_CODE_FIELD_TYPE, true);
				// A weakly matched POI (single word, not all words matched, no significant word
				// matched or no acceptable postcode) is rejected when the input has a matchable
				// locality that this candidate did not match, as recorded in LOCALITY_MATCH_FOUND.
				if (v <= 1.0
						&& (singleWordPOICand
								|| !matchedOnAllWord
								|| !matchedOnSignificantWord
								|| !isProperPostalFound)
						&& "true".equals(options
								.getGeocodeOptions().getProperty(
										"matchable_locality_found"))
						&& !"true"
								.equals(options
										.getAdditionalOption(LOCALITY_MATCH_FOUND))) {
					return false;
				}
			}
			// Reaching this line accepts the POI even if none of the rules above did; they only
			// decide whether the fallback rejections run.
			acceptablePOI = true;
		}
		return acceptablePOI;
	}

	/**
	 * True when every listed word's text equals the text of some word in the candidate field; an
	 * empty list gives true, since 0 equals 0.
	 */
	private boolean addressWordsExistInCand(List<AddressWord> commonPOIPart,
			InternalFieldValue candPOI) {
		int poiMatchCount=0;
		for (Iterator iterator = commonPOIPart.iterator(); iterator.hasNext();) {
			AddressWord addressWord = (AddressWord) iterator.next();
			AddressWord[] candidatePOIs = candPOI.getFieldValue();
			if (candidatePOIs != null) {
				for (AddressWord areaWordcandPOI : candidatePOIs) {
					if (areaWordcandPOI.getWord().equals(addressWord.getWord())) {
						poiMatchCount++;
						break;
					}
				}
			}
		}
		if(poiMatchCount==commonPOIPart.size()){
			return true;
		}
		return false;
	}

	/**
	 * Flattens every word array in the parsed address's area map into one list; returns null when
	 * the map is empty, which removeAreaWordsFromPlaceNames reads as nothing to remove.
	 */
	private List<AddressWord[]> getAreaList(ParsedAddress parsedAddr) {
		//get areaList from parsedAddress
		Map<FieldType, List<AddressWord[]>> areaMap = ((IND_ParsedAddress) parsedAddr).getM_areaListMap();
		List<AddressWord[]> areaList =null;
		int length = areaMap.size();
		if (length > 0) {
			areaList = new ArrayList<AddressWord[]>();
		}
		for (Iterator iterator1 = areaMap.entrySet().iterator(); iterator1.hasNext();) {//collect all area word lists
			Map.Entry mapEntry = (Map.Entry) iterator1.next();
			List<AddressWord[]> list = (List) mapEntry.getValue();
			areaList.addAll(list);
		}
		return areaList;
	}

	/**
	 * Removes from the place name words every word whose text equals a word of any input area,
	 * working on a clone so the parsed address's array is untouched. For example, place words [A,
	 * B, C] with area [B] give [A, C]. Null is returned when every word was removed, and callers
	 * then get empty common and significant lists.
	 */
	private AddressWord[] removeAreaWordsFromPlaceNames(AddressWord[] searchWords,ParsedAddress parsedAddr) {
		//get areaList from parsedAddress
		List<AddressWord[]> areaList =getAreaList(parsedAddr);
		
		if(null!=areaList&&null!=searchWords){
			//clone the searchword so that no chages are done in original input
			searchWords = searchWords.clone();
			int searchWordsLen = searchWords.length;
			int removed = 0;

			for (int i = 0; i < areaList.size(); i++) {//remove area words from input place name
				AddressWord[] area = areaList.get(i);
				for (AddressWord areaWord : area) {
					for (int ndx = 0; ndx < searchWordsLen; ++ndx) {
						//check for the word match in place names, if found remove this word means make 'null'
						if ((searchWords[ndx] != null) && areaWord.getWord().equals(searchWords[ndx].getWord())) {
							searchWords[ndx] = null;
							// Nulled slots are skipped by the test above, so each slot is counted
							// once and remaining cannot go negative.
							++removed;
						}
					}
				}
			}

			if (removed > 0) {//get the proper place name words without areas
				int remaining = searchWordsLen - removed;
				if (remaining > 0) {
					AddressWord[] filteredWords = new AddressWord[remaining];
					int added = 0;
					for (int ndx = 0; ndx < searchWordsLen; ++ndx) {
						AddressWord word = searchWords[ndx];
						if (word != null) {//ignore 'null'words from input
							filteredWords[(added++)] = word;
						}
					}
					searchWords = filteredWords;
				} else {
					searchWords = null;
				}
			}
			return searchWords;
		}
		return searchWords;
	}

	/**
	 * Rejects street candidates whose street name scores below 0.85, and those matched at town
	 * level only when area checks apply. Then, whenever the input has a matchable locality that
	 * this candidate did not match, acceptLocality decides; otherwise
	 * handleCaseForNumericSearchWord does. Items that are not street data pass.
	 */
	private boolean passStreetCandidateCheck(InternalScoringAddress cand,
			ICGGEScorer scorer, MatchingOptions options,ParsedAddress parsedAddr) {

		if (DataSetUtils.isStreetDataSetItem(cand)) {
			FieldScore score = cand
					.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);

			double v = ((score != null) ? score.m_value : 0.0f);

			// Accept street candidate if score >= 85
			if (v < MINIMUM_STREET_NAME_SCORE) {
				return false;
			}
			/*
			 * filter candidates if exactly matched on all words except
			 * prepostions
			 */
			boolean singleWordStreetCand = isSingleWordStreetField(cand);
			boolean matchedOnAllWord = matchedOnAllWords(score);
			boolean matchedOnSignificantWord = matchedOnSignificantWords(score,cand);
			boolean checkAreas = singleWordStreetCand ? true
					: !matchedOnAllWords(score);

			if (checkAreas) {
				if (!acceptableAreaScore(cand,FieldType.AREA_NAME_4_FIELD_TYPE, true)
						&& !acceptableAreaScore(cand,FieldType.POST_CODE_FIELD_TYPE, true)
						&& acceptableAreaScore(cand,FieldType.AREA_NAME_3_FIELD_TYPE, false)) {
					return false;
				}
			}
			boolean isProperPostalFound = acceptableAreaScore(cand,FieldType.POST_CODE_FIELD_TYPE, true);
			
			if (v <= 1.0) {
				if ((singleWordStreetCand ||
						!matchedOnAllWord ||
						!matchedOnSignificantWord ||
						!isProperPostalFound) &&
						"true".equals(options.getGeocodeOptions().getProperty(
								"matchable_locality_found"))
								&& !"true".equals(options
										.getAdditionalOption(LOCALITY_MATCH_FOUND))) {
					return acceptLocality(cand);
				} else if ("true".equals(options.getGeocodeOptions().getProperty(
						"matchable_locality_found"))
						&& !"true".equals(options
								.getAdditionalOption(LOCALITY_MATCH_FOUND))) {
					return acceptLocality(cand);
				}
			}
			return this.handleCaseForNumericSearchWord(cand, parsedAddr, options);
		}
		return true;
	}
	
	/**
	 * Handles search words containing numeric characters (such as B-12) when
	 * area fields are separate. If the candidate street has a thoroughfare
	 * type, that type must be matched in the input. If the street score is
	 * below 0.95, the candidate is accepted only with an exact postcode match.
	 * 
	 *  return TRUE : 
	 *  		a] if above criteria passes
	 *  		b] search input street does not have numeric word
	 *  		c] separate area fields are not set
	 *  return FALSE:
	 *  		a] If above criteria failed
	 * */
	private boolean handleCaseForNumericSearchWord(InternalScoringAddress cand,ParsedAddress parsedAddr,MatchingOptions options){
		boolean retVal= true;
		if(this.hasSeperateAreaFields(parsedAddr)){
			List<AddressWord> searchWords = cand.getSearchWords();
			// Matches a run of digits with optional uppercase letters around it; find() searches
			// anywhere in the word, so any word containing a digit counts as numeric.
			Pattern NUMERIC_PATTERN = Pattern.compile("[A-Z]*[0-9]+[A-Z]*");

			if(!ListUtils.isEmpty(searchWords)){
				
				for(AddressWord addWord : searchWords){
					// When the NUMERIC_STREET_CASE property is "true", every search word is
					// treated as numeric.
					boolean isNumeral=addWord.isNumeral() || "true".equals(options.getGeocodeOptions().getProperty("NUMERIC_STREET_CASE"));
					if( !isNumeral){
						Matcher matcher = NUMERIC_PATTERN.matcher(addWord.getWord());
						if(matcher.find()){
							isNumeral=true;
						}
					}
					
					// Each numeric search word recomputes retVal, so the outcome of the last
					// numeric word wins. A candidate street with a thoroughfare type needs a
					// matched input thoroughfare word, but when the street score is below 0.95 the
					// postcode alone decides: for example, street 0.9 with postcode 1.0 passes
					// even if the type was unmatched.
					if(isNumeral){
						FieldScore score = cand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
						AddressWord[] candWords =score.m_candWords;
						if(null!=candWords){
							for(AddressWord candWord: candWords){
								if(CodedWord.isThoroughfareTypeWord(candWord.getCodedWord().getAttributes())){
									//check if street type is matched in search input or not
									IntArray streetMatchIndx = score.m_matchedInputWords;
									AddressWord[] inputWords=score.m_inputWords;
									boolean isThoroughTypeMatched=false;
									if(null!=streetMatchIndx){
										for(Iterator<Integer> indxs= streetMatchIndx.iterator();indxs.hasNext();){
											int indx=indxs.next().intValue();
											// Indexes beyond the input words are skipped.
											if(inputWords.length > indx){
												AddressWord word = inputWords[indx];
												if(CodedWord.isThoroughfareTypeWord(word.getCodedWord().getAttributes())){
													isThoroughTypeMatched=true;
													break;
												}
											}
										}
									}
									retVal=isThoroughTypeMatched;
									break;
								}
							}
						}
						
						if(score.m_value < 0.95)
						{
							FieldScore postScore = cand.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
							if(postScore == null || postScore.m_value < 1 )
							{
								retVal=false;
							}
							else
								retVal=true;
						}
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * Checks whether a locality found in the input is present among the
	 * candidate's unmatched input words.
	 * @param cand
	 * @param scorer
	 * @param parsedAddr
	 * @return
	 */
	private boolean doesLocalityPresentInUnMatchedWords(InternalScoringAddress cand, ICGGEScorer scorer, ParsedAddress parsedAddr) {
		// Input words left unmatched by all of the candidate's field scores, with numeric words
		// and delimiters removed; null when none remain.
		AddressWord[] unMatchedWords = findAllUnMatchedWors(cand, null, false);
		boolean confirmCheckForLocality = false;
		List<AddressWord[]> matchedLocalitiesfound = ((IND_ParsedAddress) parsedAddr).getlocalityList();
		if((matchedLocalitiesfound != null) && (matchedLocalitiesfound.size() > 0)){
			// One FieldScore object is passed to the scorer for every locality in turn.
			FieldScore localityScore = new FieldScore();

			FieldScore locscore;

			Iterator iterator = matchedLocalitiesfound.iterator();
			do {
				if (!iterator.hasNext())
					break;

				AddressWord[] localities =  (AddressWord[]) iterator.next();
				locscore = ((CGGEScorer) scorer).scoreAddressWords(unMatchedWords,localities ,FieldType.AREA_NAME_4_FIELD_TYPE,localityScore);
				// A locality counts as present only with a score above 0.95 and exact numerals;
				// the first such locality ends the search.
				if(locscore != null && locscore.m_value > 0.95f)// if locscore > 0.95 and exact match then only this check should pass
				{
					if (exactNumericMatch(locscore))
					{
						confirmCheckForLocality = true;
						break;
					}
				}
			} while (true);
		}
		return confirmCheckForLocality;
	}

	/**
	 * Only a partial locality, strictly between 0 and 0.85, fails; a missing or zero locality
	 * score passes.
	 */
	private boolean acceptLocality(InternalScoringAddress cand) {
		FieldScore localityScore = cand
				.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
		double value = ((localityScore == null) ? 0.0f : localityScore.m_value);
		if (value > 0 && value < ACCEPTABLE_AREA_SCORE) {
			return false;
		}
		return true;
	}

	/**
	 * Counts all candidate words, delimiters included; a missing place name score gives false.
	 */
	private boolean isSingleWordPOIField(InternalScoringAddress cand) {
		FieldScore score = cand
				.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE);
		if (score != null) {
			AddressWord[] candWord = score.m_candWords;
			int len = candWord.length;
			if ((len == 1)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Street counterpart of isSingleWordPOIField.
	 */
	private boolean isSingleWordStreetField(InternalScoringAddress cand) {
		FieldScore score = cand
				.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		if (score != null) {
			AddressWord[] candWord = score.m_candWords;
			int len = candWord.length;
			if ((len == 1)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the candidate's search words and returns on the first one whose field score settles
	 * the matter. A perfect significant word decides through acceptableHigherLocalities1; a word
	 * scoring from 0.8 up must match words and numerals closely enough and, if not significant,
	 * its leading common word too, after which the higher localities decide. Words failing the
	 * final test are skipped, and false is returned when no word decides.
	 */
	private boolean doesSearchedLocalityHasGoodQualityScore(
			InternalScoringAddress cand, ICGGEScorer scorer,
			GeocodeOptions options) {
		List<AddressWord> searchWords = cand.getSearchWords();
		if (searchWords != null) {
			// This local shadows the field of the same name; it is true whenever the option key is
			// present, whatever its value.
			boolean doesInputHasLocality = options.get("matchable_locality_found") != null ? true
					: false;
			for (AddressWord searchWord : searchWords) {
				FieldType type = searchWord.m_wordType;
				FieldScore score = cand.getFieldScore(type);
				if (score != null) {
					boolean significantWord = AddressWord
							.isSignificantWord(searchWord);
					double scoreValue = score.m_value;
					if (scoreValue >= 1.0f && significantWord) {
						boolean isLocalityAcceptable = acceptableHigherLocalities1(
								cand, type, significantWord,
								doesInputHasLocality);
						// When the higher localities are not acceptable, the candidate still
						// passes if its postcode is acceptable or its town is not, unless the
						// input has a locality that this candidate matches only partly.
						if (!isLocalityAcceptable) {
							if (acceptableAreaScore(cand,
									FieldType.POST_CODE_FIELD_TYPE, true)
									|| !acceptableAreaScore(cand,
											FieldType.AREA_NAME_3_FIELD_TYPE,
											false)) {
								if (doesInputHasLocality && !isLocalityAcceptable) {
									FieldScore localityScore = cand
											.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
									double value = ((localityScore == null) ? 0.0f
											: localityScore.m_value);
									if (value > 0
											&& value < ACCEPTABLE_AREA_SCORE) {
										return false;
									}
								}
								return true;
							}
							return false;
						}
						return isLocalityAcceptable;
					}
					// By operator precedence this rejects when numerals are not matched exactly,
					// or when the score is at most 0.95 and not all non-common words matched. For
					// example, 0.9 with all words matched and exact numerals continues, and 0.97
					// with one word unmatched and no numeral words also continues.
					if (scoreValue >= MINIMUM_SEARCH_FIELD_SCORE) {
						if ((scoreValue < 1.0f)
								&& (scoreValue <= 0.95)
								&& !(matchedOnAllWords(score))
								|| !exactNumericMatch(score)) {
							return false;
						}
						// A non-significant search word must also have its leading common word
						// matched.
						if (!significantWord && !matchFirstCommonWord(score, scorer)) {
							return false;
						}
						boolean matchLastCommonWord = matchLastCommonWord(score, scorer);
						if (((matchedOnSignificantWords(score, cand)) || (matchedOnAllWords(score)))
								&& matchLastCommonWord) {
							// matchLastCommonWord is true here, so the flag passed equals
							// !significantWord: for a non-significant search word, absent higher
							// locality scores count only when those fields are empty.
							return acceptableHigherLocalities1(cand, type, !significantWord
									|| !matchLastCommonWord,
									doesInputHasLocality);
						}

					}
				}
			}
		}
		return false;
	}

	private boolean acceptableHigherLocalities(InternalScoringAddress cand,
			FieldType type, boolean mustMatchSubLocalities) {
		if (type == FieldType.GENERIC_FIELD_4_FIELD_TYPE) {
			return acceptableAreaScore(cand, FieldType.AREA_NAME_3_FIELD_TYPE,
					mustMatchSubLocalities);
		} else if ("block".equals(type.getName())) {
			FieldType subLocType = cand.getDataSetInfo().getMetaData()
					.getFieldForName("sub_locality");
			if (subLocType != null && !cand.isEmpty(subLocType)) {
				return acceptableAreaScore(cand, subLocType,
						mustMatchSubLocalities);
			} else if (!cand.isEmpty(FieldType.GENERIC_FIELD_4_FIELD_TYPE)) {
				return acceptableAreaScore(cand,
						FieldType.GENERIC_FIELD_4_FIELD_TYPE,
						mustMatchSubLocalities);
			} else if (!cand.isEmpty(FieldType.AREA_NAME_4_FIELD_TYPE)) {
				return acceptableAreaScore(cand,
						FieldType.AREA_NAME_4_FIELD_TYPE, mustMatchSubLocalities);
			}

		} else if ("sub_locality".equals(type.getName())) {

			if (!cand.isEmpty(FieldType.GENERIC_FIELD_4_FIELD_TYPE)) {
				return acceptableAreaScore(cand,
						FieldType.GENERIC_FIELD_4_FIELD_TYPE,
						mustMatchSubLocalities);
			} else if (!cand.isEmpty(FieldType.AREA_NAME_4_FIELD_TYPE)) {
				return acceptableAreaScore(cand,
						FieldType.AREA_NAME_4_FIELD_TYPE, mustMatchSubLocalities);
			}
		}
		return true;
	}

	/**
	 * Checks the area levels above the matched field. A GENERIC_FIELD_4 match is judged by the
	 * town. A block match is judged by the sub_locality field, or else GENERIC_FIELD_4, and then
	 * by the locality, with the postcode as fallback only when the input had no locality. A
	 * sub_locality match passes on an acceptable GENERIC_FIELD_4, else the same locality and
	 * postcode rule applies. Any other case uses the locality, rescued by the postcode unless the
	 * input locality matched only partly; with neither locality nor postcode the candidate passes.
	 */
	private boolean acceptableHigherLocalities1(InternalScoringAddress cand,
			FieldType type, boolean mustMatchSubLocalities,boolean doesLocalityfoundInGC) {
		if (type == FieldType.GENERIC_FIELD_4_FIELD_TYPE) {
			return acceptableAreaScore(cand, FieldType.AREA_NAME_3_FIELD_TYPE,
					mustMatchSubLocalities);
		}

		FieldType sublocaluity = cand.getDataSetInfo().getMetaData()
				.getFieldForName("sub_locality");
		boolean sublocalityCheck = (sublocaluity != null && !cand
				.isEmpty(sublocaluity));
		boolean genericField4Check = !cand
				.isEmpty(FieldType.GENERIC_FIELD_4_FIELD_TYPE);
		boolean localityCheck = !cand.isEmpty(FieldType.AREA_NAME_4_FIELD_TYPE);
		boolean postCodeCheck = !cand.isEmpty(FieldType.POST_CODE_FIELD_TYPE);
		boolean returnFlag = false;

		// Without a sub_locality or GENERIC_FIELD_4 value, a block match falls through to the
		// general locality rule at the end.
		if ("block".equals(type.getName())
				&& (sublocalityCheck || genericField4Check)) {
			if (sublocalityCheck) {
				returnFlag = acceptableAreaScore(cand, sublocaluity,
						mustMatchSubLocalities);
				if (!returnFlag) {
					return returnFlag;
				}
			} else if (genericField4Check) {
				returnFlag = acceptableAreaScore(cand, FieldType.GENERIC_FIELD_4_FIELD_TYPE,
						mustMatchSubLocalities);
				if (!returnFlag) {
					return returnFlag;
				}
			}
			if (localityCheck) {
				returnFlag = acceptableAreaScore(cand,
						FieldType.AREA_NAME_4_FIELD_TYPE, mustMatchSubLocalities);
				// The postcode may stand in for a weak locality only when the input had no
				// locality.
				if (!returnFlag && postCodeCheck && !doesLocalityfoundInGC) {
					returnFlag = acceptableAreaScore(cand,
							FieldType.POST_CODE_FIELD_TYPE, mustMatchSubLocalities);
				}
			} else if (postCodeCheck) {
				returnFlag = acceptableAreaScore(cand,
						FieldType.POST_CODE_FIELD_TYPE, mustMatchSubLocalities);
			}
			return returnFlag;
		} else if ("sub_locality".equals(type.getName()) && genericField4Check) {
			// An acceptable GENERIC_FIELD_4 is enough for a sub_locality match.
			returnFlag = acceptableAreaScore(cand,
					FieldType.GENERIC_FIELD_4_FIELD_TYPE,
					mustMatchSubLocalities);
			if (returnFlag) {
				return returnFlag;
			}

			if (localityCheck) {
				returnFlag = acceptableAreaScore(cand,
						FieldType.AREA_NAME_4_FIELD_TYPE, mustMatchSubLocalities);
				if (!returnFlag && postCodeCheck && !doesLocalityfoundInGC) {
					returnFlag = acceptableAreaScore(cand,
							FieldType.POST_CODE_FIELD_TYPE, mustMatchSubLocalities);
				}
			} else if (postCodeCheck) {
				returnFlag = acceptableAreaScore(cand,
						FieldType.POST_CODE_FIELD_TYPE, mustMatchSubLocalities);
			}
			return returnFlag;
		}

		else if (localityCheck) {
			returnFlag = acceptableAreaScore(cand,
					FieldType.AREA_NAME_4_FIELD_TYPE, mustMatchSubLocalities);
			if (!returnFlag && postCodeCheck) {
				returnFlag = acceptableAreaScore(cand,
						FieldType.POST_CODE_FIELD_TYPE, mustMatchSubLocalities);
				// Even after a postcode rescue, a partly matched locality (above 0 and below 0.85)
				// is refused when the input has a locality.
				if (returnFlag && doesLocalityfoundInGC) {
					// a partly matched locality is not acceptable when the input has a locality
					if (doesLocalityfoundInGC) {
						FieldScore localityScore = cand
								.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
						double value = ((localityScore == null) ? 0.0f
								: localityScore.m_value);
						if (value > 0 && value < ACCEPTABLE_AREA_SCORE) {
							returnFlag = false;
						}
					}
				}
			}
			return returnFlag;
		} else if (postCodeCheck) {
			returnFlag = acceptableAreaScore(cand,
					FieldType.POST_CODE_FIELD_TYPE, mustMatchSubLocalities);
			return returnFlag;
		}
		// A candidate with neither locality nor postcode is accepted.
		return true;
	}

	/**
	 * Postcodes are checked against ACCEPTABLE_POSTCODE_SCORE, other fields against 0.85. A score
	 * at or above the threshold passes, except that a partial non-postcode score also needs exact
	 * numerals. A missing score passes when mustMatch is false; a missing score with mustMatch
	 * true, or a score below the threshold, passes only if the candidate's field is empty. For
	 * example, a locality scoring 0.9 with an imperfect numeral word fails, while 1.0 passes.
	 */
	public static boolean acceptableAreaScore(InternalScoringAddress cand,
			FieldType type, boolean mustMatch) {
		double checkValue = ACCEPTABLE_AREA_SCORE;
		if (type.equals(FieldType.POST_CODE_FIELD_TYPE)) {
			checkValue = ACCEPTABLE_POSTCODE_SCORE;
		}
		FieldScore score = cand.getFieldScore(type);
		if (score != null) {
			double v = score.m_value;
			if (v >= checkValue) {
				if (v < 1.0 && !exactNumericMatch(score)
						&& !type.equals(FieldType.POST_CODE_FIELD_TYPE)) {
					return false;
				}
				return true;
			}
		} else if (!mustMatch) {
			return true;
		}

		return cand.isEmpty(type);
	}

	/**
	 * Sums m_weight over the candidate words that are numerals and returns true once the sum
	 * reaches 0.5. For example, words weighted 0.6 (numeral) and 0.4 give true, while 0.3
	 * (numeral) and 0.7 give false. A missing or zero score gives false.
	 */
	public boolean scoreWeightedOnNumericWord(InternalScoringAddress cand,
			FieldType type) {
		FieldScore score = cand.getFieldScore(type);
		if (score != null && score.m_value > 0) {
			AddressWord[] candWords = score.m_candWords;
			double w = 0f;
			for (AddressWord word : candWords) {
				if (word.isNumeral()) {
					w += word.m_weight;
				}
			}
			return (w >= 0.5f);
		}
		return false;
	}

	/**
	 * Same as scoreWeightedOnNumericWord, but counts words by their number or numeric attributes
	 * instead of isNumeral.
	 */
	public boolean scoreWeightedOnNumericWordExceptRoman(
			InternalScoringAddress cand, FieldType type) {
		FieldScore score = cand.getFieldScore(type);
		if (score != null && score.m_value > 0) {
			AddressWord[] candWords = score.m_candWords;
			double w = 0f;
			for (AddressWord word : candWords) {
				if (CodedWord.isNumber(word.getCodedWord().getAttributes())
						|| CodedWord.isNumeric(word.getCodedWord()
								.getAttributes())) {
					w += word.m_weight;
				}
			}
			return (w >= 0.5f);
		}
		return false;
	}

	/**
	 * True when the candidate has no numeral word; otherwise every numeral word must be perfectly
	 * matched and all candidate words must be matched, delimiters or common words. A null
	 * perfect-word array fails any numeral.
	 */
	private static boolean exactNumericMatch(FieldScore score) {
		AddressWord[] words = score.m_candWords;
		int len = words.length;
		for (int ndx = 0; ndx < len; ++ndx) {
			AddressWord word = words[ndx];
			if (word.isNumeral()
					&& ((score.m_perfectCandWords == null) || !score.m_perfectCandWords
							.contains(ndx) || !matchedOnAllWords(score))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same test as exactNumericMatch, but the all-words check also excuses article words.
	 */
	private static boolean exactMatchOnWords(FieldScore score) {
		AddressWord[] words = score.m_candWords;
		int len = words.length;
		for (int ndx = 0; ndx < len; ++ndx) {
			AddressWord word = words[ndx];
			if (word.isNumeral()
					&& ((score.m_perfectCandWords == null) || !score.m_perfectCandWords
							.contains(ndx) || !matchedOnAllWordsExceptCommon(score))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Every candidate word must be matched, a delimiter, a common word or an article word; no
	 * matched words at all gives false.
	 */
	private static boolean matchedOnAllWordsExceptCommon(FieldScore score) {
		IntArray matchedWordNdxs = score.m_matchedCandWords;
		if ((matchedWordNdxs == null) || matchedWordNdxs.isEmpty()) {
			return false;
		}

		AddressWord[] candWords = score.m_candWords;
		int n = candWords.length;

		for (int i = 0; i < n; ++i) {
			AddressWord candWord = candWords[i];
			if ((matchedWordNdxs.contains(i))
					|| (CodedWord.isDelimiter(candWord.getAttributes()))
					|| (CodedWord.isCommonWord(candWord.getAttributes()))
					|| (CodedWord.isArticleWord(candWord.getAttributes())))
				continue;
			return false;
		}

		return true;
	}

	/**
	 * True when at least one matched candidate word is significant.
	 */
	private boolean matchedOnSignificantWords(FieldScore score,
			InternalScoringAddress cand) {
		IntArray matchedWordNdxs = score.m_matchedCandWords;
		if ((matchedWordNdxs == null) || matchedWordNdxs.isEmpty()) {
			return false;
		}

		AddressWord[] candWords = score.m_candWords;
		int n = candWords.length;

		for (int i = 0; i < n; ++i) {
			AddressWord candWord = candWords[i];
			if ((matchedWordNdxs.contains(i))
					&& (AddressWord.isSignificantWord(candWord))) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Counts candidate words not in the perfect list and fails when they outnumber the perfect
	 * ones. For example, 5 words with 2 perfect fail (3 > 2), while 4 words with 2 perfect pass.
	 * Without perfect-word data it passes.
	 */
	private boolean matchedOnMostWordsForPOI(FieldScore score) {

		int checkForUnmatchedPOIWords = 0;

		IntArray matchedWordNdxs = score.m_perfectCandWords;
		if ((matchedWordNdxs == null) || (matchedWordNdxs.isEmpty())) {
			return true;
		}

		AddressWord[] candWords = score.m_candWords;
		int candidateWords = candWords.length;
		for (int i = 0; i < candidateWords; i++) {
			if (!matchedWordNdxs.contains(i)) {
				checkForUnmatchedPOIWords++;
			}
		}

		if (checkForUnmatchedPOIWords > matchedWordNdxs.size()) {
			return false;
		}

		return true;
	}

	private static boolean isAttributeWordInCand(FieldScore score) {

		IntArray matchedWordNdxs = score.m_matchedCandWords;
		if ((matchedWordNdxs == null) || matchedWordNdxs.isEmpty()) {
			return false;
		}

		AddressWord[] candWords = score.m_candWords;
		int n = candWords.length;

		for (int i = 0; i < n; ++i) {
			AddressWord candWord = candWords[i];
			if (!(matchedWordNdxs.contains(i))
					&& (CodedWord.isArticleWord(candWord.getAttributes())))
				return false;
		}

		return true;
	}

	/**
	 * Every candidate word must be matched, a delimiter or a common word; no matched words gives
	 * false.
	 */
	private static boolean matchedOnAllWords(FieldScore score) {
		IntArray matchedWordNdxs = score.m_matchedCandWords;
		if ((matchedWordNdxs == null) || matchedWordNdxs.isEmpty()) {
			return false;
		}

		AddressWord[] candWords = score.m_candWords;
		int n = candWords.length;

		for (int i = 0; i < n; ++i) {
			AddressWord candWord = candWords[i];
			if ((matchedWordNdxs.contains(i))
					|| (CodedWord.isDelimiter(candWord.getAttributes()))
					|| (CodedWord.isCommonWord(candWord.getAttributes())))
				continue;
			return false;
		}

		return true;
	}

	/**
	 * For POI candidates, first removes a street score below 0.5 from the score list when the
	 * input lacks separate post address fields, the street input field was absent and the input
	 * street has no thoroughfare type. After the base combination it collects the input words of
	 * the first street-level score and, outside intersections, subtracts a penalty for unmatched
	 * input words, which promoteCombineStreetScore may then undo.
	 */
	@Override
	public void calculateCombinedStreetScore(InternalScoringAddress scoringAddr, ParsedAddress parsedAddress,
			MatchingOptions options) {
		// For POI candidates, drop a weak street score that has no input field and no street type in the input
		if(DataSetUtils.isPOIDataSetItem(scoringAddr)) {
			CGGEHandler handler1 = CGGEHandler.getInstance(getDataSetInfo(), parsedAddress.getCountry(), parsedAddress.getLanguage());
			IND_Parser1 parser = (IND_Parser1)handler1.getParser(); 
			int [] pos = parser.getThoroughfareTypeHandler().findThoroughfareType(parsedAddress.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE));
			boolean doesInputHasStreetType = (pos != null);
			FieldScore streetScore1 = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
			if( streetScore1 != null && streetScore1.m_value < 0.5 && !parsedAddress.isSeperatePostAddressFields() && !streetScore1.m_inputFieldPresent && !doesInputHasStreetType){
				scoringAddr.getFieldScoreList().remove(streetScore1);
			}
		}

		super.calculateCombinedStreetScore(scoringAddr, parsedAddress, options);

		int parsedFieldCount = parsedAddress.getFields() == null ? 0
				: parsedAddress.getFields().size();
		List<AddressWord[]> matchedInputWords = new ArrayList<AddressWord[]>(
				parsedFieldCount);
		Map<FieldType, FieldScore> fieldMap = scoringAddr.getFieldScores();
		if (fieldMap != null && fieldMap.size() > 0) {
			Iterator<Map.Entry<FieldType, FieldScore>> it = fieldMap.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<FieldType, FieldScore> entry = it.next();
				FieldType type = entry.getKey();
				FieldScore fieldScore = entry.getValue();
				// delivery, municiaplity, etc fields should not be considered
				// in SL matchedWordCount calculation.
				if (fieldScore != null
						&& type.getLevel() == FieldType.FieldLevel.LEVEL_STREET) {
					double fieldWeight = options.getFieldWeight(type);
					if (fieldWeight > 0) {// Considering only weighted fields
						// A score's input words enter the statistics when its street input is
						// separate, its score is accepted or its input field was present.
						boolean acceptScore = acceptScore(fieldScore,
								type, options);
						// read input matched words if separate input fields
						boolean separateFieldinput = hasSeparateStreetInput(parsedAddress, type);

						if (separateFieldinput || acceptScore
								|| inputFieldPresent(fieldScore)) {
							if (fieldScore.m_inputWords != null
									&& !matchedInputWords
											.contains(fieldScore.m_inputWords)) {
								matchedInputWords
										.add(fieldScore.m_inputWords);
							}
						}
					}
					// only the first street-level score is considered
					break;
				}
			}
		}

		// intersection cases are not penalized here
		if(!(parsedAddress.isIntersectionCase())){
			int[] inputWordMatchStat = getInputWordMatchStats(matchedInputWords, scoringAddr);
			int inputWordCount = inputWordMatchStat[0];
			int signficantMatchedWordCount = inputWordMatchStat[2];
			//unmatched significant input words are penalized less than insignificant ones
			int totalUnMatchedSignificantWords = inputWordMatchStat[7];
			// Insignificant unmatched words are the count at index 3 less the significant
			// unmatched count at index 7, plus the count at index 4.
			int toalUnMatchedInSignificantWords =  inputWordMatchStat[3] - totalUnMatchedSignificantWords + inputWordMatchStat[4];
			int totalUnMatchedWords=totalUnMatchedSignificantWords+toalUnMatchedInSignificantWords;
			int  matchedWordCount = inputWordMatchStat[1];
			
			/**
			 * Decide the penalty factor depending on how many words are
			 * unmatched; the missing words weight is taken from the street score.
			 */
			
			double missingWordsWeight=0d;
			
			double streetScore = scoringAddr.getCombinedStreetScore();
			
			// With a single matched word and some unmatched ones, each unmatched significant word
			// costs 0.01 and each other unmatched word 0.14, or 0.12 when the input word count
			// does not exceed the significant matched count. For example, one matched word with
			// two significant and one other word unmatched lowers 0.8 by 0.16 to 0.64 in the first
			// case.
			if(inputWordCount>signficantMatchedWordCount){   
				int diffInMatchedWords=Math.abs(inputWordCount-signficantMatchedWordCount);
				
				if( signficantMatchedWordCount>0 && diffInMatchedWords<1){
					double streetFeildCutOff=options.getStreetFieldCutoff();//avoid casting double value to integer

					// A street score below the street field cutoff is raised exactly to the
					// cutoff.
					if(streetFeildCutOff>streetScore){// streetScore is less than street cutoff add the diff value again.
						double additionalWeight=streetFeildCutOff- streetScore;
						scoringAddr.setCombinedStreetScore(streetScore+additionalWeight);
					}
				} else if(matchedWordCount==1 && totalUnMatchedWords>0){
					missingWordsWeight= totalUnMatchedSignificantWords*0.01+toalUnMatchedInSignificantWords*0.14;
					scoringAddr.setCombinedStreetScore(streetScore-missingWordsWeight);//penalize streetScore
				}
			} else  if(matchedWordCount==1 && totalUnMatchedWords>0){
				missingWordsWeight= totalUnMatchedSignificantWords*0.01+toalUnMatchedInSignificantWords*0.12;
				scoringAddr.setCombinedStreetScore(streetScore-missingWordsWeight);//penalize streetScore
			}
			// Runs after the penalty so it can undo it for candidates whose street has no
			// significant word.
			promoteCombineStreetScore(scoringAddr,parsedAddress,options);
		}
	}

	
	/**
	 * In some candidates the street score itself is very low and they get mapped to
	 * some location (locality or town). For such cases the street score penalty
	 * is removed, when the input has no street type and the candidate street
	 * has no significant word.
	 * 
	 * @param scoringAddr
	 * @param parsedAddress
	 * @param options
	 */
	private void promoteCombineStreetScore(InternalScoringAddress scoringAddr, ParsedAddress parsedAddress,
			MatchingOptions options){

		// Only combined street scores strictly between 0 and 0.6 are considered.
		if(scoringAddr.getCombinedStreetScore() < 0.6 && scoringAddr.getCombinedStreetScore() > 0){
			if(	scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE) != null &&
					scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE)!=null  &&
					acceptScore(scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE),FieldType.STREET_NAME_FIELD_TYPE, options ) &&
					!((IND_ParsedAddress)parsedAddress).isStreetTypePresent() ){
				FieldScore score=scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
				// More than one candidate word must have matched before the raw street score
				// replaces the combined one, for example turning a combined 0.45 into a street
				// field score of 0.7.
				if(score.matchedCandidateWordCount()>1){

					AddressWord [] streetwords =scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE).getFieldValue();
					boolean doesCandidateHasSignificantWord = false;
					for  (AddressWord addressWord: streetwords){
						if( AddressWord.isSignificantWord(addressWord)){
							doesCandidateHasSignificantWord =true;
							break;
						}
					}

					if(!doesCandidateHasSignificantWord) {
						scoringAddr.setCombinedStreetScore(scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_value);
					}
				}
			}
		}
	}

	@Override
	public MatchingOptions getMatchingOptions(GeocodeOptions options,
			DataSetInfo dataSetInfo) throws CGGERuntimeException,
			CGGEInternalException {
		// Geocode type 3 wraps the base matching options in IND_MatchingOptions; all other types
		// get the base options unchanged.
		if (dataSetInfo.getGeocodeType() == 3) {
			return new IND_MatchingOptions(super.getMatchingOptions(options,
					dataSetInfo));
		} else {
			return super.getMatchingOptions(options, dataSetInfo);
		}
	}

	/**
	 * We crawl all the FieldScores in the given candidate and return all the
	 * input address words that haven't been matched, or null if there are none.
	 */

	private AddressWord[] findAllUnMatchedWors(InternalScoringAddress cand,
			List<FieldType> exceptionTypeList, boolean ignoreInsignigicantWords) {

		Map<FieldType, FieldScore> scores = cand.getFieldScores();
		Iterator<FieldType> scoreTypeIterator = scores.keySet().iterator();
		List<AddressWord> matchedWordsList = new ArrayList<AddressWord>();
		List<AddressWord> allWordsList = new ArrayList<AddressWord>();
		boolean oneTimeJob = false;
		while (scoreTypeIterator.hasNext()) {
			FieldType candFieldType = scoreTypeIterator.next();
			if (exceptionTypeList != null) {
				if (exceptionTypeList.contains(candFieldType)) continue;
			}
			FieldScore score = scores.get(candFieldType);
			if (score != null) {
				int index;
				AddressWord[] inputAddressWords = score.m_inputWords;
				IntArray matchedIndex = score.m_matchedInputWords;
				if (matchedIndex != null) {
					for (int i = 0; i < matchedIndex.size(); i++) {
						index = matchedIndex.get(i);
						if (index < inputAddressWords.length) {
							if (!matchedWordsList
									.contains(inputAddressWords[index]))
								matchedWordsList.add(inputAddressWords[index]);
						}
					}
					// The full word list is taken only from the input words of the first score
					// that has matched indexes; each later score only removes its matched words
					// from it.
					if (!oneTimeJob) {
						for (int i = 0; i < inputAddressWords.length; i++) {
							allWordsList.add(inputAddressWords[i]);
						}
						oneTimeJob = true;
					}

				}
				// removeAll runs after every non-null score, also for scores without matched
				// indexes, and compares words with equals.
				allWordsList.removeAll(matchedWordsList);
			}
		}
		if (allWordsList.size() > 0) {
			// With the flag false, numeric words, numbers and delimiters are dropped, so they
			// never count as unmatched.
			if (!ignoreInsignigicantWords) {
				// Do not consider numeric words / delimiters as unmatched
				Iterator<AddressWord> iter = allWordsList.iterator();
				while (iter.hasNext()) {
					AddressWord word = iter.next();
					if (CodedWord.isNumeric(word.getAttributes())
							|| CodedWord.isNumber(word.getAttributes())
							|| CodedWord.isDelimiter(word.getAttributes())) {
						iter.remove();
					}
				}
			}
			return allWordsList.toArray(new AddressWord[allWordsList.size()]);
		} else
			return null;

	}

	/**
	 * Re-scores block/sub-locality fields whose score is just below 1, using
	 * the candidate words in reversed order, and keeps the better score if it
	 * matches on all words.
	 * 
	 * @param parsedAddr
	 * @param cand
	 */

	private void reScoreSublocality(ParsedAddress parsedAddr,
			InternalScoringAddress cand) {
		Map<FieldType, FieldScore> newScoreMap = new HashMap<FieldType, FieldScore>();
		Map<FieldType, FieldScore> scoreMap = cand.getFieldScores();
		Iterator iter = scoreMap.keySet().iterator();
		AddressWord inputWords[] = null;
		while (iter.hasNext()) {
			FieldType type = (FieldType) iter.next();
			if (!("block".equalsIgnoreCase(type.getName()) || "sub_locality"
					.equalsIgnoreCase(type.getName()))) {
				continue;
			}
			FieldScore score = scoreMap.get(type);
			// Only scores strictly between 0.94 and 1 are rescored.
			if (score.m_value <= 0.94 || score.m_value >= 1) {
				continue;
			}
			FieldScore newScore = new FieldScore();
			List<FieldType> typeList = new ArrayList<FieldType>();
			typeList.add(type);
			// The input words come from GENERIC_FIELD_2; input that splits into more than one part
			// on the phase, sector, block or pocket keywords is skipped.
			inputWords = parsedAddr
					.getField(FieldType.GENERIC_FIELD_2_FIELD_TYPE);
			if (inputWords != null
					&& getNumberOfSublocalityWords(inputWords) > 1) {
				continue;
			}
			InternalFieldValue internalfieldValue = cand.getField(type);
			AddressWord[] canAddressWords = internalfieldValue
					.getFieldValue();
			// Copying the reversed list into the clone fills it in reverse order; for example [A,
			// B, C] becomes [C, B, A].
			AddressWord[] newCandAddressWords = canAddressWords.clone();
			List<AddressWord> wordList = new ArrayList<AddressWord>();
			for (int i = newCandAddressWords.length - 1; i > -1; i--) {
				wordList.add(newCandAddressWords[i]);
			}
			newCandAddressWords = wordList.toArray(newCandAddressWords);
			// The reversed value is installed only for scoring and the saved field value is put
			// back right after, before the next field is looked at.
			cand.setField(type, new InternalFieldValue(newCandAddressWords));
			newScore = scoreCandField(
					inputWords,
					cand,
					type,
					null,
					CGGEHandler.getInstance(getDataSetInfo(),
							parsedAddr.getCountry(), parsedAddr.getLanguage())
							.getScorer());
			cand.setField(type, internalfieldValue);

			// The new score is kept only if it beats the old one and also matches all non-common
			// words and numerals exactly.
			if (newScore != null
					&& newScore.m_value > score.m_value
					&& matchedOnAllWords(newScore)
					&& exactNumericMatch(newScore)) {
				newScoreMap.put(type, newScore);
			}
		}

		// Scores are written into the candidate's map after the loop, so the map is not changed
		// while its keys are being iterated.
		Iterator<FieldType> newScoreMapIterator = newScoreMap.keySet()
				.iterator();
		while (newScoreMapIterator.hasNext()) {
			FieldType type = newScoreMapIterator.next();
			scoreMap.put(type, newScoreMap.get(type));
		}

	}

	/**
	 * Returns the number of parts of the given words when split on the
	 * phase/sector/block/pocket keywords.
	 * 
	 * @param inputWords
	 * @return
	 */
	private int getNumberOfSublocalityWords(AddressWord[] inputWords) {
		int count = 0;
		String str = CGGEHandler.getInstance(getDataSetInfo(),
				getCountry(), getLanguage()).getParser()
				.reconstructFieldValue(inputWords);
		// Punctuation and whitespace are removed before splitting, and PHASE is listed before PH
		// so a full PHASE is cut as one piece. For example, "PHASE 2 SECTOR 5" becomes
		// PHASE2SECTOR5 and splits into "", "2" and "5", giving 3, while "A BLOCK" gives only "A"
		// and 1, since split drops trailing empty parts.
		str = str.replaceAll("\\p{Punct}|\\s", "");
				String[] inputString = str
						.split("PHASE|PH|SECTOR|SEC|BLOCK|BLK|POCKET|PKT");
		count = inputString.length;
		return count;
	}

	/**
	 * Scores the words of the input street that the address number occupies against the range's
	 * IND address number field, and only then sets m_inputWords to the whole street input; if the
	 * range lacks that field, only the input number is recorded in the score.
	 */
	protected void scoreAddressNumber(AddressNumber addrNum,
			InternalRangeAddress range, AddressNumberScore addrNumScore,
			ParsedAddress pAddr, MatchingOptions matchingOptions,
			ICGGEScorer scorer) {
		addrNumScore.setInputAddressNumber(addrNum);
		InternalFieldValue addressNumber = range.getField(DataSetUtils
				.getINDAddressNumberField(range));
		if (null != addressNumber) {
			AddressWord[] inputWords = pAddr
					.getField(FieldType.STREET_NAME_FIELD_TYPE);
			// The cast requires the probable numbers to be IND_AddressNumber; its position gives a
			// start and an exclusive end index into the street input words, so positions 1 and 3
			// copy words 1 and 2.
			IND_AddressNumber indAddrNum = (IND_AddressNumber) addrNum;
			// Need to get substring of inputWords
			int[] startEnd = indAddrNum.getPositionInInputStreet();
			int length = startEnd[1] - startEnd[0];
			AddressWord[] addNumWords = new AddressWord[length];
			System.arraycopy(inputWords, startEnd[0], addNumWords, 0, length);
			scoreAddressWords(addNumWords, addressNumber,
					DataSetUtils.getINDAddressNumberField(range), addrNumScore,
					scorer);
			addrNumScore.m_inputWords = inputWords;
		}
	}

	/**
	 * Copies each candidate field score into the range as a new FieldScore, so range scoring does
	 * not change the candidate's scores. Then each probable address number is scored into one
	 * reused score object and the best is copied aside, stopping at the first perfect 1.0. Without
	 * probable numbers the range gets the copied scores but no address number score.
	 */
	@Override
	protected void scoreRangeAddressNumber(InternalScoringAddress scoringAddr,
			InternalScoringRange scoringRange, ParsedAddress pAddr,
			MatchingOptions matchingOptions, ICGGEScorer scorer) {

		Map<FieldType, FieldScore> scores = scoringAddr.getFieldScores();
		if (scores != null && scores.size() > 0) {
			Iterator<Map.Entry<FieldType, FieldScore>> it = scores.entrySet()
					.iterator();

			while (it.hasNext()) {
				Map.Entry<FieldType, FieldScore> scoreEntry = it.next();
				FieldScore score = scoreEntry.getValue();
				if (score != null) {
					FieldScore clonedScore = new FieldScore();
					clonedScore.copy(score);
					scoringRange
							.setFieldScore(scoreEntry.getKey(), clonedScore);
				}
			}
		}

		List<AddressNumber> list = pAddr.getProbableAddressNumbers();
		if (list == null) {
			return;
		}

		AddressNumberScore score = new AddressNumberScore();
		AddressNumberScore bestScore = new AddressNumberScore();

		Iterator<AddressNumber> it = list.iterator();
		while (it.hasNext()) {
			AddressNumber addressNumber = it.next();
			scoreAddressNumber(addressNumber, scoringRange.getRange(), score,
					pAddr, matchingOptions, scorer);
			// The strict comparison keeps the earlier of two equal scores; a result never above
			// the bestScore's starting value leaves it as constructed.
			if (bestScore.m_value < score.m_value) {
				bestScore.copy(score);
				bestScore.m_inputFieldPresent = true;
				if (bestScore.m_value == 1.0f)
					break;
			}
		}

		scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE,
				bestScore);
	}

	/**
	 * Range scoring here consists only of the address number.
	 */
	@Override
	protected void scoreRange(InternalScoringAddress scoringAddr,
			InternalScoringRange scoringRange, ParsedAddress pAddr,
			MatchingOptions matchingOptions, ICGGEScorer scorer) {
		scoreRangeAddressNumber(scoringAddr, scoringRange, pAddr,
				matchingOptions, scorer);
	}

	
	/**
	 * Every sub-locality field the candidate has must score at least 0.95; a present field with no
	 * score fails.
	 */
	private boolean passSGCandidateCheckforAP(ParsedAddress parsedAddr,
			InternalScoringAddress cand, ICGGEScorer scorer,
			GeocodeOptions options) {
		boolean flag = true;
		List<FieldType> subLocalityTypes = ((IND_ParsedAddress) parsedAddr).getM_subLocalityFields();
		for (FieldType fieldType : subLocalityTypes) {
			if (cand.getField(fieldType) != null
					&& (cand.getFieldScore(fieldType) == null || cand
							.getFieldScore(fieldType).m_value < 0.95f)) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * When the input street contains a thoroughfare type and the candidate's street score is
	 * missing or below 0.9, the candidate is rejected if the input text at the type's position
	 * appears in none of its area, street, place or sub-locality fields.
	 */
	private boolean passStreetCandidateCheckforAP(ParsedAddress parsedAddr,
			InternalScoringAddress cand, ICGGEScorer scorer, GeocodeOptions options) {
		//check for search street type
		CGGEHandler handler1 = CGGEHandler.getInstance(getDataSetInfo(), parsedAddr.getCountry(), parsedAddr.getLanguage());
		IND_Parser1 parser = (IND_Parser1)handler1.getParser();
		// The returned pair holds start and end offsets into the reconstructed street text, used
		// with substring below.
		int [] positionOfStreetType = parser.getThoroughfareTypeHandler().findThoroughfareType(parser.reconstructFieldValue(parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE)));
		if( positionOfStreetType != null &&  (cand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE)== null || cand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE).m_value < 0.9f) 
				&& doReallyNeedTodiscardCandidate(parsedAddr, cand, parser.reconstructFieldValue(parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE)).substring(positionOfStreetType[0],positionOfStreetType[1])) ){
			return false;
		}
		return true;
	}

	/**
	 * Applies only when a place name score exists and is at most 0.95. An input POI with a
	 * candidate place name goes through passInitialPOICandidateCheck; neither having one passes;
	 * an input POI without a candidate place name passes only if its building names are found in
	 * the candidate fields; a candidate place name without an input POI fails.
	 */
	private boolean passPOICandidateCheckforAP(ParsedAddress parsedAddr,
			InternalScoringAddress cand, ICGGEScorer scorer,
			MatchingOptions options) {
		if( cand.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE)!=null && (cand.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE)== null || !(cand.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE).m_value>0.95f))){
			IND_Parser1 parser = (IND_Parser1) CGGEHandler.getInstance(getDataSetInfo(), parsedAddr.getCountry(), parsedAddr.getLanguage()).getParser();
			boolean hasPOI = parser.doesInputhasPOI(parsedAddr.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE));
			//input search has POI and cand has POI
			if( hasPOI && cand.getField(FieldType.PLACE_NAME_FIELD_TYPE)!= null){
				return passInitialPOICandidateCheck(cand, parsedAddr, scorer, options);
			} else if( !hasPOI && cand.getField(FieldType.PLACE_NAME_FIELD_TYPE)== null){
				return true;
			} else if( hasPOI && cand.getField(FieldType.PLACE_NAME_FIELD_TYPE)== null){
				List<String> buildingNames  = parser.returnInputPOIList(parsedAddr.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE));
				//building does not exist in cand.
				boolean flag =true;
				// The loop stops at the first name missing from every candidate field, which
				// rejects the candidate; when all names are found it returns true. An empty name
				// list leaves flag true and rejects.
				for(String string : buildingNames){
					flag = doReallyNeedTodiscardCandidate(parsedAddr,cand,string);
					if (flag){
						break;
					}
				}
				return !flag;
			} else if( !hasPOI && cand.getField(FieldType.PLACE_NAME_FIELD_TYPE)!= null){
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true (discard) when the input string is not a case-insensitive substring of the text
	 * of any listed field: the four area names, street, place name and every sub-locality field.
	 * For example, input text "AB" inside a field value "XAB" gives false.
	 */
	private boolean doReallyNeedTodiscardCandidate(ParsedAddress parsedAddr,InternalScoringAddress cand, String inputString){
		List<FieldType> fieldTypeList = new ArrayList<FieldType>();
		fieldTypeList.add(FieldType.AREA_NAME_4_FIELD_TYPE);
		fieldTypeList.add(FieldType.AREA_NAME_3_FIELD_TYPE);
		fieldTypeList.add(FieldType.AREA_NAME_2_FIELD_TYPE);
		fieldTypeList.add(FieldType.AREA_NAME_1_FIELD_TYPE);
		fieldTypeList.add(FieldType.STREET_NAME_FIELD_TYPE);
		fieldTypeList.add(FieldType.PLACE_NAME_FIELD_TYPE);
		List<FieldType> subLocalityTypes = ((IND_ParsedAddress) parsedAddr).getM_subLocalityFields();
		for (FieldType subLocalityFieldType : subLocalityTypes) {
			fieldTypeList.add(subLocalityFieldType);
		}
		boolean flag = true;
		for( FieldType fieldType : fieldTypeList){
			if( cand.getField(fieldType) != null && !StringUtils.isEmpty(cand.getField(fieldType).toString()) && cand.getField(fieldType).toString().toUpperCase().indexOf(inputString.toUpperCase())>-1){
				flag=false;
				break;
			}
		}
		return flag;
	}

	/**
	 * For input without separate area fields, rejects a geographic candidate whose locality falls
	 * short of ACCEPTABLE_AREA_SCORE_FOR_GEO (1.0 when weighted on numerals) while the input has a
	 * locality, when neither town nor locality qualifies, or, in the WITHOUT_TOWN_CASE, when its
	 * locality is not perfect. With separate area fields and split_areaname_case, any score
	 * strictly between 0 and 0.75 rejects. Candidates that pass get every score below 0.825 zeroed
	 * in place.
	 */
	private boolean passGeoCandidateCheck(ParsedAddress parsedAddr,InternalScoringAddress cand, ICGGEScorer scorer, GeocodeOptions options) {
		if(parsedAddr !=null && !parsedAddr.isSeparateAreaFields()){
			// These overwrite the instance fields on each such call.
			doesInputHasTown = (options.get("matchable_town_found") != null ? true : false);
			doesInputHasLocality = (options.get("matchable_locality_found") != null ? true : false);

			//accept only those candidates whose locality is accurately matched.
			InternalFieldValue localityExistInCandidate = cand.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
			FieldScore localityScore  = cand.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
			//for having high precision and avoiding FP set high precision for accepting locality candidates.
			double localityAcceptableScore = ACCEPTABLE_AREA_SCORE_FOR_GEO;

			// a locality weighted on numeric words must match exactly
			if(this.scoreWeightedOnNumericWordExceptRoman(cand, FieldType.AREA_NAME_4_FIELD_TYPE)){
				localityAcceptableScore = 1.0;
			}

			// Rejects when the input has a locality and the candidate either has a locality field
			// with no score or a locality score below the threshold; for example 0.9 fails the
			// 0.92 threshold.
			if( doesInputHasLocality && ( (null == localityScore && null != localityExistInCandidate) || null != localityScore && localityScore.m_value < localityAcceptableScore)){
				return false;
			}
			// If both town and locality are below acceptable scores reject such candidate
			if(!preferLocalityOrTownCandidate(cand, options)){
				return false;
			}
			
			if(null != localityExistInCandidate && "true".equals(options.get("WITHOUT_TOWN_CASE"))){
				FieldScore an4Score = cand.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
				if( null == an4Score || an4Score.m_value < 1){
					return false;
				}
			}
			
		}else if( parsedAddr.isSeparateAreaFields() && "true".equals(options.get("split_areaname_case"))){
			Map<FieldType, FieldScore> fieldScores =  cand.getFieldScores();
			for(Map.Entry<FieldType,FieldScore> fieldEntry :fieldScores.entrySet()){
				FieldScore anScore = fieldEntry.getValue();
				if( null != anScore && anScore.m_value > 0 && anScore.m_value < 0.75){
					return false;
				}
			}
		}

		//clean the geographics & move to unmatch
		Map<FieldType, FieldScore> fieldScores = cand.getFieldScores();
		// Every field score below 0.825, not only the area fields, is set to zero and loses its
		// input words, so later combined scores treat it as unmatched.
		for(Map.Entry<FieldType,FieldScore> entry :fieldScores.entrySet()){
			FieldScore score = entry.getValue();
			if( score.m_value < MINIMUM_GEOGRAPHIC_FIELD_SCORE){
				score.m_value =0;
				score.m_inputWords = new AddressWord[0];
			}
		}
		return true;
	}
	
	/**
	 * Each kind of candidate is preferred unless its custom string is set to something other than
	 * "true", and it also needs a score of at least 0.92 on its own field; the candidate passes
	 * when either town or locality qualifies. For example, town 0.95 and locality 0.5 pass through
	 * the town when ReturnTownCandidates is unset.
	 */
	private boolean preferLocalityOrTownCandidate( InternalScoringAddress cand,GeocodeOptions options){
		String  returnLocalityCandidate  =options.getGeocodeConstraints().getCustomString("ReturnLocalityCandidates");
	  	boolean isPreferLocalitycandidate = StringUtils.isEmpty(returnLocalityCandidate)||"true".equalsIgnoreCase(returnLocalityCandidate)?true:false;
		
	  	String  returnTownCandidate  =options.getGeocodeConstraints().getCustomString("ReturnTownCandidates");
	  	boolean isPreferTownCandidate = StringUtils.isEmpty(returnTownCandidate)||"true".equalsIgnoreCase(returnTownCandidate)?true:false;
	  					
	  	FieldScore an3Score =	cand.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
	  	FieldScore an4Score =	cand.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
	  	
	  	if( null == an3Score || an3Score.m_value < ACCEPTABLE_AREA_SCORE_FOR_GEO){
	  		isPreferTownCandidate = false;
	  	}
	  	
	  	if( null == an4Score || an4Score.m_value < ACCEPTABLE_AREA_SCORE_FOR_GEO){
	  		isPreferLocalitycandidate = false;
	  	}
	  	
	  	if( !isPreferTownCandidate && !isPreferLocalitycandidate)
	  		return false;
	  	
	  	return true;
	}
	
	private boolean removeStateLevelFalsePositive(InternalScoringAddress cand, GeocodeOptions options){
		boolean doesInputHasState = (options.get("matchable_state_found") != null ? true : false);
		FieldScore stateScore = cand.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE);
		// Only when the input has a state and the candidate's state score is missing or at most
		// 0.96 is the candidate tested; a true result from isStateLikeDistrictAndTown drops it.
		if( doesInputHasState && (stateScore == null || stateScore.m_value <= ACCEPTABLE_AREA_SCORE_FOR_STATE) ){
			if(isStateLikeDistrictAndTown(cand,options))
				return false;
		}
		return true;
	}
	
	/**
	 * With AREA_NAME_1, AREA_NAME_2 and AREA_NAME_3 all present: if the first equals either of the
	 * others, ignoring case, the candidate is flagged unless checkState finds the input state; if
	 * it differs from both, it is flagged. A missing or empty name gives false.
	 */
	private boolean isStateLikeDistrictAndTown(InternalScoringAddress cand,GeocodeOptions options)
	{
		String areaName1= getFieldValueOfAreaNames(cand, FieldType.AREA_NAME_1_FIELD_TYPE);
		String areaName2= getFieldValueOfAreaNames(cand, FieldType.AREA_NAME_2_FIELD_TYPE);
		String areaName3= getFieldValueOfAreaNames(cand, FieldType.AREA_NAME_3_FIELD_TYPE);
		
		if(!StringUtils.isEmpty(areaName1) && !StringUtils.isEmpty(areaName2) && !StringUtils.isEmpty(areaName3)){
			if(areaName1.equalsIgnoreCase(areaName2))
			{
				boolean stateMatchedInCandidate = this.checkState(cand,options);
				if(!stateMatchedInCandidate) // input state not matched in candidate
					return true;
				else 
					return false;
			}
			else if(areaName1.equalsIgnoreCase(areaName3)){
				boolean stateMatchedInCandidate = this.checkState(cand,options);
				if(!stateMatchedInCandidate) // input state not matched in candidate
					return true;
				else
					return false;
			}
			else 
				return true;
		}		
		return false;
	}

	/**
	 * Field text from InternalFieldValue.toString, or null when the candidate lacks the field.
	 */
	private String getFieldValueOfAreaNames(InternalScoringAddress cand, FieldType type)
	{
		//return null if no data is found
		if(cand.getField(type) != null)
		{
			InternalFieldValue areaName = cand.getField(type);
			return areaName.toString();
		}
		return null;
	}
	
	/**
	 * Splits the input state name on spaces and returns true when any token equals the candidate's
	 * trimmed state text, ignoring case. Tokens hold no spaces, so a candidate state containing a
	 * space cannot match. A missing property or candidate state gives false.
	 */
	private boolean checkState(InternalScoringAddress cand,GeocodeOptions options)
	{	
		String inputtedStateName= options.getProperty(STATE_NAME);
		if(null!=inputtedStateName)
		{
			StringTokenizer stateWordsTokens = new StringTokenizer(inputtedStateName," ");
			InternalFieldValue candStateName = cand.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
			while(stateWordsTokens.hasMoreTokens())
			{
				if(null != candStateName && stateWordsTokens.nextToken().toString().equalsIgnoreCase(candStateName.toString().trim()))
					return true;
			}	
		}			
		return false;		
	}

	/**
	 * Always permits the base postal matched-words adjustment for this matcher.
	 */
	@Override
	protected boolean allowPostalMatchedWordsAdjustment(InternalScoringAddress scoringAddress){
            return true;
        }
	
}
