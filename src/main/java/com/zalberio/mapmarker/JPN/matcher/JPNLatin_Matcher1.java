package com.zalberio.mapmarker.JPN.matcher;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Japanese matcher that routes single line, post address and area fields to the right candidate
 * compare fields and tunes the geographic and postal adjustments.
 */
public class JPNLatin_Matcher1 extends CGGEMatcher1 {

	@Override
	public void scoreCandidate(ParsedAddress parsedAddr,
			InternalScoringAddress addr, MatchingOptions matchingOptions,
			ICGGEScorer scorer, IDataManager dataManager)
			throws CGGEInternalException {

		// Adds nothing to the inherited scoring; the Japanese behaviour comes from the hook
		// methods overridden below.
		super.scoreCandidate(parsedAddr, addr, matchingOptions, scorer,
				dataManager);
	}

	@Override
	protected void scoreFieldsAtLevel(ParsedAddress parsedAddr,
			ScoringItem candItem, FieldType.FieldLevel level,
			MatchingOptions matchingOptions, ICGGEScorer scorer) {

		// single line input with separate area fields: score the street name
		// against the single line compare fields
		if (!parsedAddr.isSeperatePostAddressFields()
				&& parsedAddr.isSeparateAreaFields()) {
			AddressWord[] words = parsedAddr
					.getField(FieldType.STREET_NAME_FIELD_TYPE);
			if (words != null) {
				List<FieldType> candCompareFields = matchingOptions
						.getSingleLineCompareFields();
				scoreInputField(parsedAddr, words, candItem,
						FieldType.STREET_NAME_FIELD_TYPE, candCompareFields, level,
						scorer, matchingOptions);
			}
		}

		// score the post address: as single line input when there are no
		// separate post address fields, otherwise as post address when there
		// are no separate area fields
		if (!parsedAddr.isSeperatePostAddressFields()) {
			AddressWord[] words = parsedAddr
					.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
			if (words != null) {
				List<FieldType> candCompareFields = matchingOptions
						.getSingleLineCompareFields();
				// Scored under STREET_NAME so the input is compared as single line text; when area
				// fields are separate too, this runs after the street name pass for the same item.
				scoreInputField(parsedAddr, words, candItem,
						FieldType.STREET_NAME_FIELD_TYPE, candCompareFields, level,
						scorer, matchingOptions);
			}
		} else if (!parsedAddr.isSeparateAreaFields()) {
			AddressWord[] words = parsedAddr
					.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
			if (words != null) {
				List<FieldType> candCompareFields = matchingOptions
						.getPostAddressCompareFields();
				// Separate post address fields with no area fields: the post address is compared
				// against the post address compare fields under its own type.
				scoreInputField(parsedAddr, words, candItem,
						FieldType.POST_ADDRESS_FIELD_TYPE, candCompareFields, level,
						scorer, matchingOptions);
			}
		}

		// score remaining fields. The POST_ADDRESS field is always skipped and
		// the STREET_NAME field is skipped when there are no separate post
		// address fields.
		Map<FieldType, AddressWord[]> inputFields = parsedAddr.getFields();
		if (inputFields != null) {
			Iterator<Map.Entry<FieldType, AddressWord[]>> parsedFieldIt = inputFields
					.entrySet().iterator();
			while (parsedFieldIt.hasNext()) {
				Map.Entry<FieldType, AddressWord[]> entry = parsedFieldIt.next();
				FieldType inputType = entry.getKey();

				// these fields have already been scored above
				if ((!parsedAddr.isSeperatePostAddressFields() && inputType == FieldType.STREET_NAME_FIELD_TYPE)|| inputType== FieldType.POST_ADDRESS_FIELD_TYPE)
					continue;

				AddressWord[] words = entry.getValue();
				if (words != null) {
					List<FieldType> candCompareFields = matchingOptions
							.getCompareFieldsForField(inputType);
					scoreInputField(parsedAddr, words, candItem, inputType,
							candCompareFields, level, scorer, matchingOptions);
				}
			}
		}
	}

	@Override
	protected double combineFieldWeightsAtLevel(ScoringItem scoringItem,
			FieldType.FieldLevel level, MatchingOptions matchOptions,
			boolean hasSeperatePostalFields) {

		// Sums the configured weights of the candidate fields at this level that hold a value; the
		// postal flag is not used. Fields A and B present with weights 0.4 and 0.6 give 1.0, and
		// with no fields the total is 0.
		double totalWeight = 0;

		Map<FieldType, InternalFieldValue> fields = scoringItem.getFields();
		if (fields != null) {
			Iterator<Map.Entry<FieldType, InternalFieldValue>> it = fields
					.entrySet().iterator();

			while (it.hasNext()) {
				Map.Entry<FieldType, InternalFieldValue> en = it.next();
				FieldType type = en.getKey();

				// A field whose value is null adds no weight, so it neither raises nor lowers the
				// total.
				if ( type.getLevel()== level &&  en.getValue()!= null) {
						totalWeight += matchOptions.getFieldWeight(type);
					}
				}
			}

		return totalWeight;
	}

	

	@Override

	/*
	 * overridden to disable the postal matched words adjustment when a geographic match
	 * has a perfect score across multiple geographic fields.
	 */
	protected boolean allowPostalMatchedWordsAdjustment(InternalScoringAddress scoringAddress) {
		// A geographic match already perfect on two or more fields keeps its score without the
		// postal matched words adjustment.
		return !isGeographicWithPerfectScoreOnMultipleFields(scoringAddress);
	}
	
	@Override
	protected boolean allowBypassScoringForSinglelineGeographicMatch(boolean hasSeparateAreaFields,
			InternalScoringAddress scoringAddress) {
		// always disabled
		return false;
	}

	/**
	 * True only for address type 3 where every scored field is 1.0 (an address number may be
	 * exactly 0) and at least two counted fields remain after leaving out AREA_NAME_4 and a zero
	 * address number.
	 */
	protected boolean isGeographicWithPerfectScoreOnMultipleFields(InternalScoringAddress scoringAddr) {

		// address type 3 is a geographic level match
		if (scoringAddr.getAddressType() == 3) {
			// at least 2 fields must have been scored
			if (scoringAddr.getFieldScores().size() < 2) {
				// Checks the raw field count; it can pass while fewer than two counted fields
				// remain, which the final test catches.
				return false;
			}

			// each scored field must have a score of 1 (the address number may score 0)
			int geoFlds = 0;
			Iterator<Map.Entry<FieldType, FieldScore>> it = scoringAddr.getFieldScores().entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<FieldType, FieldScore> entry = it.next();
				// An address number at 0.5 fails here, while one at exactly 0.0 is skipped and not
				// counted.
				if (entry.getValue().m_value < 1.0) {
					if ((entry.getKey() == FieldType.ADDRESS_NUMBER_FIELD_TYPE)
							&& entry.getValue().m_value == 0.0) {
						continue;
					} else{ // any other imperfect score disqualifies the match
						return false;
					}
				}
				
				// area_name_4 is not counted
				if (entry.getKey() == FieldType.AREA_NAME_4_FIELD_TYPE) {
					continue;
				}
				// otherwise count as a geographic field match
				geoFlds++;
			}
			// if more than 1 geographic field matched then return true to disable 
			return (geoFlds > 1);
		}
		return false;
	}

}
