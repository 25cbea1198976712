/*
 * Abstract helper for geocoding Japanese addresses. It splits a single-line input into prefecture,
 * city, ooaza, chome, block and lot fields by looking up successive slices of the input words in
 * the dictionary. It keeps the current split in a per-field result map, with a stack of
 * deep-copied snapshots so a retry case can be undone. Each searchNextCase call checks
 * continueRetrying and then asks the subclass's generateCases for a new split, usually built with
 * separateAreasAndBlockFromSingleLine and the generateCase... variants. It then intersects the
 * SACs of the matched areas, fetches and filters candidates, and writes the matched fields back
 * into the ParsedAddress. The input word list must be stored with setSingleLineInputList before
 * the split and retry methods run, because they read it directly.
 */
package com.zalberio.mapmarker.JPN.helper;

import com.zalberio.mapmarker.JPN.utils.JPNCandidateUtils;
import com.zalberio.mapmarker.JPN.utils.JPNCharUtils;
import com.zalberio.mapmarker.JPN.utils.JapaneseNumerals;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaSacs;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.ICGGEGeocodingHelper;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.CharArray;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class JPNAbstractHelper implements ICGGEGeocodingHelper {
	/**
	 * Set by separateAreasAndBlockFromSingleLine when words remain after the last matched field.
	 * While it is true, filterCandidates will not keep a candidate that has a chome the input did
	 * not give.
	 */
	private boolean m_containsUnparsedInputs = false;
	/**
	 * Input words without delimiters, each a char array. Field results address this list by word
	 * index and character offset (SearchOffset), so it must not change while those results are in
	 * use.
	 */
	private List<char[]> m_singleLnInputList = null;
	/**
	 * Current split, keyed by field type. A type can be mapped to null, because
	 * separateAreasAndBlockFromSingleLine stores null for a field it searched and did not find;
	 * getSearchFieldResult returns null both for that case and for an absent key.
	 */
	private Map<FieldType,DictSearchResult> m_searchFieldResults = null;
	/**
	 * Snapshot written by saveDefaultSearchResult and copied back by restoreDefaultSearchResult;
	 * it is separate from the stack below.
	 */
	private Map<FieldType,DictSearchResult> m_savedSearchFieldResults = null;
	/**
	 * Each entry is a deep copy of the result map, pushed by saveCurrentSearchResult before a
	 * generateCase... method changes fields and popped by restoreLastSearchResult;
	 * restoreDefaultSearchResult empties it.
	 */
	private Stack<Map<FieldType,DictSearchResult>> m_searchResultStack = new Stack<Map<FieldType,DictSearchResult>>();
	/**
	 * Latched to true by checkAn2An3IntersectionFound once both the city and the ooaza area SAC
	 * lists are non-empty; neither init nor the restore methods clear it. It turns on the
	 * empty-chome acceptance and the ignored-chome case.
	 */
	private boolean an2an3intersectionFound = false;
	/**
	 * Street markers that findStreetField tries in array order; the first whose split succeeds
	 * sets how many input characters the block consumed.
	 */
	private static final char[][] STREET_SEPERATORS = new char[][] {
			};
	/**
	 * The chome suffix 丁目. Its two characters are used separately by toggleChomeIdentifier and as
	 * a whole by findChome's splits.
	 */
	private static final char[] CHOME_IDENTIFIER = new char[] {'丁','目'};
	/**
	 * Trailing identifier characters that findAndSetFieldFromWord strips from a prefecture word
	 * before its partial search.
	 */
	private static final char[] PREF_IDENTIFIER_CHARS = new char [] {};
	/**
	 * Characters that act as separators between numbers. They are tested at the start of block and
	 * lot words, after a street-pattern match, and used as split points in findChome and
	 * findStreetField.
	 */
	private static final char[] NUMERIC_SEPARATOR_CHARS = new char[] {};
	/**
	 * Lot terminator 号. splitLotCharacters cuts the lot word at it before falling back to a
	 * numeric prefix.
	 */
	private static final char ADDRESS_NUMBER_SEPERATOR = '号';
	  /**
	   * A number (ASCII, full-width or kanji numerals), optional spaces, then 番, 番地, 番地の or 号. For
	   * "1丁目3番地5", find() skips "1丁" and matches "3番地" at 3..6.
	   */
	  private static final Pattern m_streetPattern = Pattern.compile("(\\d+|[０-９0-9]+|(零|一|二|三|四|五|六|七|八|九|百|十|拾|千|万)+) *((番(地の?)?)|号)");
	
	/**
	 * Country and language passed to init; they select the CGGEHandler used by getParser and
	 * getSoundex.
	 */
	private String m_country, m_language;
	private ParsedAddress m_savedParsedAddress;
	/**
	 * Field whose dictionary words are passed to findCandidates in searchNextCase; init sets it to
	 * BLOCK_FIELD.
	 */
	private FieldType m_addressSearchField;
	/**
	 * Reported by hasMoreTries; searchNextCase clears it once continueRetrying or generateCases
	 * returns false, and only init sets it again.
	 */
	private boolean m_canTryAgain;
	/**
	 * Copy of the options from the first searchNextCase call. Later calls reuse a fresh copy of it
	 * instead of the options they are given.
	 */
	private GeocodeOptions m_savedOptions;
	private ICGGESoundex m_soundex;
	private ICGGEParser m_parser;
	/**
	 * Geocode type passed to every dictionary call. With value 1, block and lot are searched and
	 * candidates must match the block; with any other value, shouldSearchField skips block and
	 * lot.
	 */
	private int m_geoType;
	
	/**
	 * Japanese address levels mapped onto the generic area, street and address-number field types.
	 * separateAreasAndBlockFromSingleLine walks them in this declared order.
	 */
	protected static final FieldType PREFECTURE_FIELD = FieldType.AREA_NAME_1_FIELD_TYPE;
	protected static final FieldType CITY_FIELD = FieldType.AREA_NAME_2_FIELD_TYPE;
	protected static final FieldType OOAZA_FIELD = FieldType.AREA_NAME_3_FIELD_TYPE;
	protected static final FieldType CHOME_FIELD = FieldType.AREA_NAME_4_FIELD_TYPE;
	protected static final FieldType BLOCK_FIELD = FieldType.STREET_NAME_FIELD_TYPE;
	protected static final FieldType LOT_FIELD = FieldType.ADDRESS_NUMBER_FIELD_TYPE;
	
	/**
	 * Resets configuration and the lazily fetched parser and soundex. It does not clear the field
	 * result map, the input list, the snapshot stack or the SAC intersection flag.
	 */
	@Override
	public boolean init(String country, String language) {
		m_country = country;
		m_language = language;
		m_canTryAgain = true;
		m_savedOptions = null;
		m_soundex = null;
		m_parser = null;
		m_geoType = 1;
		setAddressSearchField(BLOCK_FIELD);
		m_savedParsedAddress = null;
		return true;
	}
	
	/**
	 * Words produced by getAddressWordCharList, read by all offset-based splitting and by
	 * getUnparsedText.
	 */
	protected List<char[]> getSingleLineInputList() {
		return m_singleLnInputList;
	}
	
	protected void setSingleLineInputList(List<char[]> inputList) {
		m_singleLnInputList  = inputList;
	}
	
	protected void setSavedParsedAddress(ParsedAddress pAddr){
		m_savedParsedAddress = pAddr;
	}
	protected ParsedAddress getSavedParsedAddress() {
		return m_savedParsedAddress;
	}
	protected void setGeocodeType(int geoType) {
		m_geoType = geoType;
	}
	protected int getGeocodeType() {
		return m_geoType;
	}
	/**
	 * Fetched on first use from the handler for this country and language, then cached until init
	 * clears it.
	 */
	protected ICGGEParser getParser() {
		if (m_parser == null) {
			m_parser = CGGEHandler.getInstance(null, m_country, m_language).getParser();
		}
		return m_parser;
	}
	/**
	 * Lazy like getParser. filterCandidates also uses it to normalise partial ooaza characters.
	 */
	protected ICGGESoundex getSoundex() {
		if (m_soundex == null) {
			m_soundex = CGGEHandler.getInstance(null, m_country, m_language).getSoundex();
		}
		return m_soundex;
	}
	
	/**
	 * Returns the same array when no delimiter was removed, a shorter new array when some were,
	 * and null or an empty array unchanged. For [A, ',', B] it returns [A, B].
	 */
	protected AddressWord[] removeDelimiterWords(AddressWord[] words) {
		int c = words == null ? 0 : words.length;
		if (c > 0) {
			ArrayList<AddressWord> wordList = new ArrayList<AddressWord>(c);
			for (int wordNdx = 0; wordNdx < c; wordNdx++) {
				AddressWord word = words[wordNdx];
				if (!CodedWord.isDelimiter(word.getAttributes())) {
					wordList.add(word);
				}
			}
			if (wordList.size() < c) {
				return wordList.toArray(new AddressWord[wordList.size()]);
			}
		}
		return words;
	}
	
	protected char[] getChomeIdentiers() {
		return CHOME_IDENTIFIER;
	}
	
	/**
	 * Searches with quality 1.0. When the word itself finds nothing, it tries each alternate
	 * except multi-word abbreviations and merges their hits. The one-element array is reused for
	 * each alternate. An empty result becomes null, so callers only need to test for null.
	 */
	protected List<DictionaryAreaTermItem> searchAreaItem(AddressWord searchWord, IDataManager dataManager, 
			FieldType type, GeocodeOptions options) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		
		AddressWord[] searchWords = {searchWord};
		List<DictionaryAreaTermItem> areaList = dataManager.findAreaTerms(m_geoType, searchWords, type, 1.0, options);
		
		if (areaList == null && searchWord.hasAlternates()) {
			for (Iterator<WordAlternate> it = searchWord.getAlternates().iterator();it.hasNext();) {
				WordAlternate alt = it.next();
				if (alt.getAltType() != WordAlternate.ALT_TYPE.MULTI_WORD_ABBREVIATION) {
					AddressWord altWord = alt.getAltWord();
					searchWords[0] = altWord;
					List<DictionaryAreaTermItem> altList = dataManager.findAreaTerms(m_geoType, searchWords, type, 1.0, options);
					if (areaList == null) {
						areaList = altList;
					} else if (altList != null){
						areaList.addAll(altList);
					}
				}
			}
		}
		
		if (areaList != null && areaList.size() > 0){
			return areaList;
		}
		return null;
	}
	
	/**
	 * Adds or removes the 丁目 suffix so both spellings can be searched. With no 丁 present it
	 * appends the suffix ("3" gives "3丁目"). When the split leaves one character fewer (丁 was last)
	 * or two fewer with 目 last ("3丁目" gives "3"), the split part is returned. Any other position
	 * ("3丁目北") gives null.
	 */
	protected String toggleChomeIdentifier(char[] str) {
		char[] newWord = null;
		
		char[] chars = CharArray.splitAtDelim(str, CHOME_IDENTIFIER[0], false);
		if (chars != null) {
			int originalLen = str.length;
			if (chars.length == originalLen -1) {
				newWord = chars;
			} else if (chars.length == originalLen -2 && str[originalLen-1]==CHOME_IDENTIFIER[1]) {
				newWord = chars;
			}
		} else {
			newWord = new char[str.length + CHOME_IDENTIFIER.length];
			CharArray.arraycopy(str,0,newWord,0,str.length);
			CharArray.arraycopy(CHOME_IDENTIFIER,0,newWord,str.length,CHOME_IDENTIFIER.length);
		}
		if (newWord != null){
			return new String(newWord);
		}
		return null;
	}
	
	/**
	 * Appends list2 into list1 when both exist, so list1 is changed in place; otherwise it returns
	 * whichever list is non-null, or null.
	 */
	private <T> List<T> combineAreaList(List<T> list1, List<T> list2) {
		if (list1 != null) {
			if (list2 != null) {
				list1.addAll(list2);
				return list1;
			}
		} else if (list2 != null){
			return list2;
		}
		return list1;
	}
	
	/**
	 * Builds a result for one field from a word. In exact mode the whole word is searched, and for
	 * chome the 丁目-toggled spelling is searched too and its hits merged, with that spelling added
	 * as an alternate. In partial mode the word is shortened from the end until a lookup hits. The
	 * result's searchWord is the text that actually matched, so getSearchLength gives only the
	 * characters consumed. It returns null when nothing matched.
	 */
	protected DictSearchResult findAndSetFieldFromWord(char[] str, FieldType type, ICGGESoundex soundex, 
			ICGGEParser parser, IDataManager dataManager, GeocodeOptions options,
			boolean partialAllowed)throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException  {
		
		String searchWord = null;
		AddressWord searchAddressWord = null;
		List<DictionaryAreaTermItem> areaList = null;
		
		if (!partialAllowed) {
			searchWord = new String(str);
			searchAddressWord = parser.convertToAddressWord(searchWord, soundex);
			
			areaList = searchAreaItem(searchAddressWord, dataManager, type, options);
			
			// Chome dictionary entries may be stored with or without 丁目, so both forms are
			// searched and their hits combined.
			if (type == CHOME_FIELD) {
				String tryWord1 = toggleChomeIdentifier(str);
				if (tryWord1 != null) {
					AddressWord searchWord1 = parser.convertToAddressWord(tryWord1, soundex);
					List<DictionaryAreaTermItem> areaList1 = searchAreaItem(searchWord1, dataManager, type, options);
					if (areaList1 != null) {
						searchAddressWord.addAlternate(new WordAlternate(searchWord1, WordAlternate.ALT_TYPE.SINGLE_WORD_ABBREVIATION));
						areaList = combineAreaList(areaList,areaList1);
					}
				}
			}
		} else {
			//Skip last characters
			char[] knownIdentifiers = null;
			if (type == PREFECTURE_FIELD) {
				knownIdentifiers = PREF_IDENTIFIER_CHARS;
			}
			
			// The stripped word is tried first; if it finds nothing, the full trimming loop below
			// still runs.
			if (knownIdentifiers != null) {
				char[]newStr = CharArray.splitAtAnyDelim(str, knownIdentifiers, true);
				if (newStr != null) {
					searchWord = new String(newStr);
					searchAddressWord = parser.convertToAddressWord(searchWord, soundex);
					areaList = searchAreaItem(searchAddressWord, dataManager, type, options);
				}
			}
			
			if (areaList == null) {
				StringBuilder sb = new StringBuilder(str.length);
				
				// Trim characters from the end, but do not search at a split
				// inside a run of digits or of Japanese numerals.
				boolean lastCharWasDigit = false;
				boolean lastCharWasJapaneseNumeral = false;
				sb.append(str);
				// The loop variable is re-read from the builder after each deletion, so each pass
				// tests one character less. For "AB12" it searches "AB12", skips "AB1" because it
				// would split the digit run "12", then searches "AB" and "A".
				for(int i = sb.length(); i > 0; i = sb.length()) {
					char ch = sb.charAt(i - 1);
					boolean charIsDigit = MMUtils.isDigit(ch);
					boolean charIsJapaneseNumeral = charIsDigit ? false : JapaneseNumerals.isDigit(ch);
					// A length is searched unless the character just removed and the new last
					// character are both ASCII digits, or both Japanese numerals.
					if ((!lastCharWasDigit || !charIsDigit) &&
					    (!lastCharWasJapaneseNumeral || !charIsJapaneseNumeral))
					{
						searchWord = sb.toString();
						searchAddressWord = parser.convertToAddressWord(searchWord, soundex);
						areaList = searchAreaItem(searchAddressWord, dataManager, type, options);
					}
					
					if (areaList != null) {
						break;
					}
					
					sb.deleteCharAt(i - 1);
					lastCharWasDigit = charIsDigit;
					lastCharWasJapaneseNumeral = charIsJapaneseNumeral;
				}
			}
		}
		DictSearchResult sr = null;
		if (areaList != null) {
			sr = new DictSearchResult(areaList, type, searchWord, searchAddressWord);
		}
		return sr;
	}	
	
	
	/**
	 * Searches a chome word in exact mode. Leading の characters are dropped first, keeping at
	 * least one character. A word that is wholly a number in digits or kanji numerals is first
	 * searched in decimal form ("三" as "3"), and the word as written is tried only if that finds
	 * nothing.
	 */
	private DictSearchResult findAndSetChomeFromWord(char[] searchWord, ICGGESoundex soundex,
			ICGGEParser parser, IDataManager dataManager, GeocodeOptions options,
			boolean partialAllowed)throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException {
		
		// Remove leading の characters
		int wordLen = searchWord.length; 
		int pos = CharArray.indexOf(searchWord, 'の');
		while (pos == 0 && wordLen > 1) {
			char[] trimmedSearchWord = new char[wordLen-1];
			CharArray.arraycopy(searchWord,1,trimmedSearchWord,0,wordLen-1);
			wordLen--;
			pos = CharArray.indexOf(trimmedSearchWord, 'の');
			searchWord = trimmedSearchWord;
		}
		
		DictSearchResult sr = null;
		if (JapaneseNumerals.isNumber(searchWord)) {
			int n = JapaneseNumerals.toNumber(searchWord);
			sr = findAndSetFieldFromWord(Integer.toString(n).toCharArray(), CHOME_FIELD, soundex, parser, dataManager, options, false);
		}
		if (sr == null) {
			sr = findAndSetFieldFromWord(searchWord, CHOME_FIELD, soundex, parser, dataManager, options, false);
		}
		return sr;
	}
	/**
	 * Offset just after a result's consumed characters; null when there is no result, which
	 * separateAreasAndBlockFromSingleLine turns into the start of the input.
	 */
	private SearchOffset getNextCharOffsetForMatching(List<char[]> wordList, DictSearchResult searchResult) {
		if (searchResult != null){
			int matchedLen = searchResult.getSearchLength();
			return getNextCharOffsetForMatching(wordList, searchResult.m_searchOffset.m_wordOffset, searchResult.m_searchOffset.m_charOffset,matchedLen);
		}
		return null;
	}
	
	/**
	 * Adds the matched length to the character offset and moves to the next word only when the end
	 * of the current word is reached exactly. With word lengths [5,3], (0,2) plus 3 gives (1,0),
	 * while plus 2 gives (0,4). matchedWordNdx must be a valid index.
	 */
	private SearchOffset getNextCharOffsetForMatching(List<char[]> wordList, int matchedWordNdx, int matchedWordOffset, int matchedWordLen) {
		matchedWordOffset += matchedWordLen;
		if (matchedWordOffset == wordList.get(matchedWordNdx).length) {
			matchedWordNdx++;
			matchedWordOffset = 0;
		}
		return new SearchOffset(matchedWordNdx,matchedWordOffset);
	}
	
	/**
	 * Searches a run of fields in order, starting at the given offset. The list runs from fromType
	 * through toType; when toType is null or does not follow fromType, it runs to LOT_FIELD. For
	 * CHOME_FIELD with null this is chome, block, lot. Each hit moves the offset past its
	 * characters before the next field is searched.
	 */
	protected void separateAreasAndBlockFromSingleLine(
			List<char[]> wordList, SearchOffset searchOffset, ParsedAddress parsedAddr, 
			IDataManager dataManager, GeocodeOptions options,
			FieldType fromType, FieldType toType) throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException {
		
		ICGGEParser parser = getParser();
		ICGGESoundex soundex = getSoundex();
		
		List<FieldType> fieldList = new ArrayList<FieldType>(7);
		DictSearchResult sr;
		
		boolean search = false;
		if (fromType == PREFECTURE_FIELD) {
			fieldList.add(PREFECTURE_FIELD);
			search = toType != PREFECTURE_FIELD;
		}
		// The search flag chains the levels: once the start level is added, every later level is
		// added until the level equal to toType clears the flag.
		if (search || fromType == CITY_FIELD) {
			fieldList.add(CITY_FIELD);
			search = toType != CITY_FIELD;
		}
		if (search || fromType == OOAZA_FIELD) {
			fieldList.add(OOAZA_FIELD);
			search = toType != OOAZA_FIELD;
		}
		if (search || fromType == CHOME_FIELD) {
			fieldList.add(CHOME_FIELD);
			search = toType != CHOME_FIELD;
		}
		if (search || fromType == BLOCK_FIELD) {
			fieldList.add(BLOCK_FIELD);
			search = toType != BLOCK_FIELD;
		}
		if (search || fromType == LOT_FIELD) {
			fieldList.add(LOT_FIELD);
		}

		int wordListSize = wordList.size();
	
		if (searchOffset == null) {
			searchOffset = new SearchOffset(0, 0);
		}
		
		// A field is skipped when the input is used up or shouldSearchField refuses it. Lot is
		// refused unless a block result is already in the map.
		for (Iterator<FieldType> fieldIt = fieldList.iterator();fieldIt.hasNext();) {
			FieldType type = fieldIt.next();
			sr = null;
			if (searchOffset.m_wordOffset < wordListSize
					&& shouldSearchField(type,m_searchFieldResults)) {
				sr = seperateField(wordList, type, searchOffset, -1, parser, soundex, dataManager, options);
				if (sr != null){
					addSearchFieldResult(type, sr);
					searchOffset = getNextCharOffsetForMatching(wordList, sr);
				}
			}
			// Null is stored as well, so rerunning from a later field clears stale results of that
			// field and of all later fields.
			addSearchFieldResult(type, sr);
		}

		// Words left after the last consumed character mean part of the input was not assigned to
		// any field.
		m_containsUnparsedInputs = searchOffset.m_wordOffset < wordListSize;
		
		if (getSearchFieldResult(CITY_FIELD) == null) {
			DictSearchResult an1Result = getSearchFieldResult(PREFECTURE_FIELD);
			if (an1Result != null) {
				DictSearchResult an2Result = new DictSearchResult(an1Result);
				an2Result.m_type = CITY_FIELD;
			}
		}
	}
	
	/**
	 * Takes the text of the current word from the character offset. With maxLen 0 or less it takes
	 * the rest of the word and allows partial matching; a positive maxLen caps the length and
	 * forces an exact search. For a word of 8 characters, offset 3 and maxLen 2, it searches
	 * characters 3 and 4. The offset object is stored in the result without being copied.
	 */
	protected DictSearchResult seperateField(
			List<char[]> wordList,
			FieldType type,
			SearchOffset searchOffset,
			int maxLen,
			ICGGEParser parser, 
			ICGGESoundex soundex,
			IDataManager dataManager, 
			GeocodeOptions options) throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException {
		
		DictSearchResult sr = null;
		if (searchOffset.m_wordOffset < wordList.size()) {
			char[] currentWord = wordList.get(searchOffset.m_wordOffset);
			int len = currentWord.length - searchOffset.m_charOffset;
			if (maxLen > 0 && maxLen < len) {
				len = maxLen;
			}
			char[] searchWord = currentWord;
			if (searchOffset.m_charOffset != 0 || len != currentWord.length) {
				searchWord = CharArray.subArray(currentWord, searchOffset.m_charOffset, len);
			}
			sr = searchFieldInData(searchWord, type, soundex, parser, dataManager, options, (maxLen < 1));
			if (sr != null) {
				sr.m_searchOffset = searchOffset;
			}
		}
		return sr;
	}
	
	/**
	 * Decides whether a field may be searched: block and lot only with geocode type 1, and lot
	 * only once a block result is in the given map.
	 */
	private boolean shouldSearchField(FieldType type, Map<FieldType, DictSearchResult> currentFieldSearchs) {
		if (m_geoType != 1) {
			if (type == BLOCK_FIELD || type == LOT_FIELD) {
				return false;
			}
		}
		if (type == LOT_FIELD) {
			return currentFieldSearchs.get(BLOCK_FIELD) != null;
		}
		return true;
	}
	
	
	/**
	 * Full split of the input from prefecture through lot, starting at the first character.
	 */
	protected void separateAreasAndBlockFromSingleLine(List<char[]> wordList, ParsedAddress parsedAddr, 
			IDataManager dataManager, GeocodeOptions options) throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException {
		separateAreasAndBlockFromSingleLine(wordList, null, parsedAddr, dataManager, options, PREFECTURE_FIELD, LOT_FIELD);
	}
	/**
	 * Needs no dictionary lookup and returns a result for any non-null word. A leading numeric
	 * separator is removed, then the word is cut at 号 or to its numeric prefix. The separator is
	 * kept in m_searchedWord so offsets still span the input, and the bare number goes into
	 * m_partialSearchWord, which setParsedAddressNumber prefers.
	 */
	protected DictSearchResult findAddressNumber(char[] searchWord, ICGGESoundex soundex,
			ICGGEParser parser, IDataManager dataManager, GeocodeOptions options) {
		if (searchWord == null) {
			return null;
		}
		DictSearchResult dsr = null;
		String skippedChars = null;
		
		if (searchWord.length > 1 && startsWithNumericSeparator(searchWord)) {
			skippedChars = new String(Arrays.copyOf(searchWord, 1));
			searchWord = Arrays.copyOfRange(searchWord, 1, searchWord.length);
		}

		char[] lotChars = splitLotCharacters(searchWord);
		if (lotChars != null) {
			searchWord = lotChars;
		}
		
		dsr = new DictSearchResult();
		if (skippedChars != null) {
			dsr.m_searchedWord = skippedChars + new String(searchWord);
			dsr.m_partialSearchWord = searchWord;
		} else {
			dsr.m_searchedWord = new String(searchWord);
		}
		return dsr;
	}

	/**
	 * Text before 号 when the word contains it; otherwise the leading numeric run from
	 * JPNCharUtils.getNumericPrefix. Both can be null, and the caller then keeps the word
	 * unchanged.
	 */
	private char[] splitLotCharacters(char[]searchChars) {
		char[] lotChars = CharArray.splitAtDelim(searchChars, ADDRESS_NUMBER_SEPERATOR, true);
		if (lotChars == null) {
			//Do Numeric search
			lotChars = JPNCharUtils.getNumericPrefix(searchChars);
		}
		return lotChars;
	}
	
	/**
	 * Searches a city with end-trimming. When nothing matches but the word contains 市, it returns
	 * a result holding only the text up to and including the first 市 ("X市Y" gives "X市") as both
	 * skipped and partial word, with no area list. filterCandidates then matches cities by prefix.
	 */
	protected DictSearchResult findCity(char[] searchWord, ICGGESoundex soundex,
			ICGGEParser parser, IDataManager dataManager, GeocodeOptions options) 
			throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException {
		DictSearchResult sr =null;
		if (searchWord != null) {
			sr = findAndSetFieldFromWord(searchWord, CITY_FIELD, soundex, parser, dataManager, options,true);
			if (sr == null) {
				int pos = CharArray.indexOf(searchWord, '市');
				if (pos > -1) {
					sr = new DictSearchResult();
					sr.m_skippedSearchWord = CharArray.subArray(searchWord, 0, pos+1);
					sr.m_partialSearchWord = sr.m_skippedSearchWord;
				}
			}
		}
		return sr;
	}
	/**
	 * Returns where the block number starts in a chome candidate word, or -1. It uses the first
	 * street-pattern match, but only if another number or separator follows it, or the match ends
	 * in 地 or の. "1丁目3番地5" returns 3; "3番" returns -1 because the match ends the word with 番.
	 */
	protected int getBlockStartPosition(char[] searchWord) {
		Matcher m = m_streetPattern.matcher(new String(searchWord));
		if (m.find()) {
			int end = m.end();
			if (end < searchWord.length) {
				char ch = searchWord[end];
				if (isNumericSeparator(ch)
					|| MMUtils.isDigit(ch)
					|| JapaneseNumerals.isDigit(ch)) {
					return m.start();
				}
			}
			if (end > 1) {
				char ch = searchWord[end-1];
				if (ch == '地' || ch == 'の') {
					return m.start();
				}
			}
		}
		return -1;			
	}
	
	private boolean isNumericSeparator(char ch) {
		for (char sep : NUMERIC_SEPARATOR_CHARS) {
			if (sep == ch) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Finds the chome at the start of a word and records how many input characters it consumed. A
	 * detected block portion is cut off first; a block at position 0 means no chome. The remaining
	 * text is tried in turn until one lookup hits: split at の or ノ, the word as is, a split at 丁目
	 * keeping a following 北 or 南, the word with 丁目 appended, a split at 字, the leading number,
	 * splits from the last number, the known-delimiter split and a numeric-separator split.
	 */
	protected DictSearchResult findChome(char[] searchWord, ICGGESoundex soundex,
			ICGGEParser parser, IDataManager dataManager, GeocodeOptions options) 
			throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException {
		DictSearchResult sr = null;
		int remaingStartPos = -1;
		boolean chomeTransferableAsBlock=true;
		if (searchWord != null) {
			int blockPos = getBlockStartPosition(searchWord);
			if (blockPos > -1) {
				searchWord = (blockPos == 0) ? null : CharArray.subArray(searchWord,0,blockPos);
				chomeTransferableAsBlock=false;
			}
		}
		
		if (searchWord != null) {
			char[] originalSearchWord = searchWord;
			
			// This assignment replaces the value set when a block portion was cut off.
			chomeTransferableAsBlock =  CharArray.indexOf(searchWord,CHOME_IDENTIFIER) == -1;//A chome identifier in the input marks the word as a chome, not a block
			
			char[] splitSearchChars = splitChomeFromNumericDelimiter(searchWord);
			if (splitSearchChars != null) {
				searchWord = splitSearchChars;
				// The +1 counts the の or ノ delimiter as consumed by the chome.
				remaingStartPos = splitSearchChars.length+1;
			}
			
			sr = findAndSetChomeFromWord(searchWord, soundex, parser, dataManager, options,false);
			if (sr ==  null) {
				int currentLen = searchWord.length;
				char[] newSearchWord = CharArray.splitAtChars(searchWord,CHOME_IDENTIFIER,false);
				if (newSearchWord != null) {
					int directionalCharPos = newSearchWord.length + CHOME_IDENTIFIER.length;
					if (currentLen > directionalCharPos) {
						// With a 北 or 南 after 丁目, the direction is kept in the search word. For
						// "2丁目北3" the search is "2北" and the consumed length is 2+2=4, which
						// covers "2丁目北".
						char charAfterChomeIdentifier = searchWord[directionalCharPos];
						if (charAfterChomeIdentifier == '北' || charAfterChomeIdentifier == '南') {
							searchWord = CharArray.addArrays(newSearchWord, new char [] {charAfterChomeIdentifier});
							remaingStartPos = searchWord.length + CHOME_IDENTIFIER.length;
						} else {
							searchWord = CharArray.addArrays(newSearchWord, CHOME_IDENTIFIER);
							remaingStartPos = searchWord.length;
						}
					} else {
						searchWord = CharArray.addArrays(newSearchWord, CHOME_IDENTIFIER);
						remaingStartPos = searchWord.length;
					}
					
					sr = findAndSetChomeFromWord(searchWord, soundex, parser, dataManager, options,false);
				} else {
					sr = addChomeIdentifierAndSearch(searchWord, soundex, parser,
							dataManager, options);
				}
				// A chome found only after restoring or adding 丁目 is marked as not reinterpretable
				// as a block.
				if (sr != null){
					chomeTransferableAsBlock = false;
				}
			}
				
			if (sr == null) {
				char[] newSearchWord = CharArray.splitAtDelim(searchWord,'字',false);
				if (newSearchWord != null) {
					sr = findAndSetChomeFromWord(newSearchWord, soundex, parser, dataManager, options,false);
				}
				if (sr != null) {
					remaingStartPos = newSearchWord.length+1;
					chomeTransferableAsBlock = false;
				}
			}
			
			if (sr == null) {
				String n = MMUtils.getStartingNumberPart(new String(searchWord));
				if (n != null) {
					if (n.length() < searchWord.length) {
						// When the word also ends with a digit, the number is widened up to the
						// next digit. If the leading number of "12ab34" is "12", the search word
						// becomes "12ab".
						if (Character.isDigit(searchWord[searchWord.length-1])) {
							int hh = n.length();
							for (;hh < searchWord.length;hh++) {
								if (Character.isDigit(searchWord[hh])) {
									break;
								}
							}
							n = new String(searchWord).substring(0,hh);
						}
					}
					sr = findAndSetChomeFromWord(n.toCharArray(), soundex, parser, dataManager, options,false);
				}
				if (sr != null) {
					remaingStartPos = n.length();
				}
			}
			
			if (sr == null && chomeTransferableAsBlock) {
				sr = splitChomeFromLastNumberAndSearch(searchWord, soundex, parser, dataManager, options);
			}
			
			if (sr == null) {
				sr = splitChomeFromKnownDelimitersAndSearch(originalSearchWord, soundex, parser, dataManager, options);
			}
			if (sr ==  null) {
				char[] newSearchWord = CharArray.splitAtAnyDelim(searchWord, NUMERIC_SEPARATOR_CHARS, true);
				if (newSearchWord != null) {
					sr = findAndSetChomeFromWord(newSearchWord, soundex, parser, dataManager, options,false);
				}
				if (sr != null) {
					remaingStartPos = newSearchWord.length;
				}
			}
			
			// The stored searched word is rewritten to the consumed prefix of the original word,
			// so the next field's offset starts right after the chome and its delimiter.
			if (sr != null && remaingStartPos > 0) {
				sr.m_searchedWord = new String(CharArray.subArray(originalSearchWord, 0, remaingStartPos));
			}
			if (sr != null) {
				sr.m_chomeTranferableToBlock = chomeTransferableAsBlock;
			}
		}
		return sr;
	}
	
	
	/**
	 * Returns the text before the first の or ノ, or null. The split is rejected when a character
	 * follows the delimiter and JapaneseNumerals.isDigit is false for it, so the split is only
	 * made between numbers.
	 */
	private char[] splitChomeFromNumericDelimiter(char[] inputChars) {
		char[] knownNumericDelimiters = {'の', 'ノ'}; 
		char[] splitChars = CharArray.splitAtAnyDelim(inputChars, knownNumericDelimiters, false);
		
		if (splitChars != null) {
			int posAfterDelim = splitChars.length+1;
			if (posAfterDelim < inputChars.length && !JapaneseNumerals.isDigit(inputChars[posAfterDelim])) {
				splitChars = null;
			} 
		}
		return splitChars;
	}

	/**
	 * Shortens the word repeatedly with JPNCharUtils.splitFromLastNumber and searches each shorter
	 * form as a chome, returning the first hit. It stops when the split yields null.
	 */
	private DictSearchResult splitChomeFromLastNumberAndSearch(char[] searchChars, ICGGESoundex soundex,
			ICGGEParser parser, IDataManager dataManager, GeocodeOptions options) throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException {
		char[] subStr = null;
		do {
			subStr = JPNCharUtils.splitFromLastNumber(searchChars);
			if (subStr != null) {
				DictSearchResult sr = findAndSetChomeFromWord(subStr, soundex, parser, dataManager, options,false);
				if (sr != null) {
					return sr;
				}
			}
			searchChars = subStr;
		} while (subStr != null);
		return null;
	}
	
	/**
	 * Searches the text before the given delimiters as a chome, then its shorter forms from the
	 * last number. It returns null when no split applies.
	 */
	private DictSearchResult splitChomeFromKnownDelimitersAndSearch(char[] searchWord, ICGGESoundex soundex,
			ICGGEParser parser, IDataManager dataManager, GeocodeOptions options) throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException {
		char[] subStr = CharArray.splitAtAnyDelim(searchWord, new char[] {}, false);
		if (subStr != null) {
			DictSearchResult sr = findAndSetChomeFromWord(subStr, soundex, parser, dataManager, options,false);
			if (sr == null) {
				sr = splitChomeFromLastNumberAndSearch(subStr, soundex, parser, dataManager, options);
			}
			return sr;
		}
		return null;
	}

	/**
	 * Copies the word with two extra slots and fills them with 丁目, then searches the result in
	 * exact mode.
	 */
	private DictSearchResult addChomeIdentifierAndSearch(char[] searchWord,
			ICGGESoundex soundex, ICGGEParser parser, IDataManager dataManager,
			GeocodeOptions options) throws DataFetchException,
			CGGEInternalException, DataNotInitialisedException {
		char[] newSearchWord = Arrays.copyOf(searchWord, searchWord.length + 2);
		newSearchWord[searchWord.length] = '丁';
		newSearchWord[searchWord.length + 1] = '目';
		DictSearchResult sr = findAndSetChomeFromWord(newSearchWord, soundex, parser, dataManager, options,false);
		return sr;
	}

	/**
	 * Stores the partial word with Japanese numerals replaced when substitution is possible,
	 * otherwise the raw characters.
	 */
	private void setPartialSearchWord(DictSearchResult sr, char[] partialChars) {
		String partialNumericString = JapaneseNumerals.substituteJapaneseNumeral(partialChars);
		sr.m_partialSearchWord = partialNumericString == null ? partialChars : partialNumericString.toCharArray();
	}

	/**
	 * Tries treating the next charsToSkip characters after the given offset as an ooaza that has
	 * no dictionary entry. Chome, block and lot are searched again from the character after them.
	 * When a chome or block is found, a skipped ooaza result is stored and returned. The rerun
	 * replaces those later field results whether or not it succeeds.
	 */
	private DictSearchResult skipOoazaCharsAndSearch(SearchOffset searchOffset,
			int charsToSkip, ParsedAddress parsedAddress, IDataManager dataManager,
			GeocodeOptions options) throws DataFetchException,
			CGGEInternalException, DataNotInitialisedException {
		DictSearchResult newOoazaResult = null;
		SearchOffset nextSearchOffset = getNextCharOffsetForMatching(m_singleLnInputList, searchOffset.m_wordOffset, searchOffset.m_charOffset, charsToSkip);
		separateAreasAndBlockFromSingleLine(m_singleLnInputList, nextSearchOffset, parsedAddress, dataManager, options, CHOME_FIELD,null);
		if (getSearchFieldResult(CHOME_FIELD) != null || getSearchFieldResult(BLOCK_FIELD) != null) {
			newOoazaResult = getSkippedResult(searchOffset, charsToSkip, OOAZA_FIELD);
		}
		return newOoazaResult;
	}

	/**
	 * Builds an ooaza-style result with no dictionary match. It holds the charsToSkip input
	 * characters from the offset as the skipped word and their numeral-substituted form as the
	 * partial word, and replaces any existing result for the type.
	 */
	private DictSearchResult getSkippedResult(SearchOffset searchOffset,
			int charsToSkip, FieldType type) {
		DictSearchResult newResult = new DictSearchResult();
		newResult.m_searchOffset = searchOffset;
		newResult.m_skippedSearchWord = CharArray.subArray(m_singleLnInputList.get(searchOffset.m_wordOffset),
				searchOffset.m_charOffset, charsToSkip);
		setPartialSearchWord(newResult, newResult.m_skippedSearchWord);
		addSearchFieldResult(type,newResult);
		return newResult;
	}
	
	/**
	 * Produces a split in which the ooaza is only partly known, returning true once one is stored.
	 * A matched ooaza without an area intersection becomes a skipped partial match. A missing
	 * ooaza is tried as growing prefixes after the city, up to the first numeral. It is then tried
	 * as spans ending where a numeric run begins, and last as the whole rest of the word.
	 */
	protected boolean generatePartialOoazaCases(ParsedAddress parsedAddr, IDataManager dataManager, GeocodeOptions options)
			throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException {
		DictSearchResult ooazaResult = getSearchFieldResult(OOAZA_FIELD);
		DictSearchResult cityResult = getSearchFieldResult(CITY_FIELD);
		if (cityResult != null) {
			if (!an2an3intersectionFound && ooazaResult !=null && ooazaResult.m_searchedWord != null) {
				getSkippedResult(ooazaResult.m_searchOffset, ooazaResult.getSearchLength(),OOAZA_FIELD);
				return true;
			} else  if (ooazaResult == null || ooazaResult.m_searchedWord == null) {
				SearchOffset searchOffset = getNextCharOffsetForMatching(m_singleLnInputList, cityResult);
				if (searchOffset.m_wordOffset < m_singleLnInputList.size()) {
					char[] word = m_singleLnInputList.get(searchOffset.m_wordOffset);
					int startOffset = searchOffset.m_charOffset;
					if (ooazaResult != null) {
						startOffset += ooazaResult.getSearchLength();
					}
					// The pre-increment means the first span tried is one character past the
					// start. Each pass stops at the first Japanese numeral, so numbers are left
					// for chome and block.
					while (++startOffset < word.length) {
						if (JapaneseNumerals.isDigit(word[startOffset])) {
							break;
						}
						int ooazaCharToSkip = startOffset - searchOffset.m_charOffset;
						if (ooazaCharToSkip > 0) {//At least one character should be skipped
							DictSearchResult newOoazaResult;
							if ((newOoazaResult = skipOoazaCharsAndSearch(searchOffset, ooazaCharToSkip, parsedAddr, dataManager, options)) != null) {//search for remaining characters 
								return true;
							}
						}
					}
				}
			}
			if (ooazaResult == null || ooazaResult.m_searchedWord == null) {
				SearchOffset searchOffset = getNextCharOffsetForMatching(m_singleLnInputList, cityResult);
				if (searchOffset.m_wordOffset < m_singleLnInputList.size()) {
					char[] word = m_singleLnInputList.get(searchOffset.m_wordOffset);
					int startOffset = searchOffset.m_charOffset;
					if (ooazaResult != null) {
						startOffset += ooazaResult.getSearchLength();
						startOffset = JPNCharUtils.findNextNonNumericPosition(word,startOffset);
					}
					int pos;
					// Each pass skips up to the next numeric position, or to the word's end when
					// none remains. The next start is the first non-numeric position after that
					// run. For a city ending at offset 0 in "AB12CD3", the first span tried is
					// "AB".
					for (;startOffset > -1;startOffset = (pos > -1) ? JPNCharUtils.findNextNonNumericPosition(word,pos) : -1) {
						pos = JPNCharUtils.findNextNumericPosition(word,startOffset);
						int ooazaCharToSkip = ((pos > -1) ? pos : word.length) - searchOffset.m_charOffset; 
						if (ooazaCharToSkip > 0) {//At least one character should be skipped
							DictSearchResult newOoazaResult;
							if ((newOoazaResult = skipOoazaCharsAndSearch(searchOffset, ooazaCharToSkip, parsedAddr, dataManager, options)) != null) {//search for remaining characters 
								return true;
							}
						}
					}
				}
			}
			DictSearchResult chomeResult = getSearchFieldResult(CHOME_FIELD);
			// The last attempt skips everything left in the current word. It is made only if there
			// is no ooaza, the ooaza is already a skipped one, or no chome was found.
			if (ooazaResult == null || ooazaResult.m_skippedSearchWord != null || chomeResult == null) {
				SearchOffset searchOffset = getNextCharOffsetForMatching(m_singleLnInputList, cityResult);
				if (searchOffset.m_wordOffset < m_singleLnInputList.size()) {
					char[] word = m_singleLnInputList.get(searchOffset.m_wordOffset);
					int ooazaCharToSkip = word.length - searchOffset.m_charOffset;
					if (ooazaResult != null && ooazaResult.m_skippedSearchWord != null) {
						// When the skipped ooaza already covers exactly the rest of the word,
						// trying it again would repeat the same split, so the attempt is
						// cancelled.
						if (ooazaCharToSkip == ooazaResult.m_skippedSearchWord.length) {
							ooazaCharToSkip = -1;
						}
					}
					if (ooazaCharToSkip > 0) {
						DictSearchResult newOoazaResult;
						if ((newOoazaResult = skipOoazaCharsAndSearch(searchOffset, ooazaCharToSkip, parsedAddr, dataManager, options)) != null) {//search for remaining characters 
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Shortens the matched ooaza to the text before its first numeral and searches that length
	 * exactly at the same offset. Chome, block and lot are then searched again after it, and the
	 * shortened ooaza is stored only when a chome is found. The rerun writes the later fields in
	 * either case.
	 */
	protected boolean generateCaseForIncorrectOoazaChomeSplit(ParsedAddress parsedAddr, IDataManager dataManager, GeocodeOptions options) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		DictSearchResult ooazaResult = getSearchFieldResult(OOAZA_FIELD);	
		if (ooazaResult != null) {
			if (ooazaResult.m_searchedWord != null) {
				String ooazaWord = ooazaResult.m_searchedWord;
				char[] ooazaChars = ooazaWord.toCharArray();
				char[] newOoazaChars = JPNCharUtils.splitAtNumeric(ooazaChars);
				if (newOoazaChars != null) {
					DictSearchResult newOoazaResult = seperateField(m_singleLnInputList, OOAZA_FIELD,
							ooazaResult.m_searchOffset, newOoazaChars.length, getParser(), getSoundex(),
							dataManager, options);
					if (newOoazaResult != null && newOoazaResult.m_searchedWord != null) {
						SearchOffset nextSearchOffset = getNextCharOffsetForMatching(m_singleLnInputList, newOoazaResult);
						separateAreasAndBlockFromSingleLine(m_singleLnInputList, nextSearchOffset, parsedAddr, dataManager, options, CHOME_FIELD,null);
						if (getSearchFieldResult(CHOME_FIELD) != null){
								addSearchFieldResult(OOAZA_FIELD,newOoazaResult);
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Tries prefixes of the matched ooaza from length-1 down to 2 (for 5 characters: 4, 3 and 2).
	 * The first exact hit is stored, and chome through lot are searched again after it. It returns
	 * true at that point whether or not a chome was then found.
	 */
	protected boolean generateSubOoazaCase(ParsedAddress parsedAddr, IDataManager dataManager, GeocodeOptions options) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		DictSearchResult ooazaResult = getSearchFieldResult(OOAZA_FIELD);
		if (ooazaResult != null && ooazaResult.m_searchedWord != null) {
			DictionaryAreaTermItem ooazaAreaItem = (ooazaResult.m_areaList != null) ? ooazaResult.m_areaList.get(0) : null;
			if (ooazaAreaItem != null) {
				String ooazaWord = ooazaResult.m_searchedWord;
				char[] ooazaChars = ooazaWord.toCharArray();
				for (int i=1;i<ooazaChars.length-1;i++) {
					int newLen = ooazaChars.length - i;
					DictSearchResult newOoazaResult = seperateField(m_singleLnInputList, OOAZA_FIELD, ooazaResult.m_searchOffset, newLen, getParser(), getSoundex(), dataManager, options);
					if (newOoazaResult != null && newOoazaResult.m_searchedWord != null) {
						SearchOffset nextSearchOffset = getNextCharOffsetForMatching(m_singleLnInputList, newOoazaResult);
						separateAreasAndBlockFromSingleLine(m_singleLnInputList, nextSearchOffset, parsedAddr, dataManager, options, CHOME_FIELD,null);
								addSearchFieldResult(OOAZA_FIELD,newOoazaResult);
							return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Reads the ooaza's input span as a chome with partial matching. When that succeeds, the ooaza
	 * is removed, the chome stored, and block and lot searched again after it.
	 */
	protected boolean generateCaseForFullySkippedOoaza(
			ParsedAddress parsedAddr, IDataManager dataManager,
			GeocodeOptions options) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		DictSearchResult ooazaResult = getSearchFieldResult(OOAZA_FIELD);	
		
		if (ooazaResult != null && ooazaResult.m_searchedWord != null) 
		{
			DictSearchResult newChomeResult = seperateField(m_singleLnInputList, CHOME_FIELD,
					ooazaResult.m_searchOffset, 0, getParser(), getSoundex(),
					dataManager, options);
			if (newChomeResult != null && newChomeResult.m_searchedWord != null) {
				addSearchFieldResult(OOAZA_FIELD, null);
				addSearchFieldResult(CHOME_FIELD, newChomeResult);
				SearchOffset nextSearchOffset = getNextCharOffsetForMatching(
						m_singleLnInputList, newChomeResult);
				separateAreasAndBlockFromSingleLine(m_singleLnInputList,
						nextSearchOffset, parsedAddr, dataManager, options,
						BLOCK_FIELD, null);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Applies only when the SAC intersection was found, an ooaza exists and the chome word has no
	 * numeric digits (a null word counts as having them). The current split is pushed, block and
	 * lot are searched right after the chome's span, and the chome is kept only as a skipped word.
	 */
	protected boolean generateCaseForIngoredChome(ParsedAddress parsedAddress,
			IDataManager dataManager, GeocodeOptions options)
			throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException {
		DictSearchResult chomeResult = getSearchFieldResult(CHOME_FIELD);

		if (chomeResult != null && chomeResult.m_searchOffset != null
				&& an2an3intersectionFound
				&& getSearchFieldResult(OOAZA_FIELD) != null
				&& !doesSearchWordContainNumericDigits(chomeResult)) {

			saveCurrentSearchResult();
			// Search for Block again
			SearchOffset searchOffset = getNextCharOffsetForMatching(
					m_singleLnInputList, chomeResult);
			separateAreasAndBlockFromSingleLine(m_singleLnInputList,
					searchOffset, parsedAddress, dataManager, options,
					BLOCK_FIELD, null);
			addAsSkippedSearchResult(chomeResult);
			return true;
		}
		return false;
	}

	/**
	 * Replaces the result with one that has only the searched text as skipped characters; the
	 * given result must have a searched word.
	 */
	private void addAsSkippedSearchResult(DictSearchResult dsr) {
		DictSearchResult skippedResult = new DictSearchResult();
		skippedResult.m_skippedSearchWord = dsr.m_searchedWord.toCharArray();
		skippedResult.m_type = dsr.m_type;
		addSearchFieldResult(dsr.m_type, skippedResult);		
	}
	/**
	 * Tests whether the city match took characters that belong to the ooaza. When the first area's
	 * dictionary word is shorter than the text searched, that exact length is tried first.
	 * Otherwise shorter lengths down to 3 are tried (for 6 characters: 5, 4 and 3). A new city is
	 * stored only when ooaza and the later fields, searched again after it, yield an ooaza.
	 */
	protected boolean generateCaseForIncorrectCityOoazaSplit(
			ParsedAddress parsedAddr, IDataManager dataManager,
			GeocodeOptions options) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		DictSearchResult cityResult = getSearchFieldResult(CITY_FIELD);
		String citySearchWord = (cityResult != null) ? cityResult.m_searchedWord : null;
		int citySearchWordLen = (citySearchWord == null) ? 0 : citySearchWord.length();
		if (citySearchWordLen > 0) {
			DictionaryAreaTermItem cityDictItem = (cityResult.m_areaList == null) ? null : cityResult.m_areaList.get(0);
			if (cityDictItem != null) {
				DictionaryAddressWord dword = cityDictItem.getMatchedWords()[0];
				int dictWordLen = dword.getAddressWord().getWordLength();
				if (dictWordLen < citySearchWordLen) {
					DictSearchResult newCityResult = seperateField(this.m_singleLnInputList,
							CITY_FIELD, cityResult.m_searchOffset, dictWordLen, getParser(),
							getSoundex(), dataManager, options);
					if (newCityResult != null) {
						// The snapshot is taken only in this branch; the shrinking loop below
						// changes fields without pushing one.
						saveCurrentSearchResult();
						SearchOffset nextSearchOffset = getNextCharOffsetForMatching(this.m_singleLnInputList, newCityResult);
						separateAreasAndBlockFromSingleLine(this.m_singleLnInputList, nextSearchOffset, parsedAddr, dataManager, options, OOAZA_FIELD,null);
						if (getSearchFieldResult(OOAZA_FIELD) != null) {
							addSearchFieldResult(CITY_FIELD,newCityResult);
							return true;
						}
					}
				}
				while (citySearchWordLen > 3) {
					DictSearchResult newCityResult = seperateField(this.m_singleLnInputList,
							CITY_FIELD, cityResult.m_searchOffset, --citySearchWordLen, getParser(),
							getSoundex(), dataManager, options);
					if (newCityResult != null) {
						SearchOffset nextSearchOffset = getNextCharOffsetForMatching(this.m_singleLnInputList, newCityResult);
						separateAreasAndBlockFromSingleLine(this.m_singleLnInputList, nextSearchOffset, parsedAddr, dataManager, options, OOAZA_FIELD,null);
						if (getSearchFieldResult(OOAZA_FIELD) != null) {
							addSearchFieldResult(CITY_FIELD,newCityResult);
							return true;
						}
					}
				}
				
			}
		}
		return false;
	}
	/**
	 * Sends each field to its finder. allowPartial only affects fields that go to
	 * findAndSetFieldFromWord, which are prefecture, ooaza and other area levels.
	 */
	protected DictSearchResult searchFieldInData(char[] word, FieldType type,
			ICGGESoundex soundex, ICGGEParser parser, IDataManager dataManager,
			GeocodeOptions options, boolean allowPartial) throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException {
		DictSearchResult sr = null;
		if (type == CITY_FIELD) {
			sr = findCity(word, soundex, parser, dataManager, options);
		} else if (type == CHOME_FIELD) {
			sr = findChome(word, soundex, parser, dataManager, options);
		} else if (type == BLOCK_FIELD) {
			sr = findStreetField(word, soundex, parser, dataManager, options);
		} else if (type == LOT_FIELD) {
			sr = findAddressNumber(word, soundex, parser, dataManager, options);
		} else {
			sr = findAndSetFieldFromWord(word, type, soundex, parser, dataManager, options,allowPartial);
		}
		return sr;
	}

	/**
	 * Tests the first character against NUMERIC_SEPARATOR_CHARS; the array must not be empty.
	 */
	private boolean startsWithNumericSeparator(char[] str) {
		char firstChar = str[0];

		for (char ch : NUMERIC_SEPARATOR_CHARS) {
			if (ch == firstChar) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the block number. A leading separator is removed and the word is cut at a street
	 * marker or at a numeric separator. The dictionary is searched only when the remaining word is
	 * a number or numeric, or when it begins with digits; in that case only the leading digits are
	 * used and the marker flag is cleared. m_searchedWord is set to the input prefix the block
	 * consumed.
	 */
	private DictSearchResult findStreetField(char[] searchWord, ICGGESoundex soundex, ICGGEParser parser,
			IDataManager dataManager, GeocodeOptions options)
			throws CGGEInternalException, DataNotInitialisedException,
			DataFetchException {
		DictSearchResult sr = null;
		boolean streetIdentiferFound = false;
		int usedChars = searchWord.length;
		char[] originalSearchWord = searchWord;
		
		
		if (searchWord != null) {
			if (searchWord.length > 1 && startsWithNumericSeparator(searchWord)) {
				searchWord = CharArray.subArray(searchWord,1);
			}
			for (int idx = 0; idx < STREET_SEPERATORS.length; idx++) {
				char[] newSearchChars = CharArray.splitAtChars(searchWord, STREET_SEPERATORS[idx], false);
				if (newSearchChars != null) {
					searchWord = newSearchChars;
					streetIdentiferFound = true;
					usedChars = searchWord.length+STREET_SEPERATORS[idx].length;
					break;
				}
			}	
			
			if (!streetIdentiferFound) {
				char[] newSearchChars = CharArray.splitAtAnyDelim(searchWord, NUMERIC_SEPARATOR_CHARS, false);
				if (newSearchChars != null) {
					searchWord = newSearchChars;
					usedChars = searchWord.length+1;
				}
			}
			
			String strSearchWord = new String(searchWord);
			AddressWord addrWord = parser.convertToAddressWord(strSearchWord, soundex);
			// Tagged as a block word so its dictionary matches are read as street-level values.
			addrWord.m_wordType = BLOCK_FIELD;
				
			List<DictionaryAddressWord> searchWordList = null;
			if (CodedWord.isNumber(addrWord.getAttributes()) 
					|| CodedWord.isNumeric(addrWord.getAttributes())
					|| (JapaneseNumerals.isNumber(searchWord)) ) {
				searchWordList = getSearchableWords(addrWord, BLOCK_FIELD, dataManager, 1.0, options);
			} else if (MMUtils.startsWithDigits(searchWord)) {//Search for Starting numbers
				strSearchWord = MMUtils.getStartingNumberPart(strSearchWord);
				addrWord = parser.convertToAddressWord(strSearchWord, soundex);
				searchWordList = getSearchableWords(addrWord, BLOCK_FIELD, dataManager, 1.0, options);
				usedChars = strSearchWord.length();
				streetIdentiferFound = false;
			}
				
			if (searchWordList != null && searchWordList.size() > 0) {
				sr = new DictSearchResult();
				// When the marker or separator was consumed too, the searched word is taken from
				// the original input so its length spans those characters.
				if (usedChars != strSearchWord.length()) {
					sr.m_searchedWord = new String(CharArray.subArray(originalSearchWord, 0, usedChars));
				} else {
					sr.m_searchedWord = strSearchWord;	
				}
				sr.m_type = BLOCK_FIELD;
				sr.m_dictWords = searchWordList;
				sr.m_searchedAddressWord = addrWord;
				sr.m_streetIdentifierFound = streetIdentiferFound;
			} 
		}
		return sr;
	}
	
	/**
	 * Char arrays of the non-delimiter words, in input order, or null for null input. This is the
	 * form the offset-based splitting expects.
	 */
	protected List<char[]> getAddressWordCharList(AddressWord[] words ) {
		List<char[]> wordCharList = null;
		if (words != null) {
			int wordCount = words.length;
			wordCharList = new ArrayList<char[]>(wordCount);
			for (int i=0;i<wordCount;i++) {
				if (!CodedWord.isDelimiter(words[i].getAttributes())) {
					wordCharList.add(words[i].getWordChars());
				}
			}
		}
		return wordCharList;
	}
	
	/**
	 * Tests whether the chome match took part of the block. The chome text is shortened with
	 * extractChomeSubString and searched exactly, then the block is searched right after it. When
	 * the block is found, the split is pushed, both are stored, and the lot is searched and
	 * stored.
	 */
	protected boolean generateCaseForIncorrectChomeBlockSplit(
			IDataManager dataManager, GeocodeOptions options)
			throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		DictSearchResult currentChomeResult = getSearchFieldResult(CHOME_FIELD);
		String currentChome = (currentChomeResult == null) ? null : currentChomeResult.m_searchedWord;
		if (currentChome != null) {
			char[] subStr = extractChomeSubString(currentChome.toCharArray());
			int partialLen = (subStr == null) ? 0 : subStr.length;
			if (partialLen > 0) {
				DictSearchResult newChomeResult = seperateField(m_singleLnInputList, CHOME_FIELD,
						currentChomeResult.m_searchOffset, partialLen, getParser(), getSoundex(),
						dataManager, options);
				if (newChomeResult != null && newChomeResult.m_searchedWord != null) {
					SearchOffset offset = getNextCharOffsetForMatching(m_singleLnInputList,newChomeResult);
					DictSearchResult newStreetResult = seperateField(m_singleLnInputList, BLOCK_FIELD,
							offset, 0, getParser(), getSoundex(), dataManager, options);
					if (newStreetResult != null) {
						saveCurrentSearchResult();
						addSearchFieldResult(CHOME_FIELD,newChomeResult);
						addSearchFieldResult(BLOCK_FIELD,newStreetResult);
						//Search for Lot
						offset = getNextCharOffsetForMatching(m_singleLnInputList, newStreetResult);
						DictSearchResult newLotResult = seperateField(m_singleLnInputList, LOT_FIELD,
								offset, 0, getParser(), getSoundex(), dataManager, options);
						addSearchFieldResult(LOT_FIELD, newLotResult);
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the leading part before the trailing digits. If MMUtils.splitFromDigits gives null
	 * and the word starts and ends with Japanese numerals, it returns the part before the trailing
	 * numeral run. A word made only of numerals gives an empty array, which makes the caller do
	 * nothing.
	 */
	private char[] extractChomeSubString(char[] chomeChars)
	{
		char[] subStr = MMUtils.splitFromDigits(chomeChars);
		/*
		 * All characters at input string may be digits 
		 */
		if (subStr == null && chomeChars != null && JapaneseNumerals.isDigit(chomeChars[0]) && JapaneseNumerals.isDigit(chomeChars[chomeChars.length - 1])) {
			int index = -1;
			for (int i = chomeChars.length-1; i > -1 && JapaneseNumerals.isDigit(chomeChars[i]);i--) {
				index = i;
			}
			
			subStr = new char [index];
			CharArray.arraycopy(chomeChars, 0, subStr, 0, index);
		}
		
		return subStr;
	}
	
	/**
	 * Reads a chome result as a block instead. This needs a chome allowed to become a block, with
	 * text that is wholly a numeral or wholly a street-pattern match. The same input span is read
	 * as the block, the chome is removed, and the lot is searched after the block. The previous
	 * split is pushed first.
	 */
	protected boolean generateCaseForChomeBlockSubstition(
			IDataManager dataManager, GeocodeOptions options)
			throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		DictSearchResult currentChomeResult = getSearchFieldResult(CHOME_FIELD);
		if (currentChomeResult != null && currentChomeResult.m_chomeTranferableToBlock ) {
			String currentChome = currentChomeResult.m_searchedWord;
			if (currentChome != null) {
				if (isBlockPattern(currentChome)) {
					DictSearchResult streetResult = seperateField(m_singleLnInputList, BLOCK_FIELD,
							currentChomeResult.m_searchOffset, 0, getParser(), getSoundex(),
							dataManager, options);
					if (streetResult != null) {
						saveCurrentSearchResult();
						addSearchFieldResult(CHOME_FIELD,null);
						addSearchFieldResult(BLOCK_FIELD,streetResult);
						//Search for Lot
						SearchOffset offset = getNextCharOffsetForMatching(
								m_singleLnInputList, streetResult);
						DictSearchResult addrNumResult = seperateField(m_singleLnInputList, LOT_FIELD, offset, 
								0, getParser(), getSoundex(), dataManager, options);
						addSearchFieldResult(LOT_FIELD,addrNumResult);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * matches() needs the whole string to match: "3番" passes, "3番地5" does not.
	 */
	private boolean isBlockPattern(String str) {
		return JapaneseNumerals.isNumber(str) || m_streetPattern.matcher(str).matches();
	}

	/**
	 * For a city word ending in 市, pushes the split and then changes the live result into a
	 * partial-only one, clearing its dictionary data. The pushed copy keeps the original, so
	 * restoreLastSearchResult undoes the change.
	 */
	protected boolean generateCaseForPartialCityName(ParsedAddress parsedAddr,
			IDataManager dataManager, GeocodeOptions options)
			throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		DictSearchResult currentResult = getSearchFieldResult(CITY_FIELD);
		if (currentResult != null) {
			if (currentResult.m_searchedWord != null) {
				String currentCity = currentResult.m_searchedWord;
				if (currentCity.charAt(currentCity.length()-1) == '市') {
					saveCurrentSearchResult();
					currentResult.m_partialSearchWord = currentCity.toCharArray();
					currentResult.m_searchedWord = null;
					currentResult.m_dictWords = null;
					currentResult.m_areaList = null;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * A direct match counts first. Failing that, a searched chome that is wholly a number is
	 * compared by value with the first number in the candidate's chome, so "三" matches a candidate
	 * chome "3丁目" as 3 equals 3.
	 */
	protected boolean candChomeMatchedWithSearchResult(InternalScoringAddress cand) {
		if (candFieldMatchedWithSearchedResult(cand, CHOME_FIELD)) {
			return true;
		}
		
		DictSearchResult searchFieldResult = getSearchFieldResult(CHOME_FIELD);
		InternalFieldValue chomeFv = cand.getField(CHOME_FIELD);
		
		//Extra checking for equivalent chome number in numbers
		if (chomeFv != null && searchFieldResult != null && searchFieldResult.m_searchedWord != null) {
			String searchChomeStr = searchFieldResult.m_searchedWord;
			if (!JapaneseNumerals.isNumber(searchChomeStr)) {
				return false;
			}
			
			int searchChomeNumber = JapaneseNumerals.toNumber(searchChomeStr);
			String candChomeNumber = JPNCharUtils.getFirstNumber(JPNCandidateUtils.toStringWord(chomeFv.getFieldValue()));
			
			if (candChomeNumber != null) {
				return (searchChomeNumber == JapaneseNumerals.toNumber(candChomeNumber));
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * True when both the candidate field and the search result are absent. For a block, the
	 * result's dictionary words are compared; for other fields, only area terms of the same type
	 * with quality at least 1.0 are compared. A search result with nothing to compare gives false.
	 */
	protected boolean candFieldMatchedWithSearchedResult(InternalScoringAddress cand, FieldType type) {
		
		InternalFieldValue fv = cand.getField(type);
		
		DictSearchResult searchFieldResult = getSearchFieldResult(type);
		
		boolean matched = (fv == null && searchFieldResult == null);
			
		if (searchFieldResult != null) {
			if (type == BLOCK_FIELD && searchFieldResult.m_dictWords != null) {
				for (Iterator<DictionaryAddressWord> it = searchFieldResult.m_dictWords.iterator();it.hasNext();) {
					matched = false;
					DictionaryAddressWord addrWord = it.next();
					if (fv != null && JPNCandidateUtils.wordsMatchedWithFieldValue(new AddressWord[]{addrWord.getAddressWord()},fv)) {
						return true;
					}
				}
			} else if (searchFieldResult.m_areaList != null) {
				for (Iterator<DictionaryAreaTermItem> it = searchFieldResult.m_areaList.iterator (); it.hasNext();) {
					DictionaryAreaTermItem areaTerm = it.next();
					if (areaTerm.m_type == type) {
						matched = false;
						if (areaTerm.m_quality >= 1.0) {
							if (fv != null && JPNCandidateUtils.wordsMatchedWithFieldValue(areaTerm.m_areaWords,fv)) {
								return true;
							}
						}
					}
				}
			}
		} 
		return matched;
	}
	
	/**
	 * Matches only when one of the candidate's city alternates equals the searched city. When
	 * onlyWithOoazaPrefix is set, the candidate must also have the field named in the metadata as
	 * the new-city ooaza prefix indicator. It then returns whether the candidate's ooaza, raw or
	 * normalised, ends with the partial characters; null partial characters give false.
	 */
	protected boolean matchedWithOldCity(DictSearchResult citySearch,
			char[] partialOoazaChars, InternalScoringAddress cand, boolean onlyWithOoazaPrefix, boolean matchWithNormalizedChars, IDataManager dataManager) throws CGGEInternalException {
		if (citySearch != null && citySearch.m_searchedAddressWord != null) {
			FieldType ooazaPrefixIndicatorField = null;
			if (onlyWithOoazaPrefix) {
				IDictionaryMetaData metaData = dataManager.getMetaData(cand.getDictionaryNumber(), cand.getAddressType());
				ooazaPrefixIndicatorField = metaData.getFieldForName("HAS_NEW_CITY_OOAZA_PREFIX");
			}
			
			AddressWord searchedCity = citySearch.m_searchedAddressWord;
			InternalFieldValue fv = cand.getField(CITY_FIELD);
			if (fv != null && fv.hasAlternates()) {
				AddressWord[][] alts = fv.getAlternateValues();
				for (AddressWord[] alt : alts) {
					if (JPNCandidateUtils.isMatchingWord(searchedCity, alt[0])) {
						if (!onlyWithOoazaPrefix 
								|| (ooazaPrefixIndicatorField != null 
										&& cand.getField(ooazaPrefixIndicatorField) != null)) {
							if (partialOoazaChars != null) {
								char[] candOoazaChars = matchWithNormalizedChars ? 
										JPNCandidateUtils.getWordNormalizedCharacters(cand, OOAZA_FIELD) :
											JPNCandidateUtils.getWordCharacters(cand, OOAZA_FIELD);
								return (CharArray.endsWith(candOoazaChars, partialOoazaChars));
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks only the first word: its raw characters, its normalised characters, and then its form
	 * with Japanese numerals substituted, each as a prefix test.
	 */
	protected boolean matchPartial(AddressWord[] words,
			char[] partialChars) {
		if (words != null && words.length > 0) {
			AddressWord word = words[0];
			if (matchPartial(word.getWordChars(), partialChars) || matchPartial(word.getNormalizedChars(),partialChars)) {
				return true;
			} else {
				String str = JapaneseNumerals.substituteJapaneseNumeral(word.getWordChars());
				if (str != null) {
					return matchPartial(str.toCharArray(), partialChars);
				}
			}
		}
		return false;
	}
	
	/**
	 * Reverse test: whether the given characters start with the word's characters.
	 */
	protected boolean matchPartial(char[] match, AddressWord addrWord) {
		if (addrWord != null) {
			if (matchPartial(match, addrWord.getWordChars())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Prefix test of partialChars against word, done by MMUtils.startsWith.
	 */
	protected boolean matchPartial(char[] word,
			char[] partialChars) {
		if (MMUtils.startsWith(word, partialChars)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks the field's value and then each alternate value for a prefix match.
	 */
	protected boolean matchPartialWithField(InternalScoringAddress scoringAddress, FieldType type, 
			char[] partialChars) {
		InternalFieldValue fv = scoringAddress.getField(type);
		
		if (fv != null) {
			if (matchPartial(fv.getFieldValue(),partialChars)) {
				return true;
			}
			AddressWord[][] altWords = fv.getAlternateValues();
			if (altWords != null) {
				for (AddressWord[] altWord :altWords) {
					if (matchPartial(altWord,partialChars)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Input-side prefix test: whether the given word starts with the candidate field's first word.
	 */
	protected boolean matchPartialFieldWithInput(InternalScoringAddress scoringAddress, 
			FieldType type, char[] word) {
		InternalFieldValue fv = scoringAddress.getField(type);
		if (fv != null && matchPartial(word, fv.getFieldValue()[0])) {
			return true;
		}
		return false;
	}
	
	/**
	 * Removes each candidate that conflicts with the current split. Checks run in order: block
	 * (with geocode type 1), prefecture, city (a partial city prefix match is counted), chome (an
	 * unsearched chome is counted for type 3), and ooaza (partial, old-city or skipped ooaza
	 * matches are counted). If several remain, they are narrowed by exact chome and ooaza text and
	 * by partial ooaza. Then the counters decide whether multiple results may stand at all.
	 */
	protected InternalCandidateList filterCandidates(InternalCandidateList cands, 
			ParsedAddress parsedAddress, IDataManager dataManager) throws CGGEInternalException {
		int candCount = (cands == null) ? 0 : cands.getCandidateCount();
		if (candCount > 0) {
			Iterator<InternalScoringAddress> candIt = cands.getCandidateList().iterator();
			
			InternalScoringAddress scoringAddress;
			
			int partialCityMatches = 0, chomeCands = 0;
			DictSearchResult prefSearchResult = getSearchFieldResult(PREFECTURE_FIELD);
			DictSearchResult citySearchResult = getSearchFieldResult(CITY_FIELD);
			DictSearchResult ooazaSearchResult = getSearchFieldResult(OOAZA_FIELD);
			DictSearchResult chomeSearchResult = getSearchFieldResult(CHOME_FIELD);
			DictSearchResult streetSearchResult = getSearchFieldResult(BLOCK_FIELD);
			
			boolean allowMultiples = true;
			
			int candsWithOoazaSkipped = 0, partialOoazaMatches = 0;
			
			char[] partialOoazaChars = null;
			if (ooazaSearchResult != null && ooazaSearchResult.m_partialSearchWord != null) {
				// The partial ooaza is normalised once here for the old-city comparison;
				// acceptPartialOoazaMatch uses the raw characters.
				partialOoazaChars = getSoundex().normalizeChars(new String(ooazaSearchResult.m_partialSearchWord));
			}

			while (candIt.hasNext()) {
				scoringAddress = candIt.next();
				boolean checkNextField = true;
				if (m_geoType == 1) {
					if (streetSearchResult == null || !candFieldMatchedWithSearchedResult(scoringAddress, BLOCK_FIELD)) {
						checkNextField = false;
					}
				}
				if (checkNextField && (prefSearchResult != null) && (!candFieldMatchedWithSearchedResult(scoringAddress, PREFECTURE_FIELD))) {
					checkNextField = false;
				}
				if (checkNextField) {
					if (!candFieldMatchedWithSearchedResult(scoringAddress,CITY_FIELD)) {
						if (citySearchResult != null) {
							if (citySearchResult.m_partialSearchWord != null) {
								if (matchPartialWithField(scoringAddress, CITY_FIELD,citySearchResult.m_partialSearchWord) ) {
									partialCityMatches++;
								} else {
									checkNextField = false;
								}
							} else {
								checkNextField = false;
							}
						} else {
							// An unmatched candidate city with no city in the input is let through
							// but forbids multiple results.
							allowMultiples = false;
						}
					}
				}

				if (checkNextField) {
					if (!candChomeMatchedWithSearchResult(scoringAddress) && !acceptEmptyCandidateChome(scoringAddress)) {
						if (scoringAddress.getField(CHOME_FIELD) != null && chomeSearchResult == null) {
							// With geocode type 3, all input used up and both city and ooaza
							// found, a candidate with a chome the input lacks is kept but counted
							// in chomeCands.
							if (getGeocodeType() == 3 && 
									!m_containsUnparsedInputs 
									&& ooazaSearchResult != null
									&& citySearchResult != null) {
								chomeCands++;
							} else {
								checkNextField = false;
							}
						} else {
							checkNextField = false;
						}
					}
				}
				
				if (checkNextField) {
					if (!candFieldMatchedWithSearchedResult(scoringAddress, OOAZA_FIELD)) {
						checkNextField = false;
						if (partialOoazaChars != null) {
							if (acceptPartialOoazaMatch(scoringAddress,ooazaSearchResult.m_partialSearchWord) || matchedWithOldCity(citySearchResult, partialOoazaChars, scoringAddress, true,true,dataManager)) {
								partialOoazaMatches++;
								checkNextField = true;
							}
						} else {
							if (ooazaSearchResult == null) {
								if (citySearchResult != null) {
									allowMultiples = false;
									candsWithOoazaSkipped++;
									checkNextField = true;
								}
							} 
						}
					}
				}
				if (!checkNextField) {
					candIt.remove();
					// Kept in step with removals so the stages below see the current count without
					// asking the list again.
					candCount--;
				}
			}
	
			if (candCount > 1 && chomeSearchResult != null) {
				cands = filterMultiplesForExactSearchWord(cands, chomeSearchResult);
				candCount = cands.getCandidateCount();
			}
			if (candCount > 1 && ooazaSearchResult != null) {
				cands = filterMultiplesForExactSearchWord(cands, ooazaSearchResult);
				candCount = cands.getCandidateCount();
			}
			
			if (candCount > 1 && (candsWithOoazaSkipped > 0
					|| partialOoazaMatches > 0)) {
				cands = filterMultiplesForPartialOoazaMatch(cands,
						partialOoazaChars, dataManager);
				candCount = cands.getCandidateCount();
			}
			if (candCount > 1) {
				if (allowMultiples) {
					// When only some of several remaining candidates matched the city by prefix
					// alone, the result is treated as unresolved and every candidate is dropped.
					if (partialCityMatches > 0 && candCount != partialCityMatches) {
						cands.getCandidateList().clear();
					}
					// When chome-bearing candidates are only part of the remainder, those whose
					// chome does not match the search result are removed.
					if (chomeCands > 0 && candCount != chomeCands) {
						candIt = cands.getCandidateList().iterator();
						while (candIt.hasNext()) {
							scoringAddress = candIt.next();
							if (!candFieldMatchedWithSearchedResult(
									scoringAddress, CHOME_FIELD)) {
								candIt.remove();
							}
						}
					}
				} else {
					cands.getCandidateList().clear();
				}
			}
		}
		return cands;
	}

	/**
	 * Accepts a candidate without a chome only when the area intersection was found. Either no
	 * chome result exists, or the chome result has no searched word, the ooaza matched without
	 * dropped characters, and the chome text does not match the candidate's ooaza.
	 */
	private boolean acceptEmptyCandidateChome(
			InternalScoringAddress scoringAddress) {
		if (scoringAddress.isEmpty(CHOME_FIELD) && an2an3intersectionFound) {
			DictSearchResult dsr = getSearchFieldResult(CHOME_FIELD);
			if (dsr == null) {
				return true;
			} else {
				return dsr.m_searchedWord == null &&
						matchedWithoutIgnoredCharacters(getSearchFieldResult(OOAZA_FIELD))
						&& !didSearchedChomeMatchedOoaza(scoringAddress,dsr);
			}
		}
		return false;
	}

	/**
	 * True when the searched ooaza is as long as one of its dictionary area words, meaning
	 * end-trimming removed no characters.
	 */
	private boolean matchedWithoutIgnoredCharacters(DictSearchResult dsr) {
		if (dsr != null && dsr.m_searchedWord != null && dsr.m_areaList !=null) {
			int searchLen = dsr.m_searchedWord.length();
			for (DictionaryAreaTermItem areaItem : dsr.m_areaList) {
				if (searchLen == JPNCandidateUtils.toStringWord(areaItem.m_areaWords).length()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses the searched chome word, or its skipped characters when there is no searched word, and
	 * compares it with the candidate's ooaza value.
	 */
	private boolean didSearchedChomeMatchedOoaza(
			InternalScoringAddress scoringAddress,
			DictSearchResult chomeSearchResult) {
		InternalFieldValue ooazaFv = scoringAddress.getField(OOAZA_FIELD);
		if (ooazaFv != null) {
			String searchWord = chomeSearchResult.m_searchedWord;
			if (searchWord == null) {
				searchWord = new String (chomeSearchResult.m_skippedSearchWord);
			}
			if (searchWord != null) {
				return JPNCandidateUtils.strMatchedWithFieldValue(searchWord, ooazaFv);
			}
		}
		return false;
	}

	/**
	 * A null searched word counts as containing digits, which blocks the ignored-chome case.
	 */
	private boolean doesSearchWordContainNumericDigits(DictSearchResult dsr) {
		return (dsr.m_searchedWord == null || JapaneseNumerals.containsNumericDigits(dsr.m_searchedWord.toCharArray()));
	}

	/**
	 * Keeps only candidates whose field characters equal the searched word exactly, and only when
	 * some but not all of them match. With 4 candidates and 1 exact match, a new list of 1 is
	 * returned; with 0 or 4 matches, the same list object is returned.
	 */
	protected InternalCandidateList filterMultiplesForExactSearchWord(
			InternalCandidateList candList, DictSearchResult sr) {
		int candCount = (candList == null) ? 0 : candList.getCandidateCount();
		
		if (sr != null && sr.m_searchedWord != null && candCount > 1) {
			List<InternalScoringAddress> cands = candList.getCandidateList();
			
			IntArray exactMatchNdx = new IntArray(candCount);
			char[] chars, searchChars = sr.m_searchedWord.toCharArray();
			InternalScoringAddress cand;
			
			for (int i=0;i<candCount;i++) {
				cand = cands.get(i);
				chars = JPNCandidateUtils.getWordCharacters(cand, sr.m_type);
				if (Arrays.equals(chars, searchChars)) {
					exactMatchNdx.add(i);
				}
			}
			
			int exactMatchedCands = exactMatchNdx.size();
			if ((exactMatchedCands > 0)  && (exactMatchedCands < candCount)) {
				List<InternalScoringAddress> newCands = new ArrayList<InternalScoringAddress>(exactMatchedCands);
				for (int i=0;i<exactMatchedCands;i++) {
					newCands.add(cands.get(exactMatchNdx.get(i)));
				}
				candList = new InternalCandidateList(newCands);
			}
		}
		return candList;
	}

	/**
	 * Compares the searched city word with the candidate's field named old_city in the dictionary
	 * metadata.
	 */
	private boolean isOldCityInput(InternalScoringAddress cand, DictSearchResult cityResult, IDataManager dataManager) throws CGGEInternalException {
		if (cityResult != null && cityResult.m_searchedAddressWord != null) {
			IDictionaryMetaData metaData = dataManager.getMetaData(cand.getDictionaryNumber(), cand.getAddressType());
			FieldType oldCityType = metaData.getFieldForName("old_city");
			InternalFieldValue fv = cand.getField(oldCityType);
			if (fv != null && JPNCandidateUtils.wordsMatchedWithFieldValue(new AddressWord[]{cityResult.m_searchedAddressWord},fv)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Without partial characters, removes candidates whose ooaza does not match the search result.
	 * With them, removes candidates that fail the normalised old-city suffix test. If several
	 * remain and the raw partial word differs from the normalised one, the raw form is tested too.
	 */
	protected InternalCandidateList filterMultiplesForPartialOoazaMatch(
			InternalCandidateList candList, char[] partialOoazaChars, IDataManager dataManager) throws CGGEInternalException {
		Iterator<InternalScoringAddress> it;
		InternalScoringAddress cand;
			
		if (partialOoazaChars == null) {
			//At least match the complete OOAZA 
			for (it = candList.getCandidateList().iterator(); it.hasNext();) {
				cand = it.next();
				if (!candFieldMatchedWithSearchedResult(cand, OOAZA_FIELD)) {
					it.remove();
				}
			}
		} else {
			// Remove all mis-matches
			DictSearchResult citySearchResult = getSearchFieldResult(CITY_FIELD);
			for (it = candList.getCandidateList().iterator(); it.hasNext();) {
				cand = it.next();
				if (!matchedWithOldCity(citySearchResult, partialOoazaChars, cand, true,true, dataManager)) {
					it.remove();
				}
			}
			int candCount = candList.getCandidateCount();	
			if (candCount > 1) {
				DictSearchResult ooazaResult = getSearchFieldResult(OOAZA_FIELD);
				if (ooazaResult != null && ooazaResult.m_partialSearchWord != null && !Arrays.equals(ooazaResult.m_partialSearchWord,partialOoazaChars)) {
					for (it = candList.getCandidateList().iterator(); it.hasNext();) {
						cand = it.next();
						if (!matchedWithOldCity(citySearchResult, ooazaResult.m_partialSearchWord, cand, true,false, dataManager)) {
							it.remove();
						}
					}
				}
			}
		}

		return candList;
	}

	/**
	 * A prefix match against the candidate's ooaza is tried first. For a partial word without
	 * numeric digits, it also accepts input that starts with the candidate's ooaza.
	 */
	private boolean acceptPartialOoazaMatch(InternalScoringAddress addr,
			char[] searchChars) {
		boolean match = matchPartialWithField(addr, OOAZA_FIELD, searchChars);
		if (!match && !JapaneseNumerals.containsNumericDigits(searchChars)) {
			match = matchPartialFieldWithInput(addr, OOAZA_FIELD, searchChars);
		}
		return match;
	}
	
	/**
	 * Area terms of every field result merged into one list; the list may be empty but is never
	 * null.
	 */
	protected List<DictionaryAreaTermItem> getAreaListForCandSearch() {
		List<DictionaryAreaTermItem> areaList = new ArrayList<DictionaryAreaTermItem>(10);
		if (m_searchFieldResults != null) {
			Iterator<Map.Entry<FieldType, DictSearchResult>> it = m_searchFieldResults.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<FieldType, DictSearchResult> en = it.next();
				DictSearchResult dsr = en.getValue();
				if (dsr != null && dsr.m_areaList != null) {
					areaList.addAll(dsr.m_areaList);
				}
			}
		}
		return areaList;
	}
	
	/**
	 * Field types of postal-level results that have area terms. These are the fields whose SACs
	 * must intersect.
	 */
	protected List<FieldType> getSacIntersectionAreaList() {
		List<FieldType> fieldList = new ArrayList<FieldType>(5);
		if (m_searchFieldResults != null) {
			Iterator<Map.Entry<FieldType, DictSearchResult>> it = m_searchFieldResults.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<FieldType, DictSearchResult> en = it.next();
				DictSearchResult dsr = en.getValue();
				if (dsr != null && dsr.m_areaList != null ) {
					if (dsr.m_type.getLevel()==FieldType.FieldLevel.LEVEL_POSTAL) {
						fieldList.add(dsr.m_type);
					}
				}
			}
		}
		return fieldList;
	}
	
	/**
	 * Rebuilds the parsed fields from the current split after clearing them. Area and block fields
	 * are set from their searched address word; the lot goes through setParsedAddressNumber.
	 */
	protected void setParsedAddressFieldWithSearchedFields(ParsedAddress parsedAddress) {
		Map<FieldType,AddressWord[]> fields = parsedAddress.getFields();
		if (fields != null) {
			fields.clear();
		}
		if (m_searchFieldResults != null) {	
			Iterator<Map.Entry<FieldType, DictSearchResult>> dsrIt = m_searchFieldResults.entrySet().iterator();
			while (dsrIt.hasNext()) {
				Map.Entry<FieldType, DictSearchResult> en = dsrIt.next();
				FieldType type = en.getKey();
				DictSearchResult dsr = en.getValue();
				if (dsr != null) {
					if (type == FieldType.ADDRESS_NUMBER_FIELD_TYPE) {
						setParsedAddressNumber(dsr, parsedAddress);
					} else if (dsr.m_searchedWord != null && dsr.m_searchedAddressWord != null){
						parsedAddress.setField(type, new AddressWord[] {dsr.m_searchedAddressWord});
					}
				}
			}
		}
	}
	

	/**
	 * Uses the lot's partial word, else its searched word. A whole numeral is converted ("十二"
	 * gives 12); otherwise the leading digits, or failing those the leading Japanese numeral, are
	 * parsed. If neither exists, the address number is set to null.
	 */
	private void setParsedAddressNumber(DictSearchResult dsr, ParsedAddress pa) {
		String parsedAN = (dsr.m_partialSearchWord != null) ? new String (dsr.m_partialSearchWord) : dsr.m_searchedWord;
		if (parsedAN != null) {
			AddressNumber addrNum = null;
			if (JapaneseNumerals.isNumber(parsedAN)) {
				int num = JapaneseNumerals.toNumber(parsedAN);
				addrNum = new AddressNumber(num);
			} else {
				String digits = JapaneseNumerals.getStartingDigits(parsedAN);
				if (digits == null) {
					digits = JapaneseNumerals.getStartingJapanesNumeral(parsedAN);
				}
				if (digits != null) {
					int num = Integer.parseInt(digits);
					addrNum = new AddressNumber(num);
				} 
			}
			
			pa.setAddressNumber(addrNum);
		}
	}
	
	/**
	 * Input text after the lot result. A partly used word adds its remaining characters; whole
	 * words are joined with single spaces, except that no space goes before the first whole word.
	 * Returns null without a lot result or when nothing remains.
	 */
	private String getUnparsedText() {
		if (m_singleLnInputList != null) {
			DictSearchResult dsr = getSearchFieldResult(LOT_FIELD);
			if (dsr != null) {
				SearchOffset searchOffset = getNextCharOffsetForMatching(m_singleLnInputList, dsr);
				StringBuilder sb = new StringBuilder();
				if (searchOffset.m_wordOffset < m_singleLnInputList.size()) {
					boolean isFirst = true;
					int charOffset = searchOffset.m_charOffset;
					for (int i=searchOffset.m_wordOffset; i<m_singleLnInputList.size();i++) {
						char[] chars = m_singleLnInputList.get(i);
						int size = chars.length - charOffset;
						if (size > 0) {
							if (size == chars.length) {
								if(isFirst) {
									sb.append(chars);
									isFirst = false;
								} else {
									sb.append(" ").append(chars);
								}
							} else {
								sb.append(CharArray.subArray(chars, charOffset, size));
							}
						}
						charOffset = 0;
					}
				}
				if(sb.length() > 0) {
					return sb.toString();
				}
			}
		}
		return null;
	}
	
	/**
	 * Sets up the next field split in the result map, returning true when there is a new case to
	 * search and false when no case is left.
	 */
	protected abstract boolean generateCases(IDataManager dataManager,
			ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList curCandList) throws DataFetchException,
			CGGEInternalException, DataNotInitialisedException;

	/**
	 * One retry step. While no close match exists and the subclass produces a case, area terms
	 * from the split are turned into SACs and candidates. The candidates are filtered, and for any
	 * that remain, the parsed address is rewritten from the split and the place name is set.
	 * Otherwise it stops further tries.
	 */
	@Override
	public InternalCandidateList searchNextCase(IDataManager dataManager,
			ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList curCandList)
			throws CGGEInternalException, DataFetchException,
			DataNotInitialisedException {
		InternalCandidateList cands = null;
		
		MMUtils.adjustDictionarySearchOrderForLanguage(parsedAddress.getLanguage(), options, dataManager, options.getGeocodeType());
		
		if (continueRetrying(parsedAddress, curCandList)
				&& generateCases(dataManager, parsedAddress, options, curCandList)) {
				List<DictionaryAreaTermItem> searchAreaList = getAreaListForCandSearch();
				if (searchAreaList != null) {
					FieldType addressSearchType = getAddressSearchField();
					DictSearchResult dsr = getSearchFieldResult(addressSearchType);
					
					List<DictionaryAddressWord> searchWordList = (dsr == null) ? null : dsr.m_dictWords;
					// The options seen on the first call are copied and stored, and each later
					// call searches with a fresh copy of that first set.
					if (m_savedOptions == null) {
						m_savedOptions = new GeocodeOptions(options);	
					} else {
						options = new GeocodeOptions(m_savedOptions);
					}
					
					cands = retrieveCandidates(dataManager, parsedAddress, searchAreaList, searchWordList, options);
					cands = filterCandidates(cands, parsedAddress, dataManager);
					
					removeOldCityAlternates(cands, dataManager);
					
					if (cands != null && cands.getCandidateCount()> 0) {
						setParsedAddressFieldWithSearchedFields(parsedAddress);
						parsedAddress.setFlagSeparatePostAddressFields();
						parsedAddress.setFlagSeperateAreaFields();
						setCandidateRangePlaceName(cands);
					}
				}
		} else  {
			m_canTryAgain = false;
		}
		return cands;
	}

	/**
	 * For each candidate whose city or ooaza has alternates, alternates that match the candidate's
	 * old_city field value are removed.
	 */
	protected void removeOldCityAlternates(InternalCandidateList cands, IDataManager dataManager) throws CGGEInternalException {
		int candCount = (cands == null) ? 0 : cands.getCandidateCount();
		
		for (int candNdx = 0;candNdx < candCount; candNdx++) {
			InternalScoringAddress cand = cands.getIndexedCandidate(candNdx);
			InternalFieldValue cityField = cand.getField(CITY_FIELD);	
			InternalFieldValue ooazaField = cand.getField(OOAZA_FIELD);
			
			AddressWord[][] cityAlts = (cityField != null) ? cityField.getAlternateValues() : null;
			AddressWord[][] ooazaAlts = (ooazaField != null) ? ooazaField.getAlternateValues() : null;
			
			if (cityAlts != null || ooazaAlts != null) {
				IDictionaryMetaData md = dataManager.getMetaData(cand.getDictionaryNumber(), cand.getAddressType());
				FieldType oldCityType = md.getFieldForName("old_city");
				if (oldCityType != null) {
					InternalFieldValue oldCityValue = cand.getField(oldCityType);
					
					if (oldCityValue != null) {
							if (cityAlts != null){
								JPNCandidateUtils.removeMatchingAlts(cityField, oldCityValue);
							}
							if (ooazaAlts != null){
								JPNCandidateUtils.removeMatchingAlts(ooazaField, oldCityValue);
							}
					}
				}
			}
		}
	}

	/**
	 * Puts the lot text and the unparsed rest into every candidate's place-name field as one
	 * shared two-word value. Either slot is null when its part is missing.
	 */
	private void setCandidateRangePlaceName(InternalCandidateList cands) {
		
		DictSearchResult dsr = getSearchFieldResult(LOT_FIELD);
		String unparsedText = getUnparsedText();
		
		if (dsr != null || unparsedText != null) {
			AddressWord word1 = (dsr != null) ? new AddressWord(dsr.m_searchedWord) : null;
			AddressWord word2 = (unparsedText != null) ? new AddressWord(unparsedText) : null;
			
			AddressWord[] words = null;
				words = new AddressWord[] {word1, word2};
			
			InternalFieldValue fv = new InternalFieldValue(words);
			InternalScoringAddress cand;
			for (Iterator<InternalScoringAddress> candIt = cands.getCandidateList().iterator(); candIt.hasNext();) {
				cand = candIt.next();
				cand.setField(FieldType.PLACE_NAME_FIELD_TYPE, fv);
			}
		}
	}
	
	/**
	 * Keeps retrying until the current list has at least one close match; a null list counts as
	 * zero.
	 */
	protected boolean continueRetrying(ParsedAddress pAddr,	InternalCandidateList currentList) {
		int closeMatchCount = (currentList == null) ? 0 : currentList.getNumberOfCloseMatches();
		return (closeMatchCount < 1);
	}
	
	/**
	 * Gets SACs for the areas, narrows them to the intersection of the postal-level fields,
	 * updates the city and ooaza intersection flag, and searches candidates within those SACs.
	 */
	private InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress,
			List<DictionaryAreaTermItem> areaList, List<DictionaryAddressWord> searchWordList, 
			GeocodeOptions options)
					throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
		
				InternalCandidateList candList = null;
				int geocodeType = getGeocodeType();	
				List<DictionaryAreaSacs> areaSacList = dataManager.getSacsForAreas(geocodeType, areaList, options);
				if (areaSacList != null) {
					
					filterSacsForAreaIntersection(areaSacList, getSacIntersectionAreaList());
					
					if (areaSacList != null) {
						checkAn2An3IntersectionFound(areaSacList);
						Collection<InternalScoringAddress> cands = dataManager.findCandidates(geocodeType, areaSacList, searchWordList, options);
						if (cands != null) {
							candList = new InternalCandidateList();
							candList.addCandidates(cands);
						}
					}
				}
				return candList;
	}
	
	/**
	 * Checks only until the flag is true. The flag needs a non-empty SAC list for both the city
	 * and the ooaza area types.
	 */
	private void checkAn2An3IntersectionFound(List<DictionaryAreaSacs> areaSacList) {
		if (!an2an3intersectionFound) {
			boolean an2SacFound = false;
			boolean an3SacFound = false;
			DictionaryAreaSacs dictAreaSac;

			for (Iterator<DictionaryAreaSacs> areaSacIt = areaSacList.iterator(); areaSacIt.hasNext();) {
				dictAreaSac = areaSacIt.next();
				if (!an2SacFound && dictAreaSac.m_type == FieldType.AREA_NAME_2_FIELD_TYPE) {
					an2SacFound = hasSac(dictAreaSac);
				}
				if (!an3SacFound && dictAreaSac.m_type == FieldType.AREA_NAME_3_FIELD_TYPE) {
					an3SacFound = hasSac(dictAreaSac);
				}
			}
			an2an3intersectionFound = (an2SacFound && an3SacFound);
		}
	}

	private boolean hasSac(DictionaryAreaSacs dictionaryAreaSacs) {
		int [] sacs = dictionaryAreaSacs.getAreaSac();
		if (sacs != null && sacs.length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Unions the SACs of each listed field type, then intersects the unions across types. For
	 * example, city {1,2,3} and ooaza {2,3,4} give {2,3}. Entries of listed types get the
	 * intersection; other entries are kept as they are. When no listed type has SACs, or the
	 * intersection comes back null, every entry is removed.
	 */
	protected void filterSacsForAreaIntersection(List<DictionaryAreaSacs> areaSacList, List<FieldType> insersectionFieldList) {

		DictionaryAreaSacs das;
		FieldType type;
		int areaNdx, areaCount = (areaSacList == null) ? 0 : areaSacList.size();
		
		Map<FieldType, IntArray> areaSacMap = new HashMap<FieldType, IntArray>(areaCount); 

		for (areaNdx = 0; areaNdx < areaCount; areaNdx++) {
			das = areaSacList.get(areaNdx);
			type = das.getAreaTerm().m_type;
			
			if (insersectionFieldList.contains(type)) {
				int [] sacs = das.getAreaSac();
				if (sacs != null) {
					IntArray sacArray = areaSacMap.get(type);
					if (sacArray == null)  {
						sacArray = new IntArray(sacs);
						areaSacMap.put(type, sacArray);
					} else {
						sacArray.add(sacs);
					}
				}
			}
		}
		
		IntArray intersectingSacs = null;
		IntArray array;
		
		if (areaSacMap.size() > 0) {
			for (Iterator<IntArray> it = areaSacMap.values().iterator ();it.hasNext();) {
				array = it.next();
				if (intersectingSacs == null) {
					intersectingSacs = array;
				} else {
					intersectingSacs = IntArray.getCommonItems(intersectingSacs, array);
				}
				if (intersectingSacs == null) {
					break;
				}
			}
		}
		
		if (intersectingSacs != null) {
			intersectingSacs.removeDuplicates();
		}
		
		int[] intersectingSacArray = (intersectingSacs == null) ? null : intersectingSacs.asArray();
		
		// The index steps back after each removal so the next element is not skipped.
		for (areaNdx = 0; areaNdx < areaSacList.size(); areaNdx++) {
			if (intersectingSacArray == null) {
				areaSacList.remove(areaNdx);
				areaNdx--;
			} else {
				das = areaSacList.get(areaNdx);
				type = das.getAreaTerm().m_type;
				if (insersectionFieldList.contains(type)) {
					das.setAreaSac(intersectingSacArray);
				}
			}
		}
		
	}
	
	/**
	 * Exact-quality dictionary matches for a word, each retagged with the requested field type;
	 * null when there is none.
	 */
	protected List<DictionaryAddressWord> getSearchableWords(AddressWord searchWord, 
			FieldType type, IDataManager dataManager, double minQuality, GeocodeOptions options) 
	throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
		List<DictionaryAddressWord> searchableWordList = null;
		
		if (searchWord != null) {
			searchableWordList = dataManager.findMatchingWords(m_geoType, searchWord, type, minQuality, options);
		}
		
		if (searchableWordList != null) {
			Iterator<DictionaryAddressWord> addrWordIt = searchableWordList.iterator();
			while (addrWordIt.hasNext()) {
				addrWordIt.next().getAddressWord().m_wordType = type;
			}
		}
		return searchableWordList;
	}
	
	@Override
	public boolean hasMoreTries() {
		return m_canTryAgain;
	}
	
	@Override
	public String getCountry() {
		return m_country;
	}
	
	@Override
	public String getLanguage() {
		return m_language;
	}
	
	/**
	 * Position in the input word list: a word index plus a character index within that word.
	 */
	protected class SearchOffset {
		int m_wordOffset, m_charOffset;
		
		SearchOffset (int wordOffset,int charOffset) {
			m_wordOffset = wordOffset;
			m_charOffset = charOffset;
		}
	}
	
	/**
	 * Deep-copies the current split as the default that restoreDefaultSearchResult returns to.
	 */
	protected void saveDefaultSearchResult() {
		if (m_searchFieldResults != null) {
			m_savedSearchFieldResults = new HashMap<FieldType, JPNAbstractHelper.DictSearchResult>();
			copySearchResultMaps(m_searchFieldResults,
					m_savedSearchFieldResults);
			
		} else {
			m_savedSearchFieldResults = null;
		}
	}
	
	/**
	 * Replaces the split with a copy of the default and discards all pushed snapshots.
	 */
	protected void restoreDefaultSearchResult() {
		if (m_savedSearchFieldResults != null) {
			m_searchFieldResults = new HashMap<FieldType, JPNAbstractHelper.DictSearchResult>();
			copySearchResultMaps(m_savedSearchFieldResults, m_searchFieldResults);
		} else {
			m_searchFieldResults = null;
		}
		m_searchResultStack.clear();
	}
	
	/**
	 * Pushes a deep copy of the split; entries mapped to null are not copied, so after a restore
	 * they read as absent, which getSearchFieldResult reports the same way.
	 */
	protected void saveCurrentSearchResult() {
		if (m_searchFieldResults != null){
			Map<FieldType, DictSearchResult> savedSearchResult = new HashMap<FieldType, JPNAbstractHelper.DictSearchResult>();
			copySearchResultMaps(m_searchFieldResults, savedSearchResult);
			m_searchResultStack.push(savedSearchResult);
		}
	}
	
	/**
	 * Pops the latest snapshot and installs a fresh copy of it; with an empty stack it does
	 * nothing.
	 */
	protected void restoreLastSearchResult() {
		Map<FieldType, DictSearchResult> savedSearchResult = (m_searchResultStack.size() > 0) ? 
				m_searchResultStack.pop() : null;
		if (savedSearchResult != null) {
			m_searchFieldResults = new HashMap<FieldType, JPNAbstractHelper.DictSearchResult>();
			copySearchResultMaps(savedSearchResult, m_searchFieldResults);
		}
	}
	
	/**
	 * Copies non-null entries through the DictSearchResult copy constructor.
	 */
	protected void copySearchResultMaps(
			Map<FieldType, DictSearchResult> copyFrom,
			Map<FieldType, DictSearchResult> copyTo) {
		Iterator<Map.Entry<FieldType, DictSearchResult>> it = copyFrom.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<FieldType, DictSearchResult> en = it.next();
			DictSearchResult dsr = en.getValue();
			if (dsr != null) {
				copyTo.put(en.getKey(), new DictSearchResult(dsr));
			}
		}
	}
	
	
	/**
	 * Outcome of searching one field. Dictionary matches are area terms, or dictionary words for a
	 * block. The searched word is the input text the field consumed. A skipped word marks text
	 * treated as the field without a dictionary match, and a partial word is used for prefix
	 * matching. The offset gives where in the input the field starts.
	 */
	protected class DictSearchResult {
		/**
		 * The chome flag allows generateCaseForChomeBlockSubstition to reread the chome as a
		 * block; the street flag records that a street marker ended the block word.
		 */
		boolean m_chomeTranferableToBlock, m_streetIdentifierFound;
		String m_searchedWord = null;//For all fields
		char[] m_skippedSearchWord = null;//For all fields
		AddressWord m_searchedAddressWord = null;
		char[] m_partialSearchWord = null;
		List<DictionaryAreaTermItem> m_areaList = null;//For all fields except Block
		List<DictionaryAddressWord> m_dictWords = null;//For Block
		FieldType m_type;
		SearchOffset m_searchOffset = null;
		
		DictSearchResult () {
			
		}
		
		DictSearchResult(List<DictionaryAreaTermItem> areaList, FieldType type, String searchedWord, AddressWord searchedAddressWord) {
			m_areaList = areaList;
			m_type = type;
			m_searchedWord = searchedWord;
			m_searchedAddressWord = searchedAddressWord;
			m_chomeTranferableToBlock = true;
			m_streetIdentifierFound = false;
		}
		
		/**
		 * The lists and the offset are copied, so edits to a copy do not reach the original. Char
		 * arrays and the address word are shared.
		 */
		DictSearchResult (DictSearchResult copy) {
			m_searchedWord = copy.m_searchedWord;
			m_partialSearchWord = copy.m_partialSearchWord;
			m_skippedSearchWord = copy.m_skippedSearchWord;
			m_searchedAddressWord = copy.m_searchedAddressWord;
			if (copy.m_areaList != null) {
				m_areaList = new ArrayList<DictionaryAreaTermItem>(copy.m_areaList);
			}
			if (copy.m_dictWords != null) {
				m_dictWords = new ArrayList<DictionaryAddressWord>(copy.m_dictWords);
			}
			m_type = copy.m_type;
			if (copy.m_searchOffset != null) {
				m_searchOffset = new SearchOffset(copy.m_searchOffset.m_wordOffset,copy.m_searchOffset.m_charOffset);
			}
			m_chomeTranferableToBlock = copy.m_chomeTranferableToBlock;
			m_streetIdentifierFound = copy.m_streetIdentifierFound;
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Searched word=").append((m_searchedWord == null) ? "" : m_searchedWord);
			sb.append(", Searched Address Word=").append((m_searchedAddressWord == null) ? "" : m_searchedAddressWord.getWord());
			sb.append(", Skipped word=").append((m_skippedSearchWord == null) ? "" : new String (m_skippedSearchWord));
			sb.append(", Partial word=").append((m_partialSearchWord == null) ? "" : new String (m_partialSearchWord));
			return sb.toString();
		}
		
		/**
		 * Characters the result consumed from the input: its searched word, else its skipped word,
		 * else 0.
		 */
		private int getSearchLength() {
			if (m_searchedWord != null) {
				return m_searchedWord.length();
			} else if (m_skippedSearchWord != null) {
				return m_skippedSearchWord.length;
			} else {
				return 0;
			}
		}
	}
	
	/**
	 * When the parsed address has no postcode field, the first probable postcode's words are
	 * removed from the word array. The postcode words sit at positions pcPos[0] up to pcPos[1].
	 * For 5 words at [1,3], the result holds words 0, 3 and 4. If the postcode spans every word,
	 * the result is null. The postcode is then looked up and stored as a field if none was set.
	 */
	protected AddressWord[] findPCAreaAndRemoveProbablePcsFromWords(
			AddressWord[] words, ParsedAddress parsedAddr,
			IDataManager dataManager, GeocodeOptions options)
			throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException {
		AddressWord[] pcWords = parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
		
		if (words != null && pcWords == null){
			int wordCount = words.length;
			List<PostCode> pcs = parsedAddr.getProbablePostcodes();
			if (pcs != null && pcs.size() >0) {
				PostCode pc = pcs.get(0);
				pcWords = pc.getWords();
				int[] pcPos = pc.getPositionInInputStreet();
				if (wordCount > pcPos[1] - pcPos[0]) {
					AddressWord[] newMainWords = new AddressWord[wordCount - (pcPos[1]-pcPos[0])];
					if (pcPos[0] > 0) {
						AddressWordArray.arraycopy(words, 0, newMainWords, 0, pcPos[0]);
					}
					if (wordCount > pcPos[1]) {
						AddressWordArray.arraycopy(words, pcPos[1], newMainWords,pcPos[0],wordCount - pcPos[1]);
					}
					words = newMainWords;
				} else {
					words = null;
				}
			}
		}
		
		if (pcWords != null) {
			List<DictionaryAreaTermItem> pcList = dataManager.findAreaTerms(getGeocodeType(), 
					pcWords, FieldType.POST_CODE_FIELD_TYPE, 1.0, options);
			DictSearchResult sr = new DictSearchResult();
			sr.m_areaList = pcList;
			if (parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE) == null) {
				parsedAddr.setField(FieldType.POST_CODE_FIELD_TYPE, pcWords);
			}
		}
		return words;
	}

	/**
	 * Creates the map on first use. A null result is stored as a real entry.
	 */
	protected void  addSearchFieldResult(FieldType type, DictSearchResult result) {
		if (m_searchFieldResults == null) {
			m_searchFieldResults = new HashMap<FieldType,DictSearchResult>(10);
		}
		m_searchFieldResults.put(type, result);
	}
	
	protected DictSearchResult getSearchFieldResult(FieldType type) {
		if (m_searchFieldResults != null) {
			return m_searchFieldResults.get(type);
		}
		return null;
	}

	/**
	 * @param type the address search field to set
	 */
	protected void setAddressSearchField(FieldType type) {
		m_addressSearchField = type;
	}

	/**
	 * @return the address search field
	 */
	protected FieldType getAddressSearchField() {
		return m_addressSearchField;
	}
	protected int getSearchResultStackSize() {
		return m_searchResultStack.size();
	}
}
