/*
 * Read view of one handler's search results: an iterator, a count, and index access.
 * CompositeWrapper uses the count as the baseline for growth.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.SimpleAddress;

import java.util.Iterator;

public interface IWrappedSearchResult {
  Iterator<SimpleAddress> getResultIterator();

  int getCandidateCount();

  SimpleAddress candidateAt(int index);
}
