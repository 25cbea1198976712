package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.utils.radixtree.NodeFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTree;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTreeMatchResult;

/**
 * Searches the radix tree of a subclass, picking one of three search modes.
 */
public abstract class AbstractRadixTreeSearcher<V> {

	protected abstract RadixTree<V> getRadixTree();

	public RadixTreeMatchResult<V> searchRadixTree(String searchKey, String[] searchKeyExts, boolean matchFully, boolean incrementalSearch,
			NodeFilter<V> nodeFilter) {
		RadixTree<V> radixTree = getRadixTree();
		// Searching uses a filter that drops nodes with null values; the caller's filter is
		// applied again to the results afterwards.
		NodeFilter<V> nodeFilterForSearching = getEmptyValueNodeFilter(nodeFilter);
		RadixTreeMatchResult<V> results = null;

		// Incremental search takes priority over matchFully.
		if (incrementalSearch) {
			results = radixTree.findAllIncludingIntermediateWords(searchKey, searchKeyExts, nodeFilterForSearching);
		} else if (matchFully == true) {

			results = radixTree.find(searchKey, nodeFilterForSearching);

		} else {
			results = radixTree.findAll(searchKey, nodeFilterForSearching);
		}

		// if nodeFilterForSearching was newly created make a copy of the results
		// using nodeFilter.
		if (results != null && nodeFilterForSearching != nodeFilter) {
			// This runs only when a substitute filter was used, so the caller gets results
			// filtered by its own filter.
			results = results.copyOf(nodeFilter);
		}

		return results;
	}

	/**
	 * If the nodeFilter allows empty values then we need a version of the filter that doesn't.
	 */
	private NodeFilter<V> getEmptyValueNodeFilter(NodeFilter<V> nodeFilter) {

		if (nodeFilter != null) {
			// A null copy means the subclass has no substitute, and the original filter is kept.
			NodeFilter<V> copy = makeEmptyValueNodeFilter(nodeFilter);
			if (copy != null)
				nodeFilter = copy;
		}
		return nodeFilter;
	}

	/**
	 * This creates a nodeFilter based on the one passed in BUT doesn't allow nodes with
	 * <code>null</code> values.
	 */
	protected abstract NodeFilter<V> makeEmptyValueNodeFilter(NodeFilter<V> nodeFilter);
}
