package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.dp.IAddressPtrFilter;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.INodeKeyFilter;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.List;

/**
 * Defines the parameters of an search/autosuggest request.
 */
public class SearchRequest {
	private String key;
	private String[] keyExtensions;
	private List<AddressPtr> allowedAddrPtrList; // list of address pointers to allow
	private List<Integer> allowedTypeList; //list of field ids to allow search on
	private List<Integer> ignoreTypeList; // list of field ids to NOT search on
	private INodeKeyFilter keyFilter = null;
	private List<IAddressPtrFilter> additionalFilters;
	private SearchAreas searchAreas; // e.g. bounds etc to filter by
	private boolean fuzzySearch;
	private boolean filterWithinBounds;
	private boolean matchFully; //if true, disallow partial match of search key node 

	/**
	 * Default and empty constructor
	 */
	public SearchRequest() {
	}

	/**
	 * constructor for SearchRequest
	 * @param key - the full string to match
	 * @param searchAreas - SearchAreas specifying bounds etc, for results filtering. can be null.
	 */
	public SearchRequest(String key, SearchAreas searchAreas) {
		this.key = key;
		this.searchAreas = searchAreas;
	}

	/**
	 * Copy constructor
	 * @param copy - the request to copy from
	 */
	public SearchRequest(SearchRequest copy) {
		copyFrom(copy);
	}

	/**
	 * @param key setting search key for request.
	 */
	public void setSearchKey(String key) {
		this.key = key;
	}

	public void setSearchKeyExtensions(String[] keyExts) {
		this.keyExtensions = keyExts;
	}

	/**
	 * Returns the request search location.
	 * @return The search location as double[2] or null if not set.
	 */
	public double[] getSearchPoint() {
		return searchAreas == null ? null : searchAreas.getCenterPoint();
	}

	/**
	 * @return The search key set/configured for this search request.
	 */
	public String getSearchkey() {
		return key;
	}

	public String[] getSearchKeyExtensions() {
		return keyExtensions;
	}

	/**
	 * Adds the given search result's address pointer map to the search requests 'allowed' addresses. This mechanism provides
	 * a way to compose address inclusions (and exclusions) from the results of a previous search.
	 */
	public void setAllowedAddressPtrFromResult(SearchResult sr) {
		AddressPtrMap addrPtrMap = sr.getAddressPtrMap(); 
		// Pointers from the result accumulate into any list already present; calling this twice
		// keeps both results' pointers.
		allowedAddrPtrList = ListUtils.addToList(allowedAddrPtrList, addrPtrMap.getAddressPtrIterator());
		// The result's own fields are added to the ignored ids, so a later search on this request
		// skips the fields that produced the allowed addresses.
		ignoreTypeList = ListUtils.addToList(ignoreTypeList, addrPtrMap.getFields());
	}

	/**
	 * Adds a list of allowed addresses to current pool of allowed addresses.
	 */
	public void appendAllowedAddressPtrList(List<AddressPtr> allowedPtrList) {
		// The given list is merged into the existing pool rather than replacing it; a null pool is
		// handled by ListUtils.addToList.
		allowedAddrPtrList = ListUtils.addToList(allowedAddrPtrList, allowedPtrList);
	}

	/**
	 * @return The list of allowed address pointers that have been added, otherwise 'null'
	 */
	protected List<AddressPtr> getAllowedAddrPtrList() {
		return this.allowedAddrPtrList;
	}

	/**
	 * Search in fields
	 * @param allowedTypes - list of field ids to search in. The request will search in all fields if, this is null or empty.
	 */
	public void setAllowedTypes(List<Integer> allowedTypes) {
		this.allowedTypeList = allowedTypes;
	}

	/**
	 * List of field ids on which this search will be carried out
	 */
	public List<Integer> getAllowedTypes() {
		return this.allowedTypeList;
	}
	
	/**
	 * Do not search in field(s) specified by 'ignoreTypes' param
	 * @param ignoreTypes - list of field ids to be ignored. the request will proceed by ignoring these fields
	 */
	public void setIgnoreTypes(List<Integer> ignoreTypes) {
		this.ignoreTypeList = ignoreTypes;
	}

	/**
	 * List of field ids to exclude from the search
	 */
	public List<Integer> getIgnoreTypes() {
		return this.ignoreTypeList;
	}

	/**
	 * Gets the request's search bounds.
	 * @return null if search bounds have not been set.
	 */
	public Rectangle getSearchBounds() {
		return searchAreas == null ? null : searchAreas.getInputBounds();
	}

	/**
	 * Gets the key filter (if any) attached to this request
	 */
	protected INodeKeyFilter getKeyFilter() {
		return keyFilter;
	}

	/**
	 * Sets key specific filter.
	 */
	protected void setKeyFilter(INodeKeyFilter keyFilter) {
		this.keyFilter = keyFilter;
	}

	/**
	 * Sets additional filters to filter search result items. 
	 */
	public void setAdditionalFilters(List<IAddressPtrFilter> additionalFilters) {
		this.additionalFilters = additionalFilters;
	}

	/**
	 * @return filters added with setAdditionalFilters()
	 */
	public List<IAddressPtrFilter> getAdditionalFilters() {
		return this.additionalFilters;
	}

	/**
	 * Returns the {@link SearchAreas} instatnce, if set, otherwise returns 'null'
	 */
	public SearchAreas getSearchAreas() {
		return this.searchAreas;
	}

	/**
	 * Sets SearchAreas instance that defines search location, bounds etc.
	 */
	public void setSearchAreas(SearchAreas searchAreas) {
		this.searchAreas = searchAreas;
	}

	/**
	 * Can this field be searched on?
	 */
	public boolean canSearchOnField(int fieldID) {
		// Ignored ids win over allowed ids: a field listed in both is never searched.
		if (ignoreTypeList != null && ignoreTypeList.contains(fieldID)) {
			return false;
		}
		// A null or empty allowed list means every field not ignored is searchable; e.g. allowed
		// [] and ignored [3] accepts 5 but rejects 3.
		if (allowedTypeList != null && !allowedTypeList.isEmpty()) {
			return allowedTypeList.contains(fieldID);
		}
		return true;
	}
	
	/**
	 * @return Returns true is this is a fuzzy search request.
	 */
	public boolean isFuzzySearch() {
		return fuzzySearch;
	}

	/**
	 * Un/set Fuzzy search
	 * @param fuzzy true to turn Fuzzy search ON.
	 */
	public void setFuzzySearch(boolean fuzzy) {
		this.fuzzySearch = fuzzy;
	}

	/**
	 * If search key matched a node but does not match the node's entire key, setting this to true will discard
	 * this node and discontinue searching any further down the tree.
	 * e.g. if search key is 'walter', a node with key 'walt' would match, but if full match is requested then this search ends here because
	 * sub nodes of 'walt' (e.g. 'walter', 'walters') do not match the entire search key.  
	 */
	public void setMatchFully(boolean b) {
		this.matchFully = b;
	}

	/**
	 * Returns true if the search request has match fully turned on
	 */
	public boolean isMatchFully() {
		return matchFully;
	}

	/**
	 * Sets the search target to filter by search target bounds. If a bounds is not set in the  {@link #getSearchAreas()} then
	 * no filtering will take place. 
	 */
	public void setFilterWithinBounds(boolean b) {
		this.filterWithinBounds = b;
	}

	/**
	 * If true and bounds are set, the search results items will be filtered by bounds selection (overlap/within area)
	 */
	public boolean doFilterWithinBounds() {
		// Both a bounds and the flag are required, so setting the flag without SearchAreas bounds
		// filters nothing.
		return getSearchBounds() != null && this.filterWithinBounds;
	}
	
	/**
	 * put search request in a state exactly the same as the request passed as copyFrom.
	 */
	public void copyFrom(SearchRequest copyFrom) {
		this.key = copyFrom.getSearchkey();
		this.keyExtensions = copyFrom.keyExtensions;
		this.allowedAddrPtrList = copyFrom.allowedAddrPtrList;
		this.allowedTypeList = copyFrom.allowedTypeList;
		this.ignoreTypeList = copyFrom.ignoreTypeList;
		this.keyFilter = copyFrom.keyFilter;
		this.additionalFilters = copyFrom.additionalFilters;
		this.searchAreas = copyFrom.searchAreas;
		this.fuzzySearch = copyFrom.fuzzySearch;
		this.filterWithinBounds = copyFrom.filterWithinBounds;
		this.matchFully = copyFrom.matchFully;
	}

	@Override
	public String toString() {
		// Only key and fuzzy flag are printed, keeping result dumps that embed the request short.
		return String.format("SearchRequest(key: '%s', fuzzy: %s)", key, fuzzySearch);
	}
}
