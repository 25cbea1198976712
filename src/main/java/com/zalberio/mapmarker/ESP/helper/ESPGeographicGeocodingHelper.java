package com.zalberio.mapmarker.ESP.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.AbstractGeocodingHelper;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Geocoding helper that tries area lookups in a fixed order, one case per call, using m_tryCount
 * to resume at the next case.
 */
public class ESPGeographicGeocodingHelper extends AbstractGeocodingHelper {
    /**
     * These flags only ever go from false to true; once a field is seen as a SAC search field it
     * stays allowed for the life of the helper.
     */
    private boolean m_area1SacKeyAllowed = false; 
    private boolean m_area2SacKeyAllowed = false;
    private boolean m_area3SacKeyAllowed = false;
    private boolean m_area4SacKeyAllowed = false;

    /**
     * Index of the next case generateCases will try; it only grows within a geocode, and init()
     * resets it to 0.
     */
    private int m_tryCount;


    public boolean init(String country, String language) {
    	super.init(country, language);
        m_tryCount = 0;
        setGeocodeType(3);
        return true;
    }
    
    /**
     * Recomputes the SAC search fields and ORs each area into its flag, so an area allowed on an
     * earlier call is never switched off.
     */
    private void setSearchableFields(IDataManager dataManager) throws CGGEInternalException {
    	 initSacAndStreetSearchFields(dataManager);
    	
    	List<FieldType> sacSearchFields = getSacSearchFields();
    	 if (sacSearchFields != null) {
             if (!m_area1SacKeyAllowed)
            	 m_area1SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_1_FIELD_TYPE);
             if (!m_area2SacKeyAllowed)
            	 m_area2SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_2_FIELD_TYPE);
             if (!m_area3SacKeyAllowed)
            	 m_area3SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_3_FIELD_TYPE);
             if (!m_area4SacKeyAllowed)
            	 m_area4SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_4_FIELD_TYPE);
    	 }
    }
    
    
    /**
     * Returns the non-delimiter words, with a '%' delimiter merging the words on either side into
     * one word, or null when nothing is left.
     */
    protected AddressWord[] getAreaWords(AddressWord[] areaWords) {
    	AddressWord areaWord;
    	StringBuilder builder;
    	int wordCount = areaWords == null ? 0 : areaWords.length;
    	AddressWord[] resultWords = null;
    	List<AddressWord> areaWordList;

    	if (wordCount > 0)
    	{
    		areaWordList = new ArrayList<AddressWord>(wordCount);

    		// Drop delimiters; a % delimiter joins the word before it with the word after it.
    		for (int wordNdx = 0; wordNdx < wordCount; wordNdx++)
    		{
    			areaWord = areaWords[wordNdx];

    			// Copy word unless it's a delimiter
    			if (!CodedWord.isDelimiter(areaWord.getAttributes()))
    				areaWordList.add(areaWord);
    			// If it is a delimiter and it's %, join word before and after
    			else if (areaWord.getWordChars()[0] == '%')
    			{
    				// A '%' with no word before it is dropped and the word after it is kept as a
    				// separate word.
    				int areaListSize = areaWordList.size();

    				if (areaListSize > 0 && wordNdx + 1 < wordCount)
    				{
    					// Concatenate without spaces!
    					builder = new StringBuilder();
    					builder.append(areaWordList.get(areaListSize - 1).getWordChars());
    					// A word follows the '%' here; a trailing '%' is dropped.
    					builder.append(areaWords[wordNdx + 1].getWordChars());

    					areaWord = getHelperParser().convertToAddressWord(builder.toString(), getHelperSoundex());

    					// The merged word replaces the word before the '%'. For example "A", "%",
    					// "B" gives the single word "AB".
    					areaWordList.set(areaWordList.size() - 1, areaWord);

    					// Skip past the joined word
    					wordNdx++;
    				}
    			}
    		}

    		// Generate the result if required
    		if (areaWordList.size() > 0)
    			resultWords = areaWordList.toArray(new AddressWord[areaWordList.size()]);
    	}

    	return resultWords;
    }

    
    /**
     * Runs cases from m_tryCount onward and stops at the first one that finds areas. Returns true
     * when areas were found, and false when no cases remain. The order goes from exact to fuzzy:
     * Area 3/4 exact, then Area 3/4/2/1 at 0.8, then Area 3 and 4 words swapped, the short Area 3,
     * and finally swapped fuzzy.
     */
    protected boolean generateCases(IDataManager dataManager, ParsedAddress parsedAddr, GeocodeOptions options, InternalCandidateList candidateList) throws DataFetchException, CGGEInternalException, DataNotInitialisedException
    {
        boolean separateAreaFields;
    	AddressWord[] lookUpAreaWords = null;
        List<DictionaryAreaTermItem> areaList = null;
        List<DictionaryAddressWord>  searchWordList = null;
        
        // See if area fields are separated
        separateAreaFields = (
        	parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null ||
            parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null ||
            parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null ||
            parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null);

        // Each case falls through to the next one when it finds no areas
        switch (m_tryCount)
        {
        
        // Only the first case refreshes the searchable-field flags, so later cases use the flags
        // set here.
        case 0 : // Try searching with exact Area 3 match
        	setSearchableFields(dataManager);
        	// The counter is moved on before searching, so the next call starts at the following
        	// case whether or not this one finds anything.
        	m_tryCount++;
        	
        	if (m_area3SacKeyAllowed)
        	{
        		// When no area field was parsed separately, the whole post address is used, with
        		// its delimiters merged by getAreaWords.
        		if (separateAreaFields)
        			lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
        		else
        			lookUpAreaWords = this.getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
        		
        		if (lookUpAreaWords != null) {
        			areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE,  1.0d, dataManager, options);

        			if (!ListUtils.isEmpty(areaList)) {
                        // Exact area matches use perfect words only (quality 1.0); from case 2
                        // onward, words down to 0.8 are allowed.
                        searchWordList = getSearchableWords(lookUpAreaWords, dataManager, true, options);
                        break;
                    }
        		}
        	}
       	
        case 1 : // Try searching with exact Area 4 match
        	m_tryCount++;

        	if (m_area4SacKeyAllowed)
        	{
        		if (separateAreaFields)
        			lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
        		else
        			lookUpAreaWords = this.getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
        		
        		if (lookUpAreaWords != null) {
        			areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE,  1.0d, dataManager, options);

        			if (!ListUtils.isEmpty(areaList)) {
                        searchWordList = getSearchableWords(lookUpAreaWords, dataManager, true, options);
                        break;
                    }
        		}
        	}

        case 2 : // Try searching with fuzzy Area 3 match, unless Area 3 must match exactly
            m_tryCount++;

			 if (m_area3SacKeyAllowed && !options.isMustMatchAreaName3())
			 {
					if (separateAreaFields)
						lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					else
						lookUpAreaWords = this.getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					
					if (lookUpAreaWords != null) {
						areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE,  0.8, dataManager, options);
	
						if (!ListUtils.isEmpty(areaList)) {
	                        searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
	                        break;
	                    }
					}
				}

        case 3 : // Try searching with fuzzy Area 4 match, unless Area 4 must match exactly
            m_tryCount++;

			 if (m_area4SacKeyAllowed && !options.isMustMatchAreaName4())
			 {
					if (separateAreaFields)
						lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					else
						lookUpAreaWords = this.getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					
					if (lookUpAreaWords != null) {
						areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE,  0.8, dataManager, options);
	
						if (!ListUtils.isEmpty(areaList)) {
	                       searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
	                       break;
	                   }
					}
				}

        	
        case 4 : // Try searching with fuzzy Area 2 match
        	m_tryCount++;

        	if (m_area2SacKeyAllowed)
        	{
				if (separateAreaFields)
					lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
				else
					lookUpAreaWords = this.getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
				
				if (lookUpAreaWords != null) {
					areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE,  0.8, dataManager, options);

					if (!ListUtils.isEmpty(areaList)) {
                        searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                        break;
                    }
				}
			}
        
        case 5 : // Try searching with fuzzy Area 1 match
        	m_tryCount++;

        	if (m_area1SacKeyAllowed)
        	{
				if (separateAreaFields)
					lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
				else
					lookUpAreaWords = this.getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
				
				if (lookUpAreaWords != null) {
					areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE,  0.8, dataManager, options);

					if (!ListUtils.isEmpty(areaList)) {
                        searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                        break;
                    }
				}
			}
        	
        case 6 : // Try 'correcting' Area 4 if it contains Area 3
        	m_tryCount++;
        	if (m_area4SacKeyAllowed)
        	{
        		
        		if (separateAreaFields) {
        			lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);

        			if (lookUpAreaWords != null) {
        				areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE,  1.0, dataManager, options);

        				if (!ListUtils.isEmpty(areaList)) {
           					searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
           					break;
           				}
        			}
        		}
        	}

        case 7 : // Try 'correcting' Area 3 if it contains Area 4
        	m_tryCount++;

        	if (m_area3SacKeyAllowed && separateAreaFields) {
        		lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);

        		if (lookUpAreaWords != null) {
        			areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE,  1.0, dataManager, options);

        			if (!ListUtils.isEmpty(areaList)) {
       					searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
       					break;
       				}
        		}
        	}
        	
        // Only runs when the raw input had no Area 4; the parsed field named "shortAN3" overwrites
        // the parsed Area 3.
        case 8: // Search on the short Area Name 3 field when no Area 4 was input
        	
        	m_tryCount++;
        	if(m_area3SacKeyAllowed && StringUtils.isEmpty(parsedAddr.getInputAddress().getField(FieldType.AREA_NAME_4_FIELD_TYPE))){
        		if(separateAreaFields){
        			for(FieldType fieldKey : parsedAddr.getFields().keySet()){
        				if(fieldKey!=null && fieldKey.toString().equalsIgnoreCase("shortAN3")){
        					// If no field is named "shortAN3", lookUpAreaWords keeps whatever an
        					// earlier case left in it and searches with that.
        					lookUpAreaWords = parsedAddr.getFields().get(fieldKey);
        					// Overwrites the Area 3 field on parsedAddr, so case 9 and later
        					// searches see the short form.
        					parsedAddr.setField(FieldType.AREA_NAME_3_FIELD_TYPE,lookUpAreaWords);
        				}
        			}
        			
        			if(lookUpAreaWords!=null){
        				areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE,  0.8, dataManager, options);

        				if (!ListUtils.isEmpty(areaList)) {
        					searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
        					break;
        				}
        			}
        		}
        	}

        	
        case 9 : // Try fuzzy Area 4 match on the Area 3 words, unless Area 4 must match exactly
        	m_tryCount++;
        	if (m_area4SacKeyAllowed)
        	{

        		if (separateAreaFields && !options.isMustMatchAreaName4())
        		{
        			lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);

        			if (lookUpAreaWords != null) {
        				areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE,  0.8, dataManager, options);

        				if (!ListUtils.isEmpty(areaList)) {
           					searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
           					break;
           				}
        			}
        		}
        	}
        	
        case 10: // Try fuzzy Area 3 match on the Area 4 words, unless Area 3 must match exactly
        	
        	m_tryCount++;
        	if (m_area3SacKeyAllowed && separateAreaFields && !options.isMustMatchAreaName3())
        	{
        		lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);

        		if (lookUpAreaWords != null) {
        			areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE,  0.8, dataManager, options);

        			if (!ListUtils.isEmpty(areaList)) {
        					searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
        					break;
        			}
        		}
        	}
        	// Every case has been tried without finding areas, so the caller stops retrying.
        	return false;

        default:
        	return false;
        }

        // Set the areas and word list when both were found
        if (areaList != null && searchWordList != null) {
        	// Results are stored only when both lists were found; true is returned even if the
        	// word list is null.
        	setSearchAreaList(areaList);
        	setSearchWordList(searchWordList);
        }

        return true;
    }

    
    @Override
    public InternalCandidateList searchNextCase(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions resultFormat,
    		InternalCandidateList candList) throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
    	InternalCandidateList retList = null;
    	// A false result means no cases remain, so retries are ended and null is returned.
    	if(generateCases(dataManager,parsedAddress, resultFormat, candList)){
    		retList = retrieveCandidates(dataManager, parsedAddress, resultFormat);
    		}
    	else 
    		finishRetries();
    	return retList;
    }
    
	/**
	 * Maps perfectWordsOnly to a minimum quality: 1.0 when true, 0.8 when false.
	 */
	protected List<DictionaryAddressWord>  getSearchableWords(AddressWord[] searchWords, FieldType type, IDataManager dataManager, boolean perfectWordsOnly, GeocodeOptions options)
	throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
		// Keep track of whether highly accurate search is wanted		
		double minQuality =  perfectWordsOnly ? 1.0d : 0.8d;	
		return super.getSearchableWords(searchWords, type, dataManager, minQuality, options);
	}

    /**
     * Gets a List of the dictionary entries to be used in searching for the specifed words
     * in each of the address search fields. Used for Sacs and Areas.
     * 
     * @param inputWords List of the incoming words to be looked up. If null, no words are
     * generated.
     * 
     * @return List containing DictionaryAddressWords that can be used to narrow the search.
     * If no match attempted, this List will be null.
     * 
     * @param dataManager IDataManager instance representing geography dataset to use.
     * 
     * @param perfectWordsOnly If true, only the best words will be selected. If false,
     * 'second-best' words whose quality is under 1.0 but over 0.8 may be used.  
     * 
     * @param options is what Geocode options we want to implement.
     */

	protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] inputWords,
															 IDataManager dataManager,
															 boolean perfectWordsOnly,
															 GeocodeOptions options)
		throws CGGEInternalException, DataNotInitialisedException, DataFetchException
	{
		List<DictionaryAddressWord> retWordList = null;
		List<DictionaryAddressWord> curList;
		double minQuality;
		List<FieldType> searchableFields;
		
		// Generate searchable words if requested
		if (inputWords != null)
		{
			// Keep track of whether highly accurate search is wanted		
			minQuality =  perfectWordsOnly ? 1.0d : 0.8d;

			// Create a list of words for each address field being searched
			searchableFields = getAddressSearchFields();

			// Gathers the words for every address search field into one list; the result is null
			// when there are no input words or no fields.
			if (searchableFields != null && !searchableFields.isEmpty())
			{
				for(FieldType searchType : searchableFields) {
					curList = getSearchableWords(inputWords, searchType, dataManager, minQuality, options);
					retWordList = ListUtils.addToList(retWordList, curList);
				}
			}
		}
		return retWordList;
	}

	protected void setAreaList(List<DictionaryAreaTermItem> areaList) {
		setSearchAreaList(areaList);
	}

	protected List<DictionaryAreaTermItem> getAreaList() {
		return getSearchAreaList();
	}

}
