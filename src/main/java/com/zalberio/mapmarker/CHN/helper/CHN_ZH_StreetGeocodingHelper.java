/*
 * Runs a geocoder's street and area searches for Chinese-language addresses as two step counters.
 * Each call to generateStreetSubTries or generateAreaSubTries runs the next numbered step: it
 * picks words from the ParsedAddress, looks them up through IDataManager or inherited helpers, and
 * hands the result to the base class with setSearchWordList or setSearchAreaList. Many steps run
 * only while the best candidate so far lacks a perfect street, area or postcode field, so earlier
 * results steer later searches. Results are cached per step index in m_streetTryCaseMap and
 * m_areaTryCaseMap. Street steps also read the area step counter and the current search area list,
 * so street results depend on how far the area steps have gone.
 */
package com.zalberio.mapmarker.CHN.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Both overridden methods are switch statements in which a case without a break falls into the
 * next case. One call can therefore pass over several steps that do not apply, and the counter
 * advances once for each case it passes.
 */
public class CHN_ZH_StreetGeocodingHelper extends CGGEStreetGeocodingHelper {

    /**
     * Gates street steps 1 to 13 and starts true. Step 0 sets it first to whether the street field
     * is searchable, then to whether the parsed address has street words; step 1 sets it again
     * from whether street words are present. Steps 14 to 16 do not read it.
     */
    private boolean m_searchOnStreet = true;

    /**
     * Minimum match quality that most street steps pass to getSearchableWords. Steps 4, 12, 14 and
     * 16 pass 1.0 instead, and step 13 passes 0.95.
     */
    private double m_minStreetSearchQuality = 0.8D;
    /**
     * Each of these flags lets one area step search the words of one area field as the other field
     * of its pair: AN1/AN2 in step 4, AN1/AN3 in step 7, AN1/AN4 in step 8, AN2/AN3 in step 9,
     * AN2/AN4 in step 10 and AN3/AN4 in step 3. All start false.
     */
    private boolean m_allowMisalignedAn1An2 = false;
    private boolean m_allowMisalignedAn1An3 = false;
    private boolean m_allowMisalignedAn1An4 = false;
    private boolean m_allowMisalignedAn2An3 = false;
    private boolean m_allowMisalignedAn2An4 = false;
    private boolean m_allowMisalignedAn3An4 = false;

    /**
     * Runs the next street sub-try. Each call advances m_streetSubTryCount and sets the
     * search word list for that try; a try that does not apply falls through to the next one.
     * Search word lists of tries already run are cached and reused.
     *
     * @param dbMgr
     * @param parsedAddress
     * @param options
     * @param candidateList
     * @return false when no sub-try is left
     * @throws CGGEInternalException
     * @throws DataNotInitialisedException
     * @throws DataFetchException
     */
    @Override
    protected boolean generateStreetSubTries(final IDataManager dbMgr, final ParsedAddress parsedAddress,
                                             GeocodeOptions options, InternalCandidateList candidateList)
            throws CGGEInternalException, DataNotInitialisedException, DataFetchException
    {
        // intersection and near-by cases are searched differently
        if (parsedAddress.isIntersectionCase() || parsedAddress.isNearByFeature())
        {
            // None of the numbered street steps below run on this path, and the street counter is
            // not touched here.
            return generateStreetSubTriesForIntersection(dbMgr, parsedAddress, options, candidateList);
        }
        //Step
        AddressWord[] searchWords = null;
        // Stays null when a step decides not to search. That null is still cached and passed to
        // setSearchWordList at the end, so the base class gets an empty search for that step.
        List<DictionaryAddressWord> searchWordList = null;
        // The map is created only here and is never cleared in this class. Once a step index has
        // an entry, the steps that consult the cache return that entry instead of searching again.
        if (m_streetTryCaseMap == null ) m_streetTryCaseMap = new HashMap<>(9);
        // without a place name there is nothing to search in a POI data set
        List<DataSetInfo> dataSetList = (List<DataSetInfo>)options.get("allowed_datasets_list");
        // When the first allowed data set is a POI set and the address has no place name, the
        // method reports that no steps are left, whatever the counter says.
        if( parsedAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE) == null && dataSetList.get(0).getName().contains("POI") ){
            return false;
        }

        // Each case first moves m_streetSubTryCount past itself. The step that finally ends the
        // call is therefore cached under m_streetSubTryCount - 1 by the put at the bottom.
        switch (m_streetSubTryCount){
            case 0:{
                // The counter is incremented before the cache check, so a cached hit still moves
                // the next call on to step 1.
                m_streetSubTryCount++;

                // On a cached hit the stored list becomes the search list and the rest of the step
                // is skipped, including the update of m_searchOnStreet, which keeps its earlier
                // value.
                if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                    return true;

                // If the street field is not searchable, m_searchOnStreet becomes false and
                // control falls through: cases 1 to 4 skip their bodies and case 5 breaks with a
                // null list. Traced from a counter of 0, that single call leaves the counter at 6
                // and caches null under key 5.
                m_searchOnStreet = isAddressSearchableField(FieldType.STREET_NAME_FIELD_TYPE);
                if (m_searchOnStreet)
                {
                    // A searchable field with no street words still ends the step below.
                    // m_searchOnStreet is false then, so later street steps skip their searches.
                    m_searchOnStreet = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE) != null;
                    AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                    // Step 0 uses the plain filter setting, true with 0, on the raw street words.
                    streetWords = filterSearchWords(streetWords, true,0);
                    List<DictionaryAddressWord> addressSearchWords = getSearchableWords(streetWords,
                            FieldType.STREET_NAME_FIELD_TYPE,
                            dbMgr,
                            m_minStreetSearchQuality,
                            options);
                    // Step 0 replaces the shared address search word list. Steps 1 to 3 append to
                    // it, and steps 5 and 11 read it back.
                    setAddressSearchWordList(addressSearchWords);
                    // Set the searchWordList to be the DB SEARCH words.
                    searchWordList = filterSearchWords(getAddressSearchWordList(), true,0);
                    // This break is inside the searchable test, so a non-searchable street field
                    // falls into step 1.
                    break;
                }
            }
            case 1:
            {
                m_streetSubTryCount++;

                if (m_searchOnStreet)
                {

                    // Step 1 consults the cache only while street searching is on. Otherwise it
                    // falls through without reading the map.
                    if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                        return true;

                    // Rechecked because step 1 can be entered by falling through from step 0, or
                    // on a later call in which step 0 was served from the cache and
                    // m_searchOnStreet kept an older value.
                    m_searchOnStreet = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE) != null;
                    AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                    // Same lookup as step 0 but with other filterSearchWords settings on the raw
                    // words. The hits are merged into the shared list instead of replacing it.
                    streetWords = filterSearchWords(streetWords, false,12);
                    List<DictionaryAddressWord> searchableWords = getSearchableWords(streetWords,
                            FieldType.STREET_NAME_FIELD_TYPE,
                            dbMgr,
                            m_minStreetSearchQuality,
                            options);
                    // add the new list to the older list
                    if(getAddressSearchWordList() != null )
                    {
                        if(searchableWords != null )
                        {
                            (getAddressSearchWordList()).addAll(searchableWords);
                        }
                    }
                    else
                    {
                        setAddressSearchWordList(searchableWords);
                    }
                    // Set the searchWordList to be the DB SEARCH words.
                    searchWordList = filterSearchWords(getAddressSearchWordList(), true,1792);
                    break;
                }
            }

            case 2:
            {
                m_streetSubTryCount++;

                // Unlike step 1, step 2 does not re-read the street words' presence into
                // m_searchOnStreet. It relies on the value left by steps 0 and 1.
                if (m_searchOnStreet)
                {

                    if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                        return true;

                    AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                    // Another filter setting on the raw street words. As in step 1, the hits are
                    // appended to the shared list.
                    streetWords = filterSearchWords(streetWords, false,256);
                    List<DictionaryAddressWord> searchableWords = getSearchableWords(streetWords,
                            FieldType.STREET_NAME_FIELD_TYPE,
                            dbMgr,
                            m_minStreetSearchQuality,
                            options);
                    // add the new list to the older list
                    if(getAddressSearchWordList() != null )
                    {
                        if(searchableWords != null )
                        {
                            (getAddressSearchWordList()).addAll(searchableWords);
                        }
                    }
                    else
                    {
                        setAddressSearchWordList(searchableWords);
                    }
                    // Set the searchWordList to be the DB SEARCH words.
                    searchWordList = filterSearchWords(searchableWords, true,1536);
                    break;
                }
            }

            case 3:
            {
                m_streetSubTryCount++;

                if (m_searchOnStreet)
                {
                    if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                        return true;

                    AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                    // Step 3 follows the same pattern as step 2 with another pair of filter
                    // settings for the raw words and for the search.
                    streetWords = filterSearchWords(streetWords, false,2560);
                    List<DictionaryAddressWord> searchableWords = getSearchableWords(streetWords,
                            FieldType.STREET_NAME_FIELD_TYPE,
                            dbMgr,
                            m_minStreetSearchQuality,
                            options);
                    // add the new list to the older list
                    if(getAddressSearchWordList() != null )
                    {
                        if(searchableWords != null )
                        {
                            (getAddressSearchWordList()).addAll(searchableWords);
                        }
                    }
                    else
                    {
                        setAddressSearchWordList(searchableWords);
                    }
                    // Set the searchWordList to be the DB SEARCH words.
                    searchWordList = filterSearchWords(searchableWords, true,1024);
                    break;
                }
            }

            case 4:
            {
                m_streetSubTryCount++;

                if (m_searchOnStreet)
                {
                    if(setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
                        return true;

                    AddressWord[] words = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                    // convert between original list of words and an expanded list of similar words (And their variations)
                    words = getCombinedPossibles(words);
                    words = filterSearchWords(words, true,0);
                    // The looked-up list becomes the search directly, without a second
                    // filterSearchWords pass.
                    searchWordList = getSearchableWords(words,
                            FieldType.STREET_NAME_FIELD_TYPE,
                            dbMgr,
                            1.0D,
                            options);
                    break;
                }
            }


            case 5:
            {
                m_streetSubTryCount++;

                if ( m_searchOnStreet)
                {
                    // Step 5 runs only when the best candidate lacks a perfect street, or lacks
                    // all three of perfect AN3, AN4 and postcode. The cache is consulted only
                    // inside this test, so a skipped step searches nothing and caches null.
                    if ( !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) ||
                            (
                                    !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                            !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE) &&
                                            !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
                            )
                    {

                        if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                            return true;

                        // Set the searchWordList to be the DB SEARCH words.
                        searchWordList = filterSearchWords(getAddressSearchWordList(), false,1792);
                        break;
                    }
                }
                // Step 5 always ends the call here. A skipped step 5 returns true with a null word
                // list instead of moving on to step 6.
                break;
            }

            case 6:
            {


                m_streetSubTryCount++;

                if ( m_searchOnStreet)
                {
                    // Same candidate test as step 5. When it passes, the expanded words are
                    // searched at m_minStreetSearchQuality rather than at the 1.0 that step 4
                    // used.
                    if ( !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) ||
                            (
                                    !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                            !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE) &&
                                            !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
                            )
                    {
                        if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                            return true;

                        AddressWord[] words= parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                        // convert between original list of words and an expanded list of similar words (And their variations)
                        words = getCombinedPossibles(words);
                        words = filterSearchWords(words, true,0);
                        searchWordList = getSearchableWords(words,
                                FieldType.STREET_NAME_FIELD_TYPE,
                                dbMgr,
                                m_minStreetSearchQuality,
                                options);
                    }
                    // Step 6 never falls through either. With street searching off, it still
                    // returns true with a null list.
                    break;
                }
                break;
            }
            case 7:
            {
                //Step 7
                m_streetSubTryCount++;

                if (m_searchOnStreet)
                {
                    // Step 7 depends on the wrong-character option. makeAlternateWords is called
                    // with 16 here, 8 in step 8, 4 in step 9 and 2 in step 10.
                    if (getAllowWrongCharChecks())
                    {
                        if ( !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) ||
                                (
                                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE) &&
                                                !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
                                )
                        {
                            // The cache is read only after both the option test and the candidate
                            // test pass.
                            if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                                return true;



                            AddressWord[] words= parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                            // Only the filtered street words are varied, and each word contributes
                            // whatever alternates makeAlternateWords returns.
                            words = filterSearchWords(words,true,0);
                            if (words != null )
                            {
                                // Alternates of every word are pooled into one array, so a single
                                // search covers the variants of all street words.
                                List<AddressWord> list = new ArrayList<AddressWord>(10);

                                for (int i = 0; i < words.length; i++)
                                {
                                    AddressWord codedWord = words[i];
                                    List<AddressWord> l = makeAlternateWords(codedWord,16);
                                    if ( l != null )
                                        list.addAll(l);
                                }
                                // If no word yields an alternate, searchWordList stays null and
                                // that null is cached for step 7.
                                if ( list.size() > 0 )
                                {
                                    words = 
                                            list.toArray(
                                                    new AddressWord[list.size()]);
                                    searchWordList = getSearchableWords(words,
                                            FieldType.STREET_NAME_FIELD_TYPE,
                                            dbMgr,
                                            m_minStreetSearchQuality,
                                            options);
                                }
                            }
                        }
                    }
                    // This break sits inside the m_searchOnStreet test only. With street searching
                    // on, step 7 always ends here, even when the option is off or the candidate
                    // test fails. With street searching off, control falls through to step 8.
                    break;
                }
            }
            case 8:
            {
                //Step 8
                m_streetSubTryCount++;

                if (m_searchOnStreet )
                {
                    if (getAllowTransposedCharChecks() )
                    {

                        // Same candidate test as steps 5 to 7.
                        if ( !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) ||
                                (
                                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE) &&
                                                !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
                                )
                        {
                            if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                                return true;

                            AddressWord[] words= parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);

                            words = filterSearchWords(words,true,0);

                            if (words != null )
                            {
                                List<AddressWord> list = new ArrayList<AddressWord>(10);

                                for (int i = 0; i < words.length; i++)
                                {
                                    AddressWord codedWord = words[i];
                                    // Alternates for step 8 are generated with 8. The pooling and
                                    // search are otherwise as in step 7.
                                    List<AddressWord> l = makeAlternateWords(codedWord,8);
                                    if ( l != null )
                                        list.addAll(l);
                                }
                                if ( list.size() > 0 )
                                {
                                    words = 
                                            list.toArray(
                                                    new AddressWord[list.size()]);
                                    searchWordList = getSearchableWords(words,
                                            FieldType.STREET_NAME_FIELD_TYPE,
                                            dbMgr,
                                            m_minStreetSearchQuality,
                                            options);
                                }
                            }
                            // Here the break is inside the candidate test. When the transposition
                            // option is off, or the best candidate is already good enough, control
                            // falls through to step 9 in the same call.
                            break;
                        }
                    }
                }
            }
            case 9:
            {
                //Step9
                m_streetSubTryCount++;

                // Steps 9 and 10 also stop once the area counter reaches 24. This ties them to how
                // far generateAreaSubTries has advanced.
                if( (m_searchOnStreet) && (getAllowAddedCharChecks()) && (m_areaSubTryCount < 24))
                {
                    if ( !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) ||
                            (
                                    !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                            !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE) &&
                                            !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
                            )
                    {
                        // Reads the area list most recently set through setSearchAreaList by the
                        // area steps.
                        List<DictionaryAreaTermItem> areaList = getSearchAreaList();

                        // in the later area sub-tries only go on with good quality areas
                        if( (m_areaSubTryCount < 16) || hasGoodQualityAreas(areaList, 0.9D))
                        {
                            // The cache is consulted only after the area quality test, so a step
                            // skipped for weak areas searches nothing.
                            if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                                return true;

                            AddressWord[] words= parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                            words = filterSearchWords(words,true,0);
                            // Drops street words that a perfect area already matched, so those
                            // words are not varied and searched again as street words.
                            words = filterWordsInAreaList(words,areaList);

                            if (words != null )
                            {
                                List<AddressWord> list = new ArrayList<AddressWord>(10);

                                for (int i = 0; i < words.length; i++)
                                {
                                    AddressWord codedWord = words[i];
                                    //added chars to the word
                                    List<AddressWord> l = makeAlternateWords(codedWord,4);
                                    if ( l != null )
                                        list.addAll(l);
                                }
                                if ( list.size() > 0 )
                                {
                                    words = 
                                            list.toArray(
                                                    new AddressWord[list.size()]);
                                    searchWordList = getSearchableWords(words,
                                            FieldType.STREET_NAME_FIELD_TYPE,
                                            dbMgr,
                                            m_minStreetSearchQuality,
                                            options);
                                }
                            }
                            // As in step 8, the break is inside the tests, so a step skipped for
                            // any reason falls into step 10.
                            break;
                        }
                    }
                }
            }
            case 10:
            {

                //Step10
                m_streetSubTryCount++;

                // Step 10 mirrors step 9 but depends on the missing-character option.
                if( (m_searchOnStreet) && (getAllowMissingCharChecks()) && (m_areaSubTryCount < 24))
                {
                    if ( !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) ||
                            (
                                    !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                            !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE) &&
                                            !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
                            )
                    {
                        List<DictionaryAreaTermItem> areaList = getSearchAreaList();

                        // in the later area sub-tries only go on with good quality areas
                        if( (m_areaSubTryCount < 16) || hasGoodQualityAreas(areaList,0.9D))
                        {
                            if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                                return true;

                            AddressWord[] words= parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                            words = filterSearchWords(words,true,0);
                            words = filterWordsInAreaList(words,areaList);

                            if (words != null )
                            {
                                List<AddressWord> list = new ArrayList<AddressWord>(10);

                                for (int i = 0; i < words.length; i++)
                                {
                                    AddressWord codedWord = words[i];

                                    // Alternates for step 10 are generated with 2.
                                    List<AddressWord> l = makeAlternateWords(codedWord,2);
                                    if ( l != null )
                                        list.addAll(l);
                                }
                                if ( list.size() > 0 )
                                {
                                    words = 
                                            list.toArray(
                                                    new AddressWord[list.size()]);
                                    searchWordList = getSearchableWords(words,
                                            FieldType.STREET_NAME_FIELD_TYPE,
                                            dbMgr,
                                            m_minStreetSearchQuality,
                                            options);
                                }
                            }
                            // A skipped step 10 falls into step 11 in the same call.
                            break;
                        }
                    }
                }
            }

            case 11:
            {
                //Step 11
                m_streetSubTryCount++;

                // Step 11 is used only while the area counter is below 16.
                if((m_searchOnStreet) && (m_areaSubTryCount < 16))
                {
                    // This is the reverse of the test in steps 5 to 10. A best candidate that is
                    // already perfect on street and on at least one of AN3, AN4 or postcode ends
                    // the step with a null list, and that null is stored under this step's key.
                    if(doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) &&
                            (
                                    doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
                                            ||doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
                                            ||doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
                            )
                    )
                    {
                        break;
                    }

                    // The cache is checked only after the candidate test, so a stored entry is not
                    // used when the candidate is already good.
                    if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                        return true;

                    // Set the searchWordList to be the DB SEARCH words.
                    searchWordList = filterSearchWords(getAddressSearchWordList(), true,2828);
                    // Without street searching, or once the area counter is 16 or more, control
                    // falls into step 12.
                    break;

                }
            }
            case 12:
            {
                //Step 12
                m_streetSubTryCount++;

                // Steps 12 and 13 need the split-word option. They search the street words as
                // split by getSearchableWordsOnSplitInputWords, first at quality 1.0 and then at
                // 0.95.
                if((m_searchOnStreet) && (getAllowSearchOnSplitWord()))
                {
                    // Same good-candidate test as step 11. A good candidate ends the step with a
                    // null list.
                    if(doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) &&
                            (
                                    doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
                                            ||doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
                                            ||doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
                            )
                    )
                    {
                        break;
                    }

                    if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                        return true;

                    // Set the searchWordList to be the DB SEARCH words.
                    searchWordList = getSearchableWordsOnSplitInputWords(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE),
                            FieldType.STREET_NAME_FIELD_TYPE, 1.0, dbMgr,
                            options);
                    break;

                }
            }

            case 13:
            {
                //Step 13
                m_streetSubTryCount++;

                // Step 13 repeats step 12 with a lower quality bound. If the option is off,
                // control falls into step 14.
                if((m_searchOnStreet) && (getAllowSearchOnSplitWord()))
                {
                    if(doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) &&
                            (
                                    doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
                                            ||doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
                                            ||doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
                            )
                    )
                    {
                        break;
                    }

                    if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                        return true;

                    // Set the searchWordList to be the DB SEARCH words.
                    searchWordList = getSearchableWordsOnSplitInputWords(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE),
                            FieldType.STREET_NAME_FIELD_TYPE, 0.95, dbMgr,
                            options);
                    break;

                }
            }

            case 14:
            {
                //Step 14
                m_streetSubTryCount++;

                // From step 14 on, neither m_searchOnStreet nor the candidate quality is checked,
                // and the cache check comes before anything else.
                if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                    return true;

                Iterator<FieldType> searchTypeIter = null;
                // Each address search field other than the street field is searched in turn, and
                // all hits are merged into one list.
                List<FieldType> streetSearchFields = getAddressSearchFields();
                if (streetSearchFields != null)
                {
                    searchTypeIter = streetSearchFields.iterator();
                    while (searchTypeIter.hasNext())
                    {
                        FieldType searchType = searchTypeIter.next();
                        if (searchType != FieldType.STREET_NAME_FIELD_TYPE)
                        {
                            searchWords = null;
                            // Postal-level fields use the postcode words when the field is the
                            // postcode. Otherwise, or when the postcode is missing, they use their
                            // own field's words if the address keeps separate area fields, or the
                            // combined post address words if it does not.
                            if (searchType.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL)
                            {
                                if (searchType == FieldType.POST_CODE_FIELD_TYPE)
                                    searchWords = parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
                                if (searchWords == null)
                                {
                                    if (parsedAddress.isSeparateAreaFields() )
                                        searchWords = parsedAddress.getField(searchType);
                                    else
                                        searchWords = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                                }
                            }
                            else
                            {
                                // Non-postal fields are searched with the street words, looked up
                                // as that other field type.
                                searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                            }
                            if (searchWords != null)
                            {
                                List<DictionaryAddressWord> list =
                                        getSearchableWords(searchWords, searchType, dbMgr, 1.0D, options);
                                if (searchWordList == null )
                                {
                                    // The first non-null hit list becomes the result, and later
                                    // hits are added to that same list object.
                                    searchWordList = list;
                                }
                                else
                                {
                                    if ( list != null )
                                        searchWordList.addAll(list);
                                }
                            }
                        }
                    }
                    // When getAddressSearchFields returns null there is no break, so control falls
                    // into step 15. Step 15 makes the same null check and then falls into step 16.
                    break;
                }
            }
            case 15:
            {
                //Step 15
                m_streetSubTryCount++;

                // Step 15 has its own cache key, separate from step 14.
                if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
                    return true;

                Iterator<FieldType> searchTypeIter = null;
                List<FieldType> streetSearchFields = getAddressSearchFields();
                if (streetSearchFields != null)
                {
                    searchTypeIter = streetSearchFields.iterator();
                    while (searchTypeIter.hasNext())
                    {
                        FieldType searchType = searchTypeIter.next();
                        if (searchType != FieldType.STREET_NAME_FIELD_TYPE)
                        {
                            searchWords = null;
                            if (searchType.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL)
                            {
                                if (searchType == FieldType.POST_CODE_FIELD_TYPE)
                                    searchWords = parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
                                if (searchWords == null)
                                {
                                    if (parsedAddress.isSeparateAreaFields() )
                                        searchWords = parsedAddress.getField(searchType);
                                    else
                                        searchWords = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                                }
                            }
                            else
                            {
                                searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                            }
                            if (searchWords != null)
                            {
                                List<DictionaryAddressWord> list =
                                        getSearchableWords(searchWords, searchType, dbMgr, m_minStreetSearchQuality, options);
                                if (searchWordList == null )
                                {
                                    searchWordList = list;
                                }
                                else
                                {
                                    if ( list != null )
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
                //Step 16 (Last)
                m_streetSubTryCount++;
                // The last step searches the place name words as a place name at quality 1.0.
                // Without place words it still returns true, with a null list.
                AddressWord[] placeWords= parsedAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE);

                if (placeWords != null)
                {
                    searchWordList = getSearchableWords(placeWords,
                            FieldType.PLACE_NAME_FIELD_TYPE,
                            dbMgr,
                            1.0D,
                            options);

                }
                break;
            }

            default:
                // From counter 17 on, every call returns false and leaves the cache and the search
                // word list as they are.
                return false;
        }
        // Caches the list for the step that ran, null included, so later calls that consult this
        // key get exactly this result.
        m_streetTryCaseMap.put(m_streetSubTryCount-1, searchWordList);
        // Hands the chosen list to the base class as the words for the next search.
        setSearchWordList(searchWordList);
        return true;

    }

    /**
     * Splits the word at idx into its first numCharsToSep characters and the rest, gives each part
     * its own soundex code from getHelperSoundex, and returns a new array one element longer with
     * the two parts in place of the word. Example: for three words, idx 1 and numCharsToSep 2, a
     * five-character middle word becomes a two-character and a three-character word, and the
     * result has four elements. A negative idx, or a word no longer than numCharsToSep, returns
     * the input array itself.
     */
    protected AddressWord[] separateAN1word(AddressWord[] wordsToSearch,int idx,int numCharsToSep)
    {
        String first = null;
        String other = null;
        int soundexFirst = -1;
        int soundexOther = -1;
        CodedWord cwFirst = null;
        CodedWord cwOther = null;
        AddressWord wordFirst = null;
        AddressWord wordOther = null;

        if(idx > -1)
        {
            // The length must be strictly greater, so both parts are always non-empty.
            if(wordsToSearch[idx].getWord().length() > numCharsToSep)
            {
                first = wordsToSearch[idx].getWord().substring(0, numCharsToSep);
                other = wordsToSearch[idx].getWord().substring(numCharsToSep);
            }
        }
        // nothing to split
        if(first == null || other == null)
           return wordsToSearch;

        // Each part gets its own code, because the code of the whole word would not describe
        // either part.
        soundexFirst = getHelperSoundex().getSoundex(first);

        cwFirst = new CodedWord( first, soundexFirst, -1 );
        wordFirst = new AddressWord(cwFirst);

        soundexOther = getHelperSoundex().getSoundex(other);

        cwOther = new CodedWord( other, soundexOther, -1 );
        wordOther = new AddressWord(cwOther);

        List<AddressWord> tempList = new ArrayList<AddressWord>();

        // Copies the other words in their original order, so the two parts sit exactly where the
        // split word was.
        for(int j = 0; j < wordsToSearch.length; j++)
        {
            if(j == idx)
            {
                tempList.add(wordFirst);
                tempList.add(wordOther);
            }
            else
            {
                tempList.add(wordsToSearch[j]);
            }
        }

        AddressWord[] newWords = tempList.toArray( new AddressWord[ tempList.size() ] );

        return newWords;

    }

    /**
     * Runs the next area sub-try. Each call advances m_areaSubTryCount and sets the
     * search area list for that try.
     *
     * @return false when no sub-try is left
     */
    @Override
    protected boolean generateAreaSubTries(IDataManager dbMgr, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidateList)
            throws DataFetchException, CGGEInternalException, DataNotInitialisedException
    {
        // Whether the parsed address keeps its area names in separate fields. When it does not,
        // steps read area words filtered out of the combined post address field.
        boolean separateAreaFields = parsedAddress.isSeparateAreaFields();
        // Defaults for one step: perfect postcode areas are merged into the result, imperfect ones
        // are not, and postcode/area intersection is requested whenever a postcode area list
        // exists. Steps override these before the shared tail uses them.
        boolean usePerfectPostcodeAreas = true;
        boolean useImPerfectPostcodeAreas = false;
        boolean pcAndAreaIntersectionFlag = (m_pcAreaList != null ? true : false);
        // Reset to true on every call. Only steps 11 to 21 turn it off, and only for their own
        // call.
        m_filterSearchedAreaItemAndWordCombo = true;
        // Set by steps 2 and 3. It decides whether AN4 or AN3 is paired with the postcode in the
        // intersection field list.
        boolean areaSearchWasLocality = false;
        List<DictionaryAreaTermItem> areaList = null;

        // Same scheme as the street steps: each case advances m_areaSubTryCount first, and the
        // tail caches the result under the new count minus one, which equals the case number that
        // ended the call.
        switch(m_areaSubTryCount)
        {
            case 0:
            {
                m_areaSubTryCount++;

                // A fresh cache is created at step 0, so the reuse steps 13 to 21 see only areas
                // from steps run since the counter was last at 0.
                m_areaTryCaseMap = new HashMap<>(15);

                // Looks up the postcode areas first. m_pcAreaList then decides the intersection
                // default and most later step conditions. Step 0 has no break, so the same call
                // goes on into step 1.
                findPCAreaList(dbMgr, parsedAddress, false, options);//first set of Postal Areas
                pcAndAreaIntersectionFlag = (m_pcAreaList != null ? true : false);
            }
            case 1:
            {
                m_areaSubTryCount++;
                // Step 1 searches AN3 at perfect quality. It uses the AN3 words when the address
                // keeps separate area fields, and otherwise the area words filtered out of the
                // combined post address.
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

                    // Without a separate AN3 field, the combined address words are searched as
                    // AN3. Step 2 then searches the same words as AN4.
                    areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE,
                            1.0,
                            dbMgr, options);
                }
                break;
            }

            case 2:
            {
                m_areaSubTryCount++;

                // Step 2 is the AN4 version of step 1.
                if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
                {
                    AddressWord[] lookUpAreaWords = null;
                    if (separateAreaFields)
                        lookUpAreaWords =  parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                    else
                        lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));

                    areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE,
                            1.0D,
                            dbMgr, options);
                    // Marks this search so that the intersection pairs the postcode with AN4
                    // instead of AN3.
                    areaSearchWasLocality = true;
                }
                break;
            }

            case 3:
            {
                m_areaSubTryCount++;

                // misaligned AN3/AN4: search the words of each field as the other field
                if(separateAreaFields && m_allowMisalignedAn3An4 &&
                        ((m_pcAreaList != null
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                                (!doesBestCandidateHasGoodStreetScore( candidateList)) ||
                                (!doesBestCandidateHasPerfectAreaField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE, parsedAddress)
                                        && !doesBestCandidateHasPerfectAreaField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE, parsedAddress))))
                {
                    // AN3 words looked up as AN4 come first; AN4 words looked up as AN3 are added
                    // after them.
                    if(isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
                    {
                        //change 1 area_3 -> area_4
                        AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                        if(lookUpAreaWords != null)
                        {
                            areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE,
                                    1.0D,
                                    dbMgr, options);
                        }
                    }

                    if(isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
                    {
                        // change 2 area_4 -> area_3
                        AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                        if(lookUpAreaWords != null)
                        {
                            List<DictionaryAreaTermItem> areaList2 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE,
                                    1.0D,
                                    dbMgr, options);

                            // Results of both directions are merged, and an empty second list is
                            // not added.
                            if(areaList == null)
                            {
                                areaList = areaList2;
                            }
                            else if( (areaList2 != null) && (areaList2.size() > 0) )
                            {
                                areaList.addAll(areaList2);
                            }
                        }
                    }

                    // Set whenever the test passed, even if both lookups were skipped or empty.
                    areaSearchWasLocality = true;
                }

                break;
            }

            case 4:
            {
                m_areaSubTryCount++;

                // misaligned AN1/AN2
                if(separateAreaFields && m_allowMisalignedAn1An2 &&
                        (
                            (m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                            (
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
                            )
                        )
                )
                {
                    if(isSacSearchableField(FieldType.AREA_NAME_1_FIELD_TYPE))
                    {
                        //change1 area_2 -> area_1
                        AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
                        if(lookUpAreaWords != null)
                        {
                            areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE,
                                    1.0D,
                                    dbMgr, options);
                        }
                    }

                    if(isSacSearchableField(FieldType.AREA_NAME_2_FIELD_TYPE))
                    {
                        //change 2 area_1 -> area_2
                        AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
                        if(lookUpAreaWords != null)
                        {
                            List<DictionaryAreaTermItem> areaList2 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE,
                                    1.0D,
                                    dbMgr, options);

                            if(areaList == null)
                            {
                                areaList = areaList2;
                            }
                            else if( (areaList2 != null) && (areaList2.size() > 0) )
                            {
                                areaList.addAll(areaList2);
                            }
                        }
                    }
                }

                break;
            }

            case 5:
            {
                m_areaSubTryCount++;

                // Step 5 runs when the best candidate lacks a perfect postcode, or lacks both a
                // perfect AN3 and a perfect AN4.
                if( !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ||
                    (
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
                    )
                  )
                {
                    // Every field returned by getSacSearchFields is tried except AN3, AN4 and
                    // postcode, which have their own steps.
                    List<FieldType> sacSearchFields = getSacSearchFields();

                    Iterator<FieldType> searchTypeIter = sacSearchFields.iterator();

                    while (searchTypeIter.hasNext())
                    {
                        FieldType searchType = searchTypeIter.next();
                        // only the area fields other than AN3, AN4 and postcode
                        if (searchType != FieldType.AREA_NAME_3_FIELD_TYPE && searchType != FieldType.AREA_NAME_4_FIELD_TYPE
                                && searchType != FieldType.POST_CODE_FIELD_TYPE)
                        {
                            AddressWord[] lookUpAreaWords = null;
                            if (separateAreaFields)
                            {
                                // With separate area fields each field uses its own words.
                                // Otherwise every field is searched with the same filtered post
                                // address words.
                                lookUpAreaWords = filterAreaWords(parsedAddress.getField(searchType));
                            }
                            else
                            {
                                lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
                            }

                            if(lookUpAreaWords != null)
                            {
                                // Queried directly at perfect quality. Step 6 repeats this at
                                // getMinimumAreaSearchQuality.
                                List<DictionaryAreaTermItem> newAreaList = dbMgr.findAreaTerms(1,
                                                                                               lookUpAreaWords,
                                                                                               searchType,
                                                                                               1.0,
                                                                                               options);

                                // Lists are merged into the first non-null result, so the hits of
                                // all fields end up in one list.
                                if(areaList == null)
                                {
                                    areaList = newAreaList;
                                }
                                else
                                {
                                    if(newAreaList != null)
                                    {
                                        areaList.addAll(newAreaList);
                                    }
                                }

                            }
                        }

                    }//End 'while (searchTypeIter.hasNext())'

                    // Areas from these fields are not intersected with postcodes.
                    pcAndAreaIntersectionFlag = false;
                }

                break;
            }

            case 6:
            {
                m_areaSubTryCount++;
                if(
                    !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ||
                    (
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)
                    )
                  )
                {
                    // Step 6 has the same test and loop as step 5, only with the lower quality
                    // bound.
                    List<FieldType> sacSearchFields = getSacSearchFields();

                    for (Iterator<FieldType> searchTypeIter = sacSearchFields.iterator(); searchTypeIter.hasNext(); )
                    {
                        FieldType searchType = searchTypeIter.next();
                        // only the area fields other than AN3, AN4 and postcode
                        if (searchType != FieldType.AREA_NAME_3_FIELD_TYPE && searchType != FieldType.AREA_NAME_4_FIELD_TYPE
                                && searchType != FieldType.POST_CODE_FIELD_TYPE)
                        {
                            AddressWord[] lookUpAreaWords = null;
                            if ( separateAreaFields )
                            {
                                lookUpAreaWords =
                                        filterAreaWords(parsedAddress.getField(searchType));
                            }
                            else
                            {
                                lookUpAreaWords =
                                        filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
                            }
                            if ( lookUpAreaWords != null )
                            {
                                List<DictionaryAreaTermItem> newAreaList =
                                        dbMgr.findAreaTerms(1,
                                                lookUpAreaWords,
                                                searchType,
                                                getMinimumAreaSearchQuality(),
                                                options);

                                if(areaList == null)
                                {
                                    areaList = newAreaList;
                                }
                                else if ( newAreaList != null )
                                {
                                    areaList.addAll(newAreaList);
                                }
                            }
                        }
                    }
                    // As in step 5, intersection is off for these areas.
                    pcAndAreaIntersectionFlag = false;
                }
                break;
            }

            case 7:
            {
                m_areaSubTryCount++;

                // misaligned AN1/AN3
                if(separateAreaFields && m_allowMisalignedAn1An3 &&
                        (
                            (m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                            (
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE)
                            )
                        )
                )
                {
                    // AN1 words looked up as AN3, then AN3 words looked up as AN1, merged in that
                    // order.
                    if(isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
                    {
                        //change1 area_1 -> area_3
                        AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
                        if(lookUpAreaWords != null)
                        {
                            areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE,
                                    1.0D,
                                    dbMgr, options);
                        }
                    }

                    if(isSacSearchableField(FieldType.AREA_NAME_1_FIELD_TYPE))
                    {
                        //change2 area_3 -> area_1
                        AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                        if(lookUpAreaWords != null)
                        {
                            List<DictionaryAreaTermItem> areaList2 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE,
                                    1.0D,
                                    dbMgr, options);
                            if(areaList == null)
                            {
                                areaList = areaList2;
                            }
                            else if( (areaList2 != null) && (areaList2.size() > 0) )
                            {
                                areaList.addAll(areaList2);
                            }
                        }
                    }
                }
                break;
            }

            case 8:
            {
                m_areaSubTryCount++;

                // misaligned AN1/AN4
                if(separateAreaFields && m_allowMisalignedAn1An4 &&
                        (
                            (m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                            (
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE)
                            )
                        )
                )
                {
                    if(isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
                    {
                        //change1 area_1 -> area_4
                        AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
                        if(lookUpAreaWords != null)
                        {
                            areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE,
                                    1.0D,
                                    dbMgr, options);
                        }
                    }

                    if(isSacSearchableField(FieldType.AREA_NAME_1_FIELD_TYPE))
                    {
                        //change2 area_4 -> area_1
                        AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                        if(lookUpAreaWords != null)
                        {
                            List<DictionaryAreaTermItem> areaList2 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE,
                                    1.0D,
                                    dbMgr, options);
                            if(areaList == null)
                            {
                                areaList = areaList2;
                            }
                            else if( (areaList2 != null) && (areaList2.size() > 0) )
                            {
                                areaList.addAll(areaList2);
                            }
                        }
                    }
                }
                break;
            }

            case 9:
            {
                m_areaSubTryCount++;

                // misaligned AN2/AN3
                if(separateAreaFields && m_allowMisalignedAn2An3 &&
                        (
                            (m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                            (
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE)
                            )
                        )
                )
                {
                    if( isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE) )
                    {
                        // change1 area_2->area_3
                        AddressWord[] lookUpAreaWords =
                                parsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
                        if(lookUpAreaWords != null)
                        {
                            areaList =
                                    findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE,
                                    1.0D, dbMgr, options);
                        }
                    }

                    if(isSacSearchableField(FieldType.AREA_NAME_2_FIELD_TYPE))
                    {
                        // change2 area_3->area_2
                        AddressWord[] lookUpAreaWords =
                                parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                        if(lookUpAreaWords != null)
                        {
                            List<DictionaryAreaTermItem> areaList2 =
                                    findAreaList(lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE,
                                    1.0D, dbMgr, options);
                            if(areaList == null)
                            {
                                areaList = areaList2;
                            }
                            else if( (areaList2 != null) && (areaList2.size() > 0) )
                            {
                                areaList.addAll(areaList2);
                            }
                        }
                    }
                }
                break;
            }

            case 10:
            {
                m_areaSubTryCount++;

                // misaligned AN2/AN4
                if(separateAreaFields && m_allowMisalignedAn2An4 &&
                        (
                            (m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                            (
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE)
                            )
                        )
                )
                {
                    if(isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
                    {
                        //change1 area_2->area_4
                        AddressWord[] lookUpAreaWords =
                                parsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
                        if(lookUpAreaWords != null)
                        {
                            areaList =
                                    findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE,
                                    1.0D, dbMgr, options);
                        }
                    }

                    if(isSacSearchableField(FieldType.AREA_NAME_2_FIELD_TYPE))
                    {
                        //change2 area_4->area_2
                        AddressWord[] lookUpAreaWords =
                                parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                        if(lookUpAreaWords != null)
                        {
                            List<DictionaryAreaTermItem> areaList2 =
                                    findAreaList(lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE,
                                    1.0D, dbMgr, options);
                            if(areaList == null)
                            {
                                areaList = areaList2;
                            }
                            else if( (areaList2 != null) && (areaList2.size() > 0) )
                            {
                                areaList.addAll(areaList2);
                            }
                        }
                    }
                }
                break;
            }

            case 11:
            {
                m_areaSubTryCount++;
                // Parsed as ((postcode list present and postcode not perfect) or (AN3 and AN4 both
                // not perfect)) and postcode list present, because && binds tighter than ||. Step
                // 11 searches nothing itself: it leaves areaList null, so only the perfect
                // postcode areas are merged below.
                if(
                        ((m_pcAreaList != null
                                && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ) ||
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                                (m_pcAreaList != null))
                {
                    pcAndAreaIntersectionFlag = false;
                    // Turns off the word-combo filtering for this call only; the next call resets
                    // it to true.
                    m_filterSearchedAreaItemAndWordCombo = false;
                    usePerfectPostcodeAreas = true;
                }
                break;
            }

            case 12:
            {
                m_areaSubTryCount++;
                // Step 12 is the same as step 11 but merges only the imperfect postcode areas,
                // those with quality below 1.0.
                if( ((m_pcAreaList != null
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                        (m_pcAreaList != null))
                {
                    pcAndAreaIntersectionFlag = false;
                    m_filterSearchedAreaItemAndWordCombo = false;
                    usePerfectPostcodeAreas = false;
                    useImPerfectPostcodeAreas = true;
                }
                break;
            }

            case 13:
            {
                m_areaSubTryCount++;
                // Adds a street score test to the step 11 condition. Steps 13 to 21 each reuse the
                // cached result of the step twelve below them: step 13 takes step 1's AN3 areas
                // and step 21 takes step 9's. No postcode areas are merged.
                if(
                        ((m_pcAreaList != null
                                && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                                (!doesBestCandidateHasGoodStreetScore( candidateList)) ||
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                                (m_pcAreaList != null))
                {
                    pcAndAreaIntersectionFlag = false;
                    usePerfectPostcodeAreas = false;
                    useImPerfectPostcodeAreas = false;
                    // reuse the areas found in an earlier sub-try without postcode intersection
                    areaList = m_areaTryCaseMap.get(new Integer(1));
                    m_filterSearchedAreaItemAndWordCombo = false;
                }
                break;
            }

            case 14:
            {
                m_areaSubTryCount++;
                if(
                        ((m_pcAreaList != null
                                && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                                (!doesBestCandidateHasGoodStreetScore( candidateList)) ||
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                                (m_pcAreaList != null))
                {
                    pcAndAreaIntersectionFlag = false;
                    usePerfectPostcodeAreas = false;
                    useImPerfectPostcodeAreas = false;
                    // Step 14 reuses step 2's AN4 areas.
                    areaList = m_areaTryCaseMap.get(new Integer(2));
                    m_filterSearchedAreaItemAndWordCombo = false;
                }
                break;
            }

            case 15:
            {
                m_areaSubTryCount++;
                if( ((m_pcAreaList != null
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                        (m_pcAreaList != null))
                {
                    pcAndAreaIntersectionFlag = false;
                    usePerfectPostcodeAreas = false;
                    useImPerfectPostcodeAreas = false;
                    // Steps 15 to 21 drop the street score test that steps 13 and 14 use. Step 15
                    // reuses step 3's swapped AN3/AN4 areas.
                    areaList = m_areaTryCaseMap.get(new Integer(3));
                    m_filterSearchedAreaItemAndWordCombo = false;
                }
                break;
            }

            case 16:
            {
                m_areaSubTryCount++;
                if( ((m_pcAreaList != null
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                        (m_pcAreaList != null))
                {
                    pcAndAreaIntersectionFlag = false;
                    usePerfectPostcodeAreas = false;
                    useImPerfectPostcodeAreas = false;
                    // Reuses step 4's swapped AN1/AN2 areas.
                    areaList = m_areaTryCaseMap.get(new Integer(4));
                    m_filterSearchedAreaItemAndWordCombo = false;
                }
                break;
            }

            case 17:
            {
                m_areaSubTryCount++;
                if( ((m_pcAreaList != null
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                        (m_pcAreaList != null))
                {
                    pcAndAreaIntersectionFlag = false;
                    usePerfectPostcodeAreas = false;
                    useImPerfectPostcodeAreas = false;
                    // Reuses the areas of step 5, the perfect-quality search of the other SAC
                    // fields.
                    areaList = m_areaTryCaseMap.get(new Integer(5));
                    m_filterSearchedAreaItemAndWordCombo = false;
                }
                break;
            }

            case 18:
            {
                m_areaSubTryCount++;
                if( ((m_pcAreaList != null
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                        (m_pcAreaList != null))
                {
                    pcAndAreaIntersectionFlag = false;
                    usePerfectPostcodeAreas = false;
                    useImPerfectPostcodeAreas = false;
                    // Reuses the areas of step 6, the lower-quality search of the other SAC
                    // fields.
                    areaList = m_areaTryCaseMap.get(new Integer(6));
                    m_filterSearchedAreaItemAndWordCombo = false;
                }
                break;
            }

            case 19:
            {
                m_areaSubTryCount++;
                if( ((m_pcAreaList != null
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                        (m_pcAreaList != null))
                {
                    pcAndAreaIntersectionFlag = false;
                    usePerfectPostcodeAreas = false;
                    useImPerfectPostcodeAreas = false;
                    // Reuses step 7's swapped AN1/AN3 areas.
                    areaList = m_areaTryCaseMap.get(new Integer(7));
                    m_filterSearchedAreaItemAndWordCombo = false;
                }
                break;
            }

            case 20:
            {
                m_areaSubTryCount++;
                if( ((m_pcAreaList != null
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                        (m_pcAreaList != null))
                {
                    pcAndAreaIntersectionFlag = false;
                    usePerfectPostcodeAreas = false;
                    useImPerfectPostcodeAreas = false;
                    // Reuses step 8's swapped AN1/AN4 areas.
                    areaList = m_areaTryCaseMap.get(new Integer(8));
                    m_filterSearchedAreaItemAndWordCombo = false;
                }
                break;
            }

            case 21:
            {
                m_areaSubTryCount++;
                if( ((m_pcAreaList != null
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                        (m_pcAreaList != null))
                {
                    pcAndAreaIntersectionFlag = false;
                    usePerfectPostcodeAreas = false;
                    useImPerfectPostcodeAreas = false;
                    // Reuses step 9's swapped AN2/AN3 areas.
                    areaList = m_areaTryCaseMap.get(new Integer(9));
                    m_filterSearchedAreaItemAndWordCombo = false;
                }
                break;
            }

            case 22:
            {
                m_areaSubTryCount++;

                // Parsed as (((postcode list present or street not perfect) and postcode not
                // perfect) or (AN3 and AN4 both not perfect)) and AN3 searchable. Step 22 repeats
                // the AN3 search of step 1 at getMinimumAreaSearchQuality.
                if( (((m_pcAreaList != null || !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)) &&
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                        (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE)))
                {
                    AddressWord[] lookUpAreaWords;

                    if (separateAreaFields)
                    {
                        lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                    }
                    else
                    {
                        lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
                    }


                    areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE,
                            getMinimumAreaSearchQuality(),
                            dbMgr, options);
                }

                // From step 22 on, postcode areas are never merged, and any postcode-type items
                // are removed from the list in the tail.
                pcAndAreaIntersectionFlag = false;
                usePerfectPostcodeAreas = false;
                useImPerfectPostcodeAreas = false;
                break;
            }

            case 23:
            {
                m_areaSubTryCount++;
                // When the best candidate is perfect on AN3 or AN4, the AN3/AN4 clause of the
                // first group is false. The whole test therefore reduces to: a postcode list
                // exists, the postcode is not perfect, AN3 or AN4 is perfect, and AN4 is
                // searchable. Step 23 then repeats step 2's AN4 search at the minimum area
                // quality.
                if( (m_pcAreaList != null
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)
                        || !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                        (m_pcAreaList != null)
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) &&
                        (doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
                                || doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
                        (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE)))
                {
                    AddressWord[] lookUpAreaWords;

                    if (separateAreaFields)
                    {
                        lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                    }
                    else
                    {
                        lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
                    }

                    areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE,
                            getMinimumAreaSearchQuality(),
                            dbMgr, options);
                }
                pcAndAreaIntersectionFlag = false;
                usePerfectPostcodeAreas = false;
                useImPerfectPostcodeAreas = false;
                break;
            }

            case 24:
            {
                m_areaSubTryCount++;

                // Steps 24 and 25 retry the AN3/AN4 swap at the minimum area quality, without the
                // flag and separate-field checks that step 3 uses.
                if( ((m_pcAreaList != null
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                        (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
                                && !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
                        isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
                {
                    AddressWord[] lookUpAreaWords;
                    // Step 24 looks up the AN3 words as AN4. A missing AN3 field leaves the list
                    // null.
                    lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);

                    if(lookUpAreaWords != null)
                    {
                        areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE,
                                getMinimumAreaSearchQuality(),
                                dbMgr, options);
                    }
                }

                pcAndAreaIntersectionFlag = false;
                usePerfectPostcodeAreas = false;
                useImPerfectPostcodeAreas = false;
                break;
            }

            case 25:
            {
                m_areaSubTryCount++;
                if( ((m_pcAreaList != null
                        && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                        (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
                                && !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
                        isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
                {
                    AddressWord[] lookUpAreaWords;
                    // Step 25 looks up the AN4 words as AN3.
                    lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);

                    if(lookUpAreaWords != null)
                    {
                        areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE,
                                getMinimumAreaSearchQuality(),
                                dbMgr, options);
                    }
                }
                pcAndAreaIntersectionFlag = false;
                usePerfectPostcodeAreas = false;
                useImPerfectPostcodeAreas = false;
                break;
            }

            case 26:
            {
                m_areaSubTryCount++;

                // Step 26 searches each field from getSacSearchFields except AN3 and AN4 at
                // perfect quality. Unlike step 5, the postcode field is not excluded here, though
                // the tail then removes postcode-type items.
                if((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))
                {
                    Iterator<FieldType> sacSearchFields = getSacSearchFields().iterator();
                    FieldType type;
                    while (sacSearchFields.hasNext())
                    {
                        type = sacSearchFields.next();
                        if ((type != FieldType.AREA_NAME_3_FIELD_TYPE) && (type != FieldType.AREA_NAME_4_FIELD_TYPE))
                        {
                            AddressWord[] lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));

                            if (separateAreaFields)
                            {
                                lookUpAreaWords = filterAreaWords(parsedAddress.getField(type));
                            }
                            else
                            {
                                lookUpAreaWords =
                                        filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
                            }
                            if (lookUpAreaWords != null)
                            {
                                List<DictionaryAreaTermItem> newAreaList =
                                        dbMgr.findAreaTerms(1,
                                                lookUpAreaWords,
                                                type, 1.0D, options); //intersection usage so only perfect
                                if (areaList == null)
                                    areaList = newAreaList;
                                else if (newAreaList != null)
                                {
                                    areaList.addAll(newAreaList);
                                }
                            }
                        }
                    }
                }
                pcAndAreaIntersectionFlag = false;
                usePerfectPostcodeAreas = false;
                useImPerfectPostcodeAreas = false;
                break;
            }

            case 27:
            {
                m_areaSubTryCount++;
                // Step 27 needs the split-word option. Without it there is no break, and the call
                // drops into the default, which ends the sequence.
                if(getAllowSearchOnSplitWord())
                {
                    if( ((m_pcAreaList != null
                            && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
                            (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)
                                    && !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
                            separateAreaFields)
                    {
                        Iterator<FieldType> sacSearchFields = getSacSearchFields().iterator();
                        FieldType type;
                        while (sacSearchFields.hasNext())
                        {
                            type = sacSearchFields.next();

                            // Every field type is searched with the split words of the AN3 field,
                            // whichever type is being tried.
                            AddressWord[] lookUpAreaWords = getSplitWords(parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE));
                            List<DictionaryAreaTermItem> newAreaList =
                                    dbMgr.findAreaTerms(1, lookUpAreaWords,
                                            type, 1.0D, options);
                            if(areaList == null)
                                areaList = newAreaList;
                            else if ( newAreaList != null )
                            {
                                areaList.addAll(newAreaList);
                            }
                        }
                    }
                    pcAndAreaIntersectionFlag = false;
                    usePerfectPostcodeAreas = false;
                    useImPerfectPostcodeAreas = false;
                    break;
                }
            }
            default:
            {
                // Clears the area list before reporting the end, so later street steps see no
                // areas.
                setSearchAreaList(null);
                return false;
            }

        }

        // Caches a copy made before postcode areas are merged, so the reuse steps 13 to 21 get
        // only the field search results. An empty or null result is stored as it is.
        if( (areaList != null) && (areaList.size() > 0) )
        {
            List<DictionaryAreaTermItem> savedAreaList = new ArrayList<DictionaryAreaTermItem>(areaList);
            m_areaTryCaseMap.put(new Integer(m_areaSubTryCount - 1), savedAreaList);
        }
        else
        {
            m_areaTryCaseMap.put(new Integer(m_areaSubTryCount - 1), areaList);
        }


        // Size before postcode merging, compared below to see whether merging added anything.
        int currentAreaSize = (areaList == null ? 0 : areaList.size());

        // With a postcode list and either flag set, perfect postcode areas (quality 1.0 or more)
        // are added when usePerfectPostcodeAreas is set, and the rest when
        // useImPerfectPostcodeAreas is set. Example: step 1 finds 3 AN3 areas and m_pcAreaList
        // holds 2 perfect and 1 imperfect area; the list grows to 5.
        if( (m_pcAreaList != null) && (usePerfectPostcodeAreas || useImPerfectPostcodeAreas) )
        {
            if(areaList == null)
            {
                // Created so that step 11 and step 12, which find no areas themselves, can still
                // pass on the postcode areas.
                areaList = new ArrayList<DictionaryAreaTermItem>(5);
            }

            Iterator<DictionaryAreaTermItem> iterator = m_pcAreaList.iterator();
            for (; iterator.hasNext(); )
            {
                DictionaryAreaTermItem pcArea = iterator.next();
                if(pcArea.m_quality >= 1.0D) //perfect only
                {
                    if(usePerfectPostcodeAreas)
                    {
                        areaList.add(pcArea);
                    }
                }
                else
                {
                    if(useImPerfectPostcodeAreas)
                    {
                        areaList.add(pcArea);
                    }
                }
            }
        }
        else if( (areaList != null) && !usePerfectPostcodeAreas && !useImPerfectPostcodeAreas )
        {
            /* if we do not want postcode areas
             * then clear them from the list.
             */
            Iterator<DictionaryAreaTermItem> iterator = areaList.iterator();
            // With both flags off, postcode-type items are taken out of the list. This also runs
            // on a list reused from the cache.
            for (; iterator.hasNext(); )
            {
                DictionaryAreaTermItem dt = iterator.next();
                if (dt.getFieldType() == FieldType.POST_CODE_FIELD_TYPE)
                {
                    iterator.remove();
                }
            }
        }

        // Intersection stays on only if merging grew the list. In the example above, 5 is greater
        // than 3, so it stays on. Had m_pcAreaList held only imperfect areas, the size would stay
        // 3 and intersection would be turned off.
        if(pcAndAreaIntersectionFlag)
        {
            int areaListSize = (areaList == null ? 0 : areaList.size());
            pcAndAreaIntersectionFlag = (areaListSize > currentAreaSize);//if increased then ok
        }


        if(m_areaSacIntersectionFieldList == null)
            m_areaSacIntersectionFieldList = new ArrayList<FieldType>(2);
        // Rebuilt on every call. It is empty without intersection; otherwise it holds the postcode
        // plus AN4 after a locality search, or plus AN3 after any other search.
        m_areaSacIntersectionFieldList.clear();
        if(pcAndAreaIntersectionFlag)
        {
            m_areaSacIntersectionFieldList.add(FieldType.POST_CODE_FIELD_TYPE);
            if(areaSearchWasLocality)
            {
                m_areaSacIntersectionFieldList.add(FieldType.AREA_NAME_4_FIELD_TYPE);
            }
            else
            {
                m_areaSacIntersectionFieldList.add(FieldType.AREA_NAME_3_FIELD_TYPE);
            }
        }

        // An empty list is passed on as null. Street steps 9 and 10 then filter no words, and from
        // area step 16 on they are skipped.
        if( (areaList != null) && (areaList.size() > 0) )
        {
            setSearchAreaList(areaList);
        }
        else
        {
            setSearchAreaList(null);
        }

        // Returns true even when the step searched nothing, so the caller keeps stepping until the
        // default case.
        return true;

    }

    /**
     * Good means the first candidate's combined street score is strictly above 0.6. A score of
     * exactly 0.6, an empty list or a null list all count as not good.
     */
    private boolean doesBestCandidateHasGoodStreetScore(InternalCandidateList candList) {
        if(candList != null && candList.getCandidateCount() > 0) {
            InternalScoringAddress candAddr = candList.getIndexedCandidate(0);
            if (candAddr.getCombinedStreetScore() > 0.6D)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns true whenever the key exists, even if the stored list is null. A step that once
     * cached null therefore keeps yielding null instead of searching again.
     */
    private boolean setSavedSearchWordForSubTry(int trycase){
        if(m_streetTryCaseMap != null && m_streetTryCaseMap.containsKey(trycase)){
            setSearchWordList(m_streetTryCaseMap.get(trycase));
            return true;
        }

        return false;
    }

    /**
     * True as soon as any area reaches minimumQuality. Null or empty lists give false.
     */
    private boolean hasGoodQualityAreas(List<DictionaryAreaTermItem> areaList, double minimumQuality) {
        if(areaList != null)
        {
            for (Iterator<DictionaryAreaTermItem> areaIt = areaList.iterator(); areaIt.hasNext();)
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
     * Removes from words each element that is the very object, by reference equality, used as a
     * search word by an area of perfect quality. Matches are set to null in the passed array
     * itself, then the remaining words are copied in order into a shorter array. Example: four
     * words of which two were matched give a two-element array; if all four were matched the
     * result is null; if none were, the same array comes back.
     */
    private AddressWord[] filterWordsInAreaList(AddressWord[] words, List<DictionaryAreaTermItem> areaList ){
        if ((words != null) && (words.length > 0) && (areaList != null) && (areaList.size() > 0))
        {
            int removed = 0;
            Iterator<DictionaryAreaTermItem> it = areaList.iterator();
            
            int wc = words.length;
            
            while (it.hasNext()) {
                int wc1, j;
                DictionaryAreaTermItem areaItem = it.next();
                // Areas below perfect quality never remove words.
                if (areaItem.m_quality < 1.0D) continue;
                DictionaryAddressWord[] searchedWords = areaItem.getMatchedWords();
            
                for (wc1 = (searchedWords == null ? 0 : searchedWords.length), j = 0; j < wc1; j++) {
                    DictionaryAddressWord searchWord = searchedWords[j];
                    if (searchWord == null )
                        continue;
                    for (int k = 0; k < wc; k++) {
                    // Skips slots already cleared by an earlier match.
                    if ( words[k] == null ) continue; //this array is being squashed
                    if ( searchWord.getSearchWord() == words[k] ){ //equality not equals
                        words[k] = null;
                        removed++;
                        // One search word clears at most one slot.
                        break;//go to next word found
                    }
                    }
                }
            }
            // Nothing removed means the input array is returned unchanged, with no copy made.
            if(removed > 0){//only if any removed
                int remaining = wc - removed;
                if( remaining > 0 ){
                AddressWord[] filterdWords = new AddressWord[remaining];
                for (int j = 0,sz=0 ; j < wc; j++)
                {
                 if( words[j] == null ) continue;
                 filterdWords[sz++] = words[j];
                }
                return filterdWords;
                }
                else
                  return null;//remove everything
            }
        
        }
        return words;
    }

}
