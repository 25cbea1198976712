/*
 * Parses Japanese addresses written in Latin script into one ParsedAddress. It first rejects input
 * with CJK characters, then sorts the input into one of three shapes: multiline (separate area or
 * postcode fields), single-line (everything in the street field) or double-line (a street line
 * plus a post-address line). Each shape has its own handler. Every handler passes the line holding
 * the numbers to findChomeBlockLot_Sapporo, for grid addresses built from kita/minami, jo and
 * nishi/higashi, and only if that finds nothing to findChomeBlockLot, a cascade of regular
 * expressions. Both write chome to AREA_NAME_4, block to STREET_NAME and lot to the address
 * number, and park the text before and after the numbers in GENERIC_FIELD_1 and GENERIC_FIELD_2
 * until the handler picks a place name and clears them. The input's GENERIC_FIELD_4 is shared
 * scratch space that carries the raw postcode from findPostcode to UpdatedInputAdress.
 */
package com.zalberio.mapmarker.JPN.parser;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * The handlers also write back into the InputAddress returned by getCleanedInputAddress:
 * GENERIC_FIELD_4 always, and in the multiline path the street, postcode and area fields. That
 * object is therefore changed after parsing.
 */
public class JPN_LatinParser extends CGGEParser1 {

	/**
	 * Result of findAddressStyle: JAPANESE when a postcode, the country name or the leading sign
	 * opens the string or the numbers sit near its end; ENGLISH for the mirror clues; UNKNOWN when
	 * the clues conflict or are missing.
	 */
	private enum AddressType
	{
		JAPANESE, ENGLISH, UNKNOWN
	};
	
	// ChomeLotBlock
	private static final Pattern m_chomeBlockLot_Pattern = Pattern.compile("(.*?)\\s*\\b(\\d+)+\\b\\s*[-,\\s]{1}\\s*\\b(\\d+)+\\b\\s*[-,\\s]{1}\\s*\\b(\\d+)+\\b(.*?)$",
	        Pattern.CASE_INSENSITIVE);

	/**
	 * Fallback for three numbers of one to six digits joined by runs of hyphens, commas or spaces.
	 * Unlike m_chomeBlockLot_Pattern it needs no word boundary before the first number and allows
	 * repeated separators, so '12--3, 4' still yields 12, 3 and 4.
	 */
	private static final Pattern m_chomeBlockLotNoAnchor_Pattern = Pattern
	        .compile("(.*?)\\s*(\\d{1,6})[-,\\s]+(\\d{1,6})[-,\\s]+(\\d{1,6})\\b(.*?)$", Pattern.CASE_INSENSITIVE);

	/**
	 * Block-lot pair first, then a Latin name, then the chome number with an optional chome word.
	 * For '5-6 Ginza 4 Chome Chuo-ku' the groups are 2 = 5, 3 = 6, 4 = 'Ginza', 5 = 4, 6 = 'Chome'
	 * and 7 = ' Chuo-ku'. Group 4 must contain a letter, so digits alone never fill the name.
	 */
	private static final Pattern m_latinRecommended_Pattern = Pattern
	        .compile("^(.*?)\\s*(\\d+)\\s*[-,\\s]+\\s*(\\d+)\\b[,\\s*]+"
	                + "([ a-zA-Z]*[a-zA-Z][ a-zA-Z]*)[,\\s]+\\b(\\d+){1}\\b\\s*([-]*\\s*Chome|Choume|Come|Chōme)*+(.*?)$",
	                Pattern.CASE_INSENSITIVE);

	// chome block lot
	private static final Pattern m_japaneseWithChome_Pattern = Pattern
	        .compile(
	                "^(.*?)\\s*(\\d+){1}\\s*[-]*\\s*(Chome|Choume|Come|Chōme){1}[,\\s*]*(\\d+){1}\\s*[-,\\s]*\\s*(\\d+)*\\s*[-\\s]*\\s*(\\d+)*(.*?)$",
	                Pattern.CASE_INSENSITIVE);

	/**
	 * Chome number and chome word, then Latin letters, then block and an optional lot. For
	 * 'Tsukiji 4 Chome Ginza 5-6' the groups are 2 = 4, 4 = 'Ginza ' (trailing space included,
	 * trimmed later), 5 = 5 and 6 = 6.
	 */
	private static final Pattern m_japaneseWithChomeNoAnchor_Pattern = Pattern.compile(
	        "^(.*?)\\s*(\\d+){1}\\s*[-]*\\s*(Chome|Choume|Come|Chōme){1}[,\\s*]*([ a-zA-Z-]{1,})"
	                + "(\\d+)\\s*[-,\\s]*\\s*(\\d+)*\\s*[-\\s]*\\s*(\\d{0,6})*(.*)$", Pattern.CASE_INSENSITIVE);

	/**
	 * Chome number with the chome word optional, then a Latin name, then block and lot. For '4
	 * Ginza 5-6 Chuo-ku' the groups are 2 = 4, 4 = 'Ginza ', 5 = 5, 6 = 6 and 7 = 'Chuo-ku'.
	 */
	private static final Pattern m_japaneseNoChome_Pattern = Pattern
	        .compile(
	                "^(.*?)\\s*(\\d+){1}\\s*[-]*\\s*(Chome|Choume|Come|Chōme)?+[,\\s*]+"
	                        + "([ a-zA-Z]{1,})\\s*+\\b(\\d+)\\b[-,\\s]+(\\d+)\\s*(.*)$",
	                Pattern.CASE_INSENSITIVE);

	// Sapporo Pattern

	private static final Pattern m_sapporoTest_Pattern = Pattern.compile(
	        "^(?=.*(nishi|higashi))(?=.*(jo|jou|jyo|jō))(?=.*(kita|minami)).*$", Pattern.CASE_INSENSITIVE);

	/**
	 * Cheap order test: nishi/higashi, then minami/kita, then jo. It gates
	 * m_sapporoSecond_Pattern. With no word boundaries, the words may also sit inside longer
	 * words.
	 */
	private static final Pattern m_sapporoTestSecond_Pattern = Pattern.compile(
	        "(nishi|higashi).*(minami|kita).*(jo|jyo|jou)", Pattern.CASE_INSENSITIVE);

	/**
	 * Cheap order test: kita/minami, then jo, then nishi/higashi. It gates m_sapporoStd_Pattern.
	 */
	private static final Pattern m_sapporoTestStd_Pattern = Pattern.compile(
	        "(kita|minami).*(jo|jou|jyo).*(nishi|higashi)", Pattern.CASE_INSENSITIVE);
	
	/**
	 * One number, an optional middle number, then the number carrying a chome word. 'Odori 5-6-7
	 * Chome' gives 1 = 'Odori', 2 = 5, 3 = 6, 4 = 7 and 5 = 'Chome'.
	 */
	private static final Pattern m_sapporoChomeBlockLot_Pattern = Pattern.compile(
	        "(?i)^(.*?)\\s*(\\d+)+[-,\\s]+(?:(\\d+)*[-,\\s]+){0,1}(\\d+)+[-,\\s]*(Chome|Choume|Come|Ch-me|Chōme)(.*?)$",
	        Pattern.CASE_INSENSITIVE);
	
	/**
	 * Block-lot pair, free text, then a chome number and chome word. For '5-6 Ginza 4 Chome
	 * Chuo-ku' the groups are 2 = 5, 3 = 6, 4 = ' Ginza', 5 = 4, 6 = 'Chome' and 7 = ' Chuo-ku'.
	 * The greedy group 4 gives back text only as far as the last number followed by a chome word.
	 */
	private static final Pattern m_latinWithChomeAndAN3NoAnchor_Pattern = Pattern
	        .compile(
	                "(?i)(.*?)\\b(\\d+){1}\\s*[-,\\s]+\\s*(\\d+){1}(.*)[-,\\s]+(\\d+)+[-,\\s]*(Chome|Choume|Come|Chōme|Ch-me)(.*?)$",
	                Pattern.CASE_INSENSITIVE);

	/**
	 * Grid form with nishi/higashi first. Up to three numbers (and an optional banchi) come before
	 * it, and up to three numbers and an optional chome word after it. Then come the 'minami|kita
	 * N jo' phrase as group 10 and the rest as group 14. Every number group is optional, so which
	 * of groups 2-4 and 6-8 are set decides chome, block and lot.
	 */
	private static final Pattern m_sapporoSecond_Pattern = Pattern.compile("(.*?)(\\d+)*\\s*[-,\\s]*\\s*(\\d+)*\\s*[-,\\s]*"
	        + "\\s*(\\d+)*\\s*[-,\\s]*\\s*(?:banchi)*\\s*[-,\\s]*\\s*(nishi|higashi)\\s*"
	        + "(\\d+)*\\s*[-,\\s]*\\s*(\\d+)*\\s*[-,\\s]*\\s*(\\d+)*\\s*[-,\\s]*\\s*(Chome|Choume|Come|Chōme|Ch-me)*"
	        + "[-,\\s]*((minami|kita)\\s*(\\d+)*[-,\\s]*(jo|jyo|jou|j\u00c5\u008d))"
	        + "[-,\\s]*(.*)$", Pattern.CASE_INSENSITIVE);

	/**
	 * Grid form in the order kita/minami, jo, nishi/higashi. Groups 2-4 are numbers before the
	 * phrase and group 5 is the whole phrase, including anything between kita and jo. Group 9 is
	 * the number right after it, 10 an optional chome word, 11-13 up to three later numbers and 14
	 * the rest. For 'Kita 3 Jo Nishi 4 Chome 5-6': 2-4 stay unset, 5 = 'Kita 3 Jo Nishi', 9 = 4,
	 * 11 = 5, 12 = 6.
	 */
	private static final Pattern m_sapporoStd_Pattern = Pattern
	        .compile("(.*?)\\s*(\\d+)*\\s*[-,\\s]*\\s*(\\d+)*[-,\\s]*(\\d+)*[-,\\s]*"
	                + "((kita|minami)[-,\\s]*(?:[ a-zA-Z1-9]{0,})[-,\\s]*(jo|jou|jyo|j\u00c5\u008d)[-,\\s]*(nishi|higashi))\\s*"
	                + "[-,\\s]*\\s*(\\d+)*\\s*[-,\\s]*\\s*(Chome|Choume|Come|Chōme|Ch-me)*"
	                + "\\s*[-,\\s]*\\s*(\\d+)*\\s*[-,\\s]*\\s*(\\d+)*\\s*[-,\\s]*\\s*(\\d+)*(.*)$", Pattern.CASE_INSENSITIVE);

	/**
	 * Up to three numbers right before a standalone kita or minami word; only the last number
	 * (group 4) is required. For '1-2-3 Kita Sapporo' the groups are 2 = 1, 3 = 2, 4 = 3, 5 =
	 * 'Kita' and 6 = ' Sapporo'.
	 */
	private static final Pattern m_sapporoCommonNonNumericChome_Pattern = Pattern.compile(
	        "(.*?)\\s*(\\d+)*+\\s*[-,\\s]*\\s*(\\d+)*[-,\\s]*(\\d+)+[-,\\s]*(kita|minami)\\b(.*)$",
	        Pattern.CASE_INSENSITIVE);

	/**
	 * Gate for the pattern above: kita or minami anywhere, even inside a longer word.
	 */
	private static final Pattern m_sapporoCommonNonNumericTest_Pattern = Pattern.compile(".*(kita|minami).*",
	        Pattern.CASE_INSENSITIVE);

	/**
	 * Standalone Latin area-name suffixes. A hit in a leftover generic field makes
	 * setParsedAddressForMultiline merge that field into AREA_NAME_3.
	 */
	private static final Pattern m_looksLikeAN_Pattern = Pattern.compile(
	        "\\b(ken|fu|do|to|dō|tō|shi|gun|shichou|ku|cho|chou|machi|mura|son|aza|oaza)\\b",
	        Pattern.CASE_INSENSITIVE);
	
	// Detect the address style from post-code, country, prefecture and number positions
	private static final Pattern m_postalAtEnd_Pattern = Pattern.compile("\\b\\d{3}\\s*[-,\\s]*\\s*\\d{4}[\\p{Z}\\s]*$",
	        Pattern.CASE_INSENSITIVE);

	/**
	 * A 3+4 digit postcode, optionally separated, at the very start; findAddressStyle reads this
	 * as Japanese order.
	 */
	private static final Pattern m_postalAtBeginning_Pattern = Pattern.compile("^\\s*\\d{3}\\s*[-,\\s]*\\s*\\d{4}\\b",
	        Pattern.CASE_INSENSITIVE);

	/**
	 * JAPAN or JPN at the end, trailing spaces allowed; findAddressStyle reads this as English
	 * order.
	 */
	private static final Pattern m_japanAtEnd_Pattern = Pattern.compile("(:?JAPAN|JPN)[\\p{Z}\\s]*$",
	        Pattern.CASE_INSENSITIVE);

	/**
	 * JAPAN or JPN at the start; findAddressStyle reads this as Japanese order.
	 */
	private static final Pattern m_japanAtBeginning_Pattern = Pattern.compile("^\\s*(:?JAPAN|JPN)",
	        Pattern.CASE_INSENSITIVE);

	/**
	 * Fixed leading character sequence; when the input opens with it, findAddressStyle returns
	 * JAPANESE.
	 */
	private static final Pattern m_PostalSignAtBeginning_Pattern = Pattern.compile("^\\s*\u00e3\u20ac\u2019",
	        Pattern.CASE_INSENSITIVE);

	/**
	 * Each standalone digit run; findAddressStyle uses the first and last match to place the
	 * numbers within the string.
	 */
	private static final Pattern m_chomeBlockOrLotLocation_Pattern = Pattern.compile("\\b(\\d+)\\b",
	        Pattern.CASE_INSENSITIVE);

	/**
	 * Ends in KEN, DO, KU, TO or FU with no word boundary, so any word ending in those letters
	 * counts, for example 'Kyoto'. findAddressStyle reads this as English order.
	 */
	private static final Pattern m_PrefectureAtEnd_Pattern = Pattern.compile("(KEN|DO|KU|TO|FU)[\\p{Z}\\s]*$",
	        Pattern.CASE_INSENSITIVE);

	/**
	 * Two numbers joined by hyphens, commas or spaces. 'Ginza 5-6 Chuo' gives 2 = 5 and 3 = 6,
	 * used as block and lot with no chome.
	 */
	private static final Pattern m_blockLot_Pattern = Pattern.compile(
	        "^(.*?)\\s*\\b(\\d+)\\s*[-,\\s]+\\s*(\\d+)\\b(.*?)$", Pattern.CASE_INSENSITIVE);
	
	/**
	 * The greedy group 1 makes this pick the last standalone number of one to five digits: in 'A 1
	 * B 22 C', group 2 is 22.
	 */
	private static final Pattern m_block_Pattern = Pattern.compile("^(.*)\\b(\\d{1,5})\\b(.*)$",
	        Pattern.CASE_INSENSITIVE);

	/**
	 * Split set for findPostcode: any punctuation or whitespace except the hyphen, so a hyphenated
	 * postcode such as 123-4567 stays in one token.
	 */
	private static final String DELIMITERS = "[\\p{Punct}\\s&&[^-]]";

	
	
	@Override
	protected void initializeParserTerms() {

		// findPrefercture casts the parser terms to JPNParserTerms, so this is the instance it
		// relies on. Dataset info is attached before init runs with country and language.
		m_parserTerms = new JPNParserTerms();
		m_parserTerms.setDataSetInfo(getDataSetInfo());
		m_parserTerms.init(getCountry(), getLanguage());
	}
	
	
	/**
	 * Always returns a one-element array. When any checked field holds CJK characters, the element
	 * carries only its country field.
	 */
	@Override
    public ParsedAddress[] parse(final InputAddress inputaddress, ICGGEScorer scorer) {

		// prepare output
		ParsedAddress[] pAddrArray = new ParsedAddress[1];
		pAddrArray[0] = new ParsedAddress(getCountry(), getLanguage());

		// analyze the input
		pAddrArray[0].setField(FieldType.COUNTRY_FIELD_TYPE,
				getAddressWords(inputaddress.getField(FieldType.COUNTRY_FIELD_TYPE)));
		// Every later step reads and writes the InputAddress returned here rather than
		// inputaddress.
		InputAddress cleanInputAddress = getCleanedInputAddress(inputaddress);
		// Kanji or other CJK text in any checked field skips all parsing below.
		if (isLatinInput(cleanInputAddress)) {
			
		pAddrArray[0].setInputAddress(cleanInputAddress);
		// isMultiLineInput also sets the separate-area and separate-post-address flags.
		// isSingleLineInput and isDoubleLine read those flags, so this call must come before
		// findInputType.
		boolean bIsMultiline = isMultiLineInput(cleanInputAddress, pAddrArray[0]);

		// Find if this is single line, double line or multiline input
		int inputType = findInputType(cleanInputAddress, pAddrArray[0], bIsMultiline);

		// Parse multiline/ single line/ double line address
		parseInputAddress(inputType, cleanInputAddress, pAddrArray[0]);
		
		}

		return pAddrArray;
	}

	/**
	 * Sets the separate-post-address flag whenever a post address is present. Sets the
	 * separate-area flag whenever any of area names 1-4 or the postcode is present, and returns
	 * true only in that second case.
	 */
	private boolean isMultiLineInput(InputAddress input, ParsedAddress parsed) {

		boolean isMultilineInput = false;

		String areaName1 = input.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
		String areaName2 = input.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
		String areaName3 = input.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
		String areaName4 = input.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
		String postCode = input.getField(FieldType.POST_CODE_FIELD_TYPE);
		String postAddress = input.getField(FieldType.POST_ADDRESS_FIELD_TYPE);

		if (postAddress != null)
			parsed.setFlagSeparatePostAddressFields();
		if ((areaName1 == null) && (areaName2 == null) && (areaName3 == null) && (areaName4 == null)
				&& (postCode == null)) {
			return isMultilineInput;
		} else {
			parsed.setFlagSeperateAreaFields();
			return true;
		}
	}

	/**
	 * Sets AREA_NAME_3 from ANString. When MACHI (upper case only) is preceded by spaces or
	 * hyphens, the word before it is glued to MACHI and the joined form is appended, so 'SAKAE
	 * MACHI' becomes 'SAKAE MACHI SAKAEMACHI'. Null input, input without MACHI and input with no
	 * separator before MACHI are used unchanged.
	 */
	private void adjustAN3WWords(String ANString, ParsedAddress parsed) {
		if (ANString != null && ANString.contains("MACHI")) {
			int pos1 = ANString.indexOf("MACHI");
			int pos2 = pos1 - 1;
			int pos2start = pos2;
			// Walks left over the spaces and hyphens directly before MACHI; pos2start records
			// whether any were skipped.
			while (pos2 > 0) {
				if (ANString.charAt(pos2) == ' ' || ANString.charAt(pos2) == '-')
					pos2--;
				else
					break;
			}
			// At least one separator was skipped. Now walk left to the space or comma that starts
			// the preceding word, stopping at index 0.
			if (pos2 != pos2start) {
				while (pos2 > 0) {
					if (ANString.charAt(pos2) != ' ' && ANString.charAt(pos2) != ',')
						pos2--;
					else
						break;
				}
				if (pos2 >= 0) {
					// endpos is the end of the five letters of MACHI.
					int endpos = pos1 + 5;
					// For 'SAKAE MACHI', pos2 ends at 0 and pos1 is 6, so str is the whole 'SAKAE
					// MACHI'. For 'X SAKAE-MACHI', str is ' SAKAE-MACHI', starting at the space.
					String str = ANString.substring(pos2, endpos);
					// The hyphen join is tried first; the space join runs only if the hyphen join
					// changed nothing.
					String newstr = str.replaceAll("-\\s*MACH[I]+", "MACHI");
					if (newstr.equals(str))
						newstr = str.replaceAll("\\s+MACH[I]+", "MACHI");

					StringBuilder sb1 = new StringBuilder(ANString + " " + newstr);
					parsed.setField(FieldType.AREA_NAME_3_FIELD_TYPE, getAddressWords(sb1.toString()));
					return;
				}
			}
			parsed.setField(FieldType.AREA_NAME_3_FIELD_TYPE, getAddressWords(ANString));
		} else {
			parsed.setField(FieldType.AREA_NAME_3_FIELD_TYPE, getAddressWords(ANString));
		}
	}

	/**
	 * Handles input whose area names, postcode and address number come in their own fields. The
	 * street field, if present, is the only text searched for chome, block and lot.
	 */
	protected void setParsedAddressForMultiline(final InputAddress input, ParsedAddress parsed) {

		String hnr = input.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		AddressNumber hnrNumber = parserAddressNumber(hnr);
		parsed.setAddressNumber(hnrNumber);
		parsed.setFlagSeparatePostAddressFields();
		parsed.setField(FieldType.AREA_NAME_1_FIELD_TYPE,
				getAddressWords(input.getField(FieldType.AREA_NAME_1_FIELD_TYPE)));
		parsed.setField(FieldType.AREA_NAME_2_FIELD_TYPE,
				getAddressWords(input.getField(FieldType.AREA_NAME_2_FIELD_TYPE)));

		String areaName3 = input.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
		adjustAN3WWords(areaName3, parsed);
		parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE,
				getAddressWords(input.getField(FieldType.AREA_NAME_4_FIELD_TYPE)));
		// The postcode is stored with whitespace, hyphens and parentheses removed, so 123-4567
		// becomes 1234567.
		parsed.setField(FieldType.POST_CODE_FIELD_TYPE, getAddressWords(removeHyphen(input.getField(FieldType.POST_CODE_FIELD_TYPE))));

		if (input.getField(FieldType.STREET_NAME_FIELD_TYPE) != null) {
			// Placeholder street value. It is overwritten when a pattern finds a block and stays
			// '0' otherwise.
			parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, getAddressWords("0"));
			// Sapporo grid forms are tried first; the general cascade runs only when they found
			// nothing.
			boolean keepTrying = findChomeBlockLot_Sapporo(input.getField(FieldType.STREET_NAME_FIELD_TYPE), parsed);
			if (keepTrying)
				keepTrying = findChomeBlockLot(input.getField(FieldType.STREET_NAME_FIELD_TYPE), parsed);

			// After a match, the text left before the numbers (GENERIC_FIELD_1) and after them
			// (GENERIC_FIELD_2) is sorted. A side holding an area-name suffix is merged into
			// AREA_NAME_3, and the other side becomes the place name if none is set yet.
			if (!keepTrying) {
				AddressWord[] genField1 = parsed.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE);
				AddressWord[] genField2 = parsed.getField(FieldType.GENERIC_FIELD_2_FIELD_TYPE);
				AddressWord[] An3 = parsed.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
				// convertToString gives '' for a null field, so the suffix tests below never see
				// null.
				String strGenField1 = convertToString(genField1);
				String strGenField2 = convertToString(genField2);
				String strAN3 = convertToString(An3);
				Matcher gf1 = m_looksLikeAN_Pattern.matcher(strGenField1);
				Matcher gf2 = m_looksLikeAN_Pattern.matcher(strGenField2);
				boolean genField1IsAN = false;
				boolean genField2IsAN = false;

				if (gf1.find())
					genField1IsAN = true;
				if (gf2.find())
					genField2IsAN = true;

				// Both sides look like area names: the trailing side joins AREA_NAME_3 and the
				// leading side becomes the place name.
				if (genField1IsAN && genField2IsAN) {
					String str = strAN3 + " " + strGenField2;
					adjustAN3WWords(str, parsed);
					if (parsed.getField(FieldType.PLACE_NAME_FIELD_TYPE) == null)
						parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE,
								parsed.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE));
				} else if (genField1IsAN) {
					String str = strAN3 + " " + strGenField1;
					adjustAN3WWords(str, parsed);
					if (parsed.getField(FieldType.PLACE_NAME_FIELD_TYPE) == null)
						parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE,
								parsed.getField(FieldType.GENERIC_FIELD_2_FIELD_TYPE));
				} else if (strGenField2.trim().length() > 0) {
					// Neither side has a suffix: non-blank trailing text still joins AREA_NAME_3,
					// and the leading text becomes the place name.
					String str = strAN3 + " " + strGenField2;
					adjustAN3WWords(str, parsed);
					if (parsed.getField(FieldType.PLACE_NAME_FIELD_TYPE) == null)
						parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE,
								parsed.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE));
				} else if (strGenField1.trim().length() > 0) {
					// Only leading text remains. It is appended to AREA_NAME_3 directly, without
					// the MACHI handling.
					String str = strAN3 + " " + strGenField1;
					parsed.setField(FieldType.AREA_NAME_3_FIELD_TYPE, getAddressWords(str));
				}

			}
		}
		parsed.setField(FieldType.POST_ADDRESS_FIELD_TYPE,
				getAddressWords(input.getField(FieldType.POST_ADDRESS_FIELD_TYPE)));

		// The generic fields were scratch space for the matchers and are cleared before the result
		// is used.
		parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, null);
		parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, null);
		
		// Runs last because it reads and then clears input fields that the steps above still read.
		makeMultilineToSingleLineInput(input, parsed);
	}

	/**
	 * Guesses the word order of a one-line address from ordered clues, and the first conclusive
	 * clue wins. A postcode at only one end decides: at the end means ENGLISH, at the start
	 * JAPANESE. Postcodes at both ends cancel out. Then come country name, leading sign,
	 * prefecture suffix, and finally number positions. Null gives UNKNOWN.
	 */
	AddressType findAddressStyle(String inputAddr) {
		if (inputAddr != null) {
			boolean isJapanese = false;
			boolean isEnglish = false;
			Matcher m = m_postalAtEnd_Pattern.matcher(inputAddr);

			if (m.find()) {
				isEnglish = true;
			}
			m = m_postalAtBeginning_Pattern.matcher(inputAddr);
			if (m.find()) {
				isJapanese = true;
			}

			if (isEnglish && !isJapanese)
				return AddressType.ENGLISH;
			else if (isEnglish && isJapanese) {
				isEnglish = false;
				isJapanese = false;
			} else if (!isEnglish && isJapanese)
				return AddressType.JAPANESE;

			m = m_japanAtBeginning_Pattern.matcher(inputAddr);
			if (m.find())
				return AddressType.JAPANESE;

			m = m_japanAtEnd_Pattern.matcher(inputAddr);
			if (m.find())
				return AddressType.ENGLISH;

			m = m_PostalSignAtBeginning_Pattern.matcher(inputAddr);
			if (m.find())
				return AddressType.JAPANESE;

			m = m_PrefectureAtEnd_Pattern.matcher(inputAddr);
			if (m.find())
				return AddressType.ENGLISH;

			// start is the offset of the first standalone number and end the end offset of the
			// last. With one number, end falls back to start; with none, both stay 0.
			m = m_chomeBlockOrLotLocation_Pattern.matcher(inputAddr);
			int start = 0;
			int end = 0;
			int i = 0;
			while (m.find()) {
				if (i == 0)
					start = m.start(1);
				else
					end = m.end(1);
				i++;
			}
			if (end == 0)
				end = start;

			// Example: in 40 characters with numbers spanning offsets 0 to 5, the ratios are 0 and
			// 0.125, giving ENGLISH. No numbers gives ratios of 0 and also ENGLISH. An empty
			// string divides 0 by 0.0, giving NaN, which fails every comparison and ends in
			// UNKNOWN.
			double inputLength = inputAddr.length();
			double firstNumberFoundAsPercOfString = start / inputLength;
			double lastNumberFoundAsPercOfString = end / inputLength;

			if (firstNumberFoundAsPercOfString < .10 && lastNumberFoundAsPercOfString < .75)
				return AddressType.ENGLISH;

			// Numbers starting past a quarter of the string and ending in its last tenth mark
			// Japanese order. For example, a first number at 20 and a last one ending at 38 in 40
			// characters gives ratios of 0.5 and 0.95.
			if (firstNumberFoundAsPercOfString > .25)
				if (lastNumberFoundAsPercOfString > .90)
					isJapanese = true;

			if (isEnglish && !isJapanese)
				return AddressType.ENGLISH;
			else if (isEnglish && isJapanese) {
				isEnglish = false;
				isJapanese = false;
			} else if (!isEnglish && isJapanese)
				return AddressType.JAPANESE;

			return AddressType.UNKNOWN;
		} else

			return AddressType.UNKNOWN;
	}

	/**
	 * Tries eight patterns in order and stops at the first that matches and is accepted. It writes
	 * chome to AREA_NAME_4, block to STREET_NAME, lot to the address number, leading text to
	 * GENERIC_FIELD_1 and trailing text to GENERIC_FIELD_2; some steps also set AREA_NAME_3 or
	 * PLACE_NAME. Returns true only when nothing matched or streetName is null. The two-number and
	 * single-number patterns come last because they match almost any digits.
	 */
	private boolean findChomeBlockLot(String streetName, ParsedAddress parsed) {
		boolean keepTrying = true;
		if (streetName != null) {
			Matcher m = m_chomeBlockLot_Pattern.matcher(streetName);
			if (m.find()) {
				int matches = m.groupCount();
				if (matches == 5) {
					// make sure that nothing like india ch amano was found
					// Rather our parser must find CHOME AFTER THE MATCHED
					// NUMBER
					// BUT THIS MUST BE SHORT CIRCUITED HERE

					if (!m.group(1).matches("(?i).*(Chome|Choume|Come|Chōme).*")&&(!m.group(5).matches("(?i).*(Chome|Choume|Come|Chōme).*"))) {
						// Accepted only when no chome word appears before or after the three
						// numbers; such text is left to the chome-aware steps. 'Ginza 4-5-6
						// Chuo-ku' gives chome 4, block 5, lot 6, GENERIC_FIELD_1 'Ginza' and
						// GENERIC_FIELD_2 'Chuo-ku'.
						keepTrying = false;
						parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE, getAddressWords(trimString(m.group(2))));
						parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(3))));
						AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(4)));
						parsed.setAddressNumber(hnrNumber);

						parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE,
								getAddressWords(trimString(m.group(1))));

						parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE,
								getAddressWords(trimString(m.group(5))));
					}
				}
			}
			if (keepTrying) {
				// Here the number after the Latin name is the chome and the leading pair is block
				// and lot. The name goes to AREA_NAME_3, and the leading text to both
				// GENERIC_FIELD_1 and PLACE_NAME.
				m = m_latinRecommended_Pattern.matcher(streetName);
				if (m.find()) {
					int matches = m.groupCount();
					if (matches == 7) {
						// make sure that nothing like india ch amano was found
						// Rather our parser must find CHOME AFTER THE MATCHED
						// NUMBER
						// BUT THIS MUST BE SHORT CIRCUITED HERE
						if (m.group(4) != null) {
							
							if ((m.group(4)).matches(".*[a-zA-Z]+.*")) {
								// Rejected when the name or the leading text contains a chome
								// word.
								if ((!m.group(4).matches("(?i).*(Chome|Choume|Come|Chōme).*") && (!m.group(1).matches("(?i).*(Chome|Choume|Come|Chōme).*")))) {
									keepTrying = false;
									parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE, getAddressWords(trimString(m.group(5))));
									parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(2))));
									parsed.setField(FieldType.AREA_NAME_3_FIELD_TYPE, getAddressWords(trimString(m.group(4))));
									AddressNumber hnrNumber ;
									hnrNumber = parserAddressNumber(trimString(m.group(3)));
									parsed.setAddressNumber(hnrNumber);

									parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE,
											getAddressWords(trimString(m.group(1))));
									parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE,
											getAddressWords(trimString(m.group(1))));
									parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE,
											getAddressWords(trimString(m.group(7))));
								}
							}
						}
					}
				}
			}

			if (keepTrying) {
				// Chome word directly after the first number: 'Ginza 4 Chome 5-6' gives chome 4,
				// block 5 and lot 6. The lot is set only when present, and the trailing text also
				// becomes PLACE_NAME.
				m = m_japaneseWithChome_Pattern.matcher(streetName);
				if (m.find()) {
					int matches = m.groupCount();
					if (matches == 7) {
						keepTrying = false;

						parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE, getAddressWords(trimString(m.group(2))));
						parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(4))));
						AddressNumber hnrNumber;
						if(m.group(5) != null)
						{
							hnrNumber = parserAddressNumber(trimString(m.group(5)));
							parsed.setAddressNumber(hnrNumber);
						}
						if(m.group(1) != null)
							parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE,
									getAddressWords(trimString(m.group(1))));
						if(m.group(7) != null)
						{
							parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE,
									getAddressWords(trimString(m.group(7))));
							parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE,
									getAddressWords(trimString(m.group(7))));
						}
						
					}
				}
			}

			if (keepTrying) {
				// No chome checks here, so three numbers that the first step rejected for a nearby
				// chome word can still match. The leading text goes to both GENERIC_FIELD_1 and
				// PLACE_NAME.
				m = m_chomeBlockLotNoAnchor_Pattern.matcher(streetName);
				if (m.find()) {
					int matches = m.groupCount();
					if (matches == 5) {
						keepTrying = false;
						parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, getAddressWords(trimString(m.group(1))));
						parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(1))));
						parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE, getAddressWords(trimString(m.group(2))));
						parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(3))));
						AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(4)));
						parsed.setAddressNumber(hnrNumber);
						parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, getAddressWords(trimString(m.group(5))));
					}
				}
			}

			if (keepTrying) {
				// The letters between the chome word and the block go to AREA_NAME_3; the lot is
				// set only when present.
				m = m_japaneseWithChomeNoAnchor_Pattern.matcher(streetName);
				if (m.find()) {
					int matches = m.groupCount();
					if (matches == 8) {
						keepTrying = false;
						parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE, getAddressWords(trimString(m.group(2))));
						parsed.setField(FieldType.AREA_NAME_3_FIELD_TYPE, getAddressWords(trimString(m.group(4))));
						parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(5))));
						
						AddressNumber hnrNumber ;
						if(m.group(6) != null)
						{
							hnrNumber = parserAddressNumber(trimString(m.group(6)));
							parsed.setAddressNumber(hnrNumber);
						}

						parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, getAddressWords(trimString(m.group(1))));
						parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, getAddressWords(trimString(m.group(8))));
					}
				}
			}
			
			if (keepTrying) {
				// The chome word is optional here. '4 Ginza 5-6 Chuo-ku' gives chome 4,
				// AREA_NAME_3 'Ginza', block 5, lot 6, and 'Chuo-ku' as both GENERIC_FIELD_2 and
				// PLACE_NAME.
				m = m_japaneseNoChome_Pattern.matcher(streetName);
				if (m.find()) {

					int matches = m.groupCount();
					if (matches == 7) {
						keepTrying = false;
						parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE, getAddressWords(trimString(m.group(2))));
						parsed.setField(FieldType.AREA_NAME_3_FIELD_TYPE, getAddressWords(trimString(m.group(4))));
						parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(5))));
						
						parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, getAddressWords(trimString(m.group(7))));
						parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE,
								getAddressWords(trimString(m.group(7))));
						AddressNumber hnrNumber;
						if(m.group(6) != null)
						{
							hnrNumber = parserAddressNumber(trimString(m.group(6)));
							parsed.setAddressNumber(hnrNumber);
						}
						
					}
				}
			}

			if (keepTrying) {
				// Only two numbers: they become block and lot, and no chome is set.
				m = m_blockLot_Pattern.matcher(streetName);
				if (m.find()) {
					int matches = m.groupCount();
					if (matches == 4) {
						keepTrying = false;
						parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(2))));
						AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(3)));
						parsed.setAddressNumber(hnrNumber);
						parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, getAddressWords(trimString(m.group(1))));
						parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, getAddressWords(trimString(m.group(4))));
					}
				}
			}

			if (keepTrying) {
				// Last resort: the last standalone number of up to five digits becomes the block,
				// with no chome or lot.
				m = m_block_Pattern.matcher(streetName);
				if (m.find()) {
					int matches = m.groupCount();
					String blockNumber = m.group(2);
					if (matches == 3) {
						keepTrying = false;
						parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, getAddressWords(trimString(m.group(1))));
						parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(2))));
						parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, getAddressWords(trimString(m.group(3))));
					}
				}
			}

		}
		return keepTrying;
	}

	/**
	 * Handles Sapporo-style grid addresses, where kita/minami, jo and nishi/higashi words name the
	 * area and up to three loose numbers need roles. Five stages run in order; a stage that
	 * matches ends the search, and two stages are gated by cheap order tests. The flags
	 * chomeFound, blockFound and lotFound move successive numbers on through chome, then block,
	 * then lot. Returns true when no stage matched or streetName is null.
	 */
	private boolean findChomeBlockLot_Sapporo(String streetName, ParsedAddress parsed) {
		boolean keepTrying = true;
		boolean chomeFound = false;
		boolean blockFound = false;
		boolean lotFound = false;
		Matcher m = null;

		if (streetName != null) {
			m = m_sapporoTestStd_Pattern.matcher(streetName);
			if (m.find()) {
				m = m_sapporoStd_Pattern.matcher(streetName);
				if (m.find()) {
					int matches = m.groupCount();
					if (matches == 14) {
						if (m.group(5) != null) {
							keepTrying = false;
							// The whole grid phrase becomes AREA_NAME_3. With 'Kita 3 Jo Nishi 4
							// Chome 5-6', the 4 after the phrase is the chome; groups 2-4 are
							// empty, so 5 and 6 from groups 11 and 12 become block and lot.
							parsed.setField(FieldType.AREA_NAME_3_FIELD_TYPE, getAddressWords(trimString(m.group(5))));

							if(m.group(1) != null)
							{
								parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, getAddressWords(trimString(m.group(1))));
								parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(1))));
							}
							if(m.group(14) != null)
							{
								parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE,
										getAddressWords(trimString(m.group(14))));
							}
							
							// A number right after the phrase is taken as the chome first, so any
							// leading numbers shift to block and lot.
							if (m.group(9) != null) {
								chomeFound = true;
								parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE, getAddressWords(trimString(m.group(9))));
							}
							// The first leading number is the chome unless one was already found
							// after the phrase, in which case it is the block.
							if (m.group(2) != null)
								if (chomeFound) {
									blockFound = true;
									parsed.setField(FieldType.STREET_NAME_FIELD_TYPE,
											getAddressWords(trimString(m.group(2))));
								} else {
									chomeFound = true;
									parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE,
											getAddressWords(trimString(m.group(2))));
								}

							if (m.group(3) != null) {
								if (chomeFound && blockFound) {
									lotFound = true;
									AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(3)));
									parsed.setAddressNumber(hnrNumber);
								} else {
									blockFound = true;
									parsed.setField(FieldType.STREET_NAME_FIELD_TYPE,
											getAddressWords(trimString(m.group(3))));
								}
							}

							if (m.group(4) != null)
								if (blockFound && !lotFound) {
									lotFound = true;
									AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(4)));
									parsed.setAddressNumber(hnrNumber);
								}

							// Roles still open are filled from the numbers after the phrase, in
							// order.
							if (!(chomeFound && blockFound && lotFound)) {
								if (m.group(11) != null) {
									if (!chomeFound) {
										chomeFound = true;
										parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE,
												getAddressWords(trimString(m.group(11))));
									} else {
										if (!blockFound) {
											blockFound = true;
											parsed.setField(FieldType.STREET_NAME_FIELD_TYPE,
													getAddressWords(trimString(m.group(11))));
										} else {
											lotFound = true;
											AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(11)));
											parsed.setAddressNumber(hnrNumber);

										}
									}
								}

								if (m.group(12) != null) {
									if (!blockFound) {
										blockFound = true;
										parsed.setField(FieldType.STREET_NAME_FIELD_TYPE,
												getAddressWords(trimString(m.group(12))));
									} else {
										lotFound = true;
										AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(12)));
										parsed.setAddressNumber(hnrNumber);
									}
								}

								if (m.group(13) != null) {
									if (!lotFound) {
										lotFound = true;
										AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(13)));
										parsed.setAddressNumber(hnrNumber);
									}
								}
							}
						}
					}
				}
			}

			if (keepTrying) {
				m = m_sapporoTestSecond_Pattern.matcher(streetName);
				if (m.find()) {
					m = m_sapporoSecond_Pattern.matcher(streetName);
					if (m.find()) {
						int matches = m.groupCount();
						if (matches == 14) {
							if ((m.group(10) != null) || (m.group(5) != null)) {
								keepTrying = false;
								StringBuilder str = new StringBuilder();
								// AREA_NAME_3 is the minami/kita-jo phrase, a space and the
								// nishi/higashi word, for example 'Minami 2 Jo Nishi'.
								str.append(m.group(10));
								str.append(' ');
								str.append(m.group(5));
								parsed.setField(FieldType.AREA_NAME_3_FIELD_TYPE,
										getAddressWords(trimString(str.toString())));

								if(m.group(1) != null)
								{
									parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE,
											getAddressWords(trimString(m.group(1))));
									parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE,
											getAddressWords(trimString(m.group(1))));
								}
								if(m.group(14) != null)
									parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE,
											getAddressWords(trimString(m.group(14))));

								// When a chome word follows the third number after nishi/higashi,
								// that number is the chome. Otherwise the numbers after
								// nishi/higashi are read as chome, block and lot in order.
								if ((m.group(9) != null) && (m.group(8) != null)) {
									chomeFound = true;
									parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE,
											getAddressWords(trimString(m.group(8))));
								} else {
									if (m.group(6) != null) {
										chomeFound = true;
										parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE,
												getAddressWords(trimString(m.group(6))));
									}

									if ((m.group(7) != null) && (chomeFound)) {
										blockFound = true;
										parsed.setField(FieldType.STREET_NAME_FIELD_TYPE,
												getAddressWords(trimString(m.group(7))));
									}

									if ((m.group(8) != null) && (blockFound && !lotFound)) {

										lotFound = true;
										AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(8)));
										parsed.setAddressNumber(hnrNumber);
									}
								}
								// Numbers before nishi/higashi fill the roles still open. For '1-2
								// Nishi 5 Chome Minami 2 Jo', 5 is the chome, then 1 becomes the
								// block and 2 the lot.
								if (m.group(2) != null) {
									if (chomeFound) {
										blockFound = true;
										parsed.setField(FieldType.STREET_NAME_FIELD_TYPE,
												getAddressWords(trimString(m.group(2))));
									} else {
										chomeFound = true;
										parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE,
												getAddressWords(trimString(m.group(2))));
									}
								}

								if (m.group(3) != null) {
									if (!chomeFound) {
										chomeFound = true;
										parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE,
												getAddressWords(trimString(m.group(3))));
									} else if (!blockFound) {
										blockFound = true;
										parsed.setField(FieldType.STREET_NAME_FIELD_TYPE,
												getAddressWords(trimString(m.group(3))));
									} else {
										lotFound = true;
										AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(3)));
										parsed.setAddressNumber(hnrNumber);
									}
								}

								if (m.group(4) != null) {
									if (!chomeFound) {
										chomeFound = true;
										parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE,
												getAddressWords(trimString(m.group(4))));
									} else if (!blockFound) {
										blockFound = true;
										parsed.setField(FieldType.STREET_NAME_FIELD_TYPE,
												getAddressWords(trimString(m.group(4))));
									} else {
										lotFound = true;
										AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(4)));
										parsed.setAddressNumber(hnrNumber);
									}
								}
							}
						}
					}
				}
			}

			if (keepTrying) {
				m = m_sapporoCommonNonNumericTest_Pattern.matcher(streetName);
				if (m.find()) {
					m = m_sapporoCommonNonNumericChome_Pattern.matcher(streetName);
					if (m.find()) {
						int matches = m.groupCount();
						if (matches == 6) {

							if (m.group(5) != null) {
								keepTrying = false;
								// The chome is the last number glued to the kita/minami word:
								// '1-2-3 Kita Sapporo' gives AREA_NAME_4 '3Kita', block 1 and lot
								// 2.
								StringBuilder str = new StringBuilder();
								str.append(m.group(4));
								str.append(m.group(5));
								parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE,
										getAddressWords(trimString(str.toString())));
								chomeFound = true;
							}
							if(m.group(1) != null)
							{
								parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE,
										getAddressWords(trimString(m.group(1))));
								parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE,
										getAddressWords(trimString(m.group(1))));
							}

							if (m.group(2) != null) {
								if (chomeFound) {
									blockFound = true;
									parsed.setField(FieldType.STREET_NAME_FIELD_TYPE,
											getAddressWords(trimString(m.group(2))));
								} else {
									chomeFound = true;
									parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE,
											getAddressWords(trimString(m.group(2))));
								}
							}

							if (m.group(3) != null) {
								if (chomeFound && blockFound) {
									lotFound = true;
									AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(3)));
									parsed.setAddressNumber(hnrNumber);

								} else {
									blockFound = true;
									parsed.setField(FieldType.STREET_NAME_FIELD_TYPE,
											getAddressWords(trimString(m.group(3))));
								}
							}
						}
					}
				}
			}

			if (keepTrying) {
				m = m_sapporoChomeBlockLot_Pattern.matcher(streetName);
				if (m.find()) {
					int matches = m.groupCount();
					if (matches == 6) {
						// 'Odori 5-6-7 Chome' gives chome 7, block 5 and lot 6, with 'Odori' as
						// GENERIC_FIELD_1 and PLACE_NAME.
						if (m.group(5) != null && m.group(4) != null) {
							keepTrying = false;
							chomeFound = true;
							parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE, getAddressWords(trimString(m.group(4))));
						}

						if (m.group(1) != null) {
							parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE,
									getAddressWords(trimString(m.group(1))));
							parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(1))));
						}
						
						if(m.group(6) != null)
							parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE,
									getAddressWords(trimString(m.group(6))));

						if (m.group(2) != null && chomeFound) {
							blockFound = true;
							parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(2))));
						}

						if (m.group(3) != null) {
							if (blockFound && !lotFound) {
								lotFound = true;
								AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(3)));
								parsed.setAddressNumber(hnrNumber);
							} else if (!blockFound) {
								blockFound = true;
								parsed.setField(FieldType.STREET_NAME_FIELD_TYPE,
										getAddressWords(trimString(m.group(2))));
							}
						}
					}
				}
			}
			
			if (keepTrying) {
				m = m_latinWithChomeAndAN3NoAnchor_Pattern.matcher(streetName);
				if (m.find()) {
					int matches = m.groupCount();
					if (matches == 7) {
						// '5-6 Ginza 4 Chome Chuo-ku' gives chome 4, block 5, lot 6, and
						// AREA_NAME_3 from ' Ginza', which is passed on untrimmed.
						if (m.group(5) != null && m.group(6) != null) {
							keepTrying = false;
							chomeFound = true;
							parsed.setField(FieldType.AREA_NAME_4_FIELD_TYPE, getAddressWords(trimString(m.group(5))));
						}

						if (m.group(1) != null) {
							parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE,
									getAddressWords(trimString(m.group(1))));
							parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(1))));
						}
						
						if(m.group(7) != null)
							parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE,
									getAddressWords(trimString(m.group(7))));

						if (m.group(2) != null && chomeFound) {
							blockFound = true;
							parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, getAddressWords(trimString(m.group(2))));
						}
						if (m.group(3) != null) {
							if (!blockFound) {
								blockFound = true;
								parsed.setField(FieldType.STREET_NAME_FIELD_TYPE,
										getAddressWords(trimString(m.group(2))));
							} else if (!lotFound) {
								lotFound = true;
								AddressNumber hnrNumber = parserAddressNumber(trimString(m.group(3)));
								parsed.setAddressNumber(hnrNumber);
							}
						}
						
						if(m.group(4) != null)
						{
							parsed.setField(FieldType.AREA_NAME_3_FIELD_TYPE, getAddressWords((m.group(4))));
						}
					}
				}
			}
			
		}

		return keepTrying;
	}

	/**
	 * Null-tolerant trim; regex groups that did not take part in a match come back as null.
	 */
	private String trimString(String str) {
		if (str != null)
			str = str.trim();
		return str;
	}

	/**
	 * Appends a space after every word, so ['A', 'B'] gives 'A B ' with a trailing space; a null
	 * array gives ''.
	 */
	private String convertToString(AddressWord[] aw) {
		StringBuilder builder = new StringBuilder();

		if (aw != null) {
			for (int i = 0; i < aw.length; i++) {
				builder.append(aw[i].getWord() + " ");
			}
		}
		return builder.toString();
	}

	/**
	 * Single-line means isMultiLineInput set neither flag and the street field holds the text.
	 */
	private boolean isSingleLineInput(ParsedAddress parsed) {

		if ((!parsed.isSeparateAreaFields()) && (!parsed.isSeperatePostAddressFields()))
			if (parsed.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE) != null)
				return true;
		return false;
	}

	/**
	 * Codes: 1 multiline, 2 single line, 3 double line, 0 anything else. parseInputAddress ignores
	 * 0, so such input keeps only its country field.
	 */
	private int findInputType(InputAddress input, ParsedAddress parsed, boolean bIsMultiLine) {

		if (bIsMultiLine)
			return 1;
		if (isSingleLineInput(parsed))
			return 2;
		if (isDoubleLine(parsed))
			return 3;
		else
			return 0;
	}

	/**
	 * Double line: a post-address line was seen but no separate area or postcode fields.
	 */
	private boolean isDoubleLine(ParsedAddress parsed) {

		if ((!parsed.isSeparateAreaFields() && parsed.isSeperatePostAddressFields()))
			return true;

		return false;

	}

	private void parseInputAddress(int inputType, InputAddress input, ParsedAddress parsed) {

		if (inputType == 1)
			setParsedAddressForMultiline(input, parsed);
		if (inputType == 2)
			setParsedAddressForSingle(input, parsed);
		if(inputType == 3)
			setParsedAddressForDoubleLine(input, parsed);
		

	}

	/**
	 * The street field holds the whole address. The postcode is extracted first and its raw text
	 * cut from the string before the number patterns run, so its digits cannot be taken as block
	 * or lot. Place name, prefecture and post address are set afterwards.
	 */
	protected void setParsedAddressForSingle(final InputAddress input, ParsedAddress parsed) {

		String singleLineStreetAddress = input.getField(FieldType.STREET_NAME_FIELD_TYPE);
		// Provisional post address; it is replaced below by the postcode-free text from
		// findPostcode.
		parsed.setField(FieldType.POST_ADDRESS_FIELD_TYPE, getAddressWords(singleLineStreetAddress));
		// findPostcode must run before UpdatedInputAdress. It leaves the raw postcode in the
		// input's GENERIC_FIELD_4, which UpdatedInputAdress removes from the string and then
		// clears.
		String updatedPostAddress = findPostcode(singleLineStreetAddress, parsed, input);
		String updatedInputAddress = UpdatedInputAdress(singleLineStreetAddress, input);

		boolean keepTrying = findChomeBlockLot_Sapporo(updatedInputAddress, parsed);
		if(keepTrying)
			keepTrying = findChomeBlockLot(updatedInputAddress, parsed);
			
		// When a pattern matched and the input had no place name, the trailing text becomes the
		// place name for Japanese order and the leading text for any other style. This replaces
		// any place name a pattern set.
		if (!keepTrying && getAddressWords(input.getField(FieldType.PLACE_NAME_FIELD_TYPE)) == null) {
			if (findAddressStyle(singleLineStreetAddress) == AddressType.JAPANESE) {
				parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE,
						parsed.getField(FieldType.GENERIC_FIELD_2_FIELD_TYPE));

			} else {
				parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE,
						parsed.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE));
			}
		}
		// The prefecture is searched in the original string, postcode included.
		findPrefercture(singleLineStreetAddress, parsed);
		// When a postcode was found, this text was rebuilt from delimiter-split tokens, so
		// punctuation other than hyphens is now single spaces.
		if (updatedPostAddress != null)
			parsed.setField(FieldType.POST_ADDRESS_FIELD_TYPE, getAddressWords(updatedPostAddress));
		parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, null);
		parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, null);

	}

	/**
	 * The street line is searched for chome, block and lot. The post-address line supplies the
	 * address style, prefecture and postcode, and is stored without its postcode. findPrefercture
	 * and findPostcode split postAddress without a null check, so it must be non-null.
	 */
	private void setParsedAddressForDoubleLine(InputAddress input, ParsedAddress parsed) {
		String inputAddress = input.getField(FieldType.STREET_NAME_FIELD_TYPE);
		String postAddress = input.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
		boolean keepTrying = findChomeBlockLot_Sapporo(inputAddress, parsed);
		
		if(keepTrying)
			keepTrying = findChomeBlockLot(inputAddress, parsed);
		
		// Unlike the single-line path, a place name a pattern already set is kept.
		if(!keepTrying && parsed.getField(FieldType.PLACE_NAME_FIELD_TYPE) == null) {
			if (findAddressStyle(postAddress) == AddressType.JAPANESE) {
				parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE,
						parsed.getField(FieldType.GENERIC_FIELD_2_FIELD_TYPE));

			} else {
				parsed.setField(FieldType.PLACE_NAME_FIELD_TYPE,
						parsed.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE));
			}
			
		}
		
		findPrefercture(postAddress, parsed);
		postAddress = findPostcode(postAddress, parsed, input);
		
		// clear the original postcode stored by findPostcode
		input.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, null);
	
		
		// The stored post address is the post-address line with its postcode removed and its
		// tokens re-joined by spaces.
		parsed.setField(FieldType.POST_ADDRESS_FIELD_TYPE, getAddressWords(postAddress));
		parsed.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, null);
		parsed.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, null);
		
		
	}

	/**
	 * Scans space-separated words and their hyphen-separated parts for the first one
	 * JPNParserTerms accepts as a prefecture word. That word and the word before it go to
	 * AREA_NAME_1; without an accepted word, AREA_NAME_1 is untouched. If only 'Ken' were
	 * accepted, 'Nagoya Aichi Ken' gives 'Aichi Ken' and 'Aichi-Ken' gives 'Aichi-Ken'.
	 * inputAddress must be non-null.
	 */
	private void findPrefercture(String inputAddress, ParsedAddress parsed) {
		
		String prefecture = null;
		boolean flag = false;
		String[] arr = inputAddress.split(" ");
		
		for (int i = 0; i <= arr.length - 1; i++) {
			String[] newArray = arr[i].split("-");
			for (int j = 0; j <= newArray.length - 1; j++) {
				// Empty parts come from doubled spaces or leading or trailing hyphens and are
				// skipped.
				if (StringUtils.isEmpty(newArray[j]))
					continue;
				else {
					if (((JPNParserTerms) getParserTerms()).isPreferturedWord(newArray[j])) {
						String prefecturesuffix = newArray[j];
						// If the suffix has no earlier word or hyphen part, the lookup yields null
						// and AREA_NAME_1 is set from null.
						prefecture = findAreaNamesBySuffixWithSpaces(prefecturesuffix, inputAddress);
						parsed.setField(FieldType.AREA_NAME_1_FIELD_TYPE, getAddressWords(prefecture));
						flag = true;
						break;
					}
				}
			}
			if (flag)
				break;
		}
	}

	/**
	 * Tests each DELIMITERS token with parsePostcode, and failing that the token joined to the
	 * next non-empty one as 3 + 4 digits. The first hit is kept raw in the input's GENERIC_FIELD_4
	 * and, without hyphens, spaces or parentheses, as POST_CODE. The result is the tokens
	 * re-joined by single spaces, with token i dropped or cut down to the text around the
	 * postcode. With no hit, inputAddress is returned unchanged; it must be non-null.
	 */
	private String findPostcode(String inputAddress, ParsedAddress parsed, InputAddress input) {
		
		String postCode = null;
		String s = null;
		String upDatedPostCode = null;
		
		String[] arr = inputAddress.split(DELIMITERS);
		// parsePostcode fills indexes with the start and end of the postcode inside the string it
		// is given.
		int[] indexes = new int[2];
		for (int i = 0; i <= arr.length - 1; i++) {
			s = arr[i].toString();
			
			postCode = parsePostcode(s, indexes);
			if(postCode == null)
			{
				postCode = findPostCodeWithSpace(arr, i);
				postCode = parsePostcode(postCode, indexes);
			}
			if (postCode != null) {
				
				input.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, postCode);
				upDatedPostCode = removeHyphen(postCode);
				parsed.setField(FieldType.POST_CODE_FIELD_TYPE, getAddressWords(upDatedPostCode));
				StringBuilder builder = new StringBuilder();
				
				// The postcode starts at the token's first character and spans its own length, so
				// the whole token is dropped.
				if (indexes[0] == 0 && indexes[1] == postCode.length())
				{
					for (int j = 0; j < arr.length; j++) {
						if (j != i) {
							builder.append(arr[j]);
							builder.append(' ');
						}
					}
				} else {
					for (int j = 0; j < arr.length; j++) {
						if (j != i) {
							builder.append(arr[j]);
							builder.append(' ');
						} else {

							// Otherwise only the text before indexes[0] and after indexes[1] is
							// kept; with indexes 3 and 11 in 'ABC123-4567XY', 'ABCXY' remains.
							if (indexes[0] == 0)
								builder.append(arr[j].substring(indexes[1]));
							else {
								builder.append(arr[j].substring(0, indexes[0]));
								builder.append(arr[j].substring(indexes[1]));
								builder.append(' ');
							}
						}
					}
				}
				return builder.toString();
			}
		}
		return inputAddress;
	}
	/**
	 * Returns the word before the first space-separated word equal to the suffix (ignoring case),
	 * joined to it by a space, with the suffix in the case passed in. 'Ken' in 'Aichi Ken' gives
	 * 'Aichi Ken'. Without such an earlier word, it falls back to the hyphen form.
	 */
	private String findAreaNamesBySuffixWithSpaces(String areaNameSuffix,String inputAddress)
	{
		int position = -1;
		String areaName;
		String[] arr = inputAddress.split(" ");
		if(arr.length > -1)
		{
			for(int i = 0; i <=arr.length-1 ; i++)
			{
				position +=1;
				if((areaNameSuffix.equalsIgnoreCase(arr[i]))&& position > 0)
				{
					areaName = arr[position-1].toString();
					return areaName + " " + areaNameSuffix;
				}
			}
		}
		return findAreaNamesBySuffixWithHyphen(areaNameSuffix, inputAddress);
		
	}
	/**
	 * The same search inside hyphenated words: 'Aichi-Ken' gives 'Aichi-Ken'. Returns null when
	 * the suffix never follows another part.
	 */
	private String findAreaNamesBySuffixWithHyphen(String areaNameSuffix,String inputAddress)
	{
		String areaName;
		String[] arr = inputAddress.split(" ");
		
		for(int i = 0; i < arr.length;i++)
		{
			String[] newArray = arr[i].split("-");
			for (int j = 0; j <= newArray.length - 1; j++)
			{
				if((areaNameSuffix.equalsIgnoreCase(newArray[j]))&& j > 0)
				{	
					areaName = newArray[j-1].toString();
					return areaName + "-" + areaNameSuffix;
					
				}
			}
		}
		return null;
	}
	
	/**
	 * Strips whitespace, hyphens and parentheses, so '(123-4567)' becomes '1234567'; null stays
	 * null.
	 */
	private String removeHyphen(String postCode) {
		
		String properPostcode = null;
		if (postCode != null) {
			properPostcode = postCode.replaceAll("[\\s\\-()]", "");
		}
		return properPostcode;
	}
	
	/**
	 * Pairs token i with the first non-empty token after it, skipping empty tokens left by
	 * adjacent delimiters. ['123', '', '4567'] at i = 0 gives '1234567'. Returns null when no such
	 * token exists or the pair is not 3 + 4 digits.
	 */
	private String findPostCodeWithSpace(String[] array, int i) {
		
		for (int a = i; a <= array.length - 1; a++) {
			if (((a + 1) < (array.length)) && ((array[a + 1].toString().length() > 0))) {
				return concantPostCodeWithSpace(array[i].toString(), array[a + 1].toString());
			}
		}
		return null;
	}
	
	private String concantPostCodeWithSpace(String firtPart, String secondPart) {
		
		// Both parts must pass MMUtils.isNumber and be exactly three and four characters long;
		// they are joined with no separator.
		if (MMUtils.isNumber(firtPart) && MMUtils.isNumber(secondPart)) {
			int firtsPartThreeDigits = firtPart.length();
			int secondPartFourDigits = secondPart.length();
			
			if((firtsPartThreeDigits == 3) && (secondPartFourDigits == 4)) 
			 return firtPart.concat(secondPart);
		}
		return null;
	}
	
	/**
	 * Removes every occurrence of the postcode text saved by findPostcode and clears the saved
	 * value so no later call reuses it. Only text identical to the saved string is removed. With
	 * nothing saved, Address is returned unchanged.
	 */
	private String UpdatedInputAdress(String Address, InputAddress input) {
		
		String original_Postcode = input.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE);
		if (original_Postcode != null) {
			Address = Address.replace(original_Postcode, "");
			input.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, null);
		}
		return Address;
	}
	
	/**
	 * Rebuilds the multiline input as one line: street, area name 3, postcode, area name 2 and
	 * area name 1, separated by spaces. It clears the input's street, postcode and area name 1 and
	 * 2 fields. Area name 4 and the post address are left out.
	 */
	private void makeMultilineToSingleLineInput(InputAddress input, ParsedAddress parsed) {
		StringBuilder multilineToSingleLineInput = new StringBuilder();
		ParsedAddress parsedObj = new ParsedAddress(getCountry(), getLanguage());
		parsedObj.setField(FieldType.COUNTRY_FIELD_TYPE,
                getAddressWords(input.getField(FieldType.COUNTRY_FIELD_TYPE)));
		if(input.getField(FieldType.STREET_NAME_FIELD_TYPE) != null)
		{
			multilineToSingleLineInput.append(input.getField(FieldType.STREET_NAME_FIELD_TYPE));
			multilineToSingleLineInput.append(" ");
			input.setField(FieldType.STREET_NAME_FIELD_TYPE, null);
		}
		
		if(input.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null) {
			multilineToSingleLineInput.append(input.getField(FieldType.AREA_NAME_3_FIELD_TYPE));
			multilineToSingleLineInput.append(" ");
			input.setField(FieldType.STREET_NAME_FIELD_TYPE, null);
		}
		
		
		if(input.getField(FieldType.POST_CODE_FIELD_TYPE) != null)
		{
			multilineToSingleLineInput.append(input.getField(FieldType.POST_CODE_FIELD_TYPE));
			multilineToSingleLineInput.append(" ");
			input.setField(FieldType.POST_CODE_FIELD_TYPE, null);
		}
		
		if(input.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null)
		{
			multilineToSingleLineInput.append(input.getField(FieldType.AREA_NAME_2_FIELD_TYPE));
			multilineToSingleLineInput.append(" ");
			input.setField(FieldType.AREA_NAME_2_FIELD_TYPE, null);
		}
		
		if(input.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null)
		{
			multilineToSingleLineInput.append(input.getField(FieldType.AREA_NAME_1_FIELD_TYPE));
			input.setField(FieldType.AREA_NAME_1_FIELD_TYPE, null);
		}
		
		// The input's street field now holds the combined line, and the parsed GENERIC_FIELD_4
		// gets the same text.
		input.setField(FieldType.STREET_NAME_FIELD_TYPE, multilineToSingleLineInput.toString());
		parsed.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE,getAddressWords(multilineToSingleLineInput.toString()));
		
	}
	
	//=============================================================CJK scripts
		private boolean containsKanji(String addstr) {

			// Checks one UTF-16 char at a time and returns true at the first char in any listed
			// block. The blocks cover ideographs, CJK symbols and punctuation, and enclosed CJK
			// letters.
			for (int kj = 0; kj < addstr.length(); kj++) {
				if ((Character.UnicodeBlock.of(addstr.charAt(kj)) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
						|| (Character.UnicodeBlock
								.of(addstr.charAt(kj)) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
						|| (Character.UnicodeBlock
								.of(addstr.charAt(kj)) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B)
						|| (Character.UnicodeBlock.of(addstr.charAt(kj)) == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS)
						|| (Character.UnicodeBlock
								.of(addstr.charAt(kj)) == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
						|| (Character.UnicodeBlock.of(addstr.charAt(kj)) == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT)
						|| (Character.UnicodeBlock
								.of(addstr.charAt(kj)) == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
						|| (Character.UnicodeBlock
								.of(addstr.charAt(kj)) == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS)) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Rejects the address when any of street, post address, area names 4 to 1 or place name
		 * holds CJK text. Null fields are skipped; country, postcode and address number are not
		 * checked.
		 */
		private boolean isLatinInput(InputAddress addr) {
			
			if((addr.getField(FieldType.STREET_NAME_FIELD_TYPE) != null)&& (containsKanji(addr.getField(FieldType.STREET_NAME_FIELD_TYPE))))
				return false;
			if((addr.getField(FieldType.POST_ADDRESS_FIELD_TYPE) != null) && (containsKanji(addr.getField(FieldType.POST_ADDRESS_FIELD_TYPE))))
				return false;
			if((addr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null) && (containsKanji(addr.getField(FieldType.AREA_NAME_4_FIELD_TYPE))))
				return false;
			if(addr.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null && (containsKanji(addr.getField(FieldType.AREA_NAME_3_FIELD_TYPE))))
				return false;
			if(addr.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null && (containsKanji(addr.getField(FieldType.AREA_NAME_2_FIELD_TYPE))))
				return false;
			if(addr.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null && (containsKanji(addr.getField(FieldType.AREA_NAME_1_FIELD_TYPE))))
				return false;
			if(addr.getField(FieldType.PLACE_NAME_FIELD_TYPE) != null && (containsKanji(addr.getField(FieldType.PLACE_NAME_FIELD_TYPE))))
				return false;
			
			return true;
		}
}
