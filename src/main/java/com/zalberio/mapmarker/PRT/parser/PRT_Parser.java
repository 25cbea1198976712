/*
 * Adds a four-digit postcode prefix to a base-parsed address. After CGGEParser1 parses, the first
 * result's postcode words are joined with spaces; if it has no postcode field, the words of each
 * probable postcode are joined instead. When the joined text is exactly eight characters, its
 * leading standalone four-digit group is stored in generic field 4. Later results in the array are
 * not touched.
 */
package com.zalberio.mapmarker.PRT.parser;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PRT_Parser extends CGGEParser1 {
	/**
	 * PRT postcodes are of format length 8 - 0000-000
	 */
	private static final String PARTIAL_POSTALCODE_FORMAT = "\\b(\\d{4})\\b";

	private static final Pattern PARTIAL_POSTALCODE = Pattern.compile(
			PARTIAL_POSTALCODE_FORMAT, Pattern.CASE_INSENSITIVE);

	/**
	 * This is measured on the space-joined text, so both the single word "1000-001" and the two
	 * words "1000" "001" (joined as "1000 001") qualify, while "1000" alone does not.
	 */
	private static final int FULL_POSTALCODE_LENGTH = 8;

	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
		ParsedAddress[] parsedAddresses = super.parse(inputAddress, scorer);
		// assuming that only one parsed address is returned
		if (parsedAddresses != null && parsedAddresses.length > 0) {
			ParsedAddress parsedAddr = parsedAddresses[0];
			if (parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE) != null) {
				populatePartialPostCodeToGenericField(parsedAddr, parsedAddr
						.getField(FieldType.POST_CODE_FIELD_TYPE));
			} else {
				// check for probablePC
				List<PostCode> pcProbables = parsedAddr.getProbablePostcodes();
				if (pcProbables != null) {
					// Each probable postcode that qualifies triggers its own setField call, in
					// list order.
					for (PostCode pc : pcProbables) {
						populatePartialPostCodeToGenericField(parsedAddr, pc
								.getWords());
					}
				}
			}
		}
		return parsedAddresses;
	}

	private void populatePartialPostCodeToGenericField(
			ParsedAddress parsedAddr, AddressWord[] pcWords) {
		String inputPC = getStringFromAddressWordArray(pcWords);
		if (!MMUtils.isEmpty(inputPC) && inputPC.length() == FULL_POSTALCODE_LENGTH) {
				parsedAddr.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE,
						getAddressWords(getInitialFourDigitPC(pcWords)));
			
		}
	}
	public String getInitialFourDigitPC(AddressWord[] pcAddressWordArray) {
		String pcString = getStringFromAddressWordArray(pcAddressWordArray);
		if (!MMUtils.isEmpty(pcString)) {
			Matcher pcmatcher = PARTIAL_POSTALCODE.matcher(pcString);
			// A \b boundary falls between a digit and "-", so "1000-001" yields "1000". With no
			// standalone four-digit run, such as "12345678", the full joined string is returned
			// unchanged.
			if (pcmatcher.find()) {
				pcString = pcmatcher.group(1);
			}
		}
		return pcString;
	}
	public String getStringFromAddressWordArray(AddressWord[] pcAddressWordArray){
		StringBuilder builder = new StringBuilder();
		if(pcAddressWordArray!=null && pcAddressWordArray.length>0){
			for(AddressWord addressWord : pcAddressWordArray){
				builder.append(addressWord.getCodedWord().getWord()).append(" ");
			}
		}
		// Trim drops the trailing separator; a null or empty array yields an empty string.
		return builder.toString().trim();
	}

}
