package com.zalberio.mapmarker.TWN.parser;

import com.zalberio.mapmarker.TWN.TWN_Utils;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * A Parser for Taiwan (TW) which takes in both general AddressWords AND
 * single-line words. The latter are parsed and converted into general
 * AddressWords, for use to use the CGGEParser.
 * 
 */
public class TWN_ZH_Parser extends CGGEParser1 {
	
	private static final char PROVINCE_IDENTIFIER = '省';
	/**
	 * Identifier character used for cities
	 */
	public static final char CITY_IDENTIFIER = '市';
	private static final char TOWN_IDENTIFIER = '镇';
	private static final char TWN_TOWN_IDENTIFIER = '鎮'; // traditional char for 镇
	private static final char COUNTY_IDENTIFIER = '县';
	/**
	 * Traditional identifier character for the word "County"
	 */
	public static final char TWN_COUNTY_IDENTIFIER = '縣';
	private static final char DISTRICT_IDENTIFIER = '区';
	private static final char TWN_DISTRICT_IDENTIFIER = '區';
	private static final char VILLAGE_IDENTIFIER = '村';
	private static final char POSTYPE_STREET = '街'; 
	private static final char POSTTYPE_ROAD = '路';
	private static final char POSTTYPE_BRIDGE = '桥';
	private static final char POSTTYPE_BYWAY = '道';
	private static final char POSTTYPE_ALLEY = '巷'; // TWN: Lane
	private static final String COUNTYHWY = "县道";
	private static final String TOWNSHIPHWY = "乡道";
	private static final char TWN_TOWNSHIPHWY = '鄉'; // traditional char for 乡
	private static final String PROVINCEHWY = "省道";
	private static final String VILLAGEHWY = "村道";
	private static final char NORTH = '北';
	private static final char SOUTH = '南';
	private static final char EAST = '东';
	private static final char WEST = '西';

	private static final char ROOM_IDENTIFIER1 = '房';
	private static final char ROOM_IDENTIFIER2 = '室'; // TWN: Rm.
	
	private static final char BUILDING_IDENTIFIER2 = '栋'; // building
	private static final char NUMBER_IDENTIFIER = '号'; // TWN: No. House Number
	
	private static final String UNIT_IDENTIFIER_STR = "单元"; // Another word for unit
	
	// most common area qualifiers after the names
	public static Set<Character> AREA_IDENTIFIERS = new HashSet<Character>();
	/**
	 * These are the simplified-form area identifiers. The set differs from AREA_IDENTIFIERS, which
	 * holds the traditional forms and 鄉 and leaves out 镇.
	 */
	public static Set<Character> AREA_IDENTIFIERS_ML = new HashSet<Character>();
	private static Set<Character> STREET_TYPES_SINGLECHAR = new HashSet<Character>();
	private static Set<Character> DIRECTIONALS = new HashSet<Character>();
	private static Set<Character> UNIT_RELATED_CHAR = new HashSet<Character>();
	private static Set<String> HWY_STREET_TYPES= new HashSet<String>(); 

	private static final int SEPARATE_POSTADDRESS_WORDS = 0;
	private static final int SEPARATE_SINGLELINE_WORDS = 1;
	private static final int SEPARATE_STREET_WORDS = 2;
	
	static {
		AREA_IDENTIFIERS.add(PROVINCE_IDENTIFIER);
		AREA_IDENTIFIERS.add(CITY_IDENTIFIER);
		AREA_IDENTIFIERS.add(DISTRICT_IDENTIFIER);
		AREA_IDENTIFIERS.add(COUNTY_IDENTIFIER);
		AREA_IDENTIFIERS.add(TWN_TOWN_IDENTIFIER);
		AREA_IDENTIFIERS.add(TWN_TOWNSHIPHWY);
		AREA_IDENTIFIERS.add(TWN_DISTRICT_IDENTIFIER);
		AREA_IDENTIFIERS.add(TWN_COUNTY_IDENTIFIER);
		AREA_IDENTIFIERS.add(VILLAGE_IDENTIFIER);
		AREA_IDENTIFIERS = Collections.unmodifiableSet(AREA_IDENTIFIERS);
		
		AREA_IDENTIFIERS_ML.add(PROVINCE_IDENTIFIER);
		AREA_IDENTIFIERS_ML.add(CITY_IDENTIFIER);
		AREA_IDENTIFIERS_ML.add(DISTRICT_IDENTIFIER);
		AREA_IDENTIFIERS_ML.add(COUNTY_IDENTIFIER);
		AREA_IDENTIFIERS_ML.add(TOWN_IDENTIFIER);
		AREA_IDENTIFIERS_ML = Collections.unmodifiableSet(AREA_IDENTIFIERS_ML);
		
		STREET_TYPES_SINGLECHAR.add(POSTTYPE_ROAD);
		STREET_TYPES_SINGLECHAR.add(POSTYPE_STREET);
		STREET_TYPES_SINGLECHAR.add(POSTTYPE_BRIDGE);
		STREET_TYPES_SINGLECHAR.add(POSTTYPE_BYWAY);
		STREET_TYPES_SINGLECHAR.add(POSTTYPE_ALLEY);
		STREET_TYPES_SINGLECHAR = Collections.unmodifiableSet(STREET_TYPES_SINGLECHAR);

		HWY_STREET_TYPES.add(COUNTYHWY);
		HWY_STREET_TYPES.add(PROVINCEHWY);
		HWY_STREET_TYPES.add(TOWNSHIPHWY);
		HWY_STREET_TYPES.add(VILLAGEHWY);
		// This set also contains the unit word, not only highway types.
		HWY_STREET_TYPES.add(UNIT_IDENTIFIER_STR);
		HWY_STREET_TYPES = Collections.unmodifiableSet(HWY_STREET_TYPES);
		
		UNIT_RELATED_CHAR.add(ROOM_IDENTIFIER1);
		UNIT_RELATED_CHAR.add(ROOM_IDENTIFIER2);
		UNIT_RELATED_CHAR.add(BUILDING_IDENTIFIER2);
		UNIT_RELATED_CHAR.add(NUMBER_IDENTIFIER);
		
		UNIT_RELATED_CHAR = Collections.unmodifiableSet(UNIT_RELATED_CHAR);
	}
	
	
	@Override
	public ParsedAddress[] parse(InputAddress inAddr, ICGGEScorer scorer){
		
		// From the second call onward, GENERIC_FIELD_3 holds the raw street text stored at line
		// 226. Copying it back means separation always starts from the unspaced input, not from
		// text that was already split.
		if (inAddr.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE)!=null){
			inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE,inAddr.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE));
		}

		String origPostAddresswords = inAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
		String origStreetFieldWords =  inAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		
		// check for single-line input of the Street/Address field (NOT Postal Address)
		boolean isSingleLineInput = false;
		// Input counts as single-line only when the street field is the sole filled field: no
		// postal address, no area names and no postcode.
		if((origStreetFieldWords != null) && (origPostAddresswords == null)
				&& (inAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE) == null) // words must be unassigned in the first place
				&& (inAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE) == null)
				&& (inAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE) == null)
				&& (inAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null)
				&& (inAddr.getField(FieldType.POST_CODE_FIELD_TYPE) == null)) {
			isSingleLineInput = true;
		}
		
		// add spaces after area identifiers and around house numbers so the words can be parsed
		if (origPostAddresswords != null){
			separateByIdentifier(inAddr, origPostAddresswords, SEPARATE_POSTADDRESS_WORDS, isSingleLineInput);
		}
		
		if (origStreetFieldWords != null) {
			if (isSingleLineInput) {
				// may have area qualifiers as well
				separateByIdentifier(inAddr, origStreetFieldWords, SEPARATE_SINGLELINE_WORDS, isSingleLineInput);
			} else {
				// street field only
				separateByIdentifier(inAddr, origStreetFieldWords, SEPARATE_STREET_WORDS, isSingleLineInput);
			}
			// Only the first raw street text is stored, so later calls never overwrite it with
			// separated text.
			if (inAddr.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE) == null){
				inAddr.setField(FieldType.GENERIC_FIELD_3_FIELD_TYPE, origStreetFieldWords);
			}
		}
		
		ParsedAddress[] parsedAddr = super.parse(inAddr, scorer);
		
		// split an area name off a street word if one is found
		if(!isSingleLineInput){
			// Only the first parsed result is checked for an area name joined to a street word.
			AddressWord[] streetWords = parsedAddr[0].getField(FieldType.STREET_NAME_FIELD_TYPE);
			int potentialWordForAN = TWN_Utils.determinePossibleWrdToSplitByAN(streetWords, 1);
			separateAN4fromStreet(streetWords, parsedAddr[0], potentialWordForAN);
		}
		
		return parsedAddr;
	}
	
	/**
	 * Trims the string and replaces ideographic spaces before the standard cleaning.
	 */
	@Override
	protected String cleanString(String origString){
		// Trimming happens before the blank check, so input made only of whitespace is returned as
		// the trimmed result without base cleaning.
		String cleanOrigString = TWN_Utils.zhTrim(origString);
		if (StringUtils.isNotBlank(cleanOrigString)){
			// replace the ideographic spaces
			cleanOrigString = cleanOrigString.replaceAll("\u3000", " ");
			cleanOrigString = super.cleanString(cleanOrigString);
		}
		origString = cleanOrigString;
		return origString;
	}
	
	/**
	 * To separate the 'types' of areas and the build/house/etc number from others (useful for
	 * single-line address parsing). Adds a space after area identifiers and around the number identifier.
	 * 
	 * @param inAddr Used to update the very first input array
	 * @param wordsToSep The address (Postal or Street) which points to the address field words
	 * @param typeOfWordsToSep Which kind of words are separated (postal address, single-line or street)
	 */
	protected void separateByIdentifier(InputAddress inAddr, String wordsToSep, int typeOfWordsToSep, boolean singleLineInput) {
		
		if (wordsToSep == null) {
			return;
		}
		

		// figure out if we can split off the house/number of the input string. only the things after
		// the last occurrence of the street type identifiers
		int lastTypePos = -1;
		
		// Postal addresses never split off numbers, so the last street-type position stays -1 for
		// them.
		if (typeOfWordsToSep != SEPARATE_POSTADDRESS_WORDS) {
			Iterator<Character> iter = STREET_TYPES_SINGLECHAR.iterator();
			while (iter.hasNext()) {
				char ch = iter.next();
				// The rightmost street-type character of any kind is used. In "X路Y街12號" that is
				// the position of 街.
				int typepos = wordsToSep.lastIndexOf(ch);
				if (typepos > lastTypePos) {
					lastTypePos = typepos;
				}
			}
		}

		char[] wordChars = wordsToSep.toCharArray();
		StringBuilder buf = new StringBuilder();
		int ctr = 0;
		if (typeOfWordsToSep == SEPARATE_SINGLELINE_WORDS) {
			// if the first and third characters are digits, the leading digits are taken
			// as a separate number
			if (wordChars.length > 3 && Character.isDigit(wordChars[0]) && Character.isDigit(wordChars[2])) {
				
				// scan numbers until hit char: not a number
				while (ctr < wordChars.length && Character.isDigit(wordChars[ctr])) {
					buf.append(wordChars[ctr]);
					ctr++;
				}
				// separate the leading number
				buf.append(' '); 
			}
		}
		// Scanning continues after any leading number that was already copied.
		int idx = ctr; // 'ctr' may or may not still be '0'
		int spacesAdded=0;
		char curChar; 
		char cPrev = '*';
		char cNext = '*';
		while (idx < wordChars.length) {
			curChar = wordChars[idx];
			cNext = '*';
			if (idx+1 < wordChars.length) {
				cNext = wordChars[idx+1];
			}
			
			// numbers are only separated at or after the last street type
			boolean okaytoSepNum = (lastTypePos > 0) && (idx >= lastTypePos) ;
			
			// separate the number identifier after a digit, but NOT for the case of POSTAL address
			if (okaytoSepNum && typeOfWordsToSep != SEPARATE_POSTADDRESS_WORDS && 
					curChar == NUMBER_IDENTIFIER && !STREET_TYPES_SINGLECHAR.contains(cNext) && Character.isDigit(cPrev)) { 
				// A 號 directly after a digit gets a space on each side, unless a street type
				// follows it. For example, "路12號" ends as "路 12 號".
				buf.append(' ');
				buf.append(curChar);
				buf.append(' '); 
			// separate the street type from a number directly following it
			} else if (okaytoSepNum && typeOfWordsToSep != SEPARATE_POSTADDRESS_WORDS &&
					STREET_TYPES_SINGLECHAR.contains(curChar) && Character.isDigit(cNext)) {
				buf.append(curChar);
				buf.append(' '); 
				
				// go right ahead and add in the numbers
				idx ++;
				while (idx < wordChars.length && Character.isDigit(wordChars[idx])) {
					buf.append(wordChars[idx]);
					idx++;
				}
				// After the run, idx points past the last digit, so idx-1 is always that digit.
				cPrev = wordChars[idx-1];
				spacesAdded++;
				continue; // idx already points past the digits
				
				
			} else if (spacesAdded <= 2 && (cPrev != ' ' ) && AREA_IDENTIFIERS.contains(curChar) && !AREA_IDENTIFIERS.contains(cNext) &&
						idx+1 != lastTypePos) {
				// its an area identifier, so add a space after it
				buf.append(curChar);
	
				buf.append(' ');
				spacesAdded++;
			} 
			else {
				buf.append(curChar);
			}
			
			// count the spaces already in the input
			if (curChar == ' ') {
				spacesAdded++;
			}
				
			cPrev = curChar;
			idx++;

		}

		// One pass collapses the double spaces made when added spaces meet spaces that were
		// already there.
		String processedString = buf.toString().replaceAll("  ", " ").trim();
		
		
		// if the original string is a single-line entry and both 市 and 縣 are present, replace the 市 with 縣,
		// so that it is identified properly as a "county section"
		if (singleLineInput && processedString.contains(String.valueOf(CITY_IDENTIFIER)) && processedString.contains(String.valueOf(TWN_COUNTY_IDENTIFIER)) ) {

			// Every 市 is replaced, not just the first one.
			processedString = processedString.replaceAll(String.valueOf(CITY_IDENTIFIER), String.valueOf(TWN_COUNTY_IDENTIFIER));
		}
		
		
		// The separated text overwrites the field it came from.
		if (typeOfWordsToSep == SEPARATE_POSTADDRESS_WORDS) {
			inAddr.setField(FieldType.POST_ADDRESS_FIELD_TYPE,processedString.trim());
		} else {
			inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, processedString.trim());
		}	
	}
	
	/**
	 * Splits the street word at idx after the first area identifier found in it. The head and, if
	 * it has a soundex code, the tail are inserted before the original word. An idx of -1 means
	 * there is no candidate.
	 */
	protected void separateAN4fromStreet (AddressWord[] wordsToSearch, ParsedAddress parsed, int idx){
		ICGGESoundex altSoundex = getSoundex();
		String first = null;
		String other = null;
		int soundexFirst = -1;
		int soundexOther = -1;
		AddressWord wordFirst = null;
		AddressWord wordOther = null;
	
		// if there is indeed a word to deal with
		if (idx > -1 && wordsToSearch[idx].getWord().length() > 2) {
			// split the word after the first area identifier found in it
			String tmpstr = wordsToSearch[idx].getWord();
			// The identifier is chosen in set iteration order, not by its position in the word. So
			// "first" may not end at the earliest identifier.
			Iterator<Character> itr = AREA_IDENTIFIERS.iterator();
			int pos = -1;
			while (itr.hasNext()) {
				pos = tmpstr.indexOf(itr.next());
				if (pos > -1) {
					break;
				}
			}
					
			if (pos > -1) {
				first = wordsToSearch[idx].getWord().substring(0, pos+1);
				other = wordsToSearch[idx].getWord().substring(pos+1);
			}
		}
			
		if (first != null) {
			soundexFirst = altSoundex.getSoundex(first);
			CodedWord cwFirst = new CodedWord(first, soundexFirst, -1);
			wordFirst = new AddressWord(cwFirst);
			soundexOther = altSoundex.getSoundex(other);
			// A tail with a soundex code of 0 or less, such as an empty remainder, is left out.
			if (soundexOther > 0) {
				CodedWord cwOther = new CodedWord(other, soundexOther, -1);
				wordOther= new AddressWord(cwOther);
			}
		
			List<AddressWord> tempList = new ArrayList<AddressWord>();
			for (int j = 0; j < wordsToSearch.length; j++) {
				if (j == idx) {
					tempList.add(wordFirst);
					if (wordOther != null ) {
						// other may not always have entry
						tempList.add(wordOther);
					}
					tempList.add(wordsToSearch[j]);
				} else {
					tempList.add(wordsToSearch[j]);
				}
			}
			
			AddressWord [] newWords = tempList.toArray(new AddressWord[tempList.size()]);
			// The street field is replaced only when a split happened. Otherwise the parsed
			// address is unchanged.
			parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, newWords);		
		}

	}
	
}
