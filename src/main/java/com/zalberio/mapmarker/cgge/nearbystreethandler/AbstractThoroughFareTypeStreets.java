package com.zalberio.mapmarker.cgge.nearbystreethandler;

import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * This abstract class identifies probable primary street string from the input
 * <p>
 * street string based on the start,middle and the end type of Thorough fare in
 * <p>
 * the job file.provide the implementation to remove delimiters if any.
 * 
 * 
 * 
 */

public abstract class AbstractThoroughFareTypeStreets implements INearByStreetIdentifier
{

	 /**
     * This method identifies the probable primary street string in the input street.
     * 
     * @param pAddr
     *            : Parsed address
     * @param parser
     *            : ICGGEParser interface
     * @return String: probable primary street string
     */
	public abstract String identifyPrimaryStreetInInput(ParsedAddress pAddr, ICGGEParser parser);
	
	/**
     * This method converts the probable primary street string (removing the random delimeters in the
     * string).
     * 
     * @param parser
     *            : ICGGEParser interface
     * @param probablePrimaryStreet
     *            : Probable Street string
     * @return String: probable primary street from the input
     */
	protected String removeDelimiters(ICGGEParser parser, String probablePrimaryStreet) {
		String cleanedStreetValue = probablePrimaryStreet;
		String delimiters = parser.getParserTerms().getDelimiters();

		// With no delimiters configured the input string is returned unchanged, so no replacement
		// pass is made.
		if (delimiters.length() == 0) {
			return probablePrimaryStreet;
		}

		char[] delimitedChars = delimiters.toCharArray();
		for (int i = 0; i < delimitedChars.length; i++) {
			char delimitedChar = delimitedChars[i];
			// Spaces are skipped because they are already the word separator; every other
			// delimiter becomes a space, so "Main,St" turns into "Main St".
			if (delimitedChar != ' ') {
				cleanedStreetValue = cleanedStreetValue.replace(String.valueOf(delimitedChar), " ");
			}
		}
		return cleanedStreetValue;
	}
	
	 /**
     * This method identifies location of thorough fare type in the input street string.
     * 
     * @param inputStreet
     *            : is the input street from the input Parsed Address Object
     * @param parser
     *            : ICGGEParser interface
     * @return List<NearBy_ThoroughFareWordTags>: List of Location of Thorough Fare type in Input
     *         Street String
     */
	protected List<NearBy_ThoroughFareWordTags> getTaggedThoroughFaresfromInput(String inputStreet, 
			ICGGEParser parser) {

		ICGGEThoroughfareTypeHandler tftHandler = parser.getThoroughfareTypeHandler();
		List<NearBy_ThoroughFareWordTags> thouroghFareTagsList = null;
		if (!StringUtils.isEmpty(inputStreet)) {
			// Delimiters are swapped for spaces before splitting, so a word index counts words
			// across both streets, not delimiter-separated pieces.
			inputStreet = removeDelimiters(parser, inputStreet);
			String[] words = MMUtils.splitString(inputStreet, " ", false, true);
			// The list is null only when the input street is empty; a non-empty street with no
			// thoroughfare types gives an empty list.
			thouroghFareTagsList = new ArrayList<NearBy_ThoroughFareWordTags>();
			if (words != null) {

				for (int i = 0; i < words.length; i++) {

					if (tftHandler.isThoroughfareType(words[i].trim())) {
						NearBy_ThoroughFareWordTags thouroghFareTag = new NearBy_ThoroughFareWordTags();
						thouroghFareTag.setThoroghFare(words[i]);
						// The index is the word position after splitting, not a character offset,
						// so callers can test adjacency by comparing indexes.
						thouroghFareTag.setThoroghFareIdx(i);
						thouroghFareTagsList.add(thouroghFareTag);
					}
				}
			}
		}
		return thouroghFareTagsList;
	}
}
