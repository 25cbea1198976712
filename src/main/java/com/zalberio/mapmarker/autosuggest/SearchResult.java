/*
 * Wraps one matched word of an address search together with its address pointer map, match length,
 * weight, whether the whole input matched, and the request that produced it. The constructor is
 * private, so instances come only from the static factories. One subclass forwards every getter to
 * a radix-tree match result, and the other stores fixed values. copy keeps the word and the match
 * figures of any result but swaps in a different address pointer map, and it always yields the
 * stored-value kind.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.IMatchResult;

/**
 *  Represents a single 'addressPtrMap' result of the trie search. Intended to be wrapped by 
 *  {@link SearchResults} type/iterator.
 */
public abstract class SearchResult {
	/**
	 * The address iterator reads the search point from this request when it stamps each address
	 * with a distance.
	 */
	private final SearchRequest m_searchRequest;

	private SearchResult(SearchRequest searchRequest) {
		this.m_searchRequest = searchRequest;
	}
	
	static SearchResult getInstance(IMatchResult<AddressPtrMap> matchResult, SearchRequest searchRequest) {
		return new SearchResultFromIMatchResult(matchResult, searchRequest);
	}

	static SearchResult getInstance(String word, AddressPtrMap addrTreeItem, SearchRequest seachRequest,int matchedLen, int matchWeight, boolean inputFullyMatched) {
		return new SearchResultFromAddressPtrMap(word, addrTreeItem, seachRequest, matchedLen, matchWeight, inputFullyMatched);
	}
	
	/**
	 * Reads the current values through the abstract getters. Copying a result backed by a match
	 * result therefore freezes whatever that match result reports at the moment of the copy.
	 */
	SearchResult copy(AddressPtrMap addrTreeItem) {
		return new SearchResultFromAddressPtrMap(getWord(), addrTreeItem, getSearchRequest(), getMatchedLen(), getMatchWeight(), isFullInputMatch());
	}
	
	protected SearchRequest getSearchRequest() {
		return this.m_searchRequest;
	}
	
	public abstract String getWord();

	abstract AddressPtrMap getAddressPtrMap();
	
	abstract int getMatchedLen();

	abstract boolean isFullInputMatch();

	abstract int getMatchWeight();
	

	/**
	 * Holds no values of its own, so each getter reads the wrapped match result again on every
	 * call.
	 */
	private final static class SearchResultFromIMatchResult extends SearchResult {
		private final IMatchResult<AddressPtrMap> m_matchResult;
		
		SearchResultFromIMatchResult(IMatchResult<AddressPtrMap> matchResult, SearchRequest searchRequest) {
			super(searchRequest);
			this.m_matchResult = matchResult;
		}

		@Override
		public String getWord() {
			return m_matchResult.getKey();
		}
		
		@Override
		public AddressPtrMap getAddressPtrMap() {
			return m_matchResult.getValue();
		}
		
		@Override
		public int getMatchedLen() {
			return m_matchResult.getTargetMatchLen();
		}
	
		@Override
		boolean isFullInputMatch() {
			return m_matchResult.isFullInputMatch();
		}
	
		@Override
		int getMatchWeight() {
			return m_matchResult.getWeight();
		}
	}

	/**
	 * All fields are final, so a result of this kind never changes after construction.
	 */
	private final static class SearchResultFromAddressPtrMap extends SearchResult {
		private final String m_word;
		private final AddressPtrMap m_addrPtrMap;
		private final int m_matchedLen;
		private final boolean m_inputFullyMatched;
		private final int m_matchWeight;
		
		SearchResultFromAddressPtrMap(String word, AddressPtrMap addrTreeItem, 
									  SearchRequest seachRequest,int matchedLen, 
									  int matchWeight, boolean inputFullyMatched) {
			super(seachRequest);
			m_word = word;
			m_addrPtrMap = addrTreeItem;
			m_matchedLen = matchedLen;
			m_inputFullyMatched = inputFullyMatched;
			m_matchWeight = matchWeight;
		}
		
		@Override
		public String getWord() {
			return m_word;
		}

		@Override
		public AddressPtrMap getAddressPtrMap() {
			return m_addrPtrMap;
		}

		@Override
		public int getMatchedLen() {
			return m_matchedLen;
		}
	
		@Override
		boolean isFullInputMatch() {
			return m_inputFullyMatched;
		}
	
		@Override
		int getMatchWeight() {
			return m_matchWeight;
		}
	}
	
	@Override
	public String toString() {
		return String.format("SearchResult(word: '%s', matchedLen: %d, fullyMatched: %s, addrPtrMap: %s, request: %s)", getWord(), getMatchedLen(), isFullInputMatch(), getAddressPtrMap(), getSearchRequest());
	}
}
