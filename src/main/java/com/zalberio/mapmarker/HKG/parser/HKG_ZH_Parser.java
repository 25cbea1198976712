package com.zalberio.mapmarker.HKG.parser;

import com.zalberio.mapmarker.HKG.address.HKG_ParsedAddress;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParserTerms;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.ChineseLanguageUtils;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * HKG_ZH_Parser is an HKG-specific parser. Its main function is to separate address numbers.
 */
public class HKG_ZH_Parser extends CGGEParser1
{
	public static final char SPECIAL_SPACE = (char)0x3000; // ideographic space (12288)
	public static final String SPECIAL_SPACE_STRING = Character.toString(SPECIAL_SPACE);
	/**
	 * Three characters long; separateHongKong relies on that length.
	 */
	private static final String HONG_KONG = "\u68e3\u6b10\u8150"; // Hong Kong
	private static final String HONG_KONG_ALT = "\u9999\u6E2F"; // Hong Kong
	private static final char POSTTYPE_ROAD = '\u8DEF'; // road character in chinese
	/**
	 * Street token that looks like a house number; it is never split off as one.
	 */
	private static final String HKG_NUMERIC_STREET_END = "D223"; // very, hairy special case


	private static final char NUMBER_IDENTIFIER = '\u53F7'; // simplified form
	private static final char NUMBER_IDENTIFIER2 = '\u865F'; // traditional form. Both mean "number"

	/**
	 * Matches a letter with optional digits, or digits with an optional letter and an optional
	 * range such as "12A-14B" or "3/5".
	 */
	private static String localHnrPatternString = "[A-Z]{1}\\d*|\\d+([A-Z])?((-|\\\\|/|,)(\\d+)?([A-Z])*)?";
	private static Pattern localHnrPattern = Pattern.compile(localHnrPatternString, Pattern.CASE_INSENSITIVE);

	/**
	 * Word-bounded house number forms such as "12A3", "A1B", "A12" and "12-14".
	 */
	private static String HnrPatternString = "\\b\\d+[A-Z]{1}\\d+|\\b[A-Z]{1}\\d{1}[A-Z]{1}|\\b[A-Z]{1}\\d*\\b|\\b\\d+([A-Z]\\b)?((-|\\\\|/|,)(\\d+)?([A-Z]\\b)?)?";
	private static Pattern HnrPattern = Pattern.compile(HnrPatternString, Pattern.CASE_INSENSITIVE);
	private static Set NUMBER_IDENTIFIER_SET;
	static {
		NUMBER_IDENTIFIER_SET = new HashSet();
		NUMBER_IDENTIFIER_SET.add(NUMBER_IDENTIFIER);
		NUMBER_IDENTIFIER_SET.add(NUMBER_IDENTIFIER2);
		NUMBER_IDENTIFIER_SET = Collections.unmodifiableSet(NUMBER_IDENTIFIER_SET);
	}

	/**
	 * HKG_ZH_Parser constructor.
	 */
	public HKG_ZH_Parser() {
	}

	/*
	 * Overload of service in the base class. The base method evaluates the input
	 * and chooses a parse based on the input scorer class. This implementation
	 * separates Hong Kong and house numbers from the street words before the base
	 * parse and adds alternate parsings for single line addresses.
	 */
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {

		// Non-chinese input gets a single empty parse, not null.
		if ( ! ChineseLanguageUtils.isChineseLangAddress(inputAddress)) {
			ParsedAddress pa = new ParsedAddress(null, null);
			ParsedAddress[] paArray = {pa};
			return paArray;
		}
		
		// Use the contents of GENERIC_FIELD_3 as the street field when present.
		if(inputAddress.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE) != null)
			inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, inputAddress.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE));
		
		/*
		 * Here we want to check the package fields POST_ADDRESS, STREET, AREA_1,2,3,4 and POST_CODE
		 */
        String origPostAddresswords = inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
		String origStreetFieldWords = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
        
		boolean singleLine = false;
		// Single-line means only the street field is given; only then are alternate parsings made.
		if (origStreetFieldWords != null && origPostAddresswords == null &&
			 inputAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE) == null && 
			 inputAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE) == null && 
			 inputAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE) == null && 
			 inputAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null && 
			 inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE) == null) {
			
			 singleLine = true;
		}
		
		if (origPostAddresswords != null) {
		    // process the HKG rules for Post Address file, group it with the Street Name.
		    separateHongKong(inputAddress, origPostAddresswords);
		}
		
		if (origStreetFieldWords != null) {
		    // process the HKG rules for the Street Name.
		    separateHongKong(inputAddress, origStreetFieldWords);
		    // do this for the ideographic version of the address
		    separateHouse(inputAddress);
        	// Keeps the original street text in GENERIC_FIELD_3 for later calls that copy it back
        	// into the street field.
        	if(inputAddress.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE) == null)
        		inputAddress.setField(FieldType.GENERIC_FIELD_3_FIELD_TYPE,origStreetFieldWords);
        		
		}
		
		// The first parse is wrapped as an HKG_ParsedAddress so generateAltParsings can cast it
		// and add alternates.
		ParsedAddress[] parsedAddresses = super.parse(inputAddress, scorer); // call base for final parse

		HKG_ParsedAddress hkg_parsedAddress = new HKG_ParsedAddress("HKG", "zh");// create instance
		hkg_parsedAddress.copy(parsedAddresses[0]);// copy contents
		parsedAddresses[0] = hkg_parsedAddress; // shove it in

		if (singleLine == true) {
			generateAltParsings(parsedAddresses[0]);
		}
		
		return parsedAddresses;
	}



	protected List<AddressNumber> findProbableAddressNumbers(AddressWord[] words, IntArray ignoreWordNdxs) {
		
		// The base result may be null; the block-number rule runs only when it is not null and
		// there are at least two words.
		List<AddressNumber> probableList = super.findProbableAddressNumbers(words, ignoreWordNdxs);
		
		// Special case for a block-house number split over the last two words.
		
		AddressWord lastWord = words[ words.length -1 ];  
		String lastWordStr = lastWord.getWord();
		int last_length = lastWord.getWordLength();
		
		if (words.length > 1 && probableList != null){	
			AddressWord nextToLast = words[ words.length -2 ];
			// if the last word is a number, and the next to last word ends with a digit
			// but does not start with one, then we have the block-hn
			if (words !=  null && words.length > 1 && 
			CodedWord.isNumber(lastWord.getAttributes()) &&
				! Character.isDigit(nextToLast.getWord().charAt(0)) &&
				Character.isDigit( nextToLast.getWord().charAt(nextToLast.getWord().length() -1)  ) ) {
				
				// keep only the last candidate
				
				while (probableList.size() > 1){
					// Only the last candidate is kept, e.g. "BLK5" followed by "12" keeps only the
					// last number.
					probableList.remove(0);
				}
				
			}
		}
		return probableList;
	}
	
	protected String cleanString(String inStr){
		ICGGEParserTerms parserTerms = getParserTerms();
		
		inStr = getUpperCase(inStr);
		inStr = cleanStringLoc(inStr);
		
		if (inStr != null && ! parserTerms.isDelimiter(inStr) ) {
			
			// Drops whitespace that is not between letters, digits or chinese characters,
			// unless it follows another whitespace or an ampersand.
			
			char[] inchar = inStr.trim().toCharArray();
			char[] finalchar = new char[inchar.length];
			
			int ndx = -1;
			
			for (int i = 0; i< inchar.length; i = i + 1){
				// ndx counts kept characters; decrementing it on a drop lets the next kept
				// character overwrite that slot.
				ndx ++;
				// A whitespace character is dropped only when all of these hold: its neighbours
				// are not letter/digit on the left and letter/digit/chinese on the right, the
				// previous character is not whitespace, and it is not '&'.
				if ( ! (Character.isWhitespace(inchar[i]) && 
				       ( ! ( Character.isLetterOrDigit(inchar[i -1])   && 
				     (Character.isLetterOrDigit( inchar[i +1 ]) || ChineseLanguageUtils.isChineseCharacter(inchar[i +1 ])) ) &&
				     (! (Character.isWhitespace(inchar[i -1])))  &&
				     ( '&' != inchar[i -1] )
				  )  ) )
				{
					finalchar[ndx] = inchar[i];
				}
				else {
					ndx --;
				}						
			}

			inStr = new String(finalchar);
			inStr = inStr.trim();
		}
		else {
			inStr = null;
		}		
		return inStr;
	}


	
	private String cleanStringLoc(String inStr) {
		String retStr = null;
		retStr = ChineseLanguageUtils.zhTrim(inStr);
		if (retStr != null) {
			retStr = retStr.replaceAll("--", "-");
			retStr = retStr.replaceAll("\"", "");
		}
		return retStr;
	}
	
	/**
	 * Handle special case HK scenario
	 * @param inputAddress
	 * @param origStreetWords
	 */
	protected void separateHongKong(InputAddress inputAddress, String origStreetWords) {
		if (inputAddress== null || StringUtils.isEmpty(origStreetWords)) return;
		
		int pos = origStreetWords.indexOf(HONG_KONG);
		if (pos > -1) {
		    // The offset of 3 matches the three-character HONG_KONG string; a space is inserted
		    // directly after it.
		    int hkEnd = pos + 3;
		    StringBuilder newInMain = new StringBuilder(origStreetWords.substring(0,hkEnd));
		    newInMain.append(" " + origStreetWords.substring(hkEnd));
		    // Only HONG_KONG is split off here; HONG_KONG_ALT is not looked for.
		    inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, newInMain.toString());
		}
	}
	
	/**
	 * If the housenumber is attached to the street name, check that they need to be
	 * separated - and if so, do the job.
	 * @param inputAddress
	 */
	protected void separateHouse(InputAddress inputAddress) {

		// A separate address number is already present, so the street field is left as it is.
		if (inputAddress.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE) != null)
			return;

		String curStreetWords = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);

		curStreetWords = cleanString(curStreetWords);
		if (StringUtils.isEmpty(curStreetWords)) return;  // safety check
		
		// look for a housenumber anywhere in the Street field. Could be somewhere in the middle.
		
		Matcher m1 = HnrPattern.matcher(curStreetWords);
		String foundFromMainPattern = null;
		
		// Special case to confirm if we can tell right now whether the normal matching pattern is gonna fail.
		if (m1 != null && m1.find()) {
		
			int start = m1.start();
			int end = m1.end();
			
			foundFromMainPattern = curStreetWords.substring(start, end);
			
			boolean okayToReturn = true;
			
			// don't bail out when an ampersand sits just before the match
			int ampersandPos = curStreetWords.indexOf("&");
			// indexOf gives only the first ampersand, and -1 when there is none; -1 passes the
			// check only when start is 0 or 1.
			if (ampersandPos < start && ampersandPos >= start-2)
				okayToReturn = false;
			
			// Precedence makes this (all earlier conditions) || (match equals "D223"), so an exact
			// "D223" match always returns before the D223 spacing step.
			if (okayToReturn && start > 0 && (curStreetWords.charAt( start-1)) != '-' && (! foundFromMainPattern.startsWith(HKG_NUMERIC_STREET_END)) || (foundFromMainPattern.equalsIgnoreCase(HKG_NUMERIC_STREET_END)) )
				return;
		}
		
		// Special case: insert a space after "D223" when it is directly followed by other text.
		String shortcutstring = HKG_NUMERIC_STREET_END;
		int specPos = curStreetWords.indexOf(shortcutstring);
		if (specPos > 0  &&  specPos + shortcutstring.length()   < curStreetWords.length()  &&  curStreetWords.charAt(specPos + shortcutstring.length()) != ' ')
		{
			StringBuilder newbuf = new StringBuilder(); // contains parse for itemized street line
			newbuf.append( curStreetWords.substring(0, specPos + shortcutstring.length()));
			newbuf.append (" ");
			newbuf.append( curStreetWords.substring(specPos + shortcutstring.length()));
			inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, newbuf.toString());
			curStreetWords = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		}

		// Each find works on the unchanged curStreetWords, so start and end stay valid after
		// setField; every accepted match rewrites the field from the original text, and only the
		// last accepted split survives.
		Matcher m = localHnrPattern.matcher(curStreetWords);
	
		if (m != null) {
			// while it's matching,
			while ( m.find() ) {
				boolean skip = false;
				
				int start = m.start();
				int end = m.end();
				
				String found = curStreetWords.substring(start, end);

				// a single letter followed by a chinese character is not a house number
				if (found.length() == 1 && Character.isLetter( found.charAt(0) )  && end < curStreetWords.length() &&
				    ChineseLanguageUtils.isChineseCharacter(curStreetWords.charAt(end)))
					skip = true;

				// A candidate already preceded by a blank is taken as separated, and the whole
				// scan stops.
				if ( ! skip && start > 0 && isaBlank(curStreetWords.charAt(start -1)) )
					return;

				if (okayToSeparate(curStreetWords, found, start, end)) {
					StringBuilder newbuf2 = new StringBuilder(); // contains parse for itemized street line
					
					// Inserting a space before the match, e.g. "ABC12" with the match at 3, gives
					// "ABC 12".
					newbuf2.append(curStreetWords.substring(0, start));
					newbuf2.append(" ");
					newbuf2.append(curStreetWords.substring(start));
					
					inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, newbuf2.toString());

					if (shouldBreakNow(curStreetWords, found, end))
							return;
					
				}

			}
		}
		
	}

/**
 * Returns true when a further split after this match should not be tried, i.e. the match runs
 * straight into a letter.
 */
private boolean shouldBreakNow(String curWords, String hnstr, int end) {
		
	// an alphanumeric match starting with a letter and followed by a letter
		if (end < curWords.length() && isAlphaNum(hnstr) && Character.isLetter(hnstr.charAt(0)) && Character.isLetter(curWords.charAt(end)))
			return true;
		
		// an alphanumeric match starting with a digit and followed by a non-chinese letter
		if (isAlphaNum(hnstr) && Character.isDigit(hnstr.charAt(0)) && end < curWords.length()  && Character.isLetter(curWords.charAt(end)) && !ChineseLanguageUtils.isChineseCharacter(curWords.charAt(end)))
			return true;

		return false;
		
}

	private boolean okayToSeparate(String curWords, String possHn, int start, int end) {
		if (possHn == null ||
			start == 0   
			)   {
			return false;
		}
		
		// level prefixes such as "LT6" or "L6" are not house numbers
		if (possHn.length() > 1 && possHn.startsWith("L"))
			return false;
		
		
		// already separated by a blank
		if (isaBlank(curWords.charAt(start-1)))
			return false;
		
		// neither the character before the match nor its last character may be a blank
		if (isaBlank(curWords.charAt(start -1)) || isaBlank(curWords.charAt(end -1)) ) {
			return false;
		}
		
		// reject a single letter after a blank that follows an English letter
		if (possHn.length() == 1  && Character.isLetter( possHn.charAt(0) ) && start -2 >= 0 && isaBlank( curWords.charAt(start -1)  ) && isEnglishLetter(curWords.charAt(start -2)) )
			return false;
		
		// reject a single letter directly after an English letter
		if (possHn.length() == 1  && Character.isLetter( possHn.charAt(0) )  && isEnglishLetter(curWords.charAt(start -1))) {
			return false;
		}
		
		
		// reject a number after a letter that follows a digit, e.g. "1A23" currently in "23"
		if (StringUtils.isNumeric(possHn) && isEnglishLetter(curWords.charAt(start -1)) && start - 2 >= 0  &&  Character.isDigit( curWords.charAt(start -2) )   ) {
			return false;
		}
		
		// a number between chinese characters stays attached, unless it follows the road character
		// or is closed by a number identifier that is not followed by a chinese character or digit
		boolean goodNumIDCondition = end < curWords.length()
				&& (!NUMBER_IDENTIFIER_SET.contains(curWords.charAt(end)) || end + 1 < curWords.length()
				&& ChineseLanguageUtils.isChineseCharacter(curWords.charAt(end))
				&& NUMBER_IDENTIFIER_SET.contains(curWords.charAt(end))
				&& (ChineseLanguageUtils.isChineseCharacter(curWords.charAt(end + 1))
				|| Character.isDigit(curWords.charAt(end + 1))));
		// Numbers between two chinese characters stay attached, except after POSTTYPE_ROAD.
		if( end < curWords.length() && ChineseLanguageUtils.isChineseCharacter(curWords.charAt(start-1)) && ChineseLanguageUtils.isChineseCharacter(curWords.charAt(end))
				&& curWords.charAt(start -1) != POSTTYPE_ROAD && goodNumIDCondition) {
			return false;
		}
		
		// nothing left to reject
		
		return true;

	}
	
	private boolean isaBlank(char ch) {
		if (ch ==' ' || ch == SPECIAL_SPACE)
			return true;
		return false;
	}
	
	private boolean isEnglishLetter(char ch) {
		if (Character.isLetter(ch) && !ChineseLanguageUtils.isChineseCharacter(ch))
			return true;
			return false;
	}
	/**
	 * Generate alternate parsings for HKG single line addressing.
	 * @param parsed
	 */
	protected void generateAltParsings(ParsedAddress parsed) {

		// Split the word in front of the trailing numbers in two at each possible position
		// and add each split as an alternate parsing of the street field.

		ICGGESoundex altSoundex = getSoundex();			// Local reference of soundex

		int soundexFirst = -1;
		int soundexOther = -1;
		
		AddressWord wordFirst = null;
		AddressWord wordOther = null;
	
		int origHnrPos = -1;

		HKG_ParsedAddress hkgParsed = (HKG_ParsedAddress)parsed;
		AddressWord[] streetWords = hkgParsed.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if (streetWords == null || streetWords.length == 0)
			return;
		
		int numWords = streetWords.length;
		int wordIdx = numWords - 1;
		List<AddressWord> numericList = new ArrayList<AddressWord>();
		List<AddressWord> numericList2 = new ArrayList<AddressWord>();
		List<AddressWord> otherList = new ArrayList<AddressWord>();
		
		// Handle hyphenated 3-part numbers 
		if (numWords > 3 && streetWords[numWords - 2].getWord().equalsIgnoreCase("-") &&
			StringUtilities.hasNumeric(streetWords[wordIdx].getWord()) &&
			StringUtilities.hasNumeric(streetWords[wordIdx - 2].getWord() ) ) {
			
			wordIdx = numWords - 4;
			for (int i = numWords - 1; i > wordIdx; i--){
				numericList.add(streetWords[i]);
			}
			Collections.reverse(numericList);
		}		

		// Handle 2-part numbers
		boolean done = false;
		// The word index guards every test and the loop stops when no words remain. Because &&
		// binds tighter than ||, "done" only guards the numeric test; a one-character or short
		// alphanumeric word keeps the loop going even after the "(" scan set done.
		while (wordIdx >= 0
				&& (! done && StringUtils.isNumeric(streetWords[wordIdx].getWord()) || streetWords[wordIdx].getWord().length() == 1 ||
					 isAlphaNum(streetWords[wordIdx].getWord())) ) {
			
			numericList2.add(streetWords[wordIdx]);

			// A trailing ")" pulls every word back to the matching "(" into the number list and
			// stops the loop.
			if (streetWords[wordIdx].getWord().equals(")")) {
				for (int ii = wordIdx - 1; ii >= 0; ii--) {
					numericList2.add(streetWords[ii]);
					if (streetWords[ii].getWord().equals("(")) {
						wordIdx = ii; done = true; break;
					}
				}
			}
			wordIdx--;
		}
		if (numericList2.size() > 0) {
			Collections.reverse(numericList2);
		}

		if (wordIdx < 0)
			return;

		String wordToSplit = streetWords[wordIdx].getWord(); // word to be searched

		AddressWord savedWordWithNumeric = null;
		AddressWord savedWordWithNumeric2 = null;
		
		int wordLen = wordToSplit.length();
		// a short word containing digits is kept as its own word and the word before it is split
		if ( wordLen <= 5 && StringUtilities.hasNumeric(wordToSplit) && wordIdx - 1 >= 0 ){

			int soundex = altSoundex.getSoundex(wordToSplit);
			CodedWord cw1 = new CodedWord(wordToSplit, soundex, -1);			
			
			savedWordWithNumeric = new AddressWord(cw1);
			
			wordIdx--;
			wordToSplit = streetWords[wordIdx].getWord();
			wordLen = wordToSplit.length();
		}
		
		// A word of fewer than four characters that is the first word has nothing worth splitting.
		if (wordLen < 4 && wordIdx == 0)
			return;

		// a short word ending with a digit is kept as its own word as well
		if ( wordLen <= 5 &&  Character.isDigit (wordToSplit.charAt(wordLen -1)) && (streetWords.length - 1) > (wordIdx - 1) && wordIdx -1 >= 0) {

			int soundex = altSoundex.getSoundex(wordToSplit);
			CodedWord cw1 = new CodedWord(wordToSplit, soundex, -1);			
			savedWordWithNumeric2 = new AddressWord(cw1);
			
			wordIdx--;
			wordToSplit = streetWords[wordIdx].getWord();
			wordLen = wordToSplit.length();
		}

		// Splits start with a two-character suffix; e.g. length 6 gives startidx 4, then 3 and 2,
		// so the prefix always keeps at least two characters.
		int startidx = wordLen - 2; // match scheme = "streetName" + 2*char suffix
		int origStartIdx = startidx;

		// skip back over trailing digits
		while (startidx > 1 && Character.isDigit(wordToSplit.charAt(startidx))){
			startidx --;
		}

		String possibleHN = null;
		AddressWord possibleHNWord = null;
		boolean considerpossibleHNAttachedToStreet = false;
		
		for (int j = wordIdx - 1; j >= 0; j = j - 1){
			otherList.add(streetWords[j]);
		}
		if (otherList.size() > 1) {
			Collections.reverse(otherList);
		}
			
		while (startidx > 1){
	
			List<AddressWord> tempList = new ArrayList<AddressWord>();
		
			String street = wordToSplit.substring(startidx);
			String prefix = wordToSplit.substring(0, startidx);

			soundexFirst = altSoundex.getSoundex( street );
			CodedWord cwFirst = new CodedWord(street, soundexFirst, -1); 
			wordFirst = new AddressWord(cwFirst);
				
			soundexOther = altSoundex.getSoundex( prefix );
			CodedWord cwOther = new CodedWord(prefix, soundexOther, -1);
			wordOther = new AddressWord(cwOther);
			if (otherList.size() > 0) {
				tempList.addAll(otherList); // first sec
			}
			tempList.add(wordOther); 		// front part of the split word
			tempList.add(wordFirst);		// back part of the split word
			
			if( savedWordWithNumeric != null )
				tempList.add(savedWordWithNumeric);					
			
			if( savedWordWithNumeric2 != null )
				tempList.add(savedWordWithNumeric2);					
				
			
			tempList.addAll(numericList2); 	// current sec
			tempList.addAll(numericList);	// tail sec
			
			// Each alternate is: earlier words, prefix, suffix, saved numeric words, then the
			// number lists.
			hkgParsed.getAltParsings().add(tempList.toArray(new AddressWord[tempList.size()]) );
			
			startidx--;
				
		}
	}

	
	private boolean isAlphaNum(String wordStr) {
		boolean foundAlpha = false;
		boolean foundDigit = false;
		
		// Only words of two to four characters count, and they need at least one non-chinese
		// letter and one digit.
		if (wordStr == null || wordStr.length() <= 1  || wordStr.length() >= 5)
			return false;
		
		int len = wordStr.length();
		for (int i = 0; i < len; i++) {
			if (! foundAlpha && isEnglishLetter(wordStr.charAt(i)))
				foundAlpha = true;
			else if ( !foundDigit && Character.isDigit(wordStr.charAt(i)))
				foundDigit = true;
			if (foundAlpha && foundDigit)
				return true;
		}
		
		return false;
	}

	
	
	
	
}
