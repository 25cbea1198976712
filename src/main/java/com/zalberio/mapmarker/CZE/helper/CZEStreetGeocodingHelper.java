package com.zalberio.mapmarker.CZE.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for geocoding of address (street) queries. It contains methods for geocoding address data. It contains
 * address data specific geocoding techniques and the logic that are used to use them
 */
public class CZEStreetGeocodingHelper extends CGGEStreetGeocodingHelper {

    /**
     * A generic field 1 word never counts as a shared search word, even when the search word
     * objects are identical.
     */
    @Override
    protected boolean containsSameSearchWord(DictionaryAreaTermItem areaSearchWord, DictionaryAddressWord addrWord) {
        // a shared search word does not count when the address word is of the generic field 1 type
        DictionaryAddressWord areaMatchedWords[] = areaSearchWord.getMatchedWords();
        int areaMatchedWordLen = (areaMatchedWords == null) ? 0 : areaMatchedWords.length;
        for (int areaMatchedNdx = 0; areaMatchedNdx < areaMatchedWordLen; ++areaMatchedNdx) {
            DictionaryAddressWord areaMatchedWord = areaMatchedWords[areaMatchedNdx];
            boolean searchWordIsGenericFiled1 = false;
            if (addrWord.getAddressWord() != null && addrWord.getAddressWord().m_wordType != null) {
                if (addrWord.getAddressWord().m_wordType.equals(FieldType.GENERIC_FIELD_1_FIELD_TYPE)) {
                    searchWordIsGenericFiled1 = true;
                }
            }


            // Search words are compared by reference, not by value.
            if (areaMatchedWord != null
                && (areaMatchedWord.getSearchWord() == addrWord.getSearchWord() && !searchWordIsGenericFiled1)) {
                return true;
            }
        }
        // else we did not find a match
        return false;
    }

    /**
     * generates an area subTry for matching, with respect to a given parsed address, geocode options, and candidate
     * list. This method can be called any number of times until it returns false signifying that no more area
     * subTries are possible.
     * 
     * @param dataManager the data provider
     * @param parsedAddress the parsed address
     * @param options the geocoding options
     * @param validCandidateList the list where the matched candidates are inserted. This may be needed at this method
     *        based on some special situations
     * @return true if the subTry is generated and must be geocoded against, false if no more subTries are possible for
     *         the given try in this geocoding operation
     * @throws DataFetchException if any data fetch error occurs while generating subTry
     * @throws CGGEInternalException if any internal error occurs in the library's side while generating subTry
     * @throws DataNotInitialisedException if required data is not initialised in the data file configuration
     */
    @Override
    protected boolean generateAreaSubTries(IDataManager dataManager, ParsedAddress parsedAddress,
        GeocodeOptions options, InternalCandidateList validCandidateList) throws DataFetchException,
        CGGEInternalException, DataNotInitialisedException {
        List<DictionaryAreaTermItem> areaList = null;

        // Only area subtry 11 is handled here; every other step is delegated to the base class.
        switch (m_areaSubTryCount) {
        case 11:
            // The counter is raised first, so this case runs only once per pass.
            m_areaSubTryCount++;

            // the postal code areas are added to the area list of try case 1
            if (m_pcAreaList != null) {
                // Filtering of area and word pairs already searched is turned off only when
                // postcode areas exist.
                m_filterSearchedAreaItemAndWordCombo = false;
                // The postcode areas are appended to the stored list of try case 1 itself, so that
                // list grows each time this step runs.
                areaList = m_areaTryCaseMap.get(new Integer(1));
            }

            if (areaList == null) {
                areaList = new ArrayList<DictionaryAreaTermItem>(5);
            }

            if (m_areaSacIntersectionFieldList == null) {
                m_areaSacIntersectionFieldList = new ArrayList<FieldType>(2);
            }

            // The intersection fields are cleared so this subtry does not use the area and SAC
            // intersection fields.
            m_areaSacIntersectionFieldList.clear();

            if (m_pcAreaList != null) {
                Iterator<DictionaryAreaTermItem> pcItr = m_pcAreaList.iterator();
                while (pcItr.hasNext()) {
                    DictionaryAreaTermItem pc = pcItr.next();
                    areaList.add(pc);

                }
            }

            // An empty list is passed on as null, not as an empty list.
            if (areaList != null && areaList.size() > 0) {
                setSearchAreaList(areaList);
            }
            else {
                setSearchAreaList(null);
            }

            // This always returns true, so the subtry runs even when no area is set.
            return true;
        default:
            return super.generateAreaSubTries(dataManager, parsedAddress, options, validCandidateList);

        }
    }

}
