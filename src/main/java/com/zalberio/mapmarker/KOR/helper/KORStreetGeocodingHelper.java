package com.zalberio.mapmarker.KOR.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Street geocoding helper for Korea, derived from the
 * CGGEStreetGeocodingHelper class.
 */
public class KORStreetGeocodingHelper extends CGGEStreetGeocodingHelper {

    /** Indicates whether to search on street or not */
    private boolean m_searchOnStreet = true;

    /**
     * Filters a list of search words. Plain words are kept only when
     * includeNormalWords is set; numbers, numerics, roman numerals,
     * thoroughfare types, articles, common words and words containing
     * digits are dropped. Words joined by a '%' separator are added as a
     * combined word, and when requested an alphabetic word followed by a
     * number is added as a combined word too.
     * @param words
     *          The words to be filtered.
     * @param includeNormalWords
     *          Whether plain words are kept.
     * @param combineAlphaNumeric
     *         Controls whether adjacent alphanumeric words are combined
     *         into single words.
     * @param noMultipleStreetTypeFiltering
     *          whether to allow multiple street type filtering.
     * @param includeMask
     *          not used here.
     * @return The filtered words, or null if none remain.
     */
    @Override
    protected AddressWord[] filterSearchWords(final AddressWord[] words,
            final boolean includeNormalWords, boolean combineAlphaNumeric, boolean noMultipleStreetTypeFiltering, final int includeMask)
    {
        AddressWord[] retAddressWords = null;

        // A null input is treated like an empty array, and the method returns null.
        int wordsLen = words == null? 0: words.length;

        if (wordsLen > 0)
        {
            if(wordsLen == 1)//no need to filter
            {
                // A single word is returned as a clone without filtering, so even a common word or
                // a number survives; this also means the type and alpha-numeric combining never
                // run for one word.
                retAddressWords = AddressWordArray.clone(words);
            }else
            {
                ICGGEParser parser = getHelperParser();
                ICGGESoundex soundex = getHelperSoundex();
                boolean containsTypeSeparator = false;

                List<AddressWord> filteredWordList = new ArrayList<AddressWord>(wordsLen);
                // Delimiters never reach filteredWordList; only the flag reports whether a '%'
                // delimiter was seen.
                containsTypeSeparator = removeCommonWord(words,
                        includeNormalWords, wordsLen, containsTypeSeparator,
                        filteredWordList);
                
                //Cases to handle 400 Augusta%New Hampshire%95678
                //combine pre-word value and post-word value of each % word.

                if (containsTypeSeparator)
                {
                    // Combined words are appended after the kept single words, so the original
                    // words stay in the list alongside their combinations.
                    combineWordsWithTypeSeparator(words, wordsLen, parser, soundex, filteredWordList);
                }

                //combine alpha-numeric words
                if(combineAlphaNumeric)
                {
                    combineAlphaNumericWords(words, wordsLen, parser, soundex, filteredWordList);
                }

                // When every word is filtered out and nothing is combined, null is returned rather
                // than an empty array.
                if (filteredWordList.size() > 0)
                {
                    retAddressWords = filteredWordList.toArray(
                            new AddressWord[filteredWordList.size()]);
                }
            }
        }
        return retAddressWords;
    }

    /**
     * Adds each number joined with its preceding alphabetic word.
     * @param searchWords
     * @param wordsLen
     * @param parser
     * @param soundex
     * @param filteredWordList
     */
    private void combineAlphaNumericWords(final AddressWord[]searchWords,
            int wordsLen, ICGGEParser parser, ICGGESoundex soundex,
            List<AddressWord> filteredWordList) {

        StringBuilder builder;
        builder = new StringBuilder();
        // Starts at 1 because each number is paired with the word before it; a number in position
        // 0 is never combined.
        for (int wordNdx = 1; wordNdx < wordsLen; wordNdx++)
        {
            AddressWord word = searchWords[wordNdx];
            if(CodedWord.isNumber(word.getAttributes()))
            {
                AddressWord preWord = searchWords[wordNdx - 1];

                // Both parts come from the unfiltered input, so a dropped common word can still be
                // merged, e.g. "B" and "12" give "B12".
                if(!CodedWord.isNumber(preWord.getAttributes()) && !CodedWord.isDelimiter(preWord.getAttributes()))
                {
                    //merge number and it's alpha prefix
                    builder.append(preWord.getWordChars());
                    builder.append(word.getWordChars());
                    filteredWordList.add(parser.convertToAddressWord(
                            builder.toString(),soundex));

                    //move word number forward
                    wordNdx++;
                    builder.delete(0,builder.length());
                }
            }
        }
    }

    /**
     * This method handles cases like 400 Augusta%New Hampshire%95678:
     * the words before and after each % word are combined.
     * @param searchWords
     * @param wordsLen
     * @param parser
     * @param soundex
     * @param filteredWordList
     */
    private void combineWordsWithTypeSeparator(final AddressWord[]searchWords,
            int wordsLen, ICGGEParser parser, ICGGESoundex soundex,
            List<AddressWord> filteredWordList) {

        StringBuilder builder;
        builder = new StringBuilder();
        // The bounds 1 and wordsLen-2 guarantee that both neighbours exist, so a leading or
        // trailing '%' is ignored.
        for (int searchWordNdx = 1; searchWordNdx < wordsLen - 1; searchWordNdx++)
        {
            AddressWord searchWord = searchWords[searchWordNdx];
            if (CodedWord.isDelimiter(searchWord.getAttributes()) && "%".equals(searchWord.getWord())) {
                // getWord() is used here while the alpha-numeric combine uses getWordChars(); in
                // "Augusta % New" the neighbours give "AugustaNew".
                builder.append(searchWords[searchWordNdx - 1].getWord());
                builder.append(searchWords[searchWordNdx + 1].getWord());
                filteredWordList.add(parser.convertToAddressWord(
                        builder.toString(),  soundex));
                builder.delete(0,builder.length());
            }
        }
    }

    /**
     * Remove common words from the list
     * @param searchWords
     * @param includeNormalWords
     * @param wordsLen
     * @param containsTypeSeparator
     * @param filteredWordList
     * @return whether a % separator was found
     */
    private boolean removeCommonWord(final AddressWord[]searchWords,
            final boolean includeNormalWords, int wordsLen,
            boolean containsTypeSeparator, List<AddressWord> filteredWordList) {

        for(int wordNdx=0; wordNdx < wordsLen; wordNdx++)
        {
            AddressWord addrWord = searchWords[wordNdx];
            short wordAttribs = addrWord.getAttributes();

            if(CodedWord.isDelimiter(wordAttribs))
            {
                if("%".equals(addrWord.getWord()))
                {
                    containsTypeSeparator = true;
                }
            }else
            {
                if(!isNormalWord(includeNormalWords, addrWord, wordAttribs))
                {
                    filteredWordList.add(addrWord);
                }
            }
        }
        return containsTypeSeparator;
    }

    /**
     * Returns false only for a plain word when plain words are included.
     * @param includeNormalWords
     * @param addrWord
     * @param wordAttribs
     * @return true if the word must not be kept
     */
    private boolean isNormalWord(final boolean includeNormalWords,
            AddressWord addrWord, short wordAttribs) {

        // Any coded or digit-bearing attribute forces true, so only plain words with
        // includeNormalWords set are kept.
        if(!CodedWord.isNumber(wordAttribs)
                && !CodedWord.isNumeric(wordAttribs)
                && !CodedWord.isProbableRomanNumeral(wordAttribs)
                && !CodedWord.isThoroughfareTypeWord(wordAttribs)
                && !CodedWord.isArticleWord(wordAttribs)
                && !CodedWord.isCommonWord(wordAttribs)
                && !MMUtils.containsDigits(addrWord.getWordChars())
                && includeNormalWords)return false;
                
        return true;
    }

    /**
     * Generates the next street sub try for Korea. Each call advances
     * the sub try counter to the next try that applies, sets its search
     * words and remembers them so a repeated try can reuse them.
     * Intersection and nearby feature addresses are handled by
     * generateStreetSubTriesForIntersection.
     * @param dm
     *             The data manager to be used to find matches.
     * @param parsedAdd
     *             The parsed address.
     * @param geOpt
     *             The user options to control this geocode run.
     * @param candidateList
     *             The current candidates.
     * @return true if a sub try was generated, or false if none remain.
     * @throws CGGEInternalException
     * @throws DataNotInitialisedException
     * @throws DataFetchException
     */
    @Override
    protected boolean generateStreetSubTries(final IDataManager dm,
            ParsedAddress parsedAdd, final GeocodeOptions geOpt,
            InternalCandidateList candidateList)
        throws  CGGEInternalException, DataNotInitialisedException, 
            DataFetchException
    {
        // Intersection and nearby-feature addresses leave this switch entirely, so
        // m_streetSubTryCount is not advanced here for them.
        if (parsedAdd.isIntersectionCase() || parsedAdd.isNearByFeature())
        {
            return this.generateStreetSubTriesForIntersection(dm, parsedAdd, geOpt, candidateList);
        }

        AddressWord[] searchWords = null;
        List<DictionaryAddressWord> searchWordList = null;

        boolean doingPOBox = geOpt == null? false : 
            Boolean.valueOf(geOpt.getGeocodeConstraints()
                    .getCustomString("POBOX_MATCH_IN_PROGRESS","false"));

        if(m_streetTryCaseMap == null)
            m_streetTryCaseMap = new HashMap<Integer, List<DictionaryAddressWord>>(9);

        // Cases fall through on purpose: a try whose guard fails keeps incrementing the counter
        // and drops into the next case, so one call always advances to the first try that applies
        // or reaches default and returns false.
        switch (m_streetSubTryCount)
        {
        case 0:
        {
            // The counter is advanced before any early return, so a repeated call never
            // regenerates the same try; the try being built is always m_streetSubTryCount-1.
            m_streetSubTryCount++;

            // A saved word list for this try short-circuits the whole case, so the street search
            // state set below is not recomputed for a repeated try.
            if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                return true;

            // Only search on the street when the street field is searchable
            m_searchOnStreet = isAddressSearchableField(FieldType.STREET_NAME_FIELD_TYPE);
            if (m_searchOnStreet)
            {
                // An absent street field turns off every later street try, since cases 1 to 4 and
                // 6 to 10 all test m_searchOnStreet.
                m_searchOnStreet = parsedAdd.getField(FieldType.STREET_NAME_FIELD_TYPE) != null;
                AddressWord[] streetWords = parsedAdd.getField(FieldType.STREET_NAME_FIELD_TYPE);

                AddressWord[] filteredWords = filterSearchWords(streetWords, true, 0);

                setAddressSearchWordList(getSearchableWords(filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dm, getMinimumStreetSearchQuality(),geOpt));
                searchWordList = filterSearchWords(getAddressSearchWordList(),true,0);
                break;
            }
        }
        case 1:
        {
            m_streetSubTryCount++;

            if (m_searchOnStreet&& !doingPOBox)
            {
                if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                    return true;

                m_searchOnStreet = parsedAdd.getField(FieldType.STREET_NAME_FIELD_TYPE) != null;
                AddressWord[] streetWords = parsedAdd.getField(FieldType.STREET_NAME_FIELD_TYPE);

                AddressWord[] filteredWords = filterSearchWords(streetWords, false, 0x000c);
                searchWordList = getSearchableWords(filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dm, getMinimumStreetSearchQuality(),geOpt);
                // Case 0 falls through without setting the address search word list when the
                // street field is not searchable, so the list can still be null here.
                if (getAddressSearchWordList() != null) //Initially can be null cause 0 case can fail if we have no streetfield
                {
                    if (searchWordList != null)
                        getAddressSearchWordList().addAll(searchWordList);
                }else 
                    setAddressSearchWordList(searchWordList);
                // Unlike case 2 and case 3, this filters the accumulated address list rather than
                // only the words found in this try.
                searchWordList = filterSearchWords(getAddressSearchWordList(), true, 0x0700);
                break;
            }
        }
        case 2:
        {
            m_streetSubTryCount++;

            if (m_searchOnStreet && !doingPOBox)
            {
                if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                    return true;

                AddressWord[] streetWords = parsedAdd.getField(FieldType.STREET_NAME_FIELD_TYPE);

                AddressWord[] filteredWords = filterSearchWords(streetWords, false, 0x0100);
                searchWordList = getSearchableWords(filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dm, getMinimumStreetSearchQuality(),geOpt);
                if (getAddressSearchWordList() != null) //Initially can be null cause 0 case can fail if we have no streetfield
                {
                    if (searchWordList != null)
                        getAddressSearchWordList().addAll(searchWordList);
                }else 
                    setAddressSearchWordList(searchWordList);
                // Only the words found in this try are filtered here, although they were also
                // appended to the accumulated address list above.
                searchWordList = filterSearchWords(searchWordList, true, 0x0600);
                break;
            }
        }
        case 3:
        {
            m_streetSubTryCount++;

            if (m_searchOnStreet && !doingPOBox)
            {
                if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                    return true;

                AddressWord[] streetWords = parsedAdd.getField(FieldType.STREET_NAME_FIELD_TYPE);

                AddressWord[] filteredWords = filterSearchWords(streetWords, false, 0x0A00);
                searchWordList = getSearchableWords(filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dm, getMinimumStreetSearchQuality(),geOpt);
                if (getAddressSearchWordList() != null) //Initially can be null cause 0 case can fail if we have no streetfield
                {
                    if (searchWordList != null)
                        getAddressSearchWordList().addAll(searchWordList);
                }else 
                    setAddressSearchWordList(searchWordList);
                searchWordList = filterSearchWords(searchWordList, true, 0x0400);
                break;
            }
        }
        case 4:
        {
            m_streetSubTryCount++;

            // check if we should search
            if (m_searchOnStreet && !doingPOBox)
            {
                if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                    return true;

                AddressWord[] streetWords = getCombinedPossibles(parsedAdd.getField(FieldType.STREET_NAME_FIELD_TYPE));
                // get possible street search words (origin combined)
                searchWords = filterSearchWords(streetWords, true, 0);
                // A minimum quality of 1.0 is passed instead of getMinimumStreetSearchQuality(),
                // so the combined possibles of this try are looked up with a stricter bar.
                searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dm, 1.0, geOpt);
                break;
            }
        }
        case 5:
        {
            m_streetSubTryCount++;

            // This try is skipped once m_areaSubTryCount reaches 10, and it does not depend on
            // m_searchOnStreet.
            if(!doingPOBox && m_areaSubTryCount < 10)
            {
                List<FieldType> streetSearchFields = getAddressSearchFields();

                if(streetSearchFields != null)
                {
                    FieldType searchType;
                    Iterator<FieldType> it = streetSearchFields.iterator();
                    while(it.hasNext())
                    {
                        searchType = it.next();
                        // Only range-level fields are searched, and each one reads
                        // GENERIC_FIELD_4; when several range fields exist, only the last one's
                        // result survives in searchWordList.
                        if (searchType.getLevel() == FieldType.FieldLevel.LEVEL_RANGE)
                        {
                            searchWords = parsedAdd.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE);

                            if (searchWords != null)
                            {
                                searchWordList = getSearchableWords(searchWords, searchType, dm,1.0,geOpt);
                            }
                        }
                    }
                    // The break sits inside the null check, so an empty field list falls through
                    // to case 6.
                    break;
                }
            }
        }
        case 6:
        {
            m_streetSubTryCount++;

            // check if we should search
            if (m_searchOnStreet && !doingPOBox
                    && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE) &&
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
            {
                if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                    return true;

                AddressWord[] streetWords = getCombinedPossibles(parsedAdd.getField(FieldType.STREET_NAME_FIELD_TYPE));

                // get possible street search words (origin combined)
                searchWords = filterSearchWords(streetWords, true, 0);
                searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dm, this.getMinimumStreetSearchQuality(), geOpt);
            }
            // This break is outside the guard, so case 6 always ends the call and saves a possibly
            // null list, unlike the other cases, which fall through when skipped.
            break;
        }
        case 7:
        {
            m_streetSubTryCount++;

            // check if we should search
            if (m_searchOnStreet && !doingPOBox)
            {
                if (getAllowWrongCharChecks()
                        && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) ||
                            !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                            !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE) &&
                            !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))) {
                    if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                        return true;

                    AddressWord[] words = filterSearchWords(parsedAdd.getField(FieldType.STREET_NAME_FIELD_TYPE), true, 0);

                    if (words != null)
                    {
                        List<AddressWord> altWords = new ArrayList<AddressWord>(10);

                        for (int i = 0; i < words.length; i++)
                        {
                            AddressWord word = words[i];
                            List<AddressWord> tempList =  this.makeAlternateWords(word, 0x0010);
                            if (tempList !=  null)
                                   altWords.addAll(tempList);
                        }

                        if (altWords.size() > 0)
                        {
                            searchWords = altWords.toArray(new AddressWord[altWords.size()]);
                            searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dm, this.getMinimumStreetSearchQuality(),geOpt);
                        }
                    }
                }
                // When the wrong-char checks are off or the best candidate is already good enough,
                // this still breaks and records a null word list for try 7 instead of falling
                // through.
                break;
            }
        }
        case 8:
        {
            m_streetSubTryCount++;

            if (m_searchOnStreet && !doingPOBox && getAllowTransposedCharChecks()
                    && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE) &&
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
            {
                if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                    return true;

                AddressWord[] words = filterSearchWords(parsedAdd.getField(FieldType.STREET_NAME_FIELD_TYPE), true, 0);

                if(words != null)
                {
                    List<AddressWord> altWords = new ArrayList<AddressWord>(10);

                    for (int i = 0; i < words.length; i++)
                    {
                        AddressWord word = words[i];
                        List<AddressWord> tempList =  this.makeAlternateWords(word, 0x0008);
                        if (tempList !=  null)
                            altWords.addAll(tempList);
                    }

                    if (altWords.size() > 0)
                    {
                        searchWords = altWords.toArray(new AddressWord[altWords.size()]);
                        searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dm, this.getMinimumStreetSearchQuality(),geOpt);
                    }
                }
                break;
            }
        }
        case 9:
        {
            // Try 9 is never generated here; it only advances the counter and falls into case 10.
            m_streetSubTryCount++;
        }
        case 10:
        {
            m_streetSubTryCount++;

            // m_areaSubTryCount must stay below 24, and below 16 unless some area reaches quality
            // 0.9, before missing-char alternates are tried.
            if (m_searchOnStreet && !doingPOBox && getAllowMissingCharChecks() && m_areaSubTryCount < 24
                    && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE) &&
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
            {
                List<DictionaryAreaTermItem> arealist = getSearchAreaList();

                // Past area sub try 15, missing-char alternates are tried only when some area
                // already reaches quality 0.9.
                if(m_areaSubTryCount < 16 || hasGoodQualityAreas(arealist, 0.9) )
                {
                    if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                        return true;

                    AddressWord[] areaWords = filterSearchWords(parsedAdd.getField(FieldType.STREET_NAME_FIELD_TYPE), true, 0);

                    // drop the street words already matched by a perfect area
                    areaWords = filterWordsInAreaList(areaWords, arealist);

                    if(areaWords != null)  
                    {
                        List<AddressWord> altWords = new ArrayList<AddressWord>(10);

                        for (int i = 0; i < areaWords.length; i++)
                        {
                            AddressWord word = areaWords[i];
                            List<AddressWord> tempList =  this.makeAlternateWords(word, 0x0002);
                            
                            if (tempList !=  null)
                                altWords.addAll(tempList);
                        }

                        if (altWords.size() > 0)
                        {
                            searchWords = altWords.toArray(new AddressWord[altWords.size()]);
                            searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dm, this.getMinimumStreetSearchQuality(),geOpt);
                        }
                    }
                    break;
                }
            }
        }

        default:
          return false;
        }

        // save the words of this sub try so a repeated try can reuse them
        m_streetTryCaseMap.put(m_streetSubTryCount-1, searchWordList);

        setSearchWordList(searchWordList);

        return true;
    }
    
    /**
     * get search word list for default trycase
     *
     * @param trycase
     */
    private boolean setSavedSearchWordForSubTry(int trycase)
    {
        // A key stored with a null list still counts as saved and sets a null search word list.
        if(this.m_streetTryCaseMap != null && m_streetTryCaseMap.containsKey(trycase))
        {
            this.setSearchWordList(m_streetTryCaseMap.get(trycase));
            return true;
        }else
            return false;
    }


    /**
     * Checks whether any area has at least the given quality.
     * @param areaList
     * @param minimumQuality
     * @return
     */
    private boolean hasGoodQualityAreas(List<DictionaryAreaTermItem> areaList, double minimumQuality)
    {
        DictionaryAreaTermItem areaItem;
        Iterator<DictionaryAreaTermItem> areaIt;
        
        if(areaList != null)
        {
            areaIt = areaList.iterator();
            while(areaIt.hasNext()){
                areaItem = areaIt.next();
                // Uses >= so an area of exactly the minimum quality counts.
                if(areaItem.m_quality >= minimumQuality)
                    return true;
            }
        }
        
        return false;
    }

    
    /**
     * Utility method used to retain all the original words that are not matched
     * words of a perfect quality area.
     * @param words
     * @param areaList
     * @return the remaining words, or null if all were removed
     */
    private AddressWord[] filterWordsInAreaList(AddressWord[] words, List<DictionaryAreaTermItem> areaList)
    {
        int wc, wc1;
        int removed = 0;
        DictionaryAreaTermItem areaItem;
        Iterator<DictionaryAreaTermItem> areaIt;

        if(words != null && words.length > 0 && areaList != null && areaList.size() > 0){
            areaIt = areaList.iterator();
            wc = words.length;
            DictionaryAddressWord[] searchedWords;
            DictionaryAddressWord searchWord;
            while(areaIt.hasNext()){
                areaItem = areaIt.next();
                // Only perfect-quality areas remove words; lower-quality matches leave the words
                // in place.
                if(areaItem.m_quality >= 1.0)
                {
                    searchedWords =  areaItem.getMatchedWords();
                    wc1 = searchedWords == null? 0 : searchedWords.length; 

                    for(int i = 0; i < wc1; i++)
                    {
                        searchWord = searchedWords[i];
                        if(searchWord != null)
                        {
                            for(int j = 0; j < wc; j++)
                            {
                                if(words[j] != null)
                                {
                                    // Identity comparison is intended: only the very AddressWord
                                    // object matched by the area is removed, not an equal copy.
                                    if(searchWord.getSearchWord() == words[j]){
                                        words[j] = null;
                                        removed++;
                                        // Each matched word removes at most one entry, so removed
                                        // never exceeds wc and remaining stays non-negative.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if(removed > 0){

                int remaining = wc - removed;

                if(remaining > 0){
                    AddressWord[] filterdWords = new AddressWord[remaining];
                    int added = 0;

                    for(int j = 0; j < wc; j++)
                    {
                        if(words[j] != null)
                            filterdWords[added++] = words[j];
                    }

                    return filterdWords;
                }else
                    return null;
            }
        }
        return words;
    }

    /**
     * Skips area sub try 22; all other area sub tries are generated by the
     * super class.
     */
    @Override
    protected boolean generateAreaSubTries(final IDataManager dm,
            ParsedAddress parsedAdd, final GeocodeOptions geOpt,
            InternalCandidateList candidateList)
        throws DataFetchException, CGGEInternalException,
            DataNotInitialisedException
    {
        switch (m_areaSubTryCount)
        {
        // Area sub try 22 is reported as generated but sets no search words, so it is skipped
        // while still consuming a step.
        case 22:
            m_areaSubTryCount++;
            return true;
        default:
            return super.generateAreaSubTries(dm, parsedAdd, geOpt, candidateList);
        }
    }
}
