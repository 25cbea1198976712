package com.zalberio.mapmarker.cgge.nearbystreethandler;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * This class does Identification of the probable primary Street from the input
 * street string if type of Thorough type is present in the input
 * street string but not at its start.
 * 
 * 
 * 
 */

public class PostThoroughFareTypeStreets extends AbstractThoroughFareTypeStreets {
	public String identifyPrimaryStreetInInput(ParsedAddress pAddrArray, ICGGEParser parser) {

		String primaryStreet = null, inputStreet = null;
		if (pAddrArray != null) {
			inputStreet = pAddrArray.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE);
		}
		if (!StringUtils.isEmpty(inputStreet)) {
			List<NearBy_ThoroughFareWordTags> thouroghFareTagsList = super.getTaggedThoroughFaresfromInput(inputStreet,
					parser);
			if ((thouroghFareTagsList != null) && (thouroghFareTagsList.size() > 1)) {

				boolean isSecondaryPresent = true;
				NearBy_ThoroughFareWordTags finaltag = thouroghFareTagsList.get(0);
				int positionDiff = 0;
				int finalPos = 0;
				for (int i = 1; i < thouroghFareTagsList.size(); i++) {
					// Tags at consecutive word indexes form a run of types and finaltag moves to
					// the last one; when that run reaches the final tag, no secondary street is
					// taken to follow.
					positionDiff = thouroghFareTagsList.get(i).getThoroghFareIdx() - finaltag.getThoroghFareIdx();
					if (positionDiff == 1) {
						finaltag = thouroghFareTagsList.get(i);
						finalPos = i;
						if (i == (thouroghFareTagsList.size() - 1))
							isSecondaryPresent = false;
					}
				}
				if (isSecondaryPresent) {
					String intersetedThouroughFareType = finaltag.getThorughFare();
					// The whole-word occurrence of the type text matching the tagged word's rank
					// among earlier tags with the same text is located in the raw input.
					int occurrence = 0;
					for (int j = 0; j < finalPos; j++) {
						if (intersetedThouroughFareType.equals(thouroghFareTagsList.get(j).getThorughFare()))
							occurrence++;
					}
					int stringLen = indexOfWord(inputStreet, intersetedThouroughFareType, occurrence);
					primaryStreet = super.removeDelimiters(parser,
							inputStreet.substring(0, (stringLen + intersetedThouroughFareType.length())));
					String secondaryStreet = super.removeDelimiters(parser,
							inputStreet.substring((stringLen + intersetedThouroughFareType.length()) + 1,
									inputStreet.length()));

					String probabaleHNRforPrimary = getHRNFromStreet(secondaryStreet, parser);
					if (!StringUtils.isEmpty(probabaleHNRforPrimary)) {

						primaryStreet = primaryStreet + " " + probabaleHNRforPrimary;
						pAddrArray.setNearByStreetHNR(probabaleHNRforPrimary);
					}
				}
			}
		}

		return primaryStreet;
	}

	private static int indexOfWord(String text, String word, int skip) {
		int pos = text.indexOf(word);
		while (pos >= 0) {
			int end = pos + word.length();
			boolean whole = (pos == 0 || !Character.isLetterOrDigit(text.charAt(pos - 1)))
					&& (end == text.length() || !Character.isLetterOrDigit(text.charAt(end)));
			if (whole && skip-- == 0) {
				return pos;
			}
			pos = text.indexOf(word, pos + 1);
		}
		return text.indexOf(word);
	}

	/**
	 * This method returns HNR for primary street from the nearby street string.
	 * 
	 * @param secondaryStreet
	 *            : String from which HNR to be returned
	 * @param parser
	 *            : ICGGEParser Interface
	 * @return String: HNR string
	 */
	private String getHRNFromStreet(String secondaryStreet, ICGGEParser parser) {

		StringTokenizer secondaryStreetTokens = new StringTokenizer(secondaryStreet, " ", false);

		List<String> tokens = StringUtilities.tokensToList(secondaryStreetTokens);

		String probabaleHNRforPrimary = null;
		int isprobabaleHNRforPrimaryCount = 0;

		for (Iterator<String> tokenIter = tokens.iterator(); tokenIter.hasNext();) {
			String token = tokenIter.next();
			// Leading numeric or mixed letter-digit tokens are counted, stopping at the first
			// other token.
			if (StringUtils.isNumeric(token) || isAlphanumeric(token)) {
				isprobabaleHNRforPrimaryCount++;
			} else {
				break;
			}
		}
		if (isprobabaleHNRforPrimaryCount > 1) {
			probabaleHNRforPrimary = tokens.get(0);
		} else if (isprobabaleHNRforPrimaryCount == 1) {

			ICGGEThoroughfareTypeHandler tftHandler = parser.getThoroughfareTypeHandler();
			// With exactly one such token, tokens.get(1) throws when the secondary street has no
			// second token.
			if (!tftHandler.isThoroughfareType(tokens.get(1))) {
				probabaleHNRforPrimary = tokens.get(0);
			}
		}
		return probabaleHNRforPrimary;
	}
	
	/**
     * This method checks whethet the string value is alphanumeric or not.
     * 
     * @param str
     *            : string to be checked
     * @return boolean: true/false if its a AlphaNumber
     */
	private static boolean isAlphanumeric(String str) {
		boolean isdigit = false;
		boolean isAlpha = false;
		if (str == null) {
			return false;
		}
		int strLength = str.length();
		for (int i = 0; i < strLength; i++) {
			if (Character.isLetter(str.charAt(i))) {
				isAlpha = true;
			}
			if (Character.isDigit(str.charAt(i))) {
				isdigit = true;
			}
		}

		// Both a letter and a digit must be present; "12A" is accepted, while "12" and "A" are
		// rejected.
		return (isdigit && isAlpha);
	}
}
