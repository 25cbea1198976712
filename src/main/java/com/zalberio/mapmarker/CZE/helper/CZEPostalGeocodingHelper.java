package com.zalberio.mapmarker.CZE.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEPostalGeocodingHelper;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.List;

/**
 * Helper class for geocoding of queries which contain postal tokens. It contains all postal code specific geocoding
 * techniques, and the logic that are used to use them
 */
public class CZEPostalGeocodingHelper extends CGGEPostalGeocodingHelper {
    /**
     * counter for local number of tries called
     */
    private int localTryCount = 0;

    /**
     * Generates a try case for matching, with respect to postal code tokens of the given parsed address. This method
     * can be called any number of times until it returns false signifying that no more try cases are possible.
     * @param dataMgr the data provider
     * @param parsedAddr the parsed address
     * @param options the geocoding options
     * @param candidateList the list where the matched candidates are inserted. This may be needed at this method based
     *        on some special situations
     * @return true if the try case is generated and must be geocoded against, false if no more try cases are possible
     *         for this geocoding operation
     * @throws DataFetchException if any data fetch error occurs while generating try case
     * @throws CGGEInternalException if any internal error occurs in the library's side while generating try case
     * @throws DataNotInitialisedException if postal/street/sac data is not initialised in the data file configuration
     */
    @Override
    protected boolean generateCases(IDataManager dataMgr, ParsedAddress parsedAddr, GeocodeOptions options,
        InternalCandidateList candidateList) throws DataFetchException, CGGEInternalException,
        DataNotInitialisedException {
        // Case 0 is the custom postcode search, case 1 hands off once to the base class, and any
        // later call returns false.
        switch (localTryCount) {
        case 0: {
            // The search fields are loaded lazily on the first call only.
            if (getSacSearchFields() == null || getAddressSearchFields() == null) {
                initSacAndStreetSearchFields(dataMgr);
            }

            // The counter is raised before the search, so even when nothing matches the next step
            // is the base class hand-off.
            localTryCount++;

            AddressWord[] pcWords = parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
            List<DictionaryAreaTermItem> areaList = null;
            List<DictionaryAddressWord> searchWordList = null;
            if (pcWords != null) {
                AddressWord[] pcOne = new AddressWord[1];
                // only a two-word postcode is searched, joined into a single word
                if (pcWords.length == 2) {
                    // The two postcode words are joined with no gap, so "110" and "00" become
                    // "11000", and a soundex is computed for the joined string.
                    String pcStr = pcWords[0].getWord() + pcWords[1].getWord();
                    int soundex = getHelperSoundex().getSoundex(pcStr);
                    CodedWord cw = new CodedWord(pcStr, soundex, -1);
                    AddressWord word = new AddressWord(cw);
                    pcOne[0] = word;
                }
                if (pcOne[0] != null) {
                    // A one-word or three-word postcode leaves pcOne empty, so no search happens
                    // and the base class cases are used.
                    areaList = findAreaList(pcOne, 1.0, dataMgr, options);
                }
                if (areaList != null) {
                    // Searchable words are fetched only when an area list was found.
                    searchWordList = getSearchableWords(pcOne, dataMgr, 1.0, options);
                }
            }
            else {// Probable postcode was list
                List<PostCode> probablePCList = parsedAddr.getProbablePostcodes();
                if (probablePCList != null) {
                    for (PostCode postCode : probablePCList) {
                        AddressWord[] pcOne = new AddressWord[1];
                        pcWords = postCode.getWords();
                        if (pcWords.length == 2) {
                            String pcStr = pcWords[0].getWord() + pcWords[1].getWord();
                            int soundex = getHelperSoundex().getSoundex(pcStr);
                            CodedWord cw = new CodedWord(pcStr, soundex, -1);
                            AddressWord word = new AddressWord(cw);
                            pcOne[0] = word;
                        }
                        if (pcOne[0] != null) {
                            // Results from every two-word probable postcode are merged into one
                            // list.
                            areaList = ListUtils.addToList(areaList, findAreaList(pcOne, 1.0, dataMgr, options));
                            searchWordList =
                                ListUtils.addToList(searchWordList, getSearchableWords(pcOne, dataMgr, 1.0, options));
                        }
                    }
                }
            }

            // Both lists are needed; if either is missing, the flow falls through to the base
            // class.
            if (areaList != null && searchWordList != null) {
                setSearchAreaList(areaList);
                setSearchWordList(searchWordList);
                return true;
            }
            // nothing found, fall back to the base class cases
            break;
        }
        case 1:
            break;
        default:
            return false;
        }
        // This raises the counter to 2, so the call after the base class case returns false.
        localTryCount++;
        return super.generateCases(dataMgr, parsedAddr, options, candidateList);
    }


}
