/*
 * Runs before the generic parse: it pulls a unit, floor and house-number token out of the street
 * name and stores it in generic field 2, where the base parser can use it. The field is blanked
 * first so an older result never lingers, and it is filled again only when the street name
 * matches.
 */
package com.zalberio.mapmarker.SGP.parser;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singapore Parser 
 *
 */
public class SGPParser extends CGGEParser {
	
	/**
	 * Two or three runs of word characters, each holding a digit, joined by whitespace or a
	 * hyphen; the third run is optional.
	 */
	private static final String UNIT_FLOOR_HNR_String = "\\b((\\w+)?(\\d+)(\\w+)?)(\\s+|-)((\\w+)?(\\d+)(\\w+)?)(\\s+|-)((\\w+)?(\\d+)(\\w+)?)?\\b";
	
	private static final Pattern UNIT_FLOOR_HNR_PATTERN = Pattern.compile(UNIT_FLOOR_HNR_String, Pattern.CASE_INSENSITIVE);
	private static final String SPACE = " ";
	private static final String EMPTY_STRING = "";

	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
		parseUnitInfo(inputAddress);
		return super.parse(inputAddress, scorer);
	}

	/**
	 * parse for the Singapore Address Unit Floor Housenumber 
	 * stored in the GENERIC 2 field type
	 *
	 * @param inputAddress
	 */
	private void parseUnitInfo(InputAddress inputAddress) {
		//set empty string to the Generic field to remove any previous parse results
		inputAddress.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, EMPTY_STRING);
		
		if(null != inputAddress && !inputAddress.isEmpty(FieldType.STREET_NAME_FIELD_TYPE)) {
			String streetname = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
			Matcher unitFloorHnrMatcher = UNIT_FLOOR_HNR_PATTERN.matcher(streetname);
			StringBuilder builder = new StringBuilder();
			if(unitFloorHnrMatcher.find()) {
			String[] tokens = unitFloorHnrMatcher.group(0).trim().split(SPACE);
			if(tokens != null && tokens.length > 0) {
				for(int i=0, j=0;i<tokens.length; i++) {
					
						// A token that holds a hyphen replaces anything collected so far and ends
						// the scan, so "12-03" is kept whole.
						if(tokens[i].indexOf("-") > -1) {
							builder = new StringBuilder();
							builder.append(tokens[i]);
							break;
						}
						// Otherwise only the first two tokens are kept, so "12 03 45" yields "12
						// 03".
						if(j<=1) {
							builder.append(tokens[i]).append(SPACE);
						}
						j++;
					}	
				}
				// The trim drops the separator appended after the last kept token.
				inputAddress.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, builder.toString().trim());
			}
		}
	}
}
