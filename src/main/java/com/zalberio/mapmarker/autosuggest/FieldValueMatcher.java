package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.InternalSimpleAddress;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;

import java.util.List;

/**
 * Matches a string against one of the fields in an address object.
 * If matchFull is true the normalised field value must equal the match string, ignoring case.
 * Otherwise the field matches if it starts with the match string, or if every word of the match string
 * prefix-matches the corresponding word of the value and at least one word matches whole.
 *
 */
public class FieldValueMatcher {

	private final String fieldValueToMatch;
	private final int fieldIDtoMatch;
	private final boolean matchFull;


	/**
	 * Package-private; matchFull selects whole-value comparison instead of prefix and word
	 * matching.
	 */
	FieldValueMatcher( final String valueToMatch,  final int fieldToMatch,  final boolean matchFull) {
		fieldIDtoMatch = fieldToMatch;
		this.fieldValueToMatch = valueToMatch;
		this.matchFull = matchFull;
	}


	/**
	 * Returns TRUE if the supplied address object contains the field and value that this object matches on.
	 * @param addrObj
	 * @return TRUE if one of the field's values matches
	 */
	public boolean match( InternalSimpleAddress addrObj) {
		// A null value list counts as no match.
		List<String> values = addrObj.getField(fieldIDtoMatch);


		if (values != null) {
			for (String value : values)
				if (match(value))
					return true;
		}

		return false;
	}

	/**
	 * If the input address contains the matching field and value, which one it is in the list of
	 * values for the field is returned.
	 * @param addrObj
	 * @return The index in the list of values for the matching field, -1 if no value matches
	 */
	public int matchValueNdx( InternalSimpleAddress addrObj) {
		List<String> values = addrObj.getField(fieldIDtoMatch);

		if (values != null) {
			int valueCount = values.size();

			for (int valueNdx=0; valueNdx < valueCount; valueNdx++) {
				if (match(values.get(valueNdx)))
					return valueNdx;
			}
		}

		return -1;
	}

	/**
	 * The code that compares a single supplied string with the string to match, allowing for the configured comparison
	 * method.
	 * @param value
	 * @return TRUE if the value matches
	 */
	private boolean match(String value) {

		if (matchFull)
			return StringNormalizer.normalise(value).equalsIgnoreCase(StringNormalizer.normalise(fieldValueToMatch));
		else {
			// Both sides are normalised and upper-cased before comparing, so case never affects
			// the prefix test.
			boolean flag = StringNormalizer.normalise(value).toUpperCase().startsWith(StringNormalizer.normalise(fieldValueToMatch).toUpperCase());

			if (!flag) {	
				//Word matching 
				String[] fieldToMatchArray = StringNormalizer.normalise(fieldValueToMatch).toUpperCase().split(" ");
				String[] valueArray = StringNormalizer.normalise(value).toUpperCase().split(" ");
				
				int matchedItems = 0;
				int numberOfWholeWordsMatched = 0;
				
				// Word matching only applies when both sides have the same word count; otherwise
				// matchedItems stays 0 and the test fails unless the input splits into no words.
				if(fieldToMatchArray.length == valueArray.length) { 
					for(int i = 0; i < valueArray.length; i++) {
						// Either side may be the prefix: "MAIN ST" matches "MAI STREET" by word,
						// and "ST" matches whole, so the total succeeds.
						if(valueArray[i].startsWith(fieldToMatchArray[i]) || fieldToMatchArray[i].startsWith(valueArray[i])) {
							matchedItems++;
							if(valueArray[i].equalsIgnoreCase(fieldToMatchArray[i])) {
								numberOfWholeWordsMatched++;
							}
						}
					}
				}
				
				//Need to have matched all fields, and match on at least one whole word.
				if(matchedItems == fieldToMatchArray.length && numberOfWholeWordsMatched > 0) {
					flag = true;
				}
			}
			return flag;
		}
	}

	/**
	 * The ID of the field that this object matches on.
	 * @return Int ID of field to be matched
	 */
	public int getMatchFieldID() {
		return fieldIDtoMatch;
	}

	/**
	 * The value of the field that this object matches on.
	 * @return String representing the field that will be matched on
	 */
	public String getMatchString() {
		return fieldValueToMatch;
	}
}
