package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.utils.SubLevelIterator;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.Iterator;
import java.util.List;

/**
 * This is a public class which contains result of an Address Search.
 * <p>AddressSearchResult is returned on a search of one or more addresses
 * on an autosuggest dictionary.
 */
public class AddressSearchResult implements IAddressSearchResult
{
	/**
	 * Caps how many fallback results saveResultForFallback inserts per result object, so a search
	 * with many house-number misses doesn't grow the fetcher without bound.
	 */
	private static final int MAX_FALLBACK_RESULTS_TO_KEEP = 100;
	
	private final AutoSuggestHandler m_autoSuggestHandler;
	private final AddressSearchPreferences m_addrSearchPreferences;
	private String m_searchString;
	private boolean m_returnFallbackResults = false;
	private int m_fallbackResultAdded = 0;
	private Iterator<SimpleAddress> m_it = null;
	
	private Iterable<AddressSearchInternalResult> m_results; 

	private SearchAreas m_searchAreas;
	
	private BandedInternalResultFetcher m_currIntResultFetcher;

	private String m_inputCountry;

	/**
	 * Constructor
	 * @param autoSuggestHandler handler to a dictionary
	 * @param results results
	 * @param addrSearchPreferences search preferences
	 * @param searchString search string
	 * @param searchAreas search locations
	 */
	protected AddressSearchResult(AutoSuggestHandler autoSuggestHandler, 
			Iterable<AddressSearchInternalResult> results, 
			AddressSearchPreferences addrSearchPreferences,
			String searchString, 
			SearchAreas searchAreas)
	{
		this.m_autoSuggestHandler = autoSuggestHandler;
		this.m_addrSearchPreferences = addrSearchPreferences;
		this.m_searchString = searchString;
		setAddressSearchInternalResults(results);
		setSearchAreas(searchAreas);
	}

	void setAddressSearchInternalResults(Iterable<AddressSearchInternalResult> results) 
	{
		this.m_results = results;
	}
	
	void setSearchAreas(SearchAreas searchAreas)
	{
		this.m_searchAreas = searchAreas;
	}
	
	/**
	 * Returns the handler to the Autosuggest dictionary used for the search.
	 * @return AutoSuggestHandler
	 */
	public AutoSuggestHandler getAutoSuggestHandler()
	{
		return m_autoSuggestHandler;
	}

	/**
	 * @return the address string used for the address search.
	 */
	public String getSearchedString() 
	{
		return m_searchString;
	}
	
	/**
	 * @return the search areas containing search ids and search center point if any.
	 */
	public SearchAreas getSearchAreas()
	{
		return m_searchAreas;
	}
	
	/**
	 * Fetch specified number of addresses.
	 * @param limit the number of results to fetch. Set -1 if all results should be returned.
	 * @return an iterator over 1 or more SimpleAddress objects.
	 */
	@Override
	public Iterator<SimpleAddress> getResultIterator(int limit)
	{
		m_it =  internalGetResultIterator(limit, false, false);
		return m_it;
	}
	
	public Iterator<SimpleAddress> getStoredIterator()
	{
		return m_it;
	}

	/**
	 * Fetch a specified number of addresses matched on field search.
	 * @param limit the number of results to fetch.
	 * @param singleAddressOnAreaOnlyMatch if only one address exists for area then it will be returned.
	 * @return an iterator over 1 or more SimpleAddress objects.
	 */
	@Override
	public Iterator<SimpleAddress> getResultIterator(int limit, boolean singleAddressOnAreaOnlyMatch)
	{
		m_it = internalGetResultIterator(limit, singleAddressOnAreaOnlyMatch, false);
		return m_it;
	}
	
	/**
	 * @return the distance of the successful nearby search area requested
	 */
	@Override
	public int getMinimumDistanceForFurtherResults()
	{
		return m_currIntResultFetcher == null ? 0 : m_currIntResultFetcher.getMinimumDistance();
	}
	
	/**
	 * Fetch all the addresses matched on field search.
	 * @param singleAddressOnAreaOnlyMatch if only one address exists for area then it will be returned.
	 * @param fetchNearBy fetch nearby results outside the search areas
	 * @return an iterator over 1 or more SimpleAddress objects.
	 */
	@Override
	public Iterator<SimpleAddress> getResultIterator(boolean singleAddressOnAreaOnlyMatch, boolean fetchNearBy)
	{
		m_it = internalGetResultIterator(-1, singleAddressOnAreaOnlyMatch, fetchNearBy);
		return m_it;
	}

	Iterator<SimpleAddress> internalGetResultIterator(final int limit, 
			final boolean singleAddressOnAreaOnlyMatch, 
			final boolean fetchNearBy)
	{
		// Each call builds a new fetcher and makes it the current one, so the distance getters and
		// setOptimalMaxDistance refer to the latest iterator only.
		BandedInternalResultFetcher fetcher = 
			new BandedInternalResultFetcher(m_results, m_searchAreas, fetchNearBy);
		m_currIntResultFetcher = fetcher;
		
		Iterator<SimpleAddress> it = new SubLevelIterator<AddressSearchInternalResult, SimpleAddress, SimpleAddress>(limit) {
			
			@Override
			public Iterator<SimpleAddress> getSubIterator(
					AddressSearchInternalResult interSearchRes) 
			{
				// A limit of zero or below, such as -1, means no limit; otherwise only the count
				// still missing is requested, e.g. limit 10 with 7 fetched asks for 3.
				int maxRequired = limit > 0 ? (limit - getFetchedCount()) : Integer.MAX_VALUE;
				if (maxRequired > 0)
				{
					return getNextResultSetIt(interSearchRes, maxRequired);
				}
				else
				{
					return null;
				}
			}

			private Iterator<SimpleAddress> getNextResultSetIt(
					AddressSearchInternalResult interSearchRes, int maxRequired) 
			{
				Iterator<SimpleAddress> candIt = null;
				// Fallback results are used only when nothing has been fetched yet, or once one
				// fallback has produced addresses; after real matches, queued pre-marked fallback
				// items are dropped instead.
				if (interSearchRes.isFallbackResult())
				{
					if (m_returnFallbackResults || getFetchedCount() == 0)
					{
						candIt = fetchAddresses(interSearchRes, singleAddressOnAreaOnlyMatch, maxRequired);
						if (candIt != null)
						{
							// Once a fallback result yields addresses, later fallback results are
							// also returned even though the fetched count is no longer zero.
							m_returnFallbackResults = true;
						}
					}
					else
					{
						fetcher.removeAllPreMarkItems();	
					}
				}
				else
				{
					candIt = fetchAddresses(interSearchRes, singleAddressOnAreaOnlyMatch, maxRequired);
				}
				return candIt;
			}

			@Override
			public SimpleAddress getItem(SimpleAddress subItem)
			{
				return subItem;
			}

			@Override
			public Iterator<AddressSearchInternalResult> getMainIterator() 
			{
				return fetcher;
			}
		};
		return it;
	}
	
	void saveResultForFallback(AddressSearchInternalResult addrSearchIntRes,
			SearchResult searchResult)
	{
		// No fallback is kept when the house number must match, since a fallback stands for the
		// same place without the house-number restriction.
		if (!m_addrSearchPreferences.isMustMatchAddressNumber() && m_fallbackResultAdded < MAX_FALLBACK_RESULTS_TO_KEEP)
		{
			AddressSearchInternalResult fallbackResult = createFallbackResult(addrSearchIntRes, searchResult);

			// Assumes an iterator was created first; m_currIntResultFetcher is null until
			// internalGetResultIterator runs.
			m_currIntResultFetcher.insertBeforeMarker(fallbackResult);
			m_fallbackResultAdded++;
		}
	}
	
	AddressSearchInternalResult createFallbackResult(
			AddressSearchInternalResult addrSearchIntRes,
			SearchResult searchResult) 
	{
		AddressSearchInternalResult realResult = addrSearchIntRes.getRealResult();
		AddressSearchInternalResult fallbackResult = null;
		// When the result is its own real result it is copied directly with the saved search
		// result; otherwise the wrapper is copied and only its real part is swapped for a copy
		// holding the saved search result.
		if (realResult == addrSearchIntRes)
		{
			fallbackResult = addrSearchIntRes.copy(searchResult);
		}
		else
		{
			fallbackResult = addrSearchIntRes.copy();
			fallbackResult.replace(realResult, realResult.copy(searchResult));
		}
		fallbackResult.setFallbackResult(true);
		return fallbackResult;
	}
	
	/**
	 * @param addrSearchIntRes the address search internal result from which address need to be fetched.
	 * @param singleAddressOnAreaOnlyMatch if only one address exists for area then it will be returned.
	 * @param maxRequired the maximum number of addresses required
	 * @return the iterator to fetch addresses from the filter
	 */
	protected Iterator<SimpleAddress> fetchAddresses(AddressSearchInternalResult addrSearchIntRes, boolean singleAddressOnAreaOnlyMatch, int maxRequired) 
	{
		IAddressFilter addressFilter = getFilter(addrSearchIntRes, singleAddressOnAreaOnlyMatch);
		if (addressFilter != null)
		{
			SearchResult savedSearchResult = null;

			//if flag is set then exclude candidates from range group.
			if (filterForMatchingHNRRanges(addrSearchIntRes))
			{
				savedSearchResult = addressFilter.getSearchResult();
				addressFilter.filterAddressPtrsForMatchingRange();
			}
			
			Iterator<SimpleAddress> candIt = fetchAddressesInternal(addrSearchIntRes, addressFilter, maxRequired);
			if (candIt != null)
			{
				return candIt;
			}
			else if (savedSearchResult != null)
			{
				//No matching address has been found, then the addressFilter could have been 
				//filtered, so fallback result need to be created from a search candidate 
				//taken from previously retrieved search result.
				saveResultForFallback(addrSearchIntRes, savedSearchResult);
			}
		}
		return null;
	}
	
	/**
	 * @param addrSearchIntRes the address search internal result from which address need to be fetched.
	 * @param addrfilter the filter from which to filter out the address from addrress iterator resulted for the search result
	 * @param maxRequired the maximum number of addresses required
	 * @return the iterator to fetch addresses from the filter
	 */
	Iterator<SimpleAddress> fetchAddressesInternal(
			AddressSearchInternalResult addrSearchIntRes,
			IAddressFilter addrfilter, 
			int maxRequired) 
	{
		if (addrfilter.hasPossibleResults())
		{
			AutoSuggestHandler handler = getAutoSuggestHandler();
			Iterator<SimpleAddress> it = handler.getAddressIterator(addrfilter.getSearchResult(), addrfilter, maxRequired);
			// An iterator that is null or has no first element gives null rather than an empty
			// iterator, so callers test only for null.
			if (it != null && it.hasNext())
			{
				AddressFieldPrefixMatcher addrFieldPrefixMatcher = getAddressFieldPrefixMatcher(addrSearchIntRes);
				Iterator<SimpleAddress> candIt = getMatchedAddressIterator(it, addrSearchIntRes, addrfilter, maxRequired, addrFieldPrefixMatcher);
				// A matcher that rejects every address also gives null, which lets fetchAddresses
				// fall back.
				if (candIt != null && candIt.hasNext())
				{
					return candIt;
				}
			}
			else
			{
				return null;
			}
		}
		return null;
	}

	/**
	 * @param addrSearchIntRes
	 * @return true if the result is not a fallback result and has a house number match
	 */
	boolean filterForMatchingHNRRanges(AddressSearchInternalResult addrSearchIntRes) 
	{
		return !addrSearchIntRes.isFallbackResult() && addrSearchIntRes.hasHNRMatch();
	}

	/**
	 * @param addrItr the address iterator to iterate over 
	 * @param addrSearchInternalresult the address search internal result result to match to the address iterated
	 * @param maxRequired the maximum number of addresses required
	 * @return an iterator over matched addresses
	 */
	Iterator<SimpleAddress> getMatchedAddressIterator(
			Iterator<SimpleAddress> addrItr,
			final AddressSearchInternalResult addrSearchInternalresult,
			final IAddressFilter addrFilter, 
			final int maxRequired, 
			final AddressFieldPrefixMatcher addrFieldPrefixMatcher) 
	{
		return new MatchedAddressIterator(addrItr, addrSearchInternalresult, addrFilter, maxRequired, addrFieldPrefixMatcher, m_searchString, 
				getAutoSuggestHandler().getCategoryInfoManager());
	}

	/**
	 * @param addrSearchIntRes
	 * @param singleCandidateOnAreaOnlyMatch
	 * @return the filter to filter out the result
	 */
	IAddressFilter getFilter(AddressSearchInternalResult addrSearchIntRes, 
			boolean singleCandidateOnAreaOnlyMatch) 
	{
		AddressFilter filter = new AddressFilter(addrSearchIntRes, getAutoSuggestHandler().getAddressMetaData());
		if (filter.initFilter(singleCandidateOnAreaOnlyMatch))
		{
			// The distance band is only applied when the current search areas exist, so a search
			// without areas is not limited by distance.
			SearchAreas searchAreas = m_currIntResultFetcher.getCurrentSearchAreas();
			if (searchAreas != null)
			{
				filter.filterSearchResultForDistanceBand(m_currIntResultFetcher.getMinimumDistance(), m_currIntResultFetcher.getMaximumDistance(), searchAreas);
			}
		}
		if (filter.hasPossibleResults())
		{
			return filter;
		}
		return null;
	}

	/**
	 * Guard against different result having same result type.
	 * @param addrSearchInternalRes the final result to match
	 * @return whether matching result are possible
	 */
	boolean resultsPossible(AddressSearchInternalResult addrSearchInternalRes) {
		boolean moreResults = false;
		AddressSearchInternalResult realAddrSearchIntRes = addrSearchInternalRes.getRealResult();
		if (realAddrSearchIntRes != null)
		{
			AddressPtrMap addrPtrMap = realAddrSearchIntRes.getSearchResult().getAddressPtrMap();
			if (addrPtrMap != null)
			{
				int fieldToMatch = addrSearchInternalRes.getMatchedFieldType();
				if (addrPtrMap.size() > 0)
				{
					// A negative matched field type means any field may match, so any non-empty
					// pointer map counts as possible results.
					moreResults = fieldToMatch < 0 || addrPtrMap.find(fieldToMatch) != null;
				}
			}
		}
		return moreResults;
	}

	/**
	 * @param addrSearchInternalResult 
	 * @return the address filed prefix matcher
	 */
	AddressFieldPrefixMatcher getAddressFieldPrefixMatcher(
			AddressSearchInternalResult addrSearchInternalResult) 
	{
		// The non-house-number result provides the matched fields and words, so the prefix matcher
		// does not check house-number tokens.
		addrSearchInternalResult = addrSearchInternalResult.getNonHNRResult();
		AddressSearchPreferences addrSearchPreferences = getAddressSearchPreferences();
		// Fields already matched and fields omitted by the user are both ignored by the prefix
		// matcher; the searchable list, which may be null, limits the allowed fields.
		List<Integer> ignoreFields = ListUtils.addToList((List<Integer>) null, addrSearchInternalResult.getMatchedFieldTypes());
		if (addrSearchPreferences != null)
		{
			ignoreFields = ListUtils.addToList(ignoreFields, addrSearchPreferences.getOmittedFields());
		}

		List<Integer> allowedFields = addrSearchPreferences == null ? null : addrSearchPreferences.getSearchableFields();
		AddressFieldPrefixMatcher addrPrefixMatcher = new AddressFieldPrefixMatcher(allowedFields , ignoreFields,  addrSearchInternalResult.getSearchResult().getWord(), 
				addrSearchInternalResult.getSearchWords(), getAutoSuggestHandler().getTokenStandardiser());
		return addrPrefixMatcher;
	}

	/**
	 * @return the address preferences
	 */
	AddressSearchPreferences getAddressSearchPreferences() 
	{
		return this.m_addrSearchPreferences;
	}

	/**
	 * Groups the address pointers based on the area id.
	 * @param addrSearchInternalResult the result to which address pointers should be grouped
	 */
	void groupResultByArea(AddressSearchInternalResult addrSearchInternalResult) 
	{
		List<AddressPtr> addrPtrList = addrSearchInternalResult.getAddressPtrs();
		int c = addrPtrList.size();
		// Each pointer is replaced by a new one holding only its area and first address id, so an
		// area yields a single address; the list is changed in place.
		for (int i = 0; i < c; i++)
		{
			AddressPtr addrPtr =  addrPtrList.get(i);
			AddressPtr addrPtrCopy = new AddressPtr(addrPtr.getAreaID());
			addrPtrCopy.addAddressID(addrPtr.getFirstAddressID());
			addrPtrList.set(i, addrPtrCopy);
		}
	}

	/**
	 * to check whether result has distance or not.
	 * @return true if result has distance else false.
	 */
	@Override
	public boolean resultsHasDistance() {
		return m_searchAreas != null && m_searchAreas.getCenterPoint() != null;
	}
	
	/**
	 * @return if dictionary is dictionary for address or it is used for points of interest
	 */
	@Override
	public boolean isAddressDictionary() {
		AutoSuggestHandler handler = getAutoSuggestHandler();
		if (handler != null)
		{
			// data set type 0 denotes an address dictionary
			return handler.getDataSetType() == 0;
		}
		// With no handler the result is treated as an address dictionary.
		return true;
	}

	/**
	 * Sets the optimal maximum distance to be scanned. 
	 * If not specified a default distance will be used to stop all
	 * nearby search. 
	 * @param max the optimal distance to be used for nearby only search.
	 */
	@Override
	public void setOptimalMaxDistance(int max)
	{
		if (m_currIntResultFetcher != null)
		{
			m_currIntResultFetcher.setOptimalMaxDistance(max);
		}
	}
	
	/**
	 * 
	 * @return the optimal maximum distance whose nearby search results will be
	 * fetched from this state of the object.
	 * 
	 */
	@Override
	public int getOptimalMaxDistance()
	{
		return m_currIntResultFetcher == null ? 0 : m_currIntResultFetcher.getOptimalMaxDistance();
	}

	/**
	 * @param country user input country
	 */
	@Override
	public void setInputCountry(String country) {
		m_inputCountry = country;
	}
	
	/**
	 * @return the user input country
	 */
	@Override
	public String getInputCountry() {
		return m_inputCountry;
	}
	
}
