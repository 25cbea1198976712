/*
 * Applies the list matching of AddressListMatcher to the units of one range, reading the outcome
 * through the inherited itemsMatched and getMatchedItemIndexes.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;

import java.util.List;

public class UnitFilter extends AddressListMatcher
{
  public UnitFilter(int matchedFieldID, String matchedStr)
  {
    super(matchedFieldID, matchedStr);
  }

  public boolean matchRangeUnits(SimpleRange range)
  {
    return doesItemMatchedInList(range.getUnits());
  }

  public boolean unitsMatched()
  {
    return itemsMatched();
  }

  public List<Integer> getMatchedUnitIndexes()
  {
      return getMatchedItemIndexes();
  }
}
