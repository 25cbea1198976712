/*
 * Gathers match results into one list whose entries are either finished results or saved search
 * results kept with the previous result and input they extend. Iteration flattens the list:
 * finished results are returned as they are, while each saved entry is expanded lazily by a nested
 * iterator that walks every search result and then every field entry of its address pointer map,
 * making one new result per field chained to the saved previous result. Area filters must be set
 * before iterating, because they are handed to the saved search results only when their iteration
 * starts.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.dp.IAreaIDReadingFilter;
import com.zalberio.mapmarker.autosuggest.utils.ArrayIterator;
import com.zalberio.mapmarker.autosuggest.utils.IPeekableIterator;
import com.zalberio.mapmarker.autosuggest.utils.IteratorUtils;
import com.zalberio.mapmarker.autosuggest.utils.SubLevelIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * List of match results.
 * <p>
 * Structure is to hold a set of internal result into one result.
 * This is particularly useful for <i>and independent field searches</i>.
 * </p>
 * 
 */
class AddressSearchInternalResults
    implements Iterable<AddressSearchInternalResult>
{
    /*
     * Internal list is either AddressSearchInternalResult or a SavedSearchResults
     */
    protected List<Object> m_internalList = new ArrayList<Object>();
    /**
     * Stays null until setAreaFilters is called and is passed on as it is.
     */
    private List<IAreaIDReadingFilter> m_areaFilters;
    
    int internalItemCount() {
        return m_internalList.size();
    }

    /**
     * Nothing is expanded here; each later call to iterator builds new result objects from this
     * saved entry.
     */
    void createAndAddNewInternalResult(SearchResults searchResults, AddressSearchInternalResult prevResult, SearchInput searchInput) {
        m_internalList.add(new SavedSearchResults(searchResults, prevResult, searchInput));
    }
    
    void add(AddressSearchInternalResult addrSearchInternalResult){
        m_internalList.add(addrSearchInternalResult);
    }
    
    /**
     * Placed at index 0 so it comes out of iteration before every entry added earlier.
     */
    void addFirst(AddressSearchInternalResult addrSearchInternalResult){
        m_internalList.add(0, addrSearchInternalResult);
    }
    
    /**
     * Adds the other list's entries by reference, saved entries included, and leaves the other
     * list unchanged.
     */
    void combine(AddressSearchInternalResults addrSearchInternalResults) {
        m_internalList.addAll(addrSearchInternalResults.m_internalList);
    }
    
    boolean isEmpty(){
        return m_internalList.isEmpty();
    }

    /**
     * Iterates over the stored results. Stored results are returned as they are,
     * saved search results are expanded into one result per matched field,
     * each chained to its previous result.
     */
    public IPeekableIterator<AddressSearchInternalResult> iterator() {
        if(!m_internalList.isEmpty()) {
            IPeekableIterator<AddressSearchInternalResult> it = new
                SubLevelIterator<Object, AddressSearchInternalResult, AddressSearchInternalResult>() {

                @SuppressWarnings("unchecked")
                public Iterator<AddressSearchInternalResult> getSubIterator(Object mainItem) {
                    Iterator<AddressSearchInternalResult> it = null;
                    if(mainItem instanceof AddressSearchInternalResult){
                        it = ArrayIterator.iterator((AddressSearchInternalResult)mainItem);
                    }
                    else{
                       it = makeResultsFromSearchResultIt((SavedSearchResults)mainItem);
                    }
                    // Gives null instead of an empty iterator when an entry yields nothing.
                    return it != null && it.hasNext() ? it: null;
                }

                public AddressSearchInternalResult getItem(AddressSearchInternalResult subItem) {
                    return subItem;
                }

                @Override
                public Iterator<Object> getMainIterator() {
                    return m_internalList.iterator();
                }
            };

            // The built iterator is returned only when it has at least one item; otherwise the
            // shared empty peekable iterator is returned.
            if(it.hasNext()) {
                return it;
            }
        }
        return IteratorUtils.getEmptyPeekableIterator();
    }

    public String toString(){
        StringBuilder sb = new StringBuilder();
        if(iterator() != null) {
            // Calling iterator again builds new result objects for saved entries, so the printed
            // results are not the same instances as those from any earlier iteration.
            for(Iterator<AddressSearchInternalResult> it = iterator(); it.hasNext();) {
                AddressSearchInternalResult r = it.next();
                sb.append(r.getMatchedString());
                sb.append("=");
                sb.append(r.getAddressPtrs());
                sb.append(", ");
            }
        }
        // Drops the trailing ", " after the last item; for an empty list the length stays 0 and
        // nothing is cut.
        if(sb.length() > 2){
            sb.setLength(sb.length()-2);
        }
        return "AddressSearchInternalResult("+sb.toString()+")";
    }
    
    /**
     * Keeps what is needed to expand a search later: the results, the result they extend, and the
     * input they were searched with.
     */
    private static class SavedSearchResults {
        final SearchResults m_searchResults;
        final AddressSearchInternalResult m_prevResult;
        final SearchInput m_searchInput;

        public SavedSearchResults(SearchResults searchResults, AddressSearchInternalResult prevResult, SearchInput searchInput) {
            m_searchResults = searchResults;
            m_prevResult = prevResult;
            m_searchInput = searchInput;
        }
    }
    
    /**
     * Area filters passed on to the saved search results during iteration.
     *
     */
    void setAreaFilters(List<IAreaIDReadingFilter> areaFilters){
        m_areaFilters = areaFilters;
    }
    
    private List<IAreaIDReadingFilter> getAreaFilters(){
        return m_areaFilters;
    }
    
    private Iterator<AddressSearchInternalResult> makeResultsFromSearchResultIt(final SavedSearchResults savedSearchResult) {
        return new AddressSearchInternalResultIt(savedSearchResult);
    }
    
    private final class AddressSearchInternalResultIt extends SubLevelIterator<SearchResult, Map.Entry<Integer, List<AddressPtr>>, AddressSearchInternalResult>{
        private SearchResult m_currSearchResult; // for 2nd level, need this here
        private int m_searchEnd;
        private int m_matchLen;
        final int m_lastSearchEndNdx;
        final SavedSearchResults savedSearchResult;

        AddressSearchInternalResultIt(SavedSearchResults savedSearchResult) {
            this.savedSearchResult = savedSearchResult;
            // Worked out once per saved entry, so every result it produces starts at the same
            // position after the previous chain.
            m_lastSearchEndNdx = (AddressSearchHandler.calculateLastSearchWordEnd(savedSearchResult.m_prevResult, savedSearchResult.m_searchInput));
        }

        protected SearchResult nextMainItem() {
            SearchResult sr = super.nextMainItem();
            if(sr != null){
                // The end is the previous end plus this word's match length; for example, a
                // previous end of 5 and a match length of 4 give an end of 9.
                m_matchLen = AddressSearchHandler.calculateMatchLength(sr.getWord(), savedSearchResult.m_searchInput, sr.getMatchedLen());
                m_searchEnd =  m_lastSearchEndNdx + m_matchLen;
            }
            // for 2nd level, need this here but value update happens on first level
            m_currSearchResult = sr;
            return sr;
        }

        public Iterator<Map.Entry<Integer, List<AddressPtr>>> getSubIterator(SearchResult searchResult) {
            AddressPtrMap addrPtrMap = searchResult.getAddressPtrMap();
            // A search result with an empty pointer map gives an empty iterator and so adds no
            // results.
            return  (addrPtrMap.size() > 0 ? addrPtrMap.getEntrySet().iterator() : Collections.<Map.Entry<Integer, List<AddressPtr>>>emptyList().iterator());
        }

        public AddressSearchInternalResult getItem(Map.Entry<Integer, List<AddressPtr>> addrPtrEn) {
            int fieldID = addrPtrEn.getKey();
            // The constructor makes the searched field equal to the matched field ID from the map
            // entry.
            AddressSearchInternalResult addrSearchResult = new AddressSearchInternalResult(m_searchEnd, m_currSearchResult, fieldID, m_matchLen, savedSearchResult.m_searchInput);
            // Chaining through setPrevious also copies the previous result's fallback flag and
            // clears the cached match weight.
            addrSearchResult.setPrevious(savedSearchResult.m_prevResult);
            return addrSearchResult;
        }

        public Iterator<SearchResult> getMainIterator() {
            final SearchResults searchResults = savedSearchResult.m_searchResults;
            // The filters are set on the search results every time a new iterator over them
            // starts.
            searchResults.setAdditionalAreaFilters(getAreaFilters());
            return searchResults.iterator();
        }
    }
}
