package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.IAreaIDReadingFilter;
import com.zalberio.mapmarker.autosuggest.utils.AppendableIterator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Processes search results separated into area bands (areas separated by area
 * start distances).
 */
class BandedInternalResultFetcher extends AppendableIterator<AddressSearchInternalResult>
{
	/**
	 * Widths added to the band's upper limit for the first four bands, in distance units; after
	 * that bands grow by the minimum distance or SEARCH_DISTANCE_INCREMENT.
	 */
	static final int [] DEFAULT_SEARCH_BANDS = {5000, 10000, 25000, 50000};
	static final int SEARCH_DISTANCE_INCREMENT = 100000;
	private static final int MIN_INITIAL_SEARCH_DISTANCE = 1;
	private int m_minDistance = 0;
	private int m_maxDistance = 0;
	private int m_optimalMaxDistance = 0;
	private SearchAreas m_searchAreas;
    private SearchAreas m_currentSearchArea; // current start distance search band

	private int m_currentSearchBandNdx = 0;
	private Iterable<AddressSearchInternalResult> m_savedResults;
	private boolean m_fetchInBands;

    /**
     * Constructor.
     * @param searchResults "Wrapped" {@link Iterable} of search results from
     *                      an address locator.
     * @param searchAreas Search (start distance) areas associated with
     *                    {@code searchResults}.
     * @param fetchInBands If {@code false}, this object will simply iterate through
     *                     the given {@code searchResults}; in that case {@code searchAreas}
     *                     can be {null}. If {@code true}, {@code searchAreas} must
     *                     not be {null}.
     */
    BandedInternalResultFetcher(Iterable<AddressSearchInternalResult> searchResults, SearchAreas searchAreas, boolean fetchInBands)
	{
		super(searchResults);
		m_searchAreas = searchAreas;
		m_savedResults = searchResults;
		m_fetchInBands = fetchInBands;
		setInitialMinimumStartDistance(searchAreas);
	}

	/**
	 * Sets the initial distance band for the first {@link SearchAreas} object.
	 * @param searchAreas Should be equal to the areas associated with the
	 *                    {@link WeightedInternalResultFetcher} objects originally
	 *                    passed to the constructor.
	 * @see #setNextSearchBandArea()
	 */
	private void setInitialMinimumStartDistance(SearchAreas searchAreas) {
        m_minDistance=0;
		if (searchAreas!=null) {
			// Banded fetching starts with the smallest area distance as its first limit; unbanded
			// fetching covers every area in one pass.
			m_maxDistance = m_fetchInBands ? searchAreas.minimumDistance() : searchAreas.maximumDistance();
		}
	}

	/**
	 * Sets up subsequent SearchArea objects to locate.
	 *
	 * @return {@code false} if no further search band is available,
	 *         {@code true} otherwise.
	 */
	private boolean setNextSearchBandArea()
	{
	    // Always returns true unless the band cannot grow; an empty subset retries with the next,
	    // wider band.
	    boolean areaAvailable = true;
        // Note:  Following setMark call must be made, regardless
        //        of the height of the search area band setting,
        //        as it indicates to the superclass that the first
        //        set of results is complete.
        setMark();
		if (m_fetchInBands && m_searchAreas != null)
		{
			do
			{
                int newMaxDistance = getNextMaximumDistance();
                increamentDistanceBand(newMaxDistance);

                // Stop search band processing once the band can no longer grow.
                int minDistance = getMinimumDistance();
				// Stops once the cap (optimal max or largest area distance) leaves no room, e.g.
				// min 5000 with the next max capped at 5000.
				if (minDistance >= newMaxDistance)
					return false;

				SearchAreas subAreas = m_searchAreas.subSet(minDistance, newMaxDistance);
				if (subAreas!=null)
				{
					setSearchAreasForResults(subAreas);
					areaAvailable = true;
				}
				else {
				    areaAvailable = false;
                }
			} while (!areaAvailable);

			// We must save the searchResults object since it must be iterated more
			//   than once (once for each search band).
			if (moreBandsAvailable())
                add(m_savedResults);
		}
		return true;
    }

	private boolean moreBandsAvailable() {
		return m_maxDistance < m_searchAreas.maximumDistance();
	}

	protected int getNextMaximumDistance() {
		int currMax = getMaximumDistance();
		int max;
		// The band indexes advance only here. Example: with minimum 3000, the limits are 3000,
		// 8000, 18000, 43000, 93000, and after that they grow by the current lower bound.
		if (m_currentSearchBandNdx < DEFAULT_SEARCH_BANDS.length)
			max = currMax + DEFAULT_SEARCH_BANDS[m_currentSearchBandNdx++];
		else if (m_searchAreas.minimumDistance() < SEARCH_DISTANCE_INCREMENT)
			max = currMax + getMinimumDistance();
		else
			max = currMax + SEARCH_DISTANCE_INCREMENT;

		if (m_searchAreas != null)
		{
		    // All areas share a single distance: reach one past it so the band is not empty.
		    if (m_searchAreas.minimumDistance() == m_searchAreas.maximumDistance())
		        max = Math.min(max, m_searchAreas.maximumDistance() + 1);
		    else
		        max = Math.min(max, m_searchAreas.maximumDistance());
		}

		// A positive optimal maximum caps every band; zero means unset.
		if (m_optimalMaxDistance > 0 && m_optimalMaxDistance < max)
			max = m_optimalMaxDistance;
		return max;
	}

	/**
	 * Sets up filters so that next set of results will only include results
	 * whose areas are included in the given <code>SearchAreas</code> object.
	 *  
	 * @param searchAreas Distance areas associated with the search results
	 *                    held by this fetcher.
	 */
	private void setSearchAreasForResults(SearchAreas searchAreas)
	{
		m_currentSearchArea = searchAreas;
		Iterator<Object> internalItems = getInternalItemIterator();
		if (internalItems != null)
		{
			IAreaIDReadingFilter subAreaFilter = new IAreaIDReadingFilter() {

				final SearchAreas subAreas = searchAreas;
				@Override
				public boolean readArea(int areaID) {
					// Passes only results whose area ID belongs to the current band's subset.
					return subAreas != null	&& subAreas.containsArea(areaID);
				}

			};
			List<IAreaIDReadingFilter> areaFilters = Arrays.asList(subAreaFilter);
			while (internalItems.hasNext())
			{
				Object internalItem = internalItems.next();
				// The filter goes only on WeightedInternalResultFetcher items; other items are
				// left unfiltered.
				if (internalItem instanceof WeightedInternalResultFetcher)
				{
					((WeightedInternalResultFetcher)internalItem).setAreaFilters(areaFilters);
				}
			}
		}
	}
	
	protected void increamentDistanceBand(int max){
		// Bands are contiguous: each new band starts where the last one ended.
		m_minDistance = m_maxDistance;
		m_maxDistance = max;
	}

	int getMinimumDistance()
	{
		return m_minDistance;
	}

	int getMaximumDistance()
	{
		return m_maxDistance;
	}
	
	SearchAreas getCurrentSearchAreas()
	{
		return m_currentSearchArea;
	}
	
	/**
	 * Sets the optimal max distance to request.
	 * @param max Map area in "test distance" units. If positive, the maximum
	 *            distance of each band is limited to {@code max}. Only a value
	 *            smaller than the current one (or any value while it is unset)
	 *            is taken.
	 */
	void setOptimalMaxDistance(int max)
	{
		// Accepts -1 and above. While the value is 0 (unset) any value is taken, and later only a
		// smaller one replaces it, so -1 then wins permanently; a stored negative never caps
		// bands.
		if (max < -1)
			throw new IllegalArgumentException();

		if (m_optimalMaxDistance == 0 || max < m_optimalMaxDistance)
			m_optimalMaxDistance = max;
	}

    int getOptimalMaxDistance() {
        return m_optimalMaxDistance;
    }

	@Override
	protected Object nextMainItem()
	{
		// When the current band's results run out, a new band is set up; if none remains, null
		// ends the iteration.
		if (!isNextItemBeforeMarker() && !setNextSearchBandArea()) {
			return null;
        }
		return super.nextMainItem();
	}

	@Override
	protected boolean isIterable(Object item) {
        // Concrete results are returned as items; anything else is expanded as a nested iterable.
        return !(item instanceof AddressSearchInternalResult);
    }

	@Override
	protected boolean isIterator(Object item) {
        return !(item instanceof AddressSearchInternalResult);
    }
}
