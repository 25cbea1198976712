/*
 * Converts candidates with two adjustments. The scoring address gets a format hint when the street
 * name value lacks the separator " % ", and each field chooses between its primary and alternate
 * words.
 */
package com.zalberio.mapmarker.THA.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;

public class THA_TH_CandidateConvertor extends THAAbstractCandidateConvertor {
	@Override
	protected void copyAddressFields(CandidateAddress candAddr, InternalScoringAddress scoringAddr,
			CGGEFormatter formatter, IDataManager dataManager, boolean intersection, IConstraints constraints)
			throws DataFetchException, CGGEInternalException {

		InternalFieldValue ifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if (ifv != null) {
			// The hint is set before delegating, so it is already on the scoring address when the
			// inherited copy runs.
			if (!ifv.toString().contains(" % ")) {
				scoringAddr.setAdditionalInfo("USE_ALT1_FORMAT", "true");
			}
		}
		super.copyAddressFields(candAddr, scoringAddr, formatter, dataManager, intersection, constraints);
	}

	/**
	 * Returns the best alternate value, except that for area name 3 the primary
	 * value is used when the chosen alternate starts with a letter.
	 */
	@Override
	protected AddressWord[] getFieldValue(InternalFieldValue fieldValue, InternalScoringAddress scoringAddress,
			FieldType type, CGGEFormatter formatter, String typeKey) {
		FieldScore score = null;
		AddressWord[] fieldWords = null;
		if (fieldValue != null) {
			score = scoringAddress.getFieldScore(type);
			if (score != null) {
				// Primary words are used when the score is not positive (zero, negative or NaN),
				// when the value has no alternates, or when the formatter turns alternates off for
				// typeKey.
				if (!(score.m_value > 0.0) || !fieldValue.hasAlternates() || !formatter.getAlternateProperty(typeKey)) {
					fieldWords = fieldValue.getFieldValue();
				} else {
					fieldWords = super.getBestAlternateValue(fieldValue, score, scoringAddress, type);
					if (type == FieldType.AREA_NAME_3_FIELD_TYPE && fieldWords != null) {
						// Only the first character of the first alternate word is tested. A letter
						// restores the primary value and resets m_matchedAltIndex to -1, while an
						// alternate starting with a digit is kept.
						char c = fieldWords[0].getWord().charAt(0);
						if (Character.isLetter(c)) {
							fieldWords = fieldValue.getFieldValue();
							score.m_matchedAltIndex = -1;
						}
					}
				}
			} else {
				fieldWords = fieldValue.getFieldValue();
			}
		}
		return fieldWords;
	}
}
