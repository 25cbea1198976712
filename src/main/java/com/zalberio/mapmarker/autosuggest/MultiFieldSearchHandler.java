package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.autosuggest.utils.IteratorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles searching multiple address fields.
 */
class MultiFieldSearchHandler {

    private static final int CITY_FIELD = 18;
    private static final int STATE_FIELD = 16;
    private static final int PC_FIELD = 15;

    private final AddressSearchHandler addrSearchHandler;

    MultiFieldSearchHandler(AddressSearchHandler addrSearchHandler) {
        this.addrSearchHandler = addrSearchHandler;
    }

    /**
     * Searches address based on multiple address fields.
     * @param inAddress the input
     * @param searchAreas address areas restriction
     * @param addrPrefs address search prefs
     * @return search result
     * @throws SuggestFailureException when input is invalid
     */
    public IAddressSearchResult searchAddress(InputAddress inAddress, SearchAreas searchAreas,
            AddressSearchPreferences addrPrefs) throws SuggestFailureException {

        IAddressSearchResult result = null;

        List<FieldSearch> searchFields = getSearchFields(inAddress, searchAreas, addrPrefs);

        AddressSearchInternalResults preFetchedResults = null;

        if (!searchFields.isEmpty()) {
            preFetchedResults = searchFields(searchFields, searchAreas, addrPrefs);

            // field search returned nothing
            if (preFetchedResults == null || preFetchedResults.isEmpty()) {
                // only XWG data goes on without pre-fetched results
                if (!"XWG".equals(addrSearchHandler.getAddressMetaData().getDataName())) {
                    return null;
                }

                preFetchedResults = null;
            }
        }

        // searches the main search string, restricted by the pre-fetched results
        SearchInput searchInput = addrSearchHandler.makeSearchInput(inAddress.getMainSearchString(), addrPrefs);
        if (searchInput != null) {
            // if area restrictions are present, set in the search input
            searchInput.setSearchAreas(searchAreas);
            // With an empty main search string, the pre-fetched field results alone form the
            // result.
            if (StringUtils.isEmpty(searchInput.getSearchString())) {
                result = addrSearchHandler.makeSearchResult(preFetchedResults, addrPrefs, searchInput);
            } else {
                result = addrSearchHandler.searchAddress(searchInput, preFetchedResults, addrPrefs);
            }
        }

        // set input address country
        if (result != null) {
            result.setInputCountry(inAddress.getCountry());
        }

        return result;
    }

    /**
     * Searches based on multiple fields.
     * This method may return no results.
     * @param searchFields The list of fields to search.
     * @param searchAreas The parameter to set the search areas.
     * @param addrPrefs The search preferences
     * @return pre-fetched results
     * @throws SuggestFailureException
     */
    private AddressSearchInternalResults searchFields(List<FieldSearch> searchFields, SearchAreas searchAreas, AddressSearchPreferences addrPrefs)
            throws SuggestFailureException {
        AddressSearchInternalResults currResults = null;
        for (FieldSearch searchField: searchFields) {

            AddressSearchPreferences fieldSearchPrefs = searchField.getSearchPrefs();

            SearchInput searchInput = searchField.getSearchInput();
            AddressSearchInternalResults results = null;
            if (currResults == null) {
                // first search input starting from full search chars.
                results = search(searchInput, null, fieldSearchPrefs);
            } else {
                // combine currResults with all new results
                for (AddressSearchInternalResult prevResult : IteratorUtils.iterable(currResults.iterator())) {
                    AddressSearchInternalResults subResults = search(searchInput, prevResult, fieldSearchPrefs);
                    results = addrSearchHandler.combineResults(results, subResults);
                }
            }

            currResults = results;

            // If searchFields is empty, currResults is still null here.
            if (currResults.isEmpty()) {
                // no point to continue
                break;
            }
        }

        return currResults;
    }

    /**
     * Searches address for the search input as well as for the sub-input unmatched by each search result.
     * @param searchInput search input
     * @param prevResult previous result from null or from search another field
     * @param searchPrefs research pefs
     * @return address search internal results
     * @throws SuggestFailureException
     */
    private AddressSearchInternalResults search(SearchInput searchInput, AddressSearchInternalResult prevResult, AddressSearchPreferences searchPrefs)
            throws SuggestFailureException {
        AddressSearchInternalResults results = addrSearchHandler.internalSearch1(searchInput, prevResult, searchPrefs, true);

        AddressSearchInternalResults filteredResults = new AddressSearchInternalResults();

        if (results != null) {
            for (AddressSearchInternalResult result : IteratorUtils.iterable(results.iterator())) {
                if (!result.isFullInputMatch()) {
                    // only continue searching if there are other fields left
                    if (searchPrefs.getSearchableFields().size() > 1) {
                        AddressSearchInternalResults newResults = continueSearch(searchInput, result, searchPrefs);
                        // add all the results
                        filteredResults = addrSearchHandler.combineResults(filteredResults, newResults);
                    }
                } else {
                    filteredResults.add(result);
                }
            }
        }

        return filteredResults;
    }

    /**
     * Continues search on the part of the input not matched by the previous result.
     * Removes the field that has been searched from search preferences, and then search the sub-input for the
     * remaining fields.
     * @param searchInput The whole search string
     * @param prevResult result from searching one field
     * @param searchPrefs search preferences
     * @return address search internal results
     * @throws SuggestFailureException
     */
    private AddressSearchInternalResults continueSearch(SearchInput searchInput, AddressSearchInternalResult prevResult, AddressSearchPreferences searchPrefs) throws SuggestFailureException {

        // Works on a copy so the caller's preferences keep their field list, including for sibling
        // results.
        AddressSearchPreferences searchPrefsCopy = new AddressSearchPreferences(searchPrefs);
        removeMatchedField(prevResult, searchPrefsCopy);

        // The sub-input starts after the characters matched by prevResult.
        SearchInput subInput = searchInput.getSubInput(prevResult.getMatchedLen());
        return search(subInput, prevResult, searchPrefsCopy);
    }

    private void removeMatchedField(AddressSearchInternalResult result, AddressSearchPreferences searchPrefs) {
        List<Integer> searchableFields = new ArrayList<Integer>(searchPrefs.getSearchableFields());
        // Uses Integer.valueOf so the field ID is removed by value rather than as an index.
        searchableFields.remove(Integer.valueOf(result.getMatchedFieldType()));
        searchPrefs.setSearchableFields(searchableFields);
    }

    /**
     * Field searches are built in a fixed order: category, city, state, then post code. This order
     * is also the narrowing order in searchFields.
     */
    private List<FieldSearch> getSearchFields(InputAddress inAddress, SearchAreas searchAreas, AddressSearchPreferences addrPrefs) {
        List<FieldSearch> searchFields = new ArrayList<FieldSearch>(4);

        AddressMetaData addrMetaData = addrSearchHandler.getAddressMetaData();

        String inFieldValue = inAddress.getCategory();
        if (inFieldValue != null) {
            if (addrSearchHandler.isPOIDataSet()) {
                // Category input is used only for POI data sets; it searches both the category and
                // sub-category fields under the category field ID.
                int catFieldID = addrMetaData.getFieldID(AddressMetaData.CATEGORY_FIELD_NAME);
                List<Integer> fieldTypes = Arrays.asList(
                        catFieldID,
                        addrMetaData.getFieldID(AddressMetaData.SUB_CATEGORY_FIELD_NAME));

                addField(searchFields, catFieldID, fieldTypes, inFieldValue, searchAreas, addrPrefs);
            }
        }

        inFieldValue = inAddress.getCity();
        if (inFieldValue != null) {
            addField(searchFields, CITY_FIELD, Collections.singletonList(CITY_FIELD), inFieldValue, searchAreas, addrPrefs);
        }

        inFieldValue = inAddress.getStateProvince();
        if (inFieldValue != null) {
            addField(searchFields, STATE_FIELD, Collections.singletonList(STATE_FIELD), inFieldValue, searchAreas, addrPrefs);
        }

        inFieldValue = inAddress.getPostCode();
        if (inFieldValue != null) {
            addField(searchFields, PC_FIELD, Collections.singletonList(PC_FIELD), inFieldValue, searchAreas, addrPrefs);
        }

        return searchFields;
    }

    /**
     * Adds a supplied field.
     * @param searchFields other search fields
     * @param inField field ID
     * @param fieldTypes list of field types relevant to the field being added
     * @param searchStr field value
     * @param searchAreas search areas
     * @param searchPrefs search preferences
     */
    private void addField(List<FieldSearch> searchFields, int inField, List<Integer> fieldTypes, String searchStr, SearchAreas searchAreas, AddressSearchPreferences searchPrefs) {
        SearchInput searchInput = addrSearchHandler.makeSearchInput(searchStr, searchPrefs);
        if (searchInput != null) {
            // if area restrictions are present, set in the search input
            searchInput.setSearchAreas(searchAreas);
            searchInput.setInputField(inField);
            AddressSearchPreferences searchPrefsCopy = new AddressSearchPreferences(searchPrefs);
            searchPrefsCopy.setSearchableFields(fieldTypes);
            searchFields.add(new FieldSearch(searchInput, searchPrefsCopy));
        }
    }


    /**
     * immutable struct holding the SearchInput and AddresSearchPreferences.
     */
    private static final class FieldSearch {
        private SearchInput searchInput;
        private AddressSearchPreferences searchPrefs;

        FieldSearch(SearchInput searchInput, AddressSearchPreferences searchPrefs) {
            this.searchInput = searchInput;
            this.searchPrefs = searchPrefs;
        }

        SearchInput getSearchInput() {
            return searchInput;
        }

        AddressSearchPreferences getSearchPrefs() {
            return searchPrefs;
        }
    }

}
