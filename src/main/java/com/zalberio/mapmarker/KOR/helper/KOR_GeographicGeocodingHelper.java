/*
 * Retries a failed geographic lookup with Korean area-name fallbacks. generateCases first defers
 * to the inherited case generation. Only when that fails does it walk a ladder of attempts tracked
 * by m_tryCount: AREA_NAME_3 words (or area words taken from the post address), then AREA_NAME_4
 * words, then the raw AREA_NAME_3 input rewritten with a "si" suffix. Each word-based attempt
 * strips common words with removeCommonSearchWords, writes the reduced words back into the parsed
 * address and matches them against area dictionaries at a 0.8 threshold. On a match, it hands the
 * area list and search words to the base class and returns true. Before any attempt, the inherited
 * searched-SAC map is emptied and clearGeocodeOptions drops options keyed with "from_sac_".
 */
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
import com.zalberio.mapmarker.cgge.helper.CGGEGeographicGeocodingHelper;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class KOR_GeographicGeocodingHelper extends CGGEGeographicGeocodingHelper {
    /**
     * Index of the next fallback attempt. It lives on the instance and is not reset here, so
     * successive generateCases calls on one helper resume where the previous call stopped. Values
     * 0, 1 and 3 select attempts, while 2 or anything above 3 reaches default and yields false.
     */
    private int m_tryCount = 0;

    @Override
    protected boolean generateCases(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidateList) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
        // A successful base-class result is returned unchanged; the fallbacks below run only when
        // it reports false.
        boolean result = super.generateCases(dataManager, parsedAddress, options, candidateList);
        if (!result) {
            AddressWord[] lookUpAreaWords = null;
            List<DictionaryAreaTermItem> countryAreaList = null;
            List<DictionaryAddressWord> searchWordList = null;
            // True when the parser filled any of the four area-name fields; it decides whether
            // attempts read the area-name fields or derive area words from the post address.
            boolean useArea34 = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null || parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null;
            useArea34 |= parsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null;
            useArea34 |= parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null;
            // Entries recorded in the searched-SAC map by earlier lookups are emptied before
            // another attempt, together with the SAC-derived options removed on the next step.
            if (this.m_searchedSacMap != null && this.m_searchedSacMap.size() > 0) {
                this.m_searchedSacMap.clear();
            }
            this.clearGeocodeOptions(options);
            // Each call resumes at the next lookup attempt; unsuccessful attempts fall through to the next one
            switch (this.m_tryCount) {
                // Attempt 0: match AREA_NAME_3 words, or area words from the post address when no
                // area field was parsed. Only sets of two or more words are tried, matching
                // removeCommonSearchWords, which returns null for fewer.
                case 0:
                    ++this.m_tryCount;
                    if (useArea34) {
                        lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                    } else {
                        lookUpAreaWords = this.getAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
                    }
                    if (lookUpAreaWords != null && lookUpAreaWords.length > 1) {
                        lookUpAreaWords = this.removeCommonSearchWords(lookUpAreaWords);
                        if (useArea34) {
                            parsedAddress.setField(FieldType.AREA_NAME_3_FIELD_TYPE, lookUpAreaWords);
                        } else {
                            // Street name is replaced as well only when it holds the very same
                            // array as the post address (array equals compares references), so
                            // both fields keep pointing at the reduced words.
                            Object addressWord = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                            AddressWord[] currPost = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                            if (addressWord != null && addressWord.equals(currPost)) {
                                parsedAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, lookUpAreaWords);
                            }
                            parsedAddress.setField(FieldType.POST_ADDRESS_FIELD_TYPE, lookUpAreaWords);
                        }
                        if (lookUpAreaWords != null) {
                            countryAreaList = this.findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 0.8D, dataManager, options);
                            if (!ListUtils.isEmpty(countryAreaList)) {
                                // With combined lookup allowed, AREA_NAME_4 matches for the same
                                // words are appended and m_tryCount is bumped a second time.
                                // Starting from 0 it ends at 2, so a later call falls to default
                                // and returns false.
                                if (this.allowCombinedAn3An4Lookup(useArea34, options)) {
                                    ++this.m_tryCount;
                                    List<DictionaryAreaTermItem> area4List = this.findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.8D, dataManager, options);
                                    if (!ListUtils.isEmpty(area4List)) {
                                        countryAreaList.addAll(area4List);
                                    }
                                }
                                if (!ListUtils.isEmpty(countryAreaList)) {
                                    searchWordList = this.getSearchableWords(lookUpAreaWords, dataManager, false, options);
                                }
                            }
                        }
                        // Success needs both lists non-null. searchWordList stays null whenever no
                        // area matched, and in that case control falls through into attempt 1
                        // within the same call.
                        if (countryAreaList != null && searchWordList != null) {
                            this.setSearchAreaList(countryAreaList);
                            this.setSearchWordList(searchWordList);
                            return true;
                        }
                    }
                // Attempt 1 repeats the same steps with AREA_NAME_4 words, matched against
                // AREA_NAME_4 dictionary entries only.
                case 1:
                    ++this.m_tryCount;
                    if (useArea34) {
                        lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                    } else {
                        lookUpAreaWords = this.getAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
                    }
                    if (lookUpAreaWords != null && lookUpAreaWords.length > 1) {
                        lookUpAreaWords = this.removeCommonSearchWords(lookUpAreaWords);
                        if (useArea34) {
                            parsedAddress.setField(FieldType.AREA_NAME_3_FIELD_TYPE, lookUpAreaWords);
                        } else {
                            Object streetWord = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                            AddressWord[] currPost = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                            if (streetWord != null && streetWord.equals(currPost)) {
                                parsedAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, lookUpAreaWords);
                            }
                            parsedAddress.setField(FieldType.POST_ADDRESS_FIELD_TYPE, lookUpAreaWords);
                        }
                        if (lookUpAreaWords != null) {
                            countryAreaList = this.findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.8D, dataManager, options);
                            if (!ListUtils.isEmpty(countryAreaList)) {
                                searchWordList = this.getSearchableWords(lookUpAreaWords, dataManager, false, options);
                            }
                        }
                        if (countryAreaList != null && searchWordList != null) {
                            this.setSearchAreaList(countryAreaList);
                            this.setSearchWordList(searchWordList);
                            return true;
                        }
                    }
                // Attempt 3 is reached by fall-through from attempt 1 or when m_tryCount is 3. It
                // reparses the raw AREA_NAME_3 text of the input address and runs only when an
                // area field was parsed and that text is non-empty.
                case 3: {
                    ++this.m_tryCount;
                    String input = null;
                    if (useArea34) {
                        input = parsedAddress.getInputAddress().getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                        if (!StringUtils.isEmpty(input)) {
                            // Replace "CITY" with the Korean "si" suffix, or append "-si"
                            String siInput;
                            int siAreaWords = StringUtils.indexOfIgnoreCase(input, "CITY");
                            // A match at index 0 is treated like no match. Example: "Abc City
                            // East" has CITY at 4, giving "Abc " + "si" + " East" = "Abc si East".
                            // "AbcCity" gives "Abcsi" with no tail, since index 3 equals length 7
                            // minus 4. "Abc" becomes "Abc-si".
                            if (siAreaWords > 0) {
                                siInput = input.substring(0, siAreaWords) + "si";
                                if (siAreaWords < input.length() - 4) {
                                    siInput = siInput + input.substring(siAreaWords + 4);
                                }
                            } else {
                                siInput = input + "-si";
                            }

                            // The rewritten text is split into weighted words that replace the
                            // AREA_NAME_3 field. Matching then follows the same AREA_NAME_3 plus
                            // optional AREA_NAME_4 steps as attempt 0.
                            lookUpAreaWords = this.getHelperParser().splitIntoWeightedWords(siInput, FieldType.AREA_NAME_3_FIELD_TYPE);
                            parsedAddress.setField(FieldType.AREA_NAME_3_FIELD_TYPE, lookUpAreaWords);
                            if (lookUpAreaWords != null) {
                                countryAreaList = this.findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 0.8D, dataManager, options);
                                if (!ListUtils.isEmpty(countryAreaList)) {
                                    if (this.allowCombinedAn3An4Lookup(useArea34, options)) {
                                        ++this.m_tryCount;
                                        List<DictionaryAreaTermItem> area4List = this.findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.8D, dataManager, options);
                                        if (!ListUtils.isEmpty(area4List)) {
                                            countryAreaList.addAll(area4List);
                                        }
                                    }

                                    if (!ListUtils.isEmpty(countryAreaList)) {
                                        searchWordList = this.getSearchableWords(lookUpAreaWords, dataManager, false, options);
                                    }
                                }
                            }

                            if (countryAreaList != null && searchWordList != null) {
                                this.setSearchAreaList(countryAreaList);
                                this.setSearchWordList(searchWordList);
                                return true;
                            }
                        }
                    }
                    // No match in attempt 3 leaves the switch and the method reports false.
                    break;
                }
                default:
                    return false;
            }

            return false;
        } else {
            return result;
        }
    }

    /**
     * Drops words whose attributes mark them as common, keeping the others in their original
     * order. Returns null for null or single-word input, and returns an empty array when every
     * word is common.
     */
    protected AddressWord[] removeCommonSearchWords(AddressWord[] searchWords) {
        if (searchWords != null && searchWords.length > 1) {
            ArrayList<AddressWord> modifiedLookupWordsList = new ArrayList<>();

            for (int idx = 0; idx < searchWords.length; ++idx) {
                AddressWord addressWord = searchWords[idx];
                if (!CodedWord.isCommonWord(addressWord.getAttributes())) {
                    modifiedLookupWordsList.add(searchWords[idx]);
                }
            }

            AddressWord[] modifiedLookupWords = modifiedLookupWordsList.toArray(new AddressWord[0]);
            return modifiedLookupWords;
        } else {
            return null;
        }
    }

    /**
     * Removes every option whose key text contains "from_sac_" anywhere in its toString form. Keys
     * are gathered first and removed in a second loop, so the key set is not changed while it is
     * being iterated.
     */
    protected void clearGeocodeOptions(GeocodeOptions options) {
        HashSet<Object> optionsToRemove = new HashSet<>();

        for (Object key : options.keySet()) {
            if (key.toString().indexOf("from_sac_") >= 0) {
                optionsToRemove.add(key);
            }
        }

        for (Object key : optionsToRemove) {
            options.remove(key);
        }
    }
}
