/*
 * Drives a street-level address search as a chain of retries, each pairing one area selection with
 * one street word selection and handing the pair to the data manager to fetch and score
 * candidates. searchNextCase is the entry point: continueRetrying judges the current candidates,
 * generateCases advances the shared counters, and retrieveCandidates turns the chosen search area
 * list and search word list into SACs and candidates. Area and street sub-tries are nested: the
 * street counter runs through its cases for one area sub-try, then resets while the area counter
 * moves on. Results of earlier sub-tries are kept in maps so they can be replayed. init resets the
 * counters and the street cache and loads per-country settings, so it has to run before the first
 * case of an address.
 */
package com.zalberio.mapmarker.ESP.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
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
import com.zalberio.mapmarker.cgge.helper.AbstractGeocodingHelper;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.PropertiesUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Street geocoding helper that retries with successive area and street search cases.
 * 
 */
public class ESPStreetGeocodingHelper extends AbstractGeocodingHelper {
    
	static final Logger logger = LoggerFactory.getLogger (ESPStreetGeocodingHelper.class);
	/**
	 * Outer state of generateCases: 0 before the first case, 1 while area and street sub-tries are
	 * being combined, 2 once every combination is used up, after which generateCases only returns
	 * false.
	 */
	private int m_tryCount;
	/**
	 * Index of the next street sub-try case. Each case increments it on entry, so after a case
	 * runs it is one past that case's index, and count - 1 is the key used in m_streetTryCaseMap.
	 * generateCases sets it back to zero to replay the street cases for the next area sub-try.
	 */
	protected int m_streetSubTryCount;
	/**
	 * Index of the next area sub-try case, incremented the same way. Street sub-tries also read
	 * it: the added and missing character checks and the numeric suffix try stop once it reaches
	 * 24 and need a good area quality once it reaches 16.
	 */
	protected int m_areaSubTryCount;
    /**
     * Postcode area items found by area sub-try 0 through findPCAreaList, or null when none were
     * found. Later area sub-tries merge its perfect or imperfect items into the search area list,
     * and many guards use its presence to decide whether a retry is worth running.
     */
    protected List<DictionaryAreaTermItem> m_pcAreaList;
    /**
     * Search word list produced by each street sub-try, keyed by case index. Only init clears it,
     * so when the street counter is reset for the next area sub-try the saved lists are replayed
     * instead of looked up again; a null list saved under a key is replayed as null too.
     */
    protected Map <Integer,List<DictionaryAddressWord>> m_streetTryCaseMap;
    /**
     * Area list produced by each area sub-try, keyed by case index and rebuilt by area sub-try 0.
     * Sub-tries 14 to 22 read back keys 1 to 9. Non-empty lists are stored as copies taken before
     * postcode areas are merged in.
     */
    protected Map <Integer,List<DictionaryAreaTermItem>> m_areaTryCaseMap;
    /**
     * Fields whose SACs retrieveCandidates intersects: either empty, or the postcode field plus
     * AN4 (after a search flagged as locality) or AN3. Rebuilt at the end of every area sub-try.
     */
    protected List<FieldType> m_areaSacIntersectionFieldList;
	/**
	 * Street search words gathered over street sub-tries 0 to 3, each adding its own dictionary
	 * matches; sub-tries 5 and 11 filter this accumulated list again.
	 */
	private List<DictionaryAddressWord> m_addressSearchWords;

    /**
     * Keys read from the per-country configuration by init; a missing key falls back to the
     * default passed to PropertiesUtil there.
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
	 * Minimum match quality for street, area and postcode dictionary lookups; init overwrites
	 * these from configuration using the same defaults.
	 */
	private double m_minStreetSearchQuality = 0.80;
	private double m_minAreaSearchQuality = 0.75;
	private double m_minPostCodeSearchQuality = 0.85;
	/**
	 * Switches for the optional retries, each reloaded by init. init defaults the AN3/AN4
	 * misalignment switch to true when its key is absent, while the field itself starts as false.
	 */
	private boolean m_filterCandidateOnMatchedAreas = false;
	private boolean m_allowTransposedCharChecks = true;
	private boolean m_allowMissingCharChecks = true;
	private boolean m_allowWrongCharChecks = true;
	private boolean m_allowAddedCharChecks = true;
	private boolean m_allowMisalignedAn1An2 = false;
	private boolean m_allowMisalignedAn1An3 = false;
	private boolean m_allowMisalignedAn1An4 = false;
	private boolean m_allowMisalignedAn2An3 = false;
	private boolean m_allowMisalignedAn2An4 = false;
	private boolean m_allowMisalignedAn3An4 = false;
	/**
	 * Whether street sub-tries search the street field; set in street sub-try 0 from the
	 * searchable-field setting and the presence of street words, and set again in sub-try 1 from
	 * whether street words exist.
	 */
	private boolean m_searchOnStreet = true;
	private boolean m_allowSearchOnSplitWord = false;
	private boolean m_allowSearchOnSplitAreaWord = false;
	/**
	 * Configuration per country and language, shared by every instance and guarded by
	 * synchronizing on the map itself.
	 */
	private static HashMap<String, Properties> m_countryConfigs = new HashMap<String, Properties>();
	
	/**
	 * Builds the cache key as country, underscore, language with null parts left out, so ESP and
	 * es give ESP_es and a null language gives ESP_. On a miss it loads the country's
	 * StreetGeocodingHelper bundle for the language; if that throws CGGEInternalException an empty
	 * Properties is cached instead, so the load is not retried and every setting takes its
	 * default.
	 */
	private static Properties getCountryConfig (final String country, final String language)
	{
		StringBuilder sb = new StringBuilder (15);
		if(country != null) {
			sb.append(country);
		}
		sb.append ('_');
		if(language != null){
			sb.append(language); 
		}
		String key = sb.toString();
		Properties properties;
		// Lookup and insert happen under one lock, so two threads asking for the same key load the
		// bundle only once.
		synchronized (m_countryConfigs) {
			Properties prop = m_countryConfigs.get (key);
			if (prop == null) {
				try {
					prop = CGGEResourceBundle.getBundle("/com/zalberio/mapmarker/" + country + "/config/"
							+ country + "_StreetGeocodingHelper", language);
				} catch (CGGEInternalException e) {
					prop = new Properties();
				}
				m_countryConfigs.put (key, prop);
			}
			properties=prop;
		}
		return properties;
	}
	/**
	 * Runs the base initialisation, fixes the geocode type at 1 (later passed to findCandidates),
	 * resets the try counters and the street cache, then reads each threshold and switch from the
	 * cached country configuration. It returns true on every path.
	 */
	@Override
	public boolean init(String country, String language)
	{
		super.init(country, language);
		setGeocodeType(1);
		m_tryCount = 0;
		m_streetSubTryCount = 0;
		m_areaSubTryCount = 0;
		// The saved search word lists belong to the previous address; without this reset
		// setSavedSearchWordForSubTry would replay them for the new one.
		m_streetTryCaseMap = null;
		final Properties prop = getCountryConfig (getCountry(), getLanguage());
		// load params for checking within helper; else use the default values
		m_minStreetSearchQuality = PropertiesUtil.getDoublePropetyValue (prop,
				KEY_MIN_STREET_SEARCH_WORD_QUALITY, 0.80);
		m_minAreaSearchQuality = PropertiesUtil.getDoublePropetyValue (prop,
				KEY_MIN_AREA_SEARCH_WORD_QUALITY, 0.75);
		m_minPostCodeSearchQuality = PropertiesUtil.getDoublePropetyValue (prop,
				KEY_MIN_POSTCODE_SEARCH_QUALITY, 0.85);
		m_filterCandidateOnMatchedAreas = PropertiesUtil.getBooleanPropertyValue (prop,
				KEY_FILTER_CANDIDATES_ON_MATCHED_AREAS, false);
		m_allowTransposedCharChecks = PropertiesUtil.getBooleanPropertyValue (prop,
				KEY_ALLOW_TRANSPOSED_CHARACTER_CHECKS, true);
		m_allowMissingCharChecks = PropertiesUtil.getBooleanPropertyValue (prop,
				KEY_ALLOW_MISSING_CHARACTER_CHECKS, true);
		m_allowWrongCharChecks = PropertiesUtil.getBooleanPropertyValue (prop,
				KEY_ALLOW_WRONG_CHARACTER_CHECKS, true);
		m_allowAddedCharChecks = PropertiesUtil.getBooleanPropertyValue (prop,
				KEY_ALLOW_ADDED_CHARACTER_CHECKS, true);
		m_allowMisalignedAn1An2 = PropertiesUtil.getBooleanPropertyValue (prop,
				KEY_ALLOW_MISALIGNED_AN1_AN2_INPUT, false);
		m_allowMisalignedAn1An3 = PropertiesUtil.getBooleanPropertyValue (prop,
				KEY_ALLOW_MISALIGNED_AN1_AN3_INPUT, false);
		m_allowMisalignedAn1An4 = PropertiesUtil.getBooleanPropertyValue (prop,
				KEY_ALLOW_MISALIGNED_AN1_AN4_INPUT, false);
		m_allowMisalignedAn2An3 = PropertiesUtil.getBooleanPropertyValue (prop,
				KEY_ALLOW_MISALIGNED_AN2_AN3_INPUT, false);
		m_allowMisalignedAn2An4 = PropertiesUtil.getBooleanPropertyValue (prop,
				KEY_ALLOW_MISALIGNED_AN2_AN4_INPUT, false);
		// Unlike the other misalignment switches, this one defaults to true.
		m_allowMisalignedAn3An4 = PropertiesUtil.getBooleanPropertyValue (prop,
				KEY_ALLOW_MISALIGNED_AN3_AN4_INPUT, true);
		m_allowSearchOnSplitWord= PropertiesUtil.getBooleanPropertyValue (prop,
				KEY_ALLOW_SEARCH_ON_SPLIT_WORDS, false);
		m_allowSearchOnSplitAreaWord= PropertiesUtil.getBooleanPropertyValue (prop,
				KEY_ALLOW_SEARCH_ON_SPLIT_AREA_WORDS, false);
		return true;
	}

	/**
	 * Looks up postcode area items through the base class, at quality 1.0 for a perfect match or
	 * else at the configured postcode quality (0.85 by default). The result, null included,
	 * replaces m_pcAreaList, and the return value tells whether it is non-null.
	 */
	protected boolean findPCAreaList(IDataManager dataManager, final ParsedAddress parsedAddr, boolean bPerfectArea, final GeocodeOptions options)
	throws DataFetchException, CGGEInternalException, DataNotInitialisedException
	{
		double minQuality = bPerfectArea?1.0:m_minPostCodeSearchQuality;
		List<DictionaryAreaTermItem> pcAreaList = super.findPCAreaList(dataManager, parsedAddr, minQuality, options);
		m_pcAreaList=pcAreaList;
		return m_pcAreaList!= null;
	}
	
	/**
	 * Postcode area list from the latest area sub-try 0; may be null.
	 */
	protected List<DictionaryAreaTermItem> getPCAreaList() {
		return m_pcAreaList;
	}
	/*
	 * Advances to the next combination of area and street sub-tries.
	 * Returns false once all combinations have been tried.
	 */
	private boolean generateCases(IDataManager dataManager, final ParsedAddress parsedAddr, final GeocodeOptions options, final InternalCandidateList candidateList)
	throws DataFetchException, CGGEInternalException, DataNotInitialisedException 
	{
		// The first call prepares the search fields and runs the first area and first street
		// sub-try together. Each later call advances the street sub-try; when the street cases run
		// out it resets the street counter and moves the area sub-try on before trying the street
		// cases again.
		boolean canTry = false;
		switch (m_tryCount)
		{
		case 0:
			m_tryCount++;
			// The search fields are set up lazily, only when they are not there yet.
			if (getSacSearchFields() == null || getSacSearchFields() == null) {
				initSacAndStreetSearchFields(dataManager);
			}
			// The area sub-try runs first so that the search area list and m_areaSubTryCount are
			// in place; several street sub-tries read both.
			generateAreaSubTries (dataManager,parsedAddr, options, candidateList);
			generateStreetSubTries (dataManager,parsedAddr, options, candidateList);
			canTry = true;
			break;
		case 1:
			// Example: street cases exhausted, so generateStreetSubTries returns false, the street
			// counter goes back to 0 and generateAreaSubTries moves to the next area case; the
			// loop then asks for street case 0 again, which is normally replayed from
			// m_streetTryCaseMap. If the area cases are exhausted too, the loop ends with canTry
			// false.
			do {
				if (generateStreetSubTries(dataManager,parsedAddr, options, candidateList)) {
					canTry = true;
				}
				if (canTry) {
					break;
				}
				// reset the street sub try count to zero to start fresh from the start
				m_streetSubTryCount = 0;
			} while (generateAreaSubTries(dataManager,parsedAddr, options, candidateList));
			if (canTry) {
				break;
			}
			// Moving to 2 sends every later call into the default branch.
			m_tryCount++;
			break;
		default:
			break;
		}
		return canTry;
	}

	/**
	 * Same as the two-argument form with thoroughfare type words kept.
	 */
	private AddressWord[] filterAreaWords(final AddressWord[] areaWords)
	{
		return filterAreaWords(areaWords, true);
	}
	
	/**
	 * Drops delimiters and, when includeTypes is false, thoroughfare type words, and joins the
	 * words on either side of a % delimiter into one word built by the helper parser and soundex.
	 * For example SAN, %, JUAN gives the single word SANJUAN. Returns null for null or empty input
	 * or when no word is kept.
	 */
	private AddressWord[] filterAreaWords(final AddressWord[] areaWords, boolean includeTypes)
	{
		AddressWord[] resultWords = null;
		int wordCount = areaWords == null?0:areaWords.length;
		if (wordCount > 0) {
			List<AddressWord> areaWordList = new ArrayList<AddressWord>(wordCount);
			for(int wordNdx = 0; wordNdx < wordCount; wordNdx++)
			{
				AddressWord areaWord = areaWords[wordNdx];
				short wordAttribs = areaWord.getAttributes();
				if (CodedWord.isDelimiter(wordAttribs))
				{
					// A % that comes first (nothing kept yet) or last (no next word) is dropped
					// without joining.
					if ("%".equals(areaWord.getWord())) {
						int areaListSize = areaWordList.size();
						if (areaListSize > 0 && wordNdx + 1 < wordCount) {
							// combine the previous area word with the next one
							StringBuilder builder = new StringBuilder();
							builder.append(areaWordList.get(areaListSize-1).getWordChars());
							builder.append(areaWords[wordNdx+1].getWordChars());
							AddressWord combinedWord = getHelperParser().convertToAddressWord(builder.toString(), getHelperSoundex());
							areaWord = combinedWord;
							areaWordList.set(areaWordList.size()-1, combinedWord);
							// Skips the next word, since it is already part of the joined word.
							wordNdx++;
						}
					}
				}
				else {
					if (includeTypes || !CodedWord.isThoroughfareTypeWord(wordAttribs)) {
						areaWordList.add(areaWord);
					}
				}
			}
			if (areaWordList.size() > 0) {
				resultWords = areaWordList.toArray(new AddressWord[areaWordList.size()]);
			}
		}
		return resultWords;
	}
	
	/*
	 * Selects the area items to search on for the next area sub-try, depending on how well
	 * the best candidate so far matched. Returns false once all area sub-tries are done.
	 */
	protected boolean generateAreaSubTries(IDataManager dataManager,final  ParsedAddress parsedAddress, final GeocodeOptions options, InternalCandidateList candidateList) throws DataFetchException, CGGEInternalException, DataNotInitialisedException
	{
		// When false, area words come from the whole post address passed through filterAreaWords
		// instead of from the AN fields.
		boolean separateAreaFields = parsedAddress.isSeparateAreaFields();
		// These flags shape how the chosen area list is finished after the switch:
		// usePerfectPostcodeAreas merges postcode items of quality 1.0, useImPerfectPostcodeAreas
		// those below 1.0, and with neither set postcode items are removed. A case that only
		// breaks keeps the defaults, so its search runs on the perfect postcode areas.
		boolean usePerfectPostcodeAreas = true;
		boolean useImPerfectPostcodeAreas = false;
		boolean pcAndAreaIntersectionFlag = m_pcAreaList!= null;
		// Inherited switch, on at the start of every sub-try; sub-tries 12 to 22 turn it off when
		// their guard holds.
		m_filterSearchedAreaItemAndWordCombo = true;
		boolean areaSearchWasLocality = false;
		List<DictionaryAreaTermItem> areaList= null;
		switch(m_areaSubTryCount)
		{
		// Sub-try 0 fetches the postcode areas at the configured quality and, having no break,
		// falls into sub-try 1, so the first call increments the counter twice and its area list
		// is saved under key 1.
		case 0:
			m_areaSubTryCount++;
			m_areaTryCaseMap = new HashMap <Integer, List<DictionaryAreaTermItem>>(15);
			findPCAreaList (dataManager, parsedAddress,false, options);
			pcAndAreaIntersectionFlag = m_pcAreaList!= null;
		case 1:
			m_areaSubTryCount++;
			if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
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
				// AN3 at quality 1.0. The intersection flag is then cleared, so this first list is
				// the AN3 areas plus the perfect postcode areas, searched without intersecting
				// SACs.
				areaList =  findAreaList (lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager, options);
			}
			pcAndAreaIntersectionFlag=false;
			break;
		// Sub-try 2 repeats the exact AN3 search but keeps the intersection flag, so postcode and
		// AN3 SACs are intersected when merging perfect postcode areas adds items.
		case 2:
			m_areaSubTryCount++;
			if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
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
				areaList =  findAreaList (lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager, options);
				useImPerfectPostcodeAreas = false;
			}
			break;
		// Sub-try 3 searches AN4 instead, also keeping the intersection flag;
		// areaSearchWasLocality makes the intersection pair the postcode with AN4.
		case 3:
			m_areaSubTryCount++;
			if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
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
				areaList = findAreaList (lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataManager, options);
				areaSearchWasLocality = true;
			}
			break;
		case 4:
			// Since && binds tighter than ||, the guard reads: separate fields and the switch on,
			// and then either a postcode list exists and the best postcode is imperfect, or the
			// best street score is 0.6 or less, or neither AN3 nor AN4 is a perfect area field.
			m_areaSubTryCount++;
			/*
			 * Try AN3 words as AN4 and AN4 words as AN3 when the postcode, the street
			 * or the area match of the best candidate is not good enough.
			 */
			if (separateAreaFields && m_allowMisalignedAn3An4 && (m_pcAreaList != null
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					|| !doesBestCandidateHasGoodStreetScore(candidateList)
					|| !doesBestCandidateHasPerfectAreaField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE, parsedAddress)
					&& !doesBestCandidateHasPerfectAreaField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE, parsedAddress))) {
				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords =  parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						// AN3 words are searched as AN4, then AN4 words as AN3; the second list is
						// appended to the first, or used alone when the first is null.
						areaList =  findAreaList (lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataManager, options);
					}
				}
				if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords =  parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						List<DictionaryAreaTermItem> areaList1 = findAreaList (lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager, options);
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
		case 5:
			// By precedence the guard reads: separate fields and the switch on, with either an
			// imperfect best postcode under a postcode list or neither AN3 nor AN4 scored perfect.
			// The two swapped searches are concatenated as in sub-try 4.
			m_areaSubTryCount++;
			/*
			 * Try AN2 words as AN1 and AN1 words as AN2
			 */
			if (separateAreaFields && m_allowMisalignedAn1An2 && (m_pcAreaList != null
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) {
				if (isSacSearchableField(FieldType.AREA_NAME_1_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords =  parsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						areaList =  findAreaList (lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE, 1.0, dataManager, options);
					}
				}
				if (isSacSearchableField(FieldType.AREA_NAME_2_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords =  parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						List<DictionaryAreaTermItem> areaList1 = findAreaList (lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE, 1.0, dataManager, options);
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
		case 6:
			// Sub-try 6 searches each remaining SAC search field (not AN3, AN4 or postcode) at
			// quality 1.0 and concatenates the results. When the best candidate already has a
			// perfect postcode and a perfect AN3 or AN4 it breaks with no area list, so only the
			// perfect postcode areas are searched.
			m_areaSubTryCount++;
			if (doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) {
				// the previous case is a perfect match...so just bail out
				break;
			}
			// Each field uses its own words when fields are separate; otherwise every field is
			// searched with the filtered whole post address.
			for(FieldType type:getSacSearchFields())
			{
				if (type == FieldType.AREA_NAME_3_FIELD_TYPE || type == FieldType.AREA_NAME_4_FIELD_TYPE 
						|| type == FieldType.POST_CODE_FIELD_TYPE) {
					// we have done already
					continue;
				}
				AddressWord[] lookUpAreaWords =null;
				if (separateAreaFields)
				{
					lookUpAreaWords = filterAreaWords(parsedAddress.getField(type));
				}
				else
				{
					lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
				}
				if (lookUpAreaWords != null)
				{
					List<DictionaryAreaTermItem> areaList1 = dataManager.findAreaTerms(1, lookUpAreaWords, type, 1.0, options);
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
			pcAndAreaIntersectionFlag=false;
			break;
		case 7:
			// Sub-try 7 is sub-try 6 at the configured minimum area quality (0.75 by default).
			m_areaSubTryCount++;
			if (doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) {
				// the previous case is a perfect match...so just bail out
				break;
			}
			for(FieldType type:getSacSearchFields())
			{
				if (type == FieldType.AREA_NAME_3_FIELD_TYPE || type == FieldType.AREA_NAME_4_FIELD_TYPE
						|| type == FieldType.POST_CODE_FIELD_TYPE) {
					// we have done already
					continue;
				}
				AddressWord[] lookUpAreaWords =null;
				if (separateAreaFields)
				{
					lookUpAreaWords = filterAreaWords(parsedAddress.getField(type));
				}
				else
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
			pcAndAreaIntersectionFlag=false;
			break;
		case 8:
			// The AN1/AN3, AN1/AN4, AN2/AN3 and AN2/AN4 swaps in sub-tries 8 to 11 share one
			// guard: separate fields and the matching switch on, with either an imperfect best
			// postcode under a postcode list or neither AN3 nor AN1 scored perfect.
			m_areaSubTryCount++;
			/*
			 * Try AN1 words as AN3 and AN3 words as AN1
			 */
			if (separateAreaFields && m_allowMisalignedAn1An3 && (m_pcAreaList != null
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE))) {
				if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords =  parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						areaList =  findAreaList (lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager, options);
					}
				}
				if (isSacSearchableField(FieldType.AREA_NAME_1_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords =  parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						List<DictionaryAreaTermItem> areaList1 = findAreaList (lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE, 1.0, dataManager, options);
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
		case 9:
			m_areaSubTryCount++;
			/*
			 * Try AN1 words as AN4 and AN4 words as AN1
			 */
			if (separateAreaFields && m_allowMisalignedAn1An4 && (m_pcAreaList != null
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE))) {
				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords =  parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						areaList =  findAreaList (lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataManager, options);
					}
				}
				if (isSacSearchableField(FieldType.AREA_NAME_1_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords =  parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						List<DictionaryAreaTermItem> areaList1 = findAreaList (lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE, 1.0, dataManager, options);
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
		case 10:
			m_areaSubTryCount++;
			/*
			 * Try AN2 words as AN3 and AN3 words as AN2
			 */
			if (separateAreaFields && m_allowMisalignedAn2An3 && (m_pcAreaList != null
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE))) {
				if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords =  parsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						areaList =  findAreaList (lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager, options);
					}
				}
				if (isSacSearchableField(FieldType.AREA_NAME_2_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords =  parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						List<DictionaryAreaTermItem> areaList1 = findAreaList (lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE, 1.0, dataManager, options);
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
		case 11:
			m_areaSubTryCount++;
			/*
			 * Try AN2 words as AN4 and AN4 words as AN2
			 */
			if (separateAreaFields && m_allowMisalignedAn2An4 && (m_pcAreaList != null
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE))) {
				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords =  parsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						areaList =  findAreaList (lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataManager, options);
					}
				}
				if (isSacSearchableField(FieldType.AREA_NAME_2_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords =  parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						List<DictionaryAreaTermItem> areaList1 = findAreaList (lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE, 1.0, dataManager, options);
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
		case 12:
			m_areaSubTryCount++;
			// drop the intersection constraint and the filter on searched area item and search word combinations,
			// so that areas mapped to the same input word are kept
			if ((!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))))
			{
				// Without a postcode list this sub-try yields nothing: the area list stays null
				// and there are no postcode areas to merge.
				if (m_pcAreaList != null) {
					pcAndAreaIntersectionFlag=false;
					m_filterSearchedAreaItemAndWordCombo = false;
					usePerfectPostcodeAreas = true;
				}
			}
			break;
		case 13:
			m_areaSubTryCount++;
			// as above, but with the imperfect postcode areas only
			if ((!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))))
			{
				// Only postcode items below quality 1.0 are merged and the area list is otherwise
				// empty, so the search runs on them alone.
				if (m_pcAreaList != null) {
					pcAndAreaIntersectionFlag=false;
					m_filterSearchedAreaItemAndWordCombo = false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = true;
				}
			}
			break;
		case 14:
			m_areaSubTryCount++;
			// reuse the areas found in sub-try 1, without the postcode areas
			if ((!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& doesBestCandidateHasGoodStreetScore(candidateList)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))))
			{
				// Unlike sub-tries 16 to 22, this guard also lets the retry run when the best
				// street score is 0.6 or less, even if postcode and area are perfect.
				if (m_pcAreaList != null) {
					pcAndAreaIntersectionFlag=false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					// Reuses the list saved under key 1, the first exact AN3 search; with both
					// postcode flags off, postcode items are stripped from it after the switch.
					areaList = m_areaTryCaseMap.get(new Integer(1));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
			}
			break;
		case 15:
			m_areaSubTryCount++;
			// reuse the areas found in sub-try 2, without the postcode areas
			if ((!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& doesBestCandidateHasGoodStreetScore(candidateList)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))))
			{
				if (m_pcAreaList != null) {
					pcAndAreaIntersectionFlag=false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					// Key 2 holds the same exact AN3 search, here used without postcode areas or
					// intersection.
					areaList = m_areaTryCaseMap.get(new Integer(2));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
			}
			break;
		case 16:
			m_areaSubTryCount++;
			// reuse the areas found in sub-try 3, without the postcode areas
			if ((!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))))
			{
				// Sub-tries 16 to 22 share one pattern: when the best candidate lacks a perfect
				// postcode with a perfect AN3 or AN4 and a postcode list exists, they replay the
				// lists saved by sub-tries 3 to 9 in turn (AN4, AN3/AN4 swap, AN1/AN2 swap, other
				// fields exact, other fields at minimum quality, AN1/AN3 swap, AN1/AN4 swap) with
				// postcode items removed and the combo filter off.
				if (m_pcAreaList != null) {
					pcAndAreaIntersectionFlag=false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(3));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
			}
			break;
		case 17:
			m_areaSubTryCount++;
			// reuse the areas found in sub-try 4, without the postcode areas
			if ((!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))))
			{
				if (m_pcAreaList != null) {
					pcAndAreaIntersectionFlag=false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(4));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
			}
			break;
		case 18:
			m_areaSubTryCount++;
			// reuse the areas found in sub-try 5, without the postcode areas
			if ((!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))))
			{
				if (m_pcAreaList != null) {
					pcAndAreaIntersectionFlag=false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(5));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
			}
			break;
		case 19:
			m_areaSubTryCount++;
			// reuse the areas found in sub-try 6, without the postcode areas
			if ((!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))))
			{
				if (m_pcAreaList != null) {
					pcAndAreaIntersectionFlag=false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(6));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
			}
			break;
		case 20:
			m_areaSubTryCount++;
			// reuse the areas found in sub-try 7, without the postcode areas
			if ((!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))))
			{
				if (m_pcAreaList != null) {
					pcAndAreaIntersectionFlag=false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(7));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
			}
			break;
		case 21:
			m_areaSubTryCount++;
			// reuse the areas found in sub-try 8, without the postcode areas
			if ((!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))))
			{
				if (m_pcAreaList != null) {
					pcAndAreaIntersectionFlag=false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(8));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
			}
			break;
		case 22:
			m_areaSubTryCount++;
			// reuse the areas found in sub-try 9, without the postcode areas
			if ((!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))))
			{
				if (m_pcAreaList != null) {
					pcAndAreaIntersectionFlag=false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(9));
					m_filterSearchedAreaItemAndWordCombo = false;
				}
			}
			break;
		case 23:
			m_areaSubTryCount++;
			// search AN3 at the minimum area quality, without postcode areas
			if ((((m_pcAreaList != null || !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE))
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
					|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				// By precedence the guard holds when the best postcode is imperfect and either a
				// postcode list exists or the best street is imperfect, or when neither AN3 nor
				// AN4 is perfect. The flags after the guard are cleared even when it fails, so a
				// failed guard leaves no search area list.
				if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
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
					areaList =  findAreaList (lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, m_minAreaSearchQuality, dataManager, options);
				}
			}
			pcAndAreaIntersectionFlag=false;
			usePerfectPostcodeAreas = false;
			useImPerfectPostcodeAreas = false;
			break;
		case 24:
			m_areaSubTryCount++;
			// search AN4 at the minimum area quality, without postcode areas
			if(((!(doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
							|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))))
							&& m_pcAreaList != null)
							&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
							&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
									|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				// Worked through, the guard holds exactly when a postcode list exists, the best
				// postcode is not perfect, and the best AN3 or AN4 is perfect.
				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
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
					areaList =  findAreaList (lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, m_minAreaSearchQuality, dataManager, options);
				}
			}
			pcAndAreaIntersectionFlag=false;
			usePerfectPostcodeAreas = false;
			useImPerfectPostcodeAreas = false;
			break;
		case 25:
			m_areaSubTryCount++;
			// search AN3 words as AN4 at the minimum area quality
			if (m_pcAreaList != null
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))
			{
				// Runs only when the AN3 field has words; sub-try 26 is the same with AN4 words
				// searched as AN3.
				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						areaList =  findAreaList (lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, m_minAreaSearchQuality, dataManager, options);
					}
				}
			}
			pcAndAreaIntersectionFlag=false;
			usePerfectPostcodeAreas = false;
			useImPerfectPostcodeAreas = false;
			break;
		case 26:
			m_areaSubTryCount++;
			// search AN4 words as AN3 at the minimum area quality
			if (m_pcAreaList != null
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))
			{
				if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
				{
					AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						areaList =  findAreaList (lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, m_minAreaSearchQuality, dataManager, options);
					}
				}
			}
			pcAndAreaIntersectionFlag=false;
			usePerfectPostcodeAreas = false;
			useImPerfectPostcodeAreas = false;
			break;
		case 27:
			m_areaSubTryCount++;
			/*
			 * Search all SAC search fields when the postcode or area match is not perfect
			 */
			if (m_pcAreaList != null
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
					|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) {
				// Each SAC search field is searched at quality 1.0 with its own filtered words, or
				// with the filtered post address when fields are not separate, and the results are
				// concatenated.
				for(FieldType type:getSacSearchFields())
				{
					if (type == FieldType.AREA_NAME_3_FIELD_TYPE && type == FieldType.AREA_NAME_4_FIELD_TYPE) {
						continue;
					}
					AddressWord[] lookUpAreaWords =  filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					if (separateAreaFields)
					{
						lookUpAreaWords = filterAreaWords(parsedAddress.getField(type));
					}
					else
					{
						lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}
					if (lookUpAreaWords != null)
					{
						List<DictionaryAreaTermItem> areaList1 = dataManager.findAreaTerms(1, lookUpAreaWords, type, 1.0, options);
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
			pcAndAreaIntersectionFlag=false;
			usePerfectPostcodeAreas = false;
			useImPerfectPostcodeAreas = false;
			break;
		case 28:
			// search on the split words of AN3 for every SAC search field
			m_areaSubTryCount++;
			// With the switch off this case has no break, so control falls into sub-try 29 within
			// the same call and the counter moves by two. With it on, the AN3 words are split and
			// searched in every SAC search field, and the case breaks even when the guard fails,
			// leaving no area list.
			if(m_allowSearchOnSplitAreaWord)
			{
				if ((m_pcAreaList != null
						&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
						|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
						&& !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))
						&& separateAreaFields)
				{
					for(FieldType type:getSacSearchFields())
					{
						AddressWord[] lookUpAreaWords = getSplitWords(parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE));
						List<DictionaryAreaTermItem> areaList1 = dataManager.findAreaTerms(1, lookUpAreaWords, type, 1.0, options);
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
				pcAndAreaIntersectionFlag=false;
				usePerfectPostcodeAreas = false;
				useImPerfectPostcodeAreas = false;
				break;
			}
		case 29:
			//use the short AN3 field
			m_areaSubTryCount++;
			if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
			{
				AddressWord[] lookUpAreaWords = null;
				if (separateAreaFields  &&  parsedAddress != null && parsedAddress.getFields() != null)
				{
					// Scans the parsed fields for one whose name is shortAN3 in any case; when
					// found, its words replace the AN3 field of the parsed address itself, so
					// later reads of AN3 on that object see them. When no such field exists the
					// lookup words stay null.
					for (FieldType key : parsedAddress.getFields().keySet())
					{
						if (key != null && key.toString().equalsIgnoreCase("shortAN3"))
						{
							lookUpAreaWords = parsedAddress.getFields().get(key);
							parsedAddress.setField(FieldType.AREA_NAME_3_FIELD_TYPE, lookUpAreaWords);
						}
					}
				}
				else
				{
					lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
				}
				areaList =  findAreaList (lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager, options);
			}
			
			pcAndAreaIntersectionFlag=false;
			break;
		// Past the last case: the search area list is cleared and false tells generateCases the
		// area sub-tries are exhausted.
		default:
			setSearchAreaList(null);
			return false;
		}
		// Saves this sub-try's area list under its case index for the replays in sub-tries 14 to
		// 22; a non-empty list is copied first, so the postcode merge below does not change the
		// saved entry.
		if(areaList != null && areaList.size() > 0){
			List<DictionaryAreaTermItem> savedAreaList = new ArrayList<DictionaryAreaTermItem> (areaList); 
			m_areaTryCaseMap.put(m_areaSubTryCount-1, savedAreaList);
		}
		else{
			m_areaTryCaseMap.put(m_areaSubTryCount-1, areaList);
		}
		// Size before postcode areas are merged, used below to tell whether the merge added
		// anything.
		int currentAreaSize = areaList == null?0:areaList.size();
		// Example: with postcode items of quality 1.0 and 0.9, a sub-try that keeps the default
		// flags adds only the first, while sub-try 13 adds only the second.
		if (m_pcAreaList != null && (usePerfectPostcodeAreas || useImPerfectPostcodeAreas)) {
			if (areaList == null) {
				areaList  = new ArrayList<DictionaryAreaTermItem> (5);
			}
			for(Iterator<DictionaryAreaTermItem> pcIt = m_pcAreaList.iterator(); pcIt.hasNext();) {
				DictionaryAreaTermItem pcArea = pcIt.next();
				if (pcArea.m_quality >= 1.0) {
					if (usePerfectPostcodeAreas) {
						areaList.add (pcArea);
					}
				}
				else if (useImPerfectPostcodeAreas){
					areaList.add(pcArea);
				}
			}
		}
		else if (areaList != null && !usePerfectPostcodeAreas && !useImPerfectPostcodeAreas){
			for(Iterator<DictionaryAreaTermItem> it = areaList.iterator(); it.hasNext();)
			{
				DictionaryAreaTermItem dt = it.next();
				if (dt.getFieldType() == FieldType.POST_CODE_FIELD_TYPE) {
					it.remove();
				}
			}
		}
		// Intersection is asked for only if the merge really added postcode items: 3 area items
		// growing to 5 keeps it, 3 staying 3 drops it, and an empty AN3 result growing to 2 keeps
		// it.
		if (pcAndAreaIntersectionFlag)
		{
			int areaListSize = areaList == null ? 0:areaList.size();
			pcAndAreaIntersectionFlag = areaListSize > currentAreaSize;
		}
		// store the fields that resulted in intersection.... if any
		if (m_areaSacIntersectionFieldList == null)
		{
			m_areaSacIntersectionFieldList = new ArrayList<FieldType>(2);
		}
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
		// An empty list is published as null; the method still returns true, so the combination
		// counts as a try even when it finds no areas.
		if (areaList != null && areaList.size() > 0)
		{
			setSearchAreaList(areaList);
		}
		else{
			setSearchAreaList(null);	
		}
		return true;
	}

	/**
	 * Treats the candidate at index 0 as the best and checks that its score for the field is at
	 * least 1.0. Returns false for a null or empty list or when the field has no score.
	 */
	protected boolean doesBestCandidateHasPerfectField(InternalCandidateList candList, FieldType type)
	{
		if (candList != null && candList.getCandidateCount() > 0) {
			InternalScoringAddress candAddr = candList.getIndexedCandidate(0);
			FieldScore score = candAddr.getFieldScore (type);
			if (score != null && score.m_value >= 1.0) {
				return true;
			}
		} 
		return false;
	}
	
	/**
	 * Stricter check for area fields: besides a score of at least 1.0, the address must keep
	 * separate area fields and every input word of that score that is not a delimiter and has a
	 * positive soundex must be among the matched input words. For example input words SANTA, ROSA
	 * with only index 0 matched give false. Missing matched or input word lists also give false.
	 */
	protected boolean doesBestCandidateHasPerfectAreaField(InternalCandidateList candList, FieldType type, ParsedAddress parsedAddr)
	{
		if (candList != null && candList.getCandidateCount() > 0) {
			InternalScoringAddress candAddr = candList.getIndexedCandidate(0);
			FieldScore score = candAddr.getFieldScore (type);
			if (score != null && score.m_value >= 1.0) {
				if (parsedAddr.isSeparateAreaFields()){
					IntArray matchedInputWords =  score.m_matchedInputWords;
					if (matchedInputWords != null) {
						AddressWord [] inputWords = score.m_inputWords;
						if (inputWords != null) {
							int len= inputWords.length;

							for(int wordNdx=0;wordNdx<inputWords.length;wordNdx ++)
							{
								AddressWord word = inputWords[wordNdx];
								if (!CodedWord.isDelimiter(word.getAttributes()) && word.getSoundex() > 0) {
									if (!matchedInputWords.contains(wordNdx)) {
										// some input words not matched;
										return false;
									}
								}
							}
							// every non-delimiter input word with a soundex was matched
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * True when the best candidate's combined street score is above 0.6; exactly 0.6 counts as not
	 * good, and an empty list gives false.
	 */
	private boolean doesBestCandidateHasGoodStreetScore(InternalCandidateList candList)
	{
		if (candList != null && candList.getCandidateCount() > 0) {
			InternalScoringAddress candAddr = candList.getIndexedCandidate(0);
			if (candAddr.getCombinedStreetScore() > 0.6)
				return true;
		} 
		return false;
	}
	
	/**
	 * Removes input words that a perfect area item (quality 1.0 or more) already matched,
	 * comparing by object identity with each matched word's search word. For words A, B, C where a
	 * perfect area matched B it returns A, C; if all are matched it returns null; if none are, the
	 * same array comes back. Matched slots of the array passed in are set to null in place.
	 */
	private AddressWord[] filterWordsInAreaList(AddressWord[] words, List<DictionaryAreaTermItem> areaList)
	{
		if ( words != null && words.length > 0 && areaList != null && areaList.size() > 0) {
			int removed =0;
			for(Iterator<DictionaryAreaTermItem> it = areaList.iterator(); it.hasNext();)
			{
				DictionaryAreaTermItem areaItem = it.next();
				if (areaItem.m_quality >= 1.0) {
					DictionaryAddressWord[] searchedWords = areaItem.getMatchedWords();
					int wc = words.length;
					int wc1 = searchedWords == null?0:searchedWords.length;
					for(int i=0;i<wc1;i++ )
					{
						DictionaryAddressWord searchWord = searchedWords[i];
						if (searchWord  != null) {
							for(int j=0;j<wc; j++)
							{
								if (words[j] == null)
									continue;
								if (searchWord.getSearchWord() ==  words[j] )
								{
									words[j] = null;
									removed++;
									// Each dictionary word removes at most one input word.
									break;
								}
							}
						}
					}
				}
			}
			if (removed > 0)
			{
				int wc = words.length;
				int remaining = wc - removed;
				if (remaining > 0)
				{
					AddressWord[] filterdWords = new AddressWord[remaining];
					int added = 0;
					for(int j=0;j<wc;j++ )
					{
						if (words[j] == null)
							continue;
						filterdWords[added++] = words[j];
					}
					return filterdWords;
				}
				// all words were matched by perfect area items
				return null;
			}
		}
		return words;
	}

	/*
	 * Single street sub-try used for intersection and nearby-feature addresses
	 */
	protected boolean generateStreetSubTriesForIntersection(IDataManager dataManager,final ParsedAddress parsedAddress, final GeocodeOptions options, InternalCandidateList candidateList) throws CGGEInternalException , DataNotInitialisedException, DataFetchException
	{
		// Offers exactly one street sub-try, the whole street field at the minimum street quality
		// with no word filtering; the next call returns false, which makes generateCases move to
		// the next area sub-try. Its result is not saved in m_streetTryCaseMap.
		switch (m_streetSubTryCount)
		{
		case 0:
		{
			m_streetSubTryCount++;
			List<DictionaryAddressWord> searchWordList = getSearchableWords (parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
			setSearchWordList(searchWordList);
			return true;
		}
		default:
			return false;
		}
	}
	
	/**
	 * Splits the input words with getSplitWords and looks the pieces up for the given field at
	 * minQuality; null input gives null.
	 */
	@Override
	public List<DictionaryAddressWord> getSearchableWordsOnSplitInputWords(final AddressWord[] inWords,
			final FieldType searchType, double minQuality, IDataManager dataManager, final GeocodeOptions options) throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
		if (inWords != null)
		{
			AddressWord[] newSearchWords = getSplitWords(inWords);
			return getSearchableWords(newSearchWords, searchType, dataManager, minQuality, options);
		}
		return null;
	}

	/**
	 * Replays the search word list saved for a street case, null included, and reports whether one
	 * was saved. Each street case checks this before its own lookups, which is what makes the
	 * counter reset in generateCases cheap.
	 */
	private boolean setSavedSearchWordForSubTry(int trycase)
	{
		if (m_streetTryCaseMap != null)
		if (m_streetTryCaseMap.containsKey(trycase))
		{
			setSearchWordList(m_streetTryCaseMap.get(trycase));
			return true;
		}
		return false;
	}
	protected boolean generateStreetSubTries(IDataManager dataManager,final ParsedAddress parsedAddress, final GeocodeOptions options, InternalCandidateList candidateList) throws CGGEInternalException , DataNotInitialisedException, DataFetchException
	{
		// in case if there are intersection, try the full street only
		if (parsedAddress.isIntersectionCase() || parsedAddress.isNearByFeature()) {
			return generateStreetSubTriesForIntersection (dataManager,parsedAddress, options,candidateList);
		}
		// Street cases are chained by fall-through: a case whose condition fails drops into the
		// next one, which increments the counter again, until a case breaks or the default returns
		// false. After a break the chosen list, possibly null, is saved under counter minus one
		// and becomes the search word list.
		AddressWord[] searchWords = null;
		List<DictionaryAddressWord> searchWordList = null;
		if (m_streetTryCaseMap == null)	{
			m_streetTryCaseMap = new HashMap <Integer, List<DictionaryAddressWord>>(9);
		}
		
		switch (m_streetSubTryCount)
		{
		case 0:
		{
			// Sub-try 0 keeps the normal words of the street field and starts m_addressSearchWords
			// from their dictionary matches. If the field is not searchable the case falls
			// through; if it is searchable but empty, it still breaks, with m_searchOnStreet now
			// false so later street cases skip their street lookups.
			m_streetSubTryCount++;
			if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
				return true;
			}
			m_searchOnStreet = isAddressSearchableField(FieldType.STREET_NAME_FIELD_TYPE);
			if (m_searchOnStreet) {
				m_searchOnStreet = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE) != null;
				AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				AddressWord[] filteredWords =  filterSearchWords (streetWords, true, 0);
				m_addressSearchWords = getSearchableWords (filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
				searchWordList = filterSearchWords(m_addressSearchWords, true, 0);
				break;
			}
		}
		case 1:
		{
			m_streetSubTryCount++;
			if (m_searchOnStreet) {
				if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
					return true;
				}
				m_searchOnStreet = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE) != null;
				AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				// Mask 12 sets the number (4) and numeric (8) bits with normal words excluded, so
				// from the street field only numbers and words with digits or probable roman
				// numerals are kept.
				AddressWord[] filteredWords =  filterSearchWords (streetWords, false, 12);
				List<DictionaryAddressWord> searchableWords= getSearchableWords (filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
				if (m_addressSearchWords != null) {
					if (searchableWords != null) {
						m_addressSearchWords.addAll(searchableWords);
					}
				}
				else
					m_addressSearchWords = searchableWords;
				searchWordList = filterSearchWords(m_addressSearchWords, true, 1792);
				break;
			}
		}
		case 2:
		{
			m_streetSubTryCount++;
			if (m_searchOnStreet) {
				if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
					return true;
				}
				AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				// Mask 256 (0x100) keeps common words only, normal words being excluded.
				AddressWord[] filteredWords =  filterSearchWords (streetWords, false, 256);
				List<DictionaryAddressWord> searchableWords= getSearchableWords (filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
				if (m_addressSearchWords != null) {
					if (searchableWords != null) {
						m_addressSearchWords.addAll(searchableWords);
					}
				}
				else
					m_addressSearchWords = searchableWords;
				// Unlike sub-try 1, the final filter applies to this sub-try's own words rather
				// than to the accumulated list.
				searchWordList = filterSearchWords (searchableWords, true, 1536);
				break;
			}
		}
		case 3:
		{
			m_streetSubTryCount++;
			if (m_searchOnStreet) {
				if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
					return true;
				}
				AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				// Mask 2560 includes the type bit 0x200 and, of the bits the array filter tests,
				// no other, so thoroughfare type words are kept.
				AddressWord[] filteredWords =  filterSearchWords (streetWords, false, 2560);
				List<DictionaryAddressWord> searchableWords = getSearchableWords (filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
				if (m_addressSearchWords != null) {
					if (searchableWords != null) {
						m_addressSearchWords.addAll(searchableWords);
					}
				}
				else
					m_addressSearchWords = searchableWords;
				searchWordList = filterSearchWords (searchableWords, true, 1024);
				break;
			}
		}
		case 4:
		{
			m_streetSubTryCount++;
			if (m_searchOnStreet) {
				if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
					return true;
				}
				// Sub-try 4 looks up the combined forms of the street words from
				// getCombinedPossibles, keeping normal words, at exact quality 1.0; sub-try 6
				// repeats this at the minimum street quality.
				AddressWord[] words =  getCombinedPossibles(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
				searchWords = filterSearchWords (words, true, 0);
				searchWordList = getSearchableWords (searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, 1.0, options);
				break;
			}
		}
		case 5:
		{
			// By precedence the guard of sub-tries 5 to 10 reads: street search on, and either the
			// best street is imperfect or none of AN3, AN4 and postcode is perfect. Sub-tries 5
			// and 6 break even when it fails, giving a try with no search words, which
			// retrieveCandidates answers with null.
			m_streetSubTryCount++;
			if (m_searchOnStreet && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
					|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) && !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
			{
				if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
					return true;
				}
				searchWordList = filterSearchWords (m_addressSearchWords,false,1792);
			}
			break;
		}
		case 6:
		{
			m_streetSubTryCount++;
			if (m_searchOnStreet && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
					|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) && !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
			{
				if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
					return true;
				}
				AddressWord[] words =  getCombinedPossibles (parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
				searchWords = filterSearchWords (words, true, 0);
				searchWordList = getSearchableWords (searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
			}
			break;
		}
		case 7:
		{
			// alternate soundexes for wrong characters
			m_streetSubTryCount++;
			// With street search on, this case breaks even when wrong-character checks are off or
			// the guard fails; sub-tries 8 to 10 fall through in that situation instead.
			if (m_searchOnStreet) {
				if (m_allowWrongCharChecks && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) 
						|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) && !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
						&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))) {
					if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
						return true;
					}
					// Each street word is replaced by its alternate-soundex copies (mask 16 here)
					// and all copies are looked up together; words without alternates contribute
					// nothing.
					AddressWord words[] = filterSearchWords (parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), true,0 );
					if (words != null)
					{
						List <AddressWord> list = new ArrayList <AddressWord> (10);
						for (int i=0;i<words.length;i++)
						{
							AddressWord codedWord = words[i];
							List<AddressWord> l =  makeAlternateWords(codedWord, 16);
							if (l != null)
							{
								list.addAll(l);
							}
						}
						if (list.size() > 0)
						{
							words = list.toArray(new AddressWord[list.size()]);
							searchWordList = getSearchableWords (words, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
						}
					}
				}
				break;
			}
		}
		case 8:
		{
			// alternate soundexes for transposed characters
			m_streetSubTryCount++;
			if (m_searchOnStreet) {
				if (m_allowTransposedCharChecks && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) 
						|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) && !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
						&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))) {
					if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
						return true;
					}
					AddressWord words[] = filterSearchWords (parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), true,0 );
					if (words != null)
					{
						List <AddressWord> list = new ArrayList <AddressWord> (10);
						for (int i=0;i<words.length;i++)
						{
							AddressWord codedWord = words[i];
							List<AddressWord> l =  makeAlternateWords(codedWord, 8);
							if (l != null)
							{
								list.addAll(l);
							}
						}
						if (list.size() > 0)
						{
							words = list.toArray(new AddressWord[list.size()]);
							searchWordList = getSearchableWords (words, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
						}
					}
					break;
				}
			}
		}
		case 9:
		{
			// alternate soundexes for added characters
			m_streetSubTryCount++;
			if (m_searchOnStreet) {
				// Besides the usual guard, added-character checks stop once m_areaSubTryCount
				// reaches 24 and, from 16 on, need a searched area of quality 0.9 or better. For
				// example at area count 18 with the best area at 0.85 the case falls through.
				if (m_allowAddedCharChecks && m_areaSubTryCount < 24 && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
						|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) && !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
						&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))) {
					List<DictionaryAreaTermItem> areaList = getSearchAreaList();
					if ((m_areaSubTryCount < 16) || hasGoodQualityAreas(areaList, 0.9))
					{
						if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
							return true;
						}
						AddressWord[] words = filterSearchWords (parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), true,0 );
						// Words already matched by a perfect area item are dropped before
						// alternates are made, so they are not searched again as street words.
						words = filterWordsInAreaList(words, areaList);
						if (words != null)
						{
							List <AddressWord> list = new ArrayList <AddressWord> (10);
							for (int i=0;i<words.length;i++)
							{
								AddressWord codedWord = words[i];
								List<AddressWord> l =  makeAlternateWords(codedWord, 4);
								if (l != null)
								{
									list.addAll(l);
								}
							}
							if (list.size() > 0)
							{
								words = list.toArray(new AddressWord[list.size()]);
								searchWordList = getSearchableWords (words, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
							}
						}
						break;
					}
				}
			}
		}
		case 10:
		{
			// alternate soundexes for missing characters
			m_streetSubTryCount++;
			if (m_searchOnStreet) {
				if (m_allowMissingCharChecks && m_areaSubTryCount < 24 && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
						|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) && !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
						&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))) {
					List<DictionaryAreaTermItem> areaList = getSearchAreaList();
					if ((m_areaSubTryCount < 16) || hasGoodQualityAreas(areaList, 0.9))
					{
						if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
							return true;
						}
						AddressWord[] words = filterSearchWords (parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), true,0 );
						words = filterWordsInAreaList(words, areaList);
						if (words != null)
						{
							List <AddressWord> list = new ArrayList <AddressWord> (10);
							for (int i=0;i<words.length;i++)
							{
								AddressWord codedWord = words[i];
								List<AddressWord> l =  makeAlternateWords(codedWord, 2);
								if (l != null)
								{
									list.addAll(l);
								}
							}
							if (list.size() > 0)
							{
								words = list.toArray(new AddressWord[list.size()]);
								searchWordList = getSearchableWords (words, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
							}
						}
						break;
					}
				}
			}
		}
		case 11:
		{
			m_streetSubTryCount++;
			// Runs only while m_areaSubTryCount is below 16; when the best candidate has a perfect
			// street and a perfect AN3, AN4 or postcode it breaks with no search words.
			if (m_searchOnStreet && m_areaSubTryCount < 16)
			{
				if (doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
						&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
									|| doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))){
					break;
				}
				if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
					return true;
				}
				searchWordList = filterSearchWords (m_addressSearchWords,true,2828);
				break;
			}
		}
		case 12:
		{
			m_streetSubTryCount++;
			// Split-word searches, at quality 1.0 here and 0.95 in sub-try 13, run only when the
			// switch is on and share the early stop of sub-try 11.
			if (m_searchOnStreet && m_allowSearchOnSplitWord) {
				if (doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
						&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
									|| doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))){
					break;
				}
				if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
					return true;
				}
				searchWordList = getSearchableWordsOnSplitInputWords(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), FieldType.STREET_NAME_FIELD_TYPE, 1.0, dataManager, options);
				break;
			}
		}
		case 13:
		{
			m_streetSubTryCount++;
			if (m_searchOnStreet && m_allowSearchOnSplitWord) {
				if (doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
						&& (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) 
								|| doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
									|| doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))){
					break;
				}
				if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
					return true;
				}
				searchWordList = getSearchableWordsOnSplitInputWords(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), FieldType.STREET_NAME_FIELD_TYPE, 0.95, dataManager, options);
				break;
			}
		}
		
		case 14:
		{
			m_streetSubTryCount++;
			if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
				return true;
			}
	        // Sub-try 14 searches the other address search fields: a postal-level field uses the
	        // postcode words when it is the postcode field, else its own words when area fields
	        // are separate, else the whole post address; a non-postal field uses the street words.
	        // Results are concatenated at quality 1.0; sub-try 15 repeats this at the minimum
	        // street quality.
	        List<FieldType>streetSearchFields = getAddressSearchFields();
	        if (streetSearchFields != null) {
		    	for (Iterator<FieldType> it = streetSearchFields.iterator(); it.hasNext();)
		    	{
		        	FieldType searchType = it.next();
		        	if (searchType != FieldType.STREET_NAME_FIELD_TYPE) {
		        		searchWords = null;
		        		if (searchType.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL) {
		        			if (searchType == FieldType.POST_CODE_FIELD_TYPE) {
		        				searchWords = parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
		        			}
		        			if (searchWords == null) {
			        			if (parsedAddress.isSeparateAreaFields()) {
			        				searchWords = parsedAddress.getField(searchType);
			        			}
			        			else {
			        				searchWords = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
			        			}
		        			}
		        		}
		        		else {
		        			searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		        		}
		        		if (searchWords != null) {
		        			List<DictionaryAddressWord> list = getSearchableWords (searchWords, searchType, dataManager, 1.0, options);
		        			if (searchWordList == null) {
		        				searchWordList = list;
		        			}
		        			else if(list != null)
		        			{
		        				searchWordList.addAll(list);
		        			}
		        		}
		        	}
		    	}
		    	// Without address search fields there is no break and control falls through to the
		    	// next case.
		    	break;
	        }
		}
		case 15:
		{
			m_streetSubTryCount++;
			if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
				return true;
			}
	        List<FieldType>streetSearchFields = getAddressSearchFields();
	        if (streetSearchFields != null) {
		    	for (Iterator<FieldType> it = streetSearchFields.iterator(); it.hasNext();)
		    	{
		        	FieldType searchType = it.next();
		        	if (searchType != FieldType.STREET_NAME_FIELD_TYPE) {
		        		searchWords = null;
		        		if (searchType.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL) {
		        			if (searchType == FieldType.POST_CODE_FIELD_TYPE) {
		        				searchWords = parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
		        			}
		        			if (searchWords == null) {
			        			if (parsedAddress.isSeparateAreaFields()) {
			        				searchWords = parsedAddress.getField(searchType);
			        			}
			        			else {
			        				searchWords = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
			        			}
		        			}
		        		}
		        		else {
		        			searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		        		}
		        		if (searchWords != null) {
		        			List<DictionaryAddressWord> list = getSearchableWords (searchWords, searchType, dataManager, m_minStreetSearchQuality, options);
		        			if (searchWordList == null) {
		        				searchWordList = list;
		        			}
		        			else if(list != null)
		        			{
		        				searchWordList.addAll(list);
		        			}
		        		}
		        	}
		    	}
		    	break;
	        }
		}
		case 16:
		{
			// a single number street word is tried with each suffix letter from 'A' to 'Z'
			m_streetSubTryCount++;
			// Uses the same guard and area-quality limits as sub-try 9. A single street word that
			// is a number is expanded into 26 words built with character codes 65 to 90, 'A' to
			// 'Z', which are searched at the minimum street quality; any other street input leaves
			// no search words.
			if (m_searchOnStreet && m_allowAddedCharChecks && m_areaSubTryCount < 24 && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)
					|| !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) && !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
					&& !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))){
				
				List<DictionaryAreaTermItem> areaList = getSearchAreaList();
				if ((m_areaSubTryCount < 16) || hasGoodQualityAreas(areaList, 0.9))
				{
					if (setSavedSearchWordForSubTry(m_streetSubTryCount-1)){
						return true;
					}
					searchWords = filterSearchWords(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE),true,12);
					AddressWord[] word = new AddressWord[26];
					boolean isSingleNumber =false;
					if (searchWords != null && searchWords.length == 1)
					{
						short wordAttribs = searchWords[0].getAttributes();
						if (CodedWord.isNumber(wordAttribs)) {
							// build the number with each letter from A - Z
							isSingleNumber = true;
							for(int i=0;i<26;i++) {
								CodedWord cod = new CodedWord (searchWords[0].getWord(), 65+i, -1);
								word[i] = new AddressWord(cod);
							}
						}
					}
					if(isSingleNumber) {
						searchWords = filterWordsInAreaList(word, areaList);
						if (searchWords != null)
						{
							List <AddressWord> list = new ArrayList <AddressWord> (10);
							for (int i=0;i<word.length;i++)
							{
								list.add(word[i]);
							}
							if (list.size() > 0)
							{
								searchWords = list.toArray(new AddressWord[list.size()]);
								searchWordList = getSearchableWords (searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
							}
						}
					}
					break;
				}
			}
		}
		// Reached past case 16 or by falling out of it; returns false without saving, which tells
		// generateCases the street cases are exhausted.
		default:
			return false;
		}
		// The list is saved even when null, so replays of this case also carry no search words.
		m_streetTryCaseMap.put(m_streetSubTryCount-1, searchWordList);
		setSearchWordList(searchWordList);
		return true;
	}

	/**
	 * True as soon as one area item has quality at or above minimumQuality; a null or empty list
	 * gives false.
	 */
	private boolean hasGoodQualityAreas(List<DictionaryAreaTermItem> areaList,
				double minimumQuality) {
		if (areaList != null) {
			for(Iterator<DictionaryAreaTermItem> areaIt = areaList.iterator();areaIt.hasNext();)
			{
				DictionaryAreaTermItem areaItem = areaIt.next();
				if (areaItem.m_quality >= minimumQuality) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Produces the candidates for the next retry, or null. When continueRetrying says stop or
	 * generateCases has no combination left it calls finishRetries; a null return can also come
	 * from a combination that simply found nothing.
	 */
	@Override
	public InternalCandidateList searchNextCase(IDataManager dataManager, final ParsedAddress parsedAddress,
												final GeocodeOptions options,
												final InternalCandidateList curCandList)
												throws CGGEInternalException, DataFetchException, DataNotInitialisedException
	{
		InternalCandidateList candList = null;
		// check if we can actually retry again
		if (continueRetrying (parsedAddress,curCandList))
		{
			// we try to get the next case
			if (generateCases(dataManager, parsedAddress, options, curCandList) )
			{
				candList = retrieveCandidates(dataManager, parsedAddress, getSearchAreaList(), getSearchWordList(), options);
			}
			else
			{
				finishRetries();
			}
		}
		else
		{
			finishRetries();
		}
		return candList;
	}
	
	/**
	 * Works on copies of both lists, so list changes made by the filtering stay off the stored
	 * search lists. The path is: filter area items against search words, get SACs for the areas,
	 * intersect them on m_areaSacIntersectionFieldList when that is non-empty, filter SACs by
	 * search words, then find candidates with the helper's geocode type. Returns null when either
	 * list is null, no SACs come back, or no candidates are found.
	 */
	protected InternalCandidateList retrieveCandidates(IDataManager dataManager, final ParsedAddress parsedAddress, 
											List<DictionaryAreaTermItem> areaList,
											List<DictionaryAddressWord> searchWordList,
											final GeocodeOptions options)
											throws CGGEInternalException, DataFetchException, DataNotInitialisedException
										{
        InternalCandidateList candList = null;
        if(areaList != null && searchWordList != null){
        	areaList = new ArrayList<DictionaryAreaTermItem>(areaList);
        	searchWordList = new ArrayList<DictionaryAddressWord>(searchWordList); 
	        filterSearchedAreaItemAndSearchWord(areaList, searchWordList);
	        List<DictionaryAreaSacs> areaSacList = dataManager.getSacsForAreas(1, areaList,options);
	        if (areaSacList != null && m_areaSacIntersectionFieldList != null && m_areaSacIntersectionFieldList.size() > 0)
	        {
	        	filterSacsForAreaIntersection(areaSacList, m_areaSacIntersectionFieldList);
	        }
			if (areaSacList != null) {
		        filterSearchedSacs(areaSacList, searchWordList);
			}
			if(areaSacList!=null) {
				Collection<InternalScoringAddress> cands = dataManager.findCandidates(getGeocodeType(), areaSacList, searchWordList, options);
				if(cands != null){
					candList = new InternalCandidateList();
				    candList.addCandidates(cands);
				}
			}
        }
        return candList;
	}
	/**
	 * True if any area item belongs to the given field type; false for null.
	 */
	private boolean containsAreaType(List<DictionaryAreaTermItem> areaList, FieldType type) 
	{
		if (areaList != null) {
			for(Iterator<DictionaryAreaTermItem> areaIt = areaList.iterator(); areaIt.hasNext();){
				DictionaryAreaTermItem areaItem = areaIt.next();
				if (areaItem.getFieldType() == type) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Decides from the current candidates whether another retry is worthwhile. For intersections
	 * it stops only when two close matches matched separate parts of the street input. Otherwise
	 * it goes on with no close match; with close matches it may go on early when the best street,
	 * postcode or AN3 score is weak, and it stops at the first significant search word or at a
	 * non-significant one whose field scores above 0.9.
	 */
	protected boolean continueRetrying(final ParsedAddress pAddr, final InternalCandidateList currentList){
		int closeMatchCount = currentList == null?0:currentList.getNumberOfCloseMatches();
		if (pAddr.isIntersectionCase()) {
			// stop once two close matches matched different parts of the street input
			if ( closeMatchCount > 1) {
				for (int candNdx=0;candNdx<closeMatchCount-1;candNdx++) {
					InternalScoringAddress cand1 = currentList.getIndexedCandidate(candNdx);
					FieldScore streetScore1 = cand1.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
					if (streetScore1 != null && streetScore1.m_matchedInputWords != null) {
						int firstMatchedWord1 =  streetScore1.m_matchedInputWords.min();
						int lastMatchedWord1 =  streetScore1.m_matchedInputWords.max();
						for (int candNdx1=candNdx+1;candNdx1<closeMatchCount;candNdx1++){
							InternalScoringAddress cand2 = currentList.getIndexedCandidate(candNdx1);
							FieldScore streetScore2 = cand2.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
							if (streetScore2 != null && streetScore2.m_matchedInputWords != null) {
								int firstMatchedWord2 =  streetScore2.m_matchedInputWords.min();
								int lastMatchedWord2 =  streetScore2.m_matchedInputWords.max();
								// Ranges are disjoint when one ends before the other starts:
								// candidate one matching words 0 to 1 and candidate two matching 3
								// to 4 gives 3 > 1, so retrying stops.
								if (lastMatchedWord2 < firstMatchedWord1 || firstMatchedWord2 > lastMatchedWord1) {
									return false;
								}
							}
						}
					}
				}
			}
			return true;
		}
		if (closeMatchCount > 0) {
			InternalScoringAddress cand = currentList.getIndexedCandidate(0);
			// This early check applies only while post address fields are not separate and both
			// counters are low (area below 5, street below 4); a best street score below 0.80, or
			// a missing or below-0.80 score on a searched postcode or AN3 area, keeps retrying.
			if ( !pAddr.isSeperatePostAddressFields() && m_areaSubTryCount < 5 && m_streetSubTryCount < 4)
			{
				// keep retrying while the street match of the best candidate is poor
				FieldScore score = cand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
				if (score != null && score.m_value < 0.80) {
					return true;
				}
				// if there were no good matches on postcode and area3 -> try for next set
				List<DictionaryAreaTermItem> areaList = getSearchAreaList();
				if (containsAreaType(areaList, FieldType.POST_CODE_FIELD_TYPE))
				{
					score = cand.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
					if (score == null || score.m_value < 0.80){
						return true;
					}
				}
				if (containsAreaType(areaList, FieldType.AREA_NAME_3_FIELD_TYPE))
				{
					score = cand.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
					if (score == null || score.m_value < 0.80){
						return true;
					}
				}
			}
			// Example: a non-significant word scoring 0.95 stops; a non-significant word scoring
			// 0.5 followed by a significant word stops at the second; an empty list ends in true.
			List<AddressWord> searchWords = cand.getSearchWords();
			for(AddressWord searchWord:searchWords)
			{
				if (!AddressWord.isSignificantWord(searchWord)){
					FieldScore score = cand.getFieldScore(searchWord.m_wordType);
					// for a word that is not significant, stop once its field scores above 0.9
					// a significant search word stops the retries
					if (score != null && score.m_value > 0.90) {
						return false;
					}
				}
				else{
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Delegates with combineAlphaNumeric off.
	 */
	@Override
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords, int includeMask){
		return filterSearchWords(words,includeNormalWords, false, includeMask);
	}
	/**
	 * Delegates with noMultipleStreetTypeFiltering on, so type words are counted first.
	 */
	@Override
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords, 
			boolean combineAlphaNumeric, int includeMask)
	{
		return filterSearchWords(words, includeNormalWords, combineAlphaNumeric, true, includeMask);
	}
	
	/**
	 * Returns a new array of the words that pass, or null when none do; a single word is cloned
	 * and returned unfiltered. Normal words are kept only when includeNormalWords is set; other
	 * words are kept when the mask bit for their kind is set: 4 numbers, 8 numeric, probable roman
	 * numeral or digit-bearing words, 0x200 type words, 0x400 articles, 0x100 common words.
	 * Delimiters are never kept themselves.
	 */
	@Override
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords, boolean combineAlphaNumeric, boolean noMultipleStreetTypeFiltering, int includeMask)
	{
		short wordAttribs;
		AddressWord[] retAddressWords = null;
		int wordsLen = words==null?0:words.length;
		if(wordsLen > 0)
		{
			if(wordsLen == 1)
			{
				retAddressWords = AddressWordArray.clone(words);
			}
			else
			{
				ICGGEParser parser = getHelperParser();
				ICGGESoundex soundex = getHelperSoundex();
				boolean containsTypeSeparator=false;
				List<AddressWord> filteredWordList = new ArrayList<AddressWord>(wordsLen);
				int typeCount = 0;
				if (noMultipleStreetTypeFiltering  ) {
					for(int wordNdx=0; wordNdx<wordsLen; wordNdx++)
					{
						AddressWord addrWord = words[wordNdx];
						if (CodedWord.isThoroughfareTypeWord(addrWord.getAttributes()))
							typeCount++;
					}
				}
				// Type words are kept anyway when two or more are present: two type words give
				// typeCount 2 and filterTypes false. Each comparison just tests whether its bit is
				// set in the mask.
				boolean filterTypes = typeCount < 2 && ((includeMask & 0x200) != 512);
				boolean filterCommonWord = (includeMask & 0x100) != 256;
				boolean filterArticles = (includeMask & 0x400) != 1024;
				boolean filterNumbers = (includeMask & 4) != 4;
				boolean filterNumerics = (includeMask & 8) != 8;
				for(int wordNdx=0; wordNdx<wordsLen; wordNdx++)
				{
					AddressWord addrWord = words[wordNdx];
					wordAttribs = addrWord.getAttributes();
					boolean filter = true;
					if (CodedWord.isDelimiter(wordAttribs))
					{
						if ("%".equals(addrWord.getWord())) {
							containsTypeSeparator=true;
						}
					}
					else
					{
						boolean isNormalWord = !CodedWord.isNumber(wordAttribs) 
									&& !CodedWord.isNumeric(wordAttribs) 
									&& !CodedWord.isProbableRomanNumeral(wordAttribs) 
									&& !CodedWord.isThoroughfareTypeWord(wordAttribs)
									&& !CodedWord.isArticleWord(wordAttribs)
									&& !CodedWord.isCommonWord(wordAttribs)
									&& !MMUtils.containsDigits(addrWord.getWordChars());
						if ( isNormalWord) 
						{
							if (includeNormalWords)
							{
								filter = false;
							}
						}
						else
						{
							if (!filterNumbers && CodedWord.isNumber(wordAttribs))
							{
								filter = false;
							}
							if (!filterNumerics && (CodedWord.isNumeric(wordAttribs) 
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
						if (!filter){
							filteredWordList.add(addrWord);
						}
					}
				}
				// The words on either side of each inner % are joined and added after the filtered
				// words, so DE, %, LA adds DELA; a % at either end is ignored.
				if (containsTypeSeparator)
				{
					StringBuilder builder = new StringBuilder ();
					for(int searchWordNdx=1;searchWordNdx<wordsLen-1;searchWordNdx++) 
					{
						AddressWord searchWord = words[searchWordNdx];
						if (CodedWord.isDelimiter(searchWord.getAttributes())) {
							if ("%".equals(searchWord.getWord())) {
								builder.append(words[searchWordNdx-1].getWord());
								builder.append(words[searchWordNdx+1].getWord());
								filteredWordList.add(parser.convertToAddressWord(builder.toString(), soundex));
								builder.delete(0, builder.length());
							}
						}
					}
				}
				// Example: A, 12, B adds the extra word A12, and 12 is then skipped so it cannot
				// start a pair of its own.
				if (combineAlphaNumeric) 
				{
					// join a number with the preceding word and add it to the list
					StringBuilder builder = new StringBuilder ();
					for(int wordNdx=1;wordNdx<wordsLen;wordNdx++) 
					{
						AddressWord word = words[wordNdx];
						if(CodedWord.isNumber(word.getAttributes()))
						{
							AddressWord preWord = words[wordNdx-1];
							if (!CodedWord.isNumber(preWord.getAttributes()) && !CodedWord.isDelimiter(preWord.getAttributes())){
								builder.append(preWord.getWordChars());
								builder.append(word.getWordChars());
								filteredWordList.add (parser.convertToAddressWord(builder.toString(), soundex));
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
	 * Asks the helper soundex for the alternate soundexes of the word under the given mask and
	 * returns one word per alternate, each a new AddressWord given a new CodedWord made from the
	 * original's with that soundex set. Returns null when there are no alternates.
	 */
	private List<AddressWord> makeAlternateWords(AddressWord addrWord, int altSoundexMask) {
		// for a given addressword get alternate words
		ICGGESoundex soundex = getHelperSoundex(); 
		int[] altsoundes = soundex.getAlternateSoundexes(addrWord.getWord(), altSoundexMask);
		int altSoundCount = altsoundes == null?0:altsoundes.length;
		if (altSoundCount > 0)
		{
			List <AddressWord> list = new ArrayList <AddressWord> (altSoundCount);
			for (int j=0;j<altSoundCount;j++)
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
	 * Thresholds as loaded by init, exposed to subclasses.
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
	 * Street words accumulated by street sub-tries 0 to 3; a list set here is what sub-tries 1 to
	 * 3 extend and sub-tries 5 and 11 filter.
	 */
	protected List<DictionaryAddressWord> getAddressSearchWordList() 
	{
		return m_addressSearchWords;
	}
	protected void setAddressSearchWordList(List<DictionaryAddressWord> addressSearchWordList) 
	{
		m_addressSearchWords = addressSearchWordList;
	}
}
