/*
 * Streams address search results best-first by merging several result iterators. These are the
 * initial search, run in the constructor unless results are supplied, plus follow-up searches
 * started from each result taken. A TreeSet ordered on each iterator's next item always gives up
 * the iterator whose next result ranks highest. A taken result is returned only when it came from
 * main-field input with no characters left to match; otherwise it may start a further
 * internalSearchNext call whose results join the set. Iteration ends when every iterator is
 * exhausted.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.IAreaIDReadingFilter;
import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.autosuggest.utils.AutoSuggestLog;
import com.zalberio.mapmarker.autosuggest.utils.IPeekableIterator;
import com.zalberio.mapmarker.autosuggest.utils.ReadOnlyIterator;

import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeSet;

/**
 * Iterable object that can be used to retrieve a list of AddressSearchInternalResult
 */
public class WeightedInternalResultFetcher implements Iterable<AddressSearchInternalResult>{
    private final AddressSearchPreferences searchPrefs;
    private final SearchInput mainSearchInput;
    private final AddressSearchHandler handler;
    private final AddressSearchInternalResults initialResults;

    /**
     * Creates a fetcher and runs the initial search for the given input.
     *
     * @throws SuggestFailureException if the initial search fails
     */
    WeightedInternalResultFetcher(final AddressSearchHandler handler, final SearchInput searchInput, final AddressSearchPreferences searchPrefs) throws SuggestFailureException {
        this(handler, searchInput, searchPrefs,  null);
    }

    WeightedInternalResultFetcher(final AddressSearchHandler handler, final SearchInput searchInput, final AddressSearchPreferences searchPrefs, final AddressSearchInternalResults preFetchedResults) throws SuggestFailureException
    {
        this.searchPrefs = searchPrefs;
        this.mainSearchInput = searchInput;
        this.handler = handler;
        // Supplied results skip the initial search entirely, so the constructor then makes no
        // search call that could fail.
        this.initialResults = (preFetchedResults == null) ? getInitialResults() : preFetchedResults;
    }

    private AddressSearchInternalResults getInitialResults() throws SuggestFailureException {
        return handler.internalSearchNext(mainSearchInput, null, searchPrefs);
    }

    /**
     * Continues from the given result using that result's own search input.
     */
    private AddressSearchInternalResults matchRestOfTheInput(final AddressSearchInternalResult from) throws SuggestFailureException {
        return handler.internalSearchNext(from.getSearchInput(), from, searchPrefs);
    }

    @Override
    public Iterator<AddressSearchInternalResult> iterator() {
        // A null initial result yields an empty iterator without calling the handler.
        if(initialResults != null) {
            TreeSet<IPeekableIterator<AddressSearchInternalResult>> resultsList =
                    new TreeSet<>(new AddressSearchInternalResultsComparator());
            resultsList.add(initialResults.iterator());

            return new ReadOnlyIterator<AddressSearchInternalResult>(){
                // The first result is computed when the iterator is created, which may already run
                // follow-up searches. hasNext then only checks this look-ahead.
                private AddressSearchInternalResult m_next = getNextResult(resultsList);

                @Override
                public boolean hasNext() {
                    return m_next != null;
                }

                @Override
                public AddressSearchInternalResult next() {
                    if(!hasNext())
                        throw new NoSuchElementException();
                    AddressSearchInternalResult next = m_next;
                    m_next = getNextResult(resultsList);
                    return next;
                }
                
            };
        }
        List<AddressSearchInternalResult> list = Collections.emptyList();
        return list.iterator();
    }

    /**
     * Loops until a result can be emitted or every iterator is empty. A result on non-main-field
     * input starts a search of the main input continuing from it. A main-field result with
     * characters left starts a search of the rest of the input unless it is on the last word. In
     * both cases the result itself is dropped and the loop goes on.
     */
    private  AddressSearchInternalResult getNextResult(TreeSet<IPeekableIterator<AddressSearchInternalResult>> resultSet)
    {
        AddressSearchInternalResult currBestResult = null;

        do
        {
            currBestResult = getBestNextResultFromInternalList(resultSet);
            if (currBestResult != null)
            {
                AddressSearchInternalResults newResults = null;
                SearchInput searchInput = currBestResult.getSearchInput();

                try
                {
                    if (!searchInput.isMainFieldInput())
                    {
                        newResults = handler.internalSearchNext(mainSearchInput, currBestResult, searchPrefs);
                    }
                    else
                    {
                        if(! handler.moreCharactersLeftToMatch(searchInput, currBestResult))
                        {
                            //no more characters to match, this result cannot be merged with other results,
                            //return the result.
                            return currBestResult;
                        }

                        if(!searchInput.isOnLastWord()) {
                            newResults = matchRestOfTheInput(currBestResult);
                        }
                    }
                }
                catch(SuggestFailureException e)
                {
                    // A failed follow-up search is logged and only that branch is lost. The loop
                    // carries on with the remaining iterators.
                    AutoSuggestLog.getLog().error("Search failure while looking for more results: " + searchInput, e);
                }

                if(newResults != null)
                    resultSet.add(newResults.iterator());
            }
        }while(currBestResult != null);
        return null;
    }

    private AddressSearchInternalResult getBestNextResultFromInternalList(TreeSet<IPeekableIterator<AddressSearchInternalResult>> resultsList) {
        AddressSearchInternalResult result = null;

        for(;;) {
            if (resultsList.isEmpty())
                break;

            // The iterator is removed before it is advanced because its place in the set depends
            // on its next item. Adding it back afterwards re-sorts it under its new next item.
            IPeekableIterator<AddressSearchInternalResult> it = resultsList.pollLast();
            // Exhausted iterators are dropped here and never added back.
            if(it.hasNext())
            {
                result = it.next();
                if(it.hasNext()) {
                    // at least one more item for this iterator so put back
                    resultsList.add(it);
                }
                break;
            }
        }

        return result;
    }

    /**
     * An iterator with a next item ranks above an exhausted one. Two distinct iterators whose items
     * compare equal are ordered by when the comparator first saw them, so neither is discarded.
     */
    private static class AddressSearchInternalResultsComparator implements Comparator<IPeekableIterator<AddressSearchInternalResult>>
    {
        /**
         * Keyed by identity, so an order number is given to each iterator instance rather than to
         * equal ones.
         */
        private final Map<IPeekableIterator<AddressSearchInternalResult>, Integer> m_order = new IdentityHashMap<>();

        private int orderOf(IPeekableIterator<AddressSearchInternalResult> it)
        {
            Integer order = m_order.get(it);
            if(order == null) {
                order = m_order.size();
                m_order.put(it, order);
            }
            return order;
        }
        @Override
        public int compare(IPeekableIterator<AddressSearchInternalResult> o1, IPeekableIterator<AddressSearchInternalResult> o2)
        {
            AddressSearchInternalResult a1 = o1.hasNext() ? o1.peekNext(): null;
            AddressSearchInternalResult a2 = o2.hasNext() ? o2.peekNext(): null;

            int c=0;
            if(a1 != null && a2 != null)
            {
                int r = a1.compareTo(a2);
                // Among equal items the earlier-seen iterator sorts higher. Orders 0 and 1 give
                // Integer.compare(1, 0) = 1, so pollLast takes the first-seen one first.
                if(r == 0 && o1 != o2)
                    r = Integer.compare(orderOf(o2), orderOf(o1));
                return r;
            }
            else if(a1 != null)
            {
                // An iterator with a next item ranks above one without, so exhausted iterators
                // sort toward the front, away from pollLast.
                c = 1;
            }
            else
            {
                c = -1;
            }

            return c;
        }
    }
    /**
     * Filters reach only the initial results. This does nothing when that search returned null.
     */
    void setAreaFilters(List<IAreaIDReadingFilter> areaFilters)
    {
        if(initialResults != null)
            initialResults.setAreaFilters(areaFilters);
    }

    /**
     * True when the initial search returned null or no results, whatever later follow-up searches
     * might find.
     */
    boolean isEmpty()
    {
        return  initialResults == null || initialResults.isEmpty();
    }
}
