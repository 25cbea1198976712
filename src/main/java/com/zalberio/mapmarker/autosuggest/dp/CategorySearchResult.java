/*
 * Wraps one search-tree match and adds the category IDs found for it and the field ID they occur
 * in; the key, value, weight and match details come from the wrapped match.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.utils.radixtree.IMatchResult;

import java.util.Set;

public class CategorySearchResult implements IMatchResult<CategoryIDDataItem> {

	private final IMatchResult<CategoryIDDataItem> m_internalResult;
	private final Set<Integer> m_categoryIDs;
	private final int m_matchFieldID;
	/**
	 * Stays 0 until setSearchedFieldID is called.
	 */
	private int m_searchedFieldID;

	protected CategorySearchResult(IMatchResult<CategoryIDDataItem> internalItem, Set<Integer> categoryIDs, int matchFieldID) {
		m_internalResult = internalItem;
		m_categoryIDs = categoryIDs;
		m_matchFieldID = matchFieldID;
	}

	public void setSearchedFieldID(int id) {
		m_searchedFieldID = id;
	}

	public Set<Integer> getCategoryIDs() {
		return m_categoryIDs;
	}

	public int getMatchedFieldID() {
		return m_matchFieldID;
	}

	public int getSearchedFieldID() {
		return m_searchedFieldID;
	}

	/**
	 * Always throws UnsupportedOperationException, so these results cannot be ordered through
	 * compareTo.
	 */
	public int compareTo(IMatchResult<?> o) {
		throw new UnsupportedOperationException();
	}

	public int getTargetMatchLen() {
		return m_internalResult.getTargetMatchLen();
	}

	public boolean isFullInputMatch() {
		return m_internalResult.isFullInputMatch();
	}

	public CategoryIDDataItem getValue() {
		return m_internalResult.getValue();
	}

	public String getKey() {
		return m_internalResult.getKey();
	}

	public int getWeight() {
		return m_internalResult.getWeight();
	}

}
