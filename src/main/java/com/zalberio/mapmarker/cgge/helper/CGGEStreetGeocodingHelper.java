/*
 * Drives street-level geocoding as a series of retries. Each searchNextCase call picks the next
 * pairing of area terms and street search words, then fetches candidates whose sacs lie in those
 * areas and match those words. generateCases nests two ladders: it runs every street sub-try for
 * the current area sub-try, and once the street ladder returns false it restarts it and advances
 * the area ladder, until that one is exhausted too. Street word lists are cached per street case
 * in m_streetTryCaseMap, and area lists per area case in m_areaTryCaseMap, which area cases 13 to
 * 21 replay. Many later cases read the current best candidate and are skipped once it already
 * matches street, area or postcode perfectly. init must run first, since it loads the per-country
 * thresholds and switches from a shared, cached properties bundle.
 */
package com.zalberio.mapmarker.cgge.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaSacs;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.PropertiesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Instances keep per-address retry state in their fields, so one instance serves one address
 * search at a time between resetRetries calls.
 */
public class CGGEStreetGeocodingHelper extends AbstractGeocodingHelper
{
	/**
	 * Outer stage of generateCases. It is 0 before the first call, 1 while the two sub-try ladders
	 * are being stepped, and 2 once the area ladder is exhausted, after which generateCases
	 * returns false.
	 */
	private int m_tryCount;
	/**
	 * Index of the next street sub-try case. generateStreetSubTries increments it once for each
	 * case it passes through, including cases it falls through without searching, and
	 * generateCases sets it back to 0 before each area advance.
	 */
	protected int m_streetSubTryCount;
	/**
	 * Index of the next area sub-try case. The first call runs cases 0 and 1 together, leaving it
	 * at 2. Street cases 9 to 11 also read it, to stop the spelling-variant searches once the area
	 * ladder reaches its later cases.
	 */
	protected int m_areaSubTryCount;
	/**
	 * Postcode area terms found once in area case 0 at the configured postcode quality. It is null
	 * when none were found, which disables the postcode merge, the intersection and the
	 * postcode-gated cases 11 to 21.
	 */
	protected List<DictionaryAreaTermItem> m_pcAreaList;
	/**
	 * Search word list produced by each street case, keyed by case number. A key stored with a
	 * null list still counts as present, so a case that found nothing is not searched again.
	 */
	protected Map<Integer, List<DictionaryAddressWord>> m_streetTryCaseMap;
	/**
	 * Area list of each area case before postcode terms are merged in, keyed by case number and
	 * rebuilt by area case 0. Cases 13 to 21 read back keys 1 to 9.
	 */
	protected Map<Integer, List<DictionaryAreaTermItem>> m_areaTryCaseMap;
	/**
	 * Field types whose sacs must intersect. generateAreaSubTries fills it and retrieveCandidates
	 * applies it. It is empty unless the postcode merge added areas to the current list.
	 */
	protected List<FieldType> m_areaSacIntersectionFieldList;
    
	/**
	 * Street search words gathered across street cases 0 to 3, which append to it. Cases 5 and 11
	 * re-filter this accumulated list instead of querying again.
	 */
	private List<DictionaryAddressWord> m_addressSearchWords;

    /**
     * Property keys that init reads from the country bundle. Each has a matching field below, and
     * init overwrites that field's initial value.
     */
    public static String KEY_FILTER_CANDIDATES_ON_MATCHED_AREAS = "filter_cands_on_matched_areas";

    public static String KEY_ALLOW_TRANSPOSED_CHARACTER_CHECKS = "allow_transposed_character_checks";
    public static String KEY_ALLOW_MISSING_CHARACTER_CHECKS = "allow_missing_character_checks";
    public static String KEY_ALLOW_WRONG_CHARACTER_CHECKS = "allow_wrong_character_checks";
    public static String KEY_ALLOW_ADDED_CHARACTER_CHECKS = "allow_added_character_checks";

    public static String KEY_ALLOW_MISALIGNED_AN1_AN2_INPUT = "allow_misaligned_an1_an2_input";
    public static String KEY_ALLOW_MISALIGNED_AN1_AN3_INPUT = "allow_misaligned_an1_an3_input";
    public static String KEY_ALLOW_MISALIGNED_AN1_AN4_INPUT = "allow_misaligned_an1_an4_input";
    public static String KEY_ALLOW_MISALIGNED_AN2_AN3_INPUT = "allow_misaligned_an2_an3_input";
    public static String KEY_ALLOW_MISALIGNED_AN2_AN4_INPUT = "allow_misaligned_an2_an4_input";
    public static String KEY_ALLOW_MISALIGNED_AN3_AN4_INPUT = "allow_misaligned_an3_an4_input";

    public static String KEY_ALLOW_SEARCH_ON_SPLIT_WORDS = "allow_search_on_split_words";
    public static String KEY_ALLOW_SEARCH_ON_SPLIT_AREA_WORDS = "allow_search_on_split_area_words";

    public static String KEY_MIN_AREA_SEARCH_WORD_QUALITY = "minimum_area_search_word_quality";
    public static String KEY_MIN_STREET_SEARCH_WORD_QUALITY = "minimum_street_search_word_quality";
    public static String KEY_MIN_POSTCODE_SEARCH_QUALITY = "minimum_post_code_search_quality";

    /**
     * Minimum qualities used where a case accepts near matches. Cases that want exact matches pass
     * 1 instead of these values.
     */
    private double m_minStreetSearchQuality = 0.8;
    private double m_minAreaSearchQuality = 0.75;
    private double m_minPostCodeSearchQuality = 0.85;

	private boolean m_filterCandidateOnMatchedAreas = false;
    
	/**
	 * These switches enable street cases 8, 10, 7 and 9 respectively. Each of those cases searches
	 * on alternate soundex codes of the street words.
	 */
	private boolean m_allowTransposedCharChecks = true;
    private boolean m_allowMissingCharChecks = true;
    private boolean m_allowWrongCharChecks = true;
    private boolean m_allowAddedCharChecks = true;

    /**
     * Enable the area cases that search one area field's words as another area field: An1/An2 is
     * case 4, An1/An3 case 7, An1/An4 case 8, An2/An3 case 9, An2/An4 case 10 and An3/An4 case 3.
     */
    private boolean m_allowMisalignedAn1An2 = false;
    private boolean m_allowMisalignedAn1An3 = false;
    private boolean m_allowMisalignedAn1An4 = false;
    private boolean m_allowMisalignedAn2An3 = false;
    private boolean m_allowMisalignedAn2An4 = false;
    private boolean m_allowMisalignedAn3An4 = false;

    /**
     * Set by street case 0 to whether the street field is address-searchable and present. When
     * false, street cases 1 to 13 search nothing.
     */
    private boolean m_searchOnStreet = true;
    
    /**
     * The first switch enables street cases 12 and 13, the second enables area case 27. All three
     * cases search on split forms of the input words.
     */
    private boolean m_allowSearchOnSplitWord = false;
    private boolean m_allowSearchOnSplitAreaWord = false;

	/**
	 * Custom-constraint key marking that the secondary dual-address swap has been set up, so
	 * searchNextCase performs it only once for a given options object.
	 */
	private static final String ADJUSTED_DUAL_ADDRESS = "ADJUSTED_DUAL_ADDRESS";
    
	/**
	 * Shared by all instances and threads, so getCountryConfig reads and fills it inside a
	 * synchronized block.
	 */
	private static HashMap<String, Properties> m_countryConfigs = new HashMap<String, Properties>();
    /**
     * Returns the StreetGeocodingHelper properties for a country and language, loading them once
     * per key. A failed load is cached as an empty Properties, so init falls back to its defaults
     * and the bundle is not looked up again for that key.
     */
    private static Properties getCountryConfig(String country, String language)
    {
        // The key joins country and language with '_' and leaves out a null part, so a null
        // language gives a key that ends in '_'.
        StringBuilder sb = new StringBuilder(15);
        if (country != null)
        {
            sb.append(country);
        }
        sb.append('_');
        if (language != null)
        {
            sb.append(language);
        }
        String key = sb.toString();
        Properties prop = null;
        // Lookup, load and insertion share one lock, so two threads asking for the same key load
        // the bundle only once.
        synchronized(m_countryConfigs)
        {
            prop = m_countryConfigs.get(key);
            if (prop == null)
            {
                try
                {
                    // The country appears twice in the bundle path, once as a package directory
                    // and once as the file-name prefix.
                    prop = CGGEResourceBundle.getBundle("/com/zalberio/mapmarker/" + country + "/config/" + country + "_" + "StreetGeocodingHelper", language);
                }
                catch (CGGEInternalException CGGEexp)
                {
                    prop = new Properties();
                }
                m_countryConfigs.put(key, prop);
            }
        }
        return prop;
    }
    
    public CGGEStreetGeocodingHelper()
    {
    }
    
    /**
     * Loads the per-country settings into this instance and zeroes the three retry counters. It
     * must run before searchNextCase, and it returns true in every case.
     */
    public boolean init(String country, String language)
    {
    	super.init(country, language);
    	
    	// retrieveCandidates passes this type to dataManager.findCandidates through
    	// getGeocodeType.
    	setGeocodeType(1);
    	m_tryCount = 0;
    	m_streetSubTryCount = 0;
    	m_areaSubTryCount = 0;

        Properties prop = getCountryConfig(getCountry(), getLanguage());
        m_minStreetSearchQuality = PropertiesUtil.getDoublePropetyValue(prop, KEY_MIN_STREET_SEARCH_WORD_QUALITY, 0.80);
        m_minAreaSearchQuality = PropertiesUtil.getDoublePropetyValue(prop, KEY_MIN_AREA_SEARCH_WORD_QUALITY, 0.75);
        m_minPostCodeSearchQuality = PropertiesUtil.getDoublePropetyValue(prop, KEY_MIN_POSTCODE_SEARCH_QUALITY, 0.85);
        m_filterCandidateOnMatchedAreas = PropertiesUtil.getBooleanPropertyValue(prop, KEY_FILTER_CANDIDATES_ON_MATCHED_AREAS, false);
        
        m_allowTransposedCharChecks = PropertiesUtil.getBooleanPropertyValue(prop, KEY_ALLOW_TRANSPOSED_CHARACTER_CHECKS, true);
        m_allowMissingCharChecks = PropertiesUtil.getBooleanPropertyValue(prop, KEY_ALLOW_MISSING_CHARACTER_CHECKS, true);
        m_allowWrongCharChecks = PropertiesUtil.getBooleanPropertyValue(prop, KEY_ALLOW_WRONG_CHARACTER_CHECKS, true);
        m_allowAddedCharChecks = PropertiesUtil.getBooleanPropertyValue(prop, KEY_ALLOW_ADDED_CHARACTER_CHECKS, true);
        
        m_allowMisalignedAn1An2 = PropertiesUtil.getBooleanPropertyValue(prop, KEY_ALLOW_MISALIGNED_AN1_AN2_INPUT, false);
        m_allowMisalignedAn1An3 = PropertiesUtil.getBooleanPropertyValue(prop, KEY_ALLOW_MISALIGNED_AN1_AN3_INPUT, false);
        m_allowMisalignedAn1An4 = PropertiesUtil.getBooleanPropertyValue(prop, KEY_ALLOW_MISALIGNED_AN1_AN4_INPUT, false);
        m_allowMisalignedAn2An3 = PropertiesUtil.getBooleanPropertyValue(prop, KEY_ALLOW_MISALIGNED_AN2_AN3_INPUT, false);
        m_allowMisalignedAn2An4 = PropertiesUtil.getBooleanPropertyValue(prop, KEY_ALLOW_MISALIGNED_AN2_AN4_INPUT, false);
        // Unlike the other five swap switches, this one defaults to true, so area case 3 is active
        // unless the country bundle turns it off.
        m_allowMisalignedAn3An4 = PropertiesUtil.getBooleanPropertyValue(prop, KEY_ALLOW_MISALIGNED_AN3_AN4_INPUT, true);

        m_allowSearchOnSplitWord = PropertiesUtil.getBooleanPropertyValue(prop, KEY_ALLOW_SEARCH_ON_SPLIT_WORDS, false);
        m_allowSearchOnSplitAreaWord = PropertiesUtil.getBooleanPropertyValue(prop, KEY_ALLOW_SEARCH_ON_SPLIT_AREA_WORDS, false);
	
        return true;
    }
    
	/**
	 * Looks up postcode area terms at quality 1.0 when bPerfectArea is set, and otherwise at the
	 * configured postcode quality (0.85 by default). It stores the result in m_pcAreaList and
	 * reports whether anything came back. A null result also clears any earlier list.
	 */
	protected boolean findPCAreaList(IDataManager dataManager, ParsedAddress parsedAddr, boolean bPerfectArea, GeocodeOptions options) throws DataFetchException, CGGEInternalException, DataNotInitialisedException
	{
		double minQuality = (bPerfectArea) ? 1.0 : m_minPostCodeSearchQuality;
		List<DictionaryAreaTermItem> pcAreaList = super.findPCAreaList(dataManager, parsedAddr, minQuality, options);
		setPCAreaList(pcAreaList);
		return (pcAreaList == null) ? false : true;
	}
	
	protected List<DictionaryAreaTermItem> getPCAreaList()
	{
		return m_pcAreaList;
	}
	
	protected void setPCAreaList(List<DictionaryAreaTermItem> pcAreaList)
	{
		m_pcAreaList = pcAreaList;
	}
	
	protected List<FieldType> getAreaSacIntersectionList()
    {
        return m_areaSacIntersectionFieldList;
    }
	
	/**
	 * Steps the nested retry ladders once and returns whether a new search area and word list are
	 * ready. The first call runs area cases 0 and 1 and street case 0. Later calls advance the
	 * street ladder. When that ladder is exhausted, it zeroes m_streetSubTryCount and advances the
	 * area ladder, so every area try is paired with street case 0 again, whose words come back
	 * from m_streetTryCaseMap. Once the area ladder returns false, m_tryCount moves to 2 and every
	 * later call returns false.
	 */
	private boolean generateCases(IDataManager dataManager, ParsedAddress parsedAddr, GeocodeOptions options, InternalCandidateList candidateList)
		throws DataFetchException, CGGEInternalException, DataNotInitialisedException
	{
		switch(m_tryCount)
		{
			case 0:
				m_tryCount++;
				// The sac and street search fields are initialised only while the sac field list
				// is still null, before either ladder reads them.
				if (getSacSearchFields() == null || getSacSearchFields() == null)
				{
					initSacAndStreetSearchFields(dataManager);
				}
				// The area ladder runs first, so the street cases can already see the chosen area
				// list through getSearchAreaList.
				generateAreaSubTries(dataManager, parsedAddr, options, candidateList);
				generateStreetSubTries(dataManager, parsedAddr, options, candidateList);
				return true;

			case 1:
				boolean canTry = false;
				// Each pass asks the street ladder for its next case. If it has none, the street
				// ladder restarts from 0 and the area ladder moves on. A false from the area
				// ladder ends the loop with canTry still false.
				do
				{
					if (generateStreetSubTries(dataManager, parsedAddr, options, candidateList))
					{
						canTry = true;
					}
					
					if (canTry)
					{
						break;
					}
					// Restarts the street ladder for the next area try; the loop condition then
					// advances the area ladder.
					m_streetSubTryCount = 0;
				}
				while(generateAreaSubTries(dataManager, parsedAddr, options, candidateList));
				
				if (canTry)
				{
					return true;
				}
				// Both ladders are exhausted, and stage 2 makes every further call return false at
				// once.
				m_tryCount++;
		}
		return false;
	}
	
	/**
	 * Keeps thoroughfare type words; the two-argument form holds the joining rules.
	 */
	protected AddressWord[] filterAreaWords(AddressWord[] areaWords)
	{
		return filterAreaWords(areaWords, true);
	}
	
	/**
	 * Drops delimiters from area words and joins the words on either side of each '%' into one
	 * word; for example [a, %, b, c] becomes [ab, c]. With includeTypes false, thoroughfare type
	 * words are dropped too. Returns null for null or empty input and when no word survives.
	 */
	private AddressWord[] filterAreaWords(AddressWord[] areaWords, boolean includeTypes)
	{
		AddressWord[] resultWords = null;

		int wordCount = (areaWords == null) ? 0 : areaWords.length;

		if (wordCount > 0)
		{
			List<AddressWord> areaWordList = new ArrayList<AddressWord>(wordCount);
			for(int wordNdx = 0; wordNdx < wordCount; wordNdx++)
			{
				AddressWord areaWord = areaWords[wordNdx];
				short wordAttribs = areaWord.getAttributes();
				
				if (CodedWord.isDelimiter(wordAttribs))
				{
					// Reads areaWords[wordNdx + 1], so a "%" placed as the last word is dropped
					// without joining.
					if ("%".equals(areaWord.getWord()))	// combine the address words a % b
					{
						int areaListSize = areaWordList.size();
						// Needs a word already kept to its left and a word to its right. A leading
						// '%' has no left word and is dropped on its own.
						if (areaListSize > 0 && wordNdx + 1 < wordCount)
						{
							StringBuilder builder = new StringBuilder();
							builder.append(areaWordList.get(areaListSize - 1).getWordChars());
							builder.append(areaWords[wordNdx+1].getWordChars());
							
							// The joined text is parsed again into a full AddressWord, coded with
							// the helper soundex, so it carries its own attributes.
							AddressWord combinedWord = getHelperParser().convertToAddressWord(builder.toString(), getHelperSoundex());
							areaWord = combinedWord;
							areaWordList.set(areaWordList.size() - 1, combinedWord);
							// Skips the right-hand word, which is now part of the combined word.
							wordNdx++;
						}
					}
				}
				else
				{
					if (includeTypes || !CodedWord.isThoroughfareTypeWord(wordAttribs))	// filter out street type words
					{
						areaWordList.add(areaWord);
					}
				}
			}
		
			if (areaWordList.size() > 0)
			{
				resultWords = areaWordList.toArray(new AddressWord[areaWordList.size()]);
			}
		}		

		return resultWords;
	}

	/**
	 * Runs the next area case and leaves its terms in the search area list, returning true, or
	 * clears that list and returns false once every case has run. Each case bumps
	 * m_areaSubTryCount first. A case whose gate fails still returns true, with an empty search
	 * area unless postcode areas are merged in. After the switch, the raw list is cached under the
	 * case number. Postcode areas may then be merged in, postcode items are stripped when no merge
	 * was asked for, and the sac intersection fields are chosen.
	 */
	protected boolean generateAreaSubTries(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidateList)
		throws DataFetchException, CGGEInternalException, DataNotInitialisedException
	{
		// When false, all address words sit in the post address field, so the single-field cases
		// search that whole field through filterAreaWords.
		boolean separateAreaFields = parsedAddress.isSeparateAreaFields();

		// Default for cases that do not override it: perfect postcode areas are merged in after
		// the switch whenever m_pcAreaList exists.
		boolean usePerfectPostcodeAreas = true;
		boolean useImPerfectPostcodeAreas = false;
		
		List<DictionaryAreaTermItem> areaList = null;
		// Starts true whenever postcode areas exist, and cases 5, 6 and 11 onward can clear it.
		// After the merge, it stays true only if the merge actually grew the list.
		boolean pcAndAreaIntersectionFlag = (m_pcAreaList != null);
		// Reset to true on every call; only cases 11 to 21 turn it off, for the try they run.
		m_filterSearchedAreaItemAndWordCombo = true;
		boolean areaSearchWasLocality = false;
		
		switch(m_areaSubTryCount)
		{
			// Case 0 runs once until the counters are reset. It builds a fresh area cache, fetches
			// postcode areas at the configured quality and falls straight into case 1 without a
			// break.
			case 0:
				m_areaSubTryCount++;
				m_areaTryCaseMap = new HashMap<Integer, List<DictionaryAreaTermItem>>(15);
		        // The result lands in m_pcAreaList, which the remaining cases and the postcode
		        // merge below consult.
		        findPCAreaList(dataManager, parsedAddress, false, options);
		        pcAndAreaIntersectionFlag = (m_pcAreaList != null);

			// Exact-quality search of AREA_NAME_3 words, taken either from their own field or,
			// filtered, from the post address field.
			case 1:
				m_areaSubTryCount++;
				if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords = null;
					if (separateAreaFields)
					{
						lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					}
					else	// assuming all address words are in POST_ADDRESS_FIELD
					{
						lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}
					areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1, dataManager, options);
				}
				break;

			// Same as case 1 for AREA_NAME_4. Setting areaSearchWasLocality makes a postcode
			// intersection use AREA_NAME_4 instead of AREA_NAME_3.
			case 2:
				m_areaSubTryCount++;
				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords = null;
					if (separateAreaFields)
					{
						lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					}
					else	// assuming all address words are in POST_ADDRESS_FIELD
					{
						lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}
					areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1, dataManager, options);
					areaSearchWasLocality = true;
				}
				break;
				
			// Swap try: AREA_NAME_3 input words are searched as AREA_NAME_4 terms and AREA_NAME_4
			// input words as AREA_NAME_3 terms, and both results are merged.
			case 3:
				m_areaSubTryCount++;
				// Runs only for separate area fields with the An3/An4 switch on, and only if the
				// best candidate so far is weak. Weak means one of three things: postcode areas
				// exist but its postcode is not perfect; its combined street score is 0.6 or less;
				// or neither AREA_NAME_3 nor AREA_NAME_4 is a perfect area match that covers every
				// input word.
				if (separateAreaFields && m_allowMisalignedAn3An4 && ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| !doesBestCandidateHasGoodStreetScore(candidateList) 
						|| (!doesBestCandidateHasPerfectAreaField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE, parsedAddress)
								&& !doesBestCandidateHasPerfectAreaField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE, parsedAddress))))
				{
					if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
					{
						AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
						if (lookUpAreaWords != null)
						{
							areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1, dataManager, options);
						}
					}
					
					if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
					{
						AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
						if (lookUpAreaWords != null)
						{
							List<DictionaryAreaTermItem> areaList1 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1, dataManager, options);
							// If the first lookup found nothing or did not run, the second list is
							// used as it is; otherwise its items are appended to the first.
							if (areaList == null)
							{
								areaList = areaList1;
							}
							else if (areaList1 != null && areaList1.size() > 0)
							{
								areaList.addAll(areaList1);
							}
						}
					}
					areaSearchWasLocality = true;
				}
				break;

			// Swap try between AREA_NAME_1 and AREA_NAME_2. It runs only when the best candidate
			// lacks a perfect postcode while postcode areas exist, or lacks both a perfect
			// AREA_NAME_3 and a perfect AREA_NAME_4 score.
			case 4:
				m_areaSubTryCount++;
				if (separateAreaFields && m_allowMisalignedAn1An2 && ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))))
				{
					if (isSacSearchableField(FieldType.AREA_NAME_1_FIELD_TYPE))
					{
						AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
						if (lookUpAreaWords != null)
						{
							areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE, 1, dataManager, options);
						}
					}
					
					if (isSacSearchableField(FieldType.AREA_NAME_2_FIELD_TYPE))
					{
						AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
						if (lookUpAreaWords != null)
						{
							List<DictionaryAreaTermItem> areaList1 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE, 1, dataManager, options);
							if (areaList == null)
							{
								areaList = areaList1;
							}
							else if (areaList1 != null && areaList1.size() > 0)
							{
								areaList.addAll(areaList1);
							}
						}
					}
				}
    			break;
    			
			// Exact-quality search of every other sac search field, skipping AREA_NAME_3,
			// AREA_NAME_4 and the postcode. It runs unless the best candidate already has a
			// perfect postcode together with a perfect AREA_NAME_3 or AREA_NAME_4.
			case 5:
				m_areaSubTryCount++;
				if (!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
	        			&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) || doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))))
				{
					Iterator<FieldType> it = getSacSearchFields().iterator();
					while(it.hasNext())
					{
						FieldType type = it.next();
						if (type != FieldType.AREA_NAME_3_FIELD_TYPE 
								&& type != FieldType.AREA_NAME_4_FIELD_TYPE
								&& type != FieldType.POST_CODE_FIELD_TYPE)
						{
							AddressWord[] lookUpAreaWords = null;
							// Without separate area fields, each field type is searched with the
							// same filtered post address words.
							if (separateAreaFields)
							{
								lookUpAreaWords = filterAreaWords(parsedAddress.getField(type));
							}
							else	// assuming all address words are in POST_ADDRESS_FIELD
							{
								lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
							}
							if (lookUpAreaWords != null)
							{
								List<DictionaryAreaTermItem> areaList1 = dataManager.findAreaTerms(1, lookUpAreaWords, type, 1, options);
								if (areaList == null)
								{
									areaList = areaList1;
								}
								else if (areaList1 != null)
								{
									areaList.addAll(areaList1);
								}
							}
						}
					}
					// Terms found for these other field types are never postcode-intersected.
					pcAndAreaIntersectionFlag = false;
				}
				break;
			
			// Repeats case 5 at the configured area quality, 0.75 by default, so near matches are
			// accepted as well.
			case 6:
				m_areaSubTryCount++;
				if (!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
	        			&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) || doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))))
				{
					Iterator<FieldType> it = getSacSearchFields().iterator();
					while(it.hasNext())
					{
						FieldType type = it.next();
						if (type != FieldType.AREA_NAME_3_FIELD_TYPE 
								&& type != FieldType.AREA_NAME_4_FIELD_TYPE
								&& type != FieldType.POST_CODE_FIELD_TYPE)
						{
							AddressWord[] lookUpAreaWords = null;
							if (separateAreaFields)
							{
								lookUpAreaWords = filterAreaWords(parsedAddress.getField(type));
							}
							else	// assuming all address words are in POST_ADDRESS_FIELD
							{
								lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
							}
							if (lookUpAreaWords != null)
							{
								List<DictionaryAreaTermItem> areaList1 = dataManager.findAreaTerms(1, lookUpAreaWords, type, m_minAreaSearchQuality, options);
								if (areaList == null)
								{
									areaList = areaList1;
								}
								else if (areaList1 != null)
								{
									areaList.addAll(areaList1);
								}
							}
						}
					}
					pcAndAreaIntersectionFlag = false;
				}
				break;
	
			// Swap try between AREA_NAME_1 and AREA_NAME_3. Its gate checks whether AREA_NAME_3
			// and AREA_NAME_1 are perfect, not AREA_NAME_4.
			case 7:
				m_areaSubTryCount++;
				if (separateAreaFields && m_allowMisalignedAn1An3 && ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE))))
				{
					if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
					{
						AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
						if (lookUpAreaWords != null)
						{
							areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1, dataManager, options);
						}
					}
					
					if (isSacSearchableField(FieldType.AREA_NAME_1_FIELD_TYPE))
					{
						AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
						if (lookUpAreaWords != null)
						{
							List<DictionaryAreaTermItem> areaList1 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE, 1, dataManager, options);
							if (areaList == null)
							{
								areaList = areaList1;
							}
							else if (areaList1 != null && areaList1.size() > 0)
							{
								areaList.addAll(areaList1);
							}
						}
					}
				}
				break;

			// Swap try between AREA_NAME_1 and AREA_NAME_4, gated like case 7.
			case 8:
				m_areaSubTryCount++;
				if (separateAreaFields && m_allowMisalignedAn1An4 && ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE))))
				{
					if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
					{
						AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
						if (lookUpAreaWords != null)
						{
							areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1, dataManager, options);
						}
					}
					
					if (isSacSearchableField(FieldType.AREA_NAME_1_FIELD_TYPE))
					{
						AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
						if (lookUpAreaWords != null)
						{
							List<DictionaryAreaTermItem> areaList1 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE, 1, dataManager, options);
							if (areaList == null)
							{
								areaList = areaList1;
							}
							else if (areaList1 != null && areaList1.size() > 0)
							{
								areaList.addAll(areaList1);
							}
						}
					}
				}
				break;

			// Swap try between AREA_NAME_2 and AREA_NAME_3, gated like case 7.
			case 9:
				m_areaSubTryCount++;
				if (separateAreaFields && m_allowMisalignedAn2An3 && ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE))))
				{
					if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
					{
						AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
						if (lookUpAreaWords != null)
						{
							areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1, dataManager, options);
						}
					}
					
					if (isSacSearchableField(FieldType.AREA_NAME_2_FIELD_TYPE))
					{
						AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
						if (lookUpAreaWords != null)
						{
							List<DictionaryAreaTermItem> areaList1 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE, 1, dataManager, options);
							if (areaList == null)
							{
								areaList = areaList1;
							}
							else if (areaList1 != null && areaList1.size() > 0)
							{
								areaList.addAll(areaList1);
							}
						}
					}
				}
				break;

			// Swap try between AREA_NAME_2 and AREA_NAME_4, gated like case 7.
			case 10:
				m_areaSubTryCount++;
				if (separateAreaFields && m_allowMisalignedAn2An4 && ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE))))
				{
					if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
					{
						AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
						if (lookUpAreaWords != null)
						{
							areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1, dataManager, options);
						}
					}
					
					if (isSacSearchableField(FieldType.AREA_NAME_2_FIELD_TYPE))
					{
						AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
						if (lookUpAreaWords != null)
						{
							List<DictionaryAreaTermItem> areaList1 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE, 1, dataManager, options);
							if (areaList == null)
							{
								areaList = areaList1;
							}
							else if (areaList1 != null && areaList1.size() > 0)
							{
								areaList.addAll(areaList1);
							}
						}
					}
				}
				break;

				
			// Postcode-only try. areaList stays null, so the merge below builds the search area
			// from the perfect-quality postcode areas alone, with no intersection and with
			// m_filterSearchedAreaItemAndWordCombo cleared.
			case 11:
				m_areaSubTryCount++;
				// Needs postcode areas, plus either a best candidate without a perfect postcode or
				// one with neither AREA_NAME_3 nor AREA_NAME_4 perfect.
				if (((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
							|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
						(m_pcAreaList != null))
				{
					pcAndAreaIntersectionFlag = false;
					m_filterSearchedAreaItemAndWordCombo = false;
					usePerfectPostcodeAreas = true;
				}
				break;
				
			// Like case 11, but the search area is built only from the postcode areas below
			// quality 1.0.
			case 12:
				m_areaSubTryCount++;
				if (((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
							&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
						(m_pcAreaList != null))
				{
					pcAndAreaIntersectionFlag = false;
					m_filterSearchedAreaItemAndWordCombo = false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = true;
				}
				break;
				
			// Cases 13 to 21 replay the raw area lists cached by cases 1 to 9, with case n reading
			// key n - 12, this time with no postcode merge and no intersection. Cases 13 and 14
			// also run when the best combined street score is 0.6 or less.
			case 13:
				m_areaSubTryCount++;
				if (((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
        					|| !doesBestCandidateHasGoodStreetScore(candidateList) 
        					|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
        							&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
        				(m_pcAreaList != null))
				{
					pcAndAreaIntersectionFlag = false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(1));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
				break;
				
			case 14:
				m_areaSubTryCount++;
				if (((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
    					|| !doesBestCandidateHasGoodStreetScore(candidateList) 
    					|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
    							&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
    				(m_pcAreaList != null))
    			{
					pcAndAreaIntersectionFlag = false;
					usePerfectPostcodeAreas = false;
    				useImPerfectPostcodeAreas = false;
    				areaList = m_areaTryCaseMap.get(new Integer(2));
					m_filterSearchedAreaItemAndWordCombo = false;
    			}
				break;
				
			case 15:
				m_areaSubTryCount++;
				if (((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
						(m_pcAreaList != null))
				{
					pcAndAreaIntersectionFlag = false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(3));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
				break;
				
			case 16:
				m_areaSubTryCount++;
				if (((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
						(m_pcAreaList != null))
				{
					pcAndAreaIntersectionFlag = false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(4));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
				break;
				
			case 17:
				m_areaSubTryCount++;
				if (((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
						(m_pcAreaList != null))
				{
					pcAndAreaIntersectionFlag = false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(5));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
				break;
				
			case 18:
				m_areaSubTryCount++;
				if (((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
						(m_pcAreaList != null))
				{
					pcAndAreaIntersectionFlag = false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(6));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
				break;
				
			case 19:
				m_areaSubTryCount++;
				if (((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
						(m_pcAreaList != null))
				{
					pcAndAreaIntersectionFlag = false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(7));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
				break;
				
			case 20:
				m_areaSubTryCount++;
				if (((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
						(m_pcAreaList != null))
				{
					pcAndAreaIntersectionFlag = false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(8));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
				break;
				
			case 21:
				m_areaSubTryCount++;
				if (((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
						(m_pcAreaList != null))
				{
					pcAndAreaIntersectionFlag = false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(9));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
				break;
				
			// Loose AREA_NAME_3 search at the configured area quality. The postcode merge and the
			// intersection are switched off after the gate, whether or not the search ran.
			case 22:
				m_areaSubTryCount++;				
				// Reads as follows: the AREA_NAME_3 field must be sac-searchable; and either
				// postcode areas exist or the best street is not perfect, while the postcode is
				// also not perfect; or neither AREA_NAME_3 nor AREA_NAME_4 is perfect.
				if (((m_pcAreaList != null || !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)) 
						&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) 
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
						&& isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords = null;
					if (separateAreaFields)
					{
						lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					}
					else
					{
						lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}
					areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, m_minAreaSearchQuality, dataManager, options);
				}
				pcAndAreaIntersectionFlag = false;
				usePerfectPostcodeAreas = false;
				useImPerfectPostcodeAreas = false;
				break;

			// Loose AREA_NAME_4 search. It is used only when postcode areas exist and the best
			// candidate has a perfect AREA_NAME_3 or AREA_NAME_4 but no perfect postcode.
			case 23:
				m_areaSubTryCount++;
				if (((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) 
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) && (m_pcAreaList != null))
				{
					if (!doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) 
    						&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
    								|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))
    						&& isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
    				{
						AddressWord[] lookUpAreaWords = null;
						if (separateAreaFields)
						{
							lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
						}
						else
						{
							lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
						}
    					areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, m_minAreaSearchQuality, dataManager, options);
    				}
				}
				pcAndAreaIntersectionFlag = false;
				usePerfectPostcodeAreas = false;
				useImPerfectPostcodeAreas = false;
				break;

			// Loose swap: AREA_NAME_3 input words are searched as AREA_NAME_4 terms at the
			// configured area quality. Unlike case 3, it needs neither separate area fields nor
			// the swap switch.
			case 24:
				m_areaSubTryCount++;
				if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) 
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
				{
					if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
    				{
    					AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
    					if (lookUpAreaWords != null)
    					{
    						areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, m_minAreaSearchQuality, dataManager, options);
    					}
    				}
				}
				pcAndAreaIntersectionFlag = false;
				usePerfectPostcodeAreas = false;
				useImPerfectPostcodeAreas = false;
				break;
				
			// Loose swap in the other direction: AREA_NAME_4 input words are searched as
			// AREA_NAME_3 terms.
			case 25:
				m_areaSubTryCount++;
				if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) 
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
				{
					if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
    				{
						AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
    					if (lookUpAreaWords != null)
    					{
    						areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, m_minAreaSearchQuality, dataManager, options);
    					}
    				}
				}
				pcAndAreaIntersectionFlag = false;
				usePerfectPostcodeAreas = false;
				useImPerfectPostcodeAreas = false;
				break;
				
			// Exact search over every sac field except AREA_NAME_3 and AREA_NAME_4. Unlike case 5,
			// the postcode field is searched, but its items are stripped again after the switch
			// because no merge is requested.
			case 26:
				m_areaSubTryCount++;
				if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) 
						|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
				{
					Iterator<FieldType> it = getSacSearchFields().iterator();
					while(it.hasNext())
					{
						FieldType type = it.next();
						if (type != FieldType.AREA_NAME_3_FIELD_TYPE 
								&& type != FieldType.AREA_NAME_4_FIELD_TYPE)
						{
							AddressWord[] lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
							if (separateAreaFields)
							{
								lookUpAreaWords = filterAreaWords(parsedAddress.getField(type));
							}
							else	// assuming all address words are in POST_ADDRESS_FIELD
							{
								lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
							}
							
							if (lookUpAreaWords != null)
							{
								List<DictionaryAreaTermItem> areaList1 = dataManager.findAreaTerms(1, lookUpAreaWords, type, 1, options);
								if (areaList == null)
								{
									areaList = areaList1;
								}
								else if (areaList1 != null)
								{
									areaList.addAll(areaList1);
								}
							}
						}
					}
				}
				pcAndAreaIntersectionFlag = false;
				usePerfectPostcodeAreas = false;
				useImPerfectPostcodeAreas = false;
				break;
			// Runs only with split area word search enabled; otherwise it falls into default and
			// the area ladder ends here.
			case 27:
				m_areaSubTryCount++;
				if (m_allowSearchOnSplitAreaWord)
				{
					if (((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) 
							|| (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
									&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) && separateAreaFields)
					{
						Iterator<FieldType> it = getSacSearchFields().iterator();
						while(it.hasNext())
						{
							FieldType type = it.next();
							// The split AREA_NAME_3 words are looked up as each sac search field
							// type in turn, including the postcode.
							AddressWord[] lookUpAreaWords = getSplitWords(parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE));
							List<DictionaryAreaTermItem> areaList1 = dataManager.findAreaTerms(1, lookUpAreaWords, type, 1, options);
							if (areaList == null)
							{
								areaList = areaList1;
							}
							else if (areaList1 != null)
							{
								areaList.addAll(areaList1);
							}
						}
					}
					pcAndAreaIntersectionFlag = false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					// This break sits inside the switch test, so a disabled case 27 never reaches
					// it.
					break;
				}
				
			// Reached after case 27 or on any later call. The search area is cleared, and
			// generateCases treats the area ladder as finished.
			default:
				setSearchAreaList(null);
				return false;
		}
		
		// The cache gets a copy of the list as the case produced it, before postcode merging, so
		// replays in cases 13 to 21 see only that case's own terms. The key is the case just run,
		// because the counter was already incremented.
		if (areaList != null && areaList.size() > 0)
		{
			List<DictionaryAreaTermItem> savedAreaList = new ArrayList<DictionaryAreaTermItem>(areaList);
			m_areaTryCaseMap.put(m_areaSubTryCount-1, savedAreaList);
		}
		else
		{
			m_areaTryCaseMap.put(m_areaSubTryCount-1, areaList);
		}

		// Size before the merge, against which the intersection decision below compares.
		int currentAreaSize = (areaList == null) ? 0 : areaList.size();

		// Perfect postcode areas (quality 1.0 or more) are added when usePerfectPostcodeAreas is
		// set, and the others when useImPerfectPostcodeAreas is set. A null list is first replaced
		// by an empty one, so a postcode-only try still gets an area list.
		if (m_pcAreaList != null && (usePerfectPostcodeAreas || useImPerfectPostcodeAreas))
		{
			if (areaList == null)
			{
				areaList = new ArrayList<DictionaryAreaTermItem>(5);
			}
			
			Iterator<DictionaryAreaTermItem> pcIt = m_pcAreaList.iterator();
			while(pcIt.hasNext())
			{
				DictionaryAreaTermItem pcArea = pcIt.next();
				if (pcArea.m_quality >= 1.0)
				{
					if (usePerfectPostcodeAreas)
					{
						areaList.add(pcArea);
					}
				}
				else
				{
					if (useImPerfectPostcodeAreas)
					{
						areaList.add(pcArea);
					}
				}
			}
		}
		
		// With no postcode merge requested, postcode items returned by the area lookups themselves
		// are removed, so these tries search by area names only.
		if (areaList != null && !usePerfectPostcodeAreas && !useImPerfectPostcodeAreas)
		{
			Iterator<DictionaryAreaTermItem> it = areaList.iterator();
			while(it.hasNext())
			{
				DictionaryAreaTermItem dt = it.next();
				if (dt.getFieldType() == FieldType.POST_CODE_FIELD_TYPE)
				{
					it.remove();
				}
			}
		}
		
		// Intersection applies only if the merge really added postcode areas. For example, an
		// AREA_NAME_3 lookup of 3 terms plus 2 perfect postcode areas gives 5 > 3, so the
		// intersection list becomes postcode plus AREA_NAME_3, and retrieveCandidates passes it to
		// filterSacsForAreaIntersection.
		if (pcAndAreaIntersectionFlag)
		{
			int areaListSize = (areaList == null) ? 0 : areaList.size();
			pcAndAreaIntersectionFlag = (areaListSize > currentAreaSize);
		}
		
		if (m_areaSacIntersectionFieldList == null)
		{
			m_areaSacIntersectionFieldList = new ArrayList<FieldType>(2);
		}
		// The list object is reused and cleared on every call, so an empty list means no
		// intersection for this try.
		m_areaSacIntersectionFieldList.clear();
		if (pcAndAreaIntersectionFlag)
		{
			m_areaSacIntersectionFieldList.add(FieldType.POST_CODE_FIELD_TYPE);
			if (areaSearchWasLocality)
			{
				m_areaSacIntersectionFieldList.add(FieldType.AREA_NAME_4_FIELD_TYPE);
			}
			else
			{
				m_areaSacIntersectionFieldList.add(FieldType.AREA_NAME_3_FIELD_TYPE);
			}
		}
		
		// An empty list is published as null, which makes retrieveCandidates return no candidates
		// for this try.
		if (areaList != null && areaList.size() > 0)
		{
			setSearchAreaList(areaList);
		}
		else
		{
			setSearchAreaList(null);
		}
		
		// True even when this case found nothing, so the street ladder still runs against it.
		return true;
	}
	
	/**
	 * Checks only the top-ranked candidate at index 0. It returns true when that candidate scores
	 * 1.0 or more for the field, and false for a null or empty list or a missing score.
	 */
	protected boolean doesBestCandidateHasPerfectField(InternalCandidateList candList, FieldType type)
	{
		if (candList != null && candList.getCandidateCount() > 0)
		{
			InternalScoringAddress candAddr = candList.getIndexedCandidate(0);
			FieldScore score = candAddr.getFieldScore(type);
			if (score != null && score.m_value >= 1.0)
			{
				return true;
			}
		}
		return false;
	}
	
	// check if input words against field type match perfect and 
	// no input word has been left out in the match process
	protected boolean doesBestCandidateHasPerfectAreaField(InternalCandidateList candList, FieldType type
			, ParsedAddress parsedAddr)
	{
		// Stricter than doesBestCandidateHasPerfectField. Besides a score of 1.0, the area fields
		// must be separate, and every input word that is not a delimiter and has a non-zero
		// soundex must appear among the matched word indexes; for example, inputs [Upper, Town]
		// with only index 1 matched give false. Without separate area fields, or without matched
		// or input word data, it returns false.
		if (candList != null && candList.getCandidateCount() > 0)
		{
			InternalScoringAddress candAddr = candList.getIndexedCandidate(0);
			FieldScore score = candAddr.getFieldScore(type);
			if (score != null && score.m_value >= 1.0)
			{
				if (parsedAddr.isSeparateAreaFields())
				{
					IntArray matchedInputWords = score.m_matchedInputWords;
					if (matchedInputWords != null)
					{
						AddressWord[] inputWords = score.m_inputWords;
						if (inputWords != null)
						{
							int len = inputWords.length;
							for(int wordNdx = 0;wordNdx < inputWords.length;wordNdx++)
							{
								AddressWord word = inputWords[wordNdx];
								if (!CodedWord.isDelimiter(word.getAttributes()) && word.getSoundex() > 0)
								{
									if (!matchedInputWords.contains(wordNdx))
									{
										return false;
									}
								}
							}
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * A good score means a combined street score above 0.6 for the top candidate. An empty list
	 * counts as not good, which lets area cases 3, 13 and 14 run.
	 */
	private boolean doesBestCandidateHasGoodStreetScore(InternalCandidateList candList)
	{
		if (candList != null && candList.getCandidateCount() > 0)
		{
			InternalScoringAddress candAddr = candList.getIndexedCandidate(0);
			if (candAddr.getCombinedStreetScore() > 0.6)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes from words any word object that a perfect-quality area item reports among its
	 * matched search words, so spelling variants are not built for words already used as an area.
	 * Matching is by reference, not by text, and matched slots of the given array are set to null
	 * in place. Returns the original array if nothing matched and null if everything matched.
	 * Otherwise it returns a shorter array; for example, [Main, Mill, Road] with Mill matched
	 * gives [Main, Road].
	 */
	private AddressWord[] filterWordsInAreaList(AddressWord[] words, List<DictionaryAreaTermItem> areaList)
	{
    	if (words != null && words.length > 0 && areaList != null && areaList.size() > 0)
    	{
			int removed = 0;
    		Iterator<DictionaryAreaTermItem> it = areaList.iterator();
    		int wc = words.length;
    		while(it.hasNext())
    		{
    			DictionaryAreaTermItem areaItem = it.next();
    			if (areaItem.m_quality >= 1.0)
    			{
    				DictionaryAddressWord[] searchedWords = areaItem.getMatchedWords();
    				int wc1 = (searchedWords == null) ? 0 : searchedWords.length;      	
    				for(int i = 0;i < wc1;i++)
    				{
						DictionaryAddressWord searchWord = searchedWords[i];
						if (searchWord != null)
						{
							for(int j = 0;j < wc;j++)
							{
								// Each area search word removes at most one input word: the first
								// slot that holds that same object.
								if (words[j] != null && searchWord.getSearchWord() == words[j])
								{
									words[j] = null;
									removed++;
									break;
								}
							}
						}
					}
    			}
    		}
    		// Survivors keep their order in the compacted array.
    		if (removed > 0)
    		{
    			int remaining = wc - removed;
    			if (remaining > 0)
				{
    				AddressWord[] filterdWords = new AddressWord[remaining];
    				int added = 0;
    				for(int j = 0;j < wc;j++)
    		    	{
    					if (words[j] != null)
    					{
    						filterdWords[added++] = words[j];
    					}
					}
    				return filterdWords;
				}
    			return null;
    		}
    	}
		return words;
	}
	
	/**
	 * Intersection and nearby-feature addresses get a single street try: the street words are
	 * copied and looked up at the configured street quality, and every later call returns false.
	 */
	protected boolean generateStreetSubTriesForIntersection(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidateList) throws CGGEInternalException, DataNotInitialisedException, DataFetchException
	{
		switch(m_streetSubTryCount)
		{
			case 0:
				m_streetSubTryCount++;
				AddressWord[] stwords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				AddressWord[] streetWords = null;
				
				if (stwords != null)
				{
					// The copy keeps the parsed street field itself away from whatever
					// getSearchableWords does to the array it receives.
					streetWords = Arrays.copyOf(stwords, stwords.length);
				}
				
				List<DictionaryAddressWord> searchWordList = getSearchableWords(streetWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
				setSearchWordList(searchWordList);
				return true;
		}
		return false;
	}
	
	/**
	 * Looks up the split form of the input words; null input gives null.
	 */
	public List<DictionaryAddressWord> getSearchableWordsOnSplitInputWords(AddressWord[] inWords
			, FieldType searchType, double minQuality, IDataManager dataManager, GeocodeOptions options) throws CGGEInternalException, DataNotInitialisedException, DataFetchException
	{
		if (inWords != null)
		{
			AddressWord[] newSearchWords = getSplitWords(inWords);
			return getSearchableWords(newSearchWords, searchType, dataManager, minQuality, options);
		}
		
		return null;
	}
	
	/**
	 * Replays the word list cached for a street case, including a cached null, and reports whether
	 * one was found. Because earlier area passes fill this cache, each street case queries the
	 * dictionary only on its first pass.
	 */
	private boolean setSavedSearchWordForSubTry(int trycase)
	{
    	if (m_streetTryCaseMap != null && m_streetTryCaseMap.containsKey(trycase))
    	{
    		setSearchWordList(m_streetTryCaseMap.get(trycase));
    		return true;
    	}
    	return false;
	}

	/**
	 * Runs the next street case, publishes its search words through setSearchWordList and returns
	 * true, or returns false when the ladder is exhausted. A case whose gate fails usually falls
	 * through into the next one, so one call can advance the counter several times. Cases 5 and 6
	 * always stop at themselves, and cases 7, 11, 12 and 13 stop with a null list when their inner
	 * test fails.
	 */
	protected boolean generateStreetSubTries(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidateList)
		throws CGGEInternalException, DataNotInitialisedException, DataFetchException
	{
		// Intersection and nearby-feature addresses use the single-case ladder instead.
		if (parsedAddress.isIntersectionCase() || parsedAddress.isNearByFeature())
		{
			return generateStreetSubTriesForIntersection(dataManager, parsedAddress, options, candidateList);
		}
		
		AddressWord[] searchWords = null;
		List<DictionaryAddressWord> searchWordList = null;
		
		// The flag is set through the options by searchNextCase and putPOBoxInMainStreetAddress,
		// and null options count as false. While it is true, street cases 1 to 13 are skipped and
		// cases 14 and 15 search nothing.
		boolean doingPOBox = (options != null) ? Boolean.valueOf(options.getGeocodeConstraints().getCustomString("POBOX_MATCH_IN_PROGRESS", "false")) : false;
		
		if (m_streetTryCaseMap == null)
		{
			m_streetTryCaseMap = new HashMap<Integer, List<DictionaryAddressWord>>(9);
		}
		
		switch(m_streetSubTryCount)
		{
			// Case 0 searches the plain street words. With mask 0 and normal words included, only
			// words that are not numbers, numerics, types, articles or common words are kept;
			// types are kept as well when two or more type words are present.
			case 0:
				m_streetSubTryCount++;

				if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
		    	{
		    		return true;
		    	}

				// If the street is not address-searchable, case 0 falls into case 1, whose gate
				// then fails too, and so on down the ladder.
				m_searchOnStreet = isAddressSearchableField(FieldType.STREET_NAME_FIELD_TYPE);
				if (m_searchOnStreet)
				{
					m_searchOnStreet = (parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE) != null);
					AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
					AddressWord[] filteredWords = filterSearchWords(streetWords, true, 0);
					// Starts the accumulated list that cases 1 to 3 extend.
					m_addressSearchWords = getSearchableWords(filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
					searchWordList = filterSearchWords(m_addressSearchWords, true, 0);
					break;
				}

			// Case 1 adds number and numeric words (mask 4 | 8 = 12) without normal words. It then
			// searches all accumulated words, letting common words, types and articles through.
			case 1:
				m_streetSubTryCount++;

				if (m_searchOnStreet && !doingPOBox)
				{
					if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
			    	{
			    		return true;
			    	}

					m_searchOnStreet = (parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE) != null);
					AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
					AddressWord[] filteredWords = filterSearchWords(streetWords, false, 12);
					List<DictionaryAddressWord> searchableWords = getSearchableWords(filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
					if (m_addressSearchWords != null)
					{
						if (searchableWords != null)
						{
							m_addressSearchWords.addAll(searchableWords);
						}
					}
					else
					{
						m_addressSearchWords = searchableWords;
					}
					searchWordList = filterSearchWords(m_addressSearchWords, true, (256 | 512 | 1024));
					break;
				}
				
			// Case 2 adds common words (mask 256). Unlike case 1, it searches only the new words,
			// letting types and articles through.
			case 2:
				m_streetSubTryCount++;

				if (m_searchOnStreet && !doingPOBox)
				{
					if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
			    	{
			    		return true;
			    	}

					AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
					AddressWord[] filteredWords = filterSearchWords(streetWords, false, 256);
					List<DictionaryAddressWord> searchableWords = getSearchableWords(filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
					if (m_addressSearchWords != null)
					{
						if (searchableWords != null)
						{
							m_addressSearchWords.addAll(searchableWords);
						}
					}
					else
					{
						m_addressSearchWords = searchableWords;
					}
					searchWordList = filterSearchWords(searchableWords, true, 512 | 1024);
					break;
				}
				
			// Case 3 adds thoroughfare type words (mask 512) and searches only those new words,
			// letting articles through.
			case 3:
				m_streetSubTryCount++;

				if (m_searchOnStreet && !doingPOBox)
				{
					if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
			    	{
			    		return true;
			    	}

					AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
					AddressWord[] filteredWords = filterSearchWords(streetWords, false, (512 | 2048));
					List<DictionaryAddressWord> searchableWords = getSearchableWords(filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
					if (m_addressSearchWords != null)
					{
						if (searchableWords != null)
						{
							m_addressSearchWords.addAll(searchableWords);
						}
					}
					else
					{
						m_addressSearchWords = searchableWords;
					}
					searchWordList = filterSearchWords(searchableWords, true, 1024);
					break;
				}

			// Case 4 searches the combined possibles of the street words, keeping plain words, at
			// quality 1.
			case 4:
				m_streetSubTryCount++;

				if (m_searchOnStreet && !doingPOBox)
				{
					if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
			    	{
			    		return true;
			    	}

					AddressWord[] words = getCombinedPossibles(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
					searchWords = filterSearchWords(words, true, 0);
					searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, 1, options);
					break;
				}

			// Case 5 re-filters the words accumulated by cases 0 to 3 with normal words left out,
			// keeping common words, types and articles. It runs only while the best candidate is
			// not already perfect on street plus AREA_NAME_3, AREA_NAME_4 or postcode. Its break
			// lies outside the gate, so a failed gate yields a null word list instead of falling
			// through.
			case 5:
				m_streetSubTryCount++;

				if (m_searchOnStreet && !doingPOBox 
						&& !(doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
        					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
        							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
        							|| doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))))
				{
					if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
			    	{
			    		return true;
			    	}

					searchWordList = filterSearchWords(m_addressSearchWords, false, (256 | 512 | 1024));
				}
				break;

			// Case 6 repeats case 4 at the configured street quality instead of exact quality.
			case 6:
				m_streetSubTryCount++;

				if (m_searchOnStreet && !doingPOBox 
						&& !(doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
        						&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
        								|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
        								|| doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))))
				{
					if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
			    	{
			    		return true;
			    	}

					AddressWord[] words = getCombinedPossibles(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
					searchWords = filterSearchWords(words, true, 0);
					searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
				}
				break;
				
			// Cases 7 to 10 replace each plain street word with alternates from
			// getAlternateSoundexes, using a different mask per case (16, 8, 4, 2). Each case is
			// gated by its own character-check switch.
			case 7:
				m_streetSubTryCount++;
				
				if (m_searchOnStreet && !doingPOBox)
				{
					// If the switch is off or the best candidate is already perfect, the break
					// below ends the call with no words instead of moving on to case 8.
					if (m_allowWrongCharChecks)
					{
						if (!(doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
		        					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
		        							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
		        							|| doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))))
						{
							if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
					    	{
					    		return true;
					    	}

							AddressWord[] words = filterSearchWords(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), true, 0);
							if (words != null)
		    	       		{
								List<AddressWord> list = new ArrayList<AddressWord>(10);
	    	       				for(int i = 0;i < words.length;i++)
								{
									AddressWord codedWord = words[i];
									List<AddressWord> l = makeAlternateWords(codedWord, 16);
									if (l != null)
									{
										list.addAll(l);
									}
								}
			    	        	if (list.size() > 0)
			    	        	{
			    	        		searchWords = list.toArray(new AddressWord[list.size()]);
			    	        		searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
			    	        	}
		    	        	}
						}
					}
					break;
				}
				
			// Unlike case 7, a failed gate here falls through to case 9.
			case 8:
				m_streetSubTryCount++;
				
				if (m_searchOnStreet && !doingPOBox && m_allowTransposedCharChecks
						&& !(doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
        					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
        							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
        							|| doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))))
				{
					if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
			    	{
			    		return true;
			    	}

					AddressWord[] words = filterSearchWords(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), true, 0);
					if (words != null)
	            		{
						List<AddressWord> list = new ArrayList<AddressWord>(10);
	
	            			for(int i = 0;i < words.length;i++)
	    					{
	    						AddressWord codedWord = words[i];
	    						List<AddressWord> l = makeAlternateWords(codedWord, 8);
	    						if (l != null)
	    						{
	    							list.addAll(l);
	    						}
	    					}
	
			        	if (list.size() > 0)
			        	{
			        		searchWords = list.toArray(new AddressWord[list.size()]);
			        		searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
			        	}
			        }
			        break;
				}
				
			// Case 9 runs only while m_areaSubTryCount is below 24. From 16 onward, it also needs
			// a search area item of quality 0.9 or more. Words already used as perfect area
			// matches are removed before variants are built.
			case 9:
				m_streetSubTryCount++;

				if (m_searchOnStreet && !doingPOBox && m_allowAddedCharChecks
						&& (m_areaSubTryCount < 24)
						&& !(doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
        					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
        							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
        							|| doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))))
				{
					List<DictionaryAreaTermItem> areaList = getSearchAreaList();
					if (m_areaSubTryCount < 16 || hasGoodQualityAreas(areaList, 0.9))
					{
						if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
				    	{
				    		return true;
				    	}

						AddressWord[] words = filterSearchWords(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), true, 0);
						words = filterWordsInAreaList(words, areaList);
		            		if (words != null)
		            		{
		            			List<AddressWord> list = new ArrayList<AddressWord>(10);
	
		            			for(int i = 0;i < words.length;i++)
								{
									AddressWord codedWord = words[i];
									List<AddressWord> l = makeAlternateWords(codedWord, 4);
									if (l != null)
									{
										list.addAll(l);
									}
								}
		
			            		if (list.size() > 0)
			            		{
			            			searchWords = list.toArray(new AddressWord[list.size()]);
			            			searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
			            		}
			            	}
						// This break is inside the quality test, so a failed test falls through to
						// case 10.
						break;
					}
				}
					
			// Case 10 uses the same gates as case 9, with mask 2 and the missing-character switch.
			case 10:
				m_streetSubTryCount++;
				
				if (m_searchOnStreet && !doingPOBox && m_allowMissingCharChecks
						&& (m_areaSubTryCount < 24)
						&& !(doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
								&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
										|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
										|| doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))))
				{
					List<DictionaryAreaTermItem> areaList = getSearchAreaList();
					if (m_areaSubTryCount < 16 || hasGoodQualityAreas(areaList, 0.9))
					{
						if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
				    	{
				    		return true;
				    	}

						AddressWord[] words = filterSearchWords(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), true, 0);
						words = filterWordsInAreaList(words, areaList);
						if (words != null)
						{
							List<AddressWord> list = new ArrayList<AddressWord>(10);
	
							for(int i = 0;i < words.length;i++)
							{
								AddressWord codedWord = words[i];
								List<AddressWord> l = makeAlternateWords(codedWord, 2);
								if (l != null)
								{
									list.addAll(l);
								}
							}
	
							if (list.size() > 0)
							{
								searchWords = list.toArray(new AddressWord[list.size()]);
								searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
							}
						}
						break;
					}
				}
				
			// Case 11 searches the accumulated words with numbers, numerics, common words and
			// types let through. It runs only while m_areaSubTryCount is below 16.
			case 11:
				m_streetSubTryCount++;

				if (m_searchOnStreet && !doingPOBox && (m_areaSubTryCount < 16))
				{
					if (doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
    							&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
    									|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
    									|| doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
					{
						// The best candidate is already perfect, so the call ends with no words
						// instead of trying later cases.
						break;
					}

					if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
			    	{
			    		return true;
			    	}

					searchWordList = filterSearchWords(m_addressSearchWords
						, true, (4 | 8 | 256 | 512 | 2048));	// this is the same as doing m_streetSubTryCount 1,2,3 collected as they go along
					break;
				}

			// Cases 12 and 13 search split street words, at quality 1 and then at 0.95, only when
			// split word search is enabled.
			case 12:
				m_streetSubTryCount++;

				if (m_searchOnStreet && !doingPOBox && m_allowSearchOnSplitWord)
				{
					if (doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
    							&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
    									|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
    									|| doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
					{
						break;
					}

					if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
			    	{
			    		return true;
			    	}

					searchWordList = getSearchableWordsOnSplitInputWords(
							parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), FieldType.STREET_NAME_FIELD_TYPE
							, 1, dataManager, options);
					break;
				}

			case 13:
				m_streetSubTryCount++;

				if (m_searchOnStreet && !doingPOBox && m_allowSearchOnSplitWord)
				{
					if (doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
    							&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
    									|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
    									|| doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
					{
						break;
					}

					if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
			    	{
			    		return true;
			    	}

					searchWordList = getSearchableWordsOnSplitInputWords(
							parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), FieldType.STREET_NAME_FIELD_TYPE
							, 0.95, dataManager, options);
					break;
				}

			// Cases 14 and 15 search every other address search field, first at quality 1 and then
			// at the configured street quality. Postal-level fields take the postcode or area
			// words, while fields at other levels reuse the street words as search text for their
			// own type.
			case 14:
				m_streetSubTryCount++;

				// The cache is checked before the PO Box test, so a list stored on an earlier pass
				// is replayed even while a PO Box search is in progress.
				if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
		    	{
		    		return true;
		    	}
				
				if (!doingPOBox)
				{
					List<FieldType> streetSearchFields = getAddressSearchFields();
					if (streetSearchFields != null)
					{
						Iterator<FieldType> it = streetSearchFields.iterator();
						while(it.hasNext())
						{
							FieldType searchType = it.next();
							if (searchType != FieldType.STREET_NAME_FIELD_TYPE)
							{
								searchWords = null;
								if (searchType.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL)
								{
									if (searchType == FieldType.POST_CODE_FIELD_TYPE)
									{
										searchWords = parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
									}
									if (searchWords == null)
									{
										if (parsedAddress.isSeparateAreaFields())
										{
											searchWords = parsedAddress.getField(searchType);
										}
										else
										{
											searchWords = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
										}
									}
								}
								else
								{
									searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
								}
								
								if (searchWords != null)
								{
									List<DictionaryAddressWord> list = getSearchableWords(searchWords, searchType, dataManager, 1, options);
									if (searchWordList == null)
									{
										searchWordList = list;
									}
									else if (list != null)
									{
										searchWordList.addAll(list);
									}
								}
							}
						}
						// Breaks only when the field list exists; a PO Box search or a missing
						// list falls through to case 15.
						break;
					}
				}
				
			case 15:
				m_streetSubTryCount++;

				if (setSavedSearchWordForSubTry(m_streetSubTryCount-1))
		    	{
		    		return true;
		    	}
				
				if (!doingPOBox)
				{
					List<FieldType> streetSearchFields = getAddressSearchFields();
					if (streetSearchFields != null)
					{
						Iterator<FieldType> it = streetSearchFields.iterator();
						while(it.hasNext())
						{
							FieldType searchType = it.next();
							if (searchType != FieldType.STREET_NAME_FIELD_TYPE)
							{
								searchWords = null;
								if (searchType.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL)
								{
									if (searchType == FieldType.POST_CODE_FIELD_TYPE)
									{
										searchWords = parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
									}
									if (searchWords == null)
									{
										if (parsedAddress.isSeparateAreaFields())
										{
											searchWords = parsedAddress.getField(searchType);
										}
										else
										{
											searchWords = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
										}
									}
								}
								else
								{
									searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
								}
								
								if (searchWords != null)
								{
									List<DictionaryAddressWord> list = getSearchableWords(searchWords, searchType, dataManager, m_minStreetSearchQuality, options);
									if (searchWordList == null)
									{
										searchWordList = list;
									}
									else if (list != null)
									{
										searchWordList.addAll(list);
									}
								}
							}
						}
						break;
					}
				}
				
			// The ladder is exhausted, and generateCases restarts it at 0 for the next area try.
			default:
				return false;
		}
		
		// Cached under the case number that produced it, so later area passes replay the list
		// instead of querying again.
		m_streetTryCaseMap.put(m_streetSubTryCount-1, searchWordList);
		
		setSearchWordList(searchWordList);
		return true;
	}

	/**
	 * True as soon as one area item reaches minimumQuality; a null or empty list gives false.
	 */
	private boolean hasGoodQualityAreas(List<DictionaryAreaTermItem> areaList, double minimumQuality)
	{
		if (areaList != null)
		{
			Iterator<DictionaryAreaTermItem> areaIt = areaList.iterator();
			while(areaIt.hasNext())
			{
				DictionaryAreaTermItem areaItem = areaIt.next();
				if (areaItem.m_quality >= minimumQuality)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Public entry for one retry. It sets up PO Box and dual-address handling in the options'
	 * custom strings, decides whether another try is worthwhile, steps the ladders and returns the
	 * candidates of the new try. A null result can mean either that retrying has finished, after
	 * finishRetries, or that this try found no candidates.
	 */
	public InternalCandidateList searchNextCase(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList curCandList) throws CGGEInternalException, DataFetchException, DataNotInitialisedException
	{
		// If the parser has detected that the address parsed, is suspected to contain a dual address,
		// indicate we must try using the secondary address (i.e. we don't use the PO Box as our main address in first pass).
		// Unless 'PreferPOBoxOverStreet' is set to true.
		boolean dualAddress = (parsedAddress.getPoBoxNumber() != null);
		// The dual-address details are recorded only once per options object, guarded by
		// CONTAINS_DUAL_ADDRESS.
		if (dualAddress && !Boolean.valueOf(options.getGeocodeConstraints().getCustomString("CONTAINS_DUAL_ADDRESS", "false")))
		{
			options.getGeocodeConstraints().setCustomString("CONTAINS_DUAL_ADDRESS", "true");
			
			if (options.getGeocodeConstraints().isReturnParsedInputAddress())
			{
				options.getGeocodeConstraints().setCustomString("DualAddressParsedStreet", parsedAddress.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE));
				if (parsedAddress.getPoBoxType() != null)
				{
					// Builds the PO Box text from its type words separated by spaces, followed by
					// the number; for example, type words PO and BOX with number 12 give PO BOX
					// 12.
					AddressWord words[] = parsedAddress.getPoBoxType();
				    StringBuilder builder = new StringBuilder();
	
				    for(AddressWord word : words)
				    {
				    	if (builder.length() > 0)
						{
							builder.append(' ');
						}
				        builder.append(word.getWord());
				    }
					if (parsedAddress.getPoBoxNumber() != null)
					{
						builder.append(' ');
						builder.append(parsedAddress.getPoBoxNumber().toString());
					}
					options.getGeocodeConstraints().setCustomString("DualAddressParsedPOBox", builder.toString());
				}					
			}
		}

		// The PO Box goes first only for a dual address with PreferPOBoxOverStreet set.
		boolean doPOBoxFirst = (dualAddress && Boolean.valueOf(options.getGeocodeConstraints().getCustomString("PreferPOBoxOverStreet", "false")));
		// The secondary attempt is requested through TRY_SECONDARY_DUAL_ADDRESS, which this class
		// reads but never sets. It runs once, because the ADJUSTED_DUAL_ADDRESS marker then turns
		// this test off.
		boolean checkSecondaryDualAddress = !Boolean.valueOf(options.getGeocodeConstraints().getCustomString(ADJUSTED_DUAL_ADDRESS, "false")) &&
			Boolean.valueOf(options.getGeocodeConstraints().getCustomString("TRY_SECONDARY_DUAL_ADDRESS", "false"));
		
		if (checkSecondaryDualAddress)
		{
			// We have already tried searching using the main address (detailed in options),
			// so now try the PO Box as a main address, if we detected one prior to parsing.
			// i.e. indicate we must swap the main address details for the PO Box details supplied.
			
			// If we failed to find a result using postbox first... try looking for a result using the streetname
			if (doPOBoxFirst)
			{
				// The PO Box pass has already run, so the street pass switches the PO Box flag
				// back off and the PO Box-gated street cases can run again.
				options.getGeocodeConstraints().setCustomString("POBOX_MATCH_IN_PROGRESS", "false");
			}
			else
			{
				// Indicate we must use PO Box as main address (if possible)
				putPOBoxInMainStreetAddress(options, parsedAddress);
			}

			// Indicate that we've already checked for a dual address
			options.getGeocodeConstraints().setCustomString(ADJUSTED_DUAL_ADDRESS, "true");
		}
		else if (null == options.getGeocodeConstraints().getCustomString("POBOX_MATCH_IN_PROGRESS"))
		{
			// If we detected a PO Box and have not tried searching using it yet,
			// then we must first indicate we must try searching EITHER the PO Box fields as the main address fields OR as entrance fields,
			// depending on the PreferPOBoxOverStreet option setting...
			
			if (doPOBoxFirst)
			{
				// Indicate we must use PO Box as the main fields (if possible)
				putPOBoxInMainStreetAddress(options, parsedAddress);
			}
			else if (parsedAddress.isPoBoxInMainAddress())	// after parsing input, street name contains po box info
			{
				// Indicate we must use PO Box as entrance point (if possible)
				options.getGeocodeConstraints().setCustomString("POBOX_MATCH_IN_PROGRESS", "true");
			}
			else if (parsedAddress.isPoBoxInSingleLine())	// after parsing input, single line string contains po box info
			{
				// Use the non-PO Box part of the single line as the main address
				putPOBoxInMainStreetAddressSingleLineCase(parsedAddress);
				
			}
		}

		// continueRetrying judges the current candidates; generateCases then moves to the next try
		// or reports the end.
		if (continueRetrying(parsedAddress, curCandList))
	    {
			if (generateCases(dataManager, parsedAddress, options, curCandList))
	    	{
				// The search area and words of this try are read back from the state that
				// generateCases has just set.
				return retrieveCandidates(dataManager, parsedAddress, getSearchAreaList(), getSearchWordList(), options);
	    	}
			else
			{
				// finishRetries runs both when no try is left and, below, when the current
				// candidates are good enough.
				finishRetries();
			}
	    }
	    else
	    {
	        finishRetries();
	    }
	    return null;
	}
	
	/**
	 * Turns one try into candidates. The area terms are resolved to sacs, which are narrowed by
	 * the intersection fields and by the search words, and dataManager.findCandidates is then
	 * asked for addresses. Returns null if either list is null, if no sacs come back, or if
	 * findCandidates returns null.
	 */
	protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress
			, List<DictionaryAreaTermItem> areaList, List<DictionaryAddressWord> searchWordList, GeocodeOptions options) throws CGGEInternalException, DataFetchException, DataNotInitialisedException
	{
		InternalCandidateList candList = null;

		if (areaList != null && searchWordList != null)
		{
			// Works on copies, so removals made by the filters below cannot reach the lists held
			// by the try caches or by the caller.
			areaList = new ArrayList<DictionaryAreaTermItem>(areaList);
			searchWordList = new ArrayList<DictionaryAddressWord>(searchWordList);
			
			filterSearchedAreaItemAndSearchWord(areaList, searchWordList);
			
			List<DictionaryAreaSacs> areaSacList = dataManager.getSacsForAreas(1, areaList, options);
			// Intersection filtering happens only when generateAreaSubTries chose intersection
			// fields for this try.
			if (areaSacList != null && m_areaSacIntersectionFieldList != null && m_areaSacIntersectionFieldList.size() > 0)
			{
				filterSacsForAreaIntersection(areaSacList, m_areaSacIntersectionFieldList);
			}
	        
	        if (areaSacList != null)
	        {
	            filterSearchedSacs(areaSacList, searchWordList);
	        }
	        
	        if (areaSacList != null)
	        {
	        	Collection<InternalScoringAddress> cands = dataManager.findCandidates(getGeocodeType(), areaSacList, searchWordList, options);
				if (cands != null)
				{
		       		candList = new InternalCandidateList();
		       		candList.addCandidates(cands);
				}
			}
		}
		return candList;
	}

	/**
	 * True when any area item has the given field type; false for null.
	 */
	private boolean containsAreaType(List<DictionaryAreaTermItem> areaList, FieldType type)
	{
		if (areaList != null)
		{
			Iterator<DictionaryAreaTermItem> areaIt = areaList.iterator();
			while(areaIt.hasNext())
			{
				DictionaryAreaTermItem areaItem = areaIt.next();
				if (areaItem.getFieldType() == type)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Decides whether the current candidates justify another try. For intersections, it stops once
	 * two close matches matched disjoint ranges of street input words. Otherwise it continues
	 * while there are no close matches and, early on, while the top candidate's street, searched
	 * postcode or searched AREA_NAME_3 score is below 0.8. After that it stops at the first
	 * significant search word, or at an insignificant one scored above 0.9.
	 */
	protected boolean continueRetrying(ParsedAddress pAddr, InternalCandidateList currentList)
	{
		// No list or no close matches gives 0, and the method then returns true.
		int closeMatchCount = (currentList == null) ? 0 : currentList.getNumberOfCloseMatches();
		
		if (pAddr.isIntersectionCase())
		{
			if (closeMatchCount > 1)
			{
				// Compares every pair of close matches. For example, a pair that matched street
				// words 0 to 1 and 3 to 4 does not overlap, since 3 > 1, so retrying stops.
				for(int candNdx = 0;candNdx < closeMatchCount - 1;candNdx++)
				{
					InternalScoringAddress cand1 =currentList.getIndexedCandidate(candNdx);
					FieldScore streetScore1 = cand1.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
					if (streetScore1 != null)
					{
						if (streetScore1.m_matchedInputWords != null)
						{
							int firstMatchedWord1 = streetScore1.m_matchedInputWords.min();
							int lastMatchedWord1 = streetScore1.m_matchedInputWords.max();
							for(int candNdx1 = candNdx + 1;candNdx1 < closeMatchCount;candNdx1++)
							{
								InternalScoringAddress cand2 = currentList.getIndexedCandidate(candNdx1);
								FieldScore streetScore2 = cand2.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
								if (streetScore2 != null)
								{
									if (streetScore2.m_matchedInputWords != null)
									{
										int firstMatchedWord2 = streetScore2.m_matchedInputWords.min();
										int lastMatchedWord2 = streetScore2.m_matchedInputWords.max();
										if (lastMatchedWord2 < firstMatchedWord1 || firstMatchedWord2 > lastMatchedWord1)
										{
											return false;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		else
		{
			if (closeMatchCount > 0)
			{
				InternalScoringAddress cand = currentList.getIndexedCandidate(0);
				
				// The early checks apply only without separate post address fields, and while
				// m_areaSubTryCount is below 5 and m_streetSubTryCount is below 4.
				if (!pAddr.isSeperatePostAddressFields() && m_areaSubTryCount < 5 && m_streetSubTryCount < 4)
				{
				    FieldScore score = cand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
				    if (score != null && score.m_value < 0.8)
				    {
				    	return true;
				    }
				    
				    List<DictionaryAreaTermItem> areaList = getSearchAreaList();
				    // Postcode and AREA_NAME_3 scores matter only if the current search area
				    // included that field type; a missing score counts as below 0.8.
				    if (containsAreaType(areaList, FieldType.POST_CODE_FIELD_TYPE))
				    {
					    score = cand.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
					    if (score == null || score.m_value < 0.8)
						{
							return true;
						}
				    }
				    if (containsAreaType(areaList, FieldType.AREA_NAME_3_FIELD_TYPE))
				    {
				    	score = cand.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
					    if (score == null || score.m_value < 0.8)
						{
							return true;
						}
				    }
				}
				// Returns on the first word it can judge: a significant word stops retrying at
				// once, and an insignificant word stops it only when its field scored above 0.9.
				// If no word decides, retrying goes on.
				List<AddressWord> searchWords = cand.getSearchWords();
			    for(AddressWord searchWord : searchWords)
				{
					if (!AddressWord.isSignificantWord(searchWord))
					{
						FieldScore score = cand.getFieldScore(searchWord.m_wordType);
						if (score != null && score.m_value > 0.9)
						{
							return false;
						}
					}
					else
					{
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Shortcut with no alpha-numeric joining and with type counting on.
	 */
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords, int includeMask)
	{
		return filterSearchWords(words, includeNormalWords, false, includeMask);
	}
	
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords, boolean combineAlphaNumeric, int includeMask)
	{
		return filterSearchWords(words, includeNormalWords, combineAlphaNumeric, true, includeMask);
	}
	
	/**
	 * Chooses which words of a field become search words. includeNormalWords keeps plain words,
	 * and includeMask bits let other kinds through: 4 numbers, 8 numerics, roman numerals and
	 * words with digits, 256 common words, 512 thoroughfare types, 1024 articles. The words around
	 * each '%' are added joined, and with combineAlphaNumeric a word followed by a number is added
	 * joined too. Returns null when there are no words or no survivors.
	 */
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords, boolean combineAlphaNumeric, boolean noMultipleStreetTypeFiltering, int includeMask)
	{
		AddressWord[] retAddressWords = null;

		int wordsLen = (words == null) ? 0 : words.length;

		if (wordsLen > 0)
		{
			// A single word is returned as a clone without any filtering, even if it would
			// otherwise be dropped.
			if (wordsLen == 1)
			{
				retAddressWords = AddressWordArray.clone(words);
			}
			else
			{
				ICGGEParser parser = getHelperParser();
				ICGGESoundex soundex = getHelperSoundex();
				boolean containsTypeSeparator = false;
				
				List<AddressWord> filteredWordList = new ArrayList<AddressWord>(wordsLen);
				
				int typeCount = 0;
				// Type words are counted only when noMultipleStreetTypeFiltering is true. Two or
				// more of them keep every type word, as if mask 512 were set.
				if (noMultipleStreetTypeFiltering)
				{
					for(int wordNdx = 0; wordNdx < wordsLen; wordNdx++)
					{
						AddressWord addrWord = words[wordNdx];
						if (CodedWord.isThoroughfareTypeWord(addrWord.getAttributes()))
						{
							typeCount++;
						}
					}
				}
					
				boolean filterTypes = (typeCount < 2 && (includeMask & 512) != 512);
				boolean filterCommonWord = (includeMask & 256) != 256;
				boolean filterArticles = (includeMask & 1024) != 1024;
				boolean filterNumbers = (includeMask & 4) != 4;
				boolean filterNumerics = (includeMask & 8) != 8;
				for(int wordNdx = 0; wordNdx < wordsLen; wordNdx++)
				{
					AddressWord addrWord = words[wordNdx];
					
					short wordAttribs = addrWord.getAttributes();
					
					boolean filter = true;
					// Delimiters are never kept themselves; a '%' only marks that joined words are
					// to be added below.
					if (CodedWord.isDelimiter(wordAttribs))
					{
						if ("%".equals(addrWord.getWord()))
						{
							containsTypeSeparator = true;
						}
					}
					else
					{
						// A word counts as normal only if it is none of the special kinds and
						// contains no digits; a word with digits is handled as numeric below.
						boolean isNormalWord = !(CodedWord.isNumber(wordAttribs)
								|| CodedWord.isNumeric(wordAttribs)
								|| CodedWord.isProbableRomanNumeral(wordAttribs)
								|| CodedWord.isThoroughfareTypeWord(wordAttribs)
								|| CodedWord.isArticleWord(wordAttribs)
								|| CodedWord.isCommonWord(wordAttribs)
								|| MMUtils.containsDigits(addrWord.getWordChars()));
					
						if (isNormalWord)
						{
							if (includeNormalWords)
							{
								filter = false;
							}
						}
						else
						{
							// A special word is kept if any one of its kinds is allowed, since
							// each test can only clear the filter flag.
							if (!filterNumbers && CodedWord.isNumber(wordAttribs))
							{
								filter = false;
							}
							if (!filterNumerics 
									&& (CodedWord.isNumeric(wordAttribs) 
											|| CodedWord.isProbableRomanNumeral(wordAttribs) 
											|| MMUtils.containsDigits(addrWord.getWordChars())))
							{
								filter = false;
							}
							if (!filterTypes && CodedWord.isThoroughfareTypeWord(wordAttribs))
							{
								filter = false;
							}
							if (!filterArticles && CodedWord.isArticleWord(wordAttribs))
							{
								filter = false;
							}
							if (!filterCommonWord && CodedWord.isCommonWord(wordAttribs))
							{
								filter = false;
							}
						}
						if (!filter)
						{
							filteredWordList.add(addrWord);
						}
					}
				}
				
				// add the words either side of each '%' separator combined into one extra word
				// combine the address words a % b
				if (containsTypeSeparator)
				{
					StringBuilder builder = new StringBuilder();
					// Starts at 1 and stops one early, so each '%' has neighbours on both sides;
					// for example [Saint, %, Anne, Street] appends SaintAnne after the kept words.
					for (int searchWordNdx=1; searchWordNdx < wordsLen - 1; searchWordNdx++)
					{
						AddressWord searchWord = words[searchWordNdx];
						if (CodedWord.isDelimiter(searchWord.getAttributes()) && "%".equals(searchWord.getWord()))
						{
							builder.append(words[searchWordNdx - 1].getWord());
							builder.append(words[searchWordNdx + 1].getWord());
							filteredWordList.add(parser.convertToAddressWord(builder.toString(), soundex));
							builder.delete(0, builder.length());
						}
					}
				}
				
				// For example, [Block, 12] with combineAlphaNumeric appends Block12. The extra
				// increment then skips the word right after the number.
				if (combineAlphaNumeric)
				{
					StringBuilder builder = new StringBuilder();
					for(int wordNdx = 1; wordNdx < wordsLen; wordNdx++)
					{
						AddressWord word = words[wordNdx];
						if (CodedWord.isNumber(word.getAttributes()))
						{
							AddressWord preWord = words[wordNdx - 1];
							if (!CodedWord.isNumber(preWord.getAttributes()) && !CodedWord.isDelimiter(preWord.getAttributes()))
							{ 
								builder.append(preWord.getWordChars());
								builder.append(word.getWordChars());
								filteredWordList.add(parser.convertToAddressWord(builder.toString(), soundex));
								builder.delete(0, builder.length());
								wordNdx++;
							}
						}
					}
				}
				
				if (filteredWordList.size() > 0)
				{
					retAddressWords = filteredWordList.toArray(new AddressWord[filteredWordList.size()]);
				}
			}
		}
		
		return retAddressWords;
	}
	
	/**
	 * Builds one copy of addrWord for each alternate soundex code that the helper soundex returns
	 * for its text under altSoundexMask. Each copy carries a new CodedWord holding that soundex.
	 * Returns null when there are no alternates.
	 */
	protected List<AddressWord> makeAlternateWords(AddressWord addrWord, int altSoundexMask)
	{
		ICGGESoundex soundex = getHelperSoundex();

	    int[] altsoundes = soundex.getAlternateSoundexes(addrWord.getWord(), altSoundexMask);
	    
	    int altSoundCount = (altsoundes == null) ? 0 : altsoundes.length;
	    
	    if (altSoundCount > 0)
	    {
	    	List<AddressWord> list = new ArrayList<AddressWord>(altSoundCount);
	    	
	    	for(int j = 0;j < altSoundCount;j++)
			{
				CodedWord altCodedWord = new CodedWord(addrWord.getCodedWord());
				altCodedWord.setSoundex(altsoundes[j]);
				AddressWord altWord = new AddressWord(addrWord);
				altWord.setCodedWord(altCodedWord);
				list.add(altWord);
			}
	    	return list;
	    }
	    return null;
	}
	
    /**
     * Configured thresholds, valid after init; before init they hold the field defaults.
     */
    protected double getMinimumAreaSearchQuality()
    {
        return m_minAreaSearchQuality;
    }

    protected double getMinimumStreetSearchQuality()
    {
        return m_minStreetSearchQuality;
    }
    
    protected double getMinimumPostCodeSearchQuality()
    {
        return m_minPostCodeSearchQuality;
    }
    
    /**
     * Exposes the list accumulated by street cases 0 to 3; the setter replaces the list that cases
     * 5 and 11 reuse.
     */
    protected List<DictionaryAddressWord> getAddressSearchWordList()
    {
        return m_addressSearchWords;
    }

    protected void setAddressSearchWordList(List<DictionaryAddressWord> addressSearchWordList)
    {
        m_addressSearchWords = addressSearchWordList;
    }
    
	protected boolean getAllowSearchOnSplitWord()
    {
        return m_allowSearchOnSplitWord;
    }

	protected boolean getAllowAddedCharChecks()
    {
        return m_allowAddedCharChecks;
    }

	protected boolean getAllowWrongCharChecks()
    {
        return m_allowWrongCharChecks;
    }

	protected boolean getAllowMissingCharChecks()
    {
        return m_allowMissingCharChecks;
    }

	protected boolean getAllowTransposedCharChecks()
    {
        return m_allowTransposedCharChecks;
    }

	/**
	 * Zeroes the three counters, so the next generateCases starts again at area case 0, which
	 * rebuilds the area cache. m_streetTryCaseMap and m_addressSearchWords keep their contents.
	 */
	public void resetRetries() {
		m_streetSubTryCount = 0;
	    m_areaSubTryCount = 0;
	    m_tryCount = 0;
	}
	
	/**
	 * Turns the PO Box into the main street address. The parsed street and address number become
	 * the PO Box type words and number, and the input street text is rebuilt from them. Both the
	 * options flag and the parsed address then record that the PO Box is the main address.
	 */
	public void putPOBoxInMainStreetAddress(GeocodeOptions options, ParsedAddress parsedAddress)
	{
		AddressWord[] words = parsedAddress.getPoBoxType();
		// Use the PO Box type words and number as the street name and address number for the search
		parsedAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, words);
		parsedAddress.setAddressNumber(parsedAddress.getPoBoxNumber());
		// build up full pobox combined string for parse string
	    StringBuilder sb = new StringBuilder();
	    // Each type word is followed by a space, so the text reads PO BOX 12 with a number and
	    // ends in a trailing space without one.
	    if (words != null && words.length > 0)
	    {
		    for ( AddressWord word : words )
		    {
		        sb.append( word.getWord() );
		        sb.append(' ');
		    }
	    }

	    if (parsedAddress.getPoBoxNumber() != null)
	    {
	    	sb.append(parsedAddress.getPoBoxNumber().toString());
	    }
	    
	    // Put the PO Box back into the main street address of the input address
	    parsedAddress.getInputAddress().setField( FieldType.STREET_NAME_FIELD_TYPE, sb.toString() );

	    // Reset the POST ADDRESS to the non-PO Box part of the single line
	    if (parsedAddress.isPoBoxInSingleLine())
	    {
	    	parsedAddress.getInputAddress().setField( FieldType.POST_ADDRESS_FIELD_TYPE, parsedAddress.getSL_NonPoBoxMainString() );
	    }

		// Indicate we must use PO Box as main address (if possible)
		options.getGeocodeConstraints().setCustomString("POBOX_MATCH_IN_PROGRESS", "true");
		parsedAddress.setPoBoxInMainAddress(true);
	}
	
	/**
	 * Single-line PO Box case. The non-PO Box part of the line becomes both the street words and
	 * the post address words, and the address number becomes the last probable number that differs
	 * from the PO Box number.
	 */
	protected void putPOBoxInMainStreetAddressSingleLineCase(ParsedAddress parsedAddress)
	{
		AddressWord[] words = parsedAddress.getSL_NonPoBoxMain();
		parsedAddress.setField( FieldType.STREET_NAME_FIELD_TYPE, words);
		parsedAddress.setField(FieldType.POST_ADDRESS_FIELD_TYPE, words);
		// use a probable house number that differs from the PO Box number
		List<AddressNumber> probableHnrs = parsedAddress.getProbableAddressNumbers();
		int idxToUse = -1;
		if (probableHnrs != null && probableHnrs.size() > 0)
		{
			String poNumstr = null;
			int pos = 0;
			// For example, probable numbers 12, 5 and 40 with PO Box 40 select 5, the last one
			// that differs. If all of them equal the PO Box number, the address number is left
			// unchanged. A PO Box number must be present whenever probable numbers exist.
			for (AddressNumber num : probableHnrs)
			{
				poNumstr = parsedAddress.getPoBoxNumber().toString();
				if (!num.toString().equals(poNumstr))
				{
					idxToUse = pos;
				}
				pos++;
			}
		}
		if (idxToUse > -1)
		{
			parsedAddress.setAddressNumber(probableHnrs.get(idxToUse));
		}
	}
}
