/*
 * Holds one country's parser vocabulary: word sets, unit lists, numeric words, two-way
 * abbreviation maps and scoring weights. init builds a properties loader that fills these fields
 * by calling the setters on this object. Afterwards the query methods answer membership and lookup
 * questions. Most queries pass input through cleanseWord, so trimmed, uppercased words match the
 * uppercase entries the loader stores. init must run before the queries, because methods such as
 * isUnitWord and isAbbreviation read the collections without a null check.
 */
package com.zalberio.mapmarker.cgge.parser;

import com.zalberio.mapmarker.cgge.DatasetInfoComponent;
import com.zalberio.mapmarker.cgge.utils.RomanNumeral;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Parser terms information for default country. Clients should only use this
 * via the ICGGEParserTerms interface. No claims are made for the thread-safety of this
 * class.
 */
public class CGGEParserTerms extends DatasetInfoComponent implements ICGGEParserTerms, ISettableCGGEParserTerms {

	/**
	 * Keys are uppercased number words and the bare digit strings; values are the numbers they
	 * stand for.
	 */
	private Map<String, Integer> m_numericWordMap;
	/**
	 * One full word can map to several abbreviations, and one abbreviation can map to several full
	 * words, so both directions hold lists.
	 */
	private Map<String, List<String>> m_wordToAbbreviations;
	private Map<String, List<String>> m_abbrToWords;

	/**
	 * Each character of this string is a delimiter on its own; a loaded value replaces the default
	 * of a single space.
	 */
	private String m_delimiters = " ";
	private Map<String, String> m_extendedCharMap;
	private Set<String> m_commonWordSet;
	private Set<String> m_buildingIdentifierSet;
	private Set<String> m_firmIdentifierSet;
	private Set<String> m_directionalWordSet;
	private Set<String> m_countryCodeSet;
	private Set<String> m_articleSet;
	private List<String> m_unitWordList;
	private List<String> m_unitPrefixWordList;

	/**
	 * The loader stores each weight as the decimal value times 100, truncated and narrowed to a
	 * byte, so 0.25 becomes 25.
	 */
	private byte m_streetTypeWeight;
	private byte m_buildingIdentifierWeight;
	private byte m_commonWordsWeight;
	private byte m_firmIdentifierWeight;
	private byte m_buildingWeight;
	private byte m_firmWeight;
	private byte m_articleWeight;
	
	protected String m_country;
	protected String m_language;

	/**
	 * Constructor
	 */
	public CGGEParserTerms()
	{
	}	

	@Override
	public boolean init(String country, String language) {
		m_country = country;
		m_language = language;
		
		// The resource path is built from the country code, so country must be non-null and match
		// the folder name under /com/zalberio/mapmarker/.
		CGGEParserTermsPropertiesLoader myLoader = new CGGEParserTermsPropertiesLoader("/com/zalberio/mapmarker/"+country+"/config/"+country+"_ParserTerms");
		// The loader calls back into the setters of this object, using the Properties that
		// getConfiguration returns for the country and language; init returns true whatever the
		// loader returns.
		myLoader.init(country, language, this, getConfiguration(m_country, m_language, "_ParserTerms") );
		return true;
	}

	/**
	 * Null becomes the empty string, and " st " becomes "ST", matching the uppercase form the
	 * loader stores.
	 */
	protected String cleanseWord(String word) {
		if (word == null) {
			return "";
		} else {
			return word.trim().toUpperCase();
		}
	}

	private boolean hasWord(Set<String> set, String uncleansedWord) {
		// A null set or a null word yields false instead of an exception.
		return (set != null && uncleansedWord != null && set.contains(cleanseWord(uncleansedWord)));
	}
	
	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	// The remainder of this class implements
	//    ICGGEParserTerms

	@Override
	public final String getDelimiters() {
		return m_delimiters;
	}
	
	@Override
	public final boolean isCountryCode(String word) {
		return hasWord(m_countryCodeSet, word);
	}

	@Override
	public final boolean isCommonWord(String word) {
		boolean result = false;

		if (word != null && m_commonWordSet != null) {

			word = cleanseWord(word);

			// Any single non-digit character counts as common even when it is not in the set, so
			// "a" gives true; a single digit such as "7" is still looked up in the set.
			if (word.length() == 1 && !Character.isDigit(word.charAt(0)))
			{
				result = true;
			}
			else
			{
				result = m_commonWordSet.contains(word);
			}
		}
		return result;
	}

	@Override
	public final boolean isBuildingIdentifier(String word) {
		return hasWord(m_buildingIdentifierSet, word);
	}

	@Override
	public final boolean isUnitWord(String word) {
		// The unit list is searched linearly, and unlike hasWord it is not checked for null.
		return (word != null && m_unitWordList.contains(cleanseWord(word)));
	}

	@Override
	public final boolean isFirmIdentifier(String word) {
		return hasWord(m_firmIdentifierSet, word);
	}

	@Override
	public final boolean isDirectionalWord(String word) {
		return hasWord(m_directionalWordSet, word);
	}

	@Override
	public final List<String> getUnitTypeList() {
		return m_unitWordList;
	}

	@Override
	public final boolean isAbbreviation(String word) {
		return (word != null && m_abbrToWords.containsKey(cleanseWord(word)));
	}
	
	public final boolean isAbbreviatableWord(String word) {
		return (word != null && m_wordToAbbreviations.containsKey(cleanseWord(word)));
	}

	@Override
	public final boolean isNumericWord(String word)
	{
		if (StringUtils.isEmpty(word)) {
			return false;
		} else {
			word = cleanseWord(word); // cleanup the word.
			// Whitespace-only input passes isEmpty but trims to an empty string, so it is rejected
			// here.
			if (word.length() == 0) {
				return false;
			} else {
				// The loader also stores the digit key itself, so "3" matches when a number_3
				// entry exists.
				return m_numericWordMap.containsKey(word); 
			}
		}
	}

	@Override
	public final boolean isDelimiter(String str)
	{
		if(StringUtils.isEmpty(str))
		{
			return false;
		}
		else
		{
			// Every character must be a delimiter: with the space delimiter, "  " gives true and "
			// a" gives false.
			for (Character c: str.toCharArray())
			{
				if(!isDelimiter(c))
				{
					return false;
				}
			}
		}
		return true;
	}

	/** Check a specified character to see if it is a valid delimiter. For example, if the
	 * delimiter is a space, then isDelimiter(char) returns true for space only.
	 */
	@Override
	public final boolean isDelimiter(char ch) {
		return m_delimiters.indexOf(ch) > -1;
	}

	@Override
	public final String getNumberForNumeric(String word)
	{
			
		if (StringUtils.isEmpty(word)) {
			return null;
		} else {
			word = cleanseWord(word); // cleanup the word.
			// A string made only of digits is returned as is, so "12" gives "12" without a map
			// lookup; a word such as "TWELVE" goes through the map and yields null when it is
			// absent.
			if (StringUtils.isNumeric(word)) {
				return word;
			} else { 
				Integer n = m_numericWordMap.get(word);
				if (n != null) {
					return n.toString();
				} else{
					return null;
				}
			}
		}			
	}

	/** Return the number corresponding to a specified Roman numeral string,
	 * or 0 if the input is not a probable roman numeral (see
	 * RomanNumeral.probableRomanNumeral)
	 */
	public final int getNumberForRomanNumeric(String word)
	{
		if (word == null) {
			return 0;
		} else {
			// The input is uppercased but not trimmed, so surrounding spaces are passed on to the
			// Roman numeral check.
			word = word.toUpperCase();
			if (RomanNumeral.probableRomanNumeral(word)) {
				return RomanNumeral.getNumber(word);
			} else {
				return 0;
			}
		}
	}

	
	@Override
	public final List<String> getFullWordsForAbbreviation(String abbr)
	{
		if (abbr != null) {
			// Only uppercasing is applied here, not trimming, so " ST" does not match "ST"; an
			// unknown abbreviation yields null.
			return m_abbrToWords.get(abbr.toUpperCase());
		} else {
			return null;
		}
	}

	@Override
	public final List<String> getAbbreviations(String word)
	{
		if (word != null) {
			// Same lookup rule as getFullWordsForAbbreviation, applied to the full-word map; for
			// numeric words the loader stores entries under the digit string.
			return m_wordToAbbreviations.get(word.toUpperCase());
		} else {
			return null;
		}
	}

	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	// Scoring related methods
	@Override
	public byte getThoroughfareTypeWeight() {
		return m_streetTypeWeight;
	}

	@Override
	public byte getBuildingIdentiferWeight() {
		return m_buildingIdentifierWeight;
	}

	@Override
	public byte getCommonWordWeight() {
		return m_commonWordsWeight;
	}

	@Override
	public byte getFirmIdentiferWeight() {
		return m_firmIdentifierWeight;
	}

	@Override
	public byte getArticleWeight() {
		return m_articleWeight;
	}

	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	// Methods specific to this class

	protected List<String> getUnitWords()
	{
		return m_unitWordList;
	}

	protected List<String> getUnitPrefixWords()
	{
		return m_unitPrefixWordList;
	}

	@Override
	public int getUnitPrefixWordIndex(String word)
	{
		if (!StringUtils.isEmpty(word)) {
			String searchWord = cleanseWord(word);
			// The result is the position in loader order, or -1 when the word is absent.
			return m_unitPrefixWordList.indexOf(searchWord);
		}
		return -1;
	}

	@Override
	public String getUnitPrefixWord(int ndx)
	{
		// Indexes outside the list give null instead of an IndexOutOfBoundsException.
		if (ndx >= 0 && ndx < m_unitPrefixWordList.size())
		{
			return m_unitPrefixWordList.get(ndx);
		}
		return null;
	}

	@Override
	public int getUnitWordIndex(String word)
	{
		if (!StringUtils.isEmpty(word)) {
			// The loader sorts unit words in reverse lexicographic order, so indexes refer to that
			// order and not to the order in the properties file.
			return m_unitWordList.indexOf(cleanseWord(word));
		}
		return -1;
	}

	@Override
	public String getUnitWord(int ndx)
	{
		if (ndx >= 0 && ndx < m_unitWordList.size())
		{
			return m_unitWordList.get(ndx);
		}
		return null;
	}
	@Override
	public boolean isArticle(String word) {
		// Empty or null input is rejected before the set is read.
		return (!StringUtils.isEmpty(word) &&
				m_articleSet.contains(cleanseWord(word)));
	}

	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	// The remainder of this class implements
	//    ISettableCGGEParserTerms

	@Override
	public String getCountry() { return m_country; }
	@Override
	public String getLanguage() { return m_language; }

	@Override
	public void setUnitPrefixWords(List<String> list) {
		// Each setter keeps the caller's collection by reference, so the loader and this object
		// share the same instance.
		m_unitPrefixWordList = list;
	}

	@Override
	public void setNumericWordMap(Map<String, Integer> map) {
		m_numericWordMap = map;
	}

	@Override
	public void setWordToAbbreviations(Map<String, List<String>> map) {
		m_wordToAbbreviations = map;
	}

	@Override
	public void setAbbrToWords(Map<String, List<String>> map) {
		m_abbrToWords = map;
	}

	@Override
	public void setDelimiters(String str) {
		m_delimiters = str;
	}

	@Override
	public void setExtendedCharMap(Map<String, String> map) {
		m_extendedCharMap = map;
	}

	@Override
	public void setCommonWords(Set<String> set) {
		m_commonWordSet = set;
	}

	@Override
	public void setBuildingIdentifier(Set<String> set) {
		m_buildingIdentifierSet = set;		
	}

	@Override
	public void setUnitWordList(List<String> list) {
		m_unitWordList = list;		
	}

	@Override
	public void setFirmIdentifier(Set<String> set) {
		m_firmIdentifierSet = set;		
	}

	@Override
	public void setDirectionalWords(Set<String> set) {
		m_directionalWordSet = set;		
	}

	@Override
	public void setCountryCodes(Set<String> set) {
		m_countryCodeSet = set;		
	}

	@Override
	public void setArticles(Set<String> set) {
		m_articleSet = set;		
	}

	@Override
	public void setThoroughfareTypeWeight(byte weight) {
		m_streetTypeWeight = weight;
	}

	@Override
	public void setBuildingIdentifierWeight(byte weight) {
		m_buildingIdentifierWeight = weight;
	}

	@Override
	public void setCommonWordWeight(byte weight) {
		m_commonWordsWeight = weight;
	}

	@Override
	public void setFirmIdentifierWeight(byte weight) {
		m_firmIdentifierWeight = weight;
	}

	@Override
	public void setBuildingWeight(byte weight) {
		m_buildingWeight = weight;		
	}

	@Override
	public void setFirmWeight(byte weight) {
		m_firmWeight = weight;
	}

	@Override
	public void setArticleWeight(byte weight) {
		m_articleWeight = weight;
	}

	@Override
	public Set<String> getBuildingIdentifiers() {
		// The returned set is a read-only view over the live set, so later changes made through
		// setBuildingIdentifier's collection stay visible.
		return Collections.unmodifiableSet(m_buildingIdentifierSet);
	}

}
