/*
 * Geocodes GBR street addresses by extending the base street helper with its own order of street
 * and area sub-tries, driven by two counters. Street tries first search the second post code word
 * alone, then that word with the street words, then the base tries, then the words after the last
 * thoroughfare type, then those before the first, then an intersection input searched as one
 * street. Area tries first use the post code area list, then the base tries. The current parsed
 * address, a snapshot of the first one seen, cached street words and post district SACs, and two
 * area intersection flags are shared across calls. searchNextCase or putPOBoxInMainStreetAddress
 * must set the address before filtering or resetRetries run, and a special retrieval path handles
 * London inputs without post codes on data sets whose names end in "TT".
 */
package com.zalberio.mapmarker.GBR.helper;

import com.zalberio.mapmarker.GBR.matcher.FieldMatchChecker;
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
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaSacs;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Street level geocoding helper for GBR addresses.
 */

public class GBR_StreetGeocodingHelper extends CGGEStreetGeocodingHelper {
    /**
     * Shorter name for the extended post code field; getSearchableWords stops searching it once
     * localStreetTryCount reaches 2.
     */
    private static final FieldType EXTENDED_PC_FIELD = FieldType.POST_CODE_EX_FIELD_TYPE;
    /**
     * An area entry with more SACs than this, when no area intersection list is in use, is
     * narrowed against the post district SACs in filterSearchedSacs; an entry with exactly 25 is
     * left as it is.
     */
    private static final int MAX_AREA_SACS_ALLOWED_FOR_SEARCHING = 25;
    private static final FieldMatchChecker fieldMatchChecker = new FieldMatchChecker();

    /**
     * Chooses the case in generateStreetSubTries: 0 and 1 are the extended post code tries, 2
     * hands over to the base tries, 3 to 6 are local fallbacks, and the default resets it to 2.
     */
    protected int localStreetTryCount = 0;
    /**
     * Post-incremented by generateAreaSubTries, so only the call that reads 0 builds the post code
     * area list.
     */
    protected int localAreaSubTryCount = 0;
    /**
     * Address currently being geocoded, set by setParsedAddress and read by the word filters, so
     * it must be set before any of them run.
     */
    private ParsedAddress parsedAddress;
    /**
     * Copy of the first address handed to setParsedAddress; resetRetries copies it back into the
     * current address.
     */
    private ParsedAddress originalParsedAddress;
    /**
     * Filtered form of the parsed street field, filled the first time checkAndFilterStreetWords
     * sees that exact array and returned for it from then on.
     */
    private AddressWord[] streetWords;
    /**
     * Set once an intersection of AREA_NAME_3 and POST_CODE leaves SACs; from then on fuzzy
     * AREA_NAME_3 searches are skipped and core area retries are limited.
     */
    private boolean cityAndPostCodeIntersectionSACFound = false;
    /**
     * Same as the flag above, but for an intersection of AREA_NAME_4 and POST_CODE.
     */
    private boolean localityAndPostCodeIntersectionSACFound = false;
    /**
     * Lazily built post district SACs; once computed, an empty list is stored instead of null so
     * the lookup is not repeated.
     */
    private List<DictionaryAreaSacs> savedPCAreaSacs = null;

    /**
     * Kept from generateStreetSubTries for getPDAreaSacs and findPartialMatchedPostDistrictAreas,
     * which take no data manager or options of their own.
     */
    private IDataManager dataManager;
    private GeocodeOptions geocodeOptions;

    /**
     * Records that case 5 of generateStreetSubTries cleared the intersection flag, so case 6 can
     * set it again.
     */
    protected boolean turnedOffIntersection = false;
    /**
     * Matches a whole word of A followed by two or more digits in any case, so "A40" or "a303"
     * match but "A1" and "BA40" do not.
     */
    private static Pattern AwithNumberHwyPatttern = Pattern.compile("\\b(A\\d{2,})\\b", Pattern.CASE_INSENSITIVE);
    private  List<DataSetInfo> dataSetList;
    /**
     * True when the first allowed data set's name ends in "TT"; it forces full quality for A-road
     * street searches and skips those words when splitting.
     */
    private boolean isTT;

    @Override
    protected boolean continueRetrying(ParsedAddress pAddr, InternalCandidateList currentList) {
      // The base rule wins; this method only adds further cases where a retry is wanted.
      if (super.continueRetrying(pAddr, currentList))
         return true;

      // Only the top-ranked candidate, at index 0, is checked: if it was found by extended post
      // code words alone, retrying goes on unless it already has a good street level match.
      if (currentList.hasCloseCandidates()) {
         InternalScoringAddress cand = currentList.getIndexedCandidate(0);
         if (!hasOtherSearchTermsThanPC(cand))
            return !fieldMatchChecker.hasGoodStreetLevelMatch(cand);
      }

      return false;
    }

    /**
     * Returns true as soon as one search word has a type other than the extended post code; a null
     * or empty list, or a list of post code words only, gives false.
     */
    private boolean hasOtherSearchTermsThanPC(InternalScoringAddress cand) {
        List<AddressWord> searchWords = cand.getSearchWords();
        if (searchWords != null) {
            for (AddressWord word : searchWords) {
                if (word.m_wordType != FieldType.POST_CODE_EX_FIELD_TYPE)
                    return true;
            }
        }
      return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper#generateAreaSubTries
     * (com.zalberio.mapmarker.cgge.dp.IDataManager,
     * com.zalberio.mapmarker.cgge.address.ParsedAddress,
     * com.zalberio.mapmarker.cgge.GeocodeOptions,
     * com.zalberio.mapmarker.cgge.dp.InternalCandidateList)
     */
    @Override
    protected boolean generateAreaSubTries(IDataManager dataManager, ParsedAddress parsedAddress,
            GeocodeOptions options, InternalCandidateList candidateList) throws DataFetchException,
            CGGEInternalException, DataNotInitialisedException {
        // The post-increment means the first call, with the counter at 0, builds the post code
        // area list and always reports a case; every later call goes to the default branch.
        switch (localAreaSubTryCount++) {
        case 0:
           findPCAreaList(dataManager, parsedAddress, true, options);
           return true;

        default:
           boolean caseGenerated = true;
           // Base sub-tries are asked for one after another and skipped until one yields a search
           // area list and allowCoreAreaRetry agrees; when the base runs out, false is returned.
           while (caseGenerated) { // loop is to handle allowCoreAreaRetry
              caseGenerated = super.generateAreaSubTries(dataManager, parsedAddress, options, candidateList);
              if (caseGenerated
                    && getSearchAreaList() != null
                    && allowCoreAreaRetry())
                 break;
           }
           return caseGenerated;
       }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper#generateStreetSubTries
     * (com.zalberio.mapmarker.cgge.dp.IDataManager,
     * com.zalberio.mapmarker.cgge.address.ParsedAddress,
     * com.zalberio.mapmarker.cgge.GeocodeOptions,
     * com.zalberio.mapmarker.cgge.dp.InternalCandidateList)
     */
    @Override
    protected boolean generateStreetSubTries(IDataManager dataManager, ParsedAddress parsedAddress,
                                                 GeocodeOptions options, InternalCandidateList candidateList)
           throws CGGEInternalException, DataNotInitialisedException, DataFetchException {

        // Stored so the lazy post district lookup can reach them later, outside any parameter
        // list.
        this.dataManager = dataManager;
        geocodeOptions = options;
        boolean caseGenerated = true;
        // Boolean.valueOf gives true only for the text "true" in any case, so a missing
        // constraint, the default "false" or null options all mean no PO box match is running.
        boolean doingPOBox = options == null ? false :
           Boolean.valueOf(options.getGeocodeConstraints().getCustomString("POBOX_MATCH_IN_PROGRESS", "false"));
        if(options != null){
            dataSetList = (List<DataSetInfo>) options.get("allowed_datasets_list");
            // isTT is updated only when a non-empty data set list is present; otherwise the value
            // from an earlier call remains.
            if(dataSetList != null && dataSetList.size() > 0) {
                isTT = dataSetList.get(0).getName().endsWith("TT");
            }
        }

        switch (localStreetTryCount) {
        case 0:
           // First try: the extended post code word at full quality. The case counts as generated
           // even when no searchable words come back and the search word list is left as it was.
           if (getAddressSearchFields().contains(EXTENDED_PC_FIELD)) {
              List<DictionaryAddressWord> searchWords = getSearchableWords(getPCExWords(parsedAddress),
                 EXTENDED_PC_FIELD, dataManager, 1.0, options);
              if (searchWords != null)
                 setSearchWordList(searchWords);
           }
           ++localStreetTryCount;
           break;

        case 1:
           // Second try: the extended post code word at 0.85 quality plus the filtered street
           // words at full quality; the street words are added only when post code words were
           // found, never searched on their own here.
           if (getAddressSearchFields().contains(EXTENDED_PC_FIELD)) {
              List<DictionaryAddressWord> searchWords = getSearchableWords(getPCExWords(parsedAddress),
                 EXTENDED_PC_FIELD, dataManager, .85, options);
              // This local array hides the streetWords field; the field cache is filled indirectly
              // when the filter call reaches checkAndFilterStreetWords with the parsed street
              // array.
              AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
              AddressWord[] filteredWords = filterSearchWords(streetWords, true, 0);
              List<DictionaryAddressWord> streetSearchWords = getSearchableWords(filteredWords,
                 FieldType.STREET_NAME_FIELD_TYPE, dataManager, 1.0, options);
              if(searchWords != null && streetSearchWords != null)
                 searchWords.addAll(streetSearchWords);
              if (searchWords != null)
                 setSearchWordList(searchWords);
           }
           ++localStreetTryCount;
           break;

        case 2:
           // The counter stays at 2 while the base keeps producing street tries, so each call runs
           // the next base try; once the base runs out, control falls into case 3.
           caseGenerated = super.generateStreetSubTries(dataManager, parsedAddress, options, candidateList);
           if (caseGenerated) {
              break;
           } else {
              ++localStreetTryCount;// Don't break. Fall to next case.
           }

        case 3:
                // Each fallback case moves the counter on before doing its work, so falling
                // through after an empty result leaves the counter at the next case.
                ++localStreetTryCount;
                if (!doingPOBox) {
                    // Searches only the words after the last thoroughfare type, post code words
                    // removed; an empty list gives null from localGetStreetSearchableWords and
                    // falls into case 4.
                    List<AddressWord> words =
                            filterWordsAfterStreetType(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
                    List<DictionaryAddressWord> addrSearchWords = localGetStreetSearchableWords(words, dataManager, options) ;
                    if(addrSearchWords != null){
                        setSearchWordList(addrSearchWords) ;
                        break ;
                    }
                }//Fall through otherwise
        case 4:
                ++localStreetTryCount;
                if (!doingPOBox) {
                    // Searches only the words before the first thoroughfare type; a type at index
                    // 0 leaves nothing and the code falls into case 5.
                    List<AddressWord> words =
                            filterWordsBeforeStreetType(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
                    List<DictionaryAddressWord> addrSearchWords = localGetStreetSearchableWords(words, dataManager, options) ;
                    if(addrSearchWords != null){
                        setSearchWordList(addrSearchWords) ;
                        break ;
                    }
                }//Fall through otherwise
        case 5:
            ++localStreetTryCount;
            // An intersection input with no "&" word is searched as one street, with the
            // intersection flag turned off so the search treats it as a plain street.
            if (!doingPOBox && parsedAddress.isIntersectionCase()) {
                AddressWord[] addressWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);

                if (addressWords != null && !containsToken(addressWords, "&")) {
                    List<AddressWord> words = new ArrayList<AddressWord>(Arrays.asList(addressWords));
                    List<DictionaryAddressWord> addrSearchWords = localGetStreetSearchableWords(words, dataManager, options);

                    if (addrSearchWords != null) {
                        parsedAddress.setIntersectionAddress(false);
                        turnedOffIntersection = true;
                        setSearchWordList(addrSearchWords);

                        break;
                    }
                }
            }
        case 6:
          // Reaching this case means the local fallbacks are used up, so the intersection flag is
          // set again if case 5 cleared it, and control drops into the default.
          ++localStreetTryCount;

          if (turnedOffIntersection) {
            turnedOffIntersection = false;
            parsedAddress.setIntersectionAddress(true);
          }
        default:
           // Resetting to 2 and not 0 means a later round after this false result starts at the
           // base tries and not at the extended post code tries.
           localStreetTryCount = 2;
           caseGenerated = false;
           break;
        }
        return caseGenerated;
    }

    protected boolean containsToken( AddressWord[] words, String token){

        // A null array or a null token gives false; otherwise the match is on the whole word,
        // ignoring case.
        if( words == null || token == null){                
                return false;
        }

        for( AddressWord word : words ){
                if( token.equalsIgnoreCase( word.getWord() )){
                        return true;
                }
        }

        return false;
    }

    private List<DictionaryAddressWord> localGetStreetSearchableWords(List<AddressWord> words,
                                                                          IDataManager dataManager, GeocodeOptions options)
           throws CGGEInternalException, DataNotInitialisedException, DataFetchException {

        // Stays null for an empty input list, which is what makes the fallback cases in
        // generateStreetSubTries fall through.
        List<DictionaryAddressWord> dictWords = null;

        if (!words.isEmpty()) {
            List<AddressWord> normalWords = new ArrayList<AddressWord>();
            List<AddressWord> articleNumericWords = new ArrayList<AddressWord>();

            for (AddressWord word : words) {
                // Delimiter words are left out of both groups.
                if (CodedWord.isDelimiter(word.getAttributes()))
                    continue;
                // Numerals and article words are searched at full quality 1.0, while the other
                // words use the minimum street search quality, so loose matching applies only to
                // ordinary name words.
                if (word.isNumeral() || CodedWord.isArticleWord(word.getAttributes())) {
                    articleNumericWords.add(word);
                } else {
                    normalWords.add(word);

                }
            }
            if (!normalWords.isEmpty())
                dictWords = ListUtils.addToList( dictWords,
                        getSearchableWords( normalWords.toArray( new AddressWord[ normalWords.size() ] ),
                                                FieldType.STREET_NAME_FIELD_TYPE, dataManager,
                                                                         getMinimumStreetSearchQuality(), options));

            if (!articleNumericWords.isEmpty())
                dictWords = ListUtils.addToList(dictWords,
                   getSearchableWords(articleNumericWords.toArray(new AddressWord[articleNumericWords.size()]),
                      FieldType.STREET_NAME_FIELD_TYPE, dataManager, 1.0, options));
        }

        return dictWords;
    }

    @Override
    protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords,
                                                  boolean combineAlphaNumeric, boolean noMultipleStreetTypeFiltering, int includeMask) {
        // Street words are trimmed to the street part and stripped of post code words first; if
        // nothing remains the base filter is skipped and null is returned.
        words = checkAndFilterStreetWords(words);

        return words == null ? null : super.filterSearchWords(words, includeNormalWords, combineAlphaNumeric,
           noMultipleStreetTypeFiltering, includeMask);
    }

    @Override
    public List<DictionaryAddressWord> getSearchableWordsOnSplitInputWords(AddressWord[] words, FieldType searchType,
                                                                               double minQuality, IDataManager dataManager, GeocodeOptions options)
           throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
        // Same pre-filter as filterSearchWords, so split-word searches never see words outside the
        // street part.
        words = checkAndFilterStreetWords(words);

        return words == null ? null : super.getSearchableWordsOnSplitInputWords(words, searchType, minQuality,
           dataManager, options);
    }

    @Override
    public AddressWord[] getCombinedPossibles(AddressWord[] words) {
        // Same pre-filter again, so combined words are only built from the trimmed street words.
        words = checkAndFilterStreetWords(words);

        return words == null ? null : super.getCombinedPossibles(words);
    }

    AddressWord[] checkAndFilterStreetWords(AddressWord[] words) {
        if (words == null)
            return null;

        // Compared by reference, not by content: only the array object held in the parsed
        // address's street field is cached.
        boolean isParsedStreetWords = words == parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);

        // With a cache already in place, the parsed street array is not filtered again; any other
        // array is copied and filtered each time.
        if (streetWords != null && isParsedStreetWords) {
            words = streetWords;
        } else {
            List<AddressWord> wordList = new ArrayList<AddressWord>(Arrays.asList(words));
            filterSearchWords(wordList);

            // An empty result becomes null, which the overriding callers treat as nothing to
            // search.
            words = wordList.isEmpty() ? null : wordList.toArray(new AddressWord[wordList.size()]);

            // A null result is stored as null too, so the filter runs again on the next call for
            // the same array.
            if (streetWords == null && isParsedStreetWords)
                streetWords = words;
        }

        return words;
    }

    @Override
    public InternalCandidateList searchNextCase(IDataManager dataManager, ParsedAddress parsedAddress,
                                                    GeocodeOptions options, InternalCandidateList curCandList) throws CGGEInternalException,
                                                                                                                         DataFetchException, DataNotInitialisedException {
       // Set before the base search so that the filter overrides called during that search read
       // this address.
       setParsedAddress(parsedAddress);
       return super.searchNextCase(dataManager, parsedAddress, options, curCandList);
    }

    @Override
    protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] searchWords, FieldType type,
                                                                 IDataManager dataManager, double minQuality, GeocodeOptions options)
           throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
       // Quality stays as asked unless the TT rule below applies.
       double qualityToUse = minQuality;
       // The words' string forms are joined with spaces and checked for an A-road token; on a TT
       // data set such a street search is forced to quality 1.0, so a word like "A40" is not
       // matched loosely.
       if (type == FieldType.STREET_NAME_FIELD_TYPE && searchWords != null && isTT){
            StringBuilder sb = new StringBuilder();
            for(AddressWord word: searchWords){
                sb.append(word).append(" ");
            }
            Matcher matcher = AwithNumberHwyPatttern.matcher(sb.toString().trim());
            if(matcher.find())
                qualityToUse = 1.0;
        }

       // From street try 2 onward any extended post code search returns null, so base tries asking
       // for that field get no words for it.
       if (localStreetTryCount >= 2 && type == EXTENDED_PC_FIELD)
           return null;
       return super.getSearchableWords(searchWords, type, dataManager, qualityToUse, options);
    }

    @Override
    protected boolean findPCAreaList(IDataManager dataManager, ParsedAddress parsedAddr, boolean bPerfectArea,
                                         GeocodeOptions options) throws DataFetchException, CGGEInternalException,
                                                                        DataNotInitialisedException {
       // The caller's bPerfectArea value is not used; the base is always asked for a perfect area
       // match, and its post code area list then becomes the search area list.
       boolean success = super.findPCAreaList(dataManager, parsedAddr, true, options);
       setSearchAreaList(getPCAreaList());
       return success;
    }

    @Override
    protected void filterSacsForAreaIntersection(List<DictionaryAreaSacs> areaSacList,
                                                    List<FieldType> insersectionFieldList) {
       super.filterSacsForAreaIntersection(areaSacList, insersectionFieldList);

       // Flags are set only when SACs remain after the base filter and the fields used include
       // both the area field and POST_CODE; once set they stay set here.
       if (!areaSacList.isEmpty()) {
          if (!cityAndPostCodeIntersectionSACFound
                && containsAll(insersectionFieldList, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE))
             cityAndPostCodeIntersectionSACFound = true;

          if (!localityAndPostCodeIntersectionSACFound
                && containsAll(insersectionFieldList, FieldType.AREA_NAME_4_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE))
             localityAndPostCodeIntersectionSACFound = true;
       }
    }

    @Override
    protected void filterSearchedSacs(List<DictionaryAreaSacs> areaSacList, List<DictionaryAddressWord> searchWordList) {
       super.filterSearchedSacs(areaSacList, searchWordList);
       // The null check comes after the base call, so the base receives the list as given.
       if (areaSacList == null)
          return; 
       List<FieldType> areaIntersectionList = getAreaSacIntersectionList();

       // Narrowing only happens when no area intersection list is in use.
       if (areaIntersectionList == null || areaIntersectionList.isEmpty()) {
          Iterator<DictionaryAreaSacs> it = areaSacList.iterator();

          while (it.hasNext()) {
             DictionaryAreaSacs dictAreaSacs = it.next();
             // Post code entries and entries with 25 or fewer SACs are kept as they are; for
             // example an area with 40 SACs is intersected with the post district SACs, and is
             // dropped only if that leaves its SAC array null.
             if (dictAreaSacs.m_type == FieldType.POST_CODE_FIELD_TYPE
                   || dictAreaSacs.getAreaSac().length <= MAX_AREA_SACS_ALLOWED_FOR_SEARCHING)
                continue;

             List<DictionaryAreaSacs> pcAreaSacs = getPDAreaSacs();
             // Without any post district SACs there is nothing to intersect with, so the large
             // area is kept whole.
             if (pcAreaSacs.isEmpty())
                continue;

             filterAreaSacs(dictAreaSacs, pcAreaSacs);

             if (dictAreaSacs.getAreaSac() == null)
                it.remove();
          }
       }
    }

    private void filterAreaSacs(DictionaryAreaSacs dictAreaSacs, List<DictionaryAreaSacs> pcAreaSacs) {
       // A fresh list is built so that the intersection works on a copy and not on the cached post
       // district list; the area entry goes last.
       List<DictionaryAreaSacs> dasList = new ArrayList<DictionaryAreaSacs>();
       dasList.addAll(new ArrayList<DictionaryAreaSacs>(pcAreaSacs));
       dasList.add(dictAreaSacs);
       FieldType[] intersectionAresList = new FieldType[] { dictAreaSacs.m_type, FieldType.POST_CODE_FIELD_TYPE };
       // This runs the overridden intersection, so it can also set the AREA_NAME_3 or AREA_NAME_4
       // post code flags; the caller then reads the result from the entry's own SAC array.
       filterSacsForAreaIntersection(dasList, Arrays.asList(intersectionAresList));
    }

    private List<DictionaryAreaSacs> getPDAreaSacs() {
       // Computed at most once per helper: if no post district areas are found, or the data
       // manager reports DataNotInitialisedException, an empty list is stored.
       if (savedPCAreaSacs == null) {
          List<DictionaryAreaTermItem> pdAreaList = findPartialMatchedPostDistrictAreas();

          if (!pdAreaList.isEmpty()) {
             try {
                savedPCAreaSacs = dataManager.getSacsForAreas(1, pdAreaList, geocodeOptions);
             } catch (DataNotInitialisedException e) {

             }
          }

          if (savedPCAreaSacs == null)
             savedPCAreaSacs = Collections.emptyList();
       }
       return savedPCAreaSacs;
    }

    /**
     * @return true if we need to retry a different area sac
     *         intersection
     */
    private boolean allowCoreAreaRetry() {
       // Before either post code intersection flag is set, every core area retry is allowed; after
       // that, only when the current intersection list has more than one field.
       if (!cityAndPostCodeIntersectionSACFound && !localityAndPostCodeIntersectionSACFound)
          return true;

       return m_areaSacIntersectionFieldList != null && m_areaSacIntersectionFieldList.size() > 1;
    }

    private boolean containsAll(List<FieldType> list, FieldType... types) {
       // Every given type must be in the list; with no types given the result is true.
       for (FieldType type : types) {
          if (!list.contains(type))
             return false;
       }
       return true;
    }

    @Override
    protected List<DictionaryAreaTermItem> findAreaList(AddressWord[] searchWords, FieldType areaType,
          double minQuality, IDataManager dataManager, GeocodeOptions options)
        throws DataFetchException, CGGEInternalException, DataNotInitialisedException {

          // Only searches below full quality are affected; 0.9999 is used as the bound so a
          // quality of exactly 1.0 always reaches the base search.
          if (minQuality < 0.9999) {
             // After an AREA_NAME_3 and post code intersection has produced SACs, fuzzy
             // AREA_NAME_3 searches return null.
             if (cityAndPostCodeIntersectionSACFound && areaType == FieldType.AREA_NAME_3_FIELD_TYPE)
                return null;

             // Likewise, fuzzy AREA_NAME_4 searches return null once the AREA_NAME_4 and post code
             // intersection has produced SACs.
             if (localityAndPostCodeIntersectionSACFound && areaType == FieldType.AREA_NAME_4_FIELD_TYPE)
                return null;
          }

          return super.findAreaList(searchWords, areaType, minQuality, dataManager, options);
       }

    void setParsedAddress(ParsedAddress parsedAddress) {
        // Only the first address seen is copied, into a new GBR English address; later calls
        // change the current reference but keep that copy.
        if (originalParsedAddress == null) {
            originalParsedAddress = new ParsedAddress("GBR", "en");
            originalParsedAddress.copy(parsedAddress);
        }
        this.parsedAddress = parsedAddress;
    }

    private List<AddressWord> filterWordsBeforeStreetType(AddressWord[] words) {
        if (words != null) {
            // The result is a subList view of this new copy, so changing it never touches the
            // parsed address array; for [KINGS, ROAD, X] with ROAD as the type it is [KINGS].
            List<AddressWord> wordList = new ArrayList<AddressWord>(Arrays.asList(words));
            int pos = indexOfThoroughfareType(wordList);

            // A type at index 0, or no type at all, gives an empty list.
            if (pos > 0)
                return wordList.subList(0, pos);
        }
        return Collections.emptyList();
    }

    private List<AddressWord> filterWordsAfterStreetType(AddressWord[] words) {
        if (words != null) {
            List<AddressWord> wordList = new ArrayList<AddressWord>(Arrays.asList(words));

            // Post code words are removed before the last type is found, so a post code after the
            // street is not returned.
            removePostCodeWords(wordList);

            int pos = lastIndexOfThorourghfareType(wordList);

            if (pos > -1) {
                // The words after the type run to the end of the list; for [X, ROAD, Y, Z] the
                // type is at 1, count is 4 - 2 = 2, and [Y, Z] is returned.
                int wordAfterTypeStart = pos + 1;
                int count = wordList.size() - wordAfterTypeStart;

                if (count > 0) {
                    return wordList.subList(wordAfterTypeStart, wordAfterTypeStart + count);
                }
            }
        }
        return Collections.emptyList();
    }

    private void filterSearchWords(List<AddressWord> wordList) {
        // Non-street words are trimmed before post code words are removed; both change the list in
        // place.
        removeNonStreetWords(wordList);
        removePostCodeWords(wordList);
    }

    protected void removeNonStreetWords(List<AddressWord> wordList) {
        // Nothing is trimmed when there is no thoroughfare type or the only last one is at index
        // 0.
        int streetEnd = lastIndexOfThorourghfareType(wordList);
        if (streetEnd > 0) {
            AddressWord endType = wordList.get(streetEnd);

            // When the last type word is "ST", at least two words follow it, and the next word has
            // no digit, the list is left unchanged.
            if ("ST".equalsIgnoreCase(endType.getWord()) && wordList.size() - 2 > streetEnd &&
                    !StringUtilities.hasNumeric(wordList.get(streetEnd + 1).getWord())) {
                return; // ignore 'ar st....'
            }

            int streetEnd1 = indexOfThoroughfareType(wordList);
            int streetStart = streetEnd1;
            if (streetEnd1 > 0) {
                // The first type sets where the street can start: after the last address number
                // that ends before it, or, if there is none, after one that ends before streetEnd
                // - 1 when there are several type words.
                int addrNumPos = lastIndexOfAddressNumber(wordList, streetEnd1);

                if (addrNumPos == -1)
                    if (streetEnd != streetEnd1)
                        addrNumPos = lastIndexOfAddressNumber(wordList, streetEnd - 1);

                // With no address number, up to three words before the first type are kept; for
                // [THE, OLD, MILL, HOUSE, LANE, DERBY] with LANE at 4 the start is 1, leaving
                // [OLD, MILL, HOUSE, LANE].
                streetStart = addrNumPos == -1 ? Math.max(0, streetEnd1 - 3) : addrNumPos;
            }

            // Words after the last type are dropped, and the range is copied before clear because
            // a subList view would be lost once the list is cleared.
            List<AddressWord> retainList = new ArrayList<AddressWord>(wordList.subList(streetStart, streetEnd + 1));

            wordList.clear();
            wordList.addAll(retainList);
        }
    }

    private List<DictionaryAreaTermItem> findPartialMatchedPostDistrictAreas() {
        List<DictionaryAreaTermItem> pdAreaTerms = null;
        // Alternate soundex keys for the post district of the current address are searched as
        // POST_CODE areas at the minimum post code quality.
        AlternateSoundexKeyGenerator altSdnxGenerator = new AlternateSoundexKeyGenerator(getHelperSoundex());
        List<AddressWord> altPDWords = altSdnxGenerator.getAlternatePostDistrictKeyWords(parsedAddress);

        if (!altPDWords.isEmpty()) {
            // Any exception from the area search leaves the result empty, and the method returns
            // an empty list instead of null.
            try {
                AddressWord[] addrWordArray = altPDWords.toArray(new AddressWord[altPDWords.size()]);
                pdAreaTerms = findAreaList(addrWordArray, FieldType.POST_CODE_FIELD_TYPE,
                        getMinimumPostCodeSearchQuality(), dataManager, geocodeOptions);
            } catch (Exception e) {

            }
        }

        if (pdAreaTerms == null)
            pdAreaTerms = Collections.emptyList();

        return pdAreaTerms;
    }

    // returns the position of the index of the last address number before the
    // index 'toIndex'
    private int lastIndexOfAddressNumber(List<AddressWord> wordList, int toIndex) {
        // Positions come from each probable address number's place in the input street; the
        // largest end position strictly below toIndex wins, and -1 means none was found.
        List<AddressNumber> probableAddrNums = parsedAddress.getProbableAddressNumbers();
        int lastIndex = -1;

        if (probableAddrNums != null) {
            for (AddressNumber num : probableAddrNums) {
                int[] pos = num.getPositionInInputStreet();
                int numEnds = pos[pos.length - 1];

                if (numEnds == toIndex) { // exact

                    // A number ending exactly at toIndex whose first position is at least two
                    // below its last makes the whole search give -1, even if an earlier number was
                    // found.
                    if (pos[0] + 1 < numEnds)
                        return -1; // more than one word: ignore. e.g 5 a to b...

                }
                if (numEnds < toIndex && numEnds > lastIndex) {
                    lastIndex = numEnds;
                }
            }
        }

        return lastIndex;
    }

    protected void removePostCodeWords(List<AddressWord> wordList) {
        // Every probable post code's words are removed from the list in place; with no probable
        // post codes the list is unchanged.
        List<PostCode> probablePCList = parsedAddress.getProbablePostcodes();

        if (probablePCList != null) {
            for (PostCode pc : probablePCList) {
                removePostCodeWords(wordList, pc);
            }
        }
    }

    // one of the PC can match the pc in parsed address
    private void removePostCodeWords(List<AddressWord> wordList, PostCode pc) {
        // A single iterator serves all post code words, so each one is searched only after the
        // spot where the previous one was removed, and the words must appear in the same order.
        AddressWord[] words = pc.getWords();
        Iterator<AddressWord> it = wordList.iterator();

        for (AddressWord pcWord : words) {
            // Once one post code word is not found, the iterator is at its end and no later word
            // of that post code is removed.
            while (it.hasNext()) {
                if (pcWord.equals(it.next())) {
                    it.remove();
                    break;
                }
            }
        }
    }

    // find last index where THOROUGHFARE type occurs
    private int lastIndexOfThorourghfareType(List<AddressWord> words) {
        // Scans from the end and returns -1 when no word has the thoroughfare type attribute.
        for (int i = words.size() - 1; i >= 0; --i) {
            if (CodedWord.isThoroughfareTypeWord(words.get(i).getAttributes())) {
                return i;
            }
        }
        return -1;
    }

    // find first index where THOROUGHFARE type occurs
    private int indexOfThoroughfareType(List<AddressWord> words) {
        // Scans from the start and returns -1 when no word has the thoroughfare type attribute.
        int len = words.size();
        for (int i = 0; i < len; ++i) {
            if (CodedWord.isThoroughfareTypeWord(words.get(i).getAttributes()))
                return i;
        }
        return -1;
    }

    private AddressWord[] getPCExWords(ParsedAddress parsedAddress) {
        List<AddressWord> pcExWordList = new ArrayList<AddressWord>();

        // The word at index 1 of the parsed post code field is used; only if that field has fewer
        // than two words is the index 1 word of each probable post code collected.
        if (!addPCExWordToList(parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE), pcExWordList)) {
            List<PostCode> pcList = parsedAddress.getProbablePostcodes();

            if (pcList != null) {// instead of polling PC_EX just want to chk
                                                 // the code part
                for (PostCode pc : pcList)
                    addPCExWordToList(pc.getWords(), pcExWordList);
            }
        }

        // Returns an empty array rather than null when nothing was found.
        if (!pcExWordList.isEmpty())
            return pcExWordList.toArray(new AddressWord[pcExWordList.size()]);

        return new AddressWord[0];
    }

    private boolean addPCExWordToList(AddressWord[] pcWords, List<AddressWord> pcExList) {
        // Only the word at index 1 is added; a post code of one word adds nothing and gives false,
        // and any words after index 1 are ignored.
        if (pcWords != null && pcWords.length > 1) {
            pcExList.add(pcWords[1]);
            return true;
        }
        return false;
    }

    @Override
    public AddressWord[] getSplitWords(AddressWord[] inWords) {
        // Every split point of each word is tried: for a five letter word the pairs are 2+3, 3+2
        // and 4+1 letters, so words shorter than three characters add nothing.
        if (inWords != null) {
            ICGGEParser parser = getHelperParser();
            ICGGESoundex soundex = getHelperSoundex();
            StringBuilder sb = new StringBuilder(15);
            List<AddressWord> splitWords = new ArrayList<AddressWord>(5);
            Matcher matcher = null;
            for (AddressWord addrWord : inWords) {
                if (addrWord == null)
                    continue;
                matcher = AwithNumberHwyPatttern.matcher(addrWord.getWord().trim());
                // On TT data sets A-road words such as "A40" are never split.
                boolean skipforTT = isTT && matcher.find();
                if (skipforTT)
                    continue;
                char[] ch = addrWord.getWordChars();
                int len = ch.length;

                // The builder holds only the current word's characters and is emptied by delete
                // after each word.
                sb.append(ch);

                for (int i = 1; i < len - 1; ++i) {
                    AddressWord splitWord1 = parser.convertToAddressWord(sb.substring(0, i + 1), soundex);
                    // A significant prefix is kept even when its suffix is not.
                    if (AddressWord.isSignificantWord(splitWord1))
                        splitWords.add(splitWord1);

                    AddressWord splitWord2 = parser.convertToAddressWord(sb.substring(i + 1), soundex);

                    // The first suffix that is not significant ends the splitting of this word,
                    // and splits further along are not tried.
                    if (!AddressWord.isSignificantWord(splitWord2))
                        break;

                    splitWords.add(splitWord2);
                }

                sb.delete(0, len);
            }

            // Returns null, not an empty array, when no split was produced or the input was null.
            if (splitWords.size() > 0) {
                return splitWords.toArray(new AddressWord[splitWords.size()]);
            }
        }
        return null;
    }

    @Override
    protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress,
                                                           List<DictionaryAreaTermItem> areaList, List<DictionaryAddressWord> searchWordList,
                                                           GeocodeOptions options)
       throws CGGEInternalException, DataFetchException, DataNotInitialisedException{
        // Unlike generateStreetSubTries, this reads options without a null check, so options must
        // not be null here.
        List<DataSetInfo> dataSetList = (List<DataSetInfo>) options.get("allowed_datasets_list");
        // The local retrieval below is used only for the London case without post code; every
        // other input goes to the base retrieval.
        if(handleLondonNoPostcode(dataSetList, parsedAddress, areaList, searchWordList)){
            InternalCandidateList candList = null;
            if (areaList != null && searchWordList != null) {
                // Both lists are copied so the filtering below never changes the caller's lists.
                areaList = new ArrayList<DictionaryAreaTermItem>(areaList);
                searchWordList = new ArrayList<DictionaryAddressWord>(searchWordList);

                filterSearchedAreaItemAndSearchWord(areaList, searchWordList);

                List<DictionaryAreaSacs> areaSacList = dataManager.getSacsForAreas(1, areaList, options);

                // Area intersection filtering runs only when an intersection field list is active
                // and has at least one field.
                if (areaSacList != null && m_areaSacIntersectionFieldList != null
                        && m_areaSacIntersectionFieldList.size() > 0)
                    filterSacsForAreaIntersection(areaSacList, m_areaSacIntersectionFieldList);

                /*
                 * The sac filter can remove too many sac's so the ds should ignore searchWords
                 * that have not matched any sacs.
                 */
                if (areaSacList != null)
                    filterSearchedSacs(areaSacList, searchWordList);

                if (areaSacList != null) {
                    Collection<InternalScoringAddress> cands = dataManager.findCandidates(getGeocodeType(),
                       areaSacList, searchWordList, options);

                    if(cands != null){
                        // Candidates are pruned against the number of search words left after
                        // filtering, not the count that was passed in.
                        removeCandsForSpecialCase(cands, searchWordList.size());
                        if (candList == null)
                            candList = new InternalCandidateList();
                        candList.addCandidates(cands);
                    }
                }
            }
            // Null is returned when either list was null or no candidates were found.
            return candList;
        }
        return  super.retrieveCandidates(dataManager,parsedAddress, areaList,
	           searchWordList, options);
    }

    private boolean isLondonCase(List<DictionaryAreaTermItem> areaList){
        // True when any area term is the single word "London", ignoring case; terms of several
        // words never count.
        if( areaList != null && areaList.size() > 0){
            for(DictionaryAreaTermItem item : areaList){
                AddressWord[] awds =  item.getAreaAddressWords();
                if(awds != null && awds.length == 1){
                    if( awds[0].getWord().equalsIgnoreCase("London")){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected boolean handleLondonNoPostcode(List<DataSetInfo> list, ParsedAddress pa,
                                                List<DictionaryAreaTermItem> areaList, List<DictionaryAddressWord> searchWordList){
        // Needs a non-empty data set list, a non-intersection address, and non-empty search word
        // and area lists; otherwise the answer is false.
        if(list != null && list.size() > 0 && pa != null && pa.isIntersectionCase() != true
                && searchWordList != null && searchWordList.size() > 0
                && areaList != null && areaList.size() > 0){
            // A house number counts as given if the address number field is set or any probable
            // address number exists.
            boolean inputHasHnr = pa.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE) != null ||
                                        (pa.getProbableAddressNumbers() != null &&
                                                 pa.getProbableAddressNumbers().size() > 0);
            boolean LondonCase = isLondonCase(areaList);
            boolean ignoreHN = false;

            // When generateStreetSubTries has not stored a data set list, isTT is taken from the
            // list passed here.
            if(dataSetList == null){
                isTT = list.get(0).getName().endsWith("TT");
            }
            if( inputHasHnr){
                AddressWord[] hnWords = pa.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
                // Only probable numbers are checked: if any has a first number of 0 or of 1000000
                // or more, the numbers are ignored; a set address number field is never ignored.
                if(hnWords == null){
                    List<AddressNumber> hnList = pa.getProbableAddressNumbers();
                    for(AddressNumber hn: hnList){
                        //if any HN is outside the range, ignore
                        if(hn.getHnrNumber1() != 0 && hn.getHnrNumber1() < 1000000){
                            continue;
                        }
                        ignoreHN = true;
                        break;
                    }
                }
            }
            // Returns true only on a TT data set, in London, with no usable house number, no post
            // code field and no probable post codes.
            if(isTT && LondonCase &&
                    ( !inputHasHnr || (inputHasHnr && ignoreHN) ) &&
                    pa.getField(FieldType.POST_CODE_FIELD_TYPE) == null &&
                    (pa.getProbablePostcodes() == null || pa.getProbablePostcodes().size() == 0)
               ){
                    return true;
            }
        }
        return false;
    }

    protected void removeCandsForSpecialCase(Collection<InternalScoringAddress> cands, int numsearchWords){
        if(cands == null){
            return;
        }
        //When handleLondonNoPostcode is true, might return useless records
        //checking candidate street names should contain all search words is one approach
        Iterator<InternalScoringAddress> iter = cands.iterator();
        while(iter.hasNext()){
            InternalScoringAddress addr = iter.next();
            // Candidates whose street name has more values than the search words plus one are
            // dropped; with 2 search words, street names with 4 or more values go.
            if( addr.getField(FieldType.STREET_NAME_FIELD_TYPE).getFieldValue().length > numsearchWords + 1){
                iter.remove();
            }
        }

        //when too many candidates filter postal code
        if(cands.size() >= 100){
            iter = cands.iterator();
            while(iter.hasNext()){
                InternalScoringAddress addr = iter.next();
                if(addr.getField(FieldType.POST_CODE_EX_FIELD_TYPE) != null){
                    if(addr.getField(FieldType.POST_CODE_EX_FIELD_TYPE).getAlternateValues() != null &&
                        addr.getField(FieldType.POST_CODE_EX_FIELD_TYPE).getAlternateValues().length > 0){
                        iter.remove();
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper#resetRetries()
     */
    @Override
    public void resetRetries() {
        // Relies on setParsedAddress having run, since both the current address and its snapshot
        // are used here.
        super.resetRetries();
        parsedAddress.copy(originalParsedAddress);
        // Both counters go back to 0, so the next round starts again with the extended post code
        // tries and the post code area list.
        localStreetTryCount = 0;
        localAreaSubTryCount = 0;
    }

    @Override
    public void putPOBoxInMainStreetAddress(GeocodeOptions options, ParsedAddress parsedAddress) {
        super.putPOBoxInMainStreetAddress(options, parsedAddress);
        // Records the address after the base call, so the helper's current address is the one
        // passed here, and it is snapshotted if none was before.
        setParsedAddress(parsedAddress);
    }
}
