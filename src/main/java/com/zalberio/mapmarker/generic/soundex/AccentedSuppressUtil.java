/*
 * Replaces accented characters in the text fields of a response candidate, using the country's
 * character mapping from AccentedCharacterLoader. suppressAccentedCharInCandidate is the entry
 * point: it cleans the shared fields and the additional fields, marks the candidate as suppressed,
 * then dispatches on the concrete type to clean the formatted addresses and each candidate range.
 * Every field goes through cleanExtnChar, which asks the loader for the country instance, so the
 * country's mapping file, or the generic file as fallback, is loaded on first use. Fields are
 * changed in place through their setters.
 */
package com.zalberio.mapmarker.generic.soundex;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.IResponseCandidate;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class to Suppress accented Characters
 *
 */
public final class AccentedSuppressUtil {

	/**
	 * Keys of candidate additional fields whose values are copied unchanged; range additional
	 * fields have no such exemption.
	 */
	private static List additionalFldsNotToBeSuppressed=Arrays.asList(new String[]{
			"RESULT_CODE",
			"SEGMENT_ID",
			"GEOHASH"});
	/**
	 *  Accented Character Suppress the RangeData for every match candidate.
	 *  Suppressing accented characters from all the candidate fields.

	 * @param candidate
	 */
	public final static void suppressAccentedCharInCandidate(IResponseCandidate candidate)
	{
		String ccCode=candidate.getCountry();
		// A candidate without a country code is left untouched, suppressed flag included, because
		// the mapping is chosen per country.
		if(StringUtils.isBlank(ccCode)) return;

		candidate.setMainAddress(cleanExtnChar(ccCode,candidate.getMainAddress()));
		candidate.setAreaName1(cleanExtnChar(ccCode,candidate.getAreaName1()));
		candidate.setAreaName2(cleanExtnChar(ccCode,candidate.getAreaName2()));
		candidate.setAreaName3(cleanExtnChar(ccCode,candidate.getAreaName3()));
		candidate.setAreaName4(cleanExtnChar(ccCode,candidate.getAreaName4()));
		candidate.setGenericField1(cleanExtnChar(ccCode,candidate.getGenericField1()));
		candidate.setGenericField2(cleanExtnChar(ccCode,candidate.getGenericField2()));
		candidate.setGenericField3(cleanExtnChar(ccCode,candidate.getGenericField3()));
		candidate.setGenericField4(cleanExtnChar(ccCode,candidate.getGenericField4()));
		candidate.setPlaceName(cleanExtnChar(ccCode,candidate.getPlaceName()));
		candidate.setPostAddress(cleanExtnChar(ccCode,candidate.getPostAddress()));
		candidate.setPostDirectional(cleanExtnChar(ccCode,candidate.getPostDirectional()));
		candidate.setPreDirectional(cleanExtnChar(ccCode,candidate.getPreDirectional()));
		candidate.setPostThoroughfareType(cleanExtnChar(ccCode,candidate.getPostThoroughfareType()));
		candidate.setPreAddress(cleanExtnChar(ccCode,candidate.getPreAddress()));
		candidate.setPreThoroughfareType(cleanExtnChar(ccCode,candidate.getPreThoroughfareType()));
		candidate.setUnitType(cleanExtnChar(ccCode,candidate.getUnitType()));
		candidate.setUnitValue(cleanExtnChar(ccCode,candidate.getUnitValue()));
		HashMap<String, String>  additionalFields=candidate.getAdditionalFields();
		// Replacing the values of existing keys inside forEach leaves the key set unchanged, so
		// the HashMap iteration does not fail. String.valueOf turns a null value into the text
		// "null", which is then cleaned and stored.
		additionalFields.forEach((key,value) -> additionalFields.put(key,
				additionalFldsNotToBeSuppressed.contains(key) ? value :
				cleanExtnChar(ccCode,String.valueOf(value))));
		// The flag is written after the loop, so it never passes through cleaning, and it marks
		// the candidate even when no character changed.
		additionalFields.put(AddressImpl.IS_ACCENT_CHARS_SUPPRESSED,"true");
		candidate.setAdditionalFields(additionalFields);
		// The two checks are independent; a type matching neither gets only the shared fields
		// cleaned.
		if(candidate instanceof CandidateAddress) suppressAccentedCharForwardGeocode((CandidateAddress)candidate);
		if(candidate instanceof ReverseGeocodeCandidateAddress) suppressAccentedCharReverseGeocode((ReverseGeocodeCandidateAddress)candidate);
	}

	private final static void suppressAccentedCharForwardGeocode(CandidateAddress candidate){
		String ccCode=candidate.getCountry();
		candidate.setFormattedStreetAddress(cleanExtnChar(ccCode,candidate.getFormattedStreetAddress()));
		candidate.setFormattedLocationAddress(cleanExtnChar(ccCode,candidate.getFormattedLocationAddress()));
		// Ranges are read by index here, while reverse candidates expose them only through an
		// iterator.
		if(candidate.getNumberOfCandidateRanges()>0){
			for(int i=0;i<candidate.getNumberOfCandidateRanges();i++){
				suppressAccentedCharsInRange(ccCode,candidate.getRangeAt(i));
			}
		}
	}

	private final static void suppressAccentedCharReverseGeocode(ReverseGeocodeCandidateAddress candidate){
		String ccCode=candidate.getCountry();
		candidate.setFormattedStreetAddress(cleanExtnChar(ccCode,candidate.getFormattedStreetAddress()));
		candidate.setFormattedLocationAddress(cleanExtnChar(ccCode,candidate.getFormattedLocationAddress()));
		ICandidateRangeIterator candidateRangeIterator=candidate.rangeIterator();
		while(candidateRangeIterator.hasNext()){
			CandidateRange candRange=candidateRangeIterator.next();
			suppressAccentedCharsInRange(ccCode,candRange);
		}
	}

	private final static void suppressAccentedCharsInRange(String ccCode,CandidateRange candRange){
		candRange.setAreaName1(cleanExtnChar(ccCode,candRange.getAreaName1()));
		candRange.setAreaName2(cleanExtnChar(ccCode,candRange.getAreaName2()));
		candRange.setAreaName3(cleanExtnChar(ccCode,candRange.getAreaName3()));
		candRange.setAreaName4(cleanExtnChar(ccCode,candRange.getAreaName4()));
		candRange.setLowAddress(cleanExtnChar(ccCode,candRange.getLowAddress()));
		candRange.setHighAddress(cleanExtnChar(ccCode,candRange.getHighAddress()));
		candRange.setPlaceName(cleanExtnChar(ccCode,candRange.getPlaceName()));
		// Unlike the candidate's own additional fields, every range additional field is cleaned,
		// with no key exempt.
		HashMap<String, String>  rangeMap=(HashMap<String, String>)candRange.getAdditionalFields();
		rangeMap.forEach((key,value) -> rangeMap.put(key, cleanExtnChar(ccCode,String.valueOf(value))));
		candRange.setAdditionalFields(rangeMap);

	}

	/**
	 * Blank input, including null, is returned as it was, since the loader would turn an all-space
	 * value into null. Other values are mapped one character at a time, and characters without a
	 * mapping are kept.
	 */
	final private static String cleanExtnChar(String countryCode, String value){
		if(StringUtils.isBlank(value)) return value;
		//getInstance loads the country mapping if required
		return AccentedCharacterLoader.getInstance(countryCode).cleanExtendedCharsInString(countryCode,value);
	}
}
