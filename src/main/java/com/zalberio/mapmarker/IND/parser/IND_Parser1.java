package com.zalberio.mapmarker.IND.parser;

import com.zalberio.mapmarker.IND.address.IND_AddressNumber;
import com.zalberio.mapmarker.IND.address.IND_InputAddress;
import com.zalberio.mapmarker.IND.address.IND_ParsedAddress;
import com.zalberio.mapmarker.IND.dp.binary.DataSetUtils;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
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
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.RomanNumeral;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementation of a <code>CGGEParser1</code> for Indian geocoding and parsing
 * of addresses/places
 */

public class IND_Parser1 extends CGGEParser1 {

	/**
	 * Matches an identifier such as SECTOR or BLOCK, a value that is a number, a single letter or
	 * a Roman numeral, and an optional second value, possibly after TO. For example, "SECTOR 12 TO
	 * 14" or "BLOCK A".
	 */
	private static final Pattern FORWARD_SUB_LOC_PATTERN1 = Pattern.compile(
			"\\b(BLOCK|BLK|SECTORS|SECTOR|SEC|POCKET|PKT|PHASE|PH)\\b([NO]|\\s|\\p{Punct})+(\\d+|[A-Z]|[IXV]+)((\\s|\\p{Punct})+(TO(\\s|\\p{Punct}))?(\\d+|[A-Za-z]|[IXV]+))?\\b",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Matches the reversed order, where a single letter comes before the identifier, as in "A
	 * BLOCK". The leading start-of-text or whitespace group keeps a letter that ends a longer word
	 * from matching.
	 */
	private static final Pattern BACKWARD_SUB_LOC_PATTERN1 = Pattern.compile(
			"(?:(?:^|\\s)-?)[A-Z](\\s|\\p{Punct})+((BLOCK|BLK|SECTORS|SECTOR|SEC|POCKET|PKT|PHASE|PH))\\b", Pattern.CASE_INSENSITIVE);

	/**
	 * A looser forward form that accepts one to three alphanumeric characters as the value. It is
	 * tried after the stricter patterns, so it only sees text they left in place.
	 */
	private static final Pattern FORWARD_SUB_LOC_PATTERN2 = Pattern.compile(
			"\\b(BLOCK|BLK|SECTORS|SECTOR|SEC|POCKET|PKT|PHASE|PH)(\\s|\\p{Punct})+(\\p{Alnum}{1,3})(\\s|\\p{Punct})+(TO\\s)?(\\p{Alnum}{1,3})?\\b",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Highway references such as "NH 48" or "SH12A": up to three digits and an optional one- or
	 * two-letter suffix.
	 */
	private static final Pattern NH_SH = Pattern.compile("\\b(NH|SH)(\\s|\\p{Punct})*(\\d{1,3})(\\s|\\p{Punct})*([A-Z]{1,2})?\\b",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Reversed form with a value of up to three characters, as in "12 SECTOR". PHASE and PH are
	 * not accepted here.
	 */
	private static final Pattern BACKWARD_SUB_LOC_PATTERN2 = Pattern.compile(
			"(?:(?:^|\\s)-?)((\\p{Alnum}{1,3})(\\s|\\p{Punct})+(BLOCK|BLK|SECTORS|SECTOR|SEC|POCKET|PKT){1})\\b", Pattern.CASE_INSENSITIVE);
	// matches a one or two character word followed by a number, e.g. "A 338"
	private static final Pattern FORWARD_PROBABLE_SUB_LOC_PATTERN1 = Pattern.compile("\\b((\\w{1,2})(\\s|\\p{Punct})+(\\d+))\\b",
			Pattern.CASE_INSENSITIVE);

	/**
	 * These words are removed before the building-identifier check on geographic datasets, so a
	 * street like "X COLONY" is not treated as a POI there.
	 */
	private static final String[] KEYWORD_NOT_CONSIDERED_POI_IN_GEO = { "COLONY", "GARDEN", "PARK", "TAL" };

	private static final String REPLACEMENT_BLANK = "";

	/**
	 * Looked up with binary search, so the static block must sort this array. Entries are upper
	 * case and are compared exactly with the word characters.
	 */
	private static final String[] m_stateCommonWords = { "ANDHRA", "ASSAM", "BIHAR", "CHANDIGARH", "CHHATTISGARH", "DELHI", "GOA", "GUJARAT",
			"HARYANA", "HIMACHAL", "JAMMU", "KASHMIR", "JHARKHAND", "KARNATAKA", "KERALA", "MADHYA", "MAHARASHTRA", "MANIPUR", "MEGHALAYA",
			"ORISSA", "PUDUCHERRY", "PUNJAB", "RAJASTHAN", "SIKKIM", "STATE", "TAMIL", "NADU", "UTTAR", "UTTARAKHAND"
		, "BENGAL", "MUMBAI", "KOLKATTA", "CHENNAI", "BANGALORE", "BOMBAY", "MADRAS" };

	/**
	 * Fixed order of use: forward 1, backward 1, forward 2, backward 2. Each pattern runs on the
	 * text the earlier ones left behind.
	 */
	private static final List<Pattern> m_sublocalityPatterns = new ArrayList<Pattern>();

	/**
	 * Searched with binary search, so the static block must sort it. It has no SECTORS or PH, so
	 * those words get no sub-locality weight change.
	 */
	private static final String[] m_subLocalityIdentifiers = { "BLOCK", "BLK", "POCKET", "PKT", "PHASE", "SECTOR", "SEC"

	};

	static {
		m_sublocalityPatterns.add(FORWARD_SUB_LOC_PATTERN1);
		m_sublocalityPatterns.add(BACKWARD_SUB_LOC_PATTERN1);
		m_sublocalityPatterns.add(FORWARD_SUB_LOC_PATTERN2);
		m_sublocalityPatterns.add(BACKWARD_SUB_LOC_PATTERN2);
		// sorted for binary search
		Arrays.sort(m_subLocalityIdentifiers);
		Arrays.sort(m_stateCommonWords);
	}

	/**
	 * A standalone six-digit number is taken as a postal code.
	 */
	private static final Pattern POST_CODE_PATTERN = Pattern.compile("\\b(\\d{6})\\b", Pattern.CASE_INSENSITIVE);

	/**
	 * House, flat or room number labels are removed so that the label words do not reach the
	 * street parse.
	 */
	private static final Pattern HNR_PATTERN = Pattern.compile("\\b((HOUSE|FLAT|DOOR|ROOM|HOME)(\\s|\\p{Punct})+(NO|N|N O))\\b", Pattern.CASE_INSENSITIVE);

	/**
	 * Care-of markers such as "S/O" or "C/O" are removed from the street text.
	 */
	private static final Pattern CARE_OF_PATTERN = Pattern.compile("\\b(C|W|S|D)(\\s*)(\\p{Punct}+)(\\s*)(O)(\\s*)\\b", Pattern.CASE_INSENSITIVE);
	/**
	 * Combined village and post-office labels, as in "VILL AND PO", are removed.
	 */
	private static final Pattern VILLPO = Pattern.compile("\\b(VILLAGE|VILL)(\\s|\\p{Punct})+(AND)*(\\s|\\p{Punct})+(POST|PO)(\\s|\\p{Punct})+\\b", Pattern.CASE_INSENSITIVE);
	/**
	 * Area labels like DIST, PIN or PS are removed along with any punctuation after them.
	 */
	private static final Pattern AREA_SPECIFIER_PATTERN = Pattern.compile("\\b(DIST|DISTT|VILL|VIL|PIN|PO|PS)(\\s*)(\\p{Punct}*)(\\s*)\\b", Pattern.CASE_INSENSITIVE);

	private IHNRPattern hnrPatternHandler;

	public IND_Parser1() {
	}

	public IND_Parser1(final CGGEParserTerms parserTerms, final ICGGESoundex soundex, final ICGGEThoroughfareTypeHandler tftHandler) {
		super(parserTerms, soundex, tftHandler);
	}

	@Override
	public boolean init(String country, String language) {
		super.init(country, language);
		// Created only here, so a parser built without calling init finds no house numbers:
		// findProbableAddressNumbers then returns null.
		hnrPatternHandler = new IND_HNRPattern1();
		return true;
	}

	@Override
	public ParsedAddress[] parse(final InputAddress inputAddress, final ICGGEScorer scorer) {
		IND_InputAddress indInputAddress = new IND_InputAddress(inputAddress);
		// Starts as true and stays true when both the place name and the street are empty.
		boolean doesInputHasPOI = true;
		/**
		 * This function checks if it is a multiline or single line input.
		 */
		boolean isMultiLineInput = isMultiLineInput(indInputAddress);
		// Only single-line input gets sub-locality extraction. Multi-line input already carries
		// area fields.
		if (!isMultiLineInput) {
			/**
			 * This is a single line input so it will parse the sub locality details
			 * from the input and store it in generic_field_2
			 */
			parseSubLocalityInforamtion(indInputAddress);
		}
		// Read from the caller's original street field, before the label patterns below change it.
		int[] StreetTypePresent = getThoroughfareTypeHandler().findThoroughfareType(
				inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
		String inputAddrss = null;
		if (!StringUtils.isEmpty(inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE))) {
			// Commas become spaces so the split below sees separate words.
			inputAddrss = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE).replaceAll(",", " ");
		}
		if (!StringUtils.isEmpty(inputAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE))) {
			doesInputHasPOI = true;
		} else {
			if (!StringUtils.isEmpty(inputAddrss)) {
				doesInputHasPOI = doesInputhasPOI(inputAddrss);
			}
		}
		// The order matters: HNR labels first, then care-of, village/post office and area labels,
		// because each pattern sees the output of the one before.
		if (!StringUtils.isEmpty(inputAddrss)) {
			inputAddrss = HNR_PATTERN.matcher(inputAddrss).replaceAll(REPLACEMENT_BLANK);
			inputAddrss = CARE_OF_PATTERN.matcher(inputAddrss).replaceAll(REPLACEMENT_BLANK);
			inputAddrss = VILLPO.matcher(inputAddrss).replaceAll(REPLACEMENT_BLANK);
			inputAddrss = AREA_SPECIFIER_PATTERN.matcher(inputAddrss).replaceAll(REPLACEMENT_BLANK);
			indInputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, inputAddrss);
		}
		// Parses the stripped street text. Only element 0 of the result is replaced with an
		// IND_ParsedAddress below.
		ParsedAddress[] parsedAddressArray = super.parse(indInputAddress, scorer);
		IND_ParsedAddress indParsedAddress = new IND_ParsedAddress(parsedAddressArray[0].getCountry(), parsedAddressArray[0].getLanguage());
		// A missing street type counts as "no street type" only if no NH/SH reference is found.
		// Multi-line input with a street keeps its default.
		if (StreetTypePresent == null) {
			if (!StringUtils.isEmpty(inputAddrss)) {
				if (!isMultiLineInput) {
					/**
					 * This is a single line input so it will parse the NH and SH details from the
					 * input and store it in generic_field_4
					 */
					parseNHSHInforamtion(indInputAddress, NH_SH);
					if (indInputAddress.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE) == null) {
						indParsedAddress.setStreetTypePresent(false);
					}
				}
			} else {
				indParsedAddress.setStreetTypePresent(false);
			}
		}
		String stThroughFare = null;
		Map<FieldType, String> fieldMap = indInputAddress.getFields();
		indParsedAddress.setPOITypePresent(doesInputHasPOI);
		// stThroughFare is always null here. Only the POI-followed-by-street-type check takes
		// effect.
		parseInputPOI(inputAddrss, fieldMap, stThroughFare, indParsedAddress);
		// The copy runs after the POI flags are set, so those flags are not overwritten by a later
		// assignment in this method.
		indParsedAddress.copy(parsedAddressArray[0]);
		/**
		 * This is for adding probable sub locality information to the indParsedAddress
		 */
		indParsedAddress.setProbableParsedPOIs(indInputAddress.getProbablePOIContainer(), this);
		indParsedAddress.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE,
				getAddressWords(indInputAddress.getField(FieldType.GENERIC_FIELD_2_FIELD_TYPE)));
		indParsedAddress.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE,
				getAddressWords(indInputAddress.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE)));
		indParsedAddress.setDatasetInfo(getDataSetInfo());
		parsedAddressArray[0] = indParsedAddress;
		// Receives the caller's unmodified inputAddress, not the stripped copy.
		parsedAddressArray = getGeoGraphicParsedAddresses(inputAddress, scorer, isMultiLineInput, parsedAddressArray, indParsedAddress);
		return parsedAddressArray;
	}

	/**
	 * <h1>Check for Additional Information In Input</h1>
	 * <p>
	 * This function will check for additional information like Area_Name1, Area_Name2, etc in the address fields in the input.
	 * </p>
	 * 
	 * @param inputAddress
	 * @return true if any of fields are not blank otherwise false
	 */
	private boolean checkForAreaInformationInInput(InputAddress inputAddress) {
		// Any non-blank area name or post address counts as area information.
		boolean areaInformationAvailable = false;
		if (StringUtils.isNotBlank(inputAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE))
				|| StringUtils.isNotBlank(inputAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE))
				|| StringUtils.isNotBlank(inputAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE))
				|| StringUtils.isNotBlank(inputAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE))
				|| StringUtils.isNotBlank(inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE))) {
			areaInformationAvailable = true;
		}
		return areaInformationAvailable;
	}

	/**
	 * <h1>Check For POI In Geographic Input</h1>
	 * <p>
	 * This function removes the keywords of KEYWORD_NOT_CONSIDERED_POI_IN_GEO
	 * (COLONY, PARK, etc.) and checks the rest for building identifiers.
	 * </p>
	 * 
	 * @param inputStreet
	 * @return true if the remaining input contains a building identifier.
	 */
	private boolean checkForPOIInGeoInput(String inputStreet) {
		boolean hasPOI = false;
		if (StringUtils.isNotBlank(inputStreet)) {
			String temp = inputStreet;
			for (String s : KEYWORD_NOT_CONSIDERED_POI_IN_GEO) {
				// A plain substring removal with no word boundaries, so "PARKING" also loses
				// "PARK".
				temp = temp.replaceAll(s, "");
			}
			hasPOI = doesInputhasPOI(temp);
		}
		return hasPOI;
	}

	/**
	 * <h1>Geographical Parsed Addresses For Geographical Input</h1>
	 * <p>
	 * For a geographic dataset without area information in the input, this
	 * function parses the latter half of the street input again with the super
	 * class parse function when a POI or street type is present.
	 * </p>
	 * 
	 * @param inputAddress
	 * @param scorer
	 * @param isMultiLineInput
	 * @param parsedAddressArray
	 * @param indParsedAddress
	 * @return parsed addresses, re-parsed if more than 4 address words are present in the input.
	 */
	private ParsedAddress[] getGeoGraphicParsedAddresses(InputAddress inputAddress, ICGGEScorer scorer, boolean isMultiLineInput,
			ParsedAddress[] parsedAddressArray, IND_ParsedAddress indParsedAddress) {
		// Only for datasets whose geocode type is 3, and only when the caller gave no area fields.
		if (getDataSetInfo().getGeocodeType() == 3) {
			if (!checkForAreaInformationInInput(inputAddress)) {
				String inputStreet = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				inputStreet = cleanInputString(inputStreet).toUpperCase();
				boolean isPOIInInput = checkForPOIInGeoInput(inputStreet);
				boolean isStreetInInput = indParsedAddress.isStreetTypePresent();
				// The regex ",;| " splits on single spaces or on the two-character sequence ",;".
				// Consecutive spaces give empty entries that still count toward the length.
				String[] arr = inputStreet.split(",;| ");
				int arraySize = arr.length;
				if ((isPOIInInput || isStreetInInput) && arraySize > 4) {
					// Keeps the second half of the words. For 7 words, i = 3 and words 3 to 6 are
					// kept. For 5 words, i = 2 and 3 words are kept.
					int i = (int) Math.floor(arraySize * 0.5);
					// Sized to hold exactly the kept words.
					String[] temp = new String[arraySize - i];
					int j = 0;
					while (i < arr.length) {
						temp[j] = arr[i];
						i++;
						j++;
					}
					inputStreet = cleanInputString(StringUtils.join(temp, " "));
					// This overwrites the caller's InputAddress street field.
					inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, inputStreet);
					parsedAddressArray = super.parse(inputAddress, scorer);
					// The re-parsed fields go into the same address, so its flags and probable POIs
					// stay; the sub-locality and highway words, which the copy clears, are put back.
					AddressWord[] subLocality = indParsedAddress.getField(FieldType.GENERIC_FIELD_2_FIELD_TYPE);
					AddressWord[] highway = indParsedAddress.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE);
					indParsedAddress.copy(parsedAddressArray[0]);
					indParsedAddress.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, subLocality);
					indParsedAddress.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, highway);
				}
				indParsedAddress.setDatasetInfo(getDataSetInfo());
				parsedAddressArray[0] = indParsedAddress;
			}
		}
		return parsedAddressArray;
	}

	private String formatSublocalityString(final String inputString) {
		// Joins a number and a following single letter. For example, "SECTOR 12 A" becomes "SECTOR
		// 12A".
		return inputString.replaceAll("\\b(\\d+)(\\s+|\\p{Punct}+)([A-Za-z]{1})\\b", "$1$3");
	}

	/**
	 * Function to decide if a input string has PoI information or not
	 * 
	 * @param inputAddress
	 * @return true if any word of the input is a building identifier
	 */
	public boolean doesInputhasPOI(final String inputAddress) {

		boolean hasPOI = false;
		// Same split rule as elsewhere: single spaces, or the sequence ",;".
		String[] arr = inputAddress.split(",;| ");
		for (String string : arr) {
			if (!StringUtils.isEmpty(string)) {
				if (getParserTerms().isBuildingIdentifier(string)) {
					hasPOI = true;
					break;
				}
			}
		}
		return hasPOI;
	}

	/**
	 * A null input does nothing. For every building identifier followed by a thoroughfare type,
	 * the street-present flag is set.
	 */
	public void parseInputPOI(final String inputAddress, Map<FieldType, String> fieldMap, String streetTh,
			final IND_ParsedAddress indParsedAddress) {

		if (inputAddress == null) {
			return;
		}

		String[] arr = inputAddress.split(",;| ");
		// Always 0, so every building identifier is checked.
		int startIndex = 0;
		int k = 0;
		// First pass counts the non-empty tokens so arr1 can be sized exactly.
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] != null && !(arr[i].equals("")) && !(arr[i].equals(" "))) {
				k++;
			}
		}
		String[] arr1 = new String[k];
		int j = 0;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] != null && !(arr[i].equals("")) && !(arr[i].equals(" "))) {
				arr1[j] = arr[i];
				j++;
			}
		}
		int i = 0;
		for (String string : arr1) {
			if (!StringUtils.isEmpty(string)) {
				if (getParserTerms().isBuildingIdentifier(string)) {
					if (i >= startIndex) {
						streetThrfareAfterPOIIdentifier(arr1, i, indParsedAddress);
					}
				}
			}
			i++;
		}

	}

	/**
	 * Looks only at the word right after the identifier. An identifier that is the last word sets
	 * nothing.
	 */
	private void streetThrfareAfterPOIIdentifier(final String[] inputAddress, int i, final IND_ParsedAddress indParsedAddress) {
		int j = 1;
		if (inputAddress.length > i + j) {
			if (getThoroughfareTypeHandler().isThoroughfareType(inputAddress[i + 1])) {
				indParsedAddress.setStreetPresent(true);
			}
		}
	}

	/**
	 * Function to get the list of probable pois present in an input address string
	 * 
	 * @param inputAddress query address.
	 * @return list of probable String POIs present in an input address.
	 */
	public List<String> returnInputPOIList(final String inputAddress) {
		List<String> inputPOIList = new ArrayList<String>();
		String[] arr = inputAddress.split(",;| ");
		for (String string : arr) {
			if (!StringUtils.isEmpty(string)) {
				if (getParserTerms().isBuildingIdentifier(string)) {
					inputPOIList.add(string);
				}
			}
		}
		return inputPOIList;
	}

	/**
	 * Checks for the input is a multiline input or Single line input
	 * 
	 * @param query address.
	 * @return true or false
	 */
	private boolean isMultiLineInput(final IND_InputAddress inputAddress) {
		// Input counts as multi-line if a post code, area name 3 or post address is present. The
		// other area names are not looked at.
		boolean isMultilineInput = true;

		String postCode = inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
		String areaName3 = inputAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
		String postaddress = inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);

		if ((StringUtils.isEmpty(postCode)) && (StringUtils.isEmpty(areaName3)) && (StringUtils.isEmpty(postaddress))) {
			isMultilineInput = false;
		}
		return isMultilineInput;
	}

	/**
	 * 
	 * For a given word checks whether it is a number, numeric word or Roman numeral
	 * 
	 * @param word input string to be checked for numeric attributes
	 * @param wordAttribs attributes of the word
	 * @return the word attributes with the numeric flags added.
	 */
	@Override
	protected short getNumericAttributes(final String word, short wordAttribs) {
		// The checks are exclusive: only the first matching flag is added, so a number never also
		// gets the Roman-numeral flag.
		if (MMUtils.isNumber(word)) {
			wordAttribs |= 4;
		} else if (getParserTerms().isNumericWord(word)) {
			wordAttribs |= 8;
		} else if (RomanNumeral.isValidRomanNumeral(word)) {
			wordAttribs |= 0x20;
		}
		return wordAttribs;
	}

	/**
	 * parsing sublocality information from the given input and keeping it in the
	 * generic_field_2
	 * 
	 * @param inputAddress address details fields(AddressField) need to parse.
	 */
	private void parseSubLocalityInforamtion(final IND_InputAddress inputAddress) {
		String inputStreet = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if (!StringUtils.isEmpty(inputStreet)) {
			inputStreet = cleanInputString(inputStreet);
			StringBuilder singleLineInput = new StringBuilder(inputStreet);
			StringBuilder sublocalityBuilder = new StringBuilder();
			for (Pattern pattern : m_sublocalityPatterns) {
				Matcher match = pattern.matcher(singleLineInput);
				// After each deletion the matcher resets and scans again from the start, because
				// the deleted text shifts every later index.
				while (match.find()) {
					String matchedString = match.group();
					if (!StringUtils.isEmpty(matchedString)) {
						matchedString = matchedString.trim();
						// The SEC test also covers SECTOR and SECTORS. Only sector values get the
						// number-letter join.
						if (matchedString.contains("SECTOR") || matchedString.contains("SEC") || matchedString.contains("SECTORS")) {
							sublocalityBuilder.append(" " + formatSublocalityString(matchedString));
						} else if (matchedString.contains("BLOCK") || matchedString.contains("BLK")) {
							sublocalityBuilder.append(" " + matchedString);
						} else if (matchedString.contains("POCKET") || matchedString.contains("PKT")) {
							sublocalityBuilder.append(" " + matchedString);
						} else if (matchedString.contains("PHASE") || matchedString.contains("PH")) {
							sublocalityBuilder.append(" " + matchedString);
						}
						singleLineInput.delete(match.start(), match.end());
						match.reset();
					}
				}
			}
			if (!StringUtils.isEmpty(sublocalityBuilder.toString())) {
				inputAddress.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, sublocalityBuilder.toString().trim());
			}
		}
	}

	/**
	 * parsing NH/SH details of the given input and keeping it in the generic_field_4
	 * 
	 * @param inputAddress address details fields(AddressField) need to parse.
	 */
	private void parseNHSHInforamtion(final IND_InputAddress inputAddress, Pattern pattern) {
		String inputStreet = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if (!StringUtils.isEmpty(inputStreet)) {
			inputStreet = cleanInputString(inputStreet);
			StringBuilder singleLineInput = new StringBuilder(inputStreet);
			StringBuilder NH_SHBuilder = new StringBuilder();
			Matcher match = pattern.matcher(singleLineInput);
			// Only the first NH/SH reference is kept.
			if (match.find()) {
				String matchedString = match.group();
				if (!StringUtils.isEmpty(matchedString)) {
					NH_SHBuilder.append(matchedString.trim());
					singleLineInput.delete(match.start(), match.end());
				}
				if (!StringUtils.isEmpty(NH_SHBuilder.toString())) {
					inputAddress.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, NH_SHBuilder.toString().trim());
				}
			}

		}
	}

	/**
	 * Function to clean the input string, replace brackets and quotes with empty strings
	 * and commas with spaces.
	 * 
	 * @param inputString input text to be cleaned.
	 * @return cleaned String without brackets, quotes, converted to upper case to search.
	 */
	private String cleanInputString(final String inputString) {
		if (StringUtils.isEmpty(inputString)) {
			return "";
		}
		String ip = inputString;
		ip = ip.replace("(", REPLACEMENT_BLANK);
		ip = ip.replace("\"", REPLACEMENT_BLANK);
		ip = ip.replace(")", REPLACEMENT_BLANK);
		ip = ip.replace(",", " ");
		// Upper case is needed because later keyword checks, like contains("SECTOR"), are
		// case-sensitive.
		return ip.toUpperCase();
	}

	// Adjusts the weights of words after they are split up.
	@Override
	public AddressWord[] splitIntoWeightedWords(final String str, final FieldType type) {
		AddressWord[] addrWords = super.splitIntoWeightedWords(str, type);
		if (addrWords != null && addrWords.length > 0) {
			if (type == FieldType.PLACE_NAME_FIELD_TYPE) {
				adjustPlaceNameWeights(addrWords);
			} else if (DataSetUtils.isSubLocalityField(type)) {
				adjustSubLocalityWeights(addrWords);
			}
		}
		return addrWords;
	}

	/**
	 * Lowers each sub-locality identifier to the article weight and spreads the weight it loses
	 * over the other words, trying to keep the total at 100.
	 */
	private void adjustSubLocalityWeights(final AddressWord[] addrWords) {
		int n = addrWords.length;
		if (n > 1) {
			int cww = getParserTerms().getCommonWordWeight();
			int aww = getParserTerms().getArticleWeight();
			int currentWeight;
			int currentTotal;
			for (int i = 0; i < n; i++) {
				AddressWord word = addrWords[i];
				currentWeight = word.m_weight;
				// adjustment should only be done if the weight
				// of the word is greater than the article weight.
				if (currentWeight > aww && isSubLocalityIdentifier(word)) {
					word.m_weight = (byte) aww;
					currentTotal = redistributeWeights(addrWords, currentWeight - aww, cww, i);
					if (currentTotal < 100) {
						// Retry with a lower threshold, so words above the article weight can also
						// receive weight.
						currentTotal = redistributeWeights(addrWords, word.m_weight - cww, getParserTerms().getArticleWeight(), i);
					}
					if (currentTotal < 100) {
						// Force to 100%
						word.m_weight += (100 - currentTotal);
					}
				}
			}
		}
	}

	private boolean isSubLocalityIdentifier(final AddressWord word) {
		String str = new String(word.getWordChars());
		return Arrays.binarySearch(m_subLocalityIdentifiers, str) > -1;
	}

	private boolean isStateCommonWord(final AddressWord word) {
		String str = new String(word.getWordChars());
		return Arrays.binarySearch(m_stateCommonWords, str) > -1;
	}

	private void adjustStreetNameWeights(final AddressWord[] addrWords) {
		AddressWord typeWord = null;
		int nWords = addrWords.length;
		int tpw = getParserTerms().getThoroughfareTypeWeight();

		if (nWords > 1) {
			AddressWord lastWord = addrWords[nWords - 1];
			if (CodedWord.isThoroughfareTypeWord(lastWord.getAttributes()) && lastWord.m_weight == tpw
					&& containsNonNumericWords(addrWords, 1, nWords - 1)) {
				typeWord = lastWord;
				// Setting the type word to 0 keeps it out of the numeric redistribution. Its
				// weight is restored afterwards.
				lastWord.m_weight = 0;
			}
		}
		adjustNumericWordWeight(addrWords);
		if (typeWord != null) {
			typeWord.m_weight = (byte) tpw;
		}

	}

	/**
	 * The numeric adjustment runs first, then state words, then a trailing common word.
	 */
	private void adjustPlaceNameWeights(final AddressWord[] addrWords) {
		adjustNumericWordWeight(addrWords);
		adjustStateCommonWordWeight(addrWords);
		int nWords = addrWords.length;
		AddressWord lastWord;
		int cww;
		if (nWords > 1) {
			lastWord = addrWords[nWords - 1];
			if (CodedWord.isCommonWord(lastWord.getAttributes())) {
				cww = getParserTerms().getCommonWordWeight();
				// Only when some other word is above the common weight, so it can take the excess.
				if (lastWord.m_weight > cww && containsWords(addrWords, cww, nWords - 1)) {
					redistributeWeights(addrWords, lastWord.m_weight - cww, cww, nWords - 1);
					lastWord.m_weight = (byte) cww;
				}
			}
		}

	}

	private void adjustStateCommonWordWeight(final AddressWord[] addrWords) {
		int nWords = addrWords.length;
		if (nWords > 1) {
			int cww = getParserTerms().getCommonWordWeight();
			int aww = getParserTerms().getArticleWeight();
			int ndx;
			int total;
			int wordWeight;
			for (ndx = 0; ndx < nWords; ndx++) {
				AddressWord word = addrWords[ndx];
				wordWeight = word.m_weight;
				// adjustment should only be done if the weight
				// of the word is greater than the common word weight.
				if (wordWeight > cww && isStateCommonWord(word)) {
					word.m_weight = (byte) cww;
					total = redistributeWeights(addrWords, wordWeight - cww, cww, ndx);
					if (total < 100) {
						// Fallback: spread over every word above the article weight. Index -1
						// means no word is excluded, and it ends the loop.
						redistributeWeights(addrWords, wordWeight - cww, aww, -1);
						break;
					}
				}
			}
		}
	}

	private void adjustNumericWordWeight(final AddressWord[] addrWords) {
		int nWords = addrWords.length;
		if (nWords > 1) {
			AddressWord word;
			int aww = getParserTerms().getArticleWeight();
			int cww = getParserTerms().getCommonWordWeight();
			IntArray intWords = new IntArray(nWords);
			for (int i = 0; i < nWords; i++) {
				word = addrWords[i];
				// adjustment should only be done if the weight
				// of the word is greater than the common word weight.
				if (word.m_weight > cww && word.isNumeral() && containsWords(addrWords, aww, i)) {
					redistributeWeights(addrWords, word.m_weight - cww, aww, i);
					word.m_weight = 0;
					intWords.add(i);
				}
			}
			if (!intWords.isEmpty()) {
				int n = intWords.size();
				for (int i = 0; i < n; i++) {
					addrWords[intWords.get(i)].m_weight = (byte) cww;
				}
			}
		}
	}

	/**
	 * Adds adjustAmount to the words above minAdjustableWeight, other than ignoreWord. The first
	 * word also gets the remainder. For 10 over 3 words: 4, 3 and 3. Returns the sum of all
	 * weights, or 0 if no word qualifies.
	 */
	private int redistributeWeights(final AddressWord[] addrWords, final int adjustAmount, final int minAdjustableWeight, final int ignoreWord) {
		int n = addrWords.length;
		IntArray adjustWords = new IntArray(addrWords.length);
		int totalWeights = 0;
		AddressWord word;
		for (int i = 0; i < n; i++) {
			word = addrWords[i];
			if ((i != ignoreWord) && (word.m_weight > minAdjustableWeight)) {
				adjustWords.add(i);
			} else {
				totalWeights += word.m_weight;
			}
		}
		int c = adjustWords.size();
		if (c > 0) {
			// The weight is a byte field, so a large sum can wrap around.
			int adjustBy = (adjustAmount / c) + (adjustAmount % c);
			for (int i = 0; i < c; i++) {
				word = addrWords[adjustWords.get(i)];
				word.m_weight += adjustBy;
				totalWeights += word.m_weight;
				adjustBy = adjustAmount / c;
				// When adjustAmount is less than c, only the first word receives anything. The
				// break then leaves the rest out of totalWeights.
				if (adjustBy == 0) {
					break;
				}
			}
			return totalWeights;
		} else {
			return 0; // failed
		}
	}

	private boolean containsWords(final AddressWord[] addrWords, final int minWeight, final int ignoreWord) {
		int n = addrWords.length;
		AddressWord word;
		for (int i = 0; i < n; i++) {
			if (i == ignoreWord) {
				continue;
			}
			word = addrWords[i];
			// word weight must be greater than the new minimum weight
			// to guarantee that it will not be reduced to zero.
			if (word.m_weight > minWeight) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check to see if the words array contains non-numeric words besides the one
	 * being ignored.
	 * 
	 * @param addrWords array of words
	 * @param minWeight minimum weight
	 * @param ignoreWord word to be ignored.
	 * @return true if the array contains non-numeric words besides the one being
	 *         ignored, false otherwise.
	 */
	private boolean containsNonNumericWords(final AddressWord[] addrWords, final int minWeight, final int ignoreWord) {
		int n = addrWords.length;
		AddressWord word;
		for (int i = 0; i < n; i++) {
			if (i == ignoreWord) {
				continue;
			}
			word = addrWords[i];
			// word weight must be greater than the new minimum weight
			// to guarantee that it will not be reduced to zero, excluding all
			// words that are numerical here.
			if (!word.isNumeral() && word.m_weight > minWeight) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get the first probable sublocality found in a string.
	 * 
	 * @param inputString given sublocality string
	 * @return the first probable sublocality as "Block ...", or an empty string
	 */
	public String getListOfProbableSubLocalities(final String inputString) {
		Matcher match = FORWARD_PROBABLE_SUB_LOC_PATTERN1.matcher(inputString);
		StringBuilder builder = new StringBuilder();
		while (match.find()) {
			String foundString = match.group(2);
			if (!StringUtils.isEmpty(foundString)) {
				// Only the prefix before the first number is returned, labeled as a block. For "A
				// 338" the result is "Block A".
				builder.append("Block" + " " + foundString);
				break;
			}
		}
		return builder.toString();
	}

	@Override
	public List<AddressNumber> findProbableAddressNumbers(final AddressWord[] words, IntArray ignoreWordNdxs) {

		List<AddressNumber> probableList = null;
		if (null != words && words.length > 0) {
			StringBuilder mainStr = new StringBuilder();
			int wordSize = words.length;

			boolean prevWordIsDelimiter = false;
			for (int wordNdx = 0; wordNdx < wordSize; wordNdx++) {

				char[] chars = words[wordNdx].getWordChars();
				boolean wordIsDelimiter = CodedWord.isDelimiter(words[wordNdx].getAttributes());
				// Words are joined with one space, except around delimiters and a '%' word, so
				// pattern offsets line up with findWordNdxs.
				if ((mainStr.length() > 0) && !wordIsDelimiter && !prevWordIsDelimiter) {
					if (!(chars.length == 1 && '%' == chars[0])) {
						if ('%' != mainStr.charAt(mainStr.length() - 1))
							mainStr.append(' ');
					}
				}
				prevWordIsDelimiter = wordIsDelimiter;
				mainStr.append(chars);
			}
			if (null != hnrPatternHandler) {

				// Only the first match of each sub-locality pattern, and the first post code, are
				// blanked out, so their digits are not read as house numbers.
				for (Pattern pattern : m_sublocalityPatterns) {
					Matcher m = pattern.matcher(mainStr);
					if (m.find()) {
						mainStr.replace(m.start(), m.end(), StringUtils.repeat(' ', m.end() - m.start()));
					}
				}

				Matcher match = POST_CODE_PATTERN.matcher(mainStr.toString());

				if (match.find()) {
					String matchedString = match.group();
					if (!StringUtils.isEmpty(matchedString)) {
						mainStr.replace(match.start(), match.end(), StringUtils.repeat(' ', match.end() - match.start()));
					}
				}

				probableList = hnrPatternHandler.getpatterns(mainStr.toString());

				if (null != probableList) {
					for (AddressNumber addNum : probableList) {
						IND_AddressNumber IaddNum = (IND_AddressNumber) addNum;
						int wordStartEndNdxs[] = findWordNdxs(words, IaddNum.startEndInx);
						if (null != wordStartEndNdxs) {
							if (wordStartEndNdxs[0] > -1) {
								// Now check that all indexes in the range are not in the used list.
								boolean ignore = false;
								if (null != ignoreWordNdxs) {
									int wordStartNdx;
									// The end index is exclusive. A number that touches any
									// ignored word keeps no position.
									for (wordStartNdx = wordStartEndNdxs[0]; wordStartNdx < wordStartEndNdxs[1]; wordStartNdx++) {
										if (ignoreWordNdxs.contains(wordStartNdx)) {
											ignore = true;
											break;
										}
									}
								}
								if (!ignore) {
									addNum.setPositionInInputStreet(wordStartEndNdxs);
								}
							}
						}
					}
				}
			}
		}
		return probableList;
	}

	/**
	 * Returns addressWords from sentence string including word delimiters.
	 *
	 * @param str
	 * @return
	 */
	public AddressWord[] getAddressWordsWithDelims(String str) {
		return super.getAddressWords(str, true, false);
	}

}
