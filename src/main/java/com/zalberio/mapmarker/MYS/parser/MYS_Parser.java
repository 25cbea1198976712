/*
 * Narrows and reshapes the address numbers and text that the base parser works on.
 * findProbableAddressNumbers lets the superclass collect candidates, then drops those whose number
 * parts are too long or whose four-character first part comes from an input word starting with
 * "0". cleanString upper-cases and trims the text, then drops whitespace that sits next to
 * punctuation. splitIntoWeightedWords joins spaced hyphens and slashes before the base split, so
 * ranges stay one word.
 */
package com.zalberio.mapmarker.MYS.parser;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParserTerms;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.Iterator;
import java.util.List;

/**
 * This extended version of CGGEParser1 will remove the probable
 * address numbers whose length is greater than 4 and the probable address numbers
 * which starts with 0 with length equal to 4
 *
 */
public class MYS_Parser extends CGGEParser1 {

	/**
	 * Limit on the string length of a house-number part: longer parts are dropped, and parts of
	 * exactly this length are dropped when their input word starts with "0".
	 */
	private static final int DIGIT_THRESHOLD = 4;

	/**
	 * Removes the probable address numbers whose length is greater than
	 * {@link MYS_Parser#DIGIT_THRESHOLD} and the probable address numbers which starts with 0
	 * with length equal to DIGIT_THRESHOLD
	 *
	 * @param words
	 * @param probableList
	 * @return
	 */
	private List<AddressNumber> removeUnwantedProbableAddressNumber(
			AddressWord[] words, List<AddressNumber> probableList) {

		// A null or empty list is returned unchanged.
		if (probableList != null && !probableList.isEmpty()) {
			Iterator<AddressNumber> iter = probableList.iterator();
			while (iter.hasNext()) {
				AddressNumber addressNumber = iter.next();
				if (addressNumber != null) {
					// Each length is taken from the string form of the number part, so 12345
					// counts as 5 and is removed at the branch below.
					int hnrNumber1Len = String.valueOf(
							addressNumber.getHnrNumber1()).length();
					int hnrNumber2Len = String.valueOf(
							addressNumber.getHnrNumber2()).length();
					// When the first part is exactly four characters long, the else branches are
					// skipped, so the second part's length is not checked for that candidate.
					if (hnrNumber1Len == DIGIT_THRESHOLD) {
						// The leading zero is checked on the input word at the candidate's first
						// input-street position, since the stored number part is not used for this
						// test.
						AddressWord number1 = words[addressNumber
								.getPositionInInputStreet()[0]];
						if (number1.getWord().startsWith("0")) {// remove if the number starts with 0
							iter.remove();
						}
					} else if (hnrNumber1Len > DIGIT_THRESHOLD) {
						iter.remove();
					} else if (hnrNumber2Len > DIGIT_THRESHOLD) {
						iter.remove();
					}
				}
			}

			// An emptied list becomes null, so callers see "no candidates" the same way as when
			// the superclass found none.
			if (probableList.isEmpty())
				probableList = null;
		}
		return probableList;
	}

	@Override
	protected List<AddressNumber> findProbableAddressNumbers(
			AddressWord[] words, IntArray ignoreWordNdxs) {

		// Filtering runs only after the base search has built the full list, and it uses the same
		// word array to look up input words by position.
		List<AddressNumber> probableList = super.findProbableAddressNumbers(words, ignoreWordNdxs);

		probableList = removeUnwantedProbableAddressNumber(words,
				probableList);

		return probableList;
	}

	@Override
	protected String cleanString(String str) {
		ICGGEParserTerms parserTerms = getParserTerms();

		str = getUpperCase(str);

		// Null input or a string that is itself a delimiter yields null.
		if (str != null && !parserTerms.isDelimiter(str)) {
			String trimmedStr = str.trim();
			char[] originalCharacters = trimmedStr.toCharArray();
			char[] newCharacters = new char[originalCharacters.length];
			int insertNdx = -1;
			for (int i = 0; i < originalCharacters.length; i++) {
				insertNdx++;
				if (Character.isWhitespace(originalCharacters[i])) {

					// A space is dropped when either neighbour is not a letter, digit or
					// apostrophe, unless the previous character is whitespace or '&'. For "JALAN ,
					// 5" both spaces go, giving "JALAN,5"; in "A  B" the first space goes and the
					// second is kept, giving "A B".
					if ((!isValidCharacter(originalCharacters[i - 1])
							|| !isValidCharacter(originalCharacters[i + 1]))
							&& !Character.isWhitespace(originalCharacters[i - 1])&& '&' != originalCharacters[i - 1]) {
						// Stepping insertNdx back lets the next kept character overwrite this
						// slot.
						insertNdx--;
						continue;
					}
				}

				newCharacters[insertNdx] = originalCharacters[i];
			}

			return new String(newCharacters).trim();
		} else {
			return null;
		}
	}
	private boolean isValidCharacter(char c){
		boolean isValidChar = false;
		if('\'' == c || Character.isLetterOrDigit(c)){
			isValidChar = true;
		}
		return isValidChar;
	}
	
	@Override
	public AddressWord[] splitIntoWeightedWords(String str, FieldType fieldType) {
		// " 12 - 14 " style ranges become "12-14" before the split, so the base splitter sees one
		// word.
		str = removeSpacesForSlashAndHyphen(str);
		return super.splitIntoWeightedWords(str, fieldType);
	}

	private String removeSpacesForSlashAndHyphen(String str) {
		if (str != null) {
			// Only a single space on each side is removed; "12  -  14" is left as it is.
			str = str.replaceAll(" - ", "-");
			str = str.replaceAll(" / ", "/");
		}
		return str;
	}
}
