package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;

/**
 * This interface provides the acceptAddress method that each type of filter uses to check if an address is included
 * in the filter result.
 *
 */
public interface IAddressFilter {


  /**
   * Range filter used with this address filter; it can be replaced with setRangeFilter.
   */
  RangeFilter getRangeFilter();

  /**
   * The search result object associated with this filter object.
   * 
   * @return Search result object
   */
  SearchResult getSearchResult();

  /**
   * Returns the ID of the matched field.
   * @return The address field id
   */
  int getMatchedFieldID();

  /**
   * Test if an address is accepted by the filter.
   *
   * @param addr An address to test
   * @return True if and only if the address is accepted.
   */
  boolean acceptAddress(SimpleAddress addr);

  /**
   * Returns true if the records for a search area should be grouped.
   *
   * @return TRUE if the records for a search are to be grouped
   */
  boolean groupAreaRecords();

  /**
   * Returns the address metadata object of the filter.
   * @return The address metadata object
   */
  AddressMetaData getAddressMetaData();

  /**
   * The house number range string the filter is working with.
   * @return A String representing the house number
   */
  String getHNRString();

  /**
   * Filters the search result down to the distance band given by the two values and the search
   * areas; returns true on success.
   */
  boolean filterSearchResultForDistanceBand(final int V1PR, final int V2PR, final SearchAreas sAreas);

  /**
   * Keeps only the address pointers that fall in the matching range; returns true on success.
   */
  boolean filterAddressPtrsForMatchingRange();

  /**
   * True when the filter can still produce results.
   */
  boolean hasPossibleResults();
    
  public void setRangeFilter(RangeFilter filter);
}
