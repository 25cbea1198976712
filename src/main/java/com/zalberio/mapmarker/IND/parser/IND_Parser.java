/*
 * Splits a free-form address into place name, street and post address before the generic parse,
 * then replaces the first parsed result with one carrying the probable POIs found along the way.
 * Input with no post code, area name 3 or post address is treated as one line in the street field
 * and consumed from the front: a POI prefix ending at a building identifier, then a street prefix
 * ending at a thoroughfare type or a highway code, and the remainder as post address. The word
 * sets used for matching are filled by init, which must succeed before parse is called.
 */
package com.zalberio.mapmarker.IND.parser;

import com.zalberio.mapmarker.IND.address.IND_InputAddress;
import com.zalberio.mapmarker.IND.address.IND_ParsedAddress;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.CGGEParserTerms;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * The IND_Parser class extracts information from an input address.
 * 
 *
 */
public class IND_Parser extends CGGEParser1 {

	
	/**
	 * Whole-word NH or SH code with optional spaces, one to four digits and any trailing letters,
	 * in either case, such as "NH 44" or "SH12A".
	 */
	private static final Pattern HIGHWAY = Pattern.compile("\\b(NH|SH)(\\s*\\d{1,4}([a-zA-Z]*))\\b", Pattern.CASE_INSENSITIVE);
	
	private Set<String> m_TFTs;
	/**
	 * Building identifier words; a POI name ends at one of them.
	 */
	private Set<String> m_POIIdentifiers;
	/**
	 * Words that never start a new POI in getPlaceNameArray.
	 */
	private Set<String> m_ArticleWords;
	private Set<String> m_NearByIdentifiers;
	
	public IND_Parser() {
		super();
	}

	/**
	 * Constructor.
	 * @param terms
	 * @param soundex
	 * @param tftHandler
	 */
	public IND_Parser(CGGEParserTerms terms, ICGGESoundex soundex, ICGGEThoroughfareTypeHandler tftHandler) {
		super(terms, soundex, tftHandler);
	}
	
	/**
	 * The word sets are filled only when the base initialisation succeeds; otherwise they stay
	 * null.
	 */
	@Override
	public boolean init(final String country, final String language) {
		boolean isInitSuccess = super.init(country, language);
		if(isInitSuccess) {
			final List<String> tftList = getThoroughfareTypeHandler().getAllThoroughfareTypes();
			m_TFTs = Collections.unmodifiableSet(new HashSet<String>(tftList));
			m_POIIdentifiers = getParserTerms().getBuildingIdentifiers();
			fillArticleWords();
			fillNearByIdentifiers();
		}
		return isInitSuccess;
	}

	/**
	 * Parse the input address and return the parsed address(s).
	 * @param inputAddress input address object
	 * @param scorer scorer object
	 * @return array of parsed addresses
	 */
	@Override
	public ParsedAddress [] parse(InputAddress inputAddress, ICGGEScorer scorer) {
		IND_InputAddress indInputAddress = new IND_InputAddress(inputAddress);
		boolean isMultiLineInput = isMultiLineInput(indInputAddress);
		
		// Pre processing for completely frontend single line input
		if(!isMultiLineInput) {
			prepareMuiltiLineInputFromSingleLine(indInputAddress);
		}else {
			// Multi-line input only has its place name split; isLastTokenNeeded is true, so the
			// POI is cut even when the identifier is the last word.
			String inputPlacenameString = inputAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE);
			if(!StringUtils.isEmpty(inputPlacenameString)) {
				inputPlacenameString = cleanInputString(inputPlacenameString);
				parsePOI(indInputAddress, new StringBuilder(inputPlacenameString), true);
			}
		}
		
		ParsedAddress [] parsedAddressArray = super.parse(indInputAddress, scorer);
		// Element 0 is read without a length check, so super.parse must return at least one
		// result.
		IND_ParsedAddress indParsedAddress = new IND_ParsedAddress(parsedAddressArray[0].getCountry(), parsedAddressArray[0].getLanguage());
		indParsedAddress.copy(parsedAddressArray[0]);
		indParsedAddress.setProbableParsedPOIs(indInputAddress.getProbablePOIContainer(), this);

		parsedAddressArray[0] = indParsedAddress;
		return parsedAddressArray;
	}

	/**
	 * Commas become spaces so "MALL,SECTOR" yields two tokens; upper-casing matters because words
	 * are compared by exact equality against the sets.
	 */
	private String cleanInputString(String inputPlacenameString) {
		inputPlacenameString = inputPlacenameString.replace("(", "");
		inputPlacenameString = inputPlacenameString.replace("\"", "");
		inputPlacenameString = inputPlacenameString.replace(")", "");
		inputPlacenameString = inputPlacenameString.replace(",", " ");
		return inputPlacenameString.toUpperCase();
	}

	private void fillArticleWords() {
		m_ArticleWords = new HashSet<String>();
		m_ArticleWords.add("OF");
		m_ArticleWords.add("AND");
		m_ArticleWords.add("REPORTER");
	}

	private void fillNearByIdentifiers() {
		m_NearByIdentifiers = new HashSet<String>();
		m_NearByIdentifiers.add("NEAR");
		m_NearByIdentifiers.add("OPPOSITE");
		m_NearByIdentifiers.add("OPP.");
		m_NearByIdentifiers.add("OPP");
		m_NearByIdentifiers.add("BESIDE");
	}

	/**
	 * The input counts as multi-line when any one of post code, area name 3 or post address is
	 * non-empty.
	 */
	private boolean isMultiLineInput(IND_InputAddress inputAddress) {
		boolean isMultilineInput=true;
		final String postCode = inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
		final String areaName3=inputAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
		final String postaddress=inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
		if(StringUtils.isEmpty(postCode) && StringUtils.isEmpty(areaName3) && StringUtils.isEmpty(postaddress)) {
			isMultilineInput = false;
		}
		return isMultilineInput;
	}
	
	/**
	 * Each step deletes what it took from the front of the shared builder, so the street search
	 * sees only text after the POI, and the post address is what both steps leave.
	 */
	private void prepareMuiltiLineInputFromSingleLine(IND_InputAddress inputAddress) {
		String inputStreet = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if(!StringUtils.isEmpty(inputStreet)) {
			inputStreet = cleanInputString(inputStreet);
			StringBuilder singleLineInput = new StringBuilder(inputStreet);
			parsePOI(inputAddress, singleLineInput, false);
			parseStreet(inputAddress, singleLineInput, true);
			parsePostalAddress(inputAddress, singleLineInput);
		}
		
	}

	/**
	 * With no street and no POI, the remaining text goes back to the street field; otherwise unit
	 * and NEAR-style words are stripped, and an empty remainder is stored as null.
	 */
	private void parsePostalAddress(IND_InputAddress inputAddress, StringBuilder singleLineInput) {
		String parsedStreet = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		String parsedPOI = inputAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE);
		if(StringUtils.isEmpty(parsedStreet) && StringUtils.isEmpty(parsedPOI)) {
			inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, singleLineInput.toString());
		}else {
			extractUnitInformation(singleLineInput);
			String postAddress = cleanAddress(singleLineInput.toString());
			inputAddress.setField(FieldType.POST_ADDRESS_FIELD_TYPE, StringUtils.isEmpty(postAddress)?null:postAddress);
		}
	}

	/**
	 * Scans from the last token down to index 1 for a unit type word, then deletes from the start
	 * through the first occurrence of that word's text.
	 */
	private void extractUnitInformation(StringBuilder builder) {
		
		String [] tokens = builder.toString().split(" ");	//TODO add token to constant list
		List<String> unitWords = getParserTerms().getUnitTypeList();
		//Ignoring poi name having 1 word
		for(int i=tokens.length-1 ; i>0 ; i--) {
			if(unitWords.contains(tokens[i])) {
				builder.delete(0, builder.indexOf(tokens[i])+tokens[i].length());
				break;
			}
		}
		
	}

	/**
	 * isLastTokenNeeded is true here, so the prefix up to the last thoroughfare type word is
	 * always cut; failing that, the first highway code is removed from anywhere in the text and
	 * used as the street, or else the street is set to null.
	 */
	private void parseStreet(IND_InputAddress inputAddress, StringBuilder singleLineInput, boolean isLastTokenNeeded) {
		String splitToken = getInterestedStreetSplitToken(singleLineInput);
		if(!StringUtils.isEmpty(splitToken)) {
			String streetName = extractAddressElement(splitToken, singleLineInput, isLastTokenNeeded);
			inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, streetName);
		}else {
			//if street not found, assign it as highway
			Matcher match = HIGHWAY.matcher(singleLineInput);
            if (match.find()) {
            	inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, match.group());
            	singleLineInput.delete(match.start(), match.end());
            }else {
            	inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, null);
            }
		}
	}

	private void parsePOI(IND_InputAddress inputAddress, StringBuilder singleLineInput, boolean isLastTokenNeeded) {
		String splitToken = getInterestedPOISplitToken(singleLineInput);
		if(!StringUtils.isEmpty(splitToken)) {
			String extractedPOI = extractAddressElement(splitToken, singleLineInput, isLastTokenNeeded);
			// Several POIs may be found; the last one in the array is stored as the place name and
			// the others are kept as probable POIs.
			String [] probablePOIs = getPlaceNameArray(extractedPOI, m_POIIdentifiers);
			// Null comes back when extractAddressElement left the text in place because nothing
			// followed the identifier, and then no place name is set.
			if(probablePOIs != null) {
				inputAddress.setField(FieldType.PLACE_NAME_FIELD_TYPE, probablePOIs[probablePOIs.length-1]);
				inputAddress.addProbablePOIsToContainer(probablePOIs);
			}
		}
	}

	/**
	 * Identifier and article words from index 1 on are collected from last to first; a gap of more
	 * than one token before a non-article identifier splits off the text after it. For "CITY MALL
	 * NEAR GRAND HOTEL" with MALL and HOTEL as identifiers, HOTEL(4) and then MALL(1) differ by 3,
	 * so the text after MALL, with NEAR removed, becomes entry 0 and "CITY MALL" the last entry.
	 */
	private String[] getPlaceNameArray(String inputPlaceName, Set<String> identifiers) {
		if (!StringUtils.isEmpty(inputPlaceName)) {
			StringBuilder inputPlaceNameBuilder = new StringBuilder(inputPlaceName);
			String[] tokens = inputPlaceNameBuilder.toString().split(" "); // TODO add token to constant list
			List<INDSplitToken> tokenList = new ArrayList<>();
			List<String> poiList = new ArrayList<>();
			// Ignoring poi name having 1 word
			for (int i = tokens.length - 1; i > 0; i--) {
				String fetchedIdentifier = tokens[i];
				if (identifiers.contains(fetchedIdentifier)) {					// To find the position of POI
					tokenList.add(new INDSplitToken(i, fetchedIdentifier, false));
				} else if (m_ArticleWords.contains(fetchedIdentifier)) {
					//This is to remove basic articles like "reporter" between 2 different poi
					tokenList.add(new INDSplitToken(i, fetchedIdentifier, true));
				}
			}

			if (tokenList.size() > 0) {

				INDSplitToken basePOIToken = tokenList.get(0);
				for (int i = 1; i < tokenList.size(); i++) {
					INDSplitToken poiToken = tokenList.get(i);
					// An article never causes a split but still becomes the base for the next gap
					// check.
					if ((basePOIToken.m_tokenIndex - poiToken.m_tokenIndex) > 1 && !poiToken.m_isArticle) {
						poiList.add(cleanAddress(inputPlaceNameBuilder
								.substring(getTokenEndOffset(tokens, poiToken.m_tokenIndex))));
						// Offsets from the original tokens stay valid because each cut removes
						// only text after them.
						inputPlaceNameBuilder.delete(getTokenEndOffset(tokens, poiToken.m_tokenIndex),
								inputPlaceNameBuilder.length());
					}
					basePOIToken = poiToken;
				}
				if (inputPlaceNameBuilder.length() > 0) {
					poiList.add(cleanAddress(inputPlaceNameBuilder.toString()));

				}
				return poiList.toArray(new String[poiList.size()]);
			}
		}
		return null;
	}

	/**
	 * Takes the last identifier at index 1 or later, passing over one that is followed by a
	 * thoroughfare type with another token after it, as with MALL in "X MALL ROAD Y" when ROAD is
	 * such a type.
	 */
	private String getInterestedPOISplitToken(StringBuilder inputLine) {
		String [] tokens = inputLine.toString().split(" ");	//TODO add token to constant list
		for(int i=tokens.length-1 ; i>0 ; i--) {
			String fetchedIdentifier = tokens[i];
			if(m_POIIdentifiers.contains(fetchedIdentifier)) {
				if(((tokens.length-i) > 2) && m_TFTs.contains(tokens[i+1])) {
					continue;
				}else {
					return fetchedIdentifier;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike the POI search, index 0 is checked too.
	 */
	private String getInterestedStreetSplitToken(StringBuilder inputLine) {
		String [] tokens = inputLine.toString().split(" ");	//TODO add token to constant list
		for(int i=tokens.length ; i > 0 ; i--) {
			String fetchedIdentifier = tokens[i-1];
			if(m_TFTs.contains(fetchedIdentifier)) {
				return fetchedIdentifier;
			}
		}
		return null;
	}
	
	private String extractAddressElement(String identifier, StringBuilder mainString, boolean isLastTokenNeeded) {
		String addressElement = null;
		// The token chosen by the split-token search is located again with the same rule: a later
		// occurrence followed by a thoroughfare type is passed over.
		String [] tokens = mainString.toString().split(" ");
		int tokenIndex = tokens.length - 1;
		while(tokenIndex > 0 && (!tokens[tokenIndex].equals(identifier)
				|| ((tokens.length-tokenIndex) > 2 && m_TFTs.contains(tokens[tokenIndex+1])))) {
			tokenIndex--;
		}
		// If no token qualifies, the loop stops at 0, so the first token ends the element.
		int endIndex = getTokenEndOffset(tokens, tokenIndex);
		if(isLastTokenNeeded) {
			addressElement = mainString.substring(0, endIndex);
			//Remaining string will be used for further parse
			mainString.delete(0, endIndex);
		}else {
			// When the identifier is the last token, nothing is cut and null is returned, leaving
			// the text for later steps.
			if(endIndex < mainString.length()) {
				addressElement = mainString.substring(0, endIndex);
				//Remaining string will be used for further parse
				mainString.delete(0, endIndex);
			}
		}
		
		return addressElement;
	}
	
	/**
	 * Each earlier token adds its length plus one separator, including empty tokens from doubled
	 * spaces; tokens "A", "BC", "D" with index 1 give 2+2 = 4, the end of BC in "A BC D".
	 */
	private static int getTokenEndOffset(String [] tokens, int index) {
		int offset = 0;
		for(int i=0 ; i < index ; i++) {
			offset += tokens[i].length() + 1;
		}
		return offset + tokens[index].length();
	}
	
	/**
	 * Spaces around a removed word remain, so the result may keep leading or doubled spaces.
	 */
	private String cleanAddress(String singleLineInput) {
		String [] tokens = singleLineInput.split(" ");
		for(int i=0 ; i < tokens.length ; i++) {
			String token = tokens[i];
			if(m_NearByIdentifiers.contains(token)) {
				// Only whole-word occurrences of the token are removed, matched literally.
				singleLineInput = singleLineInput.replaceAll("(?<!\\S)" + Pattern.quote(token) + "(?!\\S)", "");
			}
		}
		return singleLineInput;
	}
	
	/**
	 * Holds a collected word's index in the token array and whether it is an article word.
	 */
	private static class INDSplitToken {
		
		private int m_tokenIndex;
		private String m_token;
		private boolean m_isArticle;
		
		
		public INDSplitToken(int index, String token, boolean isArticle) {
			m_tokenIndex = index;
			m_token = token;
			m_isArticle = isArticle;
		}
		
	}
	
	/**
	 * Split the input string into words with field types.
	 * @param input the input string
	 * @param fieldType the field type of the input string
	 * @return array containing the words in the input string.
	 */
	@Override
	public AddressWord[] splitIntoWeightedWords(String input, FieldType fieldType) {
		AddressWord [] weightedWords =  super.splitIntoWeightedWords(input, fieldType);
		if(weightedWords != null) {
			//Here coding to correct scenario [street 1 getting placed in thorough fare name when thorough fare type is not mention first]
			int streetTypeCount = 0;
			for(AddressWord addressWord : weightedWords) {
				if(FieldType.POST_THOROUGHFARE_FIELD_TYPE == addressWord.m_wordType) {
					streetTypeCount++;
				}
			}
			// The last word is retyped only when the base split typed no word as post thoroughfare
			// and that word's coded attributes mark it as a thoroughfare type.
			if(streetTypeCount==0 && CodedWord.isThoroughfareTypeWord(weightedWords[weightedWords.length-1].getAttributes())) {
				weightedWords[weightedWords.length-1].m_wordType = FieldType.POST_THOROUGHFARE_FIELD_TYPE;
			}
		}
		return weightedWords;
	}

}
