/*
 * Builds a ParsedInputAddress from one raw input address, using the parser's results and, when
 * present, a scored match candidate. The result holds the street, house number, post code, area
 * names, unit, directionals and a formatted street line. parseInputAddress is the entry point. It
 * first fills fields from the candidate's matched input words (startProcessing and the
 * getFieldValue variants) or copies them straight from the input and the parser (parseInput). It
 * then runs a fixed series of passes that each read and rewrite the shared p_inputAddress. Text
 * that no field claims collects in generic field 1, and later passes strip out whatever other
 * fields took, so the order of the passes matters. calculateFormattedStreet fills a per-country
 * property template from the final fields.
 */
package com.zalberio.mapmarker.cgge.utils.parsedinput;

import com.zalberio.mapmarker.CHN.CHN_Utils;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.InternalIntersectionScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.parser.CGGEParserTerms;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericInputParserUtil {

	static final Logger logger = LoggerFactory.getLogger(GenericInputParserUtil.class);

	/**
	 * The result under construction. parseInputAddress replaces it at the start of every call, and
	 * every helper below reads and mutates it in place.
	 */
	private ParsedInputAddress p_inputAddress;
	/**
	 * The parser's view of the input: its probable house numbers and post codes, and whether this
	 * is an intersection. When it is null, setParsedAddressNumber and setParsedPostCode return
	 * without setting anything.
	 */
	private ParsedAddress m_parsedAddres;
	/**
	 * Supplies the word tests used by the passes (directional, article, unit, building and numeric
	 * words) and the delimiter characters tried by convertProperDelimiterForHouseNumber.
	 */
	private CGGEParserTerms m_parserTerms = null;
	/**
	 * Decides whether a word is a thoroughfare type at the start or at the end of a street.
	 * getFieldValue, calculateStreetInformation and calculateFormattedStreet use it.
	 */
	private ICGGEThoroughfareTypeHandler m_tftHandler = null;
	/**
	 * A single space, used both to split text into words and to join words back together. Two
	 * methods declare a local with the same name that hides this field.
	 */
	private String tokenizer = " ";
	private String m_language;
	private Locale m_locale;
	private String m_country;
	/**
	 * Set from the scoring address on the candidate path only; on the plain path it stays null.
	 * determineProperties uses it to choose the data-set name and geocode type of the property
	 * bundle, and passes empty names when it is null.
	 */
	private DataSetInfo m_dataSetInfo = null;
	/**
	 * Property keys read by calculateFormattedStreet: the street template and the casing rule.
	 */
	private final String SET_FORMATTED_STREET = "set_formatted_street";
	private final String SET_CANDIDATE_CASE = "set_candidate_case";
	/**
	 * Used only to choose a language-specific candidate convertor file when the country is JPN.
	 */
	private String m_converterLanguage;
	/**
	 * Probable house numbers in the parser's order. Index 0 is the primary guess, and index 1
	 * serves as a second choice for both the post code and the house number.
	 */
	private List<AddressNumber> m_probableAddressNumList;
	/**
	 * A copy of the probable list, kept for fast membership tests.
	 * compareNumericStreetWithHouseNumber probes it with a newly built AddressNumber, so the test
	 * depends on AddressNumber's equals and hashCode.
	 */
	private HashSet<AddressNumber> m_probableHNSet = new HashSet<AddressNumber>();
	private static final Pattern HouseWithSlashPattern = Pattern.compile("(\\d+\\s*[/])(\\s*\\d+)");
	private static final Pattern HouseWithDashPattern = Pattern.compile("(\\d+\\s*[-])(\\s*\\d+)");
	/**
	 * When true, the candidate path skips the place name, and skips the area names unless the
	 * input is a single line. The final stage then only repairs the house-number delimiter.
	 */
	private boolean m_doHnrOnly = false;
	/**
	 * Set by checkAndBlankHNRIfSameAsPC once it sees a post code containing a space. Nothing here
	 * resets it, so it stays true for the rest of this object's life.
	 */
	private boolean pcHasSpace;

	/**
	 * Caches the parser's terms, thoroughfare type handler, language and country. The terms are
	 * cast to CGGEParserTerms, so the parser must supply that class or construction fails with a
	 * ClassCastException.
	 */
	public GenericInputParserUtil(ICGGEParser parser,
			ParsedAddress parsedAddress,
			String converterLanguage,
			List<AddressNumber> probableAddressNumList,boolean doHnrOnly) {
		super();
		m_parserTerms =  (CGGEParserTerms) parser.getParserTerms();
		m_tftHandler = parser.getThoroughfareTypeHandler();
		m_language = parser.getLanguage();
		m_country = parser.getCountry();
		// A locale is built only when a language is set. Otherwise the case helpers fall back to
		// the JVM default locale.
		m_locale = StringUtils.isEmpty(m_language) ? null : new Locale(m_language,m_country);
		m_doHnrOnly = doHnrOnly;
		m_converterLanguage = converterLanguage;
		m_probableAddressNumList = probableAddressNumList;
		// A null or empty list leaves the set empty. The list itself is still kept as given.
		if (m_probableAddressNumList != null && m_probableAddressNumList.size()>0){
			m_probableHNSet.addAll(probableAddressNumList);
		}
		// A null parsedAddress leaves m_parsedAddres null.
		if (parsedAddress != null) {
			m_parsedAddres = parsedAddress;
		}

	}



	/**
	 * Runs the whole pipeline for one input and returns the filled p_inputAddress. It fills fields
	 * from the candidate or from the input, fills any blanks from the raw input, and checks the
	 * house number against the post code, area names and a numeric street name. It then moves
	 * leftover text into generic field 1 and, unless m_doHnrOnly is set, derives directionals, the
	 * unit and the formatted street.
	 */
	public ParsedInputAddress parseInputAddress(InternalScoringAddress scoringAddress,InputAddress inputAddress) {
		// Single-line means only the street field was given, with no area or post-address fields.
		// For example, a street field of "12 Main St Springfield" with everything else null is
		// single-line.
		boolean singleLine = (inputAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE)==null) &&
		(inputAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE) == null) &&
		(inputAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE) == null) &&
		(inputAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null) &&
		(inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE) == null) &&
		(inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE) != null);


		p_inputAddress = new ParsedInputAddress();

		try{
			// The candidate is used only when it exists and its combined score is positive.
			// Otherwise fields come straight from the input and the parser.
			if(scoringAddress != null && (scoringAddress.getCombinedScore() > 0.0)){
				parseInputWithScoredCandidate(scoringAddress, inputAddress, singleLine);
				m_dataSetInfo = scoringAddress.getDataSetInfo();

				 //if the post code is the same as the house number, take the second probable number as the post code
				if(p_inputAddress.getPostCode1() != null &&
						p_inputAddress.getPostCode1().equals(p_inputAddress.getAddressNumber()) &&
						m_probableAddressNumList.size() > 1 &&
						m_probableAddressNumList.get(1).toString().length() > 3){  //only when that number is longer than 3 characters

					// Example: the post code and the house number are both "12345", and the
					// probable list is ["12345", "90210"]. The post code becomes "90210". A second
					// number such as "123", only three characters long, leaves the post code
					// alone.
					p_inputAddress.setPostCode1(m_probableAddressNumList.get(1).toString());
				}
			}else{
				parseInput(inputAddress);
			}
		}catch (Exception e){}

		//for fields for which we are going to get empty values from parsing we fill in those that are already provided
	    populateBlankFieldsWithInputValue(inputAddress);


		// Both house-number checks are skipped without a candidate, or when the parser reports
		// that it always determines the house number itself.
		if(scoringAddress != null && !scoringAddress.getParsedAddress().getParseAlwaysDeterminesHnr()){

			checkHnrNotFromANForSingleLine(inputAddress, scoringAddress, singleLine);

			checkAndBlankHNRIfSameAsPC(p_inputAddress);
		}

		// The numeric-street comparison needs both a house number and a street, and at least one
		// street word must be all digits.
		if (!StringUtils.isEmpty(p_inputAddress.getAddressNumber()) && !StringUtils.isEmpty(p_inputAddress.getMainAddress()) && isNumericStreet()){

			compareNumericStreetWithHouseNumber(inputAddress);
		}

		// If PostCode is not there, assign postcode
		if(StringUtils.isEmpty(p_inputAddress.getPostCode1()) && !StringUtils.isEmpty(inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE))) {
			p_inputAddress.setPostCode1(inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE));
		}

		// For candidates whose country is "COL", the generic-field merge, the clean-up and the
		// house-number recovery from generic field 1 are all skipped.
		boolean isCOL = false;
		if(scoringAddress != null && "COL".equals(scoringAddress.getCountry())) {
			isCOL = true;
		}

		if (!isCOL) {
			// The order matters. Merging adds the unclaimed input words, clearing removes values
			// already assigned elsewhere, and only then is what remains searched for a house
			// number.
			mergeGenericField1(inputAddress);
			clearGenericField1();
			checkGfld1ForHnr(singleLine, scoringAddress);
			if (pcHasSpace){
				//post code contained a space, check the house number against it again
				checkAndBlankHNRIfSameAsPC(p_inputAddress);
			}
		}

		if(m_doHnrOnly){
			convertProperDelimiterForHouseNumber();  //for things like 123-456
		}else{
			// A street is searched for in generic field 1 only when neither path found one.
			if(StringUtils.isEmpty(p_inputAddress.getMainAddress()))
				parseStreetInformationFromGenericField1();
			calculateDirectionalInformation();
			calculateUnitInformation();
			convertProperDelimiterForHouseNumber();
			handledHypenInParsedMainAdress();
			// This reads generic field 1 before removeDelimiter strips its commas, colons and
			// semicolons, so the formatted street can still contain them.
			calculateFormattedStreet();
			removeDelimiter();
		}
		return p_inputAddress;
	}




	/**
	 * For single-line input with exactly one probable number, this blanks the house number when
	 * that number really belongs to an area name. The area name must start with the input token
	 * just before the number's position and contain the number. Example: street "Block 7 Main Rd",
	 * area name 1 "Block 7", house number "7", position index 1. Token 0 is "Block", the area name
	 * starts with "BLOCK" ignoring case and contains "7", so the house number is cleared.
	 */
	private void checkHnrNotFromANForSingleLine(InputAddress inputAddress,
			InternalScoringAddress scoringAddress, boolean singleLine) {
		if (singleLine && m_probableAddressNumList != null
                && m_probableAddressNumList.size() == 1
                && p_inputAddress.getAddressNumber() != null) {

             //single line input with a single probable house number
          AddressNumber num = m_probableAddressNumList.get(0);
          int[] pos = num.getPositionInInputStreet();
          StringWithTokens toks = new StringWithTokens(inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
          // pos[0] is taken as a word index into the street field. The token before it is read
          // only when such a token exists.
          if (pos[0] > 0 & toks.size() >= pos[0]+1){
          	String theTok = toks.getToken(pos[0]-1);
          	if ((!StringUtils.isEmpty(p_inputAddress.getAreaName1()) && p_inputAddress.getAreaName1().toUpperCase().startsWith(theTok.toUpperCase()) && p_inputAddress.getAreaName1().contains(p_inputAddress.getAddressNumber())) 
          	|| (!StringUtils.isEmpty(p_inputAddress.getAreaName2()) && p_inputAddress.getAreaName2().toUpperCase().startsWith(theTok.toUpperCase()) && p_inputAddress.getAreaName2().contains(p_inputAddress.getAddressNumber()))
          	|| (!StringUtils.isEmpty(p_inputAddress.getAreaName3()) && p_inputAddress.getAreaName3().toUpperCase().startsWith(theTok.toUpperCase()) && p_inputAddress.getAreaName3().contains(p_inputAddress.getAddressNumber()))
          	|| (!StringUtils.isEmpty(p_inputAddress.getAreaName4()) && p_inputAddress.getAreaName4().toUpperCase().startsWith(theTok.toUpperCase()) && p_inputAddress.getAreaName4().contains(p_inputAddress.getAddressNumber())) 
          	
          	){ //the house number is part of an area name that starts with the preceding token, so it is not a house number
          			p_inputAddress.setAddressNumber((String) null);
          	}
          	
          }
          return;
		}
	}




	/**
	 * Recovers a house number from generic field 1 in two ways. If no number is set and the field
	 * is a single short numeric piece, that piece becomes the house number. If a number is set and
	 * the field starts with "/" plus a digit, the text after the slash is appended to it as a
	 * second part.
	 */
	private void checkGfld1ForHnr(boolean singleLine,InternalScoringAddress scoringAddress){
		//if the parser always determines the house number, leave it alone
		if (scoringAddress != null && scoringAddress.getParsedAddress().getParseAlwaysDeterminesHnr()){
			return;
		}


		if (StringUtils.isEmpty(p_inputAddress.getAddressNumber()) && !StringUtils.isEmpty(p_inputAddress.getGenericField1()) && StringUtilities.hasNumeric(p_inputAddress.getGenericField1())) {
				// The delimiter string holds backslash, slash, hyphen, comma and space.
				StringWithTokens tokens = new StringWithTokens(p_inputAddress.getGenericField1(),"\\/-, " );
				// Only one token, or two tokens with no space between them, is accepted. Examples:
				// "12", "12A" or "12-3". Longer text is left in generic field 1.
				if(tokens.size() ==1 || (tokens.size() == 2 && !p_inputAddress.getGenericField1().contains(" "))) {
					int commapos = p_inputAddress.getGenericField1().indexOf(",");
					// Text is cut at the first comma, so "12, " becomes "12". A comma at position
					// 0 does not count, and the whole field is used.
					if(commapos >0) {
						String str = p_inputAddress.getGenericField1().substring(0, commapos).trim() ;
						p_inputAddress.setAddressNumber(str);
					} else {
						p_inputAddress.setAddressNumber(p_inputAddress.getGenericField1());

					}
					p_inputAddress.setGenericField1( null);
				}
		}
		//generic field 1 starts with a slash followed by a digit: append that number to the house number
		else if(p_inputAddress.getGenericField1() != null && p_inputAddress.getGenericField1().startsWith("/") && p_inputAddress.getAddressNumber() != null && p_inputAddress.getGenericField1().length() > 1 &&  Character.isDigit(p_inputAddress.getGenericField1().charAt(1)) ){
			StringWithTokens toks = new StringWithTokens(p_inputAddress.getGenericField1(), "/");
			ParsedNumber pn = p_inputAddress.getParsedAddressNumber();
			boolean hasTrailerWithSlash =pn.hasAddressTrailer() && pn.getAddressTrailer().contains("/");
			// Example: house number "12" and generic field 1 "/4" give house number "12/4", and
			// the first token is removed from generic field 1. Nothing is appended if the number
			// already has a slash separator or a trailer containing a slash.
			if (toks.size() > 0 && !hasTrailerWithSlash && !"/".equals(p_inputAddress.getParsedAddressNumber().getNumberSeparator())){//house number has no slash yet
				String hn = p_inputAddress.getAddressNumber() + "/" + toks.getToken(0);
				p_inputAddress.setAddressNumber(hn);
				toks.removeFirst();
				p_inputAddress.setGenericField1(toks.toString());
			}
		}
	}




	//fill in the fields that haven't been parsed at all with the input values
	private void populateBlankFieldsWithInputValue(InputAddress m_inputAddress){
		// When no street was found, the entire raw street line becomes generic field 1, replacing
		// any earlier value, so later passes can mine it.
		if(StringUtils.isEmpty(p_inputAddress.getMainAddress())){
			p_inputAddress.setGenericField1(m_inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
		}

		if(StringUtils.isEmpty(p_inputAddress.getAreaName1())){
			p_inputAddress.setAreaName1(m_inputAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE));
		}
		if(StringUtils.isEmpty(p_inputAddress.getAreaName2())){
			p_inputAddress.setAreaName2(m_inputAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE));
		}
		if(StringUtils.isEmpty(p_inputAddress.getAreaName3())){
			p_inputAddress.setAreaName3(m_inputAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE));
		}
		if(StringUtils.isEmpty(p_inputAddress.getAreaName4())){
			p_inputAddress.setAreaName4(m_inputAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE));
		}

		if(StringUtils.isEmpty(p_inputAddress.getPlaceName())){
			p_inputAddress.setPlaceName(m_inputAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE));
		}

		// The country is never parsed. It is only copied from the input.
		if(StringUtils.isEmpty(p_inputAddress.getCountry())){
			p_inputAddress.setCountry(m_inputAddress.getField(FieldType.COUNTRY_FIELD_TYPE));
		}
	}


	/**
	 * Plain path without a usable candidate. The house number and post code come from the parser;
	 * everything else is copied verbatim. The street line goes to generic field 1, not to the main
	 * address, so parseStreetInformationFromGenericField1 later tries to find a street in it.
	 */
	private void parseInput(InputAddress m_inputAddress) {

		setParsedAddressNumber(p_inputAddress);
		p_inputAddress.setGenericField1(m_inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
		p_inputAddress.setAreaName1(m_inputAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE));
		p_inputAddress.setAreaName2(m_inputAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE));
		p_inputAddress.setAreaName3(m_inputAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE));
		p_inputAddress.setAreaName4(m_inputAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE));

		p_inputAddress.setPlaceName(m_inputAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE));

		p_inputAddress.setCountry(m_inputAddress.getField(FieldType.COUNTRY_FIELD_TYPE));

		setParsedPostCode(p_inputAddress);

	}


	/**
	 * Candidate path. The house number, street and post code are always taken from the candidate's
	 * field scores. The post code falls back to the parser's when empty. An intersection then
	 * overwrites the street and area names with values from both intersection candidates.
	 */
	private void parseInputWithScoredCandidate(InternalScoringAddress  scoringAddress, InputAddress m_inputAddress, boolean singleLine) {

		startProcessing(scoringAddress,m_inputAddress,FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		startProcessing(scoringAddress,m_inputAddress,FieldType.STREET_NAME_FIELD_TYPE);
		startProcessing(scoringAddress,m_inputAddress,FieldType.POST_CODE_FIELD_TYPE);

		// In house-number-only mode, the area names are still needed for single-line input,
		// because checkHnrNotFromANForSingleLine compares the number against them.
		if(!m_doHnrOnly || singleLine){  //if not only an hn, then we need the area names.  If one line input, then we also still need them.
			startProcessing(scoringAddress,m_inputAddress,FieldType.AREA_NAME_1_FIELD_TYPE);
			startProcessing(scoringAddress,m_inputAddress,FieldType.AREA_NAME_2_FIELD_TYPE);
			startProcessing(scoringAddress,m_inputAddress,FieldType.AREA_NAME_3_FIELD_TYPE);
			startProcessing(scoringAddress,m_inputAddress,FieldType.AREA_NAME_4_FIELD_TYPE);
		}
		if(!m_doHnrOnly){
			startProcessing(scoringAddress,m_inputAddress,FieldType.PLACE_NAME_FIELD_TYPE);
		}


		if (StringUtils.isEmpty(p_inputAddress.getPostCode1())){
			setParsedPostCode(p_inputAddress);
		}


		if(m_parsedAddres.isIntersectionCase()){
			parsedIntersectionAddress(scoringAddress);
		}


		// The country comes from the input on this path as well. The candidate is not consulted
		// for it.
		p_inputAddress.setCountry(m_inputAddress.getField(FieldType.COUNTRY_FIELD_TYPE));

		//CHN Unit support
		if(scoringAddress != null && "CHN".equals(scoringAddress.getCountry())){
			unitParsingForCHN(m_inputAddress);
		}
	}

	/**
	 * Sets exactly one result field, chosen by type, from the candidate's field score for that
	 * type. The street uses the getFieldValue variant that also sets the pre and post thoroughfare
	 * types.
	 */
	private void startProcessing(InternalScoringAddress scoringAddress,InputAddress m_inputAddress,FieldType type){
		String value="";

		if(type.equals(FieldType.ADDRESS_NUMBER_FIELD_TYPE)){
			value = getFieldValueAddressNumber(scoringAddress.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE));
			p_inputAddress.setAddressNumber(value);
			// An empty number from the candidate falls back to the parser's own choice.
			if (StringUtils.isEmpty(value))
				setParsedAddressNumber(p_inputAddress);

		}

		if(type.equals(FieldType.STREET_NAME_FIELD_TYPE)){
			value = getFieldValue(scoringAddress.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE),p_inputAddress);
			p_inputAddress.setMainAddress(value);

		}

		if(type.equals(FieldType.AREA_NAME_1_FIELD_TYPE)){
			value = getFieldValue(scoringAddress.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE));
			p_inputAddress.setAreaName1(value);

		}
		if(type.equals(FieldType.AREA_NAME_2_FIELD_TYPE)){
			value = getFieldValue(scoringAddress.getFieldScore(FieldType.AREA_NAME_2_FIELD_TYPE));
			p_inputAddress.setAreaName2(value);

		}
		if(type.equals(FieldType.AREA_NAME_3_FIELD_TYPE)){
			value = getFieldValue(scoringAddress.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE));
			p_inputAddress.setAreaName3(value);

		}
		if(type.equals(FieldType.AREA_NAME_4_FIELD_TYPE)){
			value = getFieldValue(scoringAddress.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE));
			p_inputAddress.setAreaName4(value);

		}
		if(type.equals(FieldType.POST_CODE_FIELD_TYPE)){
			value = getFieldValue(scoringAddress.getFieldScore(FieldType.POST_CODE_FIELD_TYPE));
			p_inputAddress.setPostCode1(value);

		}

		if(type.equals(FieldType.PLACE_NAME_FIELD_TYPE)){
			value = getFieldValue(scoringAddress.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE));
			p_inputAddress.setPlaceName(value);

		}
	}

	/**
	 * Each unit field is copied only when non-empty, so an empty input does not erase a value
	 * already set.
	 */
	private void unitParsingForCHN(InputAddress m_inputAddress) {
		if(!StringUtils.isEmpty(m_inputAddress.getField(CHN_Utils.unitType)))
		p_inputAddress.setUnitType(m_inputAddress.getField(CHN_Utils.unitType));
		if(!StringUtils.isEmpty(m_inputAddress.getField(CHN_Utils.unitValue)))
		p_inputAddress.setUnitValue(m_inputAddress.getField(CHN_Utils.unitValue));
	}

	/**
	 * Joins the input words at the matched indices, in match order, separated by spaces and
	 * trimmed. Example: input words ["SPRING","FIELD","IL"] with matches [0,2] give "SPRING IL".
	 * Indices past the end of the word array are skipped. A null score gives "".
	 */
	private String getFieldValue(FieldScore score){
		if(null==score) return "";
		StringBuffer buf = new StringBuffer();
		AddressWord[] addrWrds = score.m_inputWords;
		IntArray matchedInputWords = score.m_matchedInputWords;
		if (addrWrds != null && matchedInputWords != null) {

			int[] matchedWords = matchedInputWords.asArray();
			for (int i = 0; i < matchedWords.length; i++) {
				if (matchedWords[i] >= addrWrds.length)
					continue;
				AddressWord addrwrd =  addrWrds[matchedWords[i]];
				buf = buf.append(addrwrd.getWord()).append(" ");
			}
		}
		return (buf.toString().trim());
	}

	/**
	 * Returns the candidate's input address number as text, but only when the score has a non-null
	 * perfect-word array; otherwise it returns "". The cast requires an AddressNumberScore.
	 */
	private String getFieldValueAddressNumber(FieldScore score){
		if(null==score) return "";
		AddressNumberScore addressNumberScore = ((AddressNumberScore)score);
		AddressNumber hnr;
		StringBuffer buf = new StringBuffer();
		hnr = addressNumberScore.getInputAddressNumber();

		if (score.m_perfectInputWords != null)
			buf = buf.append(hnr.toString());


		return (buf.toString().trim());
	}
	/**
	 * Like the one-argument version, but thoroughfare types are taken out of the street and stored
	 * separately. A first matched word that equals the candidate's pre type, or that the handler
	 * accepts as a starting type, becomes the pre type. The last word is tested the same way for
	 * the post type. Example: matched words "MAIN ST" with candidate post type "ST" give "MAIN",
	 * and the post type becomes "ST".
	 */
	private String getFieldValue(FieldScore score,ParsedInputAddress p_inputAddress){
		if(null==score) return "";
		StringBuffer buf = new StringBuffer();
		String postThoroughFareType="";
		String preThoroughFareType="";
		AddressWord[] addrWrds = score.m_inputWords;
		AddressWord[] canAddrWrds = score.m_candWords;

		// If the candidate has several words of one thoroughfare kind, the last one found is kept.
		if(canAddrWrds!=null){
			for(int j=0;j<canAddrWrds.length;j++){
				AddressWord canAddrWrd = canAddrWrds[j];
				if(canAddrWrd.m_wordType.equals(FieldType.PRE_THOROUGHFARE_FIELD_TYPE)){
					preThoroughFareType = canAddrWrd.getWord();
				}else if(canAddrWrd.m_wordType.equals(FieldType.POST_THOROUGHFARE_FIELD_TYPE)){
					postThoroughFareType = canAddrWrd.getWord();
				}
			}
		}

		IntArray matchedInputWords = score.m_matchedInputWords;
		if (addrWrds != null && matchedInputWords != null) {
			int[] matchedWords = matchedInputWords.asArray();
			for (int i = 0; i < matchedWords.length; i++) {
				AddressWord addrwrd =  addrWrds[matchedWords[i]];
				String word = addrwrd.getWord();
				// With a single matched word, i is both first and last. The pre-type test runs
				// first, so such a word can become the pre type and leave the street "".
				if(i==0 && (word.trim().equalsIgnoreCase(preThoroughFareType.trim()) || (m_tftHandler.isThoroughfareTypeAtStart(word)))){
					p_inputAddress.setPreThoroughfareType(word);
				}else if( i == matchedWords.length - 1 &&  (word.trim().equalsIgnoreCase(postThoroughFareType.trim()) || (m_tftHandler.isThoroughfareTypeAtEnd(word)))){
					p_inputAddress.setPostThoroughfareType((word));
				}else{
					buf = buf.append(addrwrd.getWord()).append(" ");
				}
			}
		}
		return (buf.toString().trim());
	}



	/**
	 * Sets the house number from the parser. Its determined number wins; otherwise the first
	 * probable number is used, and an empty probable list gives "". It writes to the field
	 * p_inputAddress rather than to its argument, and every caller here passes that same object.
	 */
	private void setParsedAddressNumber(ParsedInputAddress inputAddress){
		if (m_parsedAddres == null ) return;
		List<AddressNumber> probableHnr = m_parsedAddres.getProbableAddressNumbers() ;
		AddressNumber addrNumber = m_parsedAddres.getAddressNumber() ;
        if(null==probableHnr && null==addrNumber){
        	return;
        }

        if(addrNumber != null){
        	p_inputAddress.setAddressNumber(addrNumber.toString());
        }else{
            if(probableHnr !=null && probableHnr.size() >0){

            	AddressNumber hnr = probableHnr.get(0);
            	int hnrNumber1 =  hnr.getHnrNumber1();
                int hnrNumber2 = hnr.getHnrNumber2();
                // A zero second number means a plain single number, which is used as it stands.
                if(hnrNumber2==0)
                	p_inputAddress.setAddressNumber(hnr.toString());
                else{
                	int [] posInputStreet = hnr.getPositionInInputStreet();
	                String street_name = m_parsedAddres.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE);
	                // The position pair is used here as start and end character offsets into the
	                // raw street. Example: "12,14 Main" with offsets 0 to 5 gives "12,14". The
	                // comma means only the first number, "12", is used.
	                String probableHnrNumber = street_name.substring(posInputStreet[0], posInputStreet[1]);
	                if(probableHnrNumber.contains(",")){
	                	p_inputAddress.setAddressNumber(new Integer(hnrNumber1).toString());
	                }else{
	                	p_inputAddress.setAddressNumber(hnr.toString());
	                }
            	}
            }else{
            	p_inputAddress.setAddressNumber("");
            }

        }
	}



	/**
	 * The first probable post code wins. Otherwise the first word of the parser's post-code field
	 * is used. When neither exists, the post code is left unchanged.
	 */
	private void setParsedPostCode(ParsedInputAddress p_inputAddress){
		if(m_parsedAddres == null)return;
		List<PostCode> probablePC = m_parsedAddres.getProbablePostcodes();
		AddressWord[] addrWrds = m_parsedAddres.getField(FieldType.POST_CODE_FIELD_TYPE);
        if(null==probablePC && addrWrds==null){
        	return;
        }
        if(probablePC !=null && probablePC.size() >0){
        	PostCode pCode= probablePC.get(0);
        	if(pCode!=null){
        		p_inputAddress.setPostCode1(pCode.toString());
        	}
        }else if(addrWrds!=null && addrWrds.length>0){
        	AddressWord wrd = addrWrds[0];
        	p_inputAddress.setPostCode1(wrd.getWord());
        }
	}

	/**
	 * Blanks the house number when it is really part of the post code. It also records whether the
	 * post code contains a space, for a second check in parseInputAddress.
	 */
	private void checkAndBlankHNRIfSameAsPC(ParsedInputAddress p_inputAddress) {
		String hnr = p_inputAddress.getAddressNumber();
	    String pc = p_inputAddress.getPostCode1();
	    String pcNoSpace = (pc!=null ? pc.replaceFirst(" ", "") : null);  //post code without its first space

	    if (!pcHasSpace && pc != null && pc.contains(" "))
	    	pcHasSpace = true;




	    if(!StringUtils.isEmpty(hnr) && !StringUtils.isEmpty(pc)){
			// Matches ignoring case, either with the post code as is or with its first space
			// removed. Example: house number "1234AB" and post code "1234 AB" match.
			if(hnr.trim().equalsIgnoreCase(pc.trim()) || hnr.trim().equalsIgnoreCase(pcNoSpace.trim())){
				p_inputAddress.setAddressNumber("");
				return;
			}

			// StringUtils.isNumeric accepts only non-empty strings made of digits, so "12A" or ""
			// takes the other branches.
			if(StringUtils.isNumeric(hnr) && StringUtils.isNumeric(pc)){
				int hnr1;
				int pc1;
				try{
					hnr1 = Integer.parseInt(hnr);
					pc1 = Integer.parseInt(pc);
				}catch (NumberFormatException nfe){  //hnr or pc might be so big that the int parse fails.  We blank the pc in this situation.
					p_inputAddress.setPostCode1(null);
					return;
				}

				// Examples: house number "22" and post code "22031" match by prefix. "5" and
				// "05401" match through the leading-zero form. A one-digit number such as "2" is
				// not blanked by a plain prefix like "20500".
				String withLeadingZero = "0" + hnr;
				if(hnr1 == pc1 ||
				(hnr.length() > 1 && pc.startsWith(hnr)) ||   //example 22 / 22031
				pc.startsWith(withLeadingZero)){   //house number is the post code without its leading zero
					p_inputAddress.setAddressNumber("");
					return;
				}
			}else if(StringUtils.isNumeric(hnr) && !StringUtils.isNumeric(pc) && pc.contains(hnr)){  //numeric house number contained in an alphanumeric post code

				p_inputAddress.setAddressNumber("");
			}


	    }
	}



	/**
	 * True when any space-separated word of the main address is all digits, for example "AVENUE
	 * 5".
	 */
	private boolean isNumericStreet(){
		String numericStreet = p_inputAddress.getMainAddress();
		StringTokenizer tokensOfinputtedStreet = new StringTokenizer(numericStreet," ");
		String probableNumericStreet = "";
		while (tokensOfinputtedStreet.hasMoreTokens()){
			probableNumericStreet = tokensOfinputtedStreet.nextToken();
			if (StringUtils.isNumeric(probableNumericStreet)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Resolves a house number that may really be the numeric street name. It can take the suffix
	 * after a separator, another probable number found after the street, or the street number
	 * itself when it appears twice in the input. It can also clear the number when the street's
	 * digits appear only once.
	 */
	private void compareNumericStreetWithHouseNumber(InputAddress m_inputAddress ){
		String numericStreet = p_inputAddress.getMainAddress();
		String probableNumericStreet = "";
		String hnr = p_inputAddress.getAddressNumber();
		ParsedNumber hnrPN = p_inputAddress.getParsedAddressNumber();
		// The caller has already checked isNumericStreet, so this loop stops at the first
		// all-digit word, and that word is taken as the street number.
		StringTokenizer tokensOfinputtedStreet = new StringTokenizer(numericStreet," ");
		while (tokensOfinputtedStreet.hasMoreTokens()){
			probableNumericStreet = tokensOfinputtedStreet.nextToken();
			if (StringUtils.isNumeric(probableNumericStreet)){
				break;
			}

		}



		//if the number before the separator is the numeric street and the suffix is a probable house number, use the suffix as the house number
		boolean useSuffixAsHN = false;
        // Example: a number parsed as 5, a separator and suffix 12, on street "5". If 12 is among
        // the probable house numbers, the suffix becomes the house number.
        if(hnr != null && hnrPN.hasNumberSeparator() && hnrPN.getSuffixNumberExists() && hnrPN.getAddressNumberExists()){
            try{
	            String numBeforeSep = String.valueOf(hnrPN.getAddressNumber());
	            if(numBeforeSep.equals(probableNumericStreet)){
		            if(m_probableHNSet.contains(new AddressNumber((int)hnrPN.getSuffixNumber()))){//if we have the hnr out there
		                useSuffixAsHN = true;
		            }
	            }
            }catch (NumberFormatException e){
            	//by just catching this exception we keep the behavior of this branch without a suffix house number.
            }
        }



        // Once the parser has fixed a house number, nothing is changed. This includes the suffix
        // decision computed above.
        if(m_parsedAddres.getAddressNumber() != null){
        	return;
        }


        // Acts only when the house number equals the street number or the suffix rule applied.
        if(probableNumericStreet.equals(hnr) || useSuffixAsHN){
			int streetNumberCount = 0;
			boolean setTheHN = false;
			String singleLineInput = m_inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
			StringTokenizer tokensOfSingleLineInput = new StringTokenizer(singleLineInput, " ");
			if(useSuffixAsHN){
	            p_inputAddress.setAddressNumber(hnrPN.getSuffixNumberAsString());
	            setTheHN = true;
			}else{
				// streetNumberCount counts how often the street number appears in the input: twice
				// means it is both house number and street, once means it is only the street.
				while (tokensOfSingleLineInput.hasMoreElements()){
					String inputWord = tokensOfSingleLineInput.nextToken();
					if(probableNumericStreet.equalsIgnoreCase(inputWord))
						streetNumberCount++;
					else if(StringUtilities.hasNumeric(inputWord)){
						if (ShouldUseOtherProbableHouseAsHN(m_inputAddress)){
							p_inputAddress.setAddressNumber(ParsedInputAddressUtils.upperCase(inputWord));
							setTheHN = true;
						}
					}
				}
			}

			// A replacement is kept only when it equals the second probable number. Otherwise the
			// counts below decide.
			boolean goodChange = false;
			if(setTheHN &&  m_probableAddressNumList.size() > 1){//should have at least 2 num's
				String probableHN2 = m_probableAddressNumList.get(1).toString();

				if(probableHN2.equals(p_inputAddress.getAddressNumber())){//and make sure that the second num is the one we will use
					goodChange = true;
				}
			}

            // Example: input "12 12 AVE" with street "12" counts 2, so the number stays "12".
            // Input "AVE 12" counts 1, so the number is cleared because the only 12 is the street.
            // On the suffix path the count stays 0 and nothing is reverted.
            if(streetNumberCount == 2 && !goodChange){//it was hn and street, so set the hnr to what we think it is
				p_inputAddress.setAddressNumber(probableNumericStreet);
			}else if(streetNumberCount == 1 && !goodChange){

				p_inputAddress.setAddressNumber("");
			}
		}








	}

	//checks whether the input has the thoroughfare type and the numeric street followed by a probable house number
	private boolean ShouldUseOtherProbableHouseAsHN(InputAddress inputAddress){
		// True when the raw street reads thoroughfare type, street, then a probable number, as in
		// "AVE 12 34" with 34 probable. It is also true for street, type, number, as in "12 ST
		// 34". The main address must be all digits and some thoroughfare type must be set.
		// Comparing the type ignores case; comparing the street does not.
		if(m_probableAddressNumList.size() > 0 &&
				p_inputAddress.getMainAddress() != null &&
				StringUtils.isNumeric(p_inputAddress.getMainAddress()) &&
				(!StringUtils.isEmpty(p_inputAddress.getPreThoroughfareType()) ||
				 !StringUtils.isEmpty(p_inputAddress.getPostThoroughfareType()))){

			boolean hasPreType = !StringUtils.isEmpty(p_inputAddress.getPreThoroughfareType());


			StringWithTokens mainAddrToks = new StringWithTokens(inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
			StringWithTokens.TokenIterator iter = mainAddrToks.iterator();
			while (iter.hasNext()) {
				String tok = iter.next();
				// next() consumes the street and number tokens inside the test, so the outer scan
				// resumes after them.
				if(hasPreType && tok.equalsIgnoreCase(p_inputAddress.getPreThoroughfareType()) && iter.hasNext()){
					if(iter.next().equals(p_inputAddress.getMainAddress())){
						String str = null;
						if(iter.hasNext()){
							str = iter.next();  //the word after the street, compared with the probable house numbers
							for(AddressNumber num : m_probableAddressNumList){
								if(num.toString().equalsIgnoreCase(str)){
									return true;
								}
							}
						}
					}
				}else if (!hasPreType && tok.equals(p_inputAddress.getMainAddress()) && iter.hasNext()){//post thoroughfare type instead of pre type
					if(iter.next().equalsIgnoreCase(p_inputAddress.getPostThoroughfareType())){
						String str = null;
						if(iter.hasNext()){
							str = iter.next();  //the word after the street, compared with the probable house numbers
							for(AddressNumber num : m_probableAddressNumList){
								if(num.toString().equalsIgnoreCase(str)){
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}



	/**
	 * Moves pre and post directionals out of the main address.
	 */
	private void calculateDirectionalInformation() {
		String streetValue = p_inputAddress.getMainAddress();
		if (StringUtils.isEmpty(streetValue))
			return;
		StringBuilder builder = new StringBuilder();
		StringTokenizer tokenizedStreet = new StringTokenizer(streetValue, tokenizer);
		int tokenCount = tokenizedStreet.countTokens();
		// A one-word street is left whole, so a street that is itself a directional word is not
		// emptied.
		if (tokenCount < 2)
			return;

		String tokenValue = "";
		int i = 0;
		while (tokenizedStreet.hasMoreTokens()) {
			tokenValue = tokenizedStreet.nextToken();
			// Only the first word can become the pre directional. Any later directional word
			// becomes the post directional, and the last one found wins.
			if (i == 0 && m_parserTerms.isDirectionalWord(tokenValue.trim())) {
				p_inputAddress.setPreDirectional(tokenValue);
			} else if (i > 0 && m_parserTerms.isDirectionalWord(tokenValue)) {
				p_inputAddress.setPostDirectional(tokenValue.trim());
			} else if (i == 1 && m_parserTerms.isArticle(tokenValue)
					&& !StringUtils.isEmpty(p_inputAddress.getPreDirectional()))
				; // article after a pre directional is dropped
			else {
				builder.append(tokenValue.trim()).append(tokenizer);
			}
			i++;

		}

		p_inputAddress.setMainAddress(builder.toString().trim());
	}

	/**
	 * Finds the first unit or building word in generic field 1 and stores it as the unit type.
	 * When that word is first, the following word is tried as the value; otherwise only the
	 * preceding word is. Examples: "APT 4" and "4 APT" give value "4". "X APT 4" gives no value
	 * unless X is a numeric word. Type and value are then removed from generic field 1.
	 */
	private void calculateUnitInformation() {

		String genericFieldValue = p_inputAddress.getGenericField1();
		if (StringUtils.isEmpty(genericFieldValue))
			return;

		String preWord = "";
		String postWord = "";
		boolean foundUnitWord = false;
		// String.split takes a regex. A single space splits on each space, so double spaces
		// produce empty tokens.
		String[] tokenizedGF1 = genericFieldValue.split(tokenizer);
		int i=0;
		int preWordIndx = -1;
		int postWordIndx = -1;
		for (String tokenValue : tokenizedGF1) {
			if ((m_parserTerms.isBuildingIdentifier(tokenValue) || m_parserTerms
					.isUnitWord(tokenValue))) {
				p_inputAddress.setUnitType(tokenValue);
				foundUnitWord = true;
				preWordIndx = i-1;
				postWordIndx = i+1;
				break;
			}
			i++;
		}

		if(foundUnitWord && preWordIndx>-1){
			preWord=tokenizedGF1[preWordIndx];
			if(!p_inputAddress.getUnitType().equals(preWord) && m_parserTerms.isNumericWord(preWord)){
				p_inputAddress.setUnitValue(preWord);

			}
		}else if(postWordIndx>-1 && postWordIndx < tokenizedGF1.length){
			postWord=tokenizedGF1[postWordIndx];
			if(!p_inputAddress.getUnitType().equals(postWord) && m_parserTerms.isNumericWord(postWord) ){
				p_inputAddress.setUnitValue(postWord);
			}
		}


		genericFieldValue = StringUtilities.replaceWith(genericFieldValue, p_inputAddress.getUnitType(),"");
		genericFieldValue = StringUtilities.replaceWith(genericFieldValue, p_inputAddress.getUnitValue(),"");
		p_inputAddress.setGenericField1(genericFieldValue);
	}

	/**
	 * Only for a hyphenated house number. When generic field 1 contains the number, it is replaced
	 * there by a space. Otherwise each parser delimiter other than a hyphen is substituted for the
	 * hyphens, and the first variant found in the field becomes the house number. Example: number
	 * "12-3", a "/" delimiter, field "12/3 REAR". The number becomes "12/3" and the field "
	 * REAR".
	 */
	private void convertProperDelimiterForHouseNumber() {
		String hnrStr = p_inputAddress.getAddressNumber() ;
		String genericField1 = p_inputAddress.getGenericField1() ;

		if(StringUtils.isEmpty(hnrStr) ||  StringUtils.isEmpty(genericField1) || !hnrStr.contains("-")){
			return;
		}

		if(genericField1.contains(hnrStr)){
			genericField1 = StringUtilities.replaceWith(genericField1, hnrStr ,tokenizer);
			p_inputAddress.setGenericField1(genericField1);
		}else{
			String hnrStr2;
			String delims = m_parserTerms.getDelimiters();//can be null
			int delimCount = delims == null?0:delims.length();
			for(int delimNdx = 0; delimNdx < delimCount; delimNdx ++){
				if("-".equals( String.valueOf( delims.charAt( delimNdx ) ) )){
					continue;
				}
				hnrStr2 = StringUtilities.replaceWith(hnrStr, "-", String.valueOf( delims.charAt( delimNdx ) ) );
				//use the house number with the delimiter found in the input
				if(genericField1.contains(hnrStr2)){
					p_inputAddress.setAddressNumber(hnrStr2);
					genericField1 = StringUtilities.replaceWith(genericField1, hnrStr2, tokenizer);
					p_inputAddress.setGenericField1(genericField1);
					break;
				}
			}

		}
	}

	/**
	 * Loads the candidate convertor properties for the country, data set, language and geocode type.
	 *
	 * @return the resource bundle object
	 * @throws CGGEInternalException
	 */
	protected Properties determineProperties() throws CGGEInternalException {


		Properties props = null;

		String typeName = "" ;
		String dataSetName = "" ;
		String baseName;
		// For JPN with a converter language, the property file name includes that language.
		if("JPN".equals(m_country) && m_converterLanguage != null){
			baseName = CGGEResourceBundle.buildBaseConfigName(m_country, "_CandidateConvertor_" +m_converterLanguage+".properties");
		}else{
			baseName = CGGEResourceBundle.buildBaseConfigName(m_country, "_CandidateConvertor.properties");
		}



		if ( m_dataSetInfo != null)  {

			typeName = GeocodeOptions.getGeocodeTypeName(m_dataSetInfo.getGeocodeType()) ;
			dataSetName = m_dataSetInfo.getName() ;
		}
		props =  CGGEResourceBundle.getBundle(baseName, dataSetName, m_language, typeName);
		return props;
	}
	protected void calculateFormattedStreet() {
		// Casing codes: 0 keeps the text, 1 is upper case, 2 lower case and 3 title case, matching
		// formatCase.
		int casing = 0;
		try {
			Properties props = determineProperties();
			String val = (String) props.get(SET_FORMATTED_STREET);
			String casingProperty = (String) props.get(SET_CANDIDATE_CASE);

			if(!StringUtils.isEmpty(casingProperty)){
				if(casingProperty.equalsIgnoreCase("UPPERCASE")){
					casing = 1;
				}else if(casingProperty.equalsIgnoreCase("LOWERCASE")){
					casing = 2;
				}else if(casingProperty.equalsIgnoreCase("TITLECASE")){
					casing = 3;
				}
			}

			// Without a template, the formatted street is not set.
			if(! StringUtils.isEmpty(val)){
				// The order of replacements matters. "range_place_name" must be replaced before
				// "place_name", or the shorter key would match inside it and leave "range_" plus
				// the value.
				val = StringUtilities.replaceWith(val, "additional:sub_building_name",p_inputAddress.getGenericField1());
                val = StringUtilities.replaceWith(val, "range_place_name",p_inputAddress.getPlaceName());
                val = StringUtilities.replaceWith(val, "place_name",p_inputAddress.getPlaceName());
                val = StringUtilities.replaceWith(val, "pre_directional",p_inputAddress.getPreDirectional());
                val = StringUtilities.replaceWith(val, "pre_thoroughfare",p_inputAddress.getPreThoroughfareType());
                val = StringUtilities.replaceWith(val, "pre_address",p_inputAddress.getPreAddress());
                // For an intersection, generic field 2 holds the second street. The street becomes
                // main address, connector word and second street, for example "MAIN AND OAK". The
                // rest of generic field 1 is kept only when a connector was found and the rest
                // starts with a thoroughfare type.
                if(!StringUtils.isEmpty(p_inputAddress.getGenericField2())){
                	String intersectionIdentifier = findIntersectionIdentifier(p_inputAddress.getGenericField1());
                	String gf1Remainder = "";
                	if (intersectionIdentifier.length()>0){//keep the rest of generic field 1 only if it starts with a thoroughfare type
                		String tmp = p_inputAddress.getGenericField1();
						if (tmp != null && m_tftHandler.isThoroughfareTypeAtStart(tmp))
						gf1Remainder = " " +tmp;
					}
                    val = StringUtilities.replaceWith(val, "street_name",p_inputAddress.getMainAddress()+" "+intersectionIdentifier+gf1Remainder+" "+p_inputAddress.getGenericField2());
                }else{

					// Area-name placeholders are filled only for JPN, and only outside the
					// intersection branch.
					if("JPN".equals(m_country)) {
					val = StringUtilities.replaceWith(val, "area_name_1",p_inputAddress.getAreaName1());
					val = StringUtilities.replaceWith(val, "area_name_2",p_inputAddress.getAreaName2());
					val = StringUtilities.replaceWith(val, "area_name_3",p_inputAddress.getAreaName3());
					val = StringUtilities.replaceWith(val, "area_name_4",p_inputAddress.getAreaName4());

				}
		                    val = StringUtilities.replaceWith(val, "street_name",p_inputAddress.getMainAddress());
		                }
                val = StringUtilities.replaceWith(val, "post_thoroughfare",p_inputAddress.getPostThoroughfareType());
                val = StringUtilities.replaceWith(val, "post_directional",p_inputAddress.getPostDirectional());
                val = StringUtilities.replaceWith(val, "address_number",p_inputAddress.getAddressNumber());
                val = StringUtilities.replaceWith(val, "unit_type",p_inputAddress.getUnitType());
                val = StringUtilities.replaceWith(val, "unit_value",p_inputAddress.getUnitValue());
                // The post_address placeholder becomes a single space.
                val = StringUtilities.replaceWith(val, "post_address",tokenizer);





                // Each "[additional:...]" segment left unfilled is deleted. If a "}" sits directly
                // before it, deletion starts at the preceding "{". Example: "MAIN ST{,
                // }[additional:floor]" becomes "MAIN ST". The loop repeats until no such segment
                // remains.
                int idx = val.indexOf("[additional:");
                if (idx >= 0) {
                    do {
                        StringBuilder sb = new StringBuilder(val);
                        int endIdx = val.indexOf(']', idx) + 1;
                        int prior = -1;
                        if (idx > 0 && val.charAt(idx - 1) == '}' && (prior = val.lastIndexOf('{', idx)) >= 0) {
                            //delete back to previous value
                            sb.delete(prior, endIdx);
                        } else {
                            sb.delete(idx, endIdx);
                        }
                        val = sb.toString();
                        //make sure all find elements were handled
                        idx = val.indexOf("[additional:");

                    } while (idx >= 0);
                }


                //remove all formatting characters
                val = StringUtilities.replaceWith(val, "[","");
                val = StringUtilities.replaceWith(val, "]","");
                val = StringUtilities.replaceWith(val, "{","");
                val = StringUtilities.replaceWith(val, "}","");
                val = StringUtilities.replaceWith(val, "(","");
                val = StringUtilities.replaceWith(val, ")","");
                val = StringUtilities.replaceWith(val, "?","");
                val = StringUtilities.replaceWith(val, "%","");
                val = StringUtilities.replaceWith(val, "^","");
                val = StringUtilities.replaceWith(val, "*","");
                // Collapses the doubled spaces left by removed placeholders, so any run of
                // spaces ends as one.
                val = StringUtilities.replaceWith(val, tokenizer+tokenizer, tokenizer);
                val = formatCase(val,casing);


                if(val!=null)
                	val = val.trim();
                // Removes leading commas together with one following space. Example: ", , MAIN"
                // becomes ", MAIN" and then "MAIN".
                while(val.startsWith(",")){
                	if(val.startsWith(", "))
                		val = val.replaceFirst(", ","");
                	else
                		val = val.replaceFirst(",","");
                }
                p_inputAddress.setFormattedInputStreet(val);
			}
		} catch (CGGEInternalException e) {
			e.printStackTrace();
		}

	}



	/**
	 * Maps the casing code to a helper. Any other code returns the input unchanged.
	 */
	private  String formatCase(String string, int casing) {
		String formatedValue = null;

		switch (casing) {
			case 1:

				formatedValue = getUpperCase(string);
				break;
			case 2:


				formatedValue = getLowerCase(string);
				break;
			case 3:


				formatedValue = getTitleCase(string);
				break;
			default:

				formatedValue = string;

		}


		return formatedValue;
	}

	/**
	 * The generic Field1 contains the value that parser is unable to parse.
	 * Appends to it the tokens of the single line input that it does not
	 * already contain, or uses the single line input if it is empty.
	 */
	private void mergeGenericField1(InputAddress m_inputAddress) {
        String singleLineInput = m_inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
        if (StringUtils.isEmpty(singleLineInput))
                return;
        String genericField1 = p_inputAddress.getGenericField1();
        StringBuilder builder = new StringBuilder();

        if (StringUtils.isEmpty(genericField1)) {
                builder.append(singleLineInput);
        }else{
                builder.append(genericField1).append(tokenizer);

                String tokenValue;

                StringTokenizer tokensOfSingleLineInput = new StringTokenizer(singleLineInput, tokenizer);
                while (tokensOfSingleLineInput.hasMoreElements()) {
                        tokenValue = tokensOfSingleLineInput.nextToken();
                        // The test is substring-based, so a word already contained inside a longer
                        // word of generic field 1 is also skipped. Example: "MAIN" is skipped when
                        // the field holds "MAINSTREET". The result keeps a trailing space, which
                        // clearGenericField1 trims.
                        if (!genericField1.contains(tokenValue))
                                builder.append(tokenValue).append(tokenizer);
                }
        }
        p_inputAddress.setGenericField1(builder.toString());
}


/**
 * Upper-cases generic field 1 with the parser locale. It then removes every value already assigned
 * to another field, so only unclaimed text remains.
 */
private void clearGenericField1(){
        String genericField1 = p_inputAddress.getGenericField1();
        if(StringUtils.isEmpty(genericField1)){
                return;
        }

        genericField1 =  getUpperCase(genericField1);
        genericField1 = StringUtilities.replaceWith(genericField1, tokenizer+tokenizer, tokenizer);
        genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress.getMainAddress(),"");
        genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress.getGenericField2(),"");

        // The house number is removed as whole tokens, split on space and then on "/", rather than
        // as a substring, so "12" does not cut into "120" or "12A".
        genericField1 = replaceHouseNumberFromGF1(genericField1,tokenizer);
        genericField1 = replaceHouseNumberFromGF1(genericField1,"/");

        genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress.getPostCode1(),"");
        genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress.getAreaName1(),"");
        genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress.getAreaName2(),"");
        genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress.getAreaName3(),"");
        genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress.getAreaName4(),"");
        genericField1 =StringUtilities.replaceWith(genericField1, p_inputAddress.getPreThoroughfareType(),"");
        genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress.getPostThoroughfareType(),"");

        p_inputAddress.setGenericField1(genericField1.trim());
}

/**
 * Keeps every token that differs from the house number, ignoring case, and puts the delimiter
 * after each kept or dropped token. The final delimiter is then removed. Example: "12 MAIN 12A"
 * with number "12" gives " MAIN 12A". The parameter hides the tokenizer field.
 */
private String replaceHouseNumberFromGF1(String genericField1,String tokenizer){
        StringWithTokens tokens = new StringWithTokens( genericField1,tokenizer );
        StringBuilder builder = new StringBuilder();

        if( tokens != null && tokens.size() > 0 ){
                for(int i =0; i < tokens.size();i++){
                        if(!tokens.getToken( i ).equalsIgnoreCase( p_inputAddress.getAddressNumber()) ){
                                builder.append( tokens.getToken( i ) );
                        }
                        builder.append( tokenizer );
                }
        }

        if(builder.length()>= 1 )
        builder = builder.deleteCharAt( builder.length() -1  );
        return builder.toString();
}
//Main address is empty: take the street name and thoroughfare types from generic field 1
	private void parseStreetInformationFromGenericField1() {
		String genericField1 = p_inputAddress.getGenericField1();
		if (StringUtils.isEmpty(genericField1))
			return;
		StringTokenizer tokenizedGenericF1 = new StringTokenizer(
				genericField1, ",");

		if (!calculateStreetInformation(tokenizedGenericF1)) {
			tokenizedGenericF1 = new StringTokenizer(genericField1, ":");
			if (!calculateStreetInformation(tokenizedGenericF1)) {
				tokenizedGenericF1 = new StringTokenizer(genericField1, ";");
				calculateStreetInformation(tokenizedGenericF1);
			}
		}
		genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress.getMainAddress(),"");
		genericField1 =StringUtilities.replaceWith(genericField1, p_inputAddress.getPreThoroughfareType(),"");
		genericField1 = StringUtilities.replaceWith(genericField1, p_inputAddress.getPostThoroughfareType(),"");
		p_inputAddress.setGenericField1(genericField1);

	}


	/**
	 * In each segment of two or more words, a first word that is a starting type becomes the pre
	 * type. A last word that is an ending type becomes the post type. The remaining words form the
	 * street. Example: "12 MAIN ST, SPRINGFIELD" gives street "12 MAIN " with post type "ST". The
	 * one-word segment is skipped. The flag is never reset within a call, so every later
	 * multi-word segment also overwrites the street and the types.
	 */
	private boolean calculateStreetInformation(StringTokenizer tokenizedGenericF1) {
		boolean foundStreetInfo = false;
		StringBuilder builder = null;
		String preThoroughFareType = "";
		String postThoroughFareType = "";
		while (tokenizedGenericF1.hasMoreTokens()) {
			builder = new StringBuilder();
			String tokenValue = tokenizedGenericF1.nextToken();
			StringTokenizer tokenWithinToken = new StringTokenizer(tokenValue,tokenizer);
			int i = tokenWithinToken.countTokens();
			if(i==1)
				continue;
			int j =1;
			while (tokenWithinToken.hasMoreTokens()) {
				String tokenValue2 = tokenWithinToken.nextToken();

				if (j == 1 && m_tftHandler.isThoroughfareTypeAtStart(tokenValue2)) {
					preThoroughFareType = tokenValue2;
					foundStreetInfo = true;
				} else if (j == i && m_tftHandler.isThoroughfareTypeAtEnd(tokenValue2)) {
					postThoroughFareType = tokenValue2;
					foundStreetInfo = true;

				} else {
					builder.append(tokenValue2).append(tokenizer);
				}
				j++;


			}

			if(foundStreetInfo){
				p_inputAddress.setMainAddress(builder.toString());
				p_inputAddress.setPreThoroughfareType(preThoroughFareType);
				p_inputAddress.setPostThoroughfareType(postThoroughFareType);
			}
		}
		return foundStreetInfo;
	}


	/**
	 * Runs last. It strips every comma, colon and semicolon from generic field 1 and trims it.
	 */
	private void removeDelimiter(){
		String genericField1 = p_inputAddress.getGenericField1() ;
		if(StringUtils.isEmpty(genericField1)){
			 return ;
		}
		genericField1 = StringUtilities.replaceWith(genericField1, ",", "");
		genericField1 = StringUtilities.replaceWith(genericField1, ":", "");
		genericField1 = StringUtilities.replaceWith(genericField1, ";", "");
	    p_inputAddress.setGenericField1(genericField1.trim());
	}

	/**
	 * Null or empty input is returned unchanged. Otherwise the parser locale is used when one was
	 * built.
	 */
	private String getUpperCase(String value){
		if(!StringUtils.isEmpty(value)){
			return m_locale != null ? value.toUpperCase(m_locale) : value.toUpperCase();
		}else{
			return value;
		}
	}


	private String getLowerCase(String value){
		if(!StringUtils.isEmpty(value)){
			return m_locale != null ? value.toLowerCase(m_locale) : value.toLowerCase();
		}else{
			return value;
		}
	}



	    /*Lower-cases with the parser locale (default Locale if it is null),
	    *then upper-cases the first letter of every word
	    */
	    private String getTitleCase(String string){

	          if(string == null)
	               return null;

	         StringBuilder builder = new StringBuilder("");
	         String delimiters = " .-\t\n\r\f";
	         string = getLowerCase(string);
	         // The delimiters are returned as tokens, so they are copied through unchanged. Each
	         // word's first character is upper-cased with the default locale. Example: "main
	         // st-john" becomes "Main St-John".
	         StringTokenizer tokenizer = new StringTokenizer(string, delimiters,true);
	         while(tokenizer.hasMoreElements()) {
	              String temp = tokenizer.nextToken();
	              builder.append(temp.substring(0,1).toUpperCase());
	              if(temp.length()>1)
	            	  builder.append(temp.substring(1));
	         }
	         return builder.toString();

	    }
	    // for intersection case
	    private void parsedIntersectionAddress(InternalScoringAddress scoringAddress) {
	    	String value="";

	        // Any other scoring address type leaves the fields untouched. The one-argument
	        // getFieldValue keeps thoroughfare types inside both street texts.
	        if (scoringAddress instanceof InternalIntersectionScoringAddress) {

	            InternalIntersectionScoringAddress intersectionScoringAddress = (InternalIntersectionScoringAddress) scoringAddress;
	            value =getFieldValue(intersectionScoringAddress.getFirstCandidate().getFieldScore(FieldType.STREET_NAME_FIELD_TYPE));
	            p_inputAddress.setMainAddress(value);

	            value =getFieldValue(intersectionScoringAddress.getSecondCandidate().getFieldScore(FieldType.STREET_NAME_FIELD_TYPE));
	            p_inputAddress.setGenericField2(value);

				value = getFieldValue(intersectionScoringAddress.getFirstCandidate().getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE));
				p_inputAddress.setAreaName1(value);

				value = getFieldValue(intersectionScoringAddress.getFirstCandidate().getFieldScore(FieldType.AREA_NAME_2_FIELD_TYPE));
				p_inputAddress.setAreaName2(value);

				value = getFieldValue(intersectionScoringAddress.getFirstCandidate().getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE));
				p_inputAddress.setAreaName3(value);

				value = getFieldValue(intersectionScoringAddress.getFirstCandidate().getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE));
				p_inputAddress.setAreaName4(value);
	        }
	    }
	    /**
	     * The argument is ignored. For an intersection, the first space-separated word of generic
	     * field 1 is taken as the connector word and removed from the field. Otherwise, or when
	     * the field is null, it returns "".
	     */
	    private String findIntersectionIdentifier(String intersectionIdentifier){

	    	String genericField1 = p_inputAddress.getGenericField1();
	    	String country_intersectionIdentifier = "";
	    	if (m_parsedAddres.isIntersectionCase() && genericField1 != null){
	    		StringTokenizer tokenizedGenericField1 = new StringTokenizer(genericField1,tokenizer);
	    		if (tokenizedGenericField1.hasMoreTokens()){
	    			country_intersectionIdentifier = tokenizedGenericField1.nextToken();
	    		}
	    		genericField1 = StringUtilities.replaceWith(genericField1, country_intersectionIdentifier, "");
	    		p_inputAddress.setGenericField1(genericField1);
	    	}
	    	return country_intersectionIdentifier;
	    }
	    /**
	     * Joins the main address words with a hyphen after the first word only. "SAINT JEAN" gives
	     * "SAINT-JEAN", "A B C" gives "A-BC" and a single word "MAIN" gives "MAIN-". If a word of
	     * generic field 1 equals the joined text, ignoring case, the joined text becomes the main
	     * address and is removed from generic field 1.
	     */
	    private void handledHypenInParsedMainAdress() {
	        String parsedMainAddress = p_inputAddress.getMainAddress();
	        String genericField1 = p_inputAddress.getGenericField1();
	        int firstToken = 0;
	        StringBuilder builder = new StringBuilder();

	        if (parsedMainAddress != null && genericField1 != null) {
	            StringTokenizer tokenizedGenericF1 = new StringTokenizer(genericField1, tokenizer);
	            StringTokenizer tokenizedParsedMainAddress = new StringTokenizer(parsedMainAddress, tokenizer);
	            while (tokenizedParsedMainAddress.hasMoreTokens()) {
	                firstToken++;
	                builder.append(tokenizedParsedMainAddress.nextToken());
	                if (firstToken == 1)
	                    builder.append("-");
	            }
	            while (tokenizedGenericF1.hasMoreTokens()) {
	            if (!(builder.toString().equalsIgnoreCase(tokenizedGenericF1.nextToken()))) {

	                    } else {
	                        p_inputAddress.setMainAddress(builder.toString());
	                        p_inputAddress.setGenericField1(genericField1.replace(builder.toString(), ""));
	                    }
	            }
	        }
	    }
	}
