package com.zalberio.mapmarker.autosuggest;

import java.util.Iterator;

/**
 * Address search result lets you extract addresses from a query.
 */
public interface IAddressSearchResult
{
    /**
     * Get a result iterator for the given distance.
     * @param PRDistance the distance
     * @return a result iterator, or null
     */
    Iterator<SimpleAddress> getResultIterator(int PRDistance);
    /**
     * Get a result iterator for the given distance.
     * @param PRDistance the distance
     * @param extend whether the results should be extended
     * @return a result iterator, or null
     */
    Iterator<SimpleAddress> getResultIterator(int PRDistance, boolean extend);
    /**
     * Get all of the results in an iterator. Optionally orders the results by distance
     *
     * @param sortByDistance
     *            determines whether the results list should be ordered by distance
     * @param removeDups
     * 			  removes duplicate addresses if true
     */
    Iterator<SimpleAddress> getResultIterator(boolean sortByDistance, boolean removeDups);
    /**
     * Addresses or categories
     * @return true if the search results came from an address dictionary
     */
    boolean isAddressDictionary();
    /**
     * @return true if the suggestions have distances
     */
    boolean resultsHasDistance();
    /**
     * The minimum distance for further results.
     *
     * @return the minimum distance
     */
    int getMinimumDistanceForFurtherResults();
    /**
     * Sets the optimal maximum distance.
     * @param distanceInMetres
     */
    void setOptimalMaxDistance(int distanceInMetres);
    /**
     * The optimal max distance.
     *
     * @return the optimal max distance
     */
    int getOptimalMaxDistance();
    /**
     * Contains the country from the original input request.
     * @return The country name from the input address
     */
    String getInputCountry();
    /**
     * Set the country from the input.
     * @param s
     */
    void setInputCountry(final String s);
}
