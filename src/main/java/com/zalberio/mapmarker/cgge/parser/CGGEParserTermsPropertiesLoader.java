package com.zalberio.mapmarker.cgge.parser;

import com.zalberio.mapmarker.utils.ISO3166;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * The loader implementation that uses properties for configuration.
 *<p>
 * The class comes with a list of pre-defined key names that must be used for known
 * elements of the parser terms. The key names are used to define whether the properties
 * entry is a single value only, a list of words separated by commas and so on.
 * The keys names are grouped as follows:
 * <br>
 * Word lists:
 * KEY_EXTENDED_CHARS, KEY_COMMON_WORDS, KEY_BUILDING_WORDS, KEY_UNIT_WORDS, KEY_ARTICLES,
 * KEY_DIRECTIONAL_WORDS, KEY_FIRM_WORDS, KEY_UNIT_PREFIX_WORDS
 *<br>
 * Numerals and delimiters:
 * KEY_NUMERIC_WORDS, KEY_DELIMITERS
 *<br>
 * Country codes:
 * KEY_COUNTRY_CODES, KEY_IMPORT_ISO_COUNTRY_ABBREVS
 *<br>
 * For scoring:
 * KEY_WEIGHT_STREET_TYPE, KEY_WEIGHT_BUILDING_IDENTIFIER, KEY_WEIGHT_COMMON_WORDS,
 * KEY_WEIGHT_FIRM_IDENTIFIERS, KEY_WEIGHT_FIRM_WORDS, KEY_WEIGHT_BUILDING_WORDS,
 * KEY_WEIGHT_ARTICLES
 *<br>
 * When a properties key name does not match any of the key names defined in this class, the
 * loader assumes that the key is an abbreviatable term (with '+' standing for a space), and
 * treats the contents as a comma-separated list of abbreviations for the term.
 * Case does not matter, since everything is forced to upper case at runtime.
 */
public class CGGEParserTermsPropertiesLoader implements ICGGEParserTermsLoader {
	public static final String KEY_EXTENDED_CHARS = "extended_chars";
	public static final String KEY_COMMON_WORDS = "commonWords";
	public static final String KEY_BUILDING_WORDS = "buildingWords";
	public static final String KEY_UNIT_WORDS = "unitWords";
	public static final String KEY_ARTICLES = "articles";
	public static final String KEY_DIRECTIONAL_WORDS = "directionalWords";
	public static final String KEY_FIRM_WORDS = "firmWords";
	public static final String KEY_UNIT_PREFIX_WORDS = "unitPrefixWords";
	public static final String KEY_NUMERIC_WORDS = "number_";
	public static final String KEY_DELIMITERS = "delimiters";
	public static final String KEY_WEIGHT_STREET_TYPE = "weight.streettype";
	public static final String KEY_WEIGHT_BUILDING_IDENTIFIER = "weight.buildingIdentifier";
	public static final String KEY_WEIGHT_COMMON_WORDS = "weight.commonWords";
	public static final String KEY_WEIGHT_FIRM_IDENTIFIERS = "weight.firmIdentifiers";
	public static final String KEY_WEIGHT_FIRM_WORDS = "weight.firmWords";
	public static final String KEY_WEIGHT_BUILDING_WORDS = "weight.buildingWords";	
	public static final String KEY_WEIGHT_ARTICLES = "weight.articles";
	public static final String KEY_COUNTRY_CODES = "country_codes";

	public static final String KEY_IMPORT_ISO_COUNTRY_ABBREVS = "country_iso_abbrevs_flag";

	public static final char CONCATENATOR_CHAR = '+';

	protected Map<String, List<String>> m_wordToAbbreviations = new HashMap<String, List<String>>(50);
	protected Map<String, List<String>> m_abbrToWords = new HashMap<String, List<String>>(50);

	private boolean m_bImportISOCountryAbbrevs = false;
	private String m_propFileName;

	/** Constructor allows caller to provide the name of the properties file explicitly.
	 */
	public CGGEParserTermsPropertiesLoader(String propFileName) {
		// The name is only stored here; the properties themselves arrive through init.
		if(StringUtils.isEmpty(propFileName)) {
			throw new RuntimeException("Properties file name cannot be empty");
		}

		m_propFileName = propFileName;

	}

	/** Load the terms from the given properties into the specified terms object.
	 * @param country Country code for country info represented by this object. 
	 * @param language Language/dialect code to specify language for current parser terms
	 * @param myTermsObject Terms object receiving the loaded data
	 * @param properties Properties holding the parser terms
	 */
	@Override
	public boolean init(String country, String language, ISettableCGGEParserTerms myTermsObject, Properties properties) {
		Enumeration<Object> e;
		Set<String> commonWords, buildingWords;
		Set<String> firmWords;
		Set<String> directionalWords;
		Set<String> countryCodes;
		Set<String> articles;
		Map<String, Integer> numericWordMap;
		Map<String, String> extendedCharMap;
		List<String> unitPrefixWordList;
		List<String> unitWordList;

		e = properties.keys();

		commonWords = new HashSet<String>();
		buildingWords = new HashSet<String>();
		firmWords = new HashSet<String>();
		directionalWords = new HashSet<String>();
		countryCodes = new HashSet<String>();
		articles = new HashSet<String>();
		numericWordMap = new HashMap<String, Integer>();
		extendedCharMap = new HashMap<String, String>();
		unitPrefixWordList = new ArrayList<String>();
		unitWordList = new ArrayList<String>();

		// Keys come from a Properties enumeration, so their order is not defined; any result that
		// depends on which key is seen first can vary between runs.
		while(e.hasMoreElements()) {
			String key = (String)e.nextElement();
			String value = properties.getProperty(key);
			// Exact-match scalar keys are handled first and skip the comma tokenizing below.
			if(key.equals(KEY_WEIGHT_STREET_TYPE)) {
				myTermsObject.setThoroughfareTypeWeight(stringToWeight(value));
				continue;
			} else if(key.equals(KEY_WEIGHT_COMMON_WORDS)) {
				myTermsObject.setCommonWordWeight(stringToWeight(value));				
				continue;
			} else if(key.equals(KEY_WEIGHT_BUILDING_IDENTIFIER)) {
				myTermsObject.setBuildingIdentifierWeight(stringToWeight(value));				
				continue;
			} else if(key.equals(KEY_WEIGHT_FIRM_IDENTIFIERS)) {
				myTermsObject.setFirmIdentifierWeight(stringToWeight(value));				
				continue;
			} else if(key.equals(KEY_WEIGHT_FIRM_WORDS)) {
				myTermsObject.setFirmWeight(stringToWeight(value));				
				continue;
			} else if(key.equals(KEY_WEIGHT_BUILDING_WORDS)) {
				myTermsObject.setBuildingWeight(stringToWeight(value));				
				continue;
			} else if(key.equals(KEY_WEIGHT_ARTICLES)) {
				myTermsObject.setArticleWeight(stringToWeight(value));				
				continue;
			} else if(key.equals(KEY_DELIMITERS)) {
				myTermsObject.setDelimiters(value);
				continue;
			} else if (key.equals(KEY_IMPORT_ISO_COUNTRY_ABBREVS)){
				// Only a case-insensitive "true" enables the import; any other value, including a
				// typo, disables it.
				m_bImportISOCountryAbbrevs = Boolean.valueOf(value);
				continue;
			}

			StringTokenizer st = new StringTokenizer(value, ",");

			// The first token is the replacement and each later token is a variant mapped to it,
			// so "E,E1,E2" maps E1 and E2 to E. There is no continue here, so this key can still
			// fall through to later checks.
			if(key.startsWith(KEY_EXTENDED_CHARS) && st.hasMoreTokens()) {
				String str = st.nextToken();
				while (st.hasMoreTokens()) {
					extendedCharMap.put(st.nextToken(), str);
				}
			} 
			// Prefix matches let several keys, such as commonWords1 and commonWords2, add to one
			// set.
			if (key.startsWith(KEY_COMMON_WORDS)) {
				while(st.hasMoreTokens()) {
					commonWords.add(cleanseWord(st.nextToken()));
				}
				continue;

			} 
			
			if (key.startsWith(KEY_BUILDING_WORDS)) {
				while(st.hasMoreTokens()) {
					buildingWords.add(cleanseWord(st.nextToken()));
				}
				continue;

			} 
			if (key.startsWith(KEY_FIRM_WORDS)) {
				while(st.hasMoreTokens()) {
					firmWords.add(cleanseWord(st.nextToken()));
				}
				continue;

			} 
			if (key.startsWith(KEY_ARTICLES)) {
				while(st.hasMoreTokens()) {
					articles.add(cleanseWord(st.nextToken()));
				}
				continue;

			} 
			if (key.startsWith(KEY_DIRECTIONAL_WORDS)) {
				while(st.hasMoreTokens()) {
					directionalWords.add(cleanseWord(st.nextToken()));
				}
				continue;

			} 
			if (key.startsWith(KEY_UNIT_WORDS)) {
				while(st.hasMoreTokens()) {
					unitWordList.add(cleanseWord(st.nextToken()));
				}
				continue;

			} 
			// The unitWords check above also matches any key starting with "unitWords"; these
			// prefix names differ, so order is what keeps them apart.
			if (key.startsWith(KEY_UNIT_PREFIX_WORDS)) {
				while(st.hasMoreTokens()) {
					unitPrefixWordList.add(cleanseWord(st.nextToken()));
				}
				continue;

			} 
			if (key.startsWith(KEY_NUMERIC_WORDS)) {
				// The suffix after "number_" must parse as an integer, or the Integer constructor
				// throws NumberFormatException and the load aborts. For "number_3=three,third",
				// THREE, THIRD and "3" all map to 3.
				String numberStr = key.substring(KEY_NUMERIC_WORDS.length());
				Integer number = new Integer(numberStr);
				numericWordMap.put(numberStr, number); // the number itself
				while(st.hasMoreTokens()) {
					String numericWord = cleanseWord(st.nextToken());
					numericWordMap.put(numericWord, number);
				}
				continue;

			} 

			if(key.equals(KEY_COUNTRY_CODES)) {
				while (st.hasMoreTokens()) {
					countryCodes.add(cleanseWord(st.nextToken()));
				}
				continue;
			}
			// We got here ? Then this key is abbreviatable
			//
			// Create the abbreviation entry. Replace plus signs with spaces, and force uppercase.
			String abbreviatedWord = key.toUpperCase().replace(CONCATENATOR_CHAR, ' ');

			// Create the list of abbreviations.
			List<String> abbreviations = m_wordToAbbreviations.get(abbreviatedWord);
			// An existing list is extended, so abbreviations accumulate when several keys
			// upper-case to the same word.
			if (abbreviations == null) {
				abbreviations = new ArrayList<String>(1);
			}
			while(st.hasMoreTokens()) {
				String abbr = cleanseWord(st.nextToken()); // the abbreviation
				abbreviations.add(abbr);

				// Link back abbreviation to full word
				List<String> fullWords = m_abbrToWords.get(abbr);
				if (null == fullWords)
				{
					fullWords = new ArrayList<String>(1);				
				}
				// Duplicates are not filtered, so repeating an abbreviation gives repeated entries
				// in both directions.
				fullWords.add(abbreviatedWord);
				m_abbrToWords.put(abbr, fullWords);
			}

			m_wordToAbbreviations.put(abbreviatedWord, abbreviations);

		} // hasmorekeys

		// Numeric words containing a space, such as "TWENTY ONE", get abbreviation entries linking
		// them to the digit string "21".
		if (!numericWordMap.isEmpty()) {		
			// copy all elements that contain a space from numericword into wordToAbbrMap and abbrWordMap
			Iterator<Map.Entry<String,Integer>> it = numericWordMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String,Integer> en = it.next();
				String numeric = en.getKey();
				String number = en.getValue().toString();
				// if the word contains space then add the abbreviation
				if (numeric.indexOf(' ') > -1 ) {
					// Add the reverse entry in the abbreviation map
					List<String> abbrs = m_wordToAbbreviations.get(number);
					if (null == abbrs)
					{
						abbrs = new ArrayList<String>(1);					
					}
					abbrs.add(numeric);
					// The list is fetched and stored under the number, so several words for one
					// number accumulate in it.
					m_wordToAbbreviations.put(number, abbrs);

					List<String> fullWords = m_abbrToWords.get(numeric);
					if (null == fullWords)
					{
						fullWords = new ArrayList<String>(1);					
					}
					fullWords.add(number);
					// Fetched and stored under the word, with the number appended.
					m_abbrToWords.put(numeric, fullWords);
				}
			}
		}

		// Do country abbreviation import, if specified to do so
		if(m_bImportISOCountryAbbrevs) {
			// Runs after all keys are read, so ISO entries merge into abbreviations already loaded
			// from properties.
			addISOCountryAbbrevs();
		}
		// Sort the unit list in reverse lexicographic order, so that longer words
		// come before their prefixes and prefix matches will not be inadvertent.
		Collections.sort(unitWordList);
		Collections.reverse(unitWordList);

		// Now assign the data in the passed-in terms object using the passed-in interface.
		myTermsObject.setAbbrToWords(m_abbrToWords);
		myTermsObject.setArticles(articles);
		myTermsObject.setBuildingIdentifier(buildingWords);
		myTermsObject.setCommonWords(commonWords);
		myTermsObject.setCountryCodes(countryCodes);
		myTermsObject.setDirectionalWords(directionalWords);
		myTermsObject.setExtendedCharMap(extendedCharMap);
		myTermsObject.setFirmIdentifier(firmWords);
		myTermsObject.setNumericWordMap(numericWordMap);
		myTermsObject.setUnitPrefixWords(unitPrefixWordList);
		myTermsObject.setUnitWordList(unitWordList);
		myTermsObject.setWordToAbbreviations(m_wordToAbbreviations);

		return true;
	}

    private byte stringToWeight(String value) {
		// Fractions become percentages truncated toward zero: "0.75" gives 75 and "0.999" gives
		// 99. Values above 1.27 overflow the byte cast, so "1.5" gives 150 as an int, which
		// becomes -106.
		double weightAsDouble = Double.parseDouble(value)*100;
		int weightAsInt = (int)weightAsDouble;
		byte weightAsByte = (byte)weightAsInt;
		return weightAsByte;
	}

	// =====================================================================
	//
	//	Following methods: Add the ISO Country list and abbreviations.
	//

	private void addISOCountryAbbrevs() {

		// For each country, add
		// [iso3]	->	{ default display name, iso2, display names for the country's languages }

		ISO3166[] isos = ISO3166.getISOCountries();
		for (int k = 0; k < isos.length; k++) {
			ISO3166 iso = isos[k];
			String abbreviation = iso.getISO3Country();
			List<String> entries = new ArrayList<String>();

			// Add default display name
			add(entries, iso.getDisplayCountry());

			// Add ISO2 abbreviation
			add(entries, iso.getISO2Country());

			// Add strings from all languages associated with this country
			String[] langs = ISO3166.getLanguagesForCountry(iso);
			if (langs != null) {
				for (int i = 0; i < langs.length; i++) {
					String lang = langs[i];
					add(entries, iso.getDisplayCountry(new Locale(lang)));
				}
			}

			// Look for iso3 Country abbreviation in abbrMap.

			// If the value exists, add the entries
			List<String> words = m_abbrToWords.get(abbreviation);
			if (words == null) {
				// The new list is stored directly, so its entries are the ones already
				// de-duplicated by add.
				m_abbrToWords.put(abbreviation, entries);
			} else {
				// iso3 expansion exists, so add the new countries
				for (Iterator<String> it = entries.iterator(); it.hasNext();) {
					String c = it.next();
					// add skips names already present, so merging with an existing expansion does
					// not duplicate them.
					add(words, c);
				}
			}

			// Ensure that each of the country names expand to the iso3 abbreviation
			for (Iterator<String> it = entries.iterator(); it.hasNext();) {
				String c = it.next();
				// Add the reverse entry in the abbreviation map
				List<String> abbreviations = m_wordToAbbreviations.get(c);
				if (abbreviations != null) {
					add(abbreviations, abbreviation);
				} else {
					abbreviations = new ArrayList<String>();
					add(abbreviations, abbreviation);
					m_wordToAbbreviations.put(c, abbreviations);
				}
			}
		}
	}

	/**
	 * Ignores null, upper-cases, and appends only when not already present, so lists stay
	 * duplicate-free.
	 */
	private void add(List<String> contents, String s) {
		if(s == null)
			return;
		s = s.toUpperCase();
		if (!contents.contains(s))
			contents.add(s);
	}

	protected String cleanseWord(String word) {
		if (word == null) {
			return "";
		} else {
			return word.trim().toUpperCase();
		}
	}
}
