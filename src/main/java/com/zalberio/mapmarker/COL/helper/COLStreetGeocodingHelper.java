package com.zalberio.mapmarker.COL.helper;

import com.zalberio.mapmarker.COL.utils.COL_Utils;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A helper class for geocoding the street address of a tree and a grid. The
 * helper ranks search words in a specific order. It also finds areas to search.
 * The default is to find areas in an area search word field. This can be
 * overriden, for example to find areas at address post stage. Direct access to
 * the data manager is given, so that candidate addresses may be fetched when
 * geocoding the street. This is a convenience class as it avoids the grid system
 * having references to the data manager
 * 
 * @see IDataManager#getCandidateAddressIterator
 * 
 */
public class COLStreetGeocodingHelper extends CGGEStreetGeocodingHelper {
    /**
     * Shared empty array used when combining words with a null base array, so combineArrays always
     * gets two arrays.
     */
    private static final AddressWord [] EMPTY_ADDRESSWORD_ARRAY = new AddressWord [0];
    /**
     * The per-address state below is captured once, on the first searchNextCase call. A new helper
     * or a reset is needed for every address.
     */
    private boolean isFirstCase = true;
    private boolean isMainAndSecondaryStreetType = false;
    private ParsedAddress savedParsedAddr;
    private AddressWord[] altStreetSearchWords = null;
    private AddressWord[] nonStreetWords = null;
    private AddressWord[] secondaryStreetWords = null;

    private List<DictionaryAreaTermItem> stateLevelSACList = null;
    private boolean stateSacFetched = false;
    /**
     * Minimum match quality for the state level area lookup. It is applied on its own, whatever
     * minQuality the caller passes.
     */
    private double localStateLevelMinQuality = 0.85;
 
    /**
     * A word that starts with one or more digits, followed by letters or digits: "4", "4A" and
     * "41A" match, "A4" does not.
     */
    private Pattern alphaNumPattern = Pattern.compile("\\d+[a-zA-Z\\d]*");
    
    
   
    /**
     * Gets a list containing the dictionary search words from the dictionary.
     * 
     * @param searchWords
     *            the words to use when finding search words
     * @param type
     *            the address field type (ie street name)
     * @param dataManager
     *            interface to the data provider
     * @param minQuality
     *            the minimum quality of the match
     * @param options the geocode options
     * @return dictionary search words.
     * @throws CGGEInternalException
     *             occurs if the dictionary has not been initialised
     * @throws DataNotInitialisedException
     *             occurs if the geocoding data has not been initialised data
     *             handler classes
     * @throws DataFetchException Error accessing the dictionary.
     */
    @Override
	protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] searchWords, FieldType type,
			IDataManager dataManager, double minQuality, GeocodeOptions options)
            throws CGGEInternalException, DataNotInitialisedException, DataFetchException {

		// A null input returns null before any filtering, so the parent never sees null search
		// words.
		if(searchWords == null)
    		return null;
    	

		if (isMainAndSecondaryStreetType) {
    		//Do not filter by area name for main and secondary street type, only drop thoroughfare type words.
    		searchWords = this.checkMainStreetSearchWords(searchWords);
    	}else{
    		//looks like M1M2Street, szS type mappings where M1 and S map to street name.
    		//Since we are using section 4 area list words, we could possibly have the street number matched to an area name.
    		searchWords = this.filterWordsMatchedWithAreaName(searchWords);
    	}
		
		// Partial matches (quality below 1.0) are trimmed afterwards. Exact matches are always
		// kept.
		List<DictionaryAddressWord> dictAddressWords = super.getSearchableWords(searchWords, type, dataManager, minQuality, options);
		
		//Remove the unmatched non significant entries from the dictAddressWords
		if(minQuality < 1.0 && dictAddressWords != null)
			removeUnMatchedNonSignificantWords(dictAddressWords);

		return dictAddressWords;

    }
    
    @Override
    protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords,
            boolean combineAlphaNumeric, boolean noMultipleStreetTypeFiltering,
            int includeMask) {
    	//Append the section 2 fields to the search words, treating it as a generic area search field.
		AddressWord [] searchWords = super.filterSearchWords(words, includeNormalWords, combineAlphaNumeric, noMultipleStreetTypeFiltering, includeMask);
		// Alternative street words from generic field 2 are appended after the parent's filtering,
		// so that filtering never removes them.
		if(altStreetSearchWords != null){
			searchWords = AddressWordArray.combineArrays(
					searchWords == null ? EMPTY_ADDRESSWORD_ARRAY : searchWords,
						altStreetSearchWords);
		}
		return searchWords;
    }
  
    //if the secondary street field is not blank and the main street contains non thoroughfare type words, remove the thoroughfare type words from the search words.
    AddressWord [] checkMainStreetSearchWords(AddressWord [] searchWords){
    	
    	if(searchWords != null){
    		// The caller's array is cloned before entries are nulled out.
    		AddressWord [] searchWordsClone = AddressWordArray.clone(searchWords);
	    	// Thoroughfare words are dropped only when the main street also has some other word. A
	    	// main street made only of a thoroughfare type keeps its search words.
	    	if(hasNonThoroughfareTypeMainWord()){
	    		int wordCount = searchWordsClone.length;
	    		boolean wordRemoved = false;
		    	for (int i = 0; i < wordCount; i++) {
					if(CodedWord.isThoroughfareTypeWord(searchWordsClone[i].getAttributes())){
						searchWordsClone[i] = null;
						wordRemoved = true;
					}
				}
		    	if(wordRemoved){
		    		searchWords = removeNullWords(searchWordsClone);
		    	}
	    	}
    	}

    	return searchWords;
    }
    
    boolean hasNonThoroughfareTypeMainWord(){
    	boolean hasNonThoroughfareTypeMainWord = false;
    	// This is false until searchNextCase has saved an address, and false for addresses without
    	// a secondary street.
    	if(savedParsedAddr != null && isMainAndSecondaryStreetType){
    		AddressWord [] mainStreetWords = savedParsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
    		if(mainStreetWords != null){
    			for (AddressWord mainStreetWord : mainStreetWords) {
					if(!CodedWord.isThoroughfareTypeWord(mainStreetWord.getAttributes())){
						hasNonThoroughfareTypeMainWord = true;
						break;
					}
				}
    		}
    	}
    	return hasNonThoroughfareTypeMainWord;
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public InternalCandidateList searchNextCase(IDataManager dataManager, ParsedAddress parsedAddress,
    		GeocodeOptions options, InternalCandidateList curCandList) throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
        
        if(isFirstCase){
            isFirstCase = false;
            savedParsedAddr = parsedAddress;
            // A non-empty generic field 3 marks a main-and-secondary street address. That choice
            // decides which filter getSearchableWords uses.
            isMainAndSecondaryStreetType = !parsedAddress.isEmpty(FieldType.GENERIC_FIELD_3_FIELD_TYPE);
            altStreetSearchWords = parsedAddress.getField(FieldType.GENERIC_FIELD_2_FIELD_TYPE);
            nonStreetWords = parsedAddress.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE);
            secondaryStreetWords = parsedAddress.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE);
        }
        return super.searchNextCase(dataManager, parsedAddress, options, curCandList);
    }
    
    
	private void removeUnMatchedNonSignificantWords(List<DictionaryAddressWord> dictAddressWords) {
		Iterator<DictionaryAddressWord> it = dictAddressWords.iterator();

		while (it.hasNext()) {
			DictionaryAddressWord dictAddrWord = it.next();

			// Only partial matches are checked. Inside that check, digit-prefix matches such as 4
			// against 4A are kept first, and then insignificant or short words (under 4
			// characters) are dropped.
			if (dictAddrWord.getMatchQuality() < 1.0d) {
				AddressWord searchWord = dictAddrWord.getSearchWord();
				
				//4, 4A, 41A
				if(COL_Utils.hasSameStartingDigits(searchWord, dictAddrWord.getAddressWord())){
					//do nothing.
				}else if(!AddressWord.isSignificantWord(searchWord) || searchWord.getWordLength() < 4 ){
					// Removing through the iterator changes the list in place while it is being
					// walked.
					it.remove();
				}
			} 
		}
	}
	
	//AreaSACName or NearbyAreaName words should be removed from search words since NearbyAreaName might contain street number as Area name
	private AddressWord[] filterWordsMatchedWithAreaName(AddressWord[] searchWords) {
		
		// This throws if searchWords is null. The only caller has already returned for a null
		// array.
		int length = searchWords.length;
		boolean wordsRemoved = false;
		//P O B O X  84099. msattat street searchwords should either contain <msattat street> or just <84099>
		if(length > 0){
			List<AddressWord> searchAreaWords = getAreaSearchedWords();
			for (int i = 0; i < length; i++) {
				for (AddressWord searchAreaWord : searchAreaWords) {
					// Input words that are also area matches are dropped, so a house number
					// matched as an area name does not become a street word. This nulls entries of
					// the caller's array in place.
					if(isSameInputWord(searchAreaWord, searchWords[i])){
						searchWords[i] = null;
						wordsRemoved = true;
						break;
					}
				}
			}
		}
		return wordsRemoved ? removeNullWords(searchWords) : searchWords;		
	}
	
	//get the list of matched area words using all the area searchList (SAC + Nearby).
	private List<AddressWord> getAreaSearchedWords(){
		List<DictionaryAreaTermItem>  dictAreaList = getSearchAreaList();
		if(dictAreaList != null){
			List<AddressWord> searchedAreaWords = new ArrayList<>();
			for (DictionaryAreaTermItem dictAT : dictAreaList) {
				DictionaryAddressWord [] matchedWords = dictAT.getMatchedWords();
				if(matchedWords != null && matchedWords.length > 0){
					for (DictionaryAddressWord daw : matchedWords) {
						if(daw != null){
							searchedAreaWords.add(daw.getSearchWord());
						}
					}
				}
			}
			return searchedAreaWords;
		}
		// With no area list the result is an empty list, so the calling loop removes nothing.
		return Collections.emptyList();
	}
	
	private AddressWord [] removeNullWords(AddressWord [] words){
		//Create a new word array from the filtered original searchwords
		AddressWord [] newWordArray = new AddressWord[words.length];
		int added = 0;
		for (AddressWord word : words) {
			if(word != null)
				newWordArray[added++] = word;
		}
		// Keeps the non-null words in their original order. Example: [a, null, b] gives [a, b].
		return Arrays.copyOf(newWordArray, added);
	}
	
	/**
     * Checks whether an area item contains the search word passed. Default
     * implementation looks for the search word in the matched words in the area
     * item if any.
     *
     * @param areaItem
     *            the area item to check
     * @param addrWord
     *            the search words we are interested in.
     * @return true is the area contains the search word as one of its matched
     *         words. false otherwise.
     */
	@Override
	protected boolean containsSameSearchWord(DictionaryAreaTermItem areaItem, DictionaryAddressWord addrWord) {
		DictionaryAddressWord[] areaDictMatchedWords = areaItem.getMatchedWords();
        
        if(areaDictMatchedWords == null)
            return false;
        
        AddressWord streetSearchWord = addrWord.getSearchWord();
        for (DictionaryAddressWord areaDictMatchedWord : areaDictMatchedWords) {
        	if(areaDictMatchedWord == null)
        		continue;
            if(isSameInputWord(streetSearchWord, areaDictMatchedWord.getSearchWord()))
                return true;
        }

        return false;
	}
	
	private boolean isSameInputWord(AddressWord word1, AddressWord word2) {
        // first check object equality. If same then does not need to check the
        // search word contents.
        return word1 == word2 || word1.getWordChars() == word2.getWordChars();
    }
	
	/**
     * Finds areas that matches the search words and (optionally) regions. This
     * implementation adds the non street words to the search words before
     * finding the areas.
     * 
     * @param searchWords The search words
     * @param areaType the area type to search for
     * @param minQuality the minimum quality of the match
     * @param dataManager the data manager
     * @param options the geocode options
     * @return areas that match
     * @throws CGGEInternalException occurs if the dictionary has not been initialised
     * @throws DataNotInitialisedException occurs if the geocoding data has not been initialised data handler classes
     * @throws DataFetchException
     */
    @Override
    protected List<DictionaryAreaTermItem> findAreaList(AddressWord[] searchWords, FieldType areaType, double minQuality,
            IDataManager dataManager, GeocodeOptions options) throws CGGEInternalException,
            DataNotInitialisedException, DataFetchException {
    	
    	// Non-street words from generic field 1 take part in the area search only, not in the
    	// street search.
    	if(nonStreetWords != null){
    		searchWords = AddressWordArray.combineArrays(
    				searchWords == null ? EMPTY_ADDRESSWORD_ARRAY : searchWords,
    						nonStreetWords);
    	}
    	
    	return super.findAreaList(searchWords, areaType, minQuality, dataManager, options);
    }
    
    /**
     * Retrieves candidates from the data and performs checks on the matches for
     * user defined match bounds.
     * 
     * @param dataManager
     *            interface to the data source
     * @param parsedAddress
     *            the parsed address to use for additional street checks
     * @param areaList
     *            the list of areas to use, can be null
     * @param searchWordList
     *            the street search word list, can be null
     * @param options the geocode options
     * @return internal candidate list with checks performed, never null
     * @throws CGGEInternalException
     *             occurs when a problem occurs constructing the internal
     *             candidate list
     * @throws DataNotInitialisedException
     *             occurs when a problem occurs accessing the data source
     * @throws DataFetchException
     *             occurs when a problem occurs reading data from the data
     *             source
     * @see IDataManager#getCandidateAddressIterator
     */
	@Override
	protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress,List<DictionaryAreaTermItem> areaList, 
			List<DictionaryAddressWord> searchWordList,GeocodeOptions options)
			throws CGGEInternalException, DataNotInitialisedException, DataFetchException {

		InternalCandidateList internalCandidateList = super.retrieveCandidates(dataManager, parsedAddress, areaList,searchWordList, options);
		
		// Only candidates that pass the checks below are kept. The result is never null, even when
		// the parent returns null.
		InternalCandidateList retainedCandidateList = new InternalCandidateList();
		
		if(internalCandidateList != null){
			AddressWord[] parsedAddressSecondaryStreetField = parsedAddress.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE);
			AddressWord[] parsedAddressStreetNameField = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
			
			int streetWordSize = AddressWordArray.size(parsedAddressStreetNameField);

			FieldType secondaryFieldType = new FieldType(30,FieldType.FieldLevel.LEVEL_STREET, "secondary_street");

			List<InternalScoringAddress> candidateList = internalCandidateList.getCandidateList();
			int candidateListSize = candidateList.size();
			for (int index = 0; index < candidateListSize; index++) {

				InternalScoringAddress internalScoringAddress = candidateList.get(index);
				Map<FieldType, InternalFieldValue> fields = internalScoringAddress.getFields();

				// With no parsed street words every candidate is kept. Otherwise a candidate needs
				// a street name field with a matching number. It also needs a secondary street
				// that matches when one was parsed, and no secondary street field when none was.
				if(streetWordSize > 0 && fields.containsKey(FieldType.STREET_NAME_FIELD_TYPE)){

					InternalFieldValue streetNameField = fields.get(FieldType.STREET_NAME_FIELD_TYPE);

	                if(retainCandidate(parsedAddressStreetNameField, streetNameField.getFieldValue())){
	                	
	                	
	                	int secondaryStreetFieldSize = AddressWordArray.size(parsedAddressSecondaryStreetField);
						if(secondaryStreetFieldSize > 0 && fields.containsKey(secondaryFieldType)){
							
				        	InternalFieldValue secondaryFieldValue = fields.get(secondaryFieldType);
				        	if(retainCandidate(parsedAddressSecondaryStreetField, secondaryFieldValue.getFieldValue())){
				        		retainedCandidateList.addCandidate(internalScoringAddress);
							} 
						}else if(secondaryStreetFieldSize == 0 && !fields.containsKey(secondaryFieldType)){
							retainedCandidateList.addCandidate(internalScoringAddress);	
						}
	                }
				}else if(streetWordSize == 0){
					retainedCandidateList.addCandidate(internalScoringAddress);	
				}
			}
		}
		
		return retainedCandidateList;

	}
	
	@Override
    protected boolean generateAreaSubTries(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options,
			InternalCandidateList candidateList) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {

		boolean flag = super.generateAreaSubTries(dataManager, parsedAddress, options, candidateList);

		List<DictionaryAreaTermItem> areaList = getSearchAreaList();

		if (flag) {

			// add the state level areas only when both the state level and the search area lists are present.
			initializeStateLevelSacList(dataManager, parsedAddress, options);
			// Area name 1 is added as an intersection field only when both lists have entries.
			// Area types 3 and 4 are added when they appear, and duplicates are removed at the
			// end.
			if (stateLevelSACList != null && stateLevelSACList.size() > 0 && areaList != null && areaList.size() > 0) {
				areaList.addAll(stateLevelSACList);
				m_areaSacIntersectionFieldList.add(FieldType.AREA_NAME_1_FIELD_TYPE);

				Iterator<DictionaryAreaTermItem> areaIt = areaList.iterator();

				while (areaIt.hasNext()) {
						DictionaryAreaTermItem areaTermItem = areaIt.next();
						if (areaTermItem.getFieldType().equals(FieldType.AREA_NAME_3_FIELD_TYPE)) {
								m_areaSacIntersectionFieldList.add(FieldType.AREA_NAME_3_FIELD_TYPE);
						} else if (areaTermItem.getFieldType().equals(FieldType.AREA_NAME_4_FIELD_TYPE)) {
								m_areaSacIntersectionFieldList.add(FieldType.AREA_NAME_4_FIELD_TYPE);
						}
				}
				ListUtils.removeDuplicates(m_areaSacIntersectionFieldList);
			}
		}
		// The list set back may be the same list the parent returned, with the state level areas
		// added to it.
		setSearchAreaList(areaList);
		return flag;
	}
	
	
	List<DictionaryAreaTermItem> initializeStateLevelSacList(IDataManager dataManager, ParsedAddress parsedAddress,GeocodeOptions options) throws CGGEInternalException, DataNotInitialisedException, DataFetchException {

		// Fetched at most once per helper. Later calls return the cached list, which may be null,
		// until setStateSacFetched(false) is called.
		if(!stateSacFetched){
			stateSacFetched = true;
			AddressWord[] lookUpAreaWrds = null;
			if (parsedAddress.isSeparateAreaFields()) {
				lookUpAreaWrds = parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
			} else {
				lookUpAreaWrds = super.filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
			}
			// The state level search uses area type 1 and its own quality threshold. findAreaList
			// here also adds the non-street words.
			stateLevelSACList = findAreaList(filterStateAddressWords(lookUpAreaWrds),FieldType.AREA_NAME_1_FIELD_TYPE, localStateLevelMinQuality, dataManager, options);
		}
		
		return stateLevelSACList;
	}


	/*
	 * If a nearby area is already matched, remove its words from the
	 * lookUpAreaWrds array used for the state level SAC fetching.
	 */
	
	AddressWord[] filterStateAddressWords(AddressWord[] lookUpAreaWrds) {

		// An empty or null array is returned as it is.
		if(AddressWordArray.size(lookUpAreaWrds) == 0 ){
			return lookUpAreaWrds;
		}
		
		// Do not modify the original AddressWord array elements.
		AddressWord[] clonedLookUpAreaWords = AddressWordArray.clone(lookUpAreaWrds);
		if (m_areaList != null) {

			List<String> areaListWords = new ArrayList<String>();
			
			for (DictionaryAreaTermItem dictionaryAreaTermItem : m_areaList) {
				DictionaryAddressWord[] matchedWords = dictionaryAreaTermItem.getMatchedWords();
				// Throws if getMatchedWords returns null, because this loop does not check for it.
				for (DictionaryAddressWord matchedWord : matchedWords) {
					if(matchedWord != null)
						areaListWords.add(matchedWord.getSearchWord().getWord());
				}
			}

			/*
			 * If superset area list contains only single element. 
			 * consider the lookupwords present in the superset area list. 
			 */
			boolean addressWordsRemoved = false;

			// Words are removed only when exactly one matched area word exists. With several, the
			// lookup words stay unchanged.
			if(areaListWords.size() == 1){
				for (int i = 0; i < clonedLookUpAreaWords.length; i++) {
					if (areaListWords.contains(clonedLookUpAreaWords[i].getWord())) {
						addressWordsRemoved = true;
						clonedLookUpAreaWords[i] = null;
					}
				}
			}
			
			if (addressWordsRemoved) {
				clonedLookUpAreaWords = removeNullWords(clonedLookUpAreaWords);
			}
		}
		return clonedLookUpAreaWords;
	}
	
	@Override
	protected List<DictionaryAddressWord> filterSearchWords(List<DictionaryAddressWord> searchWordList, boolean perfectMatches, int filterMask) {
		
		if(searchWordList == null || searchWordList.isEmpty())
			return null;
		
		/* Keep the search words whose starting digits match apart from the regular street names,
		 * so that those search words are not merged with other non-significant words of the
		 * street name / area name or removed by the filter operation of the super class.
		 * */
		List<DictionaryAddressWord> localFilterList = new ArrayList<DictionaryAddressWord>();
		List<DictionaryAddressWord> filterList = new ArrayList<DictionaryAddressWord>();
		for (DictionaryAddressWord dictAddrWord : searchWordList) {	
			if(COL_Utils.hasSameStartingDigits(dictAddrWord.getSearchWord(),dictAddrWord.getAddressWord())){
				localFilterList.add(dictAddrWord);
			}else{
				filterList.add(dictAddrWord);
			}
		}
		
		// Digit-prefix matches skip the parent's filter and are put back in front of what it
		// returns.
		return ListUtils.addToList(localFilterList, super.filterSearchWords(filterList, perfectMatches, filterMask));
	}
    
    @Override
    protected void setSacSearchFields(List<FieldType> sacSearchFields){
    	// Area name 1 is left out of the SAC search fields here, because state level areas are
    	// added separately in generateAreaSubTries. The caller's list is changed in place.
    	if(sacSearchFields != null)
    		sacSearchFields.remove(FieldType.AREA_NAME_1_FIELD_TYPE);
    	super.setSacSearchFields(sacSearchFields);
    }
    
    public boolean isStateSacFetched() {
		return stateSacFetched;
	}

	public void setStateSacFetched(boolean stateSacFetched) {
		this.stateSacFetched = stateSacFetched;
	}



	/**
     *
     * @param addressWords1 an array of search words from the first address
     * @param addressWords2 an array of search words from the second address
     * @return true both are identical
     */
    boolean compareArrays(AddressWord [] addressWords1,AddressWord [] addressWords2){

    	// Empty or null input on either side counts as not equal.
    	if(AddressWordArray.size(addressWords1) == 0 || AddressWordArray.size(addressWords2) == 0 ){
        	return false;
        }
    	
    	int index1 = 0;
        int index2 = 0;
        boolean isThoroughFarePresentInWord1 = false;
        boolean isThoroughFarePresentInWord2 = false;
        
        // A leading thoroughfare type word on either side is skipped.
        if( CodedWord.isThoroughfareTypeWord(addressWords1[index1].getAttributes()) ){
        	index1++;
        	isThoroughFarePresentInWord1 = true;
        }
        if(CodedWord.isThoroughfareTypeWord(addressWords2[index2].getAttributes())){
        	index2++;
        	isThoroughFarePresentInWord2 = true;
        }
        
        // Nothing is left to compare besides the thoroughfare type word.
        if(index1 == addressWords1.length || index2 == addressWords2.length){
        	return false;
        }

        int addressWords1Length = addressWords1.length - index1;
        int addressWords2Length = addressWords2.length - index2;
        
        boolean word1ContainsDigits = isAlphanumeric(addressWords1[index1].getWord());
        boolean word2ContainsDigits = isAlphanumeric(addressWords2[index2].getWord());

        if(!word1ContainsDigits && !word2ContainsDigits) {
        	 
	        //Compare the remaining words of both arrays pairwise
			while(((isThoroughFarePresentInWord1 && index1 <= addressWords1Length) || (index1 < addressWords1Length))
					&& ((isThoroughFarePresentInWord2 && index2 <= addressWords2Length) || (index2 < addressWords2Length))){

				String word1 = addressWords1[index1].getWord();
				String word2 = addressWords2[index2].getWord();
				if(!word1.equals(word2)){
					return false;
				}
				index1++;
				index2++;
			}
			
	       return true;
			
		}else {
			boolean isEqual = true;

			while (((isThoroughFarePresentInWord1 && index1 <= addressWords1Length) || (index1 < addressWords1Length))
					&& ((isThoroughFarePresentInWord2 && index2 <= addressWords2Length) || (index2 < addressWords2Length))) {

				String word1 = addressWords1[index1].getWord();
				String word2 = addressWords2[index2].getWord();

				boolean isAlphaNum1 = isAlphanumeric(word1);
				boolean isAlphaNum2 = isAlphanumeric(word2);

				// Inside the numeric branch, a pair with no digit-led word on either side counts
				// as a mismatch.
				if (!isAlphaNum1 && !isAlphaNum2) {
					isEqual = false;
					break;
				}

				if (!word1.equals(word2)) {
					// Two different plain numbers never match. Only mixed tokens are compared by
					// their numeric part, so "4A" and "4" are equal when both give 4.
					if(CodedWord.isNumber(addressWords1[index1].getAttributes()) && CodedWord.isNumber(addressWords2[index2].getAttributes())){
						//no need to do numeric only check when both are plain numbers...
						//e.g, liberation 56 and street 65
						isEqual = false;
						return isEqual;
					}
					int num1 = COL_Utils.getNumericValueOnly(word1);
					int num2 = COL_Utils.getNumericValueOnly(word2);

					if(num1 != num2){
						isEqual = false;
						return isEqual;
					}
				}
				index1++;
				index2++;
			}

			return isEqual;
		}
    }

	/**
	 * Compares the first digit of the first digit-led word on each side. Example: parsed "calle
	 * 45" against candidate "calle 45B" is retained, and against "calle 46" it is rejected. When
	 * neither side has a number the candidate is retained. An empty word string would throw at
	 * charAt(0).
	 */
	protected boolean retainCandidate(AddressWord[] parsedSt, AddressWord[] candWords) {

		/*
		 *  Check for presence of number in parsedStreet name
		 *  and candidates streetName field. if number is present
		 *  in either of the fields, then check whether it matches for 
		 *  both parsed and candidate level. 
		 *  if found both match, retain otherwise reject.
		 *  
		 */

		String numPattern = "\\d+";
		Pattern numPat = Pattern.compile(numPattern);

		Matcher numMatcher = null;
		Matcher numMatcherCand = null;
		boolean numFound = false;
		boolean numFoundCand = false;
		boolean parsedHasNumber = false;
		boolean candHasNumber= false;
		int parsedidx = 0;
		int candidx = 0;
		//Finding at which index the number is present
		for ( AddressWord word : parsedSt){
			if (Character.isDigit(word.getWord().charAt(0))){
				parsedHasNumber = true;
				break;
			}else
			parsedidx++;
		}
		for ( AddressWord word : candWords){
			if (Character.isDigit(word.getWord().charAt(0))){
				candHasNumber = true;
				break;
			}else
			candidx++;
		}
		if (parsedHasNumber){
			numMatcher = numPat.matcher(parsedSt[parsedidx].getWord());
			numFound = numMatcher.find();
		}
		if(candHasNumber){
			numMatcherCand = numPat.matcher(candWords[candidx].getWord());
			numFoundCand = numMatcherCand.find();
		}
		
		if((numFound == numFoundCand) && (!numFound || (numMatcher.group(0).equals(numMatcherCand.group(0))))){
			return true;
		}else{
			return false;
		}

	}
	
	private boolean isAlphanumeric(String text){
		return alphaNumPattern.matcher(text).matches();
	}

}
