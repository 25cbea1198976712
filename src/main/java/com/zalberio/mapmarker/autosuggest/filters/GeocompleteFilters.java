/*
 * Static factories that build INodeKeyFilter objects for radix-tree searches. The getKeyFilter
 * overloads all lead to the six-argument version. That version builds one filter for the search
 * key joined to each extension and wraps several of them in a KeyFilters that accepts a key when
 * any one matches. getMatchFilter chooses between an edit-distance matcher and an exact matcher
 * based on the search preferences' fuzzy flag. Exact and ID filters are marked exact-only, while
 * fuzzy ones are not.
 */
package com.zalberio.mapmarker.autosuggest.filters;

import com.zalberio.mapmarker.autosuggest.AddressSearchPreferences;
import com.zalberio.mapmarker.autosuggest.SearchRequest;
import com.zalberio.mapmarker.autosuggest.utils.NumberRange;
import com.zalberio.mapmarker.autosuggest.utils.matcher.IMatcher;
import com.zalberio.mapmarker.autosuggest.utils.matcher.Matchers;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.INodeKeyFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.INodeValueFilter;

import java.util.ArrayList;
import java.util.List;

/* Factory methods for node key filters */
public class GeocompleteFilters {

  private GeocompleteFilters() {
    /* prevent instantiation */
  }

  // entrypoint for search where we have a SearchRequest object
  public static INodeKeyFilter getKeyFilter(final SearchRequest searchReq, final boolean matchWholeWords, 
    final AddressSearchPreferences searchPrefs) {

    // Search requests never force a full match and supply no standard word positions.
    final String          searchKey   = searchReq.getSearchkey();
    final String[] searchKeyExtensions = searchReq.getSearchKeyExtensions();

    return getKeyFilter(searchKey, searchKeyExtensions, matchWholeWords, false, searchPrefs, null); 
  }

  // if want to force full match
  public static INodeKeyFilter getKeyFilter(String searchKey, String[] searchKeyExtensions, 
    final boolean matchWholeWords, final boolean matchFully, final AddressSearchPreferences searchPrefs) {
      
    return getKeyFilter(searchKey, searchKeyExtensions, matchWholeWords, matchFully, searchPrefs, null); 
  }
  
  
  /**
   * Builds one exact filter per key. matchAllKeys decides whether a node key has to pass every
   * filter or just one. An empty list yields a KeyFilters with no sub-filters, which accepts no
   * key.
   */
  public static INodeKeyFilter getExactKeyFilter(final List<String> searchKeys, 
                                        final boolean matchAllKeys,
                                        final boolean matchWholeWords) {
    final int filterCount = searchKeys.size();
    final INodeKeyFilter[] filters = new INodeKeyFilter[filterCount];
    for (int filterNdx = 0; filterNdx < filterCount; ++filterNdx)
    {
            filters[filterNdx] = getExactMatchFilter(searchKeys.get(filterNdx), matchWholeWords);
    }

    return new KeyFilters(filters, matchAllKeys);
  }
  
  /**
   * Combined in any-match mode, so a key passes if it matches any one of the IDs.
   */
  public static INodeKeyFilter getIDKeyFilter(final List<String> IDs) {

      final int filterCount = IDs.size();

      // Construct the filters
      final INodeKeyFilter[] filters = new INodeKeyFilter[filterCount];
      for (int filterNdx = 0; filterNdx < filterCount; ++filterNdx) {
          filters[filterNdx] = getIDMatchFilter(IDs.get(filterNdx));
      }

      return new KeyFilters(filters, false);
  }


  public static INodeKeyFilter getKeyFilter(final String searchKey, final String[] searchKeyExtensions, 
    final boolean matchWholeWords, final boolean matchFully, final AddressSearchPreferences searchPrefs, 
    final List<NumberRange> stdWordPositions) {

    // For example, extensions {"St", "Street"} give two filters; null or an empty array gives a
    // single filter for the bare search key.
    final int filterSize = (searchKeyExtensions == null || searchKeyExtensions.length == 0)? 1 : searchKeyExtensions.length;

    // Construct the filters
    final INodeKeyFilter[] filters = new INodeKeyFilter[filterSize];
    if (searchKeyExtensions != null && searchKeyExtensions.length > 0) {
      // Only the first extension uses the caller's whole-word and full-match flags.
      filters[0] = getMatchFilter(searchKey + searchKeyExtensions[0], matchWholeWords, matchFully, searchPrefs, stdWordPositions);   
      for (int i = 1; i < filterSize; i++) {
        final String altLastWord = searchKeyExtensions[i];
        // Every other extension is forced to whole-word, full matching, with an extra exact-match
        // region over the appended word, so fuzzy matching cannot loosen that word.
        filters[i] = getMatchFilter(searchKey + altLastWord, true, true, searchPrefs, 
        		addExactMatchRegionForLastWord(searchKey, altLastWord, stdWordPositions));   
      }
    } else {
      filters[0] = getMatchFilter(searchKey, matchWholeWords, matchFully, searchPrefs, stdWordPositions);   
    }

    // A lone filter is returned unwrapped, avoiding a one-element KeyFilters.
    return (filterSize > 1) ? new KeyFilters(filters) : filters[0];
  }

  private static List<NumberRange> addExactMatchRegionForLastWord(final String searchKey, final String lastWord, 
	  final List<NumberRange> exactMatchRegions) {
  	// Builds a new list so the caller's region list is never modified; a null list is treated as
  	// empty.
  	final List<NumberRange> exactMatchRegionsNew = new ArrayList<NumberRange>();
  	
  	if (exactMatchRegions != null) {
  		exactMatchRegionsNew.addAll(exactMatchRegions);
  	}
  	
    // The appended word starts where the search key ends: for key "12 Main " (8 characters) and
    // word "Street" (6), the added range is NumberRange(8, 14).
    final int regionStart = searchKey.length();
    exactMatchRegionsNew.add(new NumberRange(regionStart, regionStart + lastWord.length()));
    return exactMatchRegionsNew;
  }
  
  // not in use; always returns null
  public static <T> INodeValueFilter<T> getValueFilter(final String searchKey, final String[] searchKeyExtensions, 
    final boolean matchWholeWords, final AddressSearchPreferences searchPrefs) {
    
    return null;
  }
  
  public static INodeKeyFilter getIDMatchFilter(final String id) {
      // ID filters are marked exact-only.
      return new KeyFilter(Matchers.getIDMatcher(id), true);
  }

  public static INodeKeyFilter getExactMatchFilter(final String searchStr, final boolean matchWholeWord) {
    final IMatcher matcher = Matchers.getExactMatcher(searchStr, matchWholeWord);
    return new KeyFilter(matcher, true);
  }
  
  public static INodeKeyFilter getExactMatchFilter(final String searchStr, final boolean matchWholeWord, final boolean matchFully) {
    final IMatcher matcher = Matchers.getExactMatcher(searchStr, matchWholeWord, matchFully);
    return new KeyFilter(matcher, true);
  }

  private static boolean fuzzySearch(final AddressSearchPreferences searchPrefs) {
    return searchPrefs.getFuzzySearch();
  }
  
  private static INodeKeyFilter getFuzzyFilter(final String searchStr, final boolean matchWholeWord, 
    final AddressSearchPreferences searchPrefs, final List<NumberRange> stdWordPositions) {

    // Maximum edits, minimum matched characters and the first-character rule all come from the
    // search preferences.
    return getEditDistanceFilter(searchStr, matchWholeWord, searchPrefs.isMatchFirstCharacter(), 
      searchPrefs.maxEditDistance(), searchPrefs.getMinMatchCharacters(), stdWordPositions);
  }
  
  private static INodeKeyFilter getEditDistanceFilter(final String searchStr, final boolean matchWholeWord, 
    final boolean matchFirstChar, final int maxEdits, final int minCharMatch, final List<NumberRange> stdWordPositions) {

    final IMatcher matcher = Matchers.getEditDistanceMatcher(searchStr, maxEdits, minCharMatch, 
      matchFirstChar, stdWordPositions);

    // The one-argument constructor marks this filter as not exact-only.
    return new KeyFilter(matcher);
  }
  
  private static INodeKeyFilter getMatchFilter(final String searchKey, final boolean matchWholeWords, final boolean matchFully, 
                                        final AddressSearchPreferences searchPrefs, final List<NumberRange> stdWordPositions) {
    
	  // Fuzzy preferences choose edit-distance matching; otherwise exact matching honours both the
	  // whole-word and full-match flags.
	  if (fuzzySearch(searchPrefs)){
		  return getFuzzyFilter(searchKey, matchWholeWords, searchPrefs, stdWordPositions);
	  }
	  else {
		  return getExactMatchFilter(searchKey, matchWholeWords, matchFully);
	  }

  }

   
  
}
