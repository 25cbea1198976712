/*
 * Scores geocoding candidates against a parsed input address and decides which of them count as
 * close matches. For each candidate, scoreCandidate scores the postal fields and combines them
 * into a postal score, and stops early if that score is below the filter's postal cutoff. It then
 * scores the street fields and forms a combined address score, and stops early again if the
 * optimistic value is below the candidate cutoff. After that it scores and sorts the house-number
 * ranges, applies a penalty for matches that rest on insignificant words, and recomputes every
 * combined score. matchAndOrderCandidates then applies calculateCloseMatch to each candidate and
 * re-sorts the list. MatchingOptions are read lazily from configuration properties, cached per
 * geocode type or per DataSetInfo in maps created by init, and handed out as copies bound to the
 * caller's GeocodeOptions.
 */
package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.DatasetInfoComponent;
import com.zalberio.mapmarker.cgge.DictionaryUsage;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.ICGGECandidateFilter;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.PropertiesUtil;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Per-instance state is the country and language given to init, the two options caches and a
 * lazily fetched candidate filter. init must run before any options lookup, because both caches
 * are null until then.
 */
public class CGGEMatcher extends DatasetInfoComponent implements ICGGEMatcher
{
    /**
     * A property key ending in this suffix sets the weight of the field named by the rest of the
     * key, so a key of the form name_weight gives a weight to the field that the metadata resolves
     * for "name".
     */
    private static final String FIELD_WEIGHT_KEY_SUFFIX                       = "_weight";
    /**
     * These keys are each read once as a single typed value in getOptions. The remaining keys are
     * examined entry by entry in processMatchOptionsKeyValue.
     */
    private static final String KEY_STREET_FIELD_CUTOFF                       = "street_name_min_quality";
    private static final String KEY_AREA_NAME_FIELD_CUTOFF                    = "area_name_min_quality";
    private static final String KEY_RANGE_FIELD_CUTOFF                        = "range_name_min_quality";
    private static final String KEY_CLOSE_MATCH_CUTOFF                        = "close_match_cutoff";
    private static final String KEY_MATCHED_FIELDS_WEIGHT                     = "matched_fields_weight";
    private static final String KEY_MATCHED_WORDS_WEIGHT                      = "matched_words_weight";
    private static final String KEY_POSTADDRESS_WEIGHT                        = "postal_address_weight";
    private static final String KEY_STREETADDRESS_WEIGHT                      = "street_address_weight";
    private static final String KEY_RANGEADDRESS_WEIGHT                       = "range_address_weight";
    private static final String KEY_MAX_ADDRESS_OFFSET_ALLOWED                = "max_address_offset_allowed";

    /**
     * The values of these list keys are comma-separated field names, which getFields resolves
     * through the dataset metadata into FieldType lists.
     */
    private static final String KEY_SINGLE_LINE_COMPARE_FIELDS                = "single_line_compare_fields";
    private static final String KEY_POSTADDRESS_COMPARE_FIELDS                = "post_address_compare_fields";
    private static final String KEY_OPTIONAL_MATCH_FIELDS                     = "optional_match_fields";
    /**
     * This is a suffix, not a full key: a key of the form name_compare_fields sets the list of
     * candidate fields that the input field "name" is compared against.
     */
    private static final String KEY_COMPARE_FIELDS                            = "_compare_fields";
    /**
     * These two keys are boolean switches. The first enables adjustScoresForMissingWords on the
     * street name score, and the second enables the significant-search-word gate in
     * calculateCloseMatch.
     */
    private static final String KEY_ADJUST_SCORE_FOR_MISSING_WORDS            = "adjustScoresForMissingWords";
    private static final String KEY_ADJUST_MATCH_FOR_CANDS_WITHOUT_SIGNIFICANT_SEARCH_WORD = "adjustMatchForCandsWithoutSignificantSearchWord";
    private static final String KEY_UNIT_CLOSE_MATCH_CUTOFF                   = "unit_match_cutoff";
    private static final String KEY_MM_DEFAULT_MODE_FIELDS                   = "mm_default_mode_fields";

    /**
     * Both values are set by init. m_language is used when the type-keyed loader is given a null
     * language, and it is always used by the DataSetInfo loader.
     */
    private String    m_country;
    private String    m_language;

    /**
     * The filter is filled on first use by getFilter and then reused for every later cutoff
     * lookup.
     */
    ICGGECandidateFilter m_filter;

    /**
     * On the first call this fetches the filter from the CGGEHandler for this component's dataset,
     * country and default language. Later calls return the cached instance, so a language passed
     * to other methods never changes which filter is used.
     */
    protected ICGGECandidateFilter getFilter()
    {
        if(m_filter == null)
            m_filter = CGGEHandler.getInstance(getDataSetInfo(), m_country, m_language).getCandidateFilter();
        return m_filter;
    }


    /**
     * calculateCombinedRangeScore multiplies this factor by a field's weight to add a small charge
     * to the possible score. A field weighted 0.5 adds 0.005 to the denominator.
     */
    protected static final double  MISSING_FIELD_PENALITY   = 0.01d;
    /**
     * This cache is keyed by geocode type. A type with no configuration is stored with a null
     * value, so containsKey is true and the configuration is not looked up again for that type.
     */
    private Map<Integer, MatchingOptions> m_matchingOptionsMap_deprecated;

    /**
     * This cache is keyed by DataSetInfo and has the same null-value caching as the type-keyed
     * map. Key lookups depend on DataSetInfo equality.
     */
    private Map<DataSetInfo, MatchingOptions> m_matchingOptionsMap;


    // Helper method to load properties for a type
    private synchronized MatchingOptions loadMatchingOptions(GeocodeOptions options, int geocodeType, String language, IDictionaryMetaData metaData) throws CGGEInternalException
    {
        // This method is synchronized and re-checks the cache, so when two callers both miss in
        // getMatchingOptions the configuration is loaded once and the second caller reuses the
        // stored result.
        MatchingOptions matchingOptions = null;

        // A cache hit here means another thread finished loading while this one waited for the
        // lock.
        if (m_matchingOptionsMap_deprecated.containsKey(geocodeType))
            matchingOptions = m_matchingOptionsMap_deprecated.get(geocodeType);
        else
        {
            // insert type specific properties
            String typeName = GeocodeOptions.getGeocodeTypeName(geocodeType);
            Properties prop = null;

            // The data-source argument is null, so the settings depend only on country, language
            // and geocode type. This differs from the DataSetInfo loader, which passes the dataset
            // name.
            prop = getConfiguration(m_country, language == null ? m_language : language, "_MatcherSettings", typeName,
                    null/*dataSourceName*/);

            // A missing configuration leaves matchingOptions null, and that null is what gets
            // cached and returned.
            if (prop != null)
                matchingOptions = getOptions(prop, metaData);

            // The first metadata object passed for a type is the one used to resolve field names
            // for every later caller of that type.
            m_matchingOptionsMap_deprecated.put(geocodeType, matchingOptions);
        }

        return matchingOptions;
    }

    /**
     * Returns a fresh copy of the cached options with the caller's GeocodeOptions attached, or
     * null when the type has no configuration. The unsynchronized cache check is a fast path; the
     * synchronized loader handles misses.
     */
    public MatchingOptions getMatchingOptions(GeocodeOptions options, int geocodeType, String language, IDictionaryMetaData metaData) throws CGGERuntimeException, CGGEInternalException
    {
        MatchingOptions matchingOptions = null;

        if (m_matchingOptionsMap_deprecated.containsKey(geocodeType))
            matchingOptions = m_matchingOptionsMap_deprecated.get(geocodeType);
        else
            matchingOptions = loadMatchingOptions(options, geocodeType, language, metaData);

        if (matchingOptions != null)
        {
            // Copying is needed because the cached instance is shared. Attaching GeocodeOptions to
            // the cached object itself would let one request's options show through to every other
            // request.
            matchingOptions = new MatchingOptions(matchingOptions);
            // This call has a side effect on the caller's GeocodeOptions: it receives the
            // configured standard match-mode field list.
            options.setStandardMatchModeSettings(matchingOptions.getStandardMatchModeFields());
            matchingOptions.setGeocodeOptions(options);
        }

        return matchingOptions;
    }

    /**
     * Options are chosen by the candidate's own address type and language, and field names are
     * resolved with the metadata of the candidate's dataset. A single candidate list can therefore
     * mix option sets.
     */
    protected MatchingOptions getMatchingOptionsForAddress(GeocodeOptions options, InternalScoringAddress scoringAddr, IDataManager dataManager) throws CGGEInternalException
    {
        int geoType = scoringAddr.getAddressType();
        IDictionaryMetaData metaData = dataManager.getMetaData(scoringAddr.getDataSetInfo());
        return getMatchingOptions(options, geoType, scoringAddr.getLanguage(), metaData);
    }

    /**
     * Scores every candidate in place and returns the same list object. A null list, or one with
     * no candidate list, is returned unchanged, and an empty list does nothing.
     */
    public InternalCandidateList scoreCandidates(ParsedAddress parsedAddress, InternalCandidateList candList, GeocodeOptions options, IDataManager dataManager) throws CGGEInternalException
    {
        List<InternalScoringAddress> list = candList == null ? null : candList.getCandidateList();
        ICGGEScorer scorer = null;
        if(list != null)
        {
            for(int i = 0; i < list.size(); i++)
            {
                InternalScoringAddress scoringAddr = list.get(i);
                // Because the parsed address's language does not change inside the loop, a scorer
                // is fetched on the first iteration. Later iterations reuse it as long as the
                // scorer reports that same non-null language.
                scorer = getScorer(parsedAddress.getLanguage(), scorer);
                MatchingOptions matchingOptions = getMatchingOptionsForAddress(options, scoringAddr, dataManager);
                scoreCandidate(parsedAddress, scoringAddr, matchingOptions, scorer, dataManager);
            }
        }
        return candList;
    }

    /**
     * Reuses currentScorer only when its language is non-null and equals the requested one.
     * Otherwise it asks the CGGEHandler for the dataset, country and requested language, so a
     * scorer reporting a null language is fetched again on every call.
     */
    protected ICGGEScorer getScorer(String language, ICGGEScorer currentScorer)
    {

        if(currentScorer != null)
        {
           String currentLang = currentScorer.getLanguage();
           if(currentLang != null && currentLang.equals(language))
               return currentScorer;
        }

       return CGGEHandler.getInstance(getDataSetInfo(), m_country, language).getScorer();
    }

    /**
     * Sets the close-match flag on every candidate, re-sorts the list and stores the close-match
     * count on candList. A null or empty list returns 0 and leaves the list's stored count
     * untouched.
     */
    public int matchAndOrderCandidates(ParsedAddress parsedAddress, InternalCandidateList candList, GeocodeOptions options, IDataManager dataManager) throws CGGERuntimeException, CGGEInternalException
    {
        List<InternalScoringAddress> internalList = candList == null ? null : candList.getCandidateList();
        int candCount = internalList == null ? 0 : internalList.size();
        int closeMatchCount = 0;
        // A LinkedList holds the sorted result because each candidate is inserted at an arbitrary
        // position.
        LinkedList<InternalScoringAddress> sortedCands = new LinkedList<InternalScoringAddress>();
        if(candCount > 0)
        {
            Comparator<InternalScoringAddress> comparator = new CGGEInternalScoringAddressComparator();
            // Inserting with the reversed comparator leaves sortedCands in descending order under
            // CGGEInternalScoringAddressComparator.
            Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator(comparator);

            for(int i = 0; i < candCount; i++)
            {
                InternalScoringAddress scoringAddr = internalList.get(i);
                MatchingOptions matchOptions = getMatchingOptionsForAddress(options, scoringAddr, dataManager);
                // The close-match test reads combined scores, so scoreCandidate (or
                // scoreCandidates) must already have run for these candidates.
                if(calculateCloseMatch(scoringAddr, parsedAddress, options, matchOptions))
                    closeMatchCount++;

                int ndx = MMUtils.nextInsertPosition(sortedCands, scoringAddr, reverseComparator);
                sortedCands.add(ndx, scoringAddr);
            }

            // The list is cleared and refilled rather than replaced, so anyone holding a reference
            // to candList's list sees the new order.
            internalList.clear();
            internalList.addAll(sortedCands);
            candList.setNumberOfCloseMatches(closeMatchCount);
        }

        return closeMatchCount;
    }

    /**
     * Applies a chain of gates, each one only if every earlier gate passed. The gates are the
     * overall cutoff, the filter's postal and street cutoffs, the must-match options, the optional
     * significant-search-word rule and the point-house rule. The result is stored on the candidate
     * and returned.
     */
    public boolean calculateCloseMatch(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, GeocodeOptions options, MatchingOptions matchOptions) throws CGGEInternalException
    {
        boolean closeMatch = false;
        // A combined score exactly equal to the cutoff passes. With a cutoff of 0.8, a score of
        // 0.8 is close and 0.79 is not.
        closeMatch = scoringAddr.getCombinedScore() >= matchOptions.getCloseMatchCutoff();

        ICGGECandidateFilter filter = getFilter();

        if(closeMatch)
        {
            double postalCutoff = filter.getPostalAddressCutoff(scoringAddr.getAddressType());
            // A cutoff of 1e-6 or less is treated as switched off, so a filter returning 0 never
            // rejects a candidate here.
            if(hasNonZeroValue(postalCutoff) && scoringAddr.getCombinedPostalScore() < postalCutoff)
                closeMatch = false;
        }

        if(closeMatch)
        {
            double streetCuttoff = filter.getStreetAddressCutoff(scoringAddr.getAddressType());
            // This works like the postal test above but compares the combined street score with
            // the filter's street cutoff for this address type.
            if(hasNonZeroValue(streetCuttoff) && scoringAddr.getCombinedStreetScore() < streetCuttoff)
                closeMatch = false;
        }

        if(closeMatch)
            closeMatch = passMustMatchContraints(scoringAddr, matchOptions);

        // With the option on, a candidate found only through insignificant search words stays
        // close only if at least one search word's field scores at least 0.91. A null or empty
        // search-word list leaves checkFieldScore true with no word to pass, so the candidate is
        // demoted.
        if(closeMatch && matchOptions.getAdjustMatchForCandsWithoutSignificantSearchWord())
        {
            List<AddressWord> searchWords = scoringAddr.getSearchWords();
            int searchWordCount = searchWords == null ? 0 : searchWords.size();
            boolean checkFieldScore = true;

            for(int wordNdx = 0; wordNdx < searchWordCount; wordNdx++)
            {
                AddressWord word = searchWords.get(wordNdx);
                if(AddressWord.isSignificantWord(word))
                {
                    checkFieldScore = false;
                    break;
                }
            }

            // Every search word is checked here, not only the insignificant ones. This is safe
            // because reaching this point means none of them was significant.
            if(checkFieldScore)
            {
                boolean passMinScore = false;
                for(int wordNdx = 0; wordNdx < searchWordCount; wordNdx++)
                {
                    AddressWord word = searchWords.get(wordNdx);
                    FieldScore score = scoringAddr.getFieldScore(word.m_wordType);
                    if(score != null && score.m_value >= 0.91)
                    {
                        passMinScore = true;
                        break;
                    }
                }
                closeMatch = passMinScore;
            }
        }

        // This rule applies only when the street name was among the search words and the best
        // range, which is index 0 after scoreRanges sorts them, is not itself a close match.
        if(closeMatch && scoringAddr.getSearchWords() != null && !streetNotSearched(scoringAddr.getSearchWords())
           && scoringAddr.getRangeCount() > 0 && !scoringAddr.getRangeAt(0).isCloseMatch()) // the first range is not a close match
        {
            // A range with a from number and no to number is a single point house. Such a
            // candidate stays close only if the input carried a house number, either explicit or
            // probable.
            boolean bPointHouse = scoringAddr.getRangeAt(0).getFrom() != null &&
                                  scoringAddr.getRangeAt(0).getTo() == null;
            if ( bPointHouse )
            {
               if(!hasInputHouse(parsedAddr))
                    closeMatch = false;
            }

        }



        scoringAddr.setCloseMatch(closeMatch);
        return closeMatch;
    }

    /**
     * Returns true when the parser found an explicit address number, or when any probable address
     * number has non-empty text. It returns false when both are absent.
     */
    private boolean hasInputHouse(ParsedAddress pa)
    {
        AddressNumber addrNum = pa.getAddressNumber();
        List<AddressNumber> probAddrNumList = pa.getProbableAddressNumbers();

        if(addrNum != null)
        {
            return true;
        }
        // Probable numbers whose toString is empty are ignored, so a list holding only such
        // entries counts as having no house.
        if(probAddrNumList != null && probAddrNumList.isEmpty() == false)
        {
                Iterator itr = probAddrNumList.iterator();
                while(itr.hasNext())
                {
                    AddressNumber num = (AddressNumber)itr.next();
                    if(num.toString().equals("") == false)
                        return true;
                }
        }

        return false;
    }

    /**
     * Returns true when no search word has the street-name type, including for an empty list.
     * Callers must not pass null.
     */
    private boolean streetNotSearched(List<AddressWord> searchWords)
    {
        for(AddressWord word : searchWords)
        {
            if(word.m_wordType == FieldType.STREET_NAME_FIELD_TYPE)
                return false;
        }
        return true;
    }

    /**
     * Treats anything at or below 1e-6, including zero and negative values, as absent. This
     * tolerance is used for weights, scores and cutoffs throughout.
     */
    boolean hasNonZeroValue(double value)
    {
        return value > 1e-06;
    }

    /**
     * A null score, meaning the field was never scored, counts as not matched.
     */
    protected boolean isFieldMatch(FieldScore score)
    {
        return score != null && score.m_matched;
    }

    /**
     * Each must-match flag is enforced only when that field has a positive weight in the matching
     * options, so a zero-weight field can never cause a failure. A null GeocodeOptions on the
     * matching options passes every check.
     */
    protected boolean passMustMatchContraints(InternalScoringAddress scoringAddr, MatchingOptions matchOptions)
    {
       GeocodeOptions options = matchOptions.getGeocodeOptions();
       if(options != null)
       {
          // Unlike the other fields, the street name test does not check whether the input had a
          // street. A weighted street name with no score at all fails.
          if(options.isMustMatchStreetName() && matchOptions.getFieldWeight(FieldType.STREET_NAME_FIELD_TYPE) > 0 && !isFieldMatch(scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE)))
              return false;

          FieldScore pcScore = scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
          // Post code and area names fail only when the input carried that field
          // (inputFieldPresent) and it did not match, so a missing input post code never fails the
          // check.
          if(options.isMustMatchPostCode() && matchOptions.getFieldWeight(FieldType.POST_CODE_FIELD_TYPE) > 0 && inputFieldPresent(pcScore) && !isFieldMatch(pcScore))
              return false;

          // The four area-name levels are checked the same way, each under its own flag.
          if(options.isMustMatchAreaName1())
          {
             FieldScore an1Score = scoringAddr.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE);
             if(inputFieldPresent(an1Score) && matchOptions.getFieldWeight(FieldType.AREA_NAME_1_FIELD_TYPE) > 0 && !isFieldMatch(an1Score))
                 return false;
          }

          if(options.isMustMatchAreaName2())
          {
             FieldScore an2Score = scoringAddr.getFieldScore(FieldType.AREA_NAME_2_FIELD_TYPE);
             if(inputFieldPresent(an2Score) && matchOptions.getFieldWeight(FieldType.AREA_NAME_2_FIELD_TYPE) > 0 && !isFieldMatch(an2Score))
                 return false;
          }

          if(options.isMustMatchAreaName3())
          {
             FieldScore an3Score = scoringAddr.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
             if(inputFieldPresent(an3Score) && matchOptions.getFieldWeight(FieldType.AREA_NAME_3_FIELD_TYPE) > 0 && !isFieldMatch(an3Score))
                 return false;
          }

          if(options.isMustMatchAreaName4())
          {
             FieldScore an4Score = scoringAddr.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
             if(inputFieldPresent(an4Score) && matchOptions.getFieldWeight(FieldType.AREA_NAME_4_FIELD_TYPE) > 0 && !isFieldMatch(an4Score))
                 return false;
          }

          if(options.isMustMatchAddressNumber())
          {
            // After scoreRanges the first range is the best-ranked one, so this checks the range
            // that also feeds the combined address score.
            InternalScoringRange range = scoringAddr.getRangeCount() > 0 ? scoringAddr.getRangeAt(0) : null; // check only 1st range
            if(range != null)
            {
               AddressNumberScore numScore = (AddressNumberScore)range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
               // The test fails only when the input actually had a number and that number did not
               // match. A range with no number score passes.
               if(numScore != null && numScore.m_inputFieldPresent && matchOptions.getFieldWeight(FieldType.ADDRESS_NUMBER_FIELD_TYPE) > 0 && (numScore == null || !numScore.isMatched()))
                   return false;
            }
          }
       }

       return true;
    }


    /**
     * Lowers field scores above 0.7 that seem to rest on insignificant words. It sets a window of
     * input words not owned by other fields or cut off by numbers, then multiplies the score by a
     * penalty built from the words in that window that did not match perfectly. Post code and
     * address number scores are skipped.
     */
    protected void reAdjustScoreForInsignificantWordMatches(Map<FieldType, FieldScore> fieldScores)
    {
        if(fieldScores != null)
        {
            Iterator<Entry<FieldType, FieldScore>> scoreEntryIt = fieldScores.entrySet().iterator();
            while(scoreEntryIt.hasNext())
            {
                Entry<FieldType, FieldScore> scoreEntry = scoreEntryIt.next();
                FieldType type = scoreEntry.getKey();

                if(type == FieldType.POST_CODE_FIELD_TYPE || type == FieldType.ADDRESS_NUMBER_FIELD_TYPE) // we can't deal with pc, addresnumber(range) score here.
                    continue;

                FieldScore score = scoreEntry.getValue();

                // Scores at or below 0.7 are left unchanged, as are null entries.
                if(score == null || score.m_value <= 0.7d)
                    continue;

                AddressWord[] inputWords = score.m_inputWords;
                int inputWordCount = inputWords.length;
                IntArray perfectInputWords = score.m_perfectInputWords;
                int candWordCount = score.m_candWords.length;

                // decide if we check for penalty...
                byte totalWeightOfInSignificantWords = 0;
                boolean matchedOnSignificantWord = false;
                // This pass adds up the weights of insignificant candidate words and notes whether
                // any significant candidate word matched perfectly; that flag is used for the
                // exemption below.
                for(int candWordNdx = 0; candWordNdx < candWordCount; candWordNdx++)
                {
                    AddressWord candWord = score.m_candWords[candWordNdx];
                    if(!AddressWord.isSignificantWord(candWord))
                        totalWeightOfInSignificantWords += candWord.m_weight;
                    else if(score.isPerfectCandWordMatch(candWordNdx))
                        matchedOnSignificantWord = true;
                }

                // A heavy share of insignificant candidate words triggers a recheck on its own.
                // For example, two insignificant words weighted 30 each give 60, which is more
                // than 50.
                boolean reCheck = totalWeightOfInSignificantWords > 50;

                // Otherwise a recheck happens unless the input has more than two perfect word
                // matches, or the score matched an input word that is significant. A score with no
                // matched-input set is always rechecked.
                if(!reCheck)
                {
                    if(score.m_matchedInputWords != null)
                    {
                        reCheck = true;
                        int perfectMatches = 0;
                        for(int inputWordNdx = 0; inputWordNdx < inputWordCount; inputWordNdx++)
                        {
                            if(score.isPerfectInputWordMatch(inputWordNdx))
                                perfectMatches++;
                            if(perfectMatches > 2)
                            {
                                reCheck = false;
                                break;
                            }
                            if(score.m_matchedInputWords.contains(inputWordNdx) && AddressWord.isSignificantWord(inputWords[inputWordNdx]))
                            {
                                reCheck = false;
                                break;
                            }
                        }
                    }
                    else
                        reCheck = true;
                }

                // A full score with more than two perfect candidate words, one of them
                // significant, is exempt from the penalty.
                if(reCheck && score.m_value >= 1 && score.perfectCandidateWordCount() > 2 && matchedOnSignificantWord)
                    reCheck = false;

                if(reCheck)
                {
                    // The window starts as the whole input, from index 0 to the last index. The
                    // code below requires matchedInputWords to be non-null and non-empty for every
                    // rechecked score.
                    IntArray matchedInputWords = score.m_matchedInputWords;
                    int firstWordPos = 0;
                    int lastWordPos = inputWordCount - 1;


                    // check score from other fields
                    Iterator<FieldScore> scoreIt = fieldScores.values().iterator();
                    // Other fields scored on the same input array shrink the window. A field whose
                    // first match lies inside the window ends it just before that word, and a
                    // field whose last match is at or before the start moves the start past it.
                    // With 6 words and another field starting at 4, the window ends at 3.
                    while(scoreIt.hasNext())
                    {
                        FieldScore otherScore = scoreIt.next();
                        if(otherScore != score && otherScore.m_inputWords == inputWords)
                        {
                            IntArray matchedWordNdxs = otherScore.m_matchedInputWords;
                            if(matchedWordNdxs != null && matchedWordNdxs.size() > 0)
                            {
                               int min = matchedWordNdxs.min();
                               int max = matchedWordNdxs.max();
                               if(min <= lastWordPos && min > firstWordPos)
                                   lastWordPos = min - 1;
                               if(max <= firstWordPos)
                                   firstWordPos = max + 1;
                            }
                        }
                    }


                    // Scans left from the first matched word and stops at the first numeric word
                    // or word containing digits, starting the window after it. If this score's
                    // match starts at 3 and word 1 is a number, the window starts at 2.
                    int firstMatchedWord = matchedInputWords.min();
                    if(firstMatchedWord > 0)
                    {
                        for(int wordNdx = firstMatchedWord - 1; wordNdx >= firstWordPos; wordNdx--)
                        {
                            AddressWord word = inputWords[wordNdx];
                            short wordAttribs = word.getAttributes();

                            if(CodedWord.isNumber(wordAttribs) || MMUtils.containsDigits(word.getWordChars()))
                            {
                                firstWordPos = wordNdx + 1;
                                break;
                            }
                        }
                    }

                    // This mirrors the left scan: the first number to the right of the last
                    // matched word ends the window just before it.
                    int lastMatchedWord = matchedInputWords.max();
                    if(lastMatchedWord < inputWordCount - 1)
                    {
                        for(int wordNdx = lastMatchedWord + 1; wordNdx <= lastWordPos; wordNdx++)
                        {
                            AddressWord word = inputWords[wordNdx];
                            short wordAttribs = word.getAttributes();

                            if(CodedWord.isNumber(wordAttribs) || MMUtils.containsDigits(word.getWordChars()))
                            {
                                lastWordPos = wordNdx - 1;
                                break;
                            }
                        }
                    }

                    // When every input word matched perfectly and the score is below 1, there is
                    // nothing to penalise. A score of 1 or more still goes through the loop, where
                    // perfect words are skipped anyway.
                    int unmatchedWords = inputWordCount - perfectInputWords.size();
                    if(unmatchedWords <= 0 && !(score.m_value >= 1))
                        continue;

                   // The penalty starts at 1, and each non-perfect, non-delimiter word in the
                   // window subtracts an amount set by its word class. A partly matched word costs
                   // less than an unmatched one, except for thoroughfare-type words. For example,
                   // one unmatched common word and one matched plain word give 1 - 0.1 - 0.1 =
                   // 0.8, so a score of 0.95 becomes 0.76.
                   double penality = 1;

                   for(int n = firstWordPos; n <= lastWordPos; n++)
                   {
                       if(perfectInputWords.contains(n))
                           continue;

                       boolean matched = matchedInputWords.contains(n);
                       AddressWord unmatchedWord = inputWords[n];
                       short wordAttribs = unmatchedWord.getAttributes();

                       if(CodedWord.isDelimiter(wordAttribs))
                           continue;
                       if(CodedWord.isCommonWord(wordAttribs))
                           penality -= matched ? .05 : .1;
                       else if(CodedWord.isArticleWord(wordAttribs))
                           penality -= matched ? 0.025 : 0.05;
                       else if(CodedWord.isNumber(wordAttribs) || CodedWord.isNumeric(wordAttribs) || CodedWord.isProbableRomanNumeral(wordAttribs))
                           penality -= matched ? .03 : .06;
                       else if(CodedWord.isThoroughfareTypeWord(wordAttribs))
                           penality -= matched ? .05 : .01;
                       else
                           penality -= matched ? .1 : 0.15;
                   }

                   // The FieldScore is changed in place. It is the same object held in the
                   // candidate's score map, so the combined scores recomputed afterwards in
                   // scoreCandidate see the reduced value.
                   score.m_value *= penality;
                }
            }
        }
    }

   /**
    * Sets the country and default language and allocates both options caches, discarding anything
    * cached before. It always returns false.
    */
   public boolean init(String country, String language)
    {
        m_country = country;
        m_language = language;
        m_matchingOptionsMap = new HashMap<DataSetInfo, MatchingOptions>();
        m_matchingOptionsMap_deprecated = new HashMap<Integer, MatchingOptions>();

        return false;
    }

    /**
     * Reads the fixed scalar keys first, then passes every String-keyed entry to
     * processMatchOptionsKeyValue to collect compare-field lists and per-field weights.
     */
    MatchingOptions getOptions(Properties prop, IDictionaryMetaData metaData)
    {
        MatchingOptions matchOptions = new MatchingOptions();

        matchOptions.setStreetFieldCutoff(PropertiesUtil.getDoublePropetyValue(prop, KEY_STREET_FIELD_CUTOFF));
        matchOptions.setAreaFieldCutoff(PropertiesUtil.getDoublePropetyValue(prop, KEY_AREA_NAME_FIELD_CUTOFF));
        matchOptions.setRangeFieldCutoff(PropertiesUtil.getDoublePropetyValue(prop, KEY_RANGE_FIELD_CUTOFF));
        matchOptions.setCloseMatchCutoff(PropertiesUtil.getDoublePropetyValue(prop, KEY_CLOSE_MATCH_CUTOFF));
        matchOptions.setMatchedWordWeight(PropertiesUtil.getDoublePropetyValue(prop, KEY_MATCHED_WORDS_WEIGHT));
        matchOptions.setMatchedFieldWeight(PropertiesUtil.getDoublePropetyValue(prop, KEY_MATCHED_FIELDS_WEIGHT));
        matchOptions.setPostAddressWeight(PropertiesUtil.getDoublePropetyValue(prop, KEY_POSTADDRESS_WEIGHT));
        matchOptions.setStreetAddressWeight(PropertiesUtil.getDoublePropetyValue(prop, KEY_STREETADDRESS_WEIGHT));
        matchOptions.setRangeAddressWeight(PropertiesUtil.getDoublePropetyValue(prop, KEY_RANGEADDRESS_WEIGHT));
        matchOptions.setAdjustScoresForMissingWords(PropertiesUtil.getBooleanPropertyValue(prop, KEY_ADJUST_SCORE_FOR_MISSING_WORDS));
        // Only these two settings pass an explicit default to PropertiesUtil: false for the
        // significant-word adjustment and 50 for the maximum address-number offset.
        matchOptions.setAdjustMatchForCandsWithoutSignificantSearchWord(PropertiesUtil.getBooleanPropertyValue(prop, KEY_ADJUST_MATCH_FOR_CANDS_WITHOUT_SIGNIFICANT_SEARCH_WORD, false));
        matchOptions.setMaxAddressNumberOffsetAllowed(PropertiesUtil.getIntegerPropertyValue(prop, KEY_MAX_ADDRESS_OFFSET_ALLOWED, 50));
        matchOptions.setUnitCloseMatchCutoff(PropertiesUtil.getDoublePropetyValue(prop, KEY_UNIT_CLOSE_MATCH_CUTOFF));

        // Every property entry is examined here, including the scalar keys already read.
        // processMatchOptionsKeyValue ignores any key it does not recognise.
        Iterator<Entry<Object, Object>> it = prop.entrySet().iterator();
        while(it.hasNext())
        {
           Entry<Object, Object> entry = it.next();
           Object key = entry.getKey();

           if(key instanceof String)
               processMatchOptionsKeyValue(matchOptions, (String)key, (String)entry.getValue(), metaData);
        }

        return matchOptions;
    }

    /**
     * Exact keys are tested before the suffix patterns, and the order matters. The single-line and
     * post-address list keys also end in "_compare_fields" and would otherwise be read as
     * per-field compare lists. Field names the metadata cannot resolve are ignored.
     */
    void processMatchOptionsKeyValue(MatchingOptions matchOptions, String key, String value, IDictionaryMetaData metaData)
    {
       if(key.equals(KEY_SINGLE_LINE_COMPARE_FIELDS))
          matchOptions.setSingleLineCompareFields(getFields(value, metaData));
       else if(key.equals(KEY_POSTADDRESS_COMPARE_FIELDS))
          matchOptions.setPostAddressCompareFields(getFields(value, metaData));
       else if(key.equals(KEY_MM_DEFAULT_MODE_FIELDS) )
          matchOptions.setStandardMatchModeFields(getFields(value, metaData));
       else if(key.equals(KEY_OPTIONAL_MATCH_FIELDS))
          matchOptions.setOptionalFieldList(getFields(value, metaData));
       else if(key.endsWith(FIELD_WEIGHT_KEY_SUFFIX))
       {
           // Everything before "_weight" is the field name, so a key of the form name_weight looks
           // up the field "name". The weight text goes through getDoubleValue.
           String fieldName = key.substring(0, key.length() - FIELD_WEIGHT_KEY_SUFFIX.length());
           FieldType type = metaData.getFieldForName(fieldName);

           if(type != null)
               matchOptions.addFieldWeight(type, getDoubleValue(value));
       }
       else if(key.endsWith(KEY_COMPARE_FIELDS) && key.length() > KEY_COMPARE_FIELDS.length())
       {
           String fk = key.substring(0, key.length() - KEY_COMPARE_FIELDS.length());
           FieldType type = metaData.getFieldForName(fk);
           if(type != null)
               matchOptions.setCompareFieldsForField(type, getFields(value, metaData));
       }
    }

    /**
     * Text that Double.parseDouble rejects yields 0.0, so a malformed weight such as "0.5x" turns
     * that field's weight off.
     */
    double getDoubleValue(String str)
    {
        double d = 0.0;

        try
        {
           d = Double.parseDouble(str);
        }catch(NumberFormatException e) {  /*default value 0 */}

        return d;
    }
    /**
     * Scores the input words against the candidate field's main value. If that is below 1 and
     * alternate spellings exist, it tries each alternate and keeps the best, recording the winning
     * alternate's index. It returns null when the candidate has no value for the field.
     */
    protected FieldScore scoreAddressWords(AddressWord[] parserWords,  InternalFieldValue fieldValue, FieldType type, FieldScore score, ICGGEScorer scorer)
    {
        FieldScore fieldScore = null;

        if(fieldValue != null)
        {
            fieldScore = scorer.scoreAddressWords(parserWords, fieldValue.getFieldValue(), type, score);

            // The scorer's result is the object the remaining steps update. Alternates are tried
            // only after a non-null main result.
            if(fieldScore != null && fieldScore.m_value < 1 && fieldValue.hasAlternates()) // Check for alternate spelling
            {
                AddressWord[][] altValues = fieldValue.getAlternateValues();
                int altCount = altValues.length;
                FieldScore altScore = new FieldScore();

                for(int altNdx = 0; altNdx < altCount; altNdx++)
                {
                    AddressWord[] altValue = altValues[altNdx];
                    scorer.scoreAddressWords(parserWords, altValue, type, altScore);

                    // altScore is one object reused for every alternate, so the best one is copied
                    // into fieldScore rather than kept by reference. For example, with a main
                    // score of 0.8 and alternates scoring 0.7 and 1.0, fieldScore ends as
                    // alternate 1 and the loop stops.
                    if(altScore.m_value > fieldScore.m_value)
                    {
                        fieldScore.copy(altScore);
                        fieldScore.m_matchedAltIndex = altNdx;

                        if(fieldScore.m_value >= 1)
                            break;
                    }
                }
            }

            if(fieldScore != null)
            {
               // A field counts as matched only at a score of effectively 1, which allows for
               // floating-point rounding.
               fieldScore.m_matched = fieldScore.m_value > 0.999999;
            }
        }

        return fieldScore;
    }

    /**
     * Returns true when the matched input indices never go backwards and every gap between them is
     * filled only by words with soundex 0. For matches {0,2}, a soundex-0 word at index 1 is
     * stepped over and the result is true. A null or empty match set returns false.
     */
    private static boolean inputWordsMatchedInOrder(FieldScore score)
    {
        IntArray matchedIndexes = score.m_matchedInputWords;
        int size = matchedIndexes == null ? 0 : matchedIndexes.size();

        if(size > 0)
        {
            int lastMatch = matchedIndexes.get(0);

            int ndx = 1;
            while(ndx < size)
            {
                int match = matchedIndexes.get(ndx);

                if(match < lastMatch)
                    return false; // out of order

                // The second condition accepts the next match when lastMatch is already the last
                // input word, so the gap check never reads past the end of the array.
                if(lastMatch + 1 == match || lastMatch + 1 >= score.m_inputWords.length)
                {
                    lastMatch = match;
                    ndx++;
                }
                else
                {
                   // The gap word is skipped by moving lastMatch forward one step without
                   // advancing ndx, so the same match is tested again against the new position.
                   if(score.m_inputWords[lastMatch + 1].getSoundex() != 0)// out of order
                       return false;

                   lastMatch++; // advance to non matched word that we can ignore, then recheck the same match
                }
            }

            return true;// if we get here, we are in order
        }

        return false;
    }

    /**
     * Returns -1 when nothing matched and 0 when every input word matched or the matches are
     * contiguous. Otherwise it returns the non-delimiter words from the first to the last match
     * minus the matched count. For example, matches {0,3} give 4 words minus 2 = 2.
     */
    protected int unmatchedWordCount(FieldScore score)
    {
       IntArray a = score.m_matchedInputWords;
       int matchedSize = a == null ? 0 : a.size();

       if(matchedSize>0)
       {
          if(matchedSize < score.m_inputWords.length)
          {
             int min = score.m_matchedInputWords.min();
             int max = score.m_matchedInputWords.max();
             int wordsUsed = max - min + 1;
             if(matchedSize < wordsUsed)
             {
                int weightedWords = 0;
                for(int wordNdx = min; wordNdx <= max; wordNdx++)
                {
                    AddressWord word = score.m_inputWords[wordNdx];
                    if(!CodedWord.isDelimiter(word.getAttributes()))
                        weightedWords++;
                }
                return weightedWords - matchedSize;
             }
             else
                 return 0;
          }
          else
             return 0;
       }
       else
          return -1;
    }


    /**
     * Applies only when some candidate words matched perfectly, not every candidate word matched,
     * the candidate has significant words and the input matched in order. The code then requires
     * m_matchedCandWords to be non-null.
     */
    private void adjustScoresForMissingWords(FieldScore fieldScore)
    {
       if(fieldScore != null && fieldScore.m_perfectCandWords != null && fieldScore.m_perfectCandWords.size() > 0)
       {
           int candWordCount = fieldScore.m_candWords == null ? 0 : fieldScore.m_candWords.length;
           if(fieldScore.m_matchedCandWords.size() < candWordCount &&  // if we are missing matched words
              haveSignificantWords(fieldScore.m_candWords) &&          // and have significant words
              inputWordsMatchedInOrder(fieldScore)
             )   // and the words matched are in order.
           {
               // The unmatched share (1 - score) is handed out word by word. Perfect words add
               // weight × w1 of it, with w1 rising by 0.05 each time up to 1. Partial words take
               // away weight × w2/2. Unmatched words take away weight × w2, with w2 falling by
               // 0.05 each time.
               double score = fieldScore.m_value;
               double missingScore = 1 - score;
               double w1 = 0.5;
               double w2 = 0.5;

               for(int wordNdx = 0; wordNdx < candWordCount; wordNdx++)
               {
                    AddressWord word = fieldScore.m_candWords[wordNdx];
                    // Word weights are percentages. For example, score 0.6 (missing 0.4) with a
                    // perfect word weighted 60 followed by an unmatched word weighted 40 gives 0.6
                    // + 0.4·0.6·0.5 = 0.72, then 0.72 - 0.4·0.4·0.5 = 0.64.
                    double weight = word.m_weight * 0.01;
                    if(hasNonZeroValue(word.m_weight))
                    {
                        if(fieldScore.m_perfectCandWords.contains(wordNdx))
                        {
                            score += missingScore * weight * w1;
                            if(w1 < 1)
                                w1 += 0.05;
                        }
                        else if(fieldScore.m_matchedCandWords.contains(wordNdx))
                        {
                            score -= missingScore * weight * (w2 * 0.5);
                        }
                        else
                        {
                            score -= missingScore * weight * w2;
                            if(w2 > 0)
                                w2 -= 0.05;
                        }
                    }
               }

               fieldScore.m_value = score;

           }
       }
    }

    /**
     * A null or empty array has no significant words.
     */
    private boolean haveSignificantWords(AddressWord[] words)
    {
        int n = words == null ? 0 : words.length;
        for(int i = 0; i < n; i++)
        {
            if(AddressWord.isSignificantWord(words[i]))
                return true;
        }

        return false;
    }
    /**
     * Scores every postal-level candidate field against the input. The result is written into the
     * candidate's field-score map, which calculateCombinedPostAddressScore then reads.
     */
    protected void scorePostalFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer)
    {
        scoreFieldsAtLevel(pAddr, scoringAddr, FieldLevel.LEVEL_POSTAL, matchingOptions, scorer);
    }

    /**
     * Scores the street-level fields. The missing-words adjustment then reshapes only the street
     * name score, and only when that score is positive and the option is on.
     */
    protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer)
    {
        scoreFieldsAtLevel(pAddr, scoringAddr, FieldLevel.LEVEL_STREET, matchingOptions, scorer);

        FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        if(score != null && score.m_value > 0 && matchingOptions.getAdjustScoresForMissingWords())
            adjustScoresForMissingWords(score);
    }

    /**
     * Both scores must point to the same input array. The test compares the spans from lowest to
     * highest matched index, not individual indices, so matches {0,4} and {2} count as overlapping
     * even though they share no word.
     */
    private boolean containsCommonMatchedWordsNdxs(FieldScore score1, FieldScore score2)
    {
       if(score1.m_inputWords == score2.m_inputWords && score1.m_matchedInputWords != null && score1.m_matchedInputWords.size() > 0 &&
           score2.m_matchedInputWords != null && score2.m_matchedInputWords.size() > 0)
       {
           int min1 = score1.m_matchedInputWords.min();
           int max1 = score1.m_matchedInputWords.max();
           int min2 = score2.m_matchedInputWords.min();
           int max2 = score2.m_matchedInputWords.max();

           if(min2 >= min1)
           {
               if(min2 <= max1)
                   return true;
           }
           else if(max2 >= min1 && (max2 <= max1 || min2 <= min1))
               return true;
       }

       return false;
    }

    /**
     * Decides which of two colliding scores keeps the contested words. It starts from a comparison
     * of values, then weighs how many input words each one matched, then breaks ties using input
     * type, field weight and gaps. Both scores need non-null matched-input sets.
     */
    public boolean isFirstABetterScore(FieldScore score1, FieldScore score2, FieldType inputType, FieldType candType1, FieldType candType2)
    {
        boolean firstIsBetter = score1.m_value >= score2.m_value;

        int wordsmatched1 = score1.m_matchedInputWords.size();
        int wordsmatched2 = score2.m_matchedInputWords.size();

        // A lower score that matched more words can still win. Against a full score it needs at
        // least 0.9 with the full score matched in order; otherwise it needs 85% of the other
        // value. For example, 0.8 over 3 words beats 0.9 over 2 words, since 0.8 ≥ 0.765.
        if(!firstIsBetter && wordsmatched1 > wordsmatched2)
        {
            if(score2.m_value >= 1)
            {
                if(score1.m_value >= 0.9 && inputWordsMatchedInOrder(score2))
                    firstIsBetter = true;
            }
            else
            {
                if(score1.m_value >= score2.m_value * 0.85)
                    firstIsBetter = true;
            }
        }
        else if(firstIsBetter && wordsmatched1 < wordsmatched2)
        {
            // This is the mirror case: a higher-valued first score that matched fewer words loses
            // under the same 0.9 and 85% thresholds.
            if(score1.m_value >= 1)
            {
                if(score2.m_value >= 0.9 && inputWordsMatchedInOrder(score2))
                    firstIsBetter = false;
            }
            else
            {
                if(score2.m_value >= score1.m_value * 0.85)
                    firstIsBetter = false;
            }
        }
        else if(firstIsBetter && score1.m_value == score2.m_value && wordsmatched1 == wordsmatched2)
        {
        	// In an exact tie, the second score wins if it has fewer gap words, or if it belongs
        	// to the input's own field. When neither field is the input's own, the second wins if
        	// it has the higher field weight.
        	int unmatchedWords1 = unmatchedWordCount(score1);
        	int unmatchedWords2 = unmatchedWordCount(score2);
        	if (unmatchedWords1 > unmatchedWords2)
        		firstIsBetter = false;
        	else if (inputType == candType2) // same as keep current, only change if it's the input type field
        		firstIsBetter = false;
        	else if (inputType != candType1 && score2.m_fieldWeight > score1.m_fieldWeight)	// if inputtype is either, use the one with higher weight
        		firstIsBetter = false;
        }
    	else
        {
        	// In all remaining cases, if the two values are within 10% of each other the score
        	// with fewer gap words wins. For example, 0.95 against 0.9 qualifies because 0.855 <
        	// 0.9.
        	int unmatchedWords1 = unmatchedWordCount(score1);
            int unmatchedWords2 = unmatchedWordCount(score2);

            if(unmatchedWords1 != unmatchedWords2)
            {
                if(Math.max(score1.m_value, score2.m_value) * .9 < Math.min(score1.m_value, score2.m_value))
                    firstIsBetter = unmatchedWords1 < unmatchedWords2;
            }
        }

        return firstIsBetter;
    }

    /**
     * For each range, this scores its units, range fields and house number, computes its combined
     * score and close-match flag, and inserts it into a sorted list. The candidate's ranges are
     * then replaced by that order, so index 0 is the range that the combined address score and the
     * must-match checks use.
     */
    public void scoreRanges(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, MatchingOptions matchingOptions, ICGGEScorer scorer)
    {
        int rangeCount = scoringAddr.getRangeCount();
        if(rangeCount > 0)
        {
            Comparator<InternalScoringRange> compartor = new CGGEInternalScoringRangeComparator();
            Comparator<InternalScoringRange> reverseComparator = MMUtils.getReverseComparator(compartor);
            LinkedList<InternalScoringRange> sortedRanges = new LinkedList<InternalScoringRange>();

            for(int i = 0; i < rangeCount; i++)
            {
               InternalScoringRange range = scoringAddr.getRangeAt(i);
               scoreRange(scoringAddr, range, parsedAddr, matchingOptions, scorer);
               calculateCombinedRangeScore(range, parsedAddr, matchingOptions);
               calculateRangeCloseMatch(range, parsedAddr, matchingOptions);

               int ndx = MMUtils.nextInsertPosition(sortedRanges, range, reverseComparator);
               sortedRanges.add(ndx, range);
            }

            // The array is sized to the original range count, which matches the number of inserted
            // ranges.
            scoringAddr.setRanges(sortedRanges.toArray(new InternalScoringRange[rangeCount]));
        }
    }

    /**
     * A range is close when its address number matched, or failing that when its range place name
     * matched. No other field is considered.
     */
    public void calculateRangeCloseMatch(InternalScoringRange range, ParsedAddress parsedAddr, MatchingOptions matchingOptions)
    {

        AddressNumberScore addrNum = (AddressNumberScore) range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        boolean closeMatch = false;
        if (addrNum != null && addrNum.isMatched())
        {
            closeMatch = true;
        }
        if (closeMatch == false)
        {
            FieldScore placeNameScore = range.getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);

            if (placeNameScore != null && placeNameScore.m_matched)
                closeMatch = true;

        }
        range.setCloseMatch(closeMatch);
    }

    /**
     * Tests the input's two house numbers against a from–to span, allowing only numbers whose
     * parity the range accepts. If neither number lies inside, it records the distance to the
     * nearest end and which stored end that is. A number of zero, or a range end of zero, is not
     * scored.
     */
    private static void scoreAddressNumberForRange(AddressNumber inputNumber, InternalRangeAddress range, AddressNumberScore addrNumScore)
    {
        int num1 = inputNumber.getHnrNumber1();
        int num2 = inputNumber.getHnrNumber2();

        boolean acceptNum1 = acceptRangeType(range, num1);
        boolean acceptNum2 = acceptRangeType(range, num2);
        AddressNumber fromNumber = range.getFrom();
        AddressNumber toNumber = range.getTo();

        // Both ends must have a positive first number. Otherwise nothing is written and the score
        // stays unmatched with no offset.
        if(fromNumber != null && toNumber != null && fromNumber.getHnrNumber1() > 0 && toNumber.getHnrNumber1() > 0)
        {
            int from = fromNumber.getHnrNumber1();
            int to = toNumber.getHnrNumber1();
            boolean numFlipped = false;

            // The ends are swapped so that from ≤ to, and numFlipped remembers the swap so the
            // reported offset position can refer to the stored from and to ends.
            if(from > to) // flip if necessary.
            {
                int t = to;
                to = from;
                from = t;
                numFlipped = true;
            }

            if(num1 > 0  && acceptNum1)
            {
                if(num1 >= from && num1 <= to)
                    addrNumScore.setNumber1Matched(true);
                addrNumScore.setTypeMatch(true);
            }

            if(num2 > 0 && acceptNum2)
            {
                if(num2 >= from && num2 <= to)
                    addrNumScore.setNumber2Matched(true);
                addrNumScore.setTypeMatch(true);
            }

            // For example, a stored range 10..2 is flipped to 2..10. An even input of 14 lies
            // outside it, so offset1 = 12 and offset2 = 4. The smaller offset, 4, is kept, and
            // because of the flip its position is 1, which is the stored from end (10).
            if(!addrNumScore.isNumber1Matched() && !addrNumScore.isNumber2Matched())
            {
                 int offset1 = -1;
                 int offset2 = -1;
                 boolean acceptSide = true;

                 // With two input numbers, each end keeps the nearer number's distance, and
                 // acceptSide is overwritten by the second comparison, so it reflects the number
                 // nearer the to end.
                 if(num1 > 0 && num2 > 0)
                 {
                    int off1 = Math.abs(num1 - from);
                    int off2 = Math.abs(num2 - from);

                    if(off1<=off2)
                    {
                        offset1 = off1;
                        acceptSide = acceptNum1;
                    }
                    else
                    {
                        offset1 = off2;
                        acceptSide = acceptNum2;
                    }

                    off1 = Math.abs(num1 - to);
                    off2 = Math.abs(num2 - to);

                    if(off1<=off2)
                    {
                        offset2 = off1;
                        acceptSide = acceptNum1;
                    }
                    else
                    {
                        offset2 = off2;
                        acceptSide = acceptNum2;
                    }
                 }
                 else if(num1 > 0)
                 {
                    offset1 = Math.abs(num1 - from);
                    offset2 = Math.abs(num1 - to);
                    acceptSide = acceptNum1;
                 }
                 else if(num2 > 0)
                 {
                    offset1 = Math.abs(num2 - from);
                    offset2 = Math.abs(num2 - to);
                    acceptSide = acceptNum2;
                 }

                 // offset position: 1 = from end, 2 = to end
                 if(offset1 > -1 && offset1 <= offset2)
                 {
                     // The type-match flag is overwritten with the chosen number's parity
                     // acceptance. A number of the wrong parity therefore still gets an offset,
                     // but typeMatch is false.
                     addrNumScore.setTypeMatch(acceptSide);
                     addrNumScore.setOffset(offset1);
                     addrNumScore.setOffsetPosition(numFlipped ? 2 : 1);
                 }
                 else if(offset2 > -1)
                 {
                     addrNumScore.setTypeMatch(acceptSide);
                     addrNumScore.setOffset(offset2);
                     addrNumScore.setOffsetPosition(numFlipped ? 1 : 2);
                 }
            }
        }
    }

    /**
     * Range type 2 accepts only even numbers, 3 only odd numbers and 4 any number. Type 5 decides
     * from the ends: if they differ in parity, any number is accepted; if they share it, only that
     * parity is. For example, ends 3 and 11 with input 8 give false. Type 5 without both ends
     * falls through to false, as does any other type.
     */
    private static boolean acceptRangeType(InternalRangeAddress range, int number)
    {
        int rangeType = range.getOddEvenType();
        int numType = getNumberType(number);

        switch(rangeType)
        {
            case 2:
                return numType == 2;
            case 3:
                return numType == 3;
            case 4:
                return true;
            case 5:
            {
                AddressNumber num1 = range.getFrom();
                AddressNumber num2 = range.getTo();

                // Both ends need a positive first number before their parities can be compared.
                if(num1 != null && num1.getHnrNumber1() > 0 && num2 != null && num2.getHnrNumber1() > 0)
                {
                    rangeType = getNumberType(num1.getHnrNumber1());

                    if(rangeType != getNumberType(num2.getHnrNumber1()))
                        return true; // ranges with both odd end and even ends can match both.

                    return numType == rangeType;
                }
            }
            default:
                return false;
        }
    }

    // 2 for even numbers, 3 for odd numbers
    private static int getNumberType(int number)
    {
    	// Zero counts as even. A negative odd number gives -1 here and so counts as odd.
    	int val = number % 2;
        return val == 0 ? 2 : 3;
    }

    /**
     * Postal-level scores must reach the area cutoff and street-level scores the street cutoff.
     * Every other level, including range and unit, is accepted as it is.
     */
    protected static boolean acceptScore(FieldScore score, FieldType type, MatchingOptions options)
    {
        FieldLevel level = type.getLevel();
        if(level == FieldLevel.LEVEL_POSTAL)
            return score.m_value >= options.getAreaFieldCutoff();
        else if(level == FieldLevel.LEVEL_STREET)
            return score.m_value >= options.getStreetFieldCutoff();
        else if(level == FieldLevel.LEVEL_STREET)
            return score.m_value >= options.getRangeFieldCutoff();
        return true;
    }

    /**
     * Input counts as present if it was flagged as present or if it scored above 1e-6.
     */
    protected boolean inputFieldPresent(FieldScore score)
    {
        return score != null && (score.m_inputFieldPresent || hasNonZeroValue(score.m_value));
    }

    /**
     * Compares array references, not contents. A field is separate only when the parser gave it
     * its own word array rather than the shared street-name array used in single-line input.
     */
    protected boolean hasSeparateStreetInput(ParsedAddress addr, FieldType type)
    {
        AddressWord[] fv = addr.getField(type);
        return fv != null && fv != addr.getField(FieldType.STREET_NAME_FIELD_TYPE);
    }

    /**
     * Uses the same reference test as hasSeparateStreetInput, applied to range-level input.
     */
    protected boolean hasSeparateRangeInput(ParsedAddress addr, FieldType type)
    {
        AddressWord[] fv = addr.getField(type);
        return fv != null && fv != addr.getField(FieldType.STREET_NAME_FIELD_TYPE);
    }

    /**
     * Returns true only when the parser split the post address into fields and at least one of the
     * four area-name fields was filled.
     */
    protected boolean hasSeperateAreaFields(ParsedAddress addr)
    {
        if(addr.isSeperatePostAddressFields())
        {
            if(addr.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null || addr.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null ||
               addr.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null || addr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts fields, it does not sum weights. For example, three postal fields with values, one of
     * them weighted 0, give 2.
     */
    protected int weightedFieldWeightsAtLevel(ScoringItem scoringItem, FieldLevel level, MatchingOptions matchOptions)
    {
        int n = 0;
        Map<FieldType, InternalFieldValue> fields = scoringItem.getFields();

        if(fields != null)
        {
            Iterator<Entry<FieldType, InternalFieldValue>> it = fields.entrySet().iterator();
            while(it.hasNext())
            {
                Entry<FieldType, InternalFieldValue> en = it.next();
                FieldType type = en.getKey();

                if(type.getLevel() == level)
                {
                    InternalFieldValue fv = en.getValue();
                    if(fv != null && hasNonZeroValue(matchOptions.getFieldWeight(type)))
                         n++;
                }
            }
        }
        return n;
    }

    /**
     * Sums the weights of non-optional candidate fields at the level that have a value. The two
     * combine methods use this as the total weight the candidate could offer.
     */
    protected double combineFieldWeightsAtLevel(ScoringItem scoringItem, FieldLevel level, MatchingOptions matchOptions)
    {
        double totalWeight = 0;
        Map<FieldType, InternalFieldValue> fields = scoringItem.getFields();

        if(fields != null)
        {
            Iterator<Entry<FieldType, InternalFieldValue>> it = fields.entrySet().iterator();
            while(it.hasNext())
            {
                Entry<FieldType, InternalFieldValue> en = it.next();
                FieldType type = en.getKey();

                if(type.getLevel() == level && !matchOptions.isOptionalField(type))
                {
                    InternalFieldValue fv = en.getValue();
                    if(fv != null)
                         totalWeight += matchOptions.getFieldWeight(type);
                }
            }
        }
        return totalWeight;
    }

    /**
     * Builds the postal score as a weighted average of accepted postal field scores. It adds
     * capped bonus weights for matched fields and matched words, and raises the denominator for
     * fields that were present but rejected, or never scored. It writes the result with
     * setCombinedPostalScore and is run twice by scoreCandidate.
     */
    protected void calculateCombinedPostAddressScore(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, MatchingOptions matchOptions)
    {
        double scorePossible = 0;
        double postScore = 0;
        int inputFieldsAvailable = 0; // sum of input fields available for postal scoring and combined fields.
        int inputFieldsMatched = 0; //sum of input fields matches.
        // This counts candidate postal fields with weight, which is compared below with the number
        // actually scored in order to detect fields that were never scored.
        int candFieldsAvailable = weightedFieldWeightsAtLevel(scoringAddr, FieldLevel.LEVEL_POSTAL, matchOptions);
        int candFieldsScored = 0;
        double totalScoredFieldWeight = 0.0d;
        int parsedFieldCount = parsedAddr.getFields() == null? 0 : parsedAddr.getFields().size();
        // ArrayList.contains on arrays compares references, so this collects each distinct input
        // word array once.
        List<AddressWord[]> matchedInputWords = new ArrayList<AddressWord[]>(parsedFieldCount);
        // Field-level matching credit is given only when the parser split the area names into
        // separate fields.
        boolean hasSeperatePostalFields = hasSeperateAreaFields(parsedAddr);
        double missingFieldsWeight = 0.0d;
        Map<FieldType, FieldScore> fieldScores = scoringAddr.getFieldScores();
        if(fieldScores != null && fieldScores.size() > 0)
        {
           Iterator<Entry<FieldType, FieldScore>> it = fieldScores.entrySet().iterator();
           while(it.hasNext())
           {
              Entry<FieldType, FieldScore> entry = it.next();
              FieldType type = entry.getKey();
              FieldScore fieldScore = entry.getValue();

              if(type == FieldType.POST_ADDRESS_FIELD_TYPE)// only count the postal address input words here
              {
                  // A post-address score adds its input array once and counts it as one available
                  // input field, but takes no part in the weighted average.
                  if(!matchedInputWords.contains(fieldScore.m_inputWords))
                  {
                      matchedInputWords.add(fieldScore.m_inputWords);
                      inputFieldsAvailable++;
                  }
                  continue;
              }

              // Every postal score counts as scored, even one whose weight is zero. Only fields
              // with a positive weight reach the numerator, denominator or missing-weight sums
              // below.
              if(fieldScore != null && type.getLevel() == FieldLevel.LEVEL_POSTAL)
              {
                  candFieldsScored++;
                  double fieldWeight = matchOptions.getFieldWeight(type);

                  if(fieldWeight > 0)
                  {
                      // Accepted scores go into both the numerator and the denominator. A rejected
                      // score with input present adds its weight to missingFieldsWeight instead,
                      // unless the field is optional.
                      boolean acceptScore = acceptScore(fieldScore, type, matchOptions);
                      if(acceptScore || inputFieldPresent(fieldScore))
                      {
                          totalScoredFieldWeight += fieldWeight;
                          if(acceptScore)
                          {
                              scorePossible += fieldWeight;
                              postScore += fieldScore.m_value * fieldWeight;
                          }
                          else if(!matchOptions.isOptionalField(type)) // only non-optional fields are used in missing fields.
                          {
                              missingFieldsWeight += fieldWeight;
                          }

                         // A separate field counts as matched only if it matched and its
                         // non-perfect input words are all insignificant.
                         if(hasSeperatePostalFields)
                         {
                             inputFieldsAvailable++;
                             if(fieldScore.m_matched && areNonPerfectWordsIgnorable(fieldScore))
                                 inputFieldsMatched++;
                         }
                     }
                      // Input words are collected even for rejected scores that had no input, so
                      // the word statistics below still cover them.
                      if(fieldScore.m_inputWords != null && !matchedInputWords.contains(fieldScore.m_inputWords))
                       matchedInputWords.add(fieldScore.m_inputWords);
                  }
              }
           }
        }

        // The word statistics cover every input array gathered above and are compared against all
        // of the candidate's matches.
        MatchedWordStats matchWordStats = getMatchedWordStats(matchedInputWords, scoringAddr);
        int inputWordCount = matchWordStats.getTotalWords();
        int matchedWordCount = matchWordStats.getMatchedWordCount();

        // Adjust On Cand Weight For Missing Fields.
        if(missingFieldsWeight > 0)
        {
           // Rejected fields add 10% of their weight to the denominator when the input is split
           // into fields, every word matched or the unmatched words are insignificant, and 25%
           // otherwise. With 1.0 possible and 0.4 missing, the denominator becomes 1.04 or 1.1.
           if( hasSeperatePostalFields || matchedWordCount >= inputWordCount || // all words are matched
               areNonMatchedWordsIgnorable(matchedInputWords, scoringAddr))
           {
               scorePossible +=  missingFieldsWeight * 0.1;
           }
           else
               scorePossible +=  missingFieldsWeight * 0.25;
        }
        else if(candFieldsAvailable > candFieldsScored && !hasSeperatePostalFields)
        {
            // When nothing was rejected but fewer postal fields were scored than the candidate
            // has, in combined-input mode the denominator is scaled by 1 + 0.2 × the unscored
            // weight. For example, 1.0 with 0.5 unscored becomes 1.1.
            double missingWeight = combineFieldWeightsAtLevel(scoringAddr, FieldLevel.LEVEL_POSTAL, matchOptions);
            missingWeight -= totalScoredFieldWeight;
            if(missingWeight > 0)
                scorePossible *= 1 + (missingWeight * 0.2);
        }


        // Adjust Score With Weight For Matched Fields.
        if(inputFieldsAvailable > 0 && inputFieldsMatched < inputFieldsAvailable)
        {
            // The field bonus is worth the matched-field weight times the number of fields, capped
            // at 0.15. It is skipped when every field matched. For example, a weight of 0.05 with
            // 4 fields gives 0.2, capped to 0.15, and 2 matched out of 4 add 0.075.
            double maxWeight = Math.min(matchOptions.getMatchedFieldWeight() * inputFieldsAvailable, 0.15);
            scorePossible += maxWeight;
            postScore +=  ((double)inputFieldsMatched/(inputFieldsAvailable)) * maxWeight;
        }

        // Adjust Score With Weight For Matched Words.
        if(inputWordCount > 0 && matchedWordCount < inputWordCount)
        {
            // The word bonus works the same way with the matched-word weight, capped at 0.1, and
            // is skipped when every word matched.
            double maxWeight = Math.min(matchOptions.getMatchedWordWeight() * inputWordCount, 0.1);
            scorePossible +=  maxWeight;
            postScore += ((double)matchedWordCount/(inputWordCount)) * maxWeight;
        }

        // With no postal scores at all, the score becomes 1.0 only if the candidate has no
        // weighted non-optional postal values. Otherwise the previously stored postal score is
        // left unchanged.
        if(candFieldsScored == 0)
        {
            double missingWeight = combineFieldWeightsAtLevel(scoringAddr, FieldLevel.LEVEL_POSTAL, matchOptions);
            if(!hasNonZeroValue(missingWeight))
               scoringAddr.setCombinedPostalScore(1.0);
        }
        else if(scorePossible > 0)
            scoringAddr.setCombinedPostalScore(postScore/scorePossible);
        else
            scoringAddr.setCombinedPostalScore(0);
    }


    // Helper Method for getting the state of Matched Words.
    MatchedWordStats getMatchedWordStats(List<AddressWord[]> inputWordList, InternalScoringAddress addr)
    {
        MatchedWordStats matchedWordStats = new MatchedWordStats();
        matchedWordStats.process(inputWordList,addr);
        return matchedWordStats;
    }



    /**
     * Returns ten counters in a fixed order, with total words at index 0 and matched words at
     * index 1. Callers read them by position, so the order must not change.
     */
    protected int[] getInputWordMatchStats(List<AddressWord[]> inputWordList, InternalScoringAddress addr)
    {
        MatchedWordStats mws = getMatchedWordStats(inputWordList, addr);
        int[] wordstats = new int[] {mws.getTotalWords(),
                                     mws.getMatchedWordCount(),
                                     mws.getMatchedSignificantWordCount(),
                                     mws.getUnMatchedNormalWordCount(),
                                     mws.getUnMatchedArticleOrNumericWordCount(),
                                     mws.getPartialMatchNonArticleOrNumericWordCount(),
                                     mws.getPartialMatchNormalWordCount(),
                                     mws.getUnmatchedSignificantWordCount(),
                                     mws.getWeightedCandidateWordCount(),
                                     mws.getPartialMatchCandidateWordCount()};
        return wordstats;
    }




    /**
     * A weighted average of the postal score, the street score and the first range's score. The
     * range weight stays in the denominator even when there are no ranges. For example, weights
     * 0.3/0.5/0.2 with postal 1 and street 0.8 and no ranges give 0.7/1.0 = 0.7.
     */
    public double calculateCombinedAddressScore(InternalScoringAddress scoringAddr, MatchingOptions matchOptions)
    {
        double scorePossible = matchOptions.getPostAddressWeight();
        scorePossible += matchOptions.getStreetAddressWeight();
        scorePossible += matchOptions.getRangeAddressWeight();

        double score = scoringAddr.getCombinedPostalScore() * matchOptions.getPostAddressWeight();
        score += scoringAddr.getCombinedStreetScore() * matchOptions.getStreetAddressWeight();
        // Only the first range counts, which after scoreRanges is the best-ranked one.
        if(scoringAddr.getRangeCount() > 0)
            score += scoringAddr.getRangeAt(0).getCombinedScore() * matchOptions.getRangeAddressWeight();

        // When all three weights are zero the numerator is also zero, so the score stored is 0.
        if(scorePossible > 0)
            score /= scorePossible;

        scoringAddr.setCombinedScore(score);
        return score;
    }

    /**
     * Builds the street score as a weighted average of street-level field scores, with capped
     * bonuses for matched fields and matched words. The bonuses shrink when the match did not rest
     * on significant words. Rejected scores still add their weight to the denominator, unlike in
     * the postal calculation.
     */
    protected void calculateCombinedStreetScore(InternalScoringAddress scoringAddr, ParsedAddress parsedAddress, MatchingOptions options)
    {
        double scorePossible = 0;
        double streetScore = 0;
        int fieldsAvailable = 0;
        int fieldsMatched = 0;
        int candFieldsScored = 0;
        int parsedFieldCount = parsedAddress.getFields() == null? 0 : parsedAddress.getFields().size();
        List<AddressWord[]> matchedInputWords = new ArrayList<AddressWord[]>(parsedFieldCount);
        Map<FieldType, FieldScore> fieldMap= scoringAddr.getFieldScores();

        if(fieldMap != null && fieldMap.size() > 0)
        {
            Iterator<Entry<FieldType, FieldScore>> it = fieldMap.entrySet().iterator();
            while(it.hasNext())
            {
                Entry<FieldType, FieldScore> entry = it.next();
                FieldType type = entry.getKey();
                FieldScore fieldScore = entry.getValue();

                if(fieldScore != null && type.getLevel() == FieldLevel.LEVEL_STREET)
                {
                    candFieldsScored++;
                    double fieldWeight = options.getFieldWeight(type);
                    if(fieldWeight > 0)
                    {
                        boolean acceptScore = acceptScore(fieldScore, type, options);

                        boolean separateFieldinput = hasSeparateStreetInput(parsedAddress, type);

                        // A field is left out only when it has no separate input, its score was
                        // rejected and no input was present.
                        if(!separateFieldinput && !acceptScore && !inputFieldPresent(fieldScore))
                            continue;

                        // Counting the weight without adding a value means a rejected score counts
                        // as zero in the average.
                        scorePossible += fieldWeight;

                        if(acceptScore)
                            streetScore += fieldScore.m_value * fieldWeight;

                        fieldsAvailable++;

                        if(fieldScore.m_matched)
                            fieldsMatched++;

                        if(fieldScore.m_inputWords != null && !matchedInputWords.contains(fieldScore.m_inputWords))
                            matchedInputWords.add(fieldScore.m_inputWords);
                    }
                }
            }
        }


        MatchedWordStats matchWordStats = getMatchedWordStats(matchedInputWords, scoringAddr);
        // The match counts as resting on significant words if at least one significant word
        // matched, or if no plain word was left unmatched.
        boolean fieldsMatchedOnSignificantWords = (matchWordStats.getMatchedSignificantWordCount() > 0 || matchWordStats.getUnMatchedNormalWordCount() == 0);
        int inputWordCount = matchWordStats.getTotalWords();
        int matchedWordCount = matchWordStats.getMatchedWordCount();

        if(fieldsAvailable > 0 && (fieldsMatched < fieldsAvailable || !fieldsMatchedOnSignificantWords) )
        {
             // The field bonus is also applied when every field matched but not on significant
             // words, and then it earns only half credit. For example, a cap of 0.1 with 2 of 2
             // matched adds 0.1 to the denominator and only 0.05 to the numerator.
             double maxWeight =  Math.min(options.getMatchedFieldWeight() * fieldsAvailable, 0.15);
             scorePossible += maxWeight;
             double s =  (double)fieldsMatched/(fieldsAvailable) * maxWeight;
             streetScore += fieldsMatchedOnSignificantWords ? s : s * 0.5;

        }

        if(inputWordCount > 0 && matchedWordCount < inputWordCount)
        {
             double matchWordWeight = options.getMatchedWordWeight();
             double maxWeight = Math.min(matchWordWeight * inputWordCount, 0.10);

             scorePossible +=  maxWeight;

             if(fieldsMatchedOnSignificantWords)
             {
                 // The bonus is the cap minus the full word weight for each unmatched plain word
                 // and half of it for each unmatched article or numeric word, plus half for each
                 // partial match; it is added only if positive. For example, with a weight of 0.02
                 // and 5 words, two unmatched plain words and one article give 0.1 - 0.04 - 0.01 =
                 // 0.05.
                 double w =  matchWordStats.getUnMatchedNormalWordCount() * matchWordWeight;
                 w += (matchWordStats.getUnMatchedArticleOrNumericWordCount() * (matchWordWeight/2));
                 w -= (matchWordStats.getPartialMatchNonArticleOrNumericWordCount() * (matchWordWeight/2));
                 w =  maxWeight - w;
                 if(w > 0)
                    streetScore += w;
             }
             else if(matchWordStats.getPartialMatchNormalWordCount() > 1)
             {
                 // Without significant matches, more than one partly matched plain word earns half
                 // the word weight each, up to the cap.
                 double w = matchWordStats.getPartialMatchNormalWordCount() * (matchWordWeight/2);
                 if(w > maxWeight)
                     w =  maxWeight;
                 streetScore += w;
             }
             else if(matchWordStats.getUnmatchedSignificantWordCount() == 0)
             {
                // Failing that, if no significant word was left unmatched, each matched word earns
                // half the word weight, up to the cap.
                double w = matchWordStats.getMatchedWordCount() * (matchWordWeight/2);
                 if(w > maxWeight)
                     w =  maxWeight;
                streetScore += w;
             }
        }


        // This mirrors the postal rule: 1.0 only when the candidate has no weighted non-optional
        // street values, and otherwise the earlier street score is kept.
        if(candFieldsScored == 0)
        {
            double missingWeight = combineFieldWeightsAtLevel(scoringAddr, FieldLevel.LEVEL_STREET, options);
            if(!hasNonZeroValue(missingWeight))
                 scoringAddr.setCombinedStreetScore(1.0);
        }
        else if(scorePossible > 0)
            scoringAddr.setCombinedStreetScore(streetScore/scorePossible);
        else
            scoringAddr.setCombinedStreetScore(0);
    }
    /**
     * Returns true when at least one input word matched perfectly and every other input word is
     * insignificant. A null score, or one with no perfect word, returns false.
     */
    protected boolean areNonPerfectWordsIgnorable(FieldScore score)
    {
        if(score != null && score.perfectInputWordCount() > 0)
        {
           AddressWord[] words = score.m_inputWords;
           int wc = words == null ? 0 : words.length;

           for(int wordNdx = 0; wordNdx < wc; wordNdx++)
           {
               if(!score.isPerfectInputWordMatch(wordNdx))
               {
                  AddressWord word = words[wordNdx];
                  if(AddressWord.isSignificantWord(word))
                     return false;
               }
           }
           return true;
        }
        return false;
    }

    /**
     * Returns false as soon as a significant input word is not matched by any score on the same
     * input array. Scores come from the address, its first range and that range's first unit. An
     * empty input list returns true.
     */
    protected boolean areNonMatchedWordsIgnorable(List<AddressWord[]> inputList, InternalScoringAddress addr)
    {
      int inputListCount = inputList == null ? 0 : inputList.size();
      // The address's score list is copied so that adding range and unit scores does not change
      // the address's own collection.
      List<FieldScore> fieldScoreList = new ArrayList<FieldScore>(addr.getFieldScoreList());
      if(addr.getRangeCount() > 0)
      {
         InternalScoringRange range =  addr.getRangeAt(0);
         Collection<FieldScore> rangeFieldScores = range.getFieldScoreList();
         if(rangeFieldScores != null)
             fieldScoreList.addAll(rangeFieldScores);

         // Only the first unit of the first range is included.
         if(range.getUnitCount() > 0) // get field score from 1st unit.
         {
             Collection<FieldScore> unitFieldScores = range.getUnitAt(0).getFieldScoreList();
             if(unitFieldScores != null)
                 fieldScoreList.addAll(unitFieldScores);
         }
      }
      IntArray matchedNdxs = new IntArray(10);
      int scoreCount = fieldScoreList == null ? 0 :fieldScoreList.size();

      for(int inputNdx = 0; inputNdx < inputListCount; inputNdx++)
      {
         AddressWord[] inputWords = inputList.get(inputNdx);
         matchedNdxs.removeAll();

         for(int scoreNdx = 0; scoreNdx < scoreCount; scoreNdx++)
         {
             FieldScore score = fieldScoreList.get(scoreNdx);
             // Scores are grouped by array reference, so only scores made on this exact input
             // array contribute matched indices.
             if(score.m_inputWords == inputWords && score.m_matchedInputWords != null)
                matchedNdxs.add(score.m_matchedInputWords);
         }

         matchedNdxs.removeDuplicates();
         if(inputWords != null)
         {
            int c = inputWords.length;

            for(int wordNdx = 0; wordNdx < c; wordNdx++)
            {
               // Delimiters are not excluded here; a delimiter counts only if
               // AddressWord.isSignificantWord says it is significant.
               if(!matchedNdxs.contains(wordNdx))
               {
                  AddressWord inputWord =  inputWords[wordNdx];
                  if(AddressWord.isSignificantWord(inputWord))
                     return false;
               }
            }
         }
      }

      return true;
    }



    /**
     * Adds up the non-delimiter word counts of every array. Null arrays and a null list count as
     * zero.
     */
    public int totalWeightedWords(List<AddressWord[]> wordList)
    {
        int n = 0;
        int listSize = wordList == null ?  0 : wordList.size();

        for(int i = 0; i < listSize; i++)
        {
            AddressWord[] words = wordList.get(i);
             n += totalWeightedWords(words);
        }

        return n;
    }

    /**
     * Counts the words that are not delimiters.
     */
    private static int totalWeightedWords(AddressWord[] words)
    {
        int n = 0;
        int l = words == null ? 0 : words.length;

        for(int wordNdx = 0; wordNdx < l; wordNdx++)
        {
             AddressWord word = words[wordNdx];
             short attrbs = word.getAttributes();
             if(!CodedWord.isDelimiter(attrbs))
                  n++;
        }

        return n;
    }

    /**
     * Compares the input's two numbers and suffixes with a point address, which stores one or two
     * numbers and suffixes in its from value. Each stored number can satisfy at most one input
     * slot. If nothing matches, it records the smallest distance. It always sets the type match
     * and the candidate number.
     */
    private static void scoreAddressNumberForPoint(AddressNumber inputNumber, InternalRangeAddress range, AddressNumberScore addrNumScore)
    {
        int num1 = inputNumber.getHnrNumber1();
        int num2 = inputNumber.getHnrNumber2();
        AddressNumber fromNumber = range.getFrom();
        int from = fromNumber.getHnrNumber1();
        // For a point, "to" is the from value's second number, not a range end.
        int to =  fromNumber.getHnrNumber2();
        boolean fromMatchedOnSecondNumber = false;
        boolean fromMatchedOnFirstNumber = false;

        // A stored number of 0 takes part only when it has a suffix, and then only suffixes are
        // compared, without matching case.
        if(from > 0 || fromNumber.getHnrSuffix1() != null)
        {
           if(from == num1)
           {
              if(from != 0)
              {
                  addrNumScore.setNumber1Matched(true);
                  fromMatchedOnFirstNumber = true;
              }

              if(fromNumber.getHnrSuffix1() != null && inputNumber.getHnrSuffix1() != null)
                  addrNumScore.setSuffix1Matched(fromNumber.getHnrSuffix1().equalsIgnoreCase(inputNumber.getHnrSuffix1()));
           }
           else if(from == num2)
           {
              if(from != 0)
              {
                  addrNumScore.setNumber2Matched(true);
                  fromMatchedOnSecondNumber = true;
              }

              if(fromNumber.getHnrSuffix1() != null && inputNumber.getHnrSuffix2() != null)
                 addrNumScore.setSuffix2Matched(fromNumber.getHnrSuffix1().equalsIgnoreCase(inputNumber.getHnrSuffix2()));
           }
        }

       // The guards stop the second stored number from claiming an input slot the first has
       // already matched.
       if(to > 0 || fromNumber.getHnrSuffix2() != null)
       {
           if(to == num2 && !fromMatchedOnSecondNumber)
           {
              if(to != 0)
                  addrNumScore.setNumber2Matched(true);

              if(fromNumber.getHnrSuffix2() != null && inputNumber.getHnrSuffix2() != null)
                  addrNumScore.setSuffix2Matched(fromNumber.getHnrSuffix2().equalsIgnoreCase(inputNumber.getHnrSuffix2()));
           }
           else if(to == num1 && !fromMatchedOnFirstNumber)
           {
              if(to != 0)
                  addrNumScore.setNumber1Matched(true);

              if(fromNumber.getHnrSuffix2() != null && inputNumber.getHnrSuffix1() != null)
                  addrNumScore.setSuffix1Matched(fromNumber.getHnrSuffix2().equalsIgnoreCase(inputNumber.getHnrSuffix1()));
              fromMatchedOnSecondNumber = true;
           }
       }

        boolean matched = addrNumScore.isNumber1Matched() || addrNumScore.isNumber2Matched();

        // Because && binds tighter than ||, this is true when every number is zero and suffix 1
        // matched, or whenever suffix 2 matched.
        if(!matched && (from | to | num1 | num2) == 0 && addrNumScore.isSuffix1Matched() || addrNumScore.isSuffix2Matched())
            matched = true;

        addrNumScore.setMatched(matched);
        addrNumScore.setTypeMatch(true);
        addrNumScore.setCandidateAddressNumber(fromNumber);

        // For example, a point 12 with input 14 leaves offset 2. The offset stays 0 when no
        // positive numbers can be compared, and for points the position is always 1.
        if(!matched)
        {
            int offset1 = 0;
            int offset2 = 0;

            if(from > 0)
            {
                 if(num1 > 0 && num2 > 0)
                     offset1 = Math.min(Math.abs(num1 - from), Math.abs(num2 - from));
                 else if(num1 > 0)
                     offset1 = Math.abs(num1 - from);
                 else if(num2 > 0)
                     offset1 = Math.abs(num2 - from);
            }

            if(to > 0)
            {
                 if(num1 > 0 && num2 > 0)
                     offset2 = Math.min(Math.abs(num1 - to), Math.abs(num2 - to));
                 else if(num1 > 0)
                     offset2 = Math.abs(num1 - to);
                 else if(num2 > 0)
                     offset2 = Math.abs(num2 - to);
            }

            if(offset1 > 0 && offset2 > 0)
                addrNumScore.setOffset(Math.min(offset1, offset2));
            else if(offset1 > 0)
                addrNumScore.setOffset(offset1);
            else if(offset2 > 0)
                addrNumScore.setOffset(offset2);

            addrNumScore.setOffsetPosition(1);
        }
    }

    /**
     * Gathers the matched indices of every score above 0.5 made on this exact input array and
     * sorts them. It returns null when no score qualifies.
     */
    private IntArray getAllMatchingWordIndex(Collection<FieldScore> fieldScores, AddressWord[] inputWords)
    {
        IntArray matchingWordNdxs = null;

        if(fieldScores != null)
        {
            Iterator<FieldScore> itr = fieldScores.iterator();
            FieldScore score = null;
            while(itr.hasNext())
            {
                score = itr.next();
                if(score != null && score.m_value > 0.5 && score.m_inputWords == inputWords && score.m_matchedInputWords != null)
                {
                    if(matchingWordNdxs == null)
                       matchingWordNdxs = new IntArray(inputWords.length);
                    matchingWordNdxs.add(score.m_matchedInputWords);
                }
            }

            if(matchingWordNdxs != null)
                matchingWordNdxs.sort();
       }

        return matchingWordNdxs;
    }

    /**
     * Returns true when some score above 0.5 on the same input array matched any of the given
     * indices.
     */
    private boolean containsMatchingWords(Collection<FieldScore> fieldScores, AddressWord[] words, int[] ndx)
    {
       if(fieldScores != null)
       {
           Iterator<FieldScore> itr = fieldScores.iterator();
           FieldScore score = null;
           while(itr.hasNext())
           {
               score = itr.next();
               if(score.m_value > 0.5 && score.m_inputWords == words && score.m_matchedInputWords != null && IntArray.containCommonItems(score.m_matchedInputWords.asArray(), ndx))
                   return true;
           }
       }
       return false;
    }

    /**
     * Finds probable numbers that begin strictly after start and end at or before end. It returns
     * the first one when preferFirst is set and the last one otherwise. For example, spans (2,3)
     * and (5,6) with bounds 1 and 6 give (2,3) or (5,6). A null list gives null.
     */
    protected AddressNumber findFromProbables(List<AddressNumber> addNumList, int start, int end, boolean preferFirst)
    {
        int n = addNumList == null ? 0 : addNumList.size();
        AddressNumber num = null;

        for(int i = 0; i < n; i++)
        {
            AddressNumber num1 = addNumList.get(i);
            int[] numStartEnd = num1.getPositionInInputStreet();

            if(numStartEnd[0] > start && numStartEnd[1] <= end)
            {
                 num = num1;

                 if(preferFirst)
                   return num;
            }
        }

        return num;
    }

    /**
     * Scores the input house number for one range. An explicit number is scored directly.
     * Otherwise a probable number is chosen by its position relative to the words matched as the
     * street: the preferred side first, then the other side. If no street match exists, every
     * probable number is tried.
     */
    protected void scoreRangeAddressNumber(InternalScoringAddress scoringAddr, InternalScoringRange scoringRange, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer)
    {
        AddressNumber addrNum = pAddr.getAddressNumber();
        AddressNumberScore addrNumScore  = new AddressNumberScore();
        InternalRangeAddress internalRange = scoringRange.getRange();

        if(addrNum != null)
        {
           // An explicit input number is always stored and marked as present, even when it does
           // not match.
           scoreAddressNumber(addrNum, internalRange, addrNumScore);
           addrNumScore.m_inputFieldPresent = true;
        }
        else // check for probable address numbers
        {
           List<AddressNumber> list = pAddr.getProbableAddressNumbers();
           int probables = list == null? 0 : list.size();
           if(probables > 0)
           {
               // Probable number positions are indices into the street-name input array, which
               // also holds the words matched by other fields.
               AddressWord[] inputWords = pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
               IntArray matchedNdxs = getAllMatchingWordIndex(scoringAddr.getFieldScoreList(), inputWords);
               int matchedSize = matchedNdxs == null ? 0 : matchedNdxs.size();

               FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
               IntArray streetWordNdxs = streetScore == null ? null : streetScore.m_matchedInputWords;
               int streetStartNdx = -1;
               int streetEndNdx = -1;
               if(streetWordNdxs != null && streetWordNdxs.size() > 0)
               {
                   streetStartNdx = streetWordNdxs.min();
                   streetEndNdx = streetWordNdxs.max();
               }

               if(streetStartNdx != -1 && streetEndNdx != -1)
               {
                   // get last matched before street.
                   int lastMatchedBeforeStreet = -1;
                   // matchedNdxs is sorted, so this finds the highest matched index before the
                   // street. These include the street's own words and those of other fields.
                   for(int i = 0; i < matchedSize; i++)
                   {
                       int ndx = matchedNdxs.get(i);
                       if(ndx >= streetStartNdx)
                           break;
                       lastMatchedBeforeStreet = ndx;
                   }

                   // get 1st matched after street.
                   int firstMatchedAfterStreet = inputWords.length;
                   // firstMatchedAfterStreet defaults to the input length, so a search after the
                   // street can reach the end of the input.
                   for(int i = 0; i < matchedSize; i++)
                   {
                       int ndx = matchedNdxs.get(i);
                       if(ndx > streetEndNdx)
                       {
                           firstMatchedAfterStreet = ndx;
                           break;
                       }
                   }


                   // Dropping the empty score means a later check can tell whether any probable
                   // number was found at all.
                   addrNumScore = null;
                   boolean first = true;
                   // Each pass searches from the previously found number, moving away from the
                   // street. Passes repeat while the number found has neither matched nor an
                   // offset, so the nearest usable number on the preferred side wins.
                   do
                   {
                      int[] numStartEndPos = addrNum != null ? addrNum.getPositionInInputStreet() : null;

                      if(pAddr.preferHouseNumberAtStart())
                      {
                          int end = numStartEndPos == null ? streetStartNdx : numStartEndPos[0];
                          addrNum = findFromProbables(list, lastMatchedBeforeStreet, end, false);
                          // If the first search before the street finds nothing, a single retry
                          // uses the candidate's adjusted end value as the bound, and the lower
                          // limit is reset to -1.
                          if(first && addrNum == null && scoringAddr.getAdjustedEndValForHnr() > 0) //  check the adjusted end value
                          {
                             end = scoringAddr.getAdjustedEndValForHnr();
                             lastMatchedBeforeStreet = -1;
                             addrNum = findFromProbables(list, lastMatchedBeforeStreet, end, false);
                             first = false;
                          }
                      }
                      else
                      {
                          // The start is the previous number's last index, so it is excluded by
                          // the strict start test. For example, a number at (4,5) gives start 4,
                          // so the next one must begin after index 4.
                          int start = numStartEndPos == null ? streetEndNdx : numStartEndPos[1] - 1;
                          addrNum = findFromProbables(list, start, firstMatchedAfterStreet, true);
                      }

                      if(addrNum != null)
                      {
                          AddressNumberScore currentScore = scoreProbableAddressNumber(addrNum, scoringRange, pAddr);

                          if(addrNumScore == null)
                             addrNumScore = currentScore;
                          else if(currentScore.compare(currentScore, addrNumScore) > 0)
                             addrNumScore = currentScore;

                          addrNumScore.setMatchedWithPreferredInputNumber(true);
                      }

                   }
                   while (addrNum != null && (addrNumScore == null || (!addrNumScore.m_matched && addrNumScore.getOffset() == 0)));

                  // If the preferred side gave nothing matched, the opposite side is tried once.
                  // When a preferred-side score exists, the fallback replaces it only if the
                  // fallback matched.
                  if (addrNum == null || addrNumScore == null  || !addrNumScore.m_matched )
                  {
                     // Scores taken from the fallback side are marked as not matched with the
                     // preferred input number.
                     boolean acceptMatchedOnly = (addrNumScore != null);

                     if(pAddr.preferHouseNumberAtStart())
                        addrNum = findFromProbables(list, streetEndNdx, firstMatchedAfterStreet, true);
                     else
                        addrNum = findFromProbables(list, lastMatchedBeforeStreet, streetStartNdx, false);

                     if(addrNum != null)
                     {
                         AddressNumberScore currentScore = scoreProbableAddressNumber(addrNum, scoringRange, pAddr);
                         if (!acceptMatchedOnly || currentScore.m_matched)
                         {
                             if(addrNumScore == null)
                                addrNumScore = currentScore;
                             else if(currentScore.compare(currentScore, addrNumScore) > 0)
                                addrNumScore = currentScore;

                             addrNumScore.setMatchedWithPreferredInputNumber(false);
                         }
                     }
                  }
               }
               else // street not found, loop through all probable address numbers and get the one with the best score.
               {
                   // With no street match, any probable number whose words overlap words matched
                   // by other fields is skipped. When nothing else matched, every probable number
                   // is scored.
                   for(int numNdx = 0; numNdx < probables; numNdx++)
                   {
                      AddressNumber num = list.get(numNdx);
                      int[] wordNdxs = num.getPositionInInputStreet();

                      if(wordNdxs != null && wordNdxs.length > 0)
                      {
                         int startPos = wordNdxs[0];
                         int endPos   = wordNdxs[wordNdxs.length - 1];

                         boolean check = true;
                         // The overlap test covers positions from the first index up to, but not
                         // including, the last.
                         for(int x = startPos; matchedSize > 0 && x < endPos; x++)
                         {
                             if(matchedNdxs.contains(x))
                             {
                                 check = false;
                                 break;
                             }
                         }

                         if(check)
                         {
                             addrNum = num;
                             AddressNumberScore secondAddrNumScore = scoreProbableAddressNumber(addrNum, scoringRange, pAddr);
                             // addrNumScore starts as the empty score made at the top of the
                             // method, so the first eligible probable is compared against that.
                             if(secondAddrNumScore.compare(addrNumScore, secondAddrNumScore) < 0)
                                addrNumScore = secondAddrNumScore;
                         }
                     }
                  }
               }
          }
        }

        // When there is no explicit or probable number, the empty score is stored. Its
        // input-present flag is false, so calculateCombinedRangeScore does not use it.
        if(addrNumScore != null && addrNumScore != null)
          scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE, addrNumScore);
    }

    /**
     * Scores a probable number and records the words it occupies, from its start index up to its
     * end index, as the matched input words. Those words also count as perfect when the number
     * matched.
     */
    protected AddressNumberScore scoreProbableAddressNumber(AddressNumber addrNumber, InternalScoringRange scoringRange, ParsedAddress parsedAddress)
    {
       AddressNumberScore addrNumScore  = new AddressNumberScore();
       scoreAddressNumber(addrNumber, scoringRange.getRange(), addrNumScore);

       // The end position is exclusive, so a number at (3,4) claims only word 3.
       int[] numStartEndPos = addrNumber.getPositionInInputStreet();
       IntArray wordNdxs = new IntArray();
       for(int x = numStartEndPos[0]; x < numStartEndPos[1]; x++)
             wordNdxs.add(x);

       addrNumScore.m_matchedInputWords = wordNdxs;

       if(addrNumScore.m_matched)
           addrNumScore.m_perfectInputWords = wordNdxs;

       addrNumScore.m_inputFieldPresent = true;

       return addrNumScore;
    }

    /**
     * A protected entry point that subclasses can override. The default delegates to the static
     * scoring routine.
     */
    protected void scoreAddressNumber(AddressNumber addrNum, InternalRangeAddress range, AddressNumberScore addrNumScore)
    {
       privateScoreAddressNumber(addrNum, range, addrNumScore);
    }

    /**
     * A range with both ends is scored as a span, and one with only a from value as a point. With
     * no from value, nothing is compared and candidateFieldPresent stays false.
     */
    private static void privateScoreAddressNumber(AddressNumber addrNum, InternalRangeAddress range, AddressNumberScore addrNumScore)
    {
        addrNumScore.setInputAddressNumber(addrNum);

        AddressNumber fromNumber = range.getFrom();
        AddressNumber toNumber = range.getTo();

        if(fromNumber != null && toNumber != null)
        {
            scoreAddressNumberForRange(addrNum, range, addrNumScore);
            addrNumScore.m_candidateFieldPresent = true;
        }
        else if(fromNumber != null)
        {
            scoreAddressNumberForPoint(addrNum, range, addrNumScore);
            addrNumScore.m_candidateFieldPresent = true;
        }

        // The span routine never sets the matched flag itself, so it is derived here from the two
        // number flags.
        if(addrNumScore.isNumber1Matched() || addrNumScore.isNumber2Matched())
            addrNumScore.setMatched(true);
    }


    /**
     * Units are scored first, then range fields, then the house number. Probable-number selection
     * reads the address-level street score, so scoreStreetFields must have run before this.
     */
    protected void scoreRange(InternalScoringAddress scoringAddr, InternalScoringRange scoringRange, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer)
    {

        for(int i = 0; i < scoringRange.getUnitCount() ; i++ )
        {
            scoreFieldsAtLevel(pAddr, scoringRange.getUnitAt(i), FieldLevel.LEVEL_UNIT, matchingOptions, scorer);
        }
        scoreFieldsAtLevel(pAddr, scoringRange, FieldLevel.LEVEL_RANGE, matchingOptions, scorer);
        scoreRangeAddressNumber(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
    }

    /**
     * Combines the range's street-level field scores with capped field and word bonuses. When an
     * input house number is present and weighted, the result is replaced entirely by the number's
     * own score.
     */
    protected void calculateCombinedRangeScore(InternalScoringRange scoringRange, ParsedAddress parsedAddr, MatchingOptions matchingOptions)
    {
        AddressNumberScore addrScore = (AddressNumberScore) scoringRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        double rangeScore = 0;
        double scorePossible = 0;
        int fieldsAvailable = 0;
        int fieldsMatched = 0;
        int totalWords = 0;
        int wordsMatched = 0;
        IntArray rangeWordsMatched = new IntArray(10);
        Map<FieldType, FieldScore> fieldMap = scoringRange.getFieldScores();

        if(fieldMap != null && fieldMap.size() > 0)
        {
            Iterator<Entry<FieldType, FieldScore>> it = fieldMap.entrySet().iterator();
            while(it.hasNext())
            {
                Entry<FieldType, FieldScore> entry = it.next();
                FieldType type = entry.getKey();
                FieldScore fieldScore = entry.getValue();

                // Only street-level scores are used here, and every weighted one is counted in
                // both the numerator and the denominator.
                if(fieldScore != null && type.getLevel() == FieldLevel.LEVEL_STREET)
                {
                    double fieldWeight = matchingOptions.getFieldWeight(type);
                    boolean acceptScore;
                    if(fieldWeight > 0)
                    {
                        acceptScore = true;
                        boolean hasSeparateInput = hasSeparateRangeInput(parsedAddr, type);
                        if(acceptScore || inputFieldPresent(fieldScore) ||  hasSeparateInput)
                        {
                           scorePossible += fieldWeight;

                           if(acceptScore)
                              rangeScore += fieldScore.m_value * fieldWeight;

                           fieldsAvailable++;

                           if(fieldScore.m_matched)
                              fieldsMatched++;

                           // Separate inputs contribute their own word counts. Fields scored on
                           // shared input pool their matched indices, which are later compared
                           // against the whole street-name input.
                           if(hasSeparateInput && fieldScore.m_inputWords != null)
                           {
                               totalWords += fieldScore.m_inputWords.length;
                               if(fieldScore.m_matchedInputWords != null)
                                   wordsMatched += fieldScore.m_matchedInputWords.size();
                           }
                           else if(fieldScore.m_inputWords != null)
                               rangeWordsMatched.add(fieldScore.m_matchedInputWords);

                           // This changes the FieldScore held by the range, marking the input as
                           // present for later readers.
                           fieldScore.m_inputFieldPresent = true;
                        }
                        else if(fieldScore != null && fieldScore.m_candidateFieldPresent && !matchingOptions.isOptionalField(type))
                           scorePossible += fieldWeight * MISSING_FIELD_PENALITY;
                    }
                }
            }
        }

        // Pooled indices are de-duplicated, so a word matched by two range fields counts once.
        if(rangeWordsMatched.size() > 0)
        {
            AddressWord[] areaWords = parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
            totalWords += areaWords == null ? 0 : areaWords.length;
            rangeWordsMatched.removeDuplicates();
            wordsMatched += rangeWordsMatched.size();
        }

        if(fieldsAvailable > 0)
        {
            double maxWeight = Math.min(matchingOptions.getMatchedFieldWeight() * fieldsAvailable, 0.15);
            scorePossible += maxWeight;
            rangeScore += ( (double) fieldsMatched / fieldsAvailable ) * maxWeight;
        }

        if(totalWords > 0)
        {
            double maxWeight = Math.min(matchingOptions.getMatchedWordWeight() * totalWords, 0.1);
            scorePossible += maxWeight;
            rangeScore += ( (double) wordsMatched / totalWords ) * maxWeight;
        }

        // Overide with Adress Number offset weight if possible.
        double addrNumWeight = matchingOptions.getFieldWeight(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        // The earlier field and word parts are discarded. With a number weight of 0.3, the result
        // is (s × 0.3) / 0.3 = s, where s is the number's calculated score value.
        if(addrScore != null && addrScore.m_inputFieldPresent && addrNumWeight > 0)
        {
            scorePossible = addrNumWeight;
            rangeScore = addrScore.calculateAndSetScoreValue(matchingOptions) * addrNumWeight;
        }
        if(scorePossible > 0)
           scoringRange.setCombinedScore(rangeScore/scorePossible);
        else
           scoringRange.setCombinedScore(0);
    }

    /**
     * Returns null for the two excluded field keys. Otherwise it returns the result of
     * scoreAddressWords, which is also null when the candidate has no value for the field.
     */
    protected FieldScore scoreCandField(AddressWord[] inputWords, ScoringItem cand, FieldType type, FieldScore score, ICGGEScorer scorer)
    {
        InternalFieldValue fv = cand.getField(type);
        switch(type.getKey())
        {
            case 4:
                // fields with this key are not scored here
                return null;
            case 15:
                // fields with this key are not scored here
                return null;
            default:
              score = scoreAddressWords(inputWords,  fv, type, score, scorer);
        }
        return score;
    }

   /**
    * Returns the first entry, in map iteration order, whose matched span overlaps that of
    * scoreToCompare. The score itself is skipped by reference.
    */
   public Entry<FieldType, FieldScore> getScoreWithCommonMatchedWords(Map<FieldType, FieldScore> scores, FieldScore scoreToCompare)
   {
       if(scores != null)
       {
           Iterator<Entry<FieldType, FieldScore>> scoreIt = scores.entrySet().iterator();
           while(scoreIt.hasNext())
           {
              Entry<FieldType, FieldScore> entry = scoreIt.next();
              FieldScore score = entry.getValue();

              if(scoreToCompare != score && containsCommonMatchedWordsNdxs(score, scoreToCompare))
                 return entry;
           }
       }

       return null;
   }



    /**
     * Scores the field against each run of input words that are not ignored, keeping the best
     * result. Every cloned word loses its soundex and attributes, and only the current run's
     * soundex is restored while it is scored. For example, 5 words with index 2 ignored are scored
     * as runs [0,2) and [3,5).
     */
    protected FieldScore scoreCandFieldWithIgnoredWords(AddressWord[] inputWords, IntArray ignoreWordsNdx, ScoringItem cand, FieldType candType, FieldScore score, ICGGEScorer scorer)
    {
          // The loop below gives each cloned word a new CodedWord before clearing it, so the
          // caller's input words are left as they were.
          AddressWord[]  clonedInputWords = AddressWordArray.clone(inputWords);
          int wordCount = clonedInputWords.length;
          for(int wordNdx = 0; wordNdx < wordCount; wordNdx++)
          {
             CodedWord codedWord = new CodedWord(clonedInputWords[wordNdx].getCodedWord());
             codedWord.setSoundex(0);
             codedWord.setAttributes((short)0);
             clonedInputWords[wordNdx].setCodedWord(codedWord);
          }

          int wordNdx = 0;
          FieldScore bestScore = null;
          do
          {
               // find next range to score
               int startNdx = -1;
               int endNdx = -1;

               // Each pass runs from the first word that is not ignored up to the next ignored
               // word, with the end exclusive. The next pass resumes at that ignored index.
               for(; wordNdx < wordCount; wordNdx++)
               {
                   if(ignoreWordsNdx.contains(wordNdx))
                   {
                      if(startNdx>-1)
                      {
                         endNdx = wordNdx;
                         break;
                      }
                   }
                   else
                   {
                      if(startNdx == -1)
                      {
                          startNdx = wordNdx;
                          endNdx = wordNdx + 1;
                      }
                      else
                          endNdx = wordNdx + 1;
                   }
               }

               // Do the scoring with new word arrangement.
               if(startNdx > -1)
               {
                   // Restoring soundex only inside the run makes the scorer treat all other words
                   // as blank. The soundex is cleared again after scoring so the next run starts
                   // clean.
                   for(int ndx = startNdx; ndx < endNdx; ndx++)
                       clonedInputWords[ndx].setSoundex(inputWords[ndx].getSoundex());

                   FieldScore newScore = new FieldScore();
                   if(score != null)
                       newScore.copy(score);

                   newScore = scoreCandField(clonedInputWords, cand, candType, newScore, scorer);

                   for(int ndx = startNdx; ndx < endNdx; ndx++)
                       clonedInputWords[ndx].setSoundex(0);

                   // A new score replaces the best so far when compare(best, new) is negative.
                   if(bestScore == null || bestScore.compare(bestScore, newScore) < 0)
                       bestScore = newScore;
               }

           }
           while(wordNdx < wordCount);


           // When every word is ignored, no run is scored. A caller-supplied score is then reset
           // to zero with its match sets cleared.
           if(score != null)
           {
              if(bestScore != null)
              {
                 score.copy(bestScore);
                 // The input array is set back to the original so that identity checks against
                 // other scores' input arrays keep working.
                 score.m_inputWords = inputWords;
              }
              else
              {
                 score.m_value = 0;
                 score.m_perfectCandWords = null;
                 score.m_perfectInputWords = null;
                 score.m_matchedCandWords = null;
                 score.m_matchedInputWords = null;
                 score.m_matched = false;
              }
           }
           else if(bestScore != null)
           {
               score = bestScore;
               score.m_inputWords = inputWords;
           }

          return score;
    }

    /**
     * Sends the input to the multi-field path when a compare list exists, and to the single-field
     * path otherwise. The debug output depends on debug level 2 or higher for category 4.
     */
    protected void scoreInputField(ParsedAddress parsedAddress, AddressWord[] inputWords, ScoringItem candItem, FieldType inputType, List<FieldType> candCompareFields, FieldLevel level, ICGGEScorer scorer, MatchingOptions options)
    {
        if (DebugLevel.getDebugLevel(4) >= 2)
        {
            MMJLog.getLog().debug("CGGEMatcher1::scoreInputField");
            if (inputType.getLevel() != level)
                MMJLog.getLog().debug("InputType level: " + inputType.getLevel() + " not equal to level: " + level);
            else
            {
                MMJLog.getLog().debug("inputType: " + inputType);
                MMJLog.getLog().debug("level: " + level);
                if (inputWords != null)
                {
                    MMJLog.getLog().debug("inputWords: ");
                    for (AddressWord word : inputWords) MMJLog.getLog().debug("\t" + word.toString());
                }
                else
                    MMJLog.getLog().debug("inputWords: none");
                if (candCompareFields != null && candCompareFields.size() > 0)
                {
                    MMJLog.getLog().debug("candCompareFields: ");
                    for (FieldType ft : candCompareFields) MMJLog.getLog().debug("\t" + ft);
                }
                else
                    MMJLog.getLog().debug("candCompareFields: none");
            }
        }
        if (candCompareFields != null && !candCompareFields.isEmpty())
            scoreInputWithMultipleCandidateFields(parsedAddress, inputWords, candItem, inputType, candCompareFields, level, options, scorer);
        else
            scoreInputWithSingleCandidateField(parsedAddress, inputWords, candItem, inputType, level, options, scorer);
    }

    /**
     * Seeds the collection with the candidate's existing scores on this exact input array, so new
     * scores are checked for collisions against fields scored earlier.
     */
    void fillCurrentScoresFromInputWords(ScoringCandFields scoringCandFields, AddressWord[] inputWords)
    {
        Map<FieldType, FieldScore> currentScores = scoringCandFields.getScoringCandItem().getFieldScores();
        if(currentScores != null)
        {
            for(Entry<FieldType, FieldScore> currScoreEn : currentScores.entrySet())
            {
                FieldScore score = currScoreEn.getValue();
                if(score.m_inputWords == inputWords)
                    scoringCandFields.addFieldScore(currScoreEn.getKey(), score);
            }
        }
    }

    /**
     * Queues only compare fields at the current level that have a candidate value and a non-zero
     * weight.
     */
    ScoringCandFields prepareScoringCandFields(List<FieldType> candCompareFields, ScoringItem candItem, FieldType inputType, FieldLevel level, MatchingOptions options)
    {
        ScoringCandFields scoringCandFields = new ScoringCandFields(inputType, candItem, options);
        for(FieldType scorableCandFieldType : candCompareFields)
        {
            double fieldWeight = options.getFieldWeight(scorableCandFieldType);
            if(scorableCandFieldType.getLevel() != level || candItem.getField(scorableCandFieldType) == null || !hasNonZeroValue(fieldWeight))
                continue;    // don't even score if this field is not in level, or if candItem does not have this value
            ScoringCandFields.ScoringCandField scoringCandField = new ScoringCandFields.ScoringCandField(scorableCandFieldType, fieldWeight);
            scoringCandFields.add(scoringCandField);
        }
        return scoringCandFields;
    }

    /**
     * Works through a queue of candidate fields, scoring each against the same input words.
     * removeMatchCollisions settles scores that claim overlapping words, which may requeue fields
     * with more words ignored. The surviving scores are written to the candidate at the end.
     */
    protected void scoreInputWithMultipleCandidateFields(ParsedAddress parsedAddress, AddressWord[] inputWords, ScoringItem candItem, FieldType inputType, List<FieldType> candCompareFields, FieldLevel level, MatchingOptions options, ICGGEScorer scorer)
    {
        ScoringCandFields scoringCandFields = prepareScoringCandFields(candCompareFields, candItem, inputType, level, options);
        fillCurrentScoresFromInputWords(scoringCandFields, inputWords); // collect existing scores for these input words
        while(!scoringCandFields.isFieldQueueEmpty())
        {
            ScoringCandFields.ScoringCandField scoringCandField = scoringCandFields.pop();
            FieldType candType = scoringCandField.getCandFieldType();
            // We do the following check for previous perfect/near matches:
            // if it is not the input field's turn, and if the candidate item already contains a score
            // for this candidate field, and if the input words matched in that score
            // is the same as the input words we are currently scoring, and the score
            // is an already almost perfect match, then we default to the perfect/near match
            // that already exists for this candidate.
            FieldScore prevCandFieldScore = candItem.getFieldScore(candType);
            if(candType != inputType && prevCandFieldScore != null && prevCandFieldScore.m_inputWords != null && prevCandFieldScore.m_inputWords == parsedAddress.getField(candType) && prevCandFieldScore.m_value > 0.5)
                continue;
            // Every scoring attempt increments this counter, including requeued ones.
            // removeMatchCollisions stops resolving once it passes 100.
            scoringCandFields.incCandFieldMatchCount();
            FieldScore score = null;
            IntArray ignoreWords = scoringCandField.getIgnoredWords();
            // A post code is scored only when no words are ignored, and it uses the
            // probable-postcode search against the scores collected so far.
            if (candType == FieldType.POST_CODE_FIELD_TYPE)
            {
                if (ignoreWords.isEmpty())
                    score = scorePostCode(candItem, parsedAddress, scoringCandFields.getFieldScores(), options, scorer);
                // else do not score this field
            }
            else
                score = ignoreWords.isEmpty() ? scoreCandField(inputWords, candItem, candType, null, scorer) : scoreCandFieldWithIgnoredWords(inputWords, ignoreWords, candItem, candType, null, scorer);

            if(score != null && hasNonZeroValue(score.m_value))
            {
                score.m_fieldWeight = scoringCandField.getFieldWeight();
                // For the input's own field, a new score no better than the one already on the
                // candidate is discarded.
                if(candType == inputType && prevCandFieldScore != null && prevCandFieldScore.compare(prevCandFieldScore, score) >= 0)
                    score = null; // not a better score than the previous one.
                else
                {
                    // Collision handling can replace the score with an empty one or null. The
                    // second comparison guards the result against any earlier score for the same
                    // field.
                    score = removeMatchCollisions(scoringCandFields, scoringCandField, score);

                    if(prevCandFieldScore != null && score != null && prevCandFieldScore.compare(prevCandFieldScore, score) >= 0)
                        score = null; // not a better score than the previous one.
                }
            }

            // A null score, or one rejected by canAddScore, leaves any earlier score for that
            // field in place.
            if(canAddScore(scoringCandFields, score, candType))
                addScore(scoringCandFields, score, candType);

        }
        // The candidate is updated only after the queue is empty, so scores that were removed
        // never reach it.
        assignScoresToCandItem(scoringCandFields);

    }

    /**
     * Will add score to 'scoringCandFields' if it does not collide with other score,
     * or else will loop until there are no collisions left
     * @param scoringCandFields queue and structure to store scores
     * @param scoringCandField the candidate field being scored
     * @param score the score to eventually be added
     * @return the score that is guaranteed to not a collision if there is any match collisions
     */
    private FieldScore removeMatchCollisions(ScoringCandFields scoringCandFields, ScoringCandFields.ScoringCandField scoringCandField, FieldScore score)
    {
        // Returning null ends the resolution, which caps the work when requeued fields keep
        // colliding.
        if(scoringCandFields != null && scoringCandFields.getCandFieldMatchCount() > 100)
            return null;
        Map<FieldType, FieldScore> currentScores = scoringCandFields.getFieldScores();
        FieldType inputType = scoringCandFields.getInputFieldType();
        FieldType candType = scoringCandField.getCandFieldType();
        Entry<FieldType, FieldScore> entry = null;
        do
        {
            entry = getScoreWithCommonMatchedWords(currentScores, score);
            if(entry == null)
                return score;
            FieldScore otherScore = entry.getValue();
            FieldType otherType = entry.getKey();
            // If the existing score wins and the current one is above 0.4, the current field goes
            // back to the front of the queue with the winner's words ignored. It is then replaced
            // by an empty score, which ends the loop because its value is 0.
            boolean recheckCurrentScore = isFirstABetterScore(otherScore, score, inputType, otherType, candType);
            if(recheckCurrentScore)
            {
                if(score.m_value > .4)
                {
                    scoringCandField.addMatchedToIgnoreWords(otherScore);
                    scoringCandFields.addFirst(scoringCandField);
                }
                // When the field is the input's own, the empty score is recorded so the input
                // still shows up as present.
                score = new FieldScore();
                if(inputType == candType) // in case that we are trying to score against the inputType, we continue the next iteration, but add the current score as new score
                    addScore(scoringCandFields, score, candType);
            }
            else
            {
                // If the current score wins, the losing field is queued again with the winner's
                // words ignored, provided it scored above 0.4 or had a perfect input word. Its
                // score is removed, and the loop looks for further overlaps.
                if(otherScore.m_value > .4 || otherScore.perfectInputWordCount() > 0)
                {
                    ScoringCandFields.ScoringCandField otherScoringCandField = scoringCandFields.get(otherType);
                    if(otherScoringCandField == null)
                        otherScoringCandField = new ScoringCandFields.ScoringCandField(otherType, otherScore.m_fieldWeight);
                    otherScoringCandField.addMatchedToIgnoreWords(score);
                    scoringCandFields.add(otherScoringCandField);
                }
                scoringCandFields.removeFieldScore(otherType,true);
            }
        }
        while(entry != null && score != null && hasNonZeroValue(score.m_value));

        return score;
    }

    /**
     * Accepts a non-null score that is either non-zero or replacing an existing entry for the
     * type. The input's own field is always accepted, while other fields need more than 0.5; for
     * example, 0.45 is kept for the input field and refused for any other.
     */
    boolean canAddScore(ScoringCandFields scoringCandFields, FieldScore score, FieldType candFieldType)
    {
        if(score != null)
        {
            Map<FieldType, FieldScore> fieldScores = scoringCandFields.getFieldScores();
            // If we've scored the candidate field and the value is 0, but there is already a field score for this type,
            // we still want to keep that value.  This case happens when we're comparing station and township,
            // and the township field fails to get added due to a collision, but the original score for township does
            // not have a collision.
            if(hasNonZeroValue(score.m_value) || fieldScores.containsKey(candFieldType) )
                return candFieldType == scoringCandFields.getInputFieldType() || score.m_value > 0.5;
        }
        return false;
    }

    /**
     * Marks both sides as present and records whether any added score passed its level cutoff.
     * assignScoresToCandItem uses that flag.
     */
    void addScore(ScoringCandFields scoringCandFields, FieldScore score, FieldType candFieldType)
    {
        score.m_candidateFieldPresent = true;
        score.m_inputFieldPresent = true;
        if(acceptScore(score, candFieldType, scoringCandFields.getMatchOptions()))
            scoringCandFields.setInputFieldScored(true);
        scoringCandFields.addFieldScore(candFieldType, score);
    }

    /**
     * Copies every collected score onto the candidate, replacing existing scores of the same type.
     */
    void assignScoresToCandItem(ScoringCandFields scoringCandFields)
    {
        ScoringItem candItem = scoringCandFields.getScoringCandItem();
        for(Map.Entry<FieldType, FieldScore> scoreEn : scoringCandFields.getFieldScores().entrySet())
            candItem.setFieldScore(scoreEn.getKey(), scoreEn.getValue());
        // If fields were tried but none passed the level cutoff, an input-field score flagged as
        // present is kept, so the combine methods treat the input as supplied but unmatched.
        if(scoringCandFields.getCandFieldMatchCount() > 0 && !scoringCandFields.getInputFieldScored())
        {
            FieldType inputType = scoringCandFields.getInputFieldType();
            FieldScore score = candItem.getFieldScore(inputType);
            if(score == null)
            {
                 score = new FieldScore();
                 candItem.setFieldScore(inputType, score);
            }
            score.m_inputFieldPresent = true;
        }
    }

    /**
     * Scores only when the input field belongs to this level and carries weight. It overwrites any
     * earlier score for that type on the candidate.
     */
    protected void scoreInputWithSingleCandidateField(ParsedAddress parsedAddress, AddressWord[] inputWords, ScoringItem candItem, FieldType inputType, FieldLevel level, MatchingOptions options, ICGGEScorer scorer)
    {
        FieldScore score = null;
        if(inputType.getLevel() == level)
        {
           double fw = options.getFieldWeight(inputType);
           if(hasNonZeroValue(fw))
           {
               if(inputType == FieldType.POST_CODE_FIELD_TYPE)
               {
                   if (DebugLevel.getDebugLevel(4) >= 2)
                       MMJLog.getLog().debug("scorePostCode");
                   score = scorePostCode(candItem, parsedAddress, candItem.getFieldScores(), options, scorer);
               }
               else
               {
                   if (DebugLevel.getDebugLevel(4) >= 2)
                       MMJLog.getLog().debug("scoreCandField");
                   score = scoreCandField(inputWords, candItem, inputType, null, scorer);
               }
               if (DebugLevel.getDebugLevel(4) >= 2)
               {
                   if (score != null) MMJLog.getLog().debug("score: " + score.toString());
                   else MMJLog.getLog().debug("score: none");
               }
               if(score == null)
               {
                   // If there's no score and there are no perfect cand words, still create an empty FieldScore
                   // object, to signal the fact that the inputType field exists in the input for this instance
                   // of scoring the input field, over the candidate.
                   score = new FieldScore();
               }
               score.m_candidateFieldPresent = true;
               score.m_inputFieldPresent = true;
               candItem.setFieldScore(inputType, score);
           }
        }
    }

    /**
     * Scores the input's combined word array first, then every other parsed field using that
     * field's own compare list.
     */
    protected void scoreFieldsAtLevel(ParsedAddress parsedAddr, ScoringItem candItem, FieldLevel level, MatchingOptions matchingOptions, ICGGEScorer scorer)
    {
       IConstraints constraints = matchingOptions.getGeocodeOptions().getGeocodeConstraints();
       boolean isPoBoxMatchInProgress = false;
       // Only the exact string "true" for this custom constraint switches on PO box handling.
       if ( constraints!= null && "true".equals(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS")) )
       {
          isPoBoxMatchInProgress = true;
       }
       boolean isPoBoxInSingleLine = parsedAddr.isPoBoxInSingleLine() && isPoBoxMatchInProgress;
       // Score single line.
       if(!parsedAddr.isSeperatePostAddressFields() && !isPoBoxInSingleLine)
       {
           // Single-line input is scored from the street-name array against the single-line
           // compare list. This is skipped when the address has separate post-address fields or a
           // PO box match is in progress.
           AddressWord[] inputWords = parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
           if(inputWords != null)
           {
               List<FieldType> candCompareFields = matchingOptions.getSingleLineCompareFields();
               scoreInputField(parsedAddr, inputWords, candItem, FieldType.STREET_NAME_FIELD_TYPE, candCompareFields, level, scorer, matchingOptions);
           }
       }
       else if(!parsedAddr.isSeparateAreaFields())
       {
           // Without separate area fields, the post-address array is scored against the
           // post-address compare list.
           AddressWord[] inputWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
           if(inputWords != null)
           {
               List<FieldType> candCompareFields = matchingOptions.getPostAddressCompareFields();
               scoreInputField(parsedAddr, inputWords, candItem, FieldType.POST_ADDRESS_FIELD_TYPE, candCompareFields, level, scorer, matchingOptions);
           }
       }

       // Score other fields.
       Map<FieldType, AddressWord[]> inputFields = parsedAddr.getFields();
       if(inputFields != null)
       {
           Iterator<Entry<FieldType, AddressWord[]>> parsedFieldIt = inputFields.entrySet().iterator();
           while(parsedFieldIt.hasNext())
           {
               Entry<FieldType, AddressWord[]> entry = parsedFieldIt.next();
               FieldType inputType = entry.getKey();
               // The post-address field is always skipped here, while the street name is skipped
               // only when it was scored as single-line input above.
               if(!parsedAddr.isSeperatePostAddressFields() && !isPoBoxInSingleLine && inputType == FieldType.STREET_NAME_FIELD_TYPE || inputType == FieldType.POST_ADDRESS_FIELD_TYPE)
                   continue;//ignore this field because it has already been scored above

               AddressWord[] inputWords = entry.getValue();
               if(inputWords != null)
               {
                   List<FieldType> candCompareFields = matchingOptions.getCompareFieldsForField(inputType);
                   scoreInputField(parsedAddr, inputWords, candItem, inputType, candCompareFields, level, scorer, matchingOptions);
               }
           }
       }
    }

    /**
     * Runs the full pipeline for one candidate. An early return after the postal or candidate
     * cutoff leaves later scores unset and the dictionary priority untouched.
     */
    public void scoreCandidate(ParsedAddress parsedAddr, InternalScoringAddress addr, MatchingOptions matchingOptions, ICGGEScorer scorer, IDataManager dataManager) throws CGGEInternalException
    {
        scorePostalFields(addr, parsedAddr, matchingOptions, scorer);
        calculateCombinedPostAddressScore(addr, parsedAddr, matchingOptions);
        // The 1.25 factor makes the early cutoff lenient. For example, a postal score of 0.6
        // becomes 0.75 and passes a cutoff of 0.7.
        double combinedPostalScore = addr.getCombinedPostalScore() * 1.25; // Multiple by a factor of 1.25 for better comparsion with cutoffs, will normalize score later.
        ICGGECandidateFilter filter = getFilter();
        double postalCutoff = filter.getPostalAddressCutoff(addr.getAddressType());


        // As in calculateCloseMatch, a cutoff of 1e-6 or less disables this early exit.
        if(hasNonZeroValue(postalCutoff) && combinedPostalScore < postalCutoff)
            return;

        scoreStreetFields(addr, parsedAddr, matchingOptions, scorer);
        calculateCombinedStreetScore(addr, parsedAddr, matchingOptions);
        calculateCombinedAddressScore(addr, matchingOptions);

        // Adding the full range weight assumes the best possible range score. For example, 0.5 ×
        // 1.25 + 0.2 = 0.825 is compared against the cutoff.
        double combinedScore =  addr.getCombinedScore() * 1.25 + matchingOptions.getRangeAddressWeight(); // optimization to prevent exessive scoring. will normalize score later.
        if(combinedScore < filter.getCandidateCutoff(addr.getAddressType()))
            return;

        // Ranges are scored after the street fields because house-number selection reads the
        // street score's matched words.
        scoreRanges(addr, parsedAddr, matchingOptions, scorer);

        // no readjustment for intersections and nearby features
        if (!parsedAddr.isIntersectionCase() && !parsedAddr.isNearByFeature())
            reAdjustScoreForInsignificantWordMatches(addr.getFieldScores());


        // The combined scores are recomputed because the range scores now exist and the penalty
        // may have lowered field values.
        calculateCombinedPostAddressScore(addr, parsedAddr, matchingOptions);
        calculateCombinedStreetScore(addr, parsedAddr, matchingOptions);
        calculateCombinedAddressScore(addr, matchingOptions);

        GeocodeOptions geocodeOptions = matchingOptions.getGeocodeOptions();
        // The search order from a dictionary-usage entry is used directly only when neither user
        // nor address dictionaries are preferred. All other cases go to
        // setDictionaryUsagePriority.
        DictionaryUsage du = geocodeOptions.getDictionaryUsageForDictionary(addr.getDictionaryNumber());

        if (du != null)
        {
            if (!geocodeOptions.preferUserDictionaries() && !geocodeOptions.preferAddressDictionaries())
                addr.setDictionaryUsagePriority(du.getSearchOrder() );
            else
                setDictionaryUsagePriority(geocodeOptions, dataManager, addr, du);
        }
        else
            setDictionaryUsagePriority(geocodeOptions, dataManager, addr, du);


    }

    /**
     * Uses the dictionary number as the priority, lowered by the total dictionary count when the
     * dataset is of the preferred kind. For example, dictionary 3 of 5 gets -2.
     */
    void setDictionaryUsagePriority(GeocodeOptions geocodeOptions, IDataManager dataManager, InternalScoringAddress addr, DictionaryUsage du)
    {
        if(!geocodeOptions.preferUserDictionaries() && !geocodeOptions.preferAddressDictionaries())
            addr.setDictionaryUsagePriority(addr.getDictionaryNumber());
        else
        {
            IDictionaryMetaData metaData = addr.getDataSetInfo().getMetaData();
            // The user-dictionary preference is checked first, so with both preferences set every
            // dictionary is lowered.
            if(geocodeOptions.preferUserDictionaries() && metaData.isUserDictionary())
                addr.setDictionaryUsagePriority(addr.getDictionaryNumber() - dataManager.getDictionaryCount());
            else if(geocodeOptions.preferAddressDictionaries() && !metaData.isUserDictionary())
            {
                addr.setDictionaryUsagePriority(addr.getDictionaryNumber() - dataManager.getDictionaryCount());
            }
            else
                addr.setDictionaryUsagePriority(addr.getDictionaryNumber());
        }
    }
    /**
     * Scores the input post code against the candidate's post code, combined with its extension
     * when both exist. Without an explicit post code, it tries each probable post code found in
     * the input and keeps the best. The score is then adjusted toward the base post code, and the
     * field counts as matched at a value of 1 or more.
     */
    protected FieldScore scorePostCode(ScoringItem addr, ParsedAddress parsedAddr, Map<FieldType, FieldScore> currentScores, MatchingOptions matchingOptions, ICGGEScorer scorer)
    {
        AddressWord[] parsedPC = parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
        List<PostCode> probablePCList = parsedAddr.getProbablePostcodes();
        int probableCount = probablePCList == null ? 0 : probablePCList.size();
        
        FieldScore pcScore = new FieldScore();


        // With neither an explicit nor a probable post code, an empty, unmatched score is
        // returned.
        if(parsedPC != null || probableCount > 0)
        {
            InternalFieldValue pcField = addr.getField(FieldType.POST_CODE_FIELD_TYPE);
            InternalFieldValue pcFieldEx = addr.getField(FieldType.POST_CODE_EX_FIELD_TYPE);
            InternalFieldValue combinedPCField = null;

            // The base and extension values are joined into one value, and their alternates are
            // paired by index up to the shorter list.
            if(pcField != null && pcFieldEx!= null)
            {
                AddressWord[] pcWords = pcField.getFieldValue();
                AddressWord[] pcWordsEx = pcFieldEx.getFieldValue();

                combinedPCField = new InternalFieldValue(AddressWordArray.combineArrays(pcWords, pcWordsEx));

                AddressWord[][] altPCs = pcField.getAlternateValues();
                AddressWord[][] altPCExs = pcFieldEx.getAlternateValues();

                if(altPCs != null && altPCExs != null)
                {
                   // Alternates beyond the shorter list have no partner and are dropped.
                   int minAlts = Math.min(altPCs.length, altPCExs.length);
                   if(minAlts > 0)
                   {
                       List<AddressWord[]>alts = new ArrayList<AddressWord[]>(minAlts);
                       for(int altNdx = 0; altNdx < minAlts; altNdx++)
                           alts.add(AddressWordArray.combineArrays(altPCs[altNdx], altPCExs[altNdx]));

                       combinedPCField.setAlternateValues(alts.toArray(new AddressWord[minAlts][]));
                   }
                }
            }

            if(parsedPC != null)
               pcScore.m_inputFieldPresent = true;// postcode exist in the address passed.

            // Without an extension, the base post code is scored alone. A candidate with no post
            // code leaves the score empty apart from the input flag.
            InternalFieldValue scoringPCFieldValue = (combinedPCField != null) ? combinedPCField : pcField;
            if(scoringPCFieldValue != null)
            {
                if(parsedPC != null)
                {
                    scoreAddressWords(parsedPC, scoringPCFieldValue, FieldType.POST_CODE_FIELD_TYPE, pcScore, scorer);
                    pcScore.m_candidateFieldPresent = true;
                }
                else // get the best scorable word Ndxs.
                {
                    AddressWord[] inputWords = null;

                    // Probable post code positions refer to the post-address array in split-field
                    // input, and to the street-name array otherwise.
                    if(parsedAddr.isSeperatePostAddressFields())
                       inputWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    else
                       inputWords = parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);

                    for(int pcNdx = 0; pcNdx < probableCount; pcNdx++)
                    {
                        PostCode probablePC = probablePCList.get(pcNdx);
                        parsedPC = probablePC.getWords();
                        int[] wordNdxs = probablePC.getPositionInInputStreet();
                        if(wordNdxs != null && wordNdxs.length > 0)
                        {
                            IntArray checkNdx = new IntArray(wordNdxs.length);
                            int startPos = wordNdxs[0];
                            int endPos = wordNdxs[wordNdxs.length - 1];

                            // The end position is exclusive. For example, positions [4,6] claim
                            // indices 4 and 5.
                            for(int x = startPos; x < endPos; x++)
                                checkNdx.add(x);

                            // Probable post codes whose words were already matched by another
                            // score above 0.5 are skipped.
                            if(currentScores == null || !containsMatchingWords(currentScores.values(), inputWords, checkNdx.asArray()) )
                            {
                                FieldScore probablePcScore = new FieldScore();
                                scoreAddressWords(parsedPC, scoringPCFieldValue, FieldType.POST_CODE_FIELD_TYPE, probablePcScore, scorer);

                                if(probablePcScore.compare(probablePcScore, pcScore) > 0)
                                {
                                   pcScore = probablePcScore;
                                   pcScore.m_inputFieldPresent = true;
                                   pcScore.m_inputWords = inputWords;
                                   pcScore.m_matchedInputWords = checkNdx;
                                   if(pcScore.m_perfectInputWords != null) // remap the perfect matched to the actual found location in 'inputWords'
                                   {
                                       for(int i = 0; i < pcScore.m_perfectInputWords.size(); i++)
                                       {
                                           // Perfect indices, which are relative to the probable
                                           // post code's own words, are mapped onto input
                                           // positions. Indices beyond the claimed span are
                                           // removed, and i is stepped back so the next element is
                                           // not skipped.
                                           int ndx = pcScore.m_perfectInputWords.get(i);
                                           if(ndx < checkNdx.size())
                                               pcScore.m_perfectInputWords.set(i, checkNdx.get(ndx));
                                           else
                                               pcScore.m_perfectInputWords.removeAt(i--);
                                       }
                                   }
                                }
                            }
                        }
                    }
                    pcScore.m_candidateFieldPresent = true;
                }
            }

            // bias our score toward the base postcode if it exists.
            if(combinedPCField != null)
            {
               // Combined scores can exceed 1. A value of 2 or more is reduced to 1.
               if(pcScore.m_value >= 2)
                   pcScore.m_value = 1;
               else if(pcFieldEx != null && pcScore.m_value > 0)
               {
                  // The extension words are taken from the same alternate that produced the best
                  // match.
                  AddressWord[] pcWordsEx = pcScore.m_matchedAltIndex > -1? pcFieldEx.getAlternateValues()[pcScore.m_matchedAltIndex] : pcFieldEx.getFieldValue();

                  byte exPCWeight = 0;
                  for(int i = 0; i< pcWordsEx.length; i++)
                  {
                     if(pcScore.isPerfectCandWordMatch(i) && pcWordsEx[i].getSoundex() > 0)
                         exPCWeight += pcWordsEx[i].m_weight;
                  }

                  // When an extension word matched perfectly, the score is rebuilt to favour the
                  // base. It becomes 0.85 × the weight share of perfectly matched base words plus
                  // 0.15 × the rest. For example, a full score of 1.2 with a base share of 0.6
                  // becomes 0.51 + 0.09 = 0.6.
                  if(exPCWeight > 0) // we have some perfect words for the addition part of the postcode
                  {
                     AddressWord[] pcWords = pcScore.m_matchedAltIndex > -1? pcField.getAlternateValues()[pcScore.m_matchedAltIndex] : pcField.getFieldValue();
                     int pcWordCount = pcWords.length;
                     double fullScore = pcScore.m_value;
                     double partialPCScore = 0;
                     int matched = 0;

                     // Base words only partly matched still count towards matched, but add nothing
                     // to partialPCScore.
                     for(int i = 0; i < pcWordCount; i++)
                     {
                         if(pcScore.m_perfectCandWords != null && pcScore.m_perfectCandWords.contains(i))
                         {
                             partialPCScore += pcWords[i].m_weight * .01;
                             matched++;
                         }
                         else  if(pcScore.m_matchedCandWords != null && pcScore.m_matchedCandWords.contains(i))
                             matched++;
                    }

                     // recalculate
                     if(matched == pcScore.m_inputWords.length)  // all input words matched: only recalculate scores above 100%
                     {
                         // When every input word matched, only a value above 1 is rebuilt.
                         if(!(pcScore.m_value <= 1))
                             pcScore.m_value = partialPCScore * .85 + (fullScore - partialPCScore) * .15;
                     }
                     else // recalculate score for base postcode that was not recognized.
                         pcScore.m_value = partialPCScore * .85 + (fullScore - partialPCScore) * .15;

                  }
                  else if(pcScore.m_value >= 1)
                  {
                     // parsedPC holds the explicit post code, or in the probable path the last
                     // probable examined. Its words with a soundex are counted here.
                     int weightedInputWords = 0;
                     for(int i = 0; i < parsedPC.length; i++)
                     {
                         if(parsedPC[i].getSoundex() > 0)
                             weightedInputWords++;
                     }

                     // With no extension word matched, a full score drops to 0.9 when some
                     // weighted input word did not match perfectly.
                     if(pcScore.perfectInputWordCount() < weightedInputWords)
                        pcScore.m_value = 0.9;
                     else
                       pcScore.m_value = 1;
                  }
               }
            }
        }

        // The matched flag is set at 1 or more, so a score reduced to 0.9 above is not matched.
        if(pcScore.m_value >= 1)
            pcScore.m_matched = true;
        else
            pcScore.m_matched = false;

        return pcScore;
    }

    /**
     * Merges the second list into the first by sorted insertion and adds the close-match counts
     * together. The first list's existing order is kept as it is. A null second list does nothing.
     */
    public void mergeCandidates(InternalCandidateList candList1, InternalCandidateList candList2)
    {
        if(candList2 == null)
            return;

        int candCount1 = candList1.getCandidateCount();
        int candCount2 = candList2.getCandidateCount();

        // When the first list is empty, it takes the second list's list object as its own instead
        // of copying it.
        if(candCount1 == 0)
        {
            candList1.setCandidateList(candList2.getCandidateList());
            candList1.setNumberOfCloseMatches(candList2.getNumberOfCloseMatches());
        }
        else if(candCount2 > 0)
        {
            List<InternalScoringAddress> internalList1 = candList1.getCandidateList();
            List<InternalScoringAddress> internalList2 = candList2.getCandidateList();
            // The first list's elements are copied so the merge can insert into the copy before
            // refilling the original list object.
            LinkedList<InternalScoringAddress> tempCombinedList = new LinkedList<InternalScoringAddress>(internalList1);
            Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator(new CGGEInternalScoringAddressComparator());

            for(int i = 0; i < candCount2; i++)
            {
                InternalScoringAddress scoringAddr = internalList2.get(i);
                int ndx = MMUtils.nextInsertPosition(tempCombinedList, scoringAddr, reverseComparator);
                tempCombinedList.add(ndx, scoringAddr);
            }

            internalList1.clear();
            internalList1.addAll(tempCombinedList);
            // Counts are added without checking for duplicates, so a candidate present in both
            // lists is counted twice.
            candList1.setNumberOfCloseMatches(candList1.getNumberOfCloseMatches() + candList2.getNumberOfCloseMatches());
        }
    }

    public String getCountry()
    {
        return m_country;
    }

    public String getLanguage()
    {
        return m_language;
    }

    /**
     * Splits on commas, trims each name and tries the lower-case form before the name as written.
     * Unknown names are dropped. Null or blank input returns null, not an empty list.
     */
    List<FieldType> getFields(String fields, IDictionaryMetaData metadata)
    {
       List<FieldType> fieldList = null;

       if(fields != null && fields.trim().length() > 0)
       {
           fieldList = new ArrayList<FieldType>(5);
           StringTokenizer st = new StringTokenizer(fields, ",");
           while(st.hasMoreTokens())
           {
               String fk = st.nextToken().trim();

               // The lower-case lookup comes first, so a name that resolves in both forms maps to
               // the lower-case field.
               FieldType ft = metadata.getFieldForName(fk.toLowerCase());
               if(ft == null)
                   ft = metadata.getFieldForName(fk);
               if(ft != null)
                   fieldList.add(ft);
           }
       }
       return fieldList;
    }

   /**
    * Loads settings per dataset, keyed by the dataset's geocode type name and data-source name and
    * using the instance's language. The method is synchronized and re-checks the cache like the
    * type-keyed loader.
    */
   private synchronized MatchingOptions loadMatchingOptions(DataSetInfo dataSetInfo) throws CGGEInternalException
    {
        MatchingOptions matchingOptions = null;

        // This hit covers another thread having loaded the same dataset while this one waited for
        // the lock.
        if (m_matchingOptionsMap.containsKey(dataSetInfo))
            matchingOptions = m_matchingOptionsMap.get(dataSetInfo);
        else
        {
            // insert type specific properties
            String typeName = GeocodeOptions.getGeocodeTypeName(dataSetInfo.getGeocodeType());
            Properties prop = null;

            prop = getConfiguration(m_country, getLanguage(), "_MatcherSettings", typeName,
                    dataSetInfo.getName());
            if (prop != null)
                matchingOptions = getOptions(prop, dataSetInfo.getMetaData());

            m_matchingOptionsMap.put(dataSetInfo, matchingOptions);
        }

        return matchingOptions;
    }


    /**
     * Returns a copy of the dataset's cached options bound to the caller's GeocodeOptions, or null
     * when no settings exist. Like the type-keyed version, it also pushes the standard match-mode
     * fields into those options.
     */
    public MatchingOptions getMatchingOptions(GeocodeOptions options, DataSetInfo dataSetInfo) throws CGGERuntimeException, CGGEInternalException
    {
        MatchingOptions matchingOptions = null;

        if(m_matchingOptionsMap.containsKey(dataSetInfo))
            matchingOptions = m_matchingOptionsMap.get(dataSetInfo);
        else
            matchingOptions = loadMatchingOptions(dataSetInfo);

        if(matchingOptions != null)
        {
            matchingOptions = new MatchingOptions(matchingOptions);
            options.setStandardMatchModeSettings(matchingOptions.getStandardMatchModeFields());
            matchingOptions.setGeocodeOptions(options);
        }

        return matchingOptions;
    }
}
