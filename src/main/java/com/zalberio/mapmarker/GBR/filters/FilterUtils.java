package com.zalberio.mapmarker.GBR.filters;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.ScoringItem;

import java.util.List;
import java.util.Map;

public class FilterUtils {

	private FilterUtils() { }
	
	/**
	 * Returns true if bestCand scores the given field at least as well as otherCand.
	 */
	public static boolean equalsOrBetter(ScoringItem bestCand, ScoringItem otherCand, FieldType ft) {
		// Two null candidates count as equal, so a null best is only "as good" when the other is
		// also null.
		if (bestCand == null) { return otherCand == null; }
		if (otherCand == null) { return true; }
		
		FieldScore fsBest = bestCand.getFieldScore(ft);
		FieldScore fsOther = otherCand.getFieldScore(ft);
		
		// A field the other candidate did not score cannot make it better, so best wins even if it
		// also lacks the score.
		if (fsOther == null) { return true; }
		if (fsBest == null) { return false; }
		
		// Ties count as equal or better, e.g. 0.8 against 0.8 returns true.
		return fsBest.m_value >= fsOther.m_value;			
	}

	/**
	 * Returns true if bestCand scores every field at least as well as otherCand.
	 */
	public static boolean equalsOrBetter(ScoringItem bestCand, ScoringItem otherCand) {
		if (bestCand == null) { return otherCand == null; }
		if (otherCand == null) { return true; }
		
		if (bestCand.getFieldScores() == null) {
			return otherCand.getFieldScores() == null;
		}
		if (otherCand.getFieldScores() == null) {
			return true;
		}
		
		// Start with bestCand and check fields of interest
		for (FieldType ft: bestCand.getFieldScores().keySet()) {
			if (!equalsOrBetter(bestCand, otherCand, ft)) {
				return false;
			}
		}
		
		// Fields scored only by otherCand matter only with a non-zero value; a 0.0 score adds
		// nothing and is ignored.
		if (!bestCand.getFieldScores().keySet().containsAll(otherCand.getFieldScores().keySet())) {
			// Otherwise otherCand is adding something
			for (FieldType ft: otherCand.getFieldScores().keySet()) {
				if (!bestCand.getFieldScores().containsKey(ft)) {
					FieldScore fsOther = otherCand.getFieldScore(ft);
					if (fsOther != null && fsOther.m_value != 0.0) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns true if bestCand scores the address number at least as well as otherCand.
	 */
	public static boolean equalsOrBetter_addressNumber(InternalScoringRange bestCand, InternalScoringRange otherCand,
			ParsedAddress parsedAddress) {
		
		if (bestCand == null) { return otherCand == null; }
		if (otherCand == null) { return true; }
		
		FieldScore fsBest = bestCand.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		FieldScore fsOther = otherCand.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		
		if (fsOther == null) { return true; }
		if (fsBest == null) { return false; }
		
		// value is the key thing here
		if (fsBest.m_value > fsOther.m_value) {
			return true;
		}
		
		// Both scores are perfect
		if (fsBest.m_value == 1.0 && fsOther.m_value == 1.0) {
			// Compare the candidates' numbers, then the first probable input number against bestCand

			AddressNumber fromBest = bestCand.getFrom();
			AddressNumber fromOther = otherCand.getFrom();

			// A missing from-number on best only ties with a missing one on other.
			if (fromBest == null) { return fromOther == null; }

			if (fromBest.compare(fromBest, fromOther) == 0) {
				return true;
			}
			
			// Without a parsed address, two perfect scores with different numbers fall through to
			// the equality check below and count as equal.
			if (parsedAddress != null) {
				List<AddressNumber> addressNumbers = parsedAddress.getProbableAddressNumbers();
				if (addressNumbers != null && !addressNumbers.isEmpty()
						&& addressNumbers.get(0).compare(addressNumbers.get(0), fromBest) == 0) {
					return true;
				}
				// Different numbers and the first probable input number not matching best means
				// best is not preferred.
				return false;
			}
		}
		
		// Below a perfect score, only an exact tie counts; a lower best score returns false.
		return fsBest.m_value == fsOther.m_value;
	}
	
	/**
	 * Returns the value of the first additional field whose name matches fieldName ignoring case,
	 * or null if none matches or any input is null.
	 */
	public static String getAdditionalFieldsValue(AdditionalFields afields, String fieldName) {
		if (fieldName == null) { return null; }
		if (afields == null) { return null; }
		
		Map<FieldType, String> addFields = afields.getAdditionalFields();
		if (addFields == null) { return null; }
		
		// Match the field name case-insensitively
		for (FieldType ft: addFields.keySet()) {
			if (fieldName.equalsIgnoreCase(ft.getName())) {
				return addFields.get(ft);
			}
		}
		return null;
	}

	/**
	 * Returns true bestCand has a status as good as otherCand or better
	 */
	public static boolean sameOrBetterS3Status(InternalScoringAddress bestCand, InternalScoringAddress otherCand) {
		// A null on either side is never treated as same or better, unlike equalsOrBetter.
		if (bestCand == null || otherCand == null) { return false; }
		if (bestCand.isS8()) { return true; }
		if (otherCand.isS8()) { return false; }
		/*
		 * Neither is S8, so compare S3 status: being S3 is worse.
		 */
		if (bestCand.isS3() == otherCand.isS3()) {
			return true;
		}
		// Only reached when S3 status differs, so this is true exactly when other is S3 and best
		// is not.
		return !bestCand.isS3() && otherCand.isS3();
	}
	
}
