/*
 * Generates the ordered retry attempts a street geocoder makes for one parsed Indian address, and
 * builds the area filters and dictionary search words for each attempt. A static table pairs an
 * area try number, a street try number and a dataset name (AP, POI, Street or SG). Each
 * generateCases call takes entries off a per-instance copy of that table until one both sets up
 * its areas (generateAreaSubTries) and produces search words (generateStreetSubTries). Area
 * lookups are saved per dataset and cached, and the words they consume become the default street
 * search words. The overridden retrieveCandidates, filterSearchedSacs and continueRetrying hooks
 * adjust candidate retrieval and decide whether to keep retrying.
 */
package com.zalberio.mapmarker.IND.helper;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IND.address.IND_ParsedAddress;
import com.zalberio.mapmarker.IND.dp.binary.DataSetUtils;
import com.zalberio.mapmarker.IND.matcher.IND_Matcher1;
import com.zalberio.mapmarker.IND.parser.IND_Parser1;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaSacs;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.AbstractStreetGeocodingHelper;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.CharArray;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Retry progress lives in instance fields: the case queue, the current case, the saved and cached
 * areas and the saved parsed address. These carry over from one generateCases call to the next, so
 * one instance tracks the retries for one address at a time.
 */
public class INDStreetGeocodingHelper extends AbstractStreetGeocodingHelper
{
    /**
     * Area field aliases used as keys in m_savedAreas and as the lookup targets of findAreas;
     * STATE through LOCALITY map to area name levels 1 to 4.
     */
    public static final FieldType STATE_FIELD = FieldType.AREA_NAME_1_FIELD_TYPE;
    public static final FieldType DISTRICT_FIELD = FieldType.AREA_NAME_2_FIELD_TYPE;
    public static final FieldType CITY_FIELD = FieldType.AREA_NAME_3_FIELD_TYPE;
    public static final FieldType LOCALITY_FIELD = FieldType.AREA_NAME_4_FIELD_TYPE;
    private static final FieldType STREET_FIELD = FieldType.STREET_NAME_FIELD_TYPE;
    private static final FieldType PLACE_FIELD = FieldType.PLACE_NAME_FIELD_TYPE;
    private static final FieldType PC_FIELD = FieldType.POST_CODE_FIELD_TYPE;
    private static final FieldType GENERIC_FIELD2 = FieldType.GENERIC_FIELD_2_FIELD_TYPE;
    
    /**
     * Option keys that findAreas writes into GeocodeOptions, and only on area try 0; generateCases
     * removes MATCHABLE_LOCALITY_FOUND when it skips an area-0 case for a disabled dataset.
     */
    public static final String MATCHABLE_LOCALITY_FOUND = "matchable_locality_found";
    public static final String MATCHABLE_STATE_FOUND = "matchable_state_found";
    public static final String STATE_NAME = "state_name";
    /**
     * Option flag that street try 10 sets to "true" when it yields words; street try 11 always
     * removes it, and in the case table 11 follows 10 within the same area try.
     */
    public static final String NUMERIC_STREET_CASE = "NUMERIC_STREET_CASE";
    /**
     * isDelimiter compares against this text so that a comma is not treated as a delimiter.
     */
    public static final String COMMA = ",";
    
    /**
     * Minimum match quality for street try 14; the POI value is used by street try 15 and by
     * removeDictWordsFetchedOnInvalidSearchWords.
     */
    public static final double MINIMUM_SEARCH_WORD_QUALITY_STREET = 0.9;
    public static final double MINIMUM_SEARCH_WORD_QUALITY_POI = 0.93;
    
    /**
     * Area lookup results keyed first by the current case's dataset name, then by field type.
     * saveAreaList fills it, and containsArea, containsAllAreas and setAreaToList read it; an
     * entry stays until a later non-null lookup replaces it.
     */
    private Map<String, Map<FieldType, List<DictionaryAreaTermItem>>> m_savedAreas =
            new HashMap<String, Map<FieldType, List<DictionaryAreaTermItem>>>();
    /**
     * Post-address words left after setAreasForSacFetching strips the words matched by the chosen
     * area terms. It is null whenever the area try passed no words, e.g. with separate area fields
     * or area try 13. generateStreetSubTries uses it as the default search words when the post
     * address is not split into fields.
     */
    private AddressWord[] m_areaFilteredSearchWords;
    /**
     * Area lookup cache keyed by "dataset-fieldName". City lookups bypass it, and a null result is
     * stored but looks the same as a miss, so it is queried again.
     */
    private Map<String, List<DictionaryAreaTermItem>> cachedAreaWords =  
        new HashMap<String, List<DictionaryAreaTermItem>>();
   
    /**
     * Shared, read-only retry table built once by the static block; each instance copies it into
     * m_currentCaseList instead of consuming it.
     */
    private static List<RetryCase> m_caseList;
    /**
     * Queue of cases still to try for this instance; generateCases removes the head as it
     * processes each case.
     */
    private List<RetryCase> m_currentCaseList;
    /**
     * Case being tried. containsArea, saveAreaList, findAreaList and retrieveCandidates read its
     * dataset name, so it must be set before any of them runs.
     */
    private RetryCase m_currentCase;
    protected Map<Integer,List<DictionaryAddressWord>> m_streetTryCaseMap;


    static
    {
        // Builds 244 cases in order of ascending area try. Within each area try the AP cases come
        // first, then POI, Street and SG. Area tries 5 to 11 are never added.
        m_caseList = new ArrayList<RetryCase>(20);

            // Only area tries 0 to 4 and 12 to 17 pass the filter below.
            int maxAreaTries = 17;
            for (int areaTryCase = 0; areaTryCase <= maxAreaTries; areaTryCase++)
            {
            	//For POI candidates, we have POI cases to try and also
                //we will include street cases for POI cases in those streets.
                if ((areaTryCase <= 4) || (areaTryCase >=12 ))
                {
                    // Every listed area try first gets AP street tries 0 to 5.
                    m_caseList.add(new RetryCase(areaTryCase, 0 , "AP"));
                    m_caseList.add(new RetryCase(areaTryCase, 1 , "AP"));
                    m_caseList.add(new RetryCase(areaTryCase, 2 , "AP"));
                    m_caseList.add(new RetryCase(areaTryCase, 3 , "AP"));
                    m_caseList.add(new RetryCase(areaTryCase, 4 , "AP"));
                    m_caseList.add(new RetryCase(areaTryCase, 5 , "AP"));
                    // Area try 12 gets a single POI street try, 12. All other area tries get the
                    // full POI, Street and SG sets below.
                    if(areaTryCase == 12)
                         {m_caseList.add(new RetryCase(areaTryCase, 12 , "POI" ));}
                   else   {
						   // POI street tries 6, 7, 13 and 15; street try 13 always returns false
						   // in generateStreetSubTries.
						   m_caseList.add(new RetryCase(areaTryCase, 6 , "POI" ));
						   m_caseList.add(new RetryCase(areaTryCase, 7 , "POI" ));
						   m_caseList.add(new RetryCase(areaTryCase, 13, "POI" ));
						   m_caseList.add(new RetryCase(areaTryCase, 15, "POI" ));
						   
						   // Street tries, in order 8, 9, 10, 11, 14, 20, 21 and 22. Try 10, the
						   // numeric-split case, is only added for area tries 0 and 1.
						   m_caseList.add(new RetryCase(areaTryCase, 8 , "Street" ));
						   m_caseList.add(new RetryCase(areaTryCase, 9 , "Street" ));
						   if (areaTryCase <= 1)  {m_caseList.add(new RetryCase(areaTryCase, 10 , "Street" ));}
						   m_caseList.add(new RetryCase(areaTryCase, 11, "Street" ));
						   m_caseList.add(new RetryCase(areaTryCase, 14, "Street" ));
						   m_caseList.add(new RetryCase(areaTryCase, 20, "Street" ));
						   m_caseList.add(new RetryCase(areaTryCase, 21, "Street" ));
						   m_caseList.add(new RetryCase(areaTryCase, 22, "Street" ));
						   
						   // SG street tries. Try 17 is added only for area try 0, and try 19 only
						   // for area tries 0, 4, 13 and 15.
						   m_caseList.add(new RetryCase(areaTryCase, 16, "SG" ));
						   if (areaTryCase == 0)
							   {m_caseList.add(new RetryCase(areaTryCase, 17, "SG"));}
						   
						   m_caseList.add(new RetryCase(areaTryCase, 18 , "SG" ));
						   
						   if (areaTryCase == 0 || areaTryCase == 4 || areaTryCase ==13 || areaTryCase == 15)
							   {m_caseList.add(new RetryCase(areaTryCase, 19, "SG" ));}
						   
						   m_caseList.add(new RetryCase(areaTryCase, 23, "SG" ));
						   m_caseList.add(new RetryCase(areaTryCase, 24, "SG" ));
						   m_caseList.add(new RetryCase(areaTryCase, 25, "SG" ));
						   m_caseList.add(new RetryCase(areaTryCase, 26, "SG" ));
							
                        }
                }
            }
    }
    
    /**
     * Advances the retry queue until one case produces both area filters and search words, then
     * returns true so that the caller can search with them. It returns false after calling
     * finishRetries once the queue is empty. Area setup only runs when the area try or dataset
     * changes from the previous case, so the street tries of one area try reuse the area lists and
     * filtered words set up for its first case.
     */
    @Override
    protected boolean generateCases(IDataManager dataManager, 
                                    ParsedAddress parsedAddr,
                                    GeocodeOptions options,
                                    InternalCandidateList candidateList) 
            throws DataFetchException, CGGEInternalException, DataNotInitialisedException
    {
        IND_ParsedAddress iParsedAddr = (IND_ParsedAddress)parsedAddr;
        // First call only: sets up the search fields, records which of them are sub-locality
        // fields for getSearchableSubLocalityWords, and copies the static table.
        if (m_currentCaseList == null)
        {
            initSacAndStreetSearchFields(dataManager);

            List<FieldType> searchFields = getAddressSearchFields();
            List<FieldType> subLocalityFields = new ArrayList<FieldType>(3);
            if (searchFields != null)
            {
                for (FieldType type : searchFields)
                {
                    if (DataSetUtils.isSubLocalityField(type))
                    {
                        subLocalityFields.add(type);
                    }
                }
            }
            iParsedAddr.setM_subLocalityFields(subLocalityFields); 
            
            // A copy, so removing entries never alters the shared static table.
            m_currentCaseList = new ArrayList<RetryCase>(m_caseList);
        }
        
        //Limit searching for POI dataset or RoadCenter data set 
        //when relevant searchable field categories are suppressed.
        boolean isPOICandidateIntended = canSearchFieldType(options, 
                "ReturnPOIWithStreet");
        boolean isStreetCandidateIntended = canSearchFieldType(options, 
                "ReturnStreetCandidates");
        boolean isSubLocalityCandidateIntended = canSearchFieldType(options, 
                "ReturnSubLocalityCandidates");

        while (  !m_currentCaseList.isEmpty() )
        {
        	// Kept so that isSameAreaTryAsPrevious can tell whether area setup must run again for
        	// the new head case.
        	RetryCase previousCase = m_currentCase;
            m_currentCase = m_currentCaseList.get(0);
            m_areaSubTryCount = m_currentCase.m_areaTryCase;
            m_streetSubTryCount = m_currentCase.m_streetTryCase;
            
            //assuming parsedAddr always contain single dataset
            boolean areaCaseGenerated = true;
            // A case whose dataset family is switched off by the options is skipped without area
            // or street work.
            if (("POI".equalsIgnoreCase(m_currentCase.m_tryDataSet)  && !isPOICandidateIntended)     ||
                ("Street".equalsIgnoreCase(m_currentCase.m_tryDataSet)&& !isStreetCandidateIntended)  ||
                ("SG".equalsIgnoreCase(m_currentCase.m_tryDataSet) && !isSubLocalityCandidateIntended))
            {
                areaCaseGenerated = false;
                    
                // When a new area-0 run begins for a skipped dataset, the locality list and the
                // locality-found option are cleared, because area try 0 is where findAreas fills
                // them.
                if ( 0 == m_areaSubTryCount  && !isSameAreaTryAsPrevious(m_currentCase,previousCase)  )
                {
                    //match() may change list of locality fields for that dataSet. So in order to
                    //retry for other dataSets, it should be reset to null here
                	iParsedAddr.setM_localityList(null);
                    
                    // re-set for new dataset
                    options.remove(MATCHABLE_LOCALITY_FOUND);
                }
            }
            
            //do not generate further more cases other than m_tryDataSet related one. Since we control the
            //order of dataSets retries, earlier when we encounter other than m_tryDataSet skip the case.
            if (!m_currentCase.m_tryDataSet.equalsIgnoreCase(iParsedAddr.getDatasetInfo().getName()))
            {
                // Only cases naming the parsed address's own dataset are run; all others are
                // dropped from the queue unprocessed.
                areaCaseGenerated = false;
            }

            // A new area try, or the same number for another dataset, reruns generateAreaSubTries.
            // A false result skips this case's street try, but the next case in the same area try
            // then takes the street path without re-running area setup.
            if (areaCaseGenerated && !isSameAreaTryAsPrevious(m_currentCase,previousCase) )
            {
                //restricting datasets to be set for this area trycase
                List<String> dataSetsToUse = new ArrayList<String>(1);
                dataSetsToUse.add(m_currentCase.m_tryDataSet);
                // Limits the search to the parsed address's dataset info under the option key
                // "allowed_datasets_list".
                options.put("allowed_datasets_list",Collections.singletonList(iParsedAddr.getDatasetInfo()));
                areaCaseGenerated = generateAreaSubTries(dataManager, parsedAddr, options, candidateList);
            }
            
            // The head is removed before the street try, so the next call resumes with the
            // following case even after this one returns true.
            m_currentCaseList.remove(0);

            // generateStreetSubTries has already stored the search word list when it returns true.
            if (areaCaseGenerated && generateStreetSubTries(dataManager, parsedAddr, options, candidateList))
            {
                return true;
            }
        }
        
        // Queue exhausted: no further case will produce a search.
        finishRetries();
        return false;
    }
    
    /**
     * Two cases share an area setup when their area try numbers match and their dataset names are
     * the same String object. All names come from literals in the static block, so equal names are
     * the same object.
     */
    private boolean isSameAreaTryAsPrevious(final RetryCase currentCase, final RetryCase previousCase)
    {
    	if(previousCase != null)
    		return ((previousCase.m_areaTryCase == currentCase.m_areaTryCase) && (previousCase.m_tryDataSet == currentCase.m_tryDataSet));
    	else   return false;
    }
    
    /**
     * Picks search words for m_streetSubTryCount and stores them with setSearchWordList, returning
     * true only when a dictionary lookup gave a non-null list. Each case chooses its source words
     * (street, place, locality, SG or post-address field), pre-filters or reshapes them, then
     * looks them up against one or more dictionary field types. Intersection addresses use only
     * tries 8 and 9 of the intersection variant.
     */
    @Override
	protected boolean generateStreetSubTries(final IDataManager dataManager,
			                                     final ParsedAddress parsedAddr,
			                                     final GeocodeOptions options, 
			                                     final InternalCandidateList candidateList)
			throws CGGEInternalException,DataNotInitialisedException, DataFetchException 
    {
    	// Cleared first, so a case that returns false leaves no stale word list from the previous
    	// case.
    	setSearchWordList(null);

    	// Street try 17 replaces the street field of the parsed address. This restores the saved
    	// copy before any other case reads it.
    	if (m_resetParsedAddress)
        {
            parsedAddr.copy(m_savedParsedAddress);
            m_resetParsedAddress = false;
        }    
    	
    	if (parsedAddr.isIntersectionCase())
        {
            return generateStreetSubTriesForIntersection(dataManager,parsedAddr,options,candidateList);
        }

    	// Default source words for cases that do not pick their own: the street field when the
    	// post address is split into fields, otherwise the area-filtered post-address words.
    	AddressWord[] searchWords = parsedAddr.getField(STREET_FIELD);
    	/**
         * This flag indicates whether input contains only Post Address field or otherwise
         */
        if (!parsedAddr.isSeperatePostAddressFields())
        {
            // Read from POST Address field
            searchWords = m_areaFilteredSearchWords;
        }
    	
    	// Computed once, because several cases restrict themselves to POI-typed or street-typed
    	// input, or to the AP dataset.
    	final boolean isPOIInInput       = ((IND_ParsedAddress)parsedAddr).isPOITypePresent();
    	final boolean isStreetInInput    = ((IND_ParsedAddress)parsedAddr).isStreetTypePresent();
    	final boolean isAPDataSet        = "AP".equalsIgnoreCase(((IND_ParsedAddress)parsedAddr).getDatasetInfo().getName()) ;
    	
    	switch (m_streetSubTryCount)
    	{
    	// Street try 0 searches street words up to the last thoroughfare-type word, against the
    	// place and street dictionaries together.
    	case 0:
    	{
    		//Assign AP word list to searchWords field
    		if (!parsedAddr.isSeperatePostAddressFields() || isAPDataSet)
    		{
    			searchWords = parsedAddr.getField(STREET_FIELD);
    			
    			AddressWord[] filteredSearchWords = filterSearchWords(getWordsUptoType(searchWords,isAPDataSet), //Filter till thoroughfare
    					true,false,false,0);
    			
    			// This overload of getSearchableWords never returns null, so the branch succeeds
    			// whenever it is entered, even with an empty list.
    			List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableWords(filteredSearchWords,dataManager,1.0,options,PLACE_FIELD,STREET_FIELD);
    			
    			if (dictAddressWords != null)
    			{
    				setSearchWordList(dictAddressWords);
    				return true;
    			}
    		}
    		return false;
    	}
    	// Street try 1 is the same as try 0 but with a different final filter argument.
    	case 1:
    	{
    		if (!parsedAddr.isSeperatePostAddressFields() || isAPDataSet)
    		{
    			//Assign AP word list to searchWords field
    			searchWords = parsedAddr.getField(STREET_FIELD);
    			AddressWord[] filteredSearchWords = filterSearchWords(getWordsUptoType(searchWords, isAPDataSet),
    					     true,false,false,256);
    			
    			List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableWords(filteredSearchWords,dataManager,1.0,options,PLACE_FIELD, STREET_FIELD);

    			if (dictAddressWords != null)
    			{
    				setSearchWordList(dictAddressWords);
    				return true;
    			}
    		}
    		return false;
    	}
    	// Street try 2 runs only when the input has no place field; it then searches the default
    	// words as place names.
    	case 2:
    	{
    		AddressWord[] placeWords = parsedAddr.getField(PLACE_FIELD);
    		if (placeWords == null)
    		{
    			AddressWord[] filteredSearchWords = filterSearchWords(searchWords,true,false,false,0);
    			List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableWords(filteredSearchWords,PLACE_FIELD,dataManager,1.0,options);

    			if (dictAddressWords != null)
    			{
    				setSearchWordList(dictAddressWords);
    				return true;
    			}
    		}
    		return false;
    	}
    	// Street try 3 searches the SG field words, or the default words when the SG field is
    	// absent, as sub-localities after filtering and splitting alphanumeric words.
    	case 3:
    	{
    		AddressWord[] searchWordsForSG  = parsedAddr.getField(GENERIC_FIELD2);
    		
    		if(null == searchWordsForSG)
    		{	
    			//If searchWordsForSG is not present, go for next options for SubLocality
    			searchWordsForSG = searchWords;
    		}
    		
    		AddressWord[] filteredSearchWords = filterSearchWords(searchWordsForSG,
    					true,true,false,1324);
    		
    		filteredSearchWords = splitAlphaNumericWords(filteredSearchWords);
    		
    		List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableSubLocalityWords(parsedAddr,filteredSearchWords,dataManager,1.0,options);


    		/* For sub locality We use AP words call SublocalitySearch again*/
    		List<DictionaryAddressWord> slDictionarySearchedWord = 
	            getSearchableSubLocalityWords(parsedAddr,
	            		searchWords,
	                    dataManager,1.0,options);
    		// The second search, on the unfiltered default words, is only merged in. If the first
    		// search returned null, the case fails even when the second found words.
    		if (dictAddressWords != null)
			{
    			if(slDictionarySearchedWord != null)
				{
    			dictAddressWords.addAll(slDictionarySearchedWord);
				}
				setSearchWordList(dictAddressWords);
				return true;
			}
		    return false;
    	}
    	
    	// Street try 4 searches the raw street field, unfiltered, against the place and street
    	// dictionaries; like try 0 it succeeds whenever the branch is entered.
    	case 4: 
    	
    		/* No need to check for POI or Street when searching on AP. 
    		 * searchWords are contents of SFT so even if NOT fully present searching is done. 
    		 * Matcher should be effective doing perfect match  */
    	   	
    		if (!parsedAddr.isSeperatePostAddressFields() || isAPDataSet)
    		{
    			//Assign AP word list to searchWords field
    			searchWords = parsedAddr.getField(STREET_FIELD);

    			List<DictionaryAddressWord> dictAddressWords = getSearchableWords(searchWords,dataManager,1.0,options, PLACE_FIELD, STREET_FIELD);             
    			if (dictAddressWords != null)
    			{
    				setSearchWordList(dictAddressWords);
    				return true;
    			}
    		}
    		return false;
    	
    	// Street try 5 searches as localities either the locality field, when area fields are
    	// separate, or the street field.
    	case 5:
    	{
    		AddressWord[] searchLocalityWords = null;
    		
    		if(parsedAddr.isSeparateAreaFields())
    		{
    			searchLocalityWords = parsedAddr.getField(LOCALITY_FIELD);
    		}
    		else
    		{
    			searchLocalityWords = parsedAddr.getField(STREET_FIELD);
    		}
    		
    		if(searchLocalityWords != null)
    		{
    			AddressWord[] filteredSearchWords = filterSearchWords(searchLocalityWords,true,false,false,0);

    			List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableWords(filteredSearchWords,LOCALITY_FIELD,dataManager,1.0,options);
    			if (dictAddressWords != null)
    			{	
    				setSearchWordList(dictAddressWords);
    				return true;	
    			}
    		}
    		
    		return false;
    	}
    	// Street try 6 searches the place field as place names, only for input with a POI type
    	// present.
    	case 6:
    	{
    		if(isPOIInInput)
    		{
    			AddressWord[] placeWords = parsedAddr.getField(PLACE_FIELD);

    			if (placeWords != null)
    			{
    				AddressWord[] filteredSearchWords = filterSearchWords(placeWords,
    						true,false,false,0);

    				List<DictionaryAddressWord> dictAddressWords = 
    						getSearchableWords(filteredSearchWords,PLACE_FIELD,dataManager,1.0,options);

    				if (dictAddressWords != null)
    				{
    					setSearchWordList(dictAddressWords);
    					return true;
    				}
    			}
    		}
    		return false;
    	}    
    	
    	// Street try 7 is like try 6 but with a different set of filter arguments.
    	case 7: 
    	{
    		if(isPOIInInput)
    		{
    			AddressWord[] placeWords = parsedAddr.getField(PLACE_FIELD);

    			if (placeWords != null)
    			{
    				AddressWord[] filteredSearchWords = filterSearchWords(placeWords,
    						false,false,true,260);

    				List<DictionaryAddressWord> dictAddressWords = 
    						getSearchableWords(filteredSearchWords,PLACE_FIELD,dataManager,1.0,options);

    				if (dictAddressWords != null)
    				{
    					setSearchWordList(dictAddressWords);
    					return true;
    				}
    			}
    		}
    		return false;
    	}    
    	
    	// Street try 8 applies to street-typed input that is either unsplit or on the AP dataset.
    	// It prefers combinations of adjacent GENERIC_FIELD_4 words; getCombinedPossibles returns
    	// null for fewer than two words, which falls back to the street field.
    	case 8: 
    	{
    		if(isStreetInInput && ((!parsedAddr.isSeperatePostAddressFields() || isAPDataSet)))
    		{
    			AddressWord[] combinedStreetSearchWords = getCombinedPossibles(parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE));
        		
    			if(combinedStreetSearchWords != null)
    				searchWords = combinedStreetSearchWords;
    			else
    				searchWords = parsedAddr.getField(STREET_FIELD);
    			
    			AddressWord[] filteredSearchWords = 
    					filterSearchWords(getWordsUptoType(searchWords, isAPDataSet),
    							true,false,false,0);
    			
    			List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableWords(filteredSearchWords,STREET_FIELD,dataManager,1.0,options);

    			if (dictAddressWords != null)
    			{
    				setSearchWordList(dictAddressWords);
    				return true;
    			}
    		}
    		return false;
    	}
    	// Street try 9 searches the default words as street names when the input has a street
    	// type.
    	case 9:
    	{
    			if(isStreetInInput)
    			{
    			AddressWord[] filteredSearchWords = filterSearchWords(searchWords,
    					true,false,false,0);
    			
    			List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableWords(filteredSearchWords,STREET_FIELD,dataManager,1.0,options);

    			if (dictAddressWords != null)
    			{
    				setSearchWordList(dictAddressWords);
    				return true;
    			}
    		}
    		return false;
    	}
    	// Street try 10 applies with any input. On area try 0 with a street type present it first
    	// adds digit and letter runs of each word, so "12B" gives "12", "B" and "12B". A success
    	// also sets the numeric-street option flag.
    	case 10:
    	{
    		AddressWord[] filteredSearchWords = searchWords;
    		
    		 if (m_areaSubTryCount < 1 && isStreetInInput)
    	    		 {
    		    		filteredSearchWords = splitNumericWords(filteredSearchWords);
    	    		 }
					filteredSearchWords = filterSearchWords(filteredSearchWords,
							false,false,false,44);
					
					List<DictionaryAddressWord> dictAddressWords = 
							getSearchableWords(filteredSearchWords,STREET_FIELD,dataManager,1.0,options);

					if (dictAddressWords != null)
					{
						setSearchWordList(dictAddressWords);
						options.setProperty(NUMERIC_STREET_CASE, "true");
						return true;
					}
    		         return false;
    		         
    	}
    	// Street try 11 clears the numeric-street flag first, so it never outlives try 10 even
    	// when this case fails.
    	case 11: 
    	{
    		options.remove(NUMERIC_STREET_CASE);
    		if(isStreetInInput)
    		{
    			AddressWord[] filteredSearchWords = filterSearchWords(searchWords,
    					false,false,false,256);
    			List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableWords(filteredSearchWords,STREET_FIELD,dataManager,1.0,options);

    			if (dictAddressWords != null)
    			{	
    				setSearchWordList(dictAddressWords);
    				return true;	
    			}
    		}
    	return false;
    	}    	

    	
    	// Street try 12, the only case for area try 12, searches the default words as place names
    	// for POI-typed input that has no place field.
    	case 12:
    	{
    		if(isPOIInInput)
    		{
    			AddressWord[] placeWords = parsedAddr.getField(PLACE_FIELD);
    			if (placeWords == null)
    			{
    				AddressWord[] filteredSearchWords = filterSearchWords(searchWords,
    						     true,false,false,0); 

    				List<DictionaryAddressWord> dictAddressWords = 
    						     getSearchableWords(filteredSearchWords,PLACE_FIELD,dataManager,1.0,options);

    				if (dictAddressWords != null)
    				{
    					setSearchWordList(dictAddressWords);
    					return true;
    				}
    			}
    		}
    		return false;	
    	}
    	// Street try 13 never yields words.
    	case 13:
    	{
    		return false;
    	}
    
    	// Street try 14 searches as street names with the 0.9 quality floor and drops dictionary
    	// words containing a digit.
    	case 14:
    	{    		
    		AddressWord[] filteredSearchWords = filterSearchWords(searchWords,
			true,true,false,0);
    		List<DictionaryAddressWord> dictAddressWords = 
    				getSearchableWords(filteredSearchWords,STREET_FIELD,dataManager,MINIMUM_SEARCH_WORD_QUALITY_STREET,options);
            // For a non-empty input a new list is returned even if every word is removed, and an
            // empty non-null list still makes this case succeed.
            dictAddressWords = removeNumericDictWords(dictAddressWords);
    		if ( dictAddressWords != null)
    		{
    			setSearchWordList(dictAddressWords);
    			return true;
    		}
    		return false;
    	}
    	
    	// Street try 15 searches place words, or the default words when the place field is
    	// missing, as place names. It then keeps only results without digits that come from longer
    	// or better-matched search words.
    	case 15:
    	{
    		AddressWord[] placeWords = parsedAddr.getField(PLACE_FIELD);
    		AddressWord[] filteredSearchWords =
    			filterSearchWords(placeWords != null ? placeWords : searchWords,
    					true,false,false,0);
    		
    			// Area tries 0 and 1 use the helper's general minimum instead.
    			double minSearchQuality = MINIMUM_SEARCH_WORD_QUALITY_POI;
    			// With the case table, this covers area tries 0 and 1. All later area tries keep
    			// the stricter 0.93 floor.
    			if (m_areaSubTryCount <= 1)
    			{
    				minSearchQuality = getMinimumSearchWordQuality();
    			}
    		
    			List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableWords(filteredSearchWords,PLACE_FIELD,dataManager,minSearchQuality,options);
                // Order matters only for clarity: both filters copy the list, and the second one
                // tests the input search word rather than the dictionary word.
                dictAddressWords = removeNumericDictWords(dictAddressWords);
                dictAddressWords = removeDictWordsFetchedOnInvalidSearchWords(dictAddressWords);
                
    			if (dictAddressWords != null)
    			{
    				setSearchWordList(dictAddressWords);
    				return true;
    			}
    		
    		return false;
    	}    
    	
    	// Street try 16 searches the SG field words as sub-localities after filtering and
    	// splitting alphanumeric words.
    	case 16: //Subtry count for cases which will be checking in SG field
    	{
    		//Assign SG 2 word list to searchWords field
    		AddressWord[] searchWordsForSG  = parsedAddr.getField(GENERIC_FIELD2);
    			
    		AddressWord[] filteredSearchWords = filterSearchWords(searchWordsForSG,
    					true,true,false,1324);
    		
    		filteredSearchWords = splitAlphaNumericWords(filteredSearchWords);
    		
    		List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableSubLocalityWords(parsedAddr,filteredSearchWords,dataManager,1.0,options);
    		if (dictAddressWords != null)
    		{
    			setSearchWordList(dictAddressWords);
    			return true;
    		}
    		return false;
    	}
    	// Street try 17, area try 0 only, asks the parser for probable sub-localities of the
    	// street text. It searches them together with the SG words, and on success temporarily
    	// rewrites the street field.
    	case 17:
    	{
    		IND_Parser1 parser = (IND_Parser1)getHandler().getParser();
    		String probableLocality = getStringFromAddressWordArray(parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE));
    		// When the parser returns null the builder stays empty, so the SG words are not used
    		// either.
    		String probableSL = parser.getListOfProbableSubLocalities(probableLocality);
    		StringBuilder builder = new StringBuilder();
    		if(probableSL != null)
    		{
    			builder.append(probableSL);
    			builder.append(" ");
    			builder.append(getStringFromAddressWordArray(parsedAddr.getField(GENERIC_FIELD2)));
    		}
    		
    		AddressWord[] searchWordsForSG  = parser.getAddressWords(builder.toString().trim());
    			
    		AddressWord[] filteredSearchWords = filterSearchWords(searchWordsForSG,
    					true,true,false,1324);
    		
    		filteredSearchWords = splitAlphaNumericWords(filteredSearchWords);
    		
    		List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableSubLocalityWords(parsedAddr,filteredSearchWords,dataManager,1.0,options);
    		
    		if (dictAddressWords != null)
    		{
    			setSearchWordList(dictAddressWords);
    			// keep a copy so the street field can be restored on the next sub try
    			m_savedParsedAddress = new ParsedAddress(parsedAddr.getCountry(),parsedAddr.getLanguage());
                m_savedParsedAddress.copy(parsedAddr);
    		    // The raw input street text is appended after the probable sub-localities and SG
    		    // words, and the combined text becomes the street field. m_resetParsedAddress
    		    // makes the next street try restore the saved copy before reading the address.
    		    String inputString = parsedAddr.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE);
    		    builder.append(" ");
    		    builder.append(inputString);
                parsedAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, parser.getAddressWords(builder.toString()));
                m_resetParsedAddress = true; 
                return true;
    		}
    		return false;
    	}
    	
    	// Street try 18 takes locality words from the locality field, the post-address field or
    	// the default words, in that order of preference, and searches them as sub-localities.
    	case 18:
    	{
    		AddressWord[] searchLocalityWords = null;
    		
    		if(parsedAddr.isSeparateAreaFields())
    		{
    			searchLocalityWords = parsedAddr.getField(LOCALITY_FIELD);
    		}
    		else if(parsedAddr.isSeperatePostAddressFields())
    		{
    			searchLocalityWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
    		}
    		else
    		{
    			searchLocalityWords = searchWords;
    		}
    		
    		if(searchLocalityWords != null)
    		{   
    			AddressWord[] filteredSearchWords = filterSearchWords(searchLocalityWords,
    					true,false,false,256);
    			// Words already in the parsed SG field are dropped, together with numbers and
    			// one-letter words. Both steps only remove words when something remains or, for
    			// the first step, when the SG field is present.
    			filteredSearchWords = filterWithParsedSubLocalityField(filteredSearchWords, parsedAddr);
    			filteredSearchWords = filterNumericsAndSingleLetterWords(filteredSearchWords);
    			
    			List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableSubLocalityWords(parsedAddr,filteredSearchWords,dataManager,1.0,options);

    			if (dictAddressWords != null)
    			{	
    				setSearchWordList(dictAddressWords);
    				return true;	
    			}
    		}
    		
    		return false;	
    	}
    	
    	// Street try 19 uses the same word source as try 18 but different filter arguments and no
    	// second numeric pass.
    	case 19: 
    	    	{
    	    		AddressWord[] searchLocalityWords = null;
    	    		
    	    		if(parsedAddr.isSeparateAreaFields())
    	    		{
    	    			searchLocalityWords = parsedAddr.getField(LOCALITY_FIELD);
    	    		}
    	    		else if(parsedAddr.isSeperatePostAddressFields())
    	    		{
    	    			searchLocalityWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
    	    		}
    	    		else
    	    		{
    	    			searchLocalityWords = searchWords;
    	    		}
    	    		
    	    		if(searchLocalityWords != null)
    	    		{   
    	    			AddressWord[] filteredSearchWords = filterSearchWords(searchLocalityWords,
    	    					false,true,false,300);
    	    			filteredSearchWords = filterWithParsedSubLocalityField(filteredSearchWords, parsedAddr);
    	    			
    	    			List<DictionaryAddressWord> dictAddressWords = 
    	    					getSearchableSubLocalityWords(parsedAddr,filteredSearchWords,dataManager,1.0,options);

    	    			if (dictAddressWords != null)
    	    			{	
    	    				setSearchWordList(dictAddressWords);
    	    				return true;	
    	    			}
    	    		}
    	    		
    	    		return false;	
    	    	}
    	
    	// Street try 20 splits the filtered street words with getSplitWords and searches the
    	// pieces as street names.
    	case 20:
    	{    		
    		AddressWord[] filteredSearchWords = filterSearchWords(getWordsUptoType(searchWords, isAPDataSet),
    					     true,false,false,256);
    		AddressWord[] splitStreetSearchWords = getSplitWords(filteredSearchWords);
			
			List<DictionaryAddressWord> dictAddressWords = 
					getSearchableWords(splitStreetSearchWords,STREET_FIELD,dataManager,1.0,options);
			
			if (dictAddressWords != null)
			{
				setSearchWordList(dictAddressWords);
				return true;
			}
			
			return false;
    	}
    	
    	// Street try 21 uses the street field directly. For an unsplit post address it drops
    	// house-number patterns, combines adjacent words and keeps only significant combinations.
    	case 21:
    	{    				
    		 searchWords = parsedAddr.getField(STREET_FIELD);
    		 if(searchWords != null)
    		 {
    		 // With an unsplit post address the street field can hold house numbers and their
    		 // separators, which removeHNRPatterns strips.
    		 if (!parsedAddr.isSeperatePostAddressFields())
    		 {
    			 searchWords = removeHNRPatterns(searchWords);
    		 }
     		AddressWord[] combinedStreetSearchWords = getCombinedPossibles(searchWords);
     		
     			combinedStreetSearchWords = filterAllCommonWords(combinedStreetSearchWords);
     			
    			List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableWords(combinedStreetSearchWords,STREET_FIELD,dataManager,1.0,options);
    			
    			if (dictAddressWords != null)
    			{
    				setSearchWordList(dictAddressWords);
    				return true;
    			}
    		 }
    			return false;
    	}
    	// Street try 22 runs for an unsplit post address on any area try, but for a split one only
    	// on area tries up to 4.
    	case 22:
    	{
    		if (!parsedAddr.isSeperatePostAddressFields() || m_areaSubTryCount <= 4)
    		{
    			AddressWord[] filteredSearchWords = filterSearchWords(searchWords,
    					     false,false,false,768);
    			
    			List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableWords(filteredSearchWords,STREET_FIELD,dataManager,1.0,options);

    			if (dictAddressWords != null)
    			{
    				setSearchWordList(dictAddressWords);
    				return true;
    			}
    		}
    		return false;
    	}
   	// Street try 23 runs only when there is no SG field. It searches locality-source words, minus
   	// numbers and one-letter words, as sub-localities with a 0.94 floor.
   	case 23:
    	{  
    		AddressWord[] searchWordsForSG = parsedAddr.getField(GENERIC_FIELD2);

    		if(searchWordsForSG == null)
    		{
    		AddressWord[] searchLocalityWords = null;
    		if(parsedAddr.isSeparateAreaFields())
    		  {
    			searchLocalityWords = parsedAddr.getField(LOCALITY_FIELD);
    		  }
    		else if(parsedAddr.isSeperatePostAddressFields())
    		  {
    			searchLocalityWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
    		  }
    		else
    		  {
    			searchLocalityWords = searchWords;
    		  }
    	
    		if(searchLocalityWords != null)
    		{   
    			searchLocalityWords = filterNumericsAndSingleLetterWords(searchLocalityWords);
    			AddressWord[] filteredSearchWords = filterSearchWords(searchLocalityWords,
    					true,false,false,0);
    			List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableSubLocalityWords(parsedAddr,filteredSearchWords,dataManager,0.94,options);

    			if (dictAddressWords != null)
    			{	
    				setSearchWordList(dictAddressWords);
    				return true;	
    			}
    		}
    		}
    		
    		return false;	
    	}
    
   // Street try 24 searches split pieces of the locality-source words as sub-localities.
   case 24:
    	{
    		AddressWord[] searchLocalityWords = null;
    		
    		if(parsedAddr.isSeparateAreaFields())
    		{
    			searchLocalityWords = parsedAddr.getField(LOCALITY_FIELD);
    		}
    		else if(parsedAddr.isSeperatePostAddressFields())
    		{
    			searchLocalityWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
    		}
    		else
    		{
    			searchLocalityWords = searchWords;
    		}
    		
    		if(searchLocalityWords != null)
    		{   
    			AddressWord[] filteredSearchWords = filterSearchWords(searchLocalityWords,
   					   true,false,false,256);
    				
    			AddressWord[] splitSubLoaclitySearchWords = getSplitWords(filteredSearchWords);
    							
    			List<DictionaryAddressWord> dictAddressWords = 
    					getSearchableSubLocalityWords(parsedAddr,splitSubLoaclitySearchWords,dataManager,1.0,options);

    			if (dictAddressWords != null)
    			{	
    				setSearchWordList(dictAddressWords);
    				return true;	
    			}
    		}
    		
    		return false;	
    	}    
    	
    	// Street try 25 searches combinations of adjacent locality-source words as sub-localities
    	// with a 0.94 floor.
    	case 25:
    	{
    		AddressWord[] searchLocalityWords = null;
    		
    		if(parsedAddr.isSeparateAreaFields())
    		{
    			searchLocalityWords = parsedAddr.getField(LOCALITY_FIELD);
    		}
    		else if(parsedAddr.isSeperatePostAddressFields())
    		{
    			searchLocalityWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
    		}
    		else
    		{
    			searchLocalityWords = searchWords;
    		}
    		
    		if(searchLocalityWords != null)
    		{   
    			AddressWord[] filteredSearchWords = filterSearchWords(searchLocalityWords,
    					   true,false,false,256);
    				AddressWord[] combinedSubLoaclitySearchWords = getCombinedPossibles(filteredSearchWords);
    				List<DictionaryAddressWord> dictAddressWords = 
    						getSearchableSubLocalityWords(parsedAddr,combinedSubLoaclitySearchWords,dataManager,0.94,options);
    				if (dictAddressWords != null)
    				{	
    					setSearchWordList(dictAddressWords);
    					return true;	
    				}
    		}
    		
    		
    		return false;
    	}

    	// Street try 26 runs only with separate area fields, using the default words minus numbers
    	// and one-letter words.
    	case 26: //SubLocality check on Locality(AP) field words
    	{
    		//Probable subLocality search for AP word if the AP defines Locality explicitly.
    		if(parsedAddr.isSeparateAreaFields())
    		{
    			AddressWord[] searchLocalityWords = searchWords;
    				
    			if(searchLocalityWords != null)
    			{      
    				searchLocalityWords =  filterNumericsAndSingleLetterWords(searchLocalityWords);
    				AddressWord[] filteredSearchWords = filterSearchWords(searchLocalityWords,
        					true,false,false,0);
    				
    				List<DictionaryAddressWord> dictAddressWords = 
    						getSearchableSubLocalityWords(parsedAddr,filteredSearchWords,dataManager,1.0,options);

    				if (dictAddressWords != null)
    				{	
    					setSearchWordList(dictAddressWords);
    					return true;	
    				}
    			}
    		}
    		
    		return false;
    	}
    		
    }
    		
    
    	// Reached for street try numbers that no case handles.
    	return false;
    	
    }
    	
  
/**
 * Keeps a result only if its search word has no digit and is either longer than 3 characters or
 * matched above 0.93. For example a 3-letter search word matched at 0.95 stays, at 0.9 it is
 * dropped, and a 5-character search word containing a digit is always dropped. Null or empty input
 * is returned as is.
 */
private List<DictionaryAddressWord> removeDictWordsFetchedOnInvalidSearchWords(List<DictionaryAddressWord> dictAddressWords) 
{
    if (!ListUtils.isEmpty(dictAddressWords))
    {
        List<DictionaryAddressWord> filteredDictWords = new ArrayList<DictionaryAddressWord>();
        for (DictionaryAddressWord dictAddWord : dictAddressWords)
        {
            AddressWord searchWord = dictAddWord.getSearchWord();
            if ((searchWord.getWord().length() > 3 || dictAddWord.getMatchQuality() > MINIMUM_SEARCH_WORD_QUALITY_POI )
                    && !StringUtilities.hasNumeric(searchWord.getWord()))
            {
                filteredDictWords.add(dictAddWord);
            }
        }
        return filteredDictWords;
    }
    return dictAddressWords;
}

/**
 * Keeps only significant words. It returns null when the input is null or when nothing significant
 * remains, rather than an empty array.
 */
private AddressWord[] filterAllCommonWords(AddressWord[] combinedStreetSearchWords)
{
	if(null == combinedStreetSearchWords)
		return combinedStreetSearchWords;
	
	List<AddressWord> addWords = new ArrayList<AddressWord>();
	
	for(AddressWord word : combinedStreetSearchWords)
	{
		if(AddressWord.isSignificantWord(word))
		{
			addWords.add(word);
		}	
	}
	
	if(addWords.size() > 0)
	{
		return addWords.toArray(new AddressWord[addWords.size()]);
	}	
	
	return null;
}

/**
 * Drops results whose dictionary word, not the search word, contains a digit; null or empty input
 * is returned as is.
 */
private List<DictionaryAddressWord> removeNumericDictWords(List<DictionaryAddressWord> dictAddressWords) 
{
    if (!ListUtils.isEmpty(dictAddressWords))
    {
        List<DictionaryAddressWord> filteredDictWords = new ArrayList<DictionaryAddressWord>();
        for (DictionaryAddressWord dictAddWord : dictAddressWords)
        {
            if (!StringUtilities.hasNumeric(dictAddWord.getAddressWord().getWord()))
            {
                filteredDictWords.add(dictAddWord);
            }
        }
        return filteredDictWords;
    }
    return dictAddressWords;
}


/**
 * True when the word text contains any digit, so "12B" counts as a number; false for null.
 */
private boolean isNumber(AddressWord word)
{
	if (null == word)
		return false;
	return StringUtilities.hasNumeric(word.getWord());
}

/**
 * Uses the coded word's delimiter attribute but excludes the comma, so comma-separated parts are
 * not collapsed as house-number separators.
 */
private boolean isDelimiter(AddressWord word)
{
	boolean isDelim = CodedWord.isDelimiter(word.getCodedWord().getAttributes());
	if (isDelim && COMMA.equals(word.getCodedWord().getWord()))
	{
		isDelim = false; //a comma is not treated as a delimiter here
	}
	return isDelim;
}

/**
 * Walks a window of three words (prev, mid, next) to drop house-number runs, then copies the tail.
 * For example [A, 12, -, 3, B] with "-" a delimiter gives [A, B]: 12 is skipped, "12 - 3" is
 * jumped over and B comes from the tail. Arrays of two or fewer words, and results that would be
 * empty, return the input unchanged.
 */
public AddressWord[] removeHNRPatterns(AddressWord[] filteredSearchWords)
{
	if(null != filteredSearchWords && (filteredSearchWords.length > 2))
	{
		List<AddressWord> filterWords = new ArrayList<AddressWord>();
		int indx = 1 ;
		while (indx < filteredSearchWords.length- 1)
		{
			AddressWord prev = filteredSearchWords[indx-1];
			AddressWord mid = filteredSearchWords[indx];
			AddressWord next = filteredSearchWords[indx+1];
			
			boolean isPrevNumber = isNumber(prev);
			boolean isMidNumber  = isNumber(mid);
			boolean isNextNumber = isNumber(next);
			
			boolean isPrevDelim  = isDelimiter(prev);
			boolean isMidDelim  = isDelimiter(mid);
			boolean isNextDelim = isDelimiter(next);
			
			if (isMidDelim)
			{
				// A number-delimiter-number run such as "12-3" is skipped completely.
				if (isPrevNumber && isNextNumber)
				{
					indx = indx + 3;
					continue;
				}
				else if (isNextNumber)
				{
					// Delimiter followed by a number: prev is kept, and the window moves on by two
					// so that the number starts the next window.
					if (!isPrevDelim)
					{
						filterWords.add(prev);
					}
					indx = indx + 2;
					continue;
				}
				else
				{
					if (!isPrevDelim)
					{
						filterWords.add(prev);
					}
					if (!isNextDelim)
					{
						filterWords.add(next);
					}
					indx = indx + 3;
					continue;
				}
			}
			else if (isMidNumber)
			{
				// A number in the middle is dropped. After a delimiter the window moves on by two
				// to skip past it; otherwise by one.
				if (!isPrevDelim)
				{
						filterWords.add(prev);
				}
				if (isPrevDelim)
				{
					indx = indx + 2;
				}
				else
				{
				   indx = indx + 1;
				}
				continue;
			}
			else if (isNextNumber)
			{
				// A number only in the last slot: prev and mid are kept, and the window moves on
				// by two so that the number is tested as the next mid.
				if (!isPrevDelim)
				{
						filterWords.add(prev);
				}
				if (!isMidDelim)
				{
						filterWords.add(mid);
				}
				indx = indx + 2;
				continue;
			}
			else //no numeric
			{
				// No digits in the window: all non-delimiter words are kept and the window moves
				// past all three.
				if (!isPrevDelim)
				{
						filterWords.add(prev);
				}
				if (!isMidDelim)
				{
						filterWords.add(mid);
				}
				if (!isNextDelim)
				{
						filterWords.add(next);
				}
				indx = indx + 3;
				continue;
			}
		}
		// Words from indx - 1 onward were not fully handled by the window loop. They are kept
		// unless they are delimiters or numbers; a jump past the end makes this loop empty.
		for (int tailNdx = indx - 1; tailNdx < filteredSearchWords.length; tailNdx++)
		{
			AddressWord tail = filteredSearchWords[tailNdx];
			if (!isDelimiter(tail) && !isNumber(tail))
			{
				filterWords.add(tail);
			}
		}
		if (filterWords.size() > 0)
		{
			return filterWords.toArray(new AddressWord[filterWords.size()]);
		}
	}
	return filteredSearchWords;
}

/**
 * Adds, before each word, the digit runs and uppercase-letter runs it contains, then the word
 * itself. The result is a new array for any non-empty input; null or empty input is returned
 * unchanged.
 */
public AddressWord[] splitNumericWords(AddressWord[] filteredSearchWords)
{
	if(null != filteredSearchWords && filteredSearchWords.length > 0)
	{
		// Digits and uppercase letters split the word; lowercase letters and other characters are
		// dropped between matches.
		Pattern NUMERIC_PATTERN = Pattern.compile("[0-9]+|[A-Z]+");
		String addrWordStr = null;
		ICGGEParser parser = getHelperParser();
		ICGGESoundex soundex = getHelperSoundex();
		List<AddressWord> numericSplitWords = new ArrayList<AddressWord>();
		
		for(AddressWord searchWord : filteredSearchWords )
		{
			addrWordStr = searchWord.getWord();
			
			Matcher matcher = NUMERIC_PATTERN.matcher(addrWordStr);
			while (matcher.find())
			{
				String matchedStr = matcher.group() ;
				numericSplitWords.add(parser.convertToAddressWord(matchedStr,soundex));
			}
			// The contains check spans the whole list built so far, so a word equal to a piece
			// split from an earlier word is not added again.
			if(!numericSplitWords.contains(searchWord))
				 numericSplitWords.add(searchWord);	
		}
		
		if( numericSplitWords.size() > 0)
		{
			return numericSplitWords.toArray(new AddressWord[numericSplitWords.size()]);
		}
	}
	return filteredSearchWords;
}
  
/**
 * Joins the word texts, each followed by a space, so the result has a trailing space; null input
 * gives an empty string.
 */
private String getStringFromAddressWordArray(final AddressWord[] wordArray)
{
	final StringBuilder builder = new StringBuilder();
	if(wordArray != null)
	{
		for(AddressWord addressWord : wordArray)
		{
			builder.append(addressWord.getWord());
			builder.append(" ");
		}
	}
	return builder.toString();
}

/**
 * Each word is kept, and a non-numeral word longer than one character is followed by its two split
 * parts when it can be split. The same array object comes back when nothing was split.
 */
private AddressWord[] splitAlphaNumericWords( AddressWord[] words)
{
    if (words != null)
    {
        List<AddressWord> newWordList = new ArrayList<AddressWord>(words.length);
        for (AddressWord word : words)
        {
            newWordList.add(word);
            if (!word.isNumeral() && word.getWordLength() > 1)
            {
                AddressWord[] splitWords = splitAlphaNumericWord(word);
                if (splitWords != null)
                {
                    newWordList.add(splitWords[0]);
                    newWordList.add(splitWords[1]);
                }
            }
        }
        if (newWordList.size() > words.length)
        {
            words = newWordList.toArray(new AddressWord[newWordList.size()]);
        }
    }
    return words;
}

/**
 * Returns a two-word split or null. The first choice is the prefix reported by
 * MMUtils.splitFromDigits and the remaining characters.
 */
private AddressWord[] splitAlphaNumericWord(final AddressWord word)
{
	final char[] chars = word.getWordChars();
    final char[] prefix = MMUtils.splitFromDigits(chars);
    final ICGGEParser parser = getHelperParser();
    final ICGGESoundex soundex = getHelperSoundex();
    AddressWord splitWord1 , splitWord2;
    if (prefix != null)
    {
        splitWord1 = parser.convertToAddressWord(new String(prefix), soundex);
        splitWord2 =parser.convertToAddressWord(
                new String(CharArray.subArray(chars, prefix.length)),soundex);
        return new AddressWord[]{ splitWord1,splitWord2};
    }
    else
    {
    	// Otherwise the split is at the leading number part, but only when that part is shorter
    	// than the word, so a word that is all leading number stays whole.
    	String prefixStr = MMUtils.getStartingNumberPart(new String(chars));
    	if (prefixStr != null)
    	{
    		if (prefixStr.length() < chars.length)
    		{
    		    splitWord1 = parser.convertToAddressWord(prefixStr, soundex);
                splitWord2 = parser.convertToAddressWord(new String(CharArray.subArray(chars,
                                    prefixStr.length())),soundex);
                return new AddressWord[]{ splitWord1,splitWord2};
    		}
    	}
    }
	return null;
}

/**
 * Only acts when the parsed address has an SG field. Without one, even numbers and one-letter
 * words pass through untouched.
 */
private AddressWord[] filterWithParsedSubLocalityField(AddressWord[] filteredSearchWords, ParsedAddress parsedAddr)
{
  int c = filteredSearchWords == null ? 0 : filteredSearchWords.length;
  int removed = 0;
  if (c > 0)
  {
	AddressWord[] subLocalityWords =  parsedAddr.getField(GENERIC_FIELD2);
    if (subLocalityWords != null)
    {
	   for (int i = 0; i < c; i++)
	   {
		   AddressWord word = filteredSearchWords[i];
		   if (CodedWord.isNumber(word.getAttributes()) || 
			   CodedWord.isNumeric(word.getAttributes()) || 
			   word.getWordLength() == 1)
		   {
				   // Writes nulls into the caller's array before compacting, so the array passed
				   // in is changed. If every word is removed the result is an empty array, not
				   // null.
				   filteredSearchWords[i] = null;
				   removed++;
		   }else if(contains(subLocalityWords, word))
	       {
			   filteredSearchWords[i] = null;
			   removed++;
	       }
	   }
	 }
  	if (removed > 0)
  	{
  		filteredSearchWords = removedNullWords(filteredSearchWords); 
  	}
   }
  return filteredSearchWords;
}

/**
 * Drops numerals and one-letter words. If nothing would remain, the original array is returned
 * unchanged rather than an empty one.
 */
private AddressWord[] filterNumericsAndSingleLetterWords(AddressWord[] words)
{
	int c = words == null ? 0 : words.length;
	if (c > 0)
	{
		List<AddressWord> filteredList = new ArrayList<AddressWord>(c);
		for (int i = 0; i < c; i++)
		{
			AddressWord word = words[i];
			if(!word.isNumeral() && word.getWordLength() != 1)
			{
				filteredList.add(word);
			}
		}
		
		if(filteredList.size() > 0)
		{
			words = filteredList.toArray(new AddressWord[filteredList.size()]);
		}
	}

	return words;
}

/**
 * Matches on identical coded-word bytes, not on the display text or soundex.
 */
private boolean contains(AddressWord[] subLocalityWords, AddressWord searchWord)
{
    CodedWord searchCodedWord = searchWord.getCodedWord();
    for (AddressWord word : subLocalityWords)
    {
    	CodedWord cWord = word.getCodedWord() ;
        if (CodedWord.compareBytes(cWord, searchCodedWord)==0)
        {
            return true;
        }
    }
    return false;
}

/**
 * Compacts out nulls into a new, possibly empty array; the input must not be null.
 */
private AddressWord[] removedNullWords(AddressWord[] words)
{
  List<AddressWord> list = new ArrayList<AddressWord>(words.length);
  for (AddressWord word : words)
  {
   if (word != null)
   {
	   list.add(word);
   }
  }
  return list.toArray(new AddressWord[list.size()]);
}
        
/**
 * Returns the words up to and including the last thoroughfare-type word. If there is none, non-AP
 * datasets get null and AP gets the full array.
 */
private AddressWord[] getWordsUptoType(AddressWord[] words, boolean isAPDataSet)
{
  int n = words == null ? 0 : words.length;
  
  // Index 0 is never tested, so a type word that is only first does not cut the array; for example
  // [T, X] is treated as having no type word.
  for (int ndx = n-1; ndx > 0; ndx--)
     {
    	AddressWord word = words[ndx];
    	
    	if (CodedWord.isThoroughfareTypeWord(word.getAttributes()))
    	{
    		int filteredLen = ndx + 1;
    		AddressWord[] filteredWords = new AddressWord[filteredLen];
    		System.arraycopy(words, 0, filteredWords,0,filteredLen);
    		return filteredWords;
    	}
    }
  if(isAPDataSet)
  {
	  return words;
  }
  return null;
}
    
    
   /**
    * True unless the constraints hold a non-empty custom string for the key that is not "true" in
    * any letter case. Missing constraints, a blank key or an unset value all allow the search.
    */
   public static boolean canSearchFieldType(GeocodeOptions options, String fieldTypeStr)
    {
        boolean flag = true;
        IConstraints geocodeCons = options.getGeocodeConstraints();
        if(geocodeCons != null)
        {
            if(!StringUtils.isEmpty(fieldTypeStr))
            {
                String b = geocodeCons.getCustomString(fieldTypeStr);
                flag = StringUtils.isEmpty(b) || "true".equalsIgnoreCase(b);
            }
        }
        return flag;
    }
    
    /**
     * Only delegates to the base class.
     */
    @Override
    public boolean init(String country, String language) 
    {
        return super.init(country, language);
    }
    
    
    
	/**
	 * Searches the words against each sub-locality field recorded on the first generateCases call
	 * and merges the lists. It returns null when that record is missing.
	 */
	protected List<DictionaryAddressWord> getSearchableSubLocalityWords(ParsedAddress parsedAddr,
            AddressWord[] searchWords,
            IDataManager dataManager,
            double minQuality,
            GeocodeOptions options)
	    throws CGGEInternalException, DataNotInitialisedException, DataFetchException
    {
    	List<DictionaryAddressWord> searchList = null;

    	IND_ParsedAddress iParsedAddr = (IND_ParsedAddress)parsedAddr;
    	List<FieldType> subLocalityFields = iParsedAddr.getM_subLocalityFields();
    	if(subLocalityFields != null)
    	{
    		for(FieldType type: subLocalityFields)
    		{
    			List<DictionaryAddressWord> dictWordList = super.getSearchableWords(searchWords,type,dataManager,minQuality,options);
    			searchList = ListUtils.addToList(searchList, dictWordList);
    		}
    	}
    	
    	return searchList;
    }  
    
    /**
     * Looks up or reuses area terms for m_areaSubTryCount. It then picks which saved areas feed
     * the SAC search (setAreasForSacFetching) and which must intersect
     * (setSacIntersectionFieldList), and returns false when the try does not apply. Lookups save
     * their lists under the current dataset, so later tries test what earlier ones found.
     */
    @Override
    protected boolean generateAreaSubTries(IDataManager dataManager, 
                                           ParsedAddress parsedAddr, 
                                           GeocodeOptions options,
                                           InternalCandidateList candidateList)
        throws DataFetchException, CGGEInternalException, DataNotInitialisedException
    {
        boolean seperateAreas = parsedAddr.isSeparateAreaFields();
        switch (m_areaSubTryCount)
        {
            // Area try 0 is the full lookup: postcode, then state, district, city and locality,
            // either from the post-address words or from each separate area field. All found areas
            // are used, and all five types may intersect.
            case 0:
            {
                List<DictionaryAreaTermItem> pcList = findPCAreaList(dataManager, parsedAddr,1.0,options);
                if (!ListUtils.isEmpty(pcList))
                {
                    saveAreaList(PC_FIELD, pcList);
                }
                AddressWord[] postAddressWords = null;
                if (!seperateAreas)
                {
                    postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    List<AddressWord[]> matchableLocalityList = new ArrayList<AddressWord[]>();
                    findAreas(postAddressWords, 
                              true, 
                              dataManager,
                              options,
                              matchableLocalityList,
                              STATE_FIELD, DISTRICT_FIELD, CITY_FIELD, LOCALITY_FIELD);
                    ((IND_ParsedAddress)parsedAddr).setM_localityList(matchableLocalityList);
                }
                else
                {
                    findAreas(parsedAddr, true, dataManager, options);
                }
                // The boolean arguments are, in order: PC, state, district, city and locality.
                setAreasForSacFetching(postAddressWords, true, true, true, true, true);
                setSacIntersectionFieldList(STATE_FIELD, DISTRICT_FIELD, CITY_FIELD, LOCALITY_FIELD, PC_FIELD);
                return true;
            }

            // Area try 1 applies when a district or locality was saved. For an unsplit address it
            // re-finds state and city in the post address, and uses PC, state and city.
            case 1:
            {
                if (containsAnyAreas(DISTRICT_FIELD, LOCALITY_FIELD))
                {
                    AddressWord[] postAddressWords = null;
                    if (!seperateAreas)
                    {
                        postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                        findAreas(postAddressWords, true, dataManager, options, new ArrayList(), STATE_FIELD, CITY_FIELD);
                    }
                    setAreasForSacFetching(postAddressWords,true,true,false,true,false);
                    setSacIntersectionFieldList(STATE_FIELD,CITY_FIELD,PC_FIELD);
                    return true;
                }
                
                return false;
            }

            // Area try 2 applies when a district, locality or postcode was saved; it uses only
            // state and city.
            case 2:
            {
                if (containsAnyAreas(DISTRICT_FIELD, LOCALITY_FIELD, PC_FIELD))
                {
                    AddressWord[] postAddressWords = null;
                    if (!seperateAreas)
                    {
                        postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    }
                    setAreasForSacFetching(postAddressWords,false,true,false,true,false);
                    setSacIntersectionFieldList(STATE_FIELD,CITY_FIELD);
                    return true;
                }
                return false;
            }

            // Area try 3 needs both a state and a postcode saved for this dataset.
            case 3:
            {
                if (containsAllAreas(STATE_FIELD, PC_FIELD))
                {
                    AddressWord[] postAddressWords = null;
                    if (!seperateAreas)
                    {
                        postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    }
                    
                    setAreasForSacFetching(postAddressWords,true,true,false,false,false);
                    setSacIntersectionFieldList(STATE_FIELD, PC_FIELD);
                    return true;
                }
                return false;
            }

            // Area try 4 needs both a state and a locality saved, and uses only those two.
            case 4:
            {
                if (containsAllAreas(STATE_FIELD, LOCALITY_FIELD))
                {
                    AddressWord[] postAddressWords = null;
                    if (!seperateAreas)
                    {
                        postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    }
                    setAreasForSacFetching(postAddressWords,false,true,false,false,true);
                    setSacIntersectionFieldList(STATE_FIELD,LOCALITY_FIELD);
                    return true;
                }
                return false;
            }
            // Area try 5 matches try 0, except that the postcode is not an intersection field.
            case 5:
            {
                List<DictionaryAreaTermItem> pcList = findPCAreaList(dataManager, parsedAddr,1.0,options);
                if (!ListUtils.isEmpty(pcList))
                {
                    saveAreaList(PC_FIELD, pcList);
                }
                AddressWord[] postAddressWords = null;
                if (!seperateAreas)
                {
                    postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    List<AddressWord[]> matchableLocalityList = new ArrayList<AddressWord[]>();
                    findAreas(postAddressWords, 
                              true, 
                              dataManager,
                              options,
                              matchableLocalityList,
                              STATE_FIELD,DISTRICT_FIELD, CITY_FIELD, LOCALITY_FIELD);
                    ((IND_ParsedAddress)parsedAddr).setM_localityList(matchableLocalityList);
                }
                else
                {
                    findAreas(parsedAddr, true, dataManager, options);
                }
                setAreasForSacFetching(postAddressWords, true, true, true, true, true);
                setSacIntersectionFieldList(STATE_FIELD, DISTRICT_FIELD, CITY_FIELD, LOCALITY_FIELD);
                return true;
            }

            // Area try 6 looks up state, district and city but not locality in the post address,
            // and intersects them with the postcode.
            case 6:
            {
                List<DictionaryAreaTermItem> pcList = findPCAreaList(dataManager, parsedAddr,1.0,options);
                if (!ListUtils.isEmpty(pcList))
                {
                    saveAreaList(PC_FIELD, pcList);
                }
                AddressWord[] postAddressWords = null;
                if (!seperateAreas)
                {
                    postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    List<AddressWord[]> matchableLocalityList = new ArrayList<AddressWord[]>();
                    findAreas(postAddressWords, 
                              true, 
                              dataManager,
                              options,
                              matchableLocalityList,
                              STATE_FIELD, DISTRICT_FIELD, CITY_FIELD);
                    ((IND_ParsedAddress)parsedAddr).setM_localityList(matchableLocalityList);
                }
                else
                {
                    findAreas(parsedAddr, true, dataManager, options);
                }
                setAreasForSacFetching(postAddressWords, true, true, true, true, true);
                setSacIntersectionFieldList(STATE_FIELD, DISTRICT_FIELD, CITY_FIELD, PC_FIELD);
                return true;
            }

            // Area try 7 looks up state, city and locality with the postcode as an intersection
            // field. Area try 8 is the same without the postcode.
            case 7:
            {
                List<DictionaryAreaTermItem> pcList = findPCAreaList(dataManager, parsedAddr,1.0,options);
                if (!ListUtils.isEmpty(pcList))
                {
                    saveAreaList(PC_FIELD, pcList);
                }
                AddressWord[] postAddressWords = null;
                if (!seperateAreas)
                {
                    postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    List<AddressWord[]> matchableLocalityList = new ArrayList<AddressWord[]>();
                    findAreas(postAddressWords, 
                              true, 
                              dataManager,
                              options,
                              matchableLocalityList,
                              STATE_FIELD, CITY_FIELD, LOCALITY_FIELD);
                    ((IND_ParsedAddress)parsedAddr).setM_localityList(matchableLocalityList);
                }
                else
                {
                    findAreas(parsedAddr, true, dataManager, options);
                }
                setAreasForSacFetching(postAddressWords, true, true, true, true, true);
                setSacIntersectionFieldList(STATE_FIELD, CITY_FIELD, LOCALITY_FIELD, PC_FIELD);
                return true;
            }

            case 8:
            {
                List<DictionaryAreaTermItem> pcList = findPCAreaList(dataManager, parsedAddr,1.0,options);
                if (!ListUtils.isEmpty(pcList))
                {
                    saveAreaList(PC_FIELD, pcList);
                }
                AddressWord[] postAddressWords = null;
                if (!seperateAreas)
                {
                    postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    List<AddressWord[]> matchableLocalityList = new ArrayList<AddressWord[]>();
                    findAreas(postAddressWords, 
                              true, 
                              dataManager,
                              options,
                              matchableLocalityList,
                              STATE_FIELD, CITY_FIELD, LOCALITY_FIELD);
                    ((IND_ParsedAddress)parsedAddr).setM_localityList(matchableLocalityList);
                }
                else
                {
                    findAreas(parsedAddr, true, dataManager, options);
                }
                setAreasForSacFetching(postAddressWords, true, true, true, true, true);
                setSacIntersectionFieldList(STATE_FIELD, CITY_FIELD, LOCALITY_FIELD);
                return true;
            }

            // Area try 9 looks up district, city and locality with the postcode as an intersection
            // field. Area try 10 is the same without the postcode.
            case 9:
            {
                List<DictionaryAreaTermItem> pcList = findPCAreaList(dataManager, parsedAddr,1.0,options);
                if (!ListUtils.isEmpty(pcList))
                {
                    saveAreaList(PC_FIELD, pcList);
                }
                AddressWord[] postAddressWords = null;
                if (!seperateAreas)
                {
                    postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    List<AddressWord[]> matchableLocalityList = new ArrayList<AddressWord[]>();
                    findAreas(postAddressWords, 
                              true, 
                              dataManager,
                              options,
                              matchableLocalityList,
                              DISTRICT_FIELD, CITY_FIELD, LOCALITY_FIELD);
                    ((IND_ParsedAddress)parsedAddr).setM_localityList(matchableLocalityList);
                }
                else
                {
                    findAreas(parsedAddr, true, dataManager, options);
                }
                setAreasForSacFetching(postAddressWords, true, true, true, true, true);
                setSacIntersectionFieldList(DISTRICT_FIELD, CITY_FIELD, LOCALITY_FIELD, PC_FIELD);
                return true;
            }

            case 10:
            {
                List<DictionaryAreaTermItem> pcList = findPCAreaList(dataManager, parsedAddr,1.0,options);
                if (!ListUtils.isEmpty(pcList))
                {
                    saveAreaList(PC_FIELD, pcList);
                }
                AddressWord[] postAddressWords = null;
                if (!seperateAreas)
                {
                    postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    List<AddressWord[]> matchableLocalityList = new ArrayList<AddressWord[]>();
                    findAreas(postAddressWords, 
                              true, 
                              dataManager,
                              options,
                              matchableLocalityList,
                              DISTRICT_FIELD, CITY_FIELD, LOCALITY_FIELD);
                    ((IND_ParsedAddress)parsedAddr).setM_localityList(matchableLocalityList);
                }
                else
                {
                    findAreas(parsedAddr, true, dataManager, options);
                }
                setAreasForSacFetching(postAddressWords, true, true, true, true, true);
                setSacIntersectionFieldList(DISTRICT_FIELD, CITY_FIELD, LOCALITY_FIELD);
                return true;
            }

            // Area try 11 looks up city and locality only, intersected with the postcode.
            case 11:
            {
                List<DictionaryAreaTermItem> pcList = findPCAreaList(dataManager, parsedAddr,1.0,options);
                if (!ListUtils.isEmpty(pcList))
                {
                    saveAreaList(PC_FIELD, pcList);
                }
                AddressWord[] postAddressWords = null;
                if (!seperateAreas)
                {
                    postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    List<AddressWord[]> matchableLocalityList = new ArrayList<AddressWord[]>();
                    findAreas(postAddressWords, 
                              true, 
                              dataManager,
                              options,
                              matchableLocalityList,
                              CITY_FIELD, LOCALITY_FIELD);
                    ((IND_ParsedAddress)parsedAddr).setM_localityList(matchableLocalityList);
                }
                else
                {
                    findAreas(parsedAddr, true, dataManager, options);
                }
                setAreasForSacFetching(postAddressWords, true, true, true, true, true);
                
                setSacIntersectionFieldList(CITY_FIELD, LOCALITY_FIELD, PC_FIELD);
                return true;
            }

            // Area try 12 looks up state, district and locality, intersected with the postcode.
            case 12:
            {
                List<DictionaryAreaTermItem> pcList = findPCAreaList(dataManager, parsedAddr,1.0,options);
                if (!ListUtils.isEmpty(pcList))
                {
                    saveAreaList(PC_FIELD, pcList);
                }
                AddressWord[] postAddressWords = null;
                if (!seperateAreas)
                {
                    postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    List<AddressWord[]> matchableLocalityList = new ArrayList<AddressWord[]>();
                    findAreas(postAddressWords, 
                              true, 
                              dataManager,
                              options,
                              matchableLocalityList,
                              STATE_FIELD,DISTRICT_FIELD, LOCALITY_FIELD);
                    ((IND_ParsedAddress)parsedAddr).setM_localityList(matchableLocalityList);
                }
                else
                {
                    findAreas(parsedAddr, true, dataManager, options);
                }
                setAreasForSacFetching(postAddressWords, true, true, true, true, true);
                setSacIntersectionFieldList(STATE_FIELD, DISTRICT_FIELD, LOCALITY_FIELD, PC_FIELD);
                return true;
            }
            
            // Area try 13 applies when separate area fields have a city or a locality. It looks up
            // the locality text as a city and the city text as a locality, in case the two were
            // entered in swapped fields.
            case 13:
            {
                if (parsedAddr.isSeparateAreaFields())
                {
                    if (!(parsedAddr.isEmpty(CITY_FIELD) && parsedAddr.isEmpty(LOCALITY_FIELD)))
                    {
                        findFlippedCityAndLocality(parsedAddr, true, dataManager,options);
                        if (containsAnyAreas(LOCALITY_FIELD, CITY_FIELD))
                        {
                            setAreasForSacFetching(null, true, true, false, true, true);
                            setSacIntersectionFieldList(STATE_FIELD,CITY_FIELD,LOCALITY_FIELD);
                            return true;
                        }
                    }
                }
                return false;
            }

            // Area try 14 applies to an unsplit address with a saved state. It re-finds the city
            // and uses only PC and city.
            case 14:
            {
                if (!seperateAreas && containsArea(STATE_FIELD))
                {
                    AddressWord[] postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    findAreas(postAddressWords,true,dataManager,options,new ArrayList(),CITY_FIELD);
                    setAreasForSacFetching(postAddressWords,true,false,false,true,false);
                    setSacIntersectionFieldList(CITY_FIELD,PC_FIELD);
                    return true;
                }
                return false;
            }
            // Area try 15 is skipped when the best candidate so far already has perfect city and
            // locality matches. Otherwise all areas are looked up again, non-perfect for separate
            // fields, although findAreaList reuses cached lists for every type except city.
            case 15:
            {
                if (doesBestCandidateHasPerfectField(candidateList, CITY_FIELD) &&
                    doesBestCandidateHasPerfectField(candidateList, LOCALITY_FIELD))
                {
                    return false;
                }
                AddressWord[] postAddressWords = null;
                if (!seperateAreas)
                {
                    postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    findAreas(postAddressWords,
                              true,
                              dataManager,
                              options,
                              new ArrayList(),
                              STATE_FIELD,DISTRICT_FIELD, CITY_FIELD, LOCALITY_FIELD);
                }
                else
                {
                    findAreas(parsedAddr, false, dataManager, options);
                }
                setAreasForSacFetching(postAddressWords,true,true,true,true,true);
               setSacIntersectionFieldList(STATE_FIELD, DISTRICT_FIELD, CITY_FIELD, LOCALITY_FIELD, PC_FIELD);
                return true;
            }
            // Area try 16 has the same perfect-candidate skip, then follows area try 1.
            case 16:
            {
                if (doesBestCandidateHasPerfectField(candidateList, CITY_FIELD) &&
                    doesBestCandidateHasPerfectField(candidateList, LOCALITY_FIELD))
                {
                    return false;
                }
                if (containsAnyAreas(DISTRICT_FIELD, LOCALITY_FIELD))
                {
                    AddressWord[] postAddressWords = null;
                    if (!seperateAreas)
                    {
                        postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                        findAreas(postAddressWords,true, dataManager, options, new ArrayList(), STATE_FIELD, CITY_FIELD);
                    }
                    setAreasForSacFetching(postAddressWords,true,true,false,true,false);
                    setSacIntersectionFieldList(STATE_FIELD,CITY_FIELD,PC_FIELD);
                    return true;
                }
                
                return false;
            }

            // Area try 17 has the same skip, then uses PC, state and city with only state and city
            // intersecting.
            case 17:
            {
                if (doesBestCandidateHasPerfectField(candidateList, CITY_FIELD) &&
                    doesBestCandidateHasPerfectField(candidateList, LOCALITY_FIELD))
                {
                    return false;
                }
                if (containsAnyAreas(DISTRICT_FIELD, LOCALITY_FIELD,PC_FIELD))
                {
                    AddressWord[] postAddressWords = null;
                    if (!seperateAreas)
                    {
                        postAddressWords = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                    }
                    setAreasForSacFetching(postAddressWords,true,true,false,true,false);
                    setSacIntersectionFieldList(STATE_FIELD,CITY_FIELD);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Intersection addresses only use street tries 8 and 9, both with the helper's general minimum
     * word quality.
     */
    protected boolean generateStreetSubTriesForIntersection(IDataManager dataManager,
                                                            ParsedAddress parsedAddress,
                                                            GeocodeOptions options,
                                                            InternalCandidateList candidateList)
        throws CGGEInternalException, DataNotInitialisedException, DataFetchException
    {
        switch (m_streetSubTryCount)
        {
            // The area-filtered post-address words are used for an unsplit address, and the street
            // field otherwise.
            case 8:
            {
                AddressWord[] searchWords = null;
                if (!parsedAddress.isSeperatePostAddressFields())
                {
                    searchWords = m_areaFilteredSearchWords;
                }
                else
                {
                    searchWords = parsedAddress.getField(STREET_FIELD);
                }
                List<DictionaryAddressWord> searchWordList = 
                    getSearchableWords(searchWords,
                                       FieldType.STREET_NAME_FIELD_TYPE,
                                       dataManager,
                                       getMinimumSearchWordQuality(),
                                       options);
                if (searchWordList != null)
                {
                    setSearchWordList(searchWordList);
                    return true;
                }
                return false;
            }

            // Applies only to an unsplit post address, using its street field.
            case 9:
            {
                AddressWord[] searchWords = null;
                if (!parsedAddress.isSeperatePostAddressFields())
                {
                    searchWords = parsedAddress.getField(STREET_FIELD);
                    List<DictionaryAddressWord> searchWordList = 
                        getSearchableWords(searchWords,
                                           FieldType.STREET_NAME_FIELD_TYPE,
                                           dataManager,
                                           getMinimumSearchWordQuality(),
                                           options);
                    if (searchWordList != null)
                    {
                        setSearchWordList(searchWordList);
                        return true;
                    }
                }
                return false;
            }
            default: return false;
        }
    }

    /**
     * True if any given type has a non-empty saved list for the current dataset.
     */
    private boolean containsAnyAreas(FieldType... types)
    {
        for (FieldType type : types)
        {
            if (containsArea(type))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads saved areas of the current case's dataset only, so results from other datasets never
     * count.
     */
    private boolean containsArea(FieldType type)
    {
        Map<FieldType, List<DictionaryAreaTermItem>> areaMap = m_savedAreas.get(m_currentCase.m_tryDataSet);
        if (areaMap != null)
        {
            List<DictionaryAreaTermItem> areaList = areaMap.get(type);
            if (!ListUtils.isEmpty(areaList))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when every given type has a non-empty saved list; false when nothing was saved for
     * the dataset.
     */
    private boolean containsAllAreas(FieldType... types)
    {
        Map<FieldType, List<DictionaryAreaTermItem>> areaMap = m_savedAreas.get(m_currentCase.m_tryDataSet);
        if (areaMap != null)
        {
            for (FieldType type : types)
            {
                List<DictionaryAreaTermItem> areaList = areaMap.get(type);
                if (ListUtils.isEmpty(areaList))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Collects the saved area lists of the chosen types into the SAC search list. Along the way it
     * strips from the search words the words matched by the rightmost area of each type, which
     * leaves m_areaFilteredSearchWords for the street tries.
     */
    private void setAreasForSacFetching(AddressWord[] searchWords,
                                        boolean includePC,
                                        boolean includeState,
                                        boolean includeDistrict,
                                        boolean includeCity,
                                        boolean includeLocality)
    {
        if (searchWords != null)
        {
            // The shallow clone keeps the same word objects, so identity matching still works,
            // while the nulling in removeMatchingSearchWords leaves the parsed address's arrays
            // untouched.
            searchWords = searchWords.clone();
        }
        List<DictionaryAreaTermItem> areaList = new ArrayList<DictionaryAreaTermItem>();
        if (includeState)
        {
            searchWords = setAreaToList(areaList, STATE_FIELD, searchWords);
        }
        if (includeDistrict)
        {
            searchWords = setAreaToList(areaList, DISTRICT_FIELD, searchWords);
        }
        if (includeCity)
        {
            searchWords = setAreaToList(areaList, CITY_FIELD, searchWords);
        }
        if (includeLocality)
        {
            searchWords = setAreaToList(areaList, LOCALITY_FIELD, searchWords);
        }
        // Postcode areas are added without consuming any search words.
        if (includePC)
        {
            setAreaToList(areaList, PC_FIELD, null);
        }
        setSearchAreaList(areaList);
        m_areaFilteredSearchWords = searchWords;
    }

    /**
     * Adds the saved list for one type and removes the words matched by its chosen area; words are
     * returned unchanged when nothing is saved.
     */
    private AddressWord[] setAreaToList(List<DictionaryAreaTermItem> areaList, FieldType areaType, AddressWord[] searchWords)
    {
        Map<FieldType, List<DictionaryAreaTermItem>> areaMap = m_savedAreas.get(m_currentCase.m_tryDataSet);
        if (areaMap != null)
        {
            List<DictionaryAreaTermItem> typeAreaList = areaMap.get(areaType);
            if (!ListUtils.isEmpty(typeAreaList))
            {
                areaList.addAll(typeAreaList);
                if (searchWords != null)
                {
                    DictionaryAreaTermItem area = getRightMostMatchedArea(searchWords, typeAreaList);
                    searchWords = removeMatchingSearchWords(searchWords, area);
                }
            }
        }
        return searchWords;
    }

    /**
     * With one area it returns that area. Otherwise it scans the search words from the right and
     * returns the first area whose matched words include that exact word object. For example, with
     * areas matched at word 1 and word 3, the one at word 3 wins. The list must not be empty.
     */
    private DictionaryAreaTermItem getRightMostMatchedArea(AddressWord[] searchWords, List<DictionaryAreaTermItem> areaList)
    {
        int areaLen = areaList.size();
        if (areaLen > 1)
        {
            for (int searchWordNdx = searchWords.length - 1; searchWordNdx >= 0; searchWordNdx--)
            {
                AddressWord searchWord = searchWords[searchWordNdx];
                for (int areaNdx = 0; areaNdx < areaLen; areaNdx++)
                {
                    DictionaryAreaTermItem areaItem = areaList.get(areaNdx);
                    DictionaryAddressWord[] matchedDictWords = areaItem.getMatchedWords();
                    if (matchedDictWords != null)
                    {
                        for (DictionaryAddressWord matchedDictWord : matchedDictWords)
                        {
                            if (matchedDictWord != null && matchedDictWord.getSearchWord() == searchWord)
                            {
                                return areaItem;
                            }
                        }
                    }
                }
            }
        }
        return areaList.get(0);
    }

    /**
     * Nulls out every search word that is the same object as one of the area's matched words, then
     * compacts. For example [W0, W1, W2] with W1 matched gives [W0, W2]. If all are removed it
     * returns null. Nulls are written into the given array, which is why callers pass clones.
     */
    private AddressWord[] removeMatchingSearchWords(AddressWord[] searchWords,DictionaryAreaTermItem area)
    {
        if (null != area && null != searchWords)
        {
            DictionaryAddressWord[] matchedDictWords = area.getMatchedWords();
            int searchWordsLen = searchWords.length;
            int removed = 0;
            if (matchedDictWords != null)
            {
                for (DictionaryAddressWord matchedDictWord : matchedDictWords)
                {
                    if (matchedDictWord != null)
                    {
                        for (int ndx = 0; ndx < searchWordsLen; ndx++)
                        {
                            // Numeral search words are kept when the dataset is SG or the area is
                            // a locality, so a number can still serve as a street or sub-locality
                            // word.
                            if (matchedDictWord.getSearchWord() == searchWords[ndx] && !("SG".equals(m_currentCase.m_tryDataSet) && matchedDictWord.getSearchWord().isNumeral()) 
                            		&& !(FieldType.AREA_NAME_4_FIELD_TYPE == area.m_type && matchedDictWord.getSearchWord().isNumeral()))
                            {
                                searchWords[ndx] = null;
                                removed++;
                            }
                        }
                    }
                }
            }
            if (removed > 0)
            {
                int remaining = searchWordsLen - removed;
                if (remaining > 0)
                {
                    AddressWord[] filteredWords = new AddressWord[remaining];
                    int added = 0;
                    for (int ndx = 0; ndx < searchWordsLen; ndx++)
                    {
                        AddressWord word = searchWords[ndx];
                        if (word != null)
                        {
                            filteredWords[added++] = word;
                        }
                    }
                    searchWords = filteredWords;
                }
                else
                {
                    searchWords = null;
                }
            }
            return searchWords;
        }
        return searchWords;
    }

    /**
     * Cross-looks-up the two fields; results are saved under the swapped types.
     */
    private void findFlippedCityAndLocality(ParsedAddress parsedAddress,
                                            boolean perfect,
                                            IDataManager dataManager,
                                            GeocodeOptions options)
        throws DataFetchException, CGGEInternalException, DataNotInitialisedException
    {
        findAreaList(parsedAddress.getField(LOCALITY_FIELD), CITY_FIELD, dataManager, perfect, options);
        findAreaList(parsedAddress.getField(CITY_FIELD), LOCALITY_FIELD, dataManager, perfect, options);
    }

    /**
     * For the POI dataset only, the area names of the found SACs are recorded on the parsed
     * address before candidate filtering.
     */
    @Override
    protected InternalCandidateList retrieveCandidates(IDataManager dataManager, 
                                                       ParsedAddress parsedAddress,
                                                       List<DictionaryAreaTermItem> areaList,
                                                       List<DictionaryAddressWord> searchWordList,
                                                       GeocodeOptions options)
        throws CGGEInternalException, DataFetchException, DataNotInitialisedException
    {
        List<DictionaryAreaSacs> areaSacList =
            findSACIntersection(dataManager, areaList, searchWordList, options);
        if (areaSacList != null && areaSacList.size() > 0 && "POI".equalsIgnoreCase(m_currentCase.m_tryDataSet))
        {
            matchableAreaName(areaSacList, options, parsedAddress);
        }
        InternalCandidateList cands = filterCandidates(dataManager, areaList, areaSacList, searchWordList, options);
        return cands;
    }

    /**
     * Appends each SAC's area words to the parsed address's area map under its field type. It does
     * not check for duplicates, so repeated calls add entries again.
     */
    protected void matchableAreaName(List<DictionaryAreaSacs> areaSacList,
                                     GeocodeOptions options,
                                     ParsedAddress parsedAddress)
    {

        Map<FieldType, List<AddressWord[]>> areaMap = ((IND_ParsedAddress)parsedAddress).getM_areaListMap();

        Iterator<DictionaryAreaSacs> iterator = areaSacList.iterator();
        while (iterator.hasNext())
        {
            DictionaryAreaSacs dictionaryAreaSacs = iterator.next();
            FieldType type = dictionaryAreaSacs.getAreaTerm().getFieldType();
            
            DictionaryAreaTermItem areaName = dictionaryAreaSacs.getAreaTerm();
            List<AddressWord[]> areaList = areaMap.get(type);
            if (null == areaList)
            {
                areaList = new ArrayList<AddressWord[]>();
            }
            areaList.add(areaName.getAreaAddressWords());
            areaMap.put(type, areaList);
        }
    }
    
    /**
     * Looks up each type in order, in copies of the post-address words. After each type it removes
     * the words used by that type's chosen area, so a state match is no longer available to
     * district, city or locality. On area try 0 it also publishes the locality-found flag, the
     * locality word list and a single state name.
     */
    private AddressWord[] findAreas(AddressWord[] searchWords,
                                    boolean perfect,
                                    IDataManager dataManager,
                                    GeocodeOptions options,
                                    List<AddressWord[]> matchableLocalityList,
                                    FieldType... types)
        throws DataFetchException, CGGEInternalException, DataNotInitialisedException
    {
        if (searchWords != null)
        {
            // Cloned because filterSearchWordOnMatchingAreaWords nulls entries in place.
            searchWords = searchWords.clone();
        }
        boolean matchableLocalityFound = false;
        boolean matchableStateFound = false;

        List<AddressWord[]> localityList = new ArrayList<AddressWord[]>();
        List<DictionaryAreaTermItem> updatedAreaNameList = new ArrayList<DictionaryAreaTermItem>();
        
        List<DictionaryAreaTermItem> SingleState = new ArrayList<DictionaryAreaTermItem>();

        for (FieldType type : types)
        {
            List<DictionaryAreaTermItem> areaList = findAreaList(searchWords, type, dataManager, perfect, options);
            // On area try 0 with several states, only the last one is used for consuming words and
            // for the state name, while the full list stays saved.
            updatedAreaNameList = removeMultipleStateName(areaList, type);
            if (type == LOCALITY_FIELD)
            {
                if ( !ListUtils.isEmpty(updatedAreaNameList))
                {
                    matchableLocalityFound = true;
                    
                    for (DictionaryAreaTermItem dictionaryAreaTermItem : areaList)
                    {
                        localityList.add(dictionaryAreaTermItem.getAreaAddressWords());
                    }
                }
            }
            
            if (type == STATE_FIELD)
            {   
            	if (!ListUtils.isEmpty(updatedAreaNameList))
            	 {
            		matchableStateFound = true;
            		SingleState.add(updatedAreaNameList.get(0));
                 }
            }
            if (!ListUtils.isEmpty(areaList))
            {
                // Sorts best first: highest quality, then more matched words, more area words and
                // more significant words. The sorted list is the same object held in m_savedAreas
                // and the cache.
                Collections.sort(areaList, MMUtils.getReverseComparator(new AreaQualityComparator()));
               searchWords = filterSearchWordOnMatchingAreaWords(searchWords, updatedAreaNameList);
            }
        }
        // These options and the locality list are only set on area try 0; later tries leave them
        // as they were.
        if (m_areaSubTryCount == 0)
        {
            options.setProperty(MATCHABLE_LOCALITY_FOUND, matchableLocalityFound ? "true" : "false");
            if(localityList != null && localityList.size() > 0)
            {
                matchableLocalityList.clear();
                matchableLocalityList.addAll(localityList);
            }
            // The state name option is only set together with the found flag, so the flag is never
            // written as "false" here.
            if (matchableStateFound && SingleState !=null && SingleState.size() == 1)
            {
            	options.setProperty(MATCHABLE_STATE_FOUND, matchableStateFound ? "true" : "false");
            	options.setProperty(STATE_NAME, returnStateName(SingleState));
            }
        }
        return searchWords;
    }

    /**
     * Ascending order on quality, then matched word count, area word count and significant word
     * count; findAreas reverses it.
     */
    private class AreaQualityComparator implements Comparator<DictionaryAreaTermItem>
    {
        @Override
        public int compare(DictionaryAreaTermItem o1, DictionaryAreaTermItem o2)
        {
            int c = MMUtils.compareDoubleValues(o1.m_quality, o2.m_quality);
            if (c == 0)
            {
                c = o1.getMatchedWordCount() - o2.getMatchedWordCount();
            }
            if (c == 0)
            {
                c = o1.m_areaWords.length - o2.m_areaWords.length;
            }
            if (c == 0)
            {
                c = getSignificantWordCount(o1.m_areaWords) - getSignificantWordCount(o2.m_areaWords);
            }
            return c;
        }
    }

    private int getSignificantWordCount(AddressWord[] words)
    {
        int c = 0;
        for (AddressWord word : words)
        {
            if (AddressWord.isSignificantWord(word))
            {
                c++;
            }
        }
        return c;
    }

    /**
     * Removes the words matched by the first area in the list, which after sorting is the best one
     * except for the state case.
     */
    private AddressWord[] filterSearchWordOnMatchingAreaWords(AddressWord[] searchWords, List<DictionaryAreaTermItem> areaList)
    {
        return removeMatchingSearchWords(searchWords, areaList.get(0));
    }

    /**
     * Keeps only the types that have saved areas. Fewer than two leaves no intersection list, so
     * with only a state found the list is null, while state and postcode give [state, PC].
     */
    private void setSacIntersectionFieldList(FieldType... types)
    {
        List<FieldType> sacInterectionList = null;
        for (FieldType type : types)
        {
            if (containsArea(type))
            {
                sacInterectionList = ListUtils.addToList(sacInterectionList, type);
            }
        }

        if (sacInterectionList != null && sacInterectionList.size() < 2)
        {
            sacInterectionList = null;
        }
        setAreaSacIntersectionFieldList(sacInterectionList);
    }

    /**
     * Looks up each separate area field as its own type; the results reach the saved areas through
     * findAreaList.
     */
    private void findAreas(ParsedAddress parsedAddress, boolean perfect, IDataManager dataManager, GeocodeOptions options)
        throws DataFetchException, CGGEInternalException, DataNotInitialisedException
    {
        findAreaList(parsedAddress.getField(STATE_FIELD), STATE_FIELD, dataManager, perfect, options);
        findAreaList(parsedAddress.getField(DISTRICT_FIELD), DISTRICT_FIELD, dataManager, perfect, options);
        findAreaList(parsedAddress.getField(CITY_FIELD), CITY_FIELD, dataManager, perfect, options);
        findAreaList(parsedAddress.getField(LOCALITY_FIELD), LOCALITY_FIELD, dataManager, perfect, options);
    }

    // Removes state and district sacs before the base filtering.
    @Override
    protected void filterSearchedSacs(List<DictionaryAreaSacs> areaSacList, List<DictionaryAddressWord> searchWordList)
    {
        // Removes the entries from the caller's list in place.
        if (areaSacList != null)
        {
            Iterator<DictionaryAreaSacs> it = areaSacList.iterator();
            while (it.hasNext())
            {
                FieldType type = it.next().getFieldType();
                if (type == STATE_FIELD || type == DISTRICT_FIELD)
                {
                    it.remove();
                }
            }
        }
        super.filterSearchedSacs(areaSacList, searchWordList);
    }
    
    /**
     * Returns a cached list when the "dataset-fieldName" key is present, except for city, and
     * otherwise queries and caches the result. The key holds neither quality nor words, so later
     * calls with other words or thresholds get the first cached result.
     */
    private List<DictionaryAreaTermItem> findAreaList(AddressWord[] searchWords,
                                          FieldType type,
                                          IDataManager dataManager,
                                          boolean perfect,
                                          GeocodeOptions options)
        throws DataFetchException, CGGEInternalException, DataNotInitialisedException
      {
        List<DictionaryAreaTermItem> areaList = null;

        StringBuilder key = new StringBuilder();
        key.append(m_currentCase.m_tryDataSet).append("-").append(type.getName());

        if (type != FieldType.AREA_NAME_3_FIELD_TYPE)//cache is not used for city
        	areaList = cachedAreaWords.get(key.toString());
        
        if (searchWords != null && null == areaList)
        {
            double minQuality = perfect ? 1.0 : getMinimumSearchAreaQuality();
            // Area try 0 always looks up localities with a 0.98 floor, even when perfect was
            // requested; as a float literal it widens to slightly above 0.98.
            if (m_areaSubTryCount == 0 && FieldType.AREA_NAME_4_FIELD_TYPE.equals(type) )
            {
                minQuality = 0.98F;
            }
            areaList = findAreaList(searchWords,type,minQuality,dataManager,options);
            cachedAreaWords.put(key.toString(), areaList);
        }
        // A null result is not saved, so the list saved for this type by an earlier try stays in
        // effect.
        saveAreaList(type, areaList);
        return areaList;
    }

    /**
     * Creates the per-dataset map on first use and replaces any earlier list for the type; null
     * lists are ignored.
     */
    private void saveAreaList(FieldType type, List<DictionaryAreaTermItem> areaList)
    {
        if (areaList != null)
        {
            Map<FieldType, List<DictionaryAreaTermItem>> areaMap = m_savedAreas.get(m_currentCase.m_tryDataSet);
            if (areaMap == null)
            {
                areaMap = new HashMap<FieldType, List<DictionaryAreaTermItem>>(5);
                m_savedAreas.put(m_currentCase.m_tryDataSet, areaMap);
            }
            areaMap.put(type, areaList);
        }
    }

    /**
     * Continues while there is no close match. With close matches it continues only when the top
     * candidate is a POI item whose locality and postcode area scores are both unacceptable.
     */
    @Override
    protected boolean continueRetrying(ParsedAddress parsedAddress, InternalCandidateList curCandList)
    {
        if (parsedAddress.isIntersectionCase())
        {
            return super.continueRetrying(parsedAddress, curCandList);
        }
        
        int closeMatchCount = curCandList == null ? 0 : curCandList.getNumberOfCloseMatches();
        if (closeMatchCount > 0)
       {
            
            InternalScoringAddress cand = curCandList.getIndexedCandidate(0);
            if (DataSetUtils.isPOIDataSetItem(cand))
            {
            	if (!acceptablePOICandidate(cand))
                {
                    return true;
                }
            }
        }
        return closeMatchCount < 1;
    }

    /**
     * Accepts a POI candidate when either its locality or its postcode area score passes
     * IND_Matcher1.acceptableAreaScore.
     */
    private boolean acceptablePOICandidate(InternalScoringAddress cand)
    {
        return IND_Matcher1.acceptableAreaScore(cand,FieldType.AREA_NAME_4_FIELD_TYPE,true) ||
               IND_Matcher1.acceptableAreaScore(cand,FieldType.POST_CODE_FIELD_TYPE,true);
    }

    /**
     * Builds joined words from runs of adjacent non-delimiter words, skipping delimiters between
     * them. For example [A, B, C] with no known words gives A+B, A+B+C and B+C. Null comes back
     * for fewer than two words or when nothing was combined.
     */
    @Override
    public AddressWord[] getCombinedPossibles(final AddressWord[] words)
    {
        final int wordsLen = words == null ? 0 : words.length;
        if (wordsLen > 1)
        {
            
            final List<AddressWord> addrWordList = new ArrayList<AddressWord>(wordsLen * 3);
            final ICGGEParser parser = getHelperParser();
            final ICGGESoundex soundex = getHelperSoundex();
            for (int wordNdx = 0; wordNdx < wordsLen - 1; wordNdx++)
            {
                final AddressWord word = words[wordNdx];
                if (considerWordForCombining(word))
                {
                    final CharArray charArray = new CharArray();
                    charArray.add(word.getWordChars());
                    boolean prevWordWasAKnownWord = isKnownWord(word);
                    for (int wordNdx1 = wordNdx + 1; wordNdx1 < wordsLen; wordNdx1++)
                    {
                        final AddressWord word1 = words[wordNdx1];
                        if (considerWordForCombining(word1))
                        {
                            final boolean knownWord = isKnownWord(word1);
                            // Two known words in a row stop the run; if the start word and the
                            // next word are both known, no combination starts from that word.
                            if (prevWordWasAKnownWord && knownWord)
                            {
                                break;
                            }
                            prevWordWasAKnownWord = knownWord;
                            charArray.add(word1.getWordChars());
                            final AddressWord combinedWord = parser.convertToAddressWord(charArray.toString(), soundex);
                            addrWordList.add(combinedWord);
                            // The combination exceeding 15 characters is still added, then the run
                            // stops.
                            if (charArray.length() > 15)
                            {
                                break;
                            }
                        }
                        else   if (!CodedWord.isDelimiter(word1.getAttributes()))    break;
                    }
                }
            }
            if (addrWordList.size() > 0)
            {
                return addrWordList.toArray(new AddressWord[addrWordList.size()]);
            }
        }
        return null;
    }
    
    /**
     * Any non-delimiter word may be joined.
     */
    private boolean considerWordForCombining(final AddressWord word)
    {
        final short attribs = word.getAttributes();
        return !CodedWord.isDelimiter(attribs);
    }

    /**
     * Known words are longer than one character and have any attribute bit of KNOWN_WORD_MASK set.
     */
    private boolean isKnownWord(final AddressWord word)
    {
        return word.getWordLength() > 1 && (word.getAttributes() & KNOWN_WORD_MASK) > 0;
    }
   
    /**
     * Bit mask tested against word attributes by isKnownWord.
     */
    private static short KNOWN_WORD_MASK = 3868;
    
    /**
     * Copy of the parsed address taken by street try 17 before it rewrites the street field; the
     * flag below tells the next street try to copy it back.
     */
    private ParsedAddress m_savedParsedAddress = null;
    private boolean m_resetParsedAddress;

    
    /**
     * One table entry: the area try number, the street try number and the dataset name the case
     * applies to.
     */
    private static class RetryCase
    {
        int m_areaTryCase;
        int m_streetTryCase;
        String m_tryDataSet;

        RetryCase(int areaCase, int streetCase, String dataSet)
        {
            m_areaTryCase = areaCase;
            m_streetTryCase = streetCase;
            m_tryDataSet = dataSet;
        }
    }
    
    // We should take rightmost StateName
    private List<DictionaryAreaTermItem> removeMultipleStateName(List<DictionaryAreaTermItem> areaList, FieldType type)
    {
        // Only applies on area try 0 for the state field with more than one entry. It returns a
        // new one-element list holding the last entry; otherwise it returns the input list.
        if (m_areaSubTryCount == 0 && 
        	FieldType.AREA_NAME_1_FIELD_TYPE.equals(type) &&
     	    areaList != null &&
     	    areaList.size() > 1)
		{
	         List<DictionaryAreaTermItem> singleState = new ArrayList<DictionaryAreaTermItem>(1);
		     singleState.add(areaList.get(areaList.size()-1));
		     return singleState;
   		}
	    return areaList;
    }
    
    /**
     * Joins the words of a single state term. Only the first and second words are separated by a
     * space, so words X, Y and Z give "X YZ". It returns null unless the list holds exactly one
     * term.
     */
    private String returnStateName(List<DictionaryAreaTermItem> areaList)
    {
		int properSpaceForState = 0 ;
    	if(!ListUtils.isEmpty(areaList) && areaList.size() == 1)
    	{   
    	  StringBuilder builder = new StringBuilder();
    	  for(int i = 0; i <areaList.get(0).getWordCount() ; i++ )
    	  {
    		  builder.append(areaList.get(0).m_areaWords[i].getWord());
    		  properSpaceForState++;
    		  if (areaList.get(0).getWordCount() > 1 && properSpaceForState==1)
    		  {
    			  builder.append(" ");
    		  }
    	  }
    	  return (builder.toString()).trim();
    	}
		return null;
    }    

    /**
     * Searches the same words against each field type and concatenates the results. It always
     * returns a non-null list, which is empty when nothing matched.
     */
    protected List<DictionaryAddressWord> getSearchableWords(AddressWord searchWords[],
			IDataManager dataManager, 
			double minQuality,
			GeocodeOptions options,
			FieldType... type) 
    throws CGGEInternalException, DataNotInitialisedException, DataFetchException 
	{
		List<DictionaryAddressWord> searchableWordList = new ArrayList<DictionaryAddressWord>();

		for(FieldType fieldType : type)
		{	
			List<DictionaryAddressWord> newSearchableWordList = 
					super.getSearchableWords(searchWords, fieldType, dataManager, minQuality, options);
            if(newSearchableWordList != null)
            {
            	searchableWordList.addAll(newSearchableWordList);
            }

		}
		return searchableWordList;
	}
}
