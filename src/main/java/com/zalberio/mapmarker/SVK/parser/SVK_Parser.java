package com.zalberio.mapmarker.SVK.parser;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Matches LRN pattern inside street name
 */
public class SVK_Parser extends CGGEParser1 {

	/**
	 * Group 2 holds the leading number-and-separator run, such as "123/", and group 5 the number
	 * in it, so "123/45A" yields LRN "123"; group 6, the final part "45A", is the house number.
	 */
	private static final String lrnString = "\\b(((((\\d{1,5})[\\\\\\/-])+){1})(\\d{1,4}\\/*[A-Z]?))\\b";
	private static final Pattern LRN_PATTERN = Pattern.compile(lrnString, Pattern.CASE_INSENSITIVE);
	
	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
		// The street name is rewritten before the base parse, so the base parse sees it without
		// the LRN prefix.
		parseLRNfromInputAddress(inputAddress);
		return super.parse(inputAddress, scorer);
	}
	
	private void parseLRNfromInputAddress(InputAddress inputAddress) {
		if(null != inputAddress && !inputAddress.isEmpty(FieldType.STREET_NAME_FIELD_TYPE)) {
			String streetname = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
			Matcher streetnameMatcher = LRN_PATTERN.matcher(streetname);

			if(streetnameMatcher.find()) {
				String tlrn = streetnameMatcher.group(2);
				String lrn = streetnameMatcher.group(5);
								
				if(null != lrn) {
					// Every occurrence of the prefix text is removed from the street name, not
					// only the matched one, and the final part stays in the street.
					streetname = streetname.replace(tlrn, "");
					inputAddress.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, lrn);
					inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, streetname);
				}
			}
		}
	}
	
}
