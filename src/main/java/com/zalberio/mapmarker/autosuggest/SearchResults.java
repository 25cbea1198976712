/*
 * Wraps a radix-tree match result and the request behind it, and turns each tree match lazily into
 * a SearchResult as it is iterated. Every SearchResult produced shares this object's request.
 * copyWithNewRequestAndFilter derives a new result set over the same tree match. It keeps the key
 * filter, replaces the value filter and attaches the new request.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.dp.IAreaIDReadingFilter;
import com.zalberio.mapmarker.autosuggest.utils.ReadOnlyIterator;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.IMatchResult;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.INodeKeyFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.INodeValueFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.NodeFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTreeMatchResult;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 *  Container that wraps the results of an autosuggest (or search) query. Contains each single matched word and respective address pointers.
 *  This class wraps the results of a {@link RadixTreeMatchResult} back into a plain domain-specific object.
 */
public class SearchResults implements Iterable<SearchResult> {
	private final RadixTreeMatchResult<AddressPtrMap> m_radixTreeResult;
	private final SearchRequest m_searchRequest;

	SearchResults(SearchResults copyFrom) {
		this (copyFrom.m_radixTreeResult, copyFrom.m_searchRequest);
	}

	SearchResults(RadixTreeMatchResult<AddressPtrMap> radixTreeResult, SearchRequest searchRequest) {
		this.m_radixTreeResult = radixTreeResult;
		this.m_searchRequest = searchRequest;
	}
	
	SearchResults copyWithNewRequestAndFilter(SearchRequest req, INodeValueFilter<AddressPtrMap> nodeValueFilter) {
		NodeFilter<AddressPtrMap> currFilter = m_radixTreeResult.getNodeFilter();
		INodeKeyFilter currKeyFilter = currFilter == null ? null : currFilter.getKeyFilter();
		// If the current result has no node filter, the new filter gets a null key filter and only
		// the given value filter.
		NodeFilter<AddressPtrMap> newFilter = new NodeFilter<>(currKeyFilter, nodeValueFilter);
		
		RadixTreeMatchResult<AddressPtrMap> newRadixTreeResult = m_radixTreeResult.copyOf(newFilter);
		return new SearchResults(newRadixTreeResult, req);
	}
	
	
	@Override
	public Iterator<SearchResult> iterator() {
		final Iterator<IMatchResult<AddressPtrMap>> it = m_radixTreeResult.iterator();
		// A null or empty tree iterator yields an empty iterator instead of the wrapper.
		if (it == null || !it.hasNext()) {
			List<SearchResult> r = Collections.emptyList();
			return r.iterator();
		}
		return new ReadOnlyIterator<SearchResult>() {
			final Iterator<IMatchResult<AddressPtrMap>> m_it = it;
			
			@Override
			public boolean hasNext() {
				return m_it.hasNext();
			}
	
			@Override
			public SearchResult next() {
				IMatchResult<AddressPtrMap> matchResult = m_it.next();
				// A new wrapper is created on every call, bound to this set's request.
				return SearchResult.getInstance(matchResult, m_searchRequest);
			}
		};
	}

	RadixTreeMatchResult<AddressPtrMap> getRadixTreeResult() {
		return this.m_radixTreeResult;
	}
	
	SearchRequest getSearchRequest() {
		return this.m_searchRequest;
	}
	
	/**
	 * Set additional AreaIDReaders for filtering results (by area ids)
	 */
	public void setAdditionalAreaFilters(List<IAreaIDReadingFilter> areaFilters) {
		// The cast needs a node filter whose value filter is an AddressPtrFilter. The area filters
		// are set on that filter object itself, not on a copy.
		AddressPtrFilter filter = (AddressPtrFilter) getRadixTreeResult().getNodeFilter().getValueFilter();
		filter.setAdditionalAreaFilters(areaFilters);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SearchResults(");
		// Walks the whole result set and creates a SearchResult for each match, so the cost grows
		// with the number of matches.
		for(SearchResult searchResult : this) {
			sb.append(" ").append(searchResult);
		}
		sb.append(" )");
		return sb.toString();
	}
}
