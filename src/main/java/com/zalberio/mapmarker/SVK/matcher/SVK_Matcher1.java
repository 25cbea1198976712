/*
 * After the base range scoring, the street score is zeroed when the LRN from the input (generic
 * field 4) differs from the LRN_CODE field of the first range. It is also zeroed when that range
 * has no fully matched house number. Nothing changes when there is no first range, no input LRN or
 * no LRN_CODE field.
 */
package com.zalberio.mapmarker.SVK.matcher;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SVK_Matcher1 extends CGGEMatcher1 {

	/**
	 * The range field holding the LRN is found by this name, compared case-insensitively, not by a
	 * FieldType constant.
	 */
	private static final String LRN_CODE = "LRN_CODE";
	
	@Override
	public void scoreRanges(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {
		// This call runs first so that the street and address-number scores read below are the
		// fresh ones, which the reset then overrides.
		super.scoreRanges(scoringAddr, parsedAddr, matchingOptions, scorer);
		FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		final InternalScoringRange range = scoringAddr.getRangeAt(0);
		final String lrn = parsedAddr.getInputAddress().getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE);
		if(null != range && !StringUtils.isEmpty(lrn)) {
			final Map<FieldType, InternalFieldValue> fields = range.getFields();
			FieldScore addressNumberScore = range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
			if(fields != null && fields.size() > 0) {
				Set<Entry<FieldType, InternalFieldValue>> entrySet = fields.entrySet();
				Iterator<Entry<FieldType, InternalFieldValue>> iter = entrySet.iterator();
				while(iter.hasNext()) {
					Entry<FieldType, InternalFieldValue> entry = iter.next();
					FieldType type = entry.getKey();
					// Example: input LRN 123 with range LRN 123 and a house-number score of 1.0
					// keeps the street score; a score of 0.8 sets it to 0.0.
					if(LRN_CODE.equalsIgnoreCase(type.getName())) {
						if(null != addressNumberScore && !(addressNumberScore.m_value < 1.0)) { // house number fully matched in range: reset street score only on LRN mismatch
							InternalFieldValue value = entry.getValue();				
							if(!lrn.equalsIgnoreCase(value.getFieldValue()[0].getWord())) { // only if entered LRN does not match what is in the range, reset street score to 0!
								setStreetScore(streetScore);
							}	
						} else setStreetScore(streetScore);
					}
				}
			}
		}
	}
	
	/**
	 * Helper method to set the given field score to 0.0.
	 * 
	 * @param fs FieldScore object to be reset
	 */
	public void setStreetScore(FieldScore fs) {
		// Changes the score object in place, so the scoring address holding it sees the 0.0.
		if (fs != null) { 
			fs.m_value = 0.0;
		}	
	}
	
}
