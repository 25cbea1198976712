/*
 * Answers autosuggest queries against category names. The typed key is matched in a category radix
 * tree, and each matched category becomes results that find the addresses carrying its category
 * IDs. searchCategories drives the flow: it builds a CategorySearchInput, then either reuses
 * results already stored on it, or runs getMatchedCategoryIDs and searchOnCategoryCodes and stores
 * what they produce. Each matched field yields a ConvertingCategorySearchResults, which runs the
 * second, ID-keyed search through the AutoSuggestHandler only when it is first iterated or copied.
 * The CategorySearchResults it produces rewrite every hit to show the category name, with its
 * address pointers under the matched category field.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.dp.CategoryIDDataItem;
import com.zalberio.mapmarker.autosuggest.dp.CategoryInfoManager;
import com.zalberio.mapmarker.autosuggest.dp.CategoryInfoManager.CategorySearchType;
import com.zalberio.mapmarker.autosuggest.dp.IAreaIDReadingFilter;
import com.zalberio.mapmarker.autosuggest.exception.DataFetchException;
import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.autosuggest.filters.GeocompleteFilters;
import com.zalberio.mapmarker.autosuggest.utils.ConditionalIterator;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.IMatchResult;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.INodeValueFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.NodeFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTreeMatchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CategorySearchHandler {
    /**
     * Supplies the data set type and category manager, and runs the ID-keyed searches and result
     * copies.
     */
    private final AutoSuggestHandler m_autoSuggestHandler;
    /**
     * Read once in the constructor and may be null, which the field-ID getters turn into -1. The
     * search paths only run when the handler reports a manager.
     */
    private final CategoryInfoManager m_categoryInfoManager;
    /**
     * Marks an input whose category search already found nothing. Later calls compare against it
     * by identity and return null without searching again. Its list is null and must never be
     * read.
     */
    private static final CompositeSearchResults EMPTY_INTERNALRESULTS = new CompositeSearchResults(null);

    // ----------------------------------------------------------------
    CategorySearchHandler(final AutoSuggestHandler autoSuggestHandler) {
        m_autoSuggestHandler = autoSuggestHandler;
        m_categoryInfoManager = autoSuggestHandler.getCategoryInfoManager();
    }

    // ----------------------------------------------------------------
    protected AddressSearchInternalResults searchCategories(final AddressSearchInternalResult prev,
                                                            final SearchInput input, final SearchRequest request) throws SuggestFailureException {
        // Stays null when the data set type is not 1, when the handler has no category manager, or
        // when the private overload finds nothing.
        AddressSearchInternalResults results = null;
        // category search only applies to data set type 1
        if (m_autoSuggestHandler.getDataSetType() == 1) {
            final CategoryInfoManager categoryInfoManager = m_autoSuggestHandler.getCategoryInfoManager();
            if (categoryInfoManager != null) {
                // A fresh category input pairs the caller's input with the search type allowed by
                // the request's category and subcategory fields.
                final CategorySearchInput catSearchInput = getCategorySearchInput(input, request);
                results = searchCategories(catSearchInput, prev, request);
            }
        }
        return results;
    }

    int getCategoryFieldID() {
        // Returns -1 when no category manager is present, so callers can compare field IDs without
        // a null check.
        return m_categoryInfoManager == null ? -1 : m_categoryInfoManager.getCategoryField();
    }

    int getSubCategoryFieldID() {
        return m_categoryInfoManager == null ? -1 : m_categoryInfoManager.getSubCategoryField();
    }

    // ----------------------------------------------------------------
    private AddressSearchInternalResults searchCategories(final CategorySearchInput catSearchInput, final AddressSearchInternalResult prev,
                                                          final SearchRequest request) throws SuggestFailureException {
        final CategorySearchType catSearchType = catSearchInput.getSearchType();
        // With type NONE, neither category field may be searched, so nothing is looked up or
        // stored.
        if (catSearchType != CategorySearchType.NONE) {
            // Results stored on the category input are set further down and are always composite
            // ones. The cast relies on that.
            final CompositeSearchResults compositeSavedResults = (CompositeSearchResults) catSearchInput.getResults();
            if (compositeSavedResults != null) {
                // A stored sentinel means an earlier identical lookup found nothing. Any other
                // stored list is copied for the current request instead of searching the radix
                // tree again.
                return compositeSavedResults == EMPTY_INTERNALRESULTS ? null : //
                        updateResultsForRequest(request, compositeSavedResults.getSearchResultList(), catSearchInput, prev);
            } else {
                final RadixTreeMatchResult<CategoryIDDataItem> radixTreeResult = getMatchedCategoryIDs(catSearchInput,
                        request);
                List<SearchResults> catSearchResults = null;
                if (radixTreeResult != null) {
                    // This returns a non-null list whenever the tree gave a match result, even an
                    // empty one. An empty list is therefore stored and gives an empty
                    // AddressSearchInternalResults rather than null.
                    catSearchResults = searchOnCategoryCodes(radixTreeResult, request, catSearchInput);
                }
                if (catSearchResults != null) {
                    // Stores the lazy per-field results so a later call with the same category
                    // input can reuse them.
                    catSearchInput.setResults(new CompositeSearchResults(catSearchResults));
                    return makeAddressSearchInternalResults(catSearchResults, catSearchInput, prev);
                }
                // Reached only when the radix tree returned null; stores the sentinel so the miss
                // is remembered.
                catSearchInput.setResults(EMPTY_INTERNALRESULTS);
            }
        }
        return null;
    }

    // ----------------------------------------------------------------
    private RadixTreeMatchResult<CategoryIDDataItem> getMatchedCategoryIDs(final SearchInput searchInput,
                                                                           final SearchRequest searchRequest) {
        // Restricts tree nodes with the request's own key filter; no value filter is given.
        final NodeFilter<CategoryIDDataItem> nodeFilter = new NodeFilter<CategoryIDDataItem>(
                searchRequest.getKeyFilter(), null);
        // Uses the request's key, key extensions and full-match flag. The fourth argument is true
        // unless the input is on its last word.
        return m_categoryInfoManager.searchRadixTree(searchRequest.getSearchkey(),
                searchRequest.getSearchKeyExtensions(), searchRequest.isMatchFully(), !searchInput.isOnLastWord(),
                nodeFilter);
    }

    // ----------------------------------------------------------------
    private AddressSearchInternalResults updateResultsForRequest(final SearchRequest request,
                                                                 final List<SearchResults> searchResultsList, final SearchInput searchInput,
                                                                 final AddressSearchInternalResult prev) throws SuggestFailureException {
        // The copies are made for an ID-field-only, full-match request derived from the caller's,
        // not for the caller's request itself.
        final SearchRequest catIDSearchRequest = setupRequestForCategoryIDSearch(request);
        // Sized to the stored list so each stored result maps to exactly one copy, in the same
        // order.
        final List<SearchResults> newSearchResults = new ArrayList<SearchResults>(searchResultsList.size());
        for (final SearchResults searchResults : searchResultsList) {
            newSearchResults.add(m_autoSuggestHandler.makeResultCopyForRequest(catIDSearchRequest, searchResults));
        }
        return makeAddressSearchInternalResults(newSearchResults, searchInput, prev);
    }

    // ----------------------------------------------------------------
    private AddressSearchInternalResults makeAddressSearchInternalResults(final List<SearchResults> searchResultsList,
                                                                          final SearchInput searchInput,
                                                                          final AddressSearchInternalResult prevInternalResult) {
        // One internal result is added per SearchResults, each chained to the previous internal
        // result and to the search input. An empty list gives an empty container, not null.
        final AddressSearchInternalResults addrSearchResults = new AddressSearchInternalResults();
        for (final SearchResults searchResults : searchResultsList) {
            addrSearchResults.createAndAddNewInternalResult(searchResults, prevInternalResult, searchInput);
        }
        return addrSearchResults;
    }

    // ----------------------------------------------------------------
    private CategorySearchInput getCategorySearchInput(final SearchInput searchInput, final SearchRequest request) {
        return new CategorySearchInput(searchInput, getSearchType(request));
    }

    // ----------------------------------------------------------------
    private CategorySearchType getSearchType(final SearchRequest request) {
        // Each flag says whether the request allows searching on that field. The manager combines
        // the two flags into a single search type, which may be NONE.
        final boolean canSearchCategory = request.canSearchOnField(m_categoryInfoManager.getCategoryField());
        final boolean canSearchSubCategory = request.canSearchOnField(m_categoryInfoManager.getSubCategoryField());
        return m_categoryInfoManager.makeCategorySearchType(canSearchCategory, canSearchSubCategory);
    }

    // ----------------------------------------------------------------
    private List<SearchResults> searchOnCategoryCodes(final RadixTreeMatchResult<CategoryIDDataItem> radixTreeMatchResult,
                                                      final SearchRequest request, final SearchInput searchInput) throws SuggestFailureException {
        // Never null. Matches that yield no allowed field add nothing, so the list may be empty.
        final List<SearchResults> searchResultsList = new ArrayList<SearchResults>();
        for (final IMatchResult<CategoryIDDataItem> categoryIDMatchItem : radixTreeMatchResult) {
            populateListWithConvertedResults(categoryIDMatchItem, request, searchInput, searchResultsList);
        }
        return searchResultsList;
    }

    // ----------------------------------------------------------------
    private void populateListWithConvertedResults(final IMatchResult<CategoryIDDataItem> categoryIDMatchItem,
                                                  final SearchRequest request, final SearchInput searchInput, final List<SearchResults> searchResultList) {
        final CategoryIDDataItem catIDItem = categoryIDMatchItem.getValue();
        // Only entries whose field types the request allows are visited. Each entry maps a field
        // ID to the set of category IDs stored under it for this matched category.
        for (final Iterator<Map.Entry<Integer, Set<Integer>>> it = catIDItem.getFieldIDCategoryIDIterator(request
                .getAllowedTypes()); it.hasNext(); ) {
            final Map.Entry<Integer, Set<Integer>> en = it.next();
            final Integer fieldID = en.getKey();
            // Fields listed in the request's ignore types are skipped. A null ignore list allows
            // every field.
            if (checkAllowedField(request, fieldID)) {
                // No data is searched yet; the wrapper keeps the match, field, IDs, request and
                // input for a later conversion.
                searchResultList.add(new ConvertingCategorySearchResults(categoryIDMatchItem, fieldID, en.getValue(),
                        request, searchInput));
            }
        }
    }

    // ----------------------------------------------------------------
    private SearchRequest setupRequestForCategoryIDSearch(final SearchRequest searchRequest) {
        // A new request is filled by copyFrom, so changing the match mode and allowed types here
        // leaves the caller's request as it was.
        final SearchRequest miCodeSearchRequest = new SearchRequest();
        miCodeSearchRequest.copyFrom(searchRequest);
        // Category ID keys must match whole keys, so partial-prefix matches are turned off.
        miCodeSearchRequest.setMatchFully(true);
        final int categoryCodeFieldID = m_categoryInfoManager.getCategoryIDField();
        // Limits the search to the category ID field, whose address pointers CategorySearchResults
        // later moves under the matched field.
        miCodeSearchRequest.setAllowedTypes(Arrays.asList(new Integer[]{categoryCodeFieldID}));
        return miCodeSearchRequest;
    }


    // ----------------------------------------------------------------
    private boolean checkAllowedField(final SearchRequest request, final Integer fieldID) {
        final List<Integer> ignoredFields = request.getIgnoreTypes();
        // Membership uses the boxed Integer's equals, so field IDs compare by value.
        return (ignoredFields == null || !ignoredFields.contains(fieldID));
    }

    // ----------------------------------------------------------------
    private List<String> getCatIDSearchKeys(final Set<Integer> catIDs) {
        final List<String> catIDSearchKeys = new ArrayList<String>();
        for (final Integer catID : catIDs) {
            // Every ID is turned into the search key form that the ID field is indexed under. The
            // keys keep the set's iteration order, which later decides the order of the
            // extensions.
            catIDSearchKeys.add(m_categoryInfoManager.makeCategorySearchKey(catID.toString()));
        }
        return catIDSearchKeys;
    }

    // ----------------------------------------------------------------
    private void updateSearchRequestForKeys(final SearchRequest searchRequest, final List<String> keys) {
        final int nKeys = keys.size();
        // An empty key list makes this get throw. On the conversion path the exception is wrapped
        // as a DataFetchException by convertToLiteralCategoryResults.
        String commonPrefix = keys.get(0); // must have at least one key
        for (int i = 1; i < nKeys; i++) {
            // Folding pairwise gives the prefix shared by all keys. For keys "k12", "k15" and
            // "k1", the prefix shrinks from "k12" to "k1".
            commonPrefix = getCommonPrefix(commonPrefix, keys.get(i));
        }
        searchRequest.setSearchKey(commonPrefix);
        // The key filter holds the exact keys, so entries under the shared prefix that are not one
        // of them are excluded.
        searchRequest.setKeyFilter(GeocompleteFilters.getIDKeyFilter(keys));

        // With one key, the search key is the whole key and no extensions are needed. A null
        // extension array is what later selects a plain search.
        if (nKeys > 1) {
            final int prefixLen = commonPrefix.length();
            final String[] exts = new String[nKeys];
            for (int i = 0; i < nKeys; i++) {
                final String searchKey = keys.get(i);
                if (searchKey.length() > prefixLen) {
                    // Each extension is what follows the shared prefix. For "k12", "k15" and "k1"
                    // with prefix "k1", the extensions are "2", "5" and "". The empty one is the
                    // key that equals the prefix.
                    exts[i] = keys.get(i).substring(prefixLen);
                } else {
                    exts[i] = "";
                }
            }
            searchRequest.setSearchKeyExtensions(exts);
        } else {
            searchRequest.setSearchKeyExtensions(null);
        }

    }

    // ----------------------------------------------------------------
    private String getCommonPrefix(final String str1, final String str2) {
        // Compares only up to the shorter length, so charAt never goes out of range. For "abc" and
        // "abd", n is 3 and the loop stops at index 2, giving "ab".
        final int n = Math.min(str1.length(), str2.length());
        int prefixLen = 0;
        int i = 0;
        while (i < n && str1.charAt(i) == str2.charAt(i)) {
            ++i;
            ++prefixLen;
        }
        return str1.substring(0, prefixLen);
    }

    // ----------------------------------------------------------------
    private CategorySearchResults convertToLiteralCategoryResults(final Integer catFieldID, final Set<Integer> catIDs,
                                                                  final IMatchResult<CategoryIDDataItem> categoryIDMatchItem, final SearchRequest request, final SearchInput searchInput) {
        // A fresh ID-field request is built for each conversion, so the key and extensions set on
        // it do not leak into the caller's request.
        final SearchRequest miCodeSearchRequest = setupRequestForCategoryIDSearch(request);
        try {
            return searchOnCategoryIDs(catFieldID, catIDs, categoryIDMatchItem, miCodeSearchRequest, searchInput);
        } catch (final Exception e) {
            // Any failure, checked or not, is rethrown as a DataFetchException. Because no throws
            // clause is declared, that exception type must be unchecked.
            throw new DataFetchException(e);
        }
    }

    // ----------------------------------------------------------------
    private CategorySearchResults searchOnCategoryIDs(final int catFieldID, final Set<Integer> catIDs,
                                                      final IMatchResult<CategoryIDDataItem> categoryIDMatchItem, final SearchRequest searchRequest,
                                                      final SearchInput searchInput) throws SuggestFailureException {
        final List<String> searchKeys = getCatIDSearchKeys(catIDs);
        // Overwrites the request's search key, key filter and extensions from the ID keys.
        updateSearchRequestForKeys(searchRequest, searchKeys);
        SearchResults searchResults = null;
        // Several IDs produce extensions and go through the incremental word search. A single ID
        // has none and goes through a plain search on its full key.
        if (searchRequest.getSearchKeyExtensions() != null) {
            searchResults = m_autoSuggestHandler.doIncrementalWordSearch(searchRequest);
        } else {
            searchResults = m_autoSuggestHandler.search(searchRequest);
        }

        // A null search result gives null. The lazy wrapper then keeps no converted result and
        // tries the conversion again on its next iteration or copy.
        if (searchResults != null) {
            return new CategorySearchResults(categoryIDMatchItem, catFieldID, searchResults, searchInput);
        } else {
            return null;
        }
    }

    // ================================================================
    final class CategorySearchResults extends SearchResults {
        /**
         * The category-name match that produced these results. It supplies the displayed name,
         * weight, target match length and full-input flag.
         */
        private final IMatchResult<CategoryIDDataItem> m_catIDMatchedItem;
        private final SearchInput m_searchInput;
        /**
         * The field that held the matched category IDs. Address pointers found under the category
         * ID field are re-keyed to it.
         */
        private final int m_matchedCategoryField;

        // ----------------------------------------------------------------
        CategorySearchResults(final IMatchResult<CategoryIDDataItem> catIDMatchedItem, final int matchedCatField,
                              final SearchResults searchResults, final SearchInput searchInput) {
            // Wraps the ID-keyed search results; iteration converts their items instead of
            // returning them as they are.
            super(searchResults);
            m_catIDMatchedItem = catIDMatchedItem;
            m_matchedCategoryField = matchedCatField;
            m_searchInput = searchInput;
        }

        // ----------------------------------------------------------------
        @Override
        SearchResults copyWithNewRequestAndFilter(final SearchRequest req,
                                                  final INodeValueFilter<AddressPtrMap> nodeValueFilter) {
            final SearchResults results = super.copyWithNewRequestAndFilter(req, nodeValueFilter);
            // Rewrapping keeps the conversion on the copy. Returning the plain super copy would
            // hand out raw category-ID hits.
            return new CategorySearchResults(m_catIDMatchedItem, m_matchedCategoryField, results, m_searchInput);
        }

        // ----------------------------------------------------------------
        @Override
        public Iterator<SearchResult> iterator() {
            // Each item from the underlying ID results is replaced with its converted form as it
            // is iterated. Nothing is converted in advance.
            return new ConditionalIterator<SearchResult>(super.iterator()) {
                @Override
                public SearchResult updateItem(final SearchResult item) {
                    return convert(item);
                }
            };
        }

        // ----------------------------------------------------------------
        private SearchResult convert(final SearchResult categoryIDSearchResult) {
            // The match length compares the matched category name with what the user typed, not
            // with the ID key that found the address.
            final String originalSearchKey = m_searchInput.getSearchString();
            final String matchedCategoryName = m_catIDMatchedItem.getKey();
            final int matchedLen = AddressSearchHandler.calculateMatchLength(m_catIDMatchedItem.getKey(),
                    originalSearchKey, m_catIDMatchedItem.getTargetMatchLen());
            final AddressPtrMap addrPtrMap = getAddressPtrMapForMatchedField(categoryIDSearchResult.getAddressPtrMap());
            // The new result takes its text, weight and full-match flag from the category match.
            // Its request comes from the ID hit, and its address pointers come from the re-keyed
            // map.
            final SearchResult newResult = SearchResult.getInstance(matchedCategoryName, addrPtrMap,
                    categoryIDSearchResult.getSearchRequest(), matchedLen, m_catIDMatchedItem.getWeight(),
                    m_catIDMatchedItem.isFullInputMatch());
            return newResult;
        }

        // ----------------------------------------------------------------
        private AddressPtrMap getAddressPtrMapForMatchedField(final AddressPtrMap addrPtrMap) {
            // puts the category ID field's address pointers under the matched field
            final AddressPtrMap newAddressPtrMap = new AddressPtrMap();
            // Only the pointers under the category ID field are carried over. Pointers under any
            // other field in the hit are dropped.
            newAddressPtrMap.addAll(
                    m_matchedCategoryField,
                    addrPtrMap.getMap().get(
                            CategorySearchHandler.this.m_categoryInfoManager.getCategoryIDField()));
            return newAddressPtrMap;
        }
    }

    // ================================================================
    final class ConvertingCategorySearchResults extends SearchResults {
        /**
         * Field ID whose category IDs this wrapper will search for; it becomes the matched field
         * of the converted results.
         */
        private final Integer m_categoryFieldID;
        private final Set<Integer> m_categoryIDs;
        private final IMatchResult<CategoryIDDataItem> m_categoryMatchItem;
        /**
         * Null until a conversion succeeds. After that it holds the converted results, and every
         * later iteration and copy is built from them.
         */
        private CategorySearchResults m_convertedResult;
        private final SearchInput m_searchInput;
        /**
         * Area filters set before any conversion. They are handed to the converted results once a
         * conversion succeeds.
         */
        private List<IAreaIDReadingFilter> m_areaFilters;

        // ----------------------------------------------------------------
        private ConvertingCategorySearchResults(final ConvertingCategorySearchResults copyFrom) {
            // Used only when a conversion yields null. The converted result and held area filters
            // are not copied, so both start null in the new wrapper.
            super(copyFrom);
            m_categoryFieldID = copyFrom.m_categoryFieldID;
            m_categoryIDs = copyFrom.m_categoryIDs;
            m_categoryMatchItem = copyFrom.m_categoryMatchItem;
            m_searchInput = copyFrom.m_searchInput;
        }

        // ----------------------------------------------------------------
        ConvertingCategorySearchResults(final IMatchResult<CategoryIDDataItem> catMatchItem, final Integer catFieldID,
                                        final Set<Integer> catIDs, final SearchRequest searchRequest, final SearchInput searchInput) {
            // Holds no results of its own, only the request. getSearchRequest later supplies that
            // request to the conversion.
            super(null, searchRequest);
            m_categoryFieldID = catFieldID;
            m_categoryIDs = catIDs;
            m_categoryMatchItem = catMatchItem;
            m_searchInput = searchInput;
        }

        // ----------------------------------------------------------------
        @Override
        public Iterator<SearchResult> iterator() {
            // The conversion into literal category-ID results is deferred until the first
            // iteration or copy and then kept. Results that are never iterated or copied therefore
            // never search on the category-ID field. A conversion that yields null is retried on
            // each call, and iteration then gives an empty iterator.
            if (m_convertedResult == null) {
                m_convertedResult = convertToLiteralCategoryResults(m_categoryFieldID, m_categoryIDs,
                        m_categoryMatchItem, getSearchRequest(), m_searchInput);
                if (m_convertedResult != null) {
                    m_convertedResult.setAdditionalAreaFilters(m_areaFilters);
                }
            }
            if (m_convertedResult == null) {
                // Without a conversion, iterating yields nothing instead of failing.
                return Collections.<SearchResult>emptyList().iterator();
            }
            return m_convertedResult.iterator();
        }

        // ----------------------------------------------------------------
        @Override
        SearchResults copyWithNewRequestAndFilter(final SearchRequest req,
                                                  final INodeValueFilter<AddressPtrMap> nodeValueFilter) {
            // Once a conversion has happened, the copy is built from the converted results. Area
            // filters collected before the conversion are then applied to that copy. The conversion
            // is done here if it has not happened yet. If it yields null, a copy of this lazy
            // wrapper is returned instead, and it keeps the field, IDs, match item and input.
            if (m_convertedResult == null) {
                m_convertedResult = convertToLiteralCategoryResults(m_categoryFieldID, m_categoryIDs,
                        m_categoryMatchItem, getSearchRequest(), m_searchInput);
                if (m_convertedResult != null) {
                    m_convertedResult.setAdditionalAreaFilters(m_areaFilters);
                }
            }
            if (m_convertedResult != null) {
                final SearchResults results = m_convertedResult.copyWithNewRequestAndFilter(req, nodeValueFilter);
                // The converted result's copy is rewrapped so items are still converted, using the
                // same match item, field and input as the converted result.
                final CategorySearchResults catResults = new CategorySearchResults(m_convertedResult.m_catIDMatchedItem,
                        m_convertedResult.m_matchedCategoryField, results, m_convertedResult.m_searchInput);
                catResults.setAdditionalAreaFilters(m_areaFilters);
                return catResults;
            }
            return new ConvertingCategorySearchResults(this);
        }

        // ----------------------------------------------------------------
        @Override
        public void setAdditionalAreaFilters(final List<IAreaIDReadingFilter> areaFilters) {
            // After a conversion, the filters go straight to the converted results that iteration
            // reads.
            if (m_convertedResult != null) {
                m_convertedResult.setAdditionalAreaFilters(areaFilters);
            } else {
                // Filters that arrive before the conversion are only held here. They are passed on
                // when copyWithNewRequestAndFilter builds from the converted results, and when the
                // conversion happens.
                m_areaFilters = areaFilters;
            }
        }
    }

    // ================================================================
    /**
     * Holds internal results for combined category search
     */
    final static class CompositeSearchResults extends SearchResults {
        /**
         * The per-field results of one category search, reused for later requests with the same
         * category input. The sentinel leaves this list null.
         */
        private final List<SearchResults> m_searchResultsList;

        // ----------------------------------------------------------------
        CompositeSearchResults(final List<SearchResults> searchResultsList) {
            // Holds no results or request of its own; only the list matters.
            super(null, null);
            m_searchResultsList = searchResultsList;
        }

        // ----------------------------------------------------------------
        List<SearchResults> getSearchResultList() {
            return m_searchResultsList;
        }
    }

    // ================================================================
    static class CategorySearchInput extends SearchInput {
        /**
         * The input this one was built from, kept so equality and hashing follow it rather than
         * any state of the superclass.
         */
        private final SearchInput m_searchInput;
        private final CategorySearchType m_catSearchType;

        // ----------------------------------------------------------------
        CategorySearchInput(final SearchInput input, final CategorySearchType catSearchType) {
            super(input);
            m_searchInput = input;
            m_catSearchType = catSearchType;
        }

        // ----------------------------------------------------------------
        @Override
        public int hashCode() {
            // Hashes only the wrapped input. This stays consistent with equals, because equal
            // objects always have equal wrapped inputs.
            return m_searchInput.hashCode();
        }

        // ----------------------------------------------------------------
        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof CategorySearchInput) {
                final CategorySearchInput other = (CategorySearchInput) obj;
                // Two category inputs are equal only when both the search type and the wrapped
                // input match. The same text searched with a different type is therefore a
                // different input.
                return m_catSearchType == other.m_catSearchType && m_searchInput.equals(other.m_searchInput);
            } else {
                return false;
            }
        }

        // ----------------------------------------------------------------
        SearchInput getSearchInput() {
            return m_searchInput;
        }

        // ----------------------------------------------------------------
        CategorySearchType getSearchType() {
            return m_catSearchType;
        }
    }

}
