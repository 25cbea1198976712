package com.zalberio.mapmarker.cgge.helper;

import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.AbstractDictionaryItem;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaSacs;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.DictionaryItemUtils;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.IDictionaryFieldItem;
import com.zalberio.mapmarker.cgge.dp.IDictionaryItem;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.CharArray;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides a general context for geocoding helpers. All the common
 * functionality for geocoding helpers are here. 
 * 
 */
public abstract class AbstractGeocodingHelper	implements	ICGGEGeocodingHelper	{
	private String		m_country ;
	private String		m_language ;
	private List<FieldType>	m_sacSearchFields ;
	private List<FieldType>	m_addrSearchFields ;
	
	private final Comparator<IDictionaryItem>	m_dictItemComp = DictionaryItemUtils.getDictionaryItemComparator() ;
	private final Comparator<IDictionaryFieldItem>	m_dictFieldItemComp = DictionaryItemUtils.getDictionaryFieldItemComparator() ;
	
	private ICGGEParser	m_parser ;
	private	ICGGESoundex m_soundex ;
	
	private boolean	m_canContinue ;
	private int		m_geocodeType ;
	
	protected List<DictionaryAddressWord>	m_searchWordList ;
	protected	List<DictionaryAreaTermItem>	m_areaList ;
	protected	Set<AreaTermSearchWordCombo> m_savedAreaSearchComboList ;
	protected boolean	m_filterSearchedAreaItemAndWordCombo ;
	protected	Map<SearchedSacs, SearchedSacs>	m_searchedSacMap ;

	/**
	 * {@inheritDoc}
	 * The sub-classes that overrides this method should always call
	 * {@code super.init(country, language)}
	 */
	public boolean init(String country, String language) {
		m_country = country ;
		m_language = language ;
		// The geocode type is reset to 0 and retries are enabled again each time init is called.
		m_geocodeType = 0 ;
		m_canContinue = true ;
		return true ;
	}
	
	/**
	 * Sets the geocode type used by this helper.
	 * 
	 * @param type the geocode type being used.
	 */
	protected void setGeocodeType(int type) {
		m_geocodeType = type ;
	}
	
	/**
	 * Gets the geocode type used by this helper.
	 * 
	 * @return the geocode type being used.
	 */
	protected int getGeocodeType(){
		return m_geocodeType ;
	}

	
	/**
	 * returns true as long as retry is possible. The helpers should call
	 * {@link	#finishRetries()} to indicate when retries has been exhausted.
	 * 
	 */
	public boolean hasMoreTries() {
		return m_canContinue ;
	}
	
	/**
	 * Call this method when the helper has tried all possible retries and
	 * retry finish is imminent.
	 */
	protected void finishRetries() {
		m_canContinue = false ;
	}
	
	/**
	 * Returns the country used by this helper.
	 * 
	 * @return country.
	 */
	public String getCountry() {
		return m_country ;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getLanguage() {
		return m_language ;
	}
	
	public void setCountry(String cntry) {
		m_country = cntry;
	}

	public void setLanguage(String lng) {
		m_language = lng;
	}

	/**
	 * Sets the search fields that should only be used for determining SAC
	 * areas (rather than matching addresses). For example: postcodes in CA
	 * geocoding.
	 * 
	 * @param sacSearchFields the list of fields. 
	 */
	protected void setSacSearchFields(List<FieldType> sacSearchFields) {
		m_sacSearchFields	= sacSearchFields ;
	}

	/**
	 * Gets the search fields that should be used only for determining SAC
	 * areas (rather than matching addresses). For example: postcodes in CA
	 * geocoding.
	 * 
	 * @return sacSearchFields the list of fields.
	 */
	protected List<FieldType> getSacSearchFields() {
		return m_sacSearchFields ;
	}

	/**
	 * Sets the search fields that should only be used for matching addresses
	 * (rather than determining SAC areas). For example: thoroughfares in all
	 * geocodings. 
	 * 
	 * @param streetSearchFields
	 */
	protected void setAddressSearchFields(List<FieldType> streetSearchFields) {
		m_addrSearchFields = streetSearchFields ;
	}

	/**
	 * Gets the search fields that should only be used for matching addresses
	 * (rather than determining SAC areas). For example: thoroughfares in all
	 * geocodings. 
	 * 
	 * @return addrSearchFields
	 */
	protected List<FieldType> getAddressSearchFields() {
		return m_addrSearchFields ;
	}
	
	/**
	 * Returns true if the given {@code FieldType} can be used for matching
	 * addresses (rather than determining SAC areas). For example: thoroughfares
	 * in all geocodings.
	 * 
	 * @param type the {@code FieldType} to be checked.
	 * @return true if given {@code FieldType} can be used for matching addresses.
	 */
	public boolean isAddressSearchableField(FieldType type) {
		return m_addrSearchFields != null && m_addrSearchFields.contains(type);
	}

	/**
	 * Returns true if the given {@code FieldType} can be used for determining
	 * SAC areas (rather than matching addresses). For example: postcodes in CA
	 * geocoding.
	 * 
	 * @param type the {@code FieldType} to be checked.
	 * @return true if given {@code FieldType} can be used for determining SAC
	 * areas.
	 */
	public boolean isSacSearchableField(FieldType type) {
		return m_sacSearchFields != null && m_sacSearchFields.contains(type) ;
	}

	/**
	 * Returns the list of {@code DictionaryAreaTermItem} used in the latest
	 * geocode request traced by this helper.
	 * 
	 * @return the list of {@code DictionaryAreaTermItem} used in the latest
	 * geocode request traced by this helper. This could be {@code null} if
	 * there is no latest request traced.
	 */
	public List<DictionaryAreaTermItem> getSearchAreaList() {
		return m_areaList ;
	}
	
	/**
	 * Overrides the {@code DictionaryAreaTermItem}s used in this tracer.
	 * 
	 * @param areaList the {@code DictionaryAreaTermItem}s which will be used in this tracer.
	 */
	public void setSearchAreaList(List<DictionaryAreaTermItem> areaList) {
		m_areaList = areaList ;
	}
	
	/**
	 * Returns the list of {@code DictionaryAddressWord} used in the latest
	 * geocode request traced by this helper.
	 * 
	 * @return the list of {@code DictionaryAddressWord} used in the latest
	 * geocode request traced by this helper. This could be {@code null} if
	 * there is no latest request traced.
	 */
	public List<DictionaryAddressWord> getSearchWordList() {
		return m_searchWordList ;
	}

	/**
	 * Overrides the {@code DictionaryAddressWord}s used in the latest
	 * geocode request processed by this tracer.
	 * 
	 * @param searchWordList the {@code DictionaryAddressWord}s which will be used in this tracer.
	 */

	public void setSearchWordList(List<DictionaryAddressWord> searchWordList) {
		m_searchWordList = searchWordList ;
	}
	
	/**
	 * Find out if search area item and search word combination is to be filtered.
	 * A value of false means this is disabled. 
	 * 
	 * @return If search area item and search word combination is to be filtered.
	 */
	protected boolean isFilterSearchAreaAndWordCombo() {
		return m_filterSearchedAreaItemAndWordCombo ;
	}
	
	/**
	 * Sets whether the search area item and search word combinations is to be filtered.
	 * 
	 * @param b whether search area item and search word combinations are to be filtered.
	 */
	protected void setFilterSearchAreaAndWordCombo(boolean b) {
		m_filterSearchedAreaItemAndWordCombo = b ;
	}
	
	/**
	 * Returns the Parser used by this helper.
	 * 
	 * @return the Parser used by this helper.
	 */
	protected ICGGEParser getHelperParser(){
		// The parser is cached on first use, so a later change of country or language does not
		// replace it.
		if(m_parser == null)
			m_parser = getHandler().getParser() ;
		
		return m_parser ;
	}
	
	/**
	 * Returns the co-ordinator used by this helper.
	 * 
	 * @return the co-ordinator used by this helper.
	 */
	protected CGGEHandler getHandler() {
		// The handler is looked up on every call, using the country and language current at that
		// time.
		return CGGEHandler.getInstance(null, m_country, m_language) ;
	}
	
	/**
	 * Returns the Soundex used by this helper.
	 * 
	 * @return the Soundex used by this helper.
	 */
	protected ICGGESoundex getHelperSoundex(){
		// The soundex is cached on first use, like the parser.
		if(m_soundex == null)
			m_soundex = getHandler().getSoundex() ;
		
		return m_soundex ;
	}
	
	/**
	 * Finds the {@code searchable} words out of every {@code AddressWord}s in {@code searchWords} array.
	 * Takes the {@code minQuality} into account while doing the job.
	 * 
	 * @param searchWords the {@code AddressWord}s array to get the {@code DictionaryAddressWord}s from.
	 * @param type the {@code FieldType} of the address words.
	 * @param dataManager the {@link IDataManager} used to fetch dictionary information.
	 * @param minQuality the minimum acceptable quality for a DictionaryAddressword be considered for search.
	 * @return a list of {@code DictionaryAddressWord}s or null if none found.
	 */
	protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] searchWords,
															 FieldType type,
															 IDataManager dataManager,
															 double minQuality,
															 GeocodeOptions options)
							throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
		List<DictionaryAddressWord> searchableWordList = null ;
		int searchWordLen = searchWords == null ? 0 : searchWords.length ;
		int geocodeType = getGeocodeType() ;
		for(int searchWordNdx = 0; searchWordNdx < searchWordLen; searchWordNdx++){
			AddressWord searchWord = searchWords[searchWordNdx] ;
			List<DictionaryAddressWord> dictWordList = dataManager.findMatchingWords(geocodeType, searchWord, type, minQuality, options) ;
			// Matches from every input word go into one list, which stays null when nothing
			// matched.
			searchableWordList = ListUtils.addToList(searchableWordList, dictWordList) ;
		}
		if(searchableWordList != null){
			Iterator<DictionaryAddressWord> addrWordIt = searchableWordList.iterator() ;
			while(addrWordIt.hasNext()){
				DictionaryAddressWord daw = addrWordIt.next() ;
				// Each matched word is tagged with the searched field type, and this tag later
				// forms part of the AreaTermSearchWordCombo key.
				daw.getAddressWord().m_wordType = type ;
			}
		}
		return searchableWordList ;
	}

	/**
	 * Filters a list of searchwords and a list of {@code DictionaryAreaSacs} so that,
	 * a certain SAC is searched only once against any search word.
	 * 
	 * Note: the method modifies the {@code areaSacList} it self.
	 * 
	 * @param areaSacList the list of {@code DictionaryAreaSacs} to be filtered
	 * @param searchWordList the list of {@code DictionaryAddressWord}s to be filtered
	 */
	protected void filterSearchedSacs(List<DictionaryAreaSacs> areaSacList,
									  List<DictionaryAddressWord> searchWordList) {
		if(areaSacList.size() > 0){
			Iterator<List<DictionaryAreaSacs>> subListIt = DictionaryItemUtils.getGroupedSubListIterator(areaSacList) ;
			while(subListIt.hasNext()){
				List<DictionaryAreaSacs> subAreaSacList = subListIt.next() ;
				IntArray sacArray = new IntArray(20) ;
				for(DictionaryAreaSacs das: subAreaSacList){
					sacArray.add(das.getAreaSac()) ;
				}
				sacArray.removeDuplicates() ;
				int sacCount = sacArray.size() ;
				// Every item in a grouped sub-list is taken to share the data set of its first
				// item.
				DataSetInfo dataSetInfo = subAreaSacList.get(0).getDataSetInfo() ;
				for(int n = 0; n < sacCount; n++){
					int sac = sacArray.get(n) ;
					// If we already have a search done against this SAC and a searchWord from this
					// search result, we won't consider it for searching.
					if(considerSACforSearching(sac, searchWordList, dataSetInfo)){
						// we would consider this SAC for search. Meaning, we must remove this SAC from the
						// search collection to avoid duplicate search against this SAC.
						sacArray.removeAt(n--) ;
						sacCount-- ;
					}
				}
				if(sacArray.size() > 0){
					int[] removeSacs = sacArray.asArray() ;
					for(DictionaryAreaSacs das: subAreaSacList){
						// removeItems may leave the area with no SACs; the loop below then drops
						// any DictionaryAreaSacs whose SAC array is null.
						das.setAreaSac(IntArray.removeItems(das.getAreaSac(), removeSacs)) ;
					}
				}
			}
			// Some DictionaryAreaSacs may have no more SACs to be used for searching.
			// Let's remove them from the list.
			Iterator<DictionaryAreaSacs> it = areaSacList.iterator() ;
			while(it.hasNext()){
				DictionaryAreaSacs das = it.next() ;
				if(das.getAreaSac() == null){
					it.remove() ;
				}
			}
		}
	}
	
	/**
	 * Determines whether the given {@code sac} should be considered for search in. The search is performed on
	 * a list of {@code DictionaryAddressword} for the same area defined by {@code dataSetInfo}. A true means the
	 * area (SAC) should be considered for searching against the words, false means it needs to be considerd to be 
	 * a duplicate.
	 * 
	 * Important side effect of the method: The given {@code sac} will be added to the temporary
	 * map which would later be used to check if we need to consider  against a certain search word and a certain
	 * area (defined by SAC) against that search word more than once. 
	 * 
	 * 
	 * @param sac the SAC in question
	 * @param searchWordList the list of {@code DictionaryAddressWord}s under consideration.
	 * @param dataSetInfo the {@code DataSetInfo} of the SAC.
	 * @return true if it deems to be a new SAC, false if it deems to have already been considered and processed.
	 */
	private boolean considerSACforSearching(int sac,
										    List<DictionaryAddressWord> searchWordList,
											DataSetInfo dataSetInfo) {
		if(m_searchedSacMap == null){
			m_searchedSacMap = new HashMap<SearchedSacs, SearchedSacs>(20) ;
		}
		SearchedSacs searchSac = new SearchedSacs(dataSetInfo, sac) ;
		SearchedSacs savedSearchedSac = m_searchedSacMap.get(searchSac) ;
		boolean	canSearch = false ;
		
		// sacSaved is true when the map already held this data set and SAC pair, so earlier
		// searches against it are on record.
		boolean	sacSaved = true ;
		if(savedSearchedSac == null){
			savedSearchedSac = searchSac ;
			sacSaved = false ;
			canSearch = true ;
			// The new entry is stored before the word loop, so the words added below are kept in
			// the map for later calls.
			m_searchedSacMap.put(searchSac, searchSac) ;
		}
		
		// We have an entry for this SAC and DataSetInfo combination. Let's check if we have this
		// wordSearch against this combination as well.
		for(DictionaryAddressWord searchWord: searchWordList){
			if(DictionaryItemUtils.fromSameDataSet(savedSearchedSac, searchWord)){
				// For a pair first seen in this call, every word from the same data set is
				// recorded, and canSearch is already true.
				if(sacSaved == false){
					// we have already marked this to be about to be seached. Let's just add the
					// new search word to the collection to indicate we have done a search against
					// this search word.
					savedSearchedSac.addSeachedWord(searchWord) ;
					// No need to check if the search collection has this word.
				}
				else if(savedSearchedSac.contains(searchWord) == false) {
					// The search collection does not have this word, meaning, we must search against this
					// SAC to retrieve addresses for this search word.
					savedSearchedSac.addSeachedWord(searchWord) ;
					canSearch = true ;
				}
			}
		}
		return canSearch ;
	}
	
	/**
	 * Filters a list of {@code DictionaryAreaSacs}, {@code areaSacList}, keeping only those SACs which belongs to
	 * areas of a type found in {@code insersectionFieldList}.
	 * 
	 * Note: this method processes the passed {@code areaSacList} in a way that may make it {@code empty}.
	 * 
	 * @param areaSacList the list of areas encoded with SACs.
	 * @param insersectionFieldList the field types whose area SACs need to be in the resultant {@code areaSacList}.
	 */
	protected void filterSacsForAreaIntersection(List<DictionaryAreaSacs> areaSacList, List<FieldType> insersectionFieldList) {
		int areaSacCount = areaSacList.size() ;
		if(areaSacCount > 0){
			if(areaSacCount > 1){
				Iterator<List<DictionaryAreaSacs>> subListIt = DictionaryItemUtils.getGroupedSubListIterator(areaSacList) ;
				while(subListIt.hasNext()){
					List<DictionaryAreaSacs> subList = subListIt.next() ;
					filterSacsForAreaIntersection0(subList, insersectionFieldList) ;
				}
			}
			else
				// There is only one set of DictionaryAreaSacs in this list. It must be for a single area. This means
				// no need to get sub-list, grop the list and find out the same areas (groups).
				filterSacsForAreaIntersection0(areaSacList, insersectionFieldList) ;

			// Here we just remove the DictionaryAreaSacs from the list where the "contents" has no SACs.
			for(int i = 0; i < areaSacCount; i++){
				DictionaryAreaSacs das = areaSacList.get(i) ;
				if(das.getAreaSac() == null) {
					areaSacList.remove(i) ;
					areaSacCount-- ;
					i-- ;
				}
			}
		}
	}
	
	/**
	 * @see #filterSacsForAreaIntersection(List, List)
	 */
	private void filterSacsForAreaIntersection0(List<DictionaryAreaSacs> areaSacList, List<FieldType> insersectionFieldList) {
		// The following method processes the areaSacList and finds the intersecting SACs.
		IntArray sacArray = findIntersectingSacs(areaSacList, insersectionFieldList) ;
		
		int n = areaSacList.size() ;
		if(n > 0) {
			int[] intersectSacs =  sacArray == null || sacArray.isEmpty() ? null : sacArray.asArray() ;
			// Go through the same list again. Set the SACs of the DictionaryAreaSacs to
			// the ones been found above, if the DictionaryAreaSacs is a member of insersectionFieldList.
			// If the DictionaryAreaSacs isn't a member of insersectionFieldList, It must not contain
			// any SAC.
			for(int i = 0; i < n; i++){
				DictionaryAreaSacs das = areaSacList.get(i) ;
				// Areas whose type is not in the intersection list, and all areas when there is no
				// intersection, get a null SAC array so the caller removes them.
				das.setAreaSac((intersectSacs != null && insersectionFieldList.contains(das.getFieldType()) ? IntArray.getCommonItems(das.getAreaSac(), intersectSacs) : null));
			}
		}
	}
	
	/**
	 * Finds the intersecting SACs from a list of {@code DictionaryAreaSacs}. The SACs will only be considered
	 * for intersection if the areas the SAC belong to are of a type found in {@code intersectFieldList}
	 * 
	 * Note: this method sorts the passed {@code areaSacList}.
	 * 
	 * @param areaSacList the list of areas encoded with SACs.
	 * @param intersectFieldList the field types whose area SACs need to be searched for finding intersection.
	 * @return a list of SACs that intersects areas contained in {@code areaSacList} or {@code null} if there is no intersection.
	 */
	private IntArray findIntersectingSacs(List<DictionaryAreaSacs> areaSacList, List<FieldType> intersectFieldList) {
		IntArray intersectingSacs = null ;
		int areaSacCount = areaSacList.size() ;
		int typesFound = 0 ;
		if(areaSacCount > 0){
			// Sorting brings items of the same field type together, which the single pass below
			// needs to collect each type's SACs in one run.
			Collections.sort(areaSacList, m_dictFieldItemComp) ;
			Iterator<DictionaryAreaSacs> it = areaSacList.iterator() ;
			FieldType curType = FieldType.UNKNOWN_FIELD_TYPE ;
			IntArray typeSacs = new IntArray() ;
			boolean check = false ;
			while(it.hasNext()){
				DictionaryAreaSacs das = it.next() ;
				FieldType type = das.getFieldType() ;
				// A new run starts whenever the field type changes; SACs are gathered only for
				// types in intersectFieldList (check is true).
				if(type == curType){
					if(check)
						typeSacs.add(das.getAreaSac()) ;
				}
				else{
					// When a checked run ends, its SACs are intersected with the result so far; an
					// empty intersection ends the search at once with null.
					if(check){
						if(intersectingSacs == null)
							intersectingSacs = new IntArray(typeSacs) ;
						else{
							intersectingSacs = IntArray.getCommonItems(intersectingSacs, typeSacs) ;
							if(intersectingSacs == null)
								// no intersection found. No need to proceed furher.
								return null ;
						}
					}
					typeSacs.removeAll() ;
					if(intersectFieldList.contains(type)){
						check = true ;
						typesFound++ ;
						typeSacs.add(das.getAreaSac()) ;
					}
					else
						check = false ;
					curType = type ;
				}
			}
			// The last run has no following type change to close it, so it is intersected here.
			if(!typeSacs.isEmpty()){
				intersectingSacs = intersectingSacs == null ? new IntArray(typeSacs) : IntArray.getCommonItems(intersectingSacs, typeSacs) ;
			}
		}

		// If there is a field that we think has the chance to intersect but haven't found any
		// DictionaryAreaSacs for it, we can't intersect.
		if(intersectingSacs != null && typesFound != intersectFieldList.size())
			intersectingSacs = null ;
		return intersectingSacs ;
	}
	
	/**
	 * Check if {@code areaItem} already contains the same search word as {@code addrWord}.
	 * 
	 * @param areaItem the {@code DictionaryAreaTermItem} to investigate
	 * @param addrWord the {@code DictionaryAddressWord} to look for.
	 * @return true if {@code areaItem} contains the same search word as {@code addrWord}
	 */
	protected boolean containsSameSearchWord(DictionaryAreaTermItem areaItem, DictionaryAddressWord addrWord) {
		DictionaryAddressWord[] areaMatchedWords = areaItem.getMatchedWords() ;
		int areaMatchedWordLen = areaMatchedWords == null ? 0 : areaMatchedWords.length ;
		for(int areaMatchedNdx = 0; areaMatchedNdx < areaMatchedWordLen; areaMatchedNdx++){
			DictionaryAddressWord areaMatchedWord = areaMatchedWords[areaMatchedNdx] ;
			// Compared by reference: only the same search word object counts as a match.
			if(areaMatchedWord != null && areaMatchedWord.getSearchWord() == addrWord.getSearchWord())
				return true ;
		}
		return false ;
	}
	

	/**
	 * Filters a list of an {@code areaList} and a list of {@code searchWordList}. A {@code areaList} and  a
	 * {@code searchWordList} are related together if they come from the same data set and the area
	 * actually has a matched word which matched one of the search words and ultimately linking words to addresses;
	 * by linking words to addresses, the addresses could get scored and hence to be considered as candidates. Hence.
	 * The search area item and search word combinations will be filted.
	 * 
	 * Important: This method modifies the passed collections {@code areaList} and {@code searchWordList}.
	 * 
	 * @param areaList the {@code DictionaryAreaTermItem} list
	 * @param searchWordList the {@code DictionaryAddressWord} list.
	 */
	protected void filterSearchedAreaItemAndSearchWord(List<DictionaryAreaTermItem> areaList,
			List<DictionaryAddressWord> searchWordList) {
		if(areaList == null || searchWordList == null)
			return ;
		if(m_savedAreaSearchComboList == null)
			m_savedAreaSearchComboList = new HashSet<AreaTermSearchWordCombo>() ;
		// Sorting puts areas from the same data set together in a fixed order, so which area first
		// claims a combination does not depend on input order.
		Collections.sort(areaList, m_dictItemComp) ;
		int searchWordSize = searchWordList.size() ;
		boolean[]	searchWordAdded = new boolean[searchWordSize] ;
		Iterator<DictionaryAreaTermItem> areaIt = areaList.iterator() ;
		// areaAdded is never set back to false inside the loop, so once one area adds a
		// combination, no later area in this call is removed.
		boolean	areaAdded = false ;
		while(areaIt.hasNext()){
			DictionaryAreaTermItem areaItem = areaIt.next() ;
			DataSetInfo dataSetInfo = areaItem.getDataSetInfo() ;
			for(int searchWordNdx = 0; searchWordNdx < searchWordSize; searchWordNdx++){
				DictionaryAddressWord searchWord	= searchWordList.get(searchWordNdx) ;
				if(DictionaryItemUtils.fromSameDataSet(areaItem, searchWord)){
					// Possible that the searchWord has a match in this areaItem. Check if that is the case.
					if(!containsSameSearchWord(areaItem, searchWord)){
						// The combination is keyed by data set, area index code, word code and word type,
						// so each area and word pair is considered for search only once.
						AreaTermSearchWordCombo awc = new AreaTermSearchWordCombo(dataSetInfo, areaItem.m_indexCode, searchWord.getAddressWord().getCodedWord().getWordCode(), searchWord.getAddressWord().m_wordType) ;
						// The saved combo set lives across calls, so a pair recorded by an earlier
						// request is not counted as added again.
						if(m_savedAreaSearchComboList.contains(awc) == false){
							m_savedAreaSearchComboList.add(awc) ;
							// This searchWord therefore must not be removed from below called code.
							areaAdded = true ;
							searchWordAdded[searchWordNdx] = true ;
						}
					}
				}
			}
			if(areaAdded == false && m_filterSearchedAreaItemAndWordCombo)
				areaIt.remove() ;
		}
		// With filtering on, search words that formed no new combination with any area are
		// dropped; searchWordAdded is indexed in the same order as the list.
		if(m_filterSearchedAreaItemAndWordCombo){
			int	searchWordNdx = 0 ;
			Iterator<DictionaryAddressWord> addrWordIt = searchWordList.iterator() ;
			while(addrWordIt.hasNext()){
				addrWordIt.next() ;
				if(searchWordAdded[searchWordNdx] == false)
					addrWordIt.remove() ;
				searchWordNdx++ ;
			}
		}
	}
	
	/**
	 * Retrieves the candidates for the current search areas and search words, after
	 * calling {@link #filterSearchedSacs(List, List)}.
	 * 
	 * @param dataManager the {@link IDataManager}
	 * @param parsedAddress the {@link ParsedAddress}
	 * @param options the {@link GeocodeOptions} to be used in DB models.
	 * @return {@link InternalCandidateList}
	 */
	protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress,
			GeocodeOptions options)
				throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
		InternalCandidateList candList = null ;

		List<DictionaryAreaTermItem> areaList = getSearchAreaList() ;
		List<DictionaryAddressWord> searchWordList = getSearchWordList() ;
		if(areaList != null && searchWordList != null){
			// Copies are made so the filtering below cannot change the lists stored by
			// setSearchAreaList and setSearchWordList.
			areaList = new ArrayList<DictionaryAreaTermItem>(areaList) ;
			searchWordList = new ArrayList<DictionaryAddressWord>(searchWordList) ;
			List<DictionaryAreaSacs> areaSacList = dataManager.getSacsForAreas(m_geocodeType, areaList, options) ;
			if(areaSacList != null){
				filterSearchedSacs(areaSacList, searchWordList) ;
				// filterSearchedSacs empties the list in place and never makes it null, so
				// findCandidates may be called with an empty list.
				if(areaSacList != null){
					Collection<InternalScoringAddress> cands = dataManager.findCandidates(m_geocodeType, areaSacList, searchWordList, options) ;
					if(cands != null){
						candList = new InternalCandidateList() ;
						candList.addCandidates(cands) ;
					}
				}
			}
		}
		
		return candList ;
	}
	
	/**
	 * Represents a search between a {@code DictionaryAreaTermItem} and a {@code DictionaryAddressWord}.
	 * 
	 * @see #filterSearchedAreaItemAndSearchWord(List, List)
	 */
	private class AreaTermSearchWordCombo	extends	AbstractDictionaryItem	implements	Comparable<AreaTermSearchWordCombo> {
		/**
		 * The {@code indexCode} of the {@code DictionaryAreaTermItem}
		 */
		int	m_areaIndex = -1 ;
		/**
		 * The word code of the {@code DictionaryAddressWord}
		 */
		long m_wordCode = -1 ;
		
		AreaTermSearchWordCombo(DataSetInfo dataSetInfo, int areaIndex, long wordCode, FieldType wordType){
			setDataSetInfo (dataSetInfo) ;
			setFieldType(wordType) ;
			m_areaIndex = areaIndex ;
			m_wordCode = wordCode ;
		}

		public int compareTo(AreaTermSearchWordCombo o) {
			int n = m_dictFieldItemComp.compare(this, o) ;
			if(n == 0){
				// Subtracting area indexes gives the order only while the difference does not
				// overflow an int.
				n = m_areaIndex - o.m_areaIndex ;
				if(n == 0)
					n = MMUtils.compareLongValues(m_wordCode, o.m_wordCode) ;
			}
			return n ;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The running result is replaced here rather than folded in, so the starting value of
			// 1 has no effect; equal combos still hash alike because every part used also takes
			// part in compareTo.
			result = prime * super.hashCode();
			result = prime * result + m_areaIndex;
			result = prime * result + (int) (m_wordCode ^ (m_wordCode >>> 32));
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			// Equality is defined through compareTo, so the casts here assume the other object is
			// an AreaTermSearchWordCombo; HashSet lookups in m_savedAreaSearchComboList rely on
			// this.
			return compareTo((AreaTermSearchWordCombo)obj) == 0 ;
		}

	}

	/**
	 * Initialises the search field list for sacs and streets required for the
	 * geocode type.
	 * 
	 * @param dataManager
	 * @throws CGGEInternalException
	 */
	protected void initSacAndStreetSearchFields(IDataManager dataManager) throws CGGEInternalException {
		List<FieldType>	sacSearchFields = new ArrayList<FieldType>(3) ;
		List<FieldType> addrSearchFields = new ArrayList<FieldType>(3) ;
		int dictCount = dataManager.getDictionaryCount();
		int geocodeType = getGeocodeType() ;
		// Dictionary numbers start at 1 and run up to and including dictCount.
		for(int dictNum = 1; dictNum <= dictCount; dictNum++){
			if(dataManager.doesDictionarySupportsGeocodeType(dictNum, geocodeType)){
				sacSearchFields = ListUtils.addToList(sacSearchFields, dataManager.getSACSearchFields(dictNum, geocodeType)) ;
				addrSearchFields = ListUtils.addToList(addrSearchFields, dataManager.getAddressSearchFields(dictNum, geocodeType)) ;
			}
		}
		// Check if the field list has duplicate fields eg. thorough fare FT and numeric FT
		ListUtils.removeDuplicates(sacSearchFields) ;
		ListUtils.removeDuplicates(addrSearchFields) ;
		setSacSearchFields(sacSearchFields) ;
		setAddressSearchFields(addrSearchFields) ;
	}
	
	/**
	 * Filters out search words from an array of {@linkplain AddressWord}s. The filtering is
	 * done by attributes. A boolean {@code includeNormalWords} can say to include words that
	 * has no attributes in fact form normal words, which still is defined by a mask whether a
	 * word is normal or not.
	 * 
	 * @param words the array of {@code AddressWord}s
	 * @param includeNormalWords {@code true} if normal words are to be included in filter.
	 * @param includeMask the attribute mask of words to be included in search.
	 * @return a new {@code AddressWord} array, or {@code null}.
	 */
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords, int includeMask){
		return filterSearchWords(words, includeNormalWords, false, includeMask) ;
	}
	
	/**
	 * @see {@link #filterSearchWords(AddressWord[], boolean, boolean, boolean, int)}
	 */
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords, boolean combineAlphaNumeric, int includeMask){
		return filterSearchWords(words, includeNormalWords, combineAlphaNumeric, true, includeMask) ;
	}
	
	private int	getTypeWordCount(AddressWord[] words) {
		int	typeCount = 0 ;
		for(AddressWord word: words){
			if(CodedWord.isThoroughfareTypeWord(word.getAttributes()))
				typeCount++ ;
		}
		return typeCount ;
	}
	
	/**
	 * Filters an array of address words and returns the address words depending on the attributes.
	 * 
	 * @param words the address word array
	 * @param includeNormalWords returns all normal words calculated as words having attributes of zero. 
	 * @param combineAlphaNumeric if to create and add address word by combining numeric word with its neighbour.
	 * @param noMultipleStreetTypeFiltering	no multiple street type filtering
	 * @param includeMask the attribute bit mask individual words must match to be included in result.
	 * @return a new {@code AddressWord} array, or {@code null} if no words are left.
	 */
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords, boolean combineAlphaNumeric, 
			boolean noMultipleStreetTypeFiltering, int includeMask){
		int wordsLen = words == null ? 0 : words.length ;
		// A single word is returned as a copy without any attribute filtering, delimiter handling
		// or combining.
		if(wordsLen == 1)
			return AddressWordArray.clone(words) ;
		else if(wordsLen > 1){
			boolean	containsTypeSeparator = false ;
			List<AddressWord> filteredWordList = new ArrayList<AddressWord>(wordsLen) ;
			if(noMultipleStreetTypeFiltering) {
				// more than one thoroughfare type word: include the type words as well
				if(getTypeWordCount(words) > 1)
					includeMask |= 0x200 ;
			}
			for(int wordNdx = 0; wordNdx < wordsLen; wordNdx++){
				AddressWord addrWord = words[wordNdx] ;
				short	wordAttribs	= addrWord.getAttributes() ;
				if(CodedWord.isDelimiter(wordAttribs)) {
					// A delimiter is never put in the result itself; a "%" delimiter only asks for
					// its two neighbours to be joined below.
					if("%".equals(addrWord.getWord()))
						containsTypeSeparator = true ;
				}
				else {
					boolean		include = (wordAttribs & includeMask) > 0 ;
					if(!include && includeNormalWords){
						// A word with none of the bits in 0x73c set counts as a normal word here.
						include = (wordAttribs & 0x73c) == 0 ;
					}
					if(include){
						filteredWordList.add(addrWord) ;
					}
				}
			}
			if(containsTypeSeparator)
				combinedWordsDelimitedByTypeSeparator(words, filteredWordList) ;
			if(combineAlphaNumeric)
				combineAlphaNumericWords(words, filteredWordList) ;
			// An empty result is returned as null, not as an empty array.
			return filteredWordList.size() > 0 ? filteredWordList.toArray(new AddressWord[filteredWordList.size()]) : null;
		}
		return null ;
	}
	
	/**
	 * Filters a list of {@code DictionaryAddressWord} based on words that have match quality 100% and words that do not
	 * contain a particular attribute bit/s
	 * 
	 * @param searchWordList the search word list
	 * @param perfectMatches whether perfect match mandatory
	 * @param filterMask the attribute bit mask that needs to be excluded from result
	 * @return a new list containing filtered items.
	 */
	protected List<DictionaryAddressWord> filterSearchWords(List<DictionaryAddressWord> searchWordList, boolean perfectMatches, int filterMask){
		int listSize = searchWordList == null ? 0 : searchWordList.size() ;
		List<DictionaryAddressWord> filteredList = null ;
		if(listSize > 0){
			filteredList = new ArrayList<DictionaryAddressWord>(listSize) ;
			Iterator<DictionaryAddressWord> it = searchWordList.iterator() ;
			while(it.hasNext()){
				DictionaryAddressWord searchWord = it.next() ;
				// A word passes when its perfect-match state equals perfectMatches: with true only
				// quality 1.0 or more is kept, with false only quality below 1.0.
				if(((perfectMatches ^ searchWord.getMatchQuality() >= 1.0)) == false){
					int wordAttribs = searchWord.getSearchWord().getAttributes() ;
					// Words with any bit of filterMask set are left out, whatever their match
					// quality.
					if((wordAttribs & filterMask) > 0)
						continue ;
					
					filteredList.add(searchWord) ;
				}
			}
			if(filteredList.size() == 0)
				filteredList = null ;
		}
		return filteredList ;
	}
	
	/**
	 * Combines an alpha word with it's immediate numeric neighbour and adds the resultant {@code AddressWord}
	 * into a list.
	 * 
	 * @param words {@code AddressWord}s to be processed.
	 * @param list the list where all such combined {@code AddressWord}s to be added.
	 */
	private void combineAlphaNumericWords(AddressWord[] words, List<AddressWord> list){
		int len = words.length ;
		ICGGESoundex soundex = getHelperSoundex() ;
		ICGGEParser parser = getHelperParser() ;
		// Starts at 1 because each number is joined to the word before it; the extra step after a
		// join keeps the number from also starting a new pair.
		for(int wordNdx = 1; wordNdx < len; wordNdx++){
			AddressWord word = words[wordNdx] ;
			if(CodedWord.isNumber(word.getAttributes())){
				AddressWord preWord = words[wordNdx - 1] ;
				if((CodedWord.isNumber(preWord.getAttributes())) == false &&
				   (CodedWord.isDelimiter(preWord.getAttributes())) == false	){
					list.add(combinedAndFormNewAddressWord(preWord, word, parser, soundex)) ;
					wordNdx++ ;
				}
			}
		}
	}
	
	/**
	 * Combines two address words that together form address words. The combined word then reformed into
	 * an address word and added into the passed list {@code list}. The combination is performed on two words
	 * that are separated by the {@code "%"} type separator.
	 * 
	 * @param words the address word array
	 * @param list the list where the modified address words to be added. 
	 */
	private void combinedWordsDelimitedByTypeSeparator(AddressWord[] words, List<AddressWord> list) {
		int len = words.length ;
		ICGGESoundex soundex = getHelperSoundex() ;
		ICGGEParser parser = getHelperParser() ;
		// The loop stops one place short of each end, so a "%" at the first or last position is
		// not combined and both neighbours exist.
		for(int ndx = 1; ndx < len - 1; ndx++){
			AddressWord checkWord = words[ndx] ;
			if(CodedWord.isDelimiter(checkWord.getAttributes())) {
				if("%".equals(checkWord.getWord())) {
					list.add(combinedAndFormNewAddressWord(words[ndx - 1], words[ndx + 1], parser, soundex)) ;
				}
			}
		}
	}
	
	/**
	 * Creates a new address word from two passed address words.
	 * 
	 * @param word1 address word 1
	 * @param word2 address word 2
	 * @param parser the co-ordinated parser 
	 * @param soundex the co-ordinated soundex
	 * @return the new address word
	 */
	private AddressWord combinedAndFormNewAddressWord(AddressWord word1,
			AddressWord word2, ICGGEParser parser, ICGGESoundex soundex) {
		StringBuilder sb = new StringBuilder() ;
		sb.append(word1.getWordChars()) ;
		sb.append(word2.getWordChars()) ;
		return parser.convertToAddressWord(sb.toString(), soundex) ;
	}
	
	/**
	 * Finds out matching {@code DictionaryAreaTerm}s for given {@code searchType} using {@code dataManager}.
	 * 
	 * @param searchWords the words to match areas for.
	 * @param searchType the field type ({@code FieldType}) search is going to be conducted against.
	 * @param minQuality the minimum match quality to be used to find matching words.
	 * @return {@code DictionaryAreaTermItem} list.
	 * @throws DataFetchException
	 * @throws CGGEInternalException
	 * @throws DataNotInitialisedException
	 */
	protected List<DictionaryAreaTermItem> findAreaList(AddressWord[] searchWords, 
														FieldType searchType,
														double minQuality,
														IDataManager dataManager,
														GeocodeOptions options)
											throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		return dataManager.findAreaTerms(getGeocodeType(), searchWords, searchType, minQuality, options) ;
	}
	
	/**
	 * Finds out matching {@code DictionaryAreaTerm}s for the field type {@code FieldType#POST_CODE_FIELD_TYPE}.
	 * 
	 * @param dataManager the data-manager to find the match.
	 * @param parsedAddr the space {@code PostCode}s should be found for.
	 * @param minQuality the minimum match quality.
	 * @return a {@code DictionaryAreaTermItem} list or {@code null} if none found. 
	 * @throws DataFetchException
	 * @throws CGGEInternalException
	 * @throws DataNotInitialisedException
	 * @see {@link FieldType#POST_CODE_FIELD_TYPE}.
	 */
	protected List<DictionaryAreaTermItem> findPCAreaList(IDataManager dataManager,	ParsedAddress parsedAddr,
														  double minQuality, GeocodeOptions options) 
			throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		FieldType pcType = FieldType.POST_CODE_FIELD_TYPE ;
		// Words in the parsed post code field are used first; probable postcodes are tried only
		// when that field is absent.
		AddressWord[] pcWords = parsedAddr.getField(pcType) ;
		if(pcWords != null)
			return findAreaList(pcWords, pcType, minQuality, dataManager, options) ;
		
		List<DictionaryAreaTermItem> pcAreaList = null ;
		List<PostCode> pcProbables = parsedAddr.getProbablePostcodes() ;
		if(pcProbables != null){
			for(PostCode pc: pcProbables)
				pcAreaList = ListUtils.addToList(pcAreaList, findAreaList(pc.getWords(), pcType, minQuality, dataManager, options)) ;
		}
		
		return pcAreaList ;
	}
	
	/**
	 * Returns an array of split words made from the input {@code inWords}, i.e. each significant word
	 * is split in two parts at each inner position and the significant parts are added to the returned array. 
	 * 
	 * @param inWords
	 * @return an array of split words or {@code null} if none found. 
	 */
	public AddressWord[]	getSplitWords(AddressWord[] inWords) {
		if(inWords != null) {
			ICGGEParser	parser = getHelperParser() ;
			ICGGESoundex soundex = getHelperSoundex() ;
			StringBuilder sb = new StringBuilder(15) ;
			List<AddressWord> splitWords = new ArrayList<AddressWord>(5) ;
			for(AddressWord	addrWord: inWords) {
				if(AddressWord.isSignificantWord(addrWord)) {
					char[] ch = addrWord.getWordChars() ;
					int len = ch.length ;
					sb.append(ch) ;
					// Only inner split points are used: a word of length len gives prefixes of
					// length 2 to len-1 and suffixes starting at 1 to len-2; for "ABCD" these are
					// AB and BCD, then ABC and CD.
					for(int i = 1; i < len-1; i++) {
						AddressWord splitWord1 = parser.convertToAddressWord(sb.substring(0, i+1), soundex) ;
						if(AddressWord.isSignificantWord(splitWord1))
							splitWords.add(splitWord1) ;
						AddressWord splitWord2 = parser.convertToAddressWord(sb.substring(i), soundex) ;
						if(AddressWord.isSignificantWord(splitWord2))
							splitWords.add(splitWord2) ;
						else
							break ;
					}
					// The builder is cleared so the next word starts from an empty buffer.
					sb.delete(0, len) ;
				}
			}
			if(splitWords.size() > 0)
				return splitWords.toArray(new AddressWord[splitWords.size()]) ;
		}
		return null ;
	}
	

	/**
	 * Records the search words already searched against a SAC of a data set. 
	 */
	private class SearchedSacs	extends	AbstractDictionaryItem	implements	Comparable<SearchedSacs> {
		int	m_sac ;
		Set<DictionaryAddressWord> m_searchedWords ;
		
		SearchedSacs(DataSetInfo dataSetInfo, int sac) {
			setDataSetInfo(dataSetInfo) ;
			m_sac = sac ;
		}
		
		boolean	contains(DictionaryAddressWord daw) {
			return m_searchedWords != null && m_searchedWords.contains(daw) ;
		}
		
		void	addSeachedWord(DictionaryAddressWord daw) {
			if(m_searchedWords == null) {
				m_searchedWords = new HashSet<DictionaryAddressWord>(5) ;
			}
			m_searchedWords.add(daw) ;
		}
		
		public int compareTo(SearchedSacs o) {
			int c = getDataSetInfo().compareTo(o.getDataSetInfo()) ;
			if(c == 0)
				c = m_sac - o.m_sac ;
			return c ;
		}

		@Override
		public int hashCode() {
			// Equal SearchedSacs must hash alike, so this depends on the base class hash using
			// only the data set; the SAC is mixed in by multiplying it by 31.
			return super.hashCode() ^ m_sac * 31 ;
		}
		
		@Override
		public boolean equals(Object obj) {
			// Equality is defined through compareTo, so the HashMap key for a data set and SAC
			// pair matches any SearchedSacs with the same data set and SAC, whatever words it has
			// recorded.
			return compareTo((SearchedSacs)obj) == 0 ;
		}
	}
	
	/**
	 * Builds every run of consecutive non-number words starting at each word; for A B C it yields
	 * AB, ABC and BC. Delimiters are skipped over and a number ends the run.
	 */
	public AddressWord[] getCombinedPossibles(AddressWord[] words) {
		int wordsLen = words == null ? 0 : words.length ;
		if(wordsLen > 1) {
			List<AddressWord> addrWordList = new ArrayList<AddressWord>(wordsLen*3) ;
			ICGGEParser parser = getHelperParser() ;
			ICGGESoundex soundex = getHelperSoundex() ;
			// The outer index stops before the last word, since a run needs at least two words.
			for(int wordNdx = 0; wordNdx < wordsLen-1;) {
				AddressWord word = words[wordNdx] ;
				short wordAttribs = word.getAttributes() ;
				if(CodedWord.isDelimiter(wordAttribs) || CodedWord.isNumber(wordAttribs)) {
					wordNdx++ ;
					continue ;
				}
				CharArray charArray = new CharArray() ;
				charArray.add(word.getWordChars()) ;
				for(int wordNdx1 = wordNdx+1; wordNdx1 < wordsLen;) {
					AddressWord word1 = words[wordNdx1] ;
					short wordAttribs1 = word1.getAttributes() ;
					if(CodedWord.isNumber(wordAttribs1))
						break ;
					if(CodedWord.isDelimiter(wordAttribs1) == false) {
						charArray.add(word1.getWordChars()) ;
						AddressWord combinedWord = parser.convertToAddressWord(charArray.toString(), soundex) ;
						addrWordList.add(combinedWord) ;
					}
					wordNdx1++ ;
				}
				wordNdx++ ;
			}
			
			if(addrWordList.size() > 0) {
				return addrWordList.toArray(new AddressWord[addrWordList.size()]) ;
			}
		}
		
		return null ;
	}
	
	public List<DictionaryAddressWord> getSearchableWordsOnSplitInputWords(AddressWord[] inWords,
			FieldType searchType, double minQuality, IDataManager dataManager, GeocodeOptions options)
			throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
		if(inWords != null) {
			AddressWord[] newSearchWords = getSplitWords(inWords) ;
			return getSearchableWords(newSearchWords, searchType, dataManager, minQuality, options) ;
		}
		return null ;
	}
}
