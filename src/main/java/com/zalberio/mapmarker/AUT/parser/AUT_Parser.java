/*
 * Adjusts parsing for input that has at least one locality field filled. Before the base parser
 * runs, it moves a Stiege/Parzelle house-number fragment out of the street field into the address
 * number, or into generic field 3 when a number is already set. After parsing, it restores the
 * input address number if the parse produced none. When the street is missing, or holds only
 * digit-led words, it fills the street from the parsed post address, area name 4 and area name 3
 * words and sets the rural flag that the matcher later reads. Input with no locality field goes
 * straight to the base parser.
 */
package com.zalberio.mapmarker.AUT.parser;

import com.zalberio.mapmarker.AUT.AUT_Constants;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.ArrayUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class AUT_Parser extends CGGEParser1 {

	static Pattern hnrPattern = null;

	static{
		// Group 1 is the whole fragment: optional digits, then Stiege or Parzelle, then one or two
		// digits, e.g. "Hauptstrasse 12 Stiege 3" gives "12 Stiege 3".
		hnrPattern = Pattern.compile("\\b((\\d{1,2})*\\s*(Stiege|Parzelle)\\s*\\d{1,2})\\b");
	}
	
	/**
	 * If any of these fields is non-empty, the input is not treated as single-line.
	 */
	private static final List<FieldType> locFields = Arrays.asList(FieldType.AREA_NAME_1_FIELD_TYPE,
	    FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE,
	    FieldType.POST_ADDRESS_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE);

	/**
	 * for input with location fields, house number parts found in the street
	 * field are moved out of it; when the street is missing or has only
	 * numeric words, it is filled from the locality fields and generic_field_4
	 * is populated with the isRural code
	 * 
	 * @see com.zalberio.mapmarker.cgge.parser.CGGEParser1#parse(com.zalberio.mapmarker.cgge.address.InputAddress,
	 *      com.zalberio.mapmarker.cgge.scorer.ICGGEScorer)
	 */
	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
		boolean isSingleLine = isSingleLineInput(inputAddress);
		
		if (!isSingleLine &&
				null != inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE)){
			StringBuilder streetname = new StringBuilder(inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
			// The matcher runs over the StringBuilder itself, so its start and end offsets can be
			// passed straight to replace.
			Matcher hnrMatcher = hnrPattern.matcher(streetname);
			if(hnrMatcher.find()){
				// if the address number is already set, pass the match as generic field 3
				if(StringUtils.isEmpty(inputAddress.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE))){
					inputAddress.setField(FieldType.ADDRESS_NUMBER_FIELD_TYPE, hnrMatcher.group(1));
				} else {
					inputAddress.setField(FieldType.GENERIC_FIELD_3_FIELD_TYPE, hnrMatcher.group(1));
				}
				// Only the first match is removed. "Hauptstrasse 12 Stiege 3" becomes
				// "Hauptstrasse ", which trim turns into "Hauptstrasse".
				streetname.replace(hnrMatcher.start(), hnrMatcher.end(), "");
				inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, streetname.toString().trim());
			}
		}

		// The base parser sees the street and number fields as changed above.
		ParsedAddress[] parsedAddresses = super.parse(inputAddress, scorer);

		if (!isSingleLine) {
			// keep the input address number when the parser did not produce one
			if (parsedAddresses[0].getFields().get(
			    FieldType.ADDRESS_NUMBER_FIELD_TYPE) == null
			    && inputAddress.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE) != null) {
				// Only the first parsed address is patched.
				parsedAddresses[0].setAddressNumber(parserAddressNumber(
				    inputAddress.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE)));
			}

			AddressWord[] streetnameWords = parsedAddresses[0].getFields().get(
			    FieldType.STREET_NAME_FIELD_TYPE);
			// check also for an empty house number
			String hnrFieldType = inputAddress.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
			// A missing street is filled only when the input has a non-empty address number.
			if (null == streetnameWords && !StringUtils.isEmpty(hnrFieldType)) {
				populateStreetField(inputAddress, parsedAddresses);
			} else if (null != streetnameWords) {
				boolean isNotSignificant = true;
				for (AddressWord streetnameWord : streetnameWords) {
					// Words like "12" or "12a" match and count as not significant, while any word
					// not starting with a digit, such as "Dorf", ends the check.
					if (!streetnameWord.getWord().matches("\\d+\\w*")) {
						isNotSignificant = false;
						break;
					}
				}
				if (isNotSignificant) {
					// The street is cleared first so that populate sets it rather than appending
					// to the numeric words.
					parsedAddresses[0].setField(FieldType.STREET_NAME_FIELD_TYPE, (AddressWord[]) null);
					populateStreetField(inputAddress, parsedAddresses);
					if (null == parsedAddresses[0].getField(FieldType.STREET_NAME_FIELD_TYPE)) {
						// If no locality field supplied words, the original numeric street words
						// are put back.
						parsedAddresses[0].setField(FieldType.STREET_NAME_FIELD_TYPE, streetnameWords);
					}
				}
				return parsedAddresses;
			}
			return parsedAddresses;
		}
		return parsedAddresses;
	}
	
	private void populateStreetField(InputAddress inputAddress, ParsedAddress[] parsedAddresses){
		// Emptiness is checked on the input fields, but the words are taken from the parsed
		// address. The first filled source sets the street, and later ones are appended in this
		// order.
		if (!inputAddress.isEmpty(FieldType.POST_ADDRESS_FIELD_TYPE)){
			populate(inputAddress, parsedAddresses, parsedAddresses[0].getFields().get(FieldType.POST_ADDRESS_FIELD_TYPE));
		}
		if (!inputAddress.isEmpty(FieldType.AREA_NAME_4_FIELD_TYPE)){
			populate(inputAddress, parsedAddresses, parsedAddresses[0].getFields().get(FieldType.AREA_NAME_4_FIELD_TYPE));
		}
		if (!inputAddress.isEmpty(FieldType.AREA_NAME_3_FIELD_TYPE)){
			populate(inputAddress, parsedAddresses, parsedAddresses[0].getFields().get(FieldType.AREA_NAME_3_FIELD_TYPE));
		}
	}
	
	private void populate(InputAddress inputAddress, ParsedAddress[] parsedAddresses, AddressWord[] addressWords){
		// The flag is set on every call, whatever addressWords holds. The matcher then demotes the
		// street unless it equals area name 4 or area name 3.
		inputAddress.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, AUT_Constants.IS_RURAL);
		if (null == parsedAddresses[0].getField(FieldType.STREET_NAME_FIELD_TYPE)) {
			parsedAddresses[0].setField(FieldType.STREET_NAME_FIELD_TYPE, addressWords);
		} else {
			parsedAddresses[0].setField(
			    FieldType.STREET_NAME_FIELD_TYPE,
			    ArrayUtils.combineArrays(
			        parsedAddresses[0].getField(FieldType.STREET_NAME_FIELD_TYPE),
			        addressWords));
		}
	}

	/**
	 * Returns false for null input, and true only when every field in locFields is empty.
	 */
	boolean isSingleLineInput(InputAddress inAddr) {
		if (inAddr != null) {
			for (FieldType locField : locFields) {
				if (!inAddr.isEmpty(locField))
					return false;
			}
		} else {
			return false;
		}
		return true;
	}

}
