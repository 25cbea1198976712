package com.zalberio.mapmarker.JPN.parser;

import com.zalberio.mapmarker.JPN.utils.JapaneseNumerals;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParserTerms;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

/**
 * Japanese parser that marks single line input and adds digit alternates for Japanese numerals.
 */
public class JPNParser extends CGGEParser1 {

	/**
	 * custom parser flag to indicate that we have had a single line input
	 */
	public static final int SINGLE_LINE_INPUT = 0x01000000;

	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
		ParsedAddress[] parsedAddresses = super.parse(inputAddress, scorer);

		// the input is treated as single line when there are no separate area fields
		// or when none of the area name fields is populated

		if (parsedAddresses != null) {
			// Only the first parsed address is checked and flagged; an empty array would throw
			// here.
			ParsedAddress parsedAddr = parsedAddresses[0];
			if (parsedAddr.isSeparateAreaFields()) {
				// Separate area fields with all four area names empty are treated the same as
				// single line input.
				if ((parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE) == null &&
					 parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE) == null && 
					 parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE) == null && 
					 parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null))
					parsedAddr.setCustomFlag(SINGLE_LINE_INPUT);
			}
            else {
            	parsedAddr.setCustomFlag(SINGLE_LINE_INPUT);
            }
		}

		return parsedAddresses;
	}

	
	/**
	 *  Collapses each run of delimiters to its first character and drops a space
	 *  character (standard or Japanese) that has no digit on either side of it,
	 *  unless it is the first or last character. Spaces next to a digit are kept
	 *  so that numbers stay separated.
	 */
	@Override
	protected String cleanString(String str) {

		if (str != null && str.length() > 0) {

			ICGGEParserTerms parserTerms = getParserTerms();

			StringBuilder sb = new StringBuilder(str.length());
			char chars[] = str.toCharArray();

			boolean lastWasDelimiter = false;
			for (int i = 0; i < chars.length; i++) {
				char ch = chars[i];

				if (parserTerms.isDelimiter(ch)) {

				
					// A run of delimiters keeps only its first character. A space at index 0 or at
					// the last index, or one with a digit (Japanese or ASCII) on either side, is
					// kept. "12 3" keeps its space, while "A B" becomes "AB".
					if (lastWasDelimiter || (isSpaceChar(ch) && i >= 1 && !JapaneseNumerals.isDigit(chars[i - 1])
							// try english numerals as well!
							&& !MMUtils.isDigit(chars[i - 1]) && i != (chars.length - 1)
							&& !JapaneseNumerals.isDigit(chars[i + 1])
							&& !MMUtils.isDigit(chars[i + 1]))) {
						continue;
					}
					// Also set for a space that was kept, so any delimiter straight after it is
					// dropped.
					lastWasDelimiter = true;
				} else
					lastWasDelimiter = false;

				sb.append(ch);
			}
			str = sb.toString();
		}
		return str;
	}

	/**
	 * Japan has standard and Japanese space. Returns <tt>true</tt>
	 * if the specified char is one of the two.
	 */
	private boolean isSpaceChar(char ch) {
		// U+3000 is the ideographic space, which isWhitespace does not report.
		return Character.isWhitespace(ch)	|| ch == '\u3000';
	}
	
	
	/**
	 * If the word is a Japanese number, adds its numeric value as a
	 * SINGLE_WORD_ABBREVIATION alternate of the address word.
	 */ 
	@Override
	public AddressWord convertToAddressWord(String word, ICGGESoundex soundex) {
		AddressWord addrWord = super.convertToAddressWord(word,soundex);
		if (addrWord != null) {
			// The word is kept as it is, and its decimal form is added as an alternate so either
			// form can match.
			if (JapaneseNumerals.isNumber(word)){
				int n = JapaneseNumerals.toNumber(word);
				//add a new alternate
				CodedWord altCodedWord = convertToCodedWord(Integer.toString(n),soundex);
				addrWord.addAlternate(new WordAlternate(new AddressWord(altCodedWord), WordAlternate.ALT_TYPE.SINGLE_WORD_ABBREVIATION));
			}
		}
		
		return addrWord;
	}
	

}
