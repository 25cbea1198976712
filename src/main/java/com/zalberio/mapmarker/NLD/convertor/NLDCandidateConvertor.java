/*
 * Turns internal NLD results into output candidates and adds extended postcode data. For forward
 * geocoding, covertCandidate lets the base class build the candidate, then lists every extended
 * postcode from the postcode field's alternate values. When an extended input is given, it may
 * swap the short postcode and the formatted address for the extended form. The candidate's
 * precision may then be upgraded, and in exact mode it is dropped unless its postcode equals the
 * input. Reverse geocoding only adds the list.
 */
package com.zalberio.mapmarker.NLD.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.NLD.address.NLD_ParsedAddress;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NLDCandidateConvertor extends CGGECandidateConvertor {

	private static final String EXTENDED_POST_CODE = "EXTENDED_POST_CODE";

	/**
	 * Matches four digits directly followed by two letters as one stand-alone token; with the
	 * replacement below, "1234AB" becomes "1234 AB".
	 */
	private static final String POSTCODE_PATTERN_REPLACE = "\\b(\\d{4})([A-Za-z]{2})\\b";

	private static final String POSTCODE_PATTERN_REPLACEMENT = "$1" + " " + "$2";

	private static final String EXTENDED_PC_PRECISION_CODE = "Z3";

	private static final String POSTAL_PRECISION_CODE = "Z1";

	@Override
	public CandidateAddress covertCandidate(
			InternalScoringAddress scoringAddress, IDataManager dataManager,
			GeocodeOptions options) throws Exception {

		CandidateAddress candidate = super.covertCandidate(scoringAddress,
				dataManager, options);

		String extended_pc_input = ((NLD_ParsedAddress) scoringAddress
				.getParsedAddress()).getExtended_pc_input();
		// Whitespace is removed so "1234 AB" and "1234AB" compare the same against alternates and
		// postcodes.
		extended_pc_input = (extended_pc_input == null) ? extended_pc_input : extended_pc_input.replaceAll("\\s", "");
		addExtendedPostCodeInAdditionalField(candidate,
				scoringAddress.getField(FieldType.POST_CODE_FIELD_TYPE),
				extended_pc_input);

		// This check runs after the postcode may have been replaced by its six-character extended
		// form, which is what lets the length test pass.
		if (shouldUpgradeToExtendedPC(candidate)) {
			candidate.getAdditionalFields().put("RESULT_CODE",
					EXTENDED_PC_PRECISION_CODE);
			candidate.setLocationPrecision(5);

		}
		// in exact mode the candidate postcode has to equal the extended postcode input
		if ("ExactMode".equals(options.getGeocodeConstraints().getMatchMode())
				&& !StringUtils.isEmpty(extended_pc_input)
				&& !(induceSpaceInPostalCode(extended_pc_input)
						.equalsIgnoreCase(candidate.getPostCode1()))) {
			return null;
		}

		return candidate;
	}

	@Override
	public ReverseGeocodeCandidateAddress convertToReverseGeocodeCandidateAddress(
			InternalStreetAddress streetAddress, IDataManager dataManager,
			GeocodeOptions options, IReverseGeocodeConstraints constraints) {
		ReverseGeocodeCandidateAddress candidate = super
				.convertToReverseGeocodeCandidateAddress(streetAddress,
						dataManager, options, constraints);
		// No extended input is passed, so only the EXTENDED_POST_CODE entry is added and the
		// postcode is never replaced.
		addExtendedPostCodeInAdditionalField(
				candidate,
				streetAddress.getField(FieldType.POST_CODE_FIELD_TYPE),
				null);

		return candidate;
	}

	/**
	 * Get the extended Postcode from the {@link AddressWord} and replace the
	 * short-form postcode if present.
	 *
	 * @param candidate
	 * @param postcodeFieldVal
	 * @param extended_pc_input
	 */
	private void addExtendedPostCodeInAdditionalField(
			AddressImpl candidate, 
			InternalFieldValue postcodeFieldVal,
			String extended_pc_input) {

		if (postcodeFieldVal != null) {
		// Each alternate value holds words that are appended after the four-digit postcode.
		AddressWord[][] extendedPostWords = postcodeFieldVal.getAlternateValues();
			List<String> extendedPCList = new ArrayList<String>();

			// Collect extended postcodes
			if (extendedPostWords != null) {
				for (AddressWord[] addWords : extendedPostWords) {
					for (AddressWord addWord : addWords) {
						extendedPCList.add(addWord.getWord());
					}
				}
			}

			// Add extended postcodes to additional fields.
			if (!extendedPCList.isEmpty()) {
				// Example: field "1234" with alternates "AB" and "AC" builds "1234AB/1234AC/".
				String candidateFourDigitPC = postcodeFieldVal.toString().replaceAll("\\s", "");

				StringBuilder extendedPCValue = new StringBuilder();
				for (String extendedPC : extendedPCList) {
					extendedPCValue.append(candidateFourDigitPC + extendedPC
							+ "/");
				}
				// Drops the trailing "/"; the list is non-empty here, so at least one character is
				// there to drop.
				extendedPCValue.setLength(extendedPCValue.length() - 1);
				// The stored value is spaced per part, as "1234 AB/1234 AC", since the slash is a
				// word boundary for the pattern.
				candidate.getAdditionalFields().put(EXTENDED_POST_CODE,
						induceSpaceInPostalCode(extendedPCValue.toString()));

				/*
				 * Replace short-form postcode to extended PC input
				 * supplied(if match with the alternate value).
				 */
				if (extended_pc_input != null && extendedPostWords != null) {
					updatePostcodeAndFLA(candidate, extended_pc_input,
							extendedPCList, candidateFourDigitPC);
				}
			}
		}
	}

	/**
	 * @param candidate
	 * @param extended_pc_input
	 * @param extendedPCList
	 * @param candidateFourDigitPC
	 */
	private void updatePostcodeAndFLA(AddressImpl candidate,
			String extended_pc_input, List<String> extendedPCList,
			String candidateFourDigitPC) {
		
		// The old postcode is kept before setPostalCode changes it, so it can still be found in
		// the formatted address.
		String postCode = candidate.getPostCode1();

		//set postalcode and postcode segments
		setPostalCode(candidate, extended_pc_input, extendedPCList,
				candidateFourDigitPC);

		//update formatted location address.
		if (postCode != null && extended_pc_input.length() == 6) {
			String formattedLocation = ((CandidateAddress) candidate)
					.getFormattedLocationAddress();
			((CandidateAddress) candidate)
					.setFormattedLocationAddress(StringUtilities
							.replaceFirstOccurenceWith(formattedLocation,
									postCode, candidate.getPostCode1()));
		}
	}

	private void setPostalCode(AddressImpl candidate,
			String extended_pc_input, List<String> extendedPCList,
			String candidateFourDigitPC) {

		// A postcode that already equals the input, ignoring case, only gets its space inserted.
		if (candidate.getPostCode1().equalsIgnoreCase(extended_pc_input)) {// has exact Postcode match with the input
			candidate.setPostCode1(induceSpaceInPostalCode(candidate
					.getPostCode1()));
			return;
		}

		// matches if input postcode is in valid extendedPostcode list.
		String extendedPCChars = extended_pc_input.substring(4);
		if (extendedPCList.contains(extendedPCChars)) {
			candidate.setPostCode1(induceSpaceInPostalCode(candidateFourDigitPC
					+ extendedPCChars));
		}
	}

	private String induceSpaceInPostalCode(String postalcode) {
		// Null or empty input is returned unchanged.
		if (!StringUtils.isEmpty(postalcode)) {
			postalcode = postalcode.replaceAll(POSTCODE_PATTERN_REPLACE,
					POSTCODE_PATTERN_REPLACEMENT);
		}
		return postalcode;
	}

	// a postal-precision candidate with a postcode of at least 6 characters is upgraded
	private boolean shouldUpgradeToExtendedPC(CandidateAddress candidate) {
		// Precision code "Z1" is compared ignoring case, and only a postcode of six or more
		// characters, as after the extended replacement, leads to the "Z3" upgrade.
		return !StringUtils.isEmpty(candidate.getPrecisionCode())
				&& candidate.getPrecisionCode().equalsIgnoreCase(
						POSTAL_PRECISION_CODE)
				&& candidate.getPostCode1().length() >= 6;
	}

}
