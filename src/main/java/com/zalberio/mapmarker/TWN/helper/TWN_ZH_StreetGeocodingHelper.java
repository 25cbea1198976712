package com.zalberio.mapmarker.TWN.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * TWN_ZH_StreetGeocodingHelper. 
 * <p>
 * Overrides generateStreetSubTries and generateAreaSubTries to define the street and area
 * sub-tries for this country. All sub-try cases are identified by an integer value; the search
 * words and area lists found for each case are remembered so that they can be reused.
 * When the condition of a case does not apply, some cases cascade into the next one.
 * <p>
 * This class also contains helper methods for these sub-tries
 */

public class TWN_ZH_StreetGeocodingHelper extends CGGEStreetGeocodingHelper
{
    private boolean			m_searchOnStreet = true; // defines is search on non empty and searchable street component field
    /**
     * This is the minimum match quality used by most street searches. Cases 4, 12, 14 and 16 use a
     * fixed 1.0 instead, and case 13 uses 0.95.
     */
    private double			m_minStreetSearchQuality = .80;
    private boolean		    m_allowMisalignedAn1An2 = false;
    private boolean		    m_allowMisalignedAn1An3 = false;
    private boolean		    m_allowMisalignedAn1An4 = false;
    private boolean		    m_allowMisalignedAn2An3 = false;
    private boolean		    m_allowMisalignedAn2An4 = false;
    private boolean		    m_allowMisalignedAn3An4 = false;

	/**
	@param	dataManager	IDataManager reference to Data Manager for loading dictionaries etc
	@param	parsedAddress ParsedAddress details of parsed address to be geocoded
	@param	options	GeocodeOptions global options set for geocoding
	@param candidateList InternalCandidateList list of geo-code objects already generated
	@return boolean true when subTries require to try, false when no sub tries left 
	@throws CGGEInternalException if a problem occurred in the geocoding 
	@throws DataNotInitialisedException if an address element has not been initialised
	@throws DataFetchException if data could not be fetched from the dictionaries on disk
	@see CGGEStreetGeocodingHelper#generateStreetSubTries(IDataManager, ParsedAddress, GeocodeOptions, InternalCandidateList)
	*/ 
	@Override
	protected boolean generateStreetSubTries(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidateList) throws CGGEInternalException, DataNotInitialisedException, DataFetchException
	{
        //===========================================================================
        // 1) if intersection or nearby feature call different sub tries
        //===========================================================================
		if (parsedAddress.isIntersectionCase() || parsedAddress.isNearByFeature())
		{
			return generateStreetSubTriesForIntersection(dataManager, parsedAddress, options, candidateList);
		}

		// variable to store results of a search
		AddressWord[]		searchWords = null;
		List 				searchWordList = null;
        
		if (m_streetTryCaseMap == null)
			m_streetTryCaseMap = new HashMap( 9 );
		
		// Only the first allowed data set is checked. When its name contains "POI" and there is no
		// place name, every street sub-try is abandoned, whatever the counter is.
		List  allowedDataSetList = (List) options.get("allowed_datasets_list");
		// without a place name there is nothing to search in a POI data set
		if (parsedAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE) == null
				&& ((DataSetInfo)allowedDataSetList.get(0)).getName().contains("POI"))
		{
			return false;
		}
		
		// Most cases break only inside their if block. When the condition fails, control falls
		// into the next case, which increments the counter again. One call can therefore skip
		// several sub-tries, and it always returns true unless it reaches default or hits the POI
		// check.
		switch (m_streetSubTryCount)
		{
		case 0:
	        //===========================================================================
            // 1) try search on component only (no area constraint)
            //===========================================================================
			m_streetSubTryCount++;
            
            // Check for saved cases FIRST, no point looking if we have it already
            if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
                return true;
            
            // find if the street name field is searchable
			m_searchOnStreet = isAddressSearchableField(FieldType.STREET_NAME_FIELD_TYPE);

			// When the street field is not searchable, m_searchOnStreet is now false and control
			// falls through into case 1. Cases 1 to 13 then skip their street work as well, and
			// the fall-through carries on to case 14.
			if (m_searchOnStreet)
			{
				// The street field being absent turns street searching off here, which makes the
				// later street cases skip their work and cascade.
				m_searchOnStreet = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE) != null;
				searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				searchWords = filterSearchWords(searchWords,true,0);
				searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
				
				// save searchWordList 
				setAddressSearchWordList(searchWordList);

				// The whole saved list is filtered and searched, not only the words found in this
				// case.
				searchWordList = filterSearchWords(getAddressSearchWordList(),true,0);

				break;
			}
			
		case 1:
			//===========================================================================
			// 2) try search using subset of possibles (added to addressSearchWordList)
			//===========================================================================
			m_streetSubTryCount++;

			if (m_searchOnStreet)
			{
				// Check for saved cases FIRST, no point looking if we have it already
				if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
					return true;
				
				m_searchOnStreet = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE) != null;
				searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				// filter the words by their word tags
				searchWords = filterSearchWords(searchWords,false,12);
				searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);

				// save searchWordList 
				if (getAddressSearchWordList() != null)
				{
					if (searchWordList != null)
						getAddressSearchWordList().addAll(searchWordList);
				}
				else
					setAddressSearchWordList(searchWordList);
				// now filter the saved words by their word tags
				searchWordList = filterSearchWords(getAddressSearchWordList(),true,1792);
				break;
			}
		case 2:
			//===========================================================================
			// 3) try search using subset of possibles (added to addressSearchWordList)
			//===========================================================================
			m_streetSubTryCount++;

			if (m_searchOnStreet)
			{
				// Check for saved cases FIRST, no point looking if we have it already
				if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
					return true;
				
				searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				searchWords = filterSearchWords(searchWords,false,256);
				searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
				
				// save searchWordList 
				if (getAddressSearchWordList() != null )
				{
					if (searchWordList != null )
						getAddressSearchWordList().addAll(searchWordList);
				}
				else
					setAddressSearchWordList(searchWordList);

				// filter the new words by their word tags
				searchWordList = filterSearchWords(searchWordList,true,1536);
				break;
			}

		case 3:
			//===========================================================================
			// 4) try search using subset of possibles (added to addressSearchWordList)
			//===========================================================================
			m_streetSubTryCount++;
			if (m_searchOnStreet)
			{
				// Check for saved cases FIRST, no point looking if we have it already
				if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
					return true;
				
				searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				searchWords = filterSearchWords(searchWords,false,2560);
				searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);

				// save searchWordList 
				if (getAddressSearchWordList() != null)
				{
					if (searchWordList != null)
						getAddressSearchWordList().addAll(searchWordList);
				}
				else
					setAddressSearchWordList(searchWordList);

				// filter the new words by their word tags
				searchWordList = filterSearchWords(searchWordList,true,1024);

				break;
			}

		case 4:
			//===========================================================================
			// 5) try search using combined possibles
			//===========================================================================
			m_streetSubTryCount++;

			if (m_searchOnStreet)
			{
				// Check for saved cases FIRST, no point looking if we have it already
				if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
					return true;
				
				AddressWord[] tsearchWords  = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				tsearchWords = this.getCombinedPossibles(tsearchWords);
				searchWords = filterSearchWords(tsearchWords,true,0);
				// This case requires a match quality of 1.0, while case 6 uses the same combined
				// possibles at m_minStreetSearchQuality.
				searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, 1d, options);
				break;
			}

		case 5:
			//===========================================================================
			// 6) try search using the saved address search words
			//===========================================================================
			m_streetSubTryCount++;

			// && binds tighter than ||, so this runs when the best candidate's street is not
			// perfect, or when none of AN3, AN4 and postcode is perfect. The same grouping holds
			// for every later case that repeats this test. Unlike the earlier cases, this one
			// breaks whether or not the test passes, so it never cascades.
			if (m_searchOnStreet && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)  ||
					                 !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  &&
			                         !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)  && 
			                         !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
			{
				// Check for saved cases FIRST, no point looking if we have it already
				if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
					return true;
				
				searchWordList = filterSearchWords(getAddressSearchWordList(),false,1792);

			}	
			
			break;
		case 6: 
			//=============================================================================
			// 7) try search using combined possibles 
			//=============================================================================
			m_streetSubTryCount++;
			
			if (m_searchOnStreet && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)  ||
	                 !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  &&
                    !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)  && 
                    !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
			{
				// Check for saved cases FIRST, no point looking if we have it already
				if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
					return true;
				
				searchWords  = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				searchWords = this.getCombinedPossibles(searchWords);
				searchWords = filterSearchWords(searchWords,true,0);
				searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
			}	
			
			break;

		case 7:
			//===========================================================================
			// 8) try search using wrong character alternates of the street words
			//===========================================================================
			m_streetSubTryCount++;
				
			if (m_searchOnStreet)
			{
				if (getAllowWrongCharChecks() && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)  ||
	                    !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  &&
	                   !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)  && 
	                   !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
				{
					// Check for saved cases FIRST, no point looking if we have it already
					if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
						return true;
					
					searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
					searchWords = filterSearchWords(searchWords,true,0);

					// When no word survives the filter, or no mutation is produced, the case
					// breaks with a null word list and that null is stored for replay.
					if (searchWords != null)
					{
		                List<AddressWord> searchWordsList = new ArrayList<AddressWord>(10);
						for (int s =0; s < searchWords.length; s ++)
						{
							AddressWord workWord = searchWords[s];
							// wrong character mutation
							List<AddressWord> newWords = makeAlternateWords(workWord, 16);
							if (newWords != null)
								searchWordsList.addAll(newWords);
						}			

						if (searchWordsList.size() > 0)
						{
							// turn the list back into a new array
							searchWords = searchWordsList.toArray(new AddressWord[searchWordsList.size()]);
							searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
						}
					}
				}
				
				break;
			}

		case 8:
			//===========================================================================
			// 9) try search using transposed character alternates of the street words
			//===========================================================================
			m_streetSubTryCount++;

			if (m_searchOnStreet && getAllowTransposedCharChecks() && (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)  ||
                    !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  &&
                   !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)  && 
                   !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
			{
				// Check for saved cases FIRST, no point looking if we have it already
				if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
					return true;
				
				searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				searchWords = filterSearchWords(searchWords,true,0);

				if (searchWords != null)
				{
	                List<AddressWord> searchWordsList = new ArrayList<AddressWord>(10);
					for (int s =0; s < searchWords.length; s ++)
					{
						AddressWord workWord = searchWords[s];
						// transposed character mutation
						List<AddressWord> newWords = makeAlternateWords(workWord, 8);
						if (newWords != null)
							searchWordsList.addAll(newWords);
					}			

					if (searchWordsList.size() > 0)
					{
						// turn the list back into a new array
						searchWords = searchWordsList.toArray(new AddressWord[searchWordsList.size()]);
						searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
					}
				}

				break;
			}

		case 9:
			//===========================================================================
			// 10) try search using added character alternates of the street words
			//===========================================================================
			m_streetSubTryCount++;

			// Below area sub-try 16 this always runs. From 16 to 23 it runs only when the current
			// area list holds an item of quality 0.9 or more. From 24 on it is skipped. Whenever
			// it is skipped, control falls into case 10.
			if (m_searchOnStreet && getAllowAddedCharChecks() && m_areaSubTryCount < 24 &&
					(!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)  ||
                            !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  &&
                           !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)  && 
                           !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
			{
				List areaList = getSearchAreaList();
				// hasGoodQualityAreas returns false for a null list, so past area sub-try 16 a
				// missing area list also makes this case cascade.
				if (m_areaSubTryCount < 16 || hasGoodQualityAreas(areaList,.9d))
				{
					// Check for saved cases FIRST, no point looking if we have it already
					if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
						return true;
					
					searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
					searchWords = filterSearchWords(searchWords,true,0);
					
					// remove the words already matched by perfect area items
					searchWords = filterWordsInAreaList(searchWords,areaList);

					if (searchWords != null)
					{
		                List<AddressWord> searchWordsList = new ArrayList<AddressWord>(10);
						for (int s =0; s < searchWords.length; s ++)
						{
							AddressWord workWord = searchWords[s];
							// added character mutation
							List<AddressWord> newWords = makeAlternateWords(workWord, 4);
							if (newWords != null)
								searchWordsList.addAll(newWords);
						}			

						if (searchWordsList.size() > 0)
						{
							// turn the list back into a new array
							searchWords = searchWordsList.toArray(new AddressWord[searchWordsList.size()]);
							searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
						}
					}
					break;
				}
			}
			
		case 10:
			//===========================================================================
			// 11) try search using missing character alternates of the street words
			//===========================================================================
			m_streetSubTryCount++;
			if (m_searchOnStreet && getAllowMissingCharChecks()  && m_areaSubTryCount < 24  &&
					(!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)  ||
                            !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  &&
                           !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)  && 
                           !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)))
			{
				List areaList = getSearchAreaList();
				if (m_areaSubTryCount < 16 || hasGoodQualityAreas(areaList,.9d))
				{
					// Check for saved cases FIRST, no point looking if we have it already
					if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
						return true;
					
					searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
					searchWords = filterSearchWords(searchWords,true,0);

					searchWords = filterWordsInAreaList(searchWords,areaList);
					if (searchWords != null)
					{
		                List<AddressWord> searchWordsList = new ArrayList<AddressWord>(10);
						for (int s =0; s < searchWords.length; s ++)
						{
							AddressWord workWord = searchWords[s];
							// missing character mutation
							List<AddressWord> newWords = makeAlternateWords(workWord, 2);
							if (newWords != null)
								searchWordsList.addAll(newWords);
						}			

						if (searchWordsList.size() > 0)
						{
							// turn the list back into a new array
							searchWords = searchWordsList.toArray(new AddressWord[searchWordsList.size()]);
							searchWordList = getSearchableWords(searchWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
						}
					}
					break;
				}
			}

		case 11:
			//===========================================================================
			// 12) try search using the saved address search words filtered by word tags
			//===========================================================================
			m_streetSubTryCount++;
			// This is skipped from area sub-try 16 on, and it falls into case 12 only when that
			// first test fails. When the candidate test below fails, the case breaks with a null
			// word list.
			if (m_searchOnStreet && m_areaSubTryCount < 16)
			{
				if (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)  ||
                            !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  &&
                           !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)  && 
                           !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
				{
					// Check for saved cases FIRST, no point looking if we have it already
					if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
						return true;
					
					searchWordList = filterSearchWords(getAddressSearchWordList(),true,2828);
				}
				
				break;
			}


		case 12:
			//===========================================================================
			// 13) Split input words in search words
			//===========================================================================
			m_streetSubTryCount++;

			if (m_searchOnStreet && getAllowSearchOnSplitWord())
			{
				if (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)  ||
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)  && 
                        !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
				{
					// Check for saved cases FIRST, no point looking if we have it already
					if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
						return true;
					
					// The split-word search is tried at quality 1.0 first, and case 13 retries it
					// at 0.95.
					searchWordList = getSearchableWordsOnSplitInputWords(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), FieldType.STREET_NAME_FIELD_TYPE, 1d, dataManager, options);
				}
				
				break;
			}
		case 13:
			//===========================================================================
			// 14) Split input words in search words
			//===========================================================================
			m_streetSubTryCount++;

			if (m_searchOnStreet && getAllowSearchOnSplitWord())
			{
				if (!doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)  ||
										 !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  && 
										 !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)  && 
						                 !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))
				{
					// Check for saved cases FIRST, no point looking if we have it already
					if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
						return true;
					
					searchWordList = getSearchableWordsOnSplitInputWords(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), FieldType.STREET_NAME_FIELD_TYPE, 0.95d, dataManager, options);
				}
				
				break;
			}

			
		case 14:
			//===========================================================================
			// 15) try search on other fields
			//===========================================================================
			m_streetSubTryCount++;

            // Check for saved cases FIRST, no point looking if we have it already
            if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
                return true;
            
			List streetSearchFields = getAddressSearchFields();
			if (streetSearchFields != null)
			{
				Iterator<FieldType> searchfields =  streetSearchFields.iterator();
				while (searchfields.hasNext())
				{
					FieldType searchType = searchfields.next();
					// The street field itself is skipped, since cases 0 to 13 already covered it.
					if (searchType != FieldType.STREET_NAME_FIELD_TYPE)
					{
						searchWords = null;
						// For postal-level fields the postcode field is tried first, then the
						// field itself when area fields are separate, and otherwise the whole post
						// address. Non-postal fields search the street words as that field type.
						if (searchType.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL) 
						{
							if (searchType == FieldType.POST_CODE_FIELD_TYPE) 
								searchWords = parsedAddress.getField( FieldType.POST_CODE_FIELD_TYPE);
							
							if (searchWords == null)
							{
								if (parsedAddress.isSeparateAreaFields()) 
									searchWords = parsedAddress.getField(searchType);
								else	
									searchWords = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
							}
						}
						else
							searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);

						if (searchWords != null)
						{
							// Every field is searched at quality 1.0, and case 15 repeats this at
							// m_minStreetSearchQuality. A null result from one field keeps
							// whatever the other fields have already gathered.
							List list = getSearchableWords(searchWords,searchType, dataManager,1d,options);
							if (searchWordList == null) 
							  searchWordList = list;
							else 
							if (list != null)
							     searchWordList.addAll(list);
						 }
					}
				}
				break;
			}

			
		case 15:
			//===========================================================================
			// 16) try search on other fields with the minimum street search quality
			//===========================================================================
			m_streetSubTryCount++;

            // Check for saved cases FIRST, no point looking if we have it already
            if (setSavedSearchWordForSubTry(m_streetSubTryCount - 1))
                return true;
            
			streetSearchFields = getAddressSearchFields();
			if (streetSearchFields != null)
			{
				Iterator<FieldType> searchfields =  streetSearchFields.iterator();
				while (searchfields.hasNext())
				{
					FieldType searchType = searchfields.next();
					if (searchType != FieldType.STREET_NAME_FIELD_TYPE)
					{
						searchWords = null;
						if (searchType.getLevel() == FieldType.FieldLevel.LEVEL_POSTAL) 
						{
							if (searchType == FieldType.POST_CODE_FIELD_TYPE) 
								searchWords = parsedAddress.getField( FieldType.POST_CODE_FIELD_TYPE);
							
							if (searchWords == null)
							{
								if (parsedAddress.isSeparateAreaFields()) 
									searchWords = parsedAddress.getField(searchType);
								else	
									searchWords = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
							}
						}
						else
							searchWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);

						if (searchWords != null)
						{
							// This is the same per-field search as case 14 with the lower street
							// quality threshold.
							List list = getSearchableWords(searchWords,searchType, dataManager, m_minStreetSearchQuality, options);
							if (searchWordList == null) 
							  searchWordList = list;
							else 
							if (list != null)
							     searchWordList.addAll(list);
						 }
					}
				}
				
				break;
			}
		case 16:
			//===========================================================================
			// 17) try matching on PLACE NAME field
			//===========================================================================
			m_streetSubTryCount++;
			
			// This is the last street sub-try. The next call reaches default and returns false.
			AddressWord[] placeWords = parsedAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE);

			if (placeWords != null)
				searchWordList = getSearchableWords(placeWords, FieldType.PLACE_NAME_FIELD_TYPE, dataManager, 1d, options);
			
			break;
		default:
			return false;
		}
        
        // Remember this
        m_streetTryCaseMap.put(m_streetSubTryCount-1, searchWordList);
		setSearchWordList(searchWordList);
		
		return true;
	}


    /**
	 * this method returns a new array of addressWords when the word length is longer than the word in a specific field
	 * the word is separated by the numCharsToSep value
	 * 
	 * @param	wordsToSearch AddressWord[] words from a field
	 * @param	idx int array reference to break one of the entries in the array - can be also non existent i.e. -1
	 * @param	numCharsToSep int number of chars to split at
     */
    protected AddressWord[] separateAN1word(AddressWord[] wordsToSearch, int idx, int numCharsToSep)
    {
        String first = null;
        String other = null;
        int soundexFirst = -1, soundexOther = -1;
        CodedWord cwFirst = null;
        CodedWord cwOther = null;
        AddressWord wordFirst = null;
        AddressWord wordOther = null;

        // got to something to separate
        if (idx > -1  && wordsToSearch[idx].getWord().length() > numCharsToSep)
        {
        	first = wordsToSearch[idx].getWord().substring(0, numCharsToSep);
        	other = wordsToSearch[idx].getWord().substring(numCharsToSep);
        }

        if (first != null  && other != null)
        {
            soundexFirst = getHelperSoundex().getSoundex(first);
            cwFirst = new CodedWord(first, soundexFirst, -1);
            wordFirst = new AddressWord(cwFirst);

            soundexOther = getHelperSoundex().getSoundex(other);
            cwOther = new CodedWord(other, soundexOther, -1);
            wordOther = new AddressWord(cwOther);

            // create a new list with the existing and new words in it
            List<AddressWord> tempList = new ArrayList<AddressWord>();
            for (int j = 0; j < wordsToSearch.length; j++)
            {
                // The two parts take the original word's position, so the order of the other words
                // is kept.
                if (j == idx)
                {
                    // add split in 2 parts
                    tempList.add(wordFirst);
                    tempList.add(wordOther);
                }
                else
                    tempList.add(wordsToSearch[j]);
            }

            AddressWord[] newWords = tempList.toArray(new AddressWord[tempList.size()]);
            return newWords;
        }

        return wordsToSearch;
    }

	/**
    Do search on either area fields or used area fields to do add words/list search
	This method decides sub try area cases.
	 
    @param dataManager IDataManager - dataManager used to load dictionaries
    @param parsedAddress ParsedAddress - the parsed address object
	@param	options	GeocodeOptions global options set for geocoding
	@param candidateList InternalCandidateList list of geo-code objects already generated
    @return boolean   true if there are more areas to try, otherwise false
    @throws DataFetchException
    @throws CGGEInternalException
    @throws DataNotInitialisedException 
    */
	
	@Override
	protected boolean generateAreaSubTries( IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidateList) throws DataFetchException, CGGEInternalException, DataNotInitialisedException
	{
		boolean 			separateAreaFields = parsedAddress.isSeparateAreaFields();
		boolean				usePerfectPostcodeAreas = true;
		boolean				useImPerfectPostcodeAreas = false;
		boolean				pcAndAreaIntersectionFlag = m_pcAreaList!=null;
		m_filterSearchedAreaItemAndWordCombo = true;
		boolean				areaSearchWasLocality = false;
        
		// store the value returned from the area find for the non-intersection tries
        // default this to a null AddressWord array
        AddressWord[] lookUpAreaWords = null;
		List<DictionaryAreaTermItem> areaList = null;
		// switch statement to handle different search cases (note cascade to complete current task)
		switch (m_areaSubTryCount) 
		{
		case 0:
			//=============================================================================
			// For each possible POSTCODE get AREA relationship
			//=============================================================================
			 m_areaSubTryCount++;
			 // The map is rebuilt only when the area tries start again from 0. The saved lists
			 // that cases 13 to 21 reuse belong to the current address alone.
			 m_areaTryCaseMap = new HashMap<>( 15);
			 // This must run before any area try reads m_pcAreaList. Every later case uses its
			 // null test to decide whether postcode areas exist.
			 findPCAreaList( dataManager,parsedAddress,false,options);
			 pcAndAreaIntersectionFlag = m_pcAreaList != null;
			 
			//=============================================================================
			// search the AN3 words in the sac dictionary
			//=============================================================================
		case 1:
			m_areaSubTryCount++;

			if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE)) 
			{
				if (separateAreaFields)
					lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
				else
					lookUpAreaWords =  filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
				
				areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1d, dataManager, options);

			}
			break;
			
			//=============================================================================
			// search the AN4 words in the sac dictionary
			//=============================================================================
		case 2:
			m_areaSubTryCount++;

			if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE)) 
			{
				// Now search in sac dictionary for each word
				if (separateAreaFields)
					lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
				else
					lookUpAreaWords =  filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
				
				areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1d, dataManager, options);					
				
				areaSearchWasLocality = true;
			}

			break;

			//=============================================================================
			// search AN3 words as AN4 and AN4 words as AN3
			//=============================================================================
		case 3:
			m_areaSubTryCount++;

			// m_allowMisalignedAn3An4 and the other private misaligned flags are never assigned in
			// this class and stay false. This case and cases 4 and 7 to 10 therefore find no area
			// list and only advance the counter. Each still stores a null list under its key.
			if (separateAreaFields  && m_allowMisalignedAn3An4 &&
					(m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ||
							!doesBestCandidateHasGoodStreetScore(candidateList) ||
							!doesBestCandidateHasPerfectAreaField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE,parsedAddress) &&
							!doesBestCandidateHasPerfectAreaField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE,parsedAddress))) 

				{
						
				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE)) 
				{
					// Now search in sacs dictionary for each word
					lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					if (lookUpAreaWords != null) 
						areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1d, dataManager, options);
				}					

				if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE)) 
				{
					// Now search in sacs dictionary for each word
					lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					if (lookUpAreaWords != null) 
					{
						List<DictionaryAreaTermItem> areaList1 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1d, dataManager, options);
						if (areaList == null)
							areaList = areaList1;
						else
						if (areaList1 != null  && areaList1.size() > 0)
							areaList.addAll(areaList1);
					}
				}
				areaSearchWasLocality = true;
		    }	   // endif separate area fields				  	
			break;

			//=============================================================================
			// search AN2 words as AN1 and AN1 words as AN2
			//=============================================================================
		case 4:
			m_areaSubTryCount++;

			if (separateAreaFields  && m_allowMisalignedAn1An2 &&
					(m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ||
							!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
							!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) 
			{
					
				if (isSacSearchableField(FieldType.AREA_NAME_1_FIELD_TYPE)) 
				{
					// Now search in sacs dictionary for each word
					lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
					if (lookUpAreaWords != null) 
						areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE, 1d, dataManager, options);
				}					

				if (isSacSearchableField(FieldType.AREA_NAME_2_FIELD_TYPE)) 
				{
					// Now search in sacs dictionary for each word
					lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
					if (lookUpAreaWords != null) 
					{
						List<DictionaryAreaTermItem> areaList1 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE, 1d, dataManager, options);
						if (areaList == null)
							areaList = areaList1;
						else
						if (areaList1 != null  && areaList1.size() > 0)
							areaList.addAll(areaList1);
					}
				}
		    }	   // endif separate area fields				  	
			break;

		case 5:
			//=============================================================================
			// Do area search on all sac search fields except AN3 AN4 and POSTCODE
			//=============================================================================
	        m_areaSubTryCount++;
	        // && binds tighter than ||, so the search runs when the postcode is not perfect, or
	        // when neither AN3 nor AN4 is perfect.
	        if (!doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ||
	        	!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  &&
                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))
	        {
		        Iterator<FieldType> an5Fields =  getSacSearchFields().iterator();
		        while (an5Fields.hasNext())
		        {
		        	FieldType type = an5Fields.next();
		        	if (type != FieldType.AREA_NAME_3_FIELD_TYPE && type != FieldType.AREA_NAME_4_FIELD_TYPE &&
		        			type != FieldType.POST_CODE_FIELD_TYPE)
		        	{
						if (separateAreaFields)
							lookUpAreaWords = filterAreaWords(parsedAddress.getField(type));
						else
							lookUpAreaWords =  filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
		        	
		        		if (lookUpAreaWords != null)
		        		{
		        			// The fields are searched one at a time with quality 1.0, and the
		        			// results are appended into a single list. The intersection is
		        			// switched off because this list is not an AN3 or AN4 area list.
		        			List<DictionaryAreaTermItem> areaList1 = dataManager.findAreaTerms(1, lookUpAreaWords, type, 1d, options);
					       	if (areaList == null)
					       		areaList = areaList1;
				       		else
				       		if (areaList1 != null)
				       			areaList.addAll(areaList1);
		        		}
		        	}
		        }
		        
		        //set to false
		        pcAndAreaIntersectionFlag = false;
	        }

	        break;

		// case 6: Do area search on all sac search fields except AN3 AN4 and POSTCODE with the minimum area search quality
	        //=============================================================================
		case 6:
			m_areaSubTryCount++;
	        if (!doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ||
	        	!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  &&
                !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))
	        {
		        Iterator<FieldType> an5Fields =  getSacSearchFields().iterator();
		        while (an5Fields.hasNext())
		        {
		        	FieldType type = an5Fields.next();
		        	if (type != FieldType.AREA_NAME_3_FIELD_TYPE && type != FieldType.AREA_NAME_4_FIELD_TYPE &&
		        			type !=  FieldType.POST_CODE_FIELD_TYPE)
		        	{
						if (separateAreaFields)
							lookUpAreaWords = filterAreaWords(parsedAddress.getField(type));
						else
							lookUpAreaWords =  filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
		        	
					
		        		if (lookUpAreaWords != null)
		        		{
		        			// This is the same loop as case 5, only with the configurable minimum
		        			// area search quality in place of 1.0.
		        			List<DictionaryAreaTermItem> areaList1 = dataManager.findAreaTerms(1, lookUpAreaWords, type, getMinimumAreaSearchQuality(), options);
					       	if (areaList == null)
					       		areaList = areaList1;
				       		else
				       		if (areaList1 != null)
				       			areaList.addAll(areaList1);
		        		}
		        	}
		        }
		        
		        //set to false
		        pcAndAreaIntersectionFlag = false;
	        }
	        
	        break;	        
	        
			//case 7: search AN1 words as AN3 and AN3 words as AN1
	        //=============================================================================
		case 7:
			m_areaSubTryCount++;

			if (separateAreaFields  && m_allowMisalignedAn1An3 &&
					(m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ||
							!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
							!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE))) 
			{

				if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE)) 
			   {
				// Now search in sacs dictionary for each word
				  lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
				  if (lookUpAreaWords != null) 
					areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1d, dataManager, options);
			   }	   

			if (isSacSearchableField(FieldType.AREA_NAME_1_FIELD_TYPE)) 
			{
				// Now search in sacs dictionary for each word
				lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
				if (lookUpAreaWords != null) 
				{	
					List<DictionaryAreaTermItem> areaList1 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE, 1d, dataManager, options);
					if (areaList == null)
						areaList = areaList1;
					else
					if (areaList1 != null  && areaList1.size() > 0)
						areaList.addAll(areaList1);
				}
			}
			}	   // endif separate area fields				  
			break;

			//=============================================================================
			// search AN1 words as AN4 and AN4 words as AN1
			//=============================================================================
		case 8:
			m_areaSubTryCount++;

			if (separateAreaFields  && m_allowMisalignedAn1An4 &&
					(m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ||
							!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
							!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE))) 
			{

				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE)) 
			   {
				// Now search in sacs dictionary for each word
				  lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
				  if (lookUpAreaWords != null) 
					areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1d, dataManager, options);
			   }	   

			if (isSacSearchableField(FieldType.AREA_NAME_1_FIELD_TYPE)) 
			{
				// Now search in sacs dictionary for each word
				lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
				if (lookUpAreaWords != null) 
				{	
					List<DictionaryAreaTermItem> areaList1 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_1_FIELD_TYPE, 1d, dataManager, options);
					if (areaList == null)
						areaList = areaList1;
					else
					if (areaList1 != null  && areaList1.size() > 0)
						areaList.addAll(areaList1);
				}
			}
			}	   // endif separate area fields				  
			break;

			//=============================================================================
			// search AN2 words as AN3 and AN3 words as AN2
			//=============================================================================
		case 9:
			m_areaSubTryCount++;

			if (separateAreaFields  && m_allowMisalignedAn2An3 &&
					(m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ||
							!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
							!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE))) 
			{

				if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE)) 
			   {
				// Now search in sacs dictionary for each word
				  lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
				  if (lookUpAreaWords != null) 
					areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1d, dataManager, options);
			   }	   

			if (isSacSearchableField(FieldType.AREA_NAME_2_FIELD_TYPE)) 
			{
				// Now search in sacs dictionary for each word
				lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
				if (lookUpAreaWords != null) 
				{	
					List<DictionaryAreaTermItem> areaList1 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE, 1d, dataManager, options);
					if (areaList == null)
						areaList = areaList1;
					else
					if (areaList1 != null  && areaList1.size() > 0)
						areaList.addAll(areaList1);
				}
			}
			}	   // endif separate area fields				  
			break;

			//=============================================================================
			// search AN2 words as AN4 and AN4 words as AN2
			//=============================================================================
		case 10:
			m_areaSubTryCount++;

			if (separateAreaFields  && m_allowMisalignedAn2An4 &&
					(m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ||
							!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
							!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE))) 
			{

				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE)) 
			   {
				// Now search in sacs dictionary for each word
				  lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
				  if (lookUpAreaWords != null) 
					areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1d, dataManager, options);
			   }	   

			if (isSacSearchableField(FieldType.AREA_NAME_2_FIELD_TYPE)) 
			{
				// Now search in sacs dictionary for each word
				lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
				if (lookUpAreaWords != null) 
				{	
					List<DictionaryAreaTermItem> areaList1 = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_2_FIELD_TYPE, 1d, dataManager, options);
					if (areaList == null)
						areaList = areaList1;
					else
					if (areaList1 != null  && areaList1.size() > 0)
						areaList.addAll(areaList1);
				}
			}
			}	   // endif separate area fields				  
			break;

		case 11:
			// use the perfect postcode areas only
			m_areaSubTryCount++;

			if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))||
				(!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
		          !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				// The postcode areas themselves become the search areas. Switching off the
				// word-combo filter and the intersection stops them being narrowed against a sac
				// area list.
				if (m_pcAreaList != null)
				{
					pcAndAreaIntersectionFlag = false; 
					m_filterSearchedAreaItemAndWordCombo = false;
					usePerfectPostcodeAreas = true;
				}	
				 
			}
			break;
				
		case 12:
			// use the im-perfect postcode areas only
			m_areaSubTryCount++;

			if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))||
					(!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
			          !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				if (m_pcAreaList != null)
				{
					pcAndAreaIntersectionFlag = false; 
					m_filterSearchedAreaItemAndWordCombo = false;
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = true;
				}	
				
			}
			break;
				
		case 13:
			// reuse the area list of area try 1 without postcode areas
			m_areaSubTryCount++;

			if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))||
				!doesBestCandidateHasGoodStreetScore(candidateList)||
				(!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
			      !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				if (m_pcAreaList != null)
				{
					pcAndAreaIntersectionFlag = false; 
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					// Reuses the AN3 list saved by the first area try, with no postcode areas
					// added. The entry may be null when that try found nothing.
					areaList = m_areaTryCaseMap.get(new Integer(1));
					m_filterSearchedAreaItemAndWordCombo = false;
				}	
				
			}
			break;
			
			
		case 14:
			// reuse the area list of area try 2 without postcode areas
			m_areaSubTryCount++;

			if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))||
				!doesBestCandidateHasGoodStreetScore(candidateList)||
				(!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
		          !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				if (m_pcAreaList != null)
				{
					pcAndAreaIntersectionFlag = false; 
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					// Reuses the list saved by case 2, the AN4 search.
					areaList = m_areaTryCaseMap.get(new Integer(2));
					m_filterSearchedAreaItemAndWordCombo = false;
				}	
				
			}
			break;
				
		case 15:
			// reuse the area list of area try 3 without postcode areas
			m_areaSubTryCount++;

			if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))||
				(!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
			     !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				if (m_pcAreaList != null)
				{
					pcAndAreaIntersectionFlag = false; 
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(3));
					m_filterSearchedAreaItemAndWordCombo = false;
				}	
			}
			break;

		case 16:
			// reuse the area list of area try 4 without postcode areas
			m_areaSubTryCount++;

			if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))||
				(!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
						!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				if (m_pcAreaList != null)
				{
					pcAndAreaIntersectionFlag = false; 
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(4));
					m_filterSearchedAreaItemAndWordCombo = false;
				}	
				
			}
			break;

		case 17:
			// reuse the area list of area try 5 without postcode areas
			m_areaSubTryCount++;

			if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))||
					(!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)&&
					 !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				if (m_pcAreaList != null )
				{
					pcAndAreaIntersectionFlag = false; 
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(5));
					m_filterSearchedAreaItemAndWordCombo = false;
				}	
			}
			break;

		case 18:
			// reuse the area list of area try 6 without postcode areas
			m_areaSubTryCount++;

			if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))||
			(!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
			 !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				if (m_pcAreaList != null)
				{
					pcAndAreaIntersectionFlag = false; 
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(6));
					m_filterSearchedAreaItemAndWordCombo = false;
				}	
				
			}
			break;

		case 19:
			// reuse the area list of area try 7 without postcode areas
			m_areaSubTryCount++;

			if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))||
			(!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
			 !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				if (m_pcAreaList != null)
				{
					pcAndAreaIntersectionFlag = false; 
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(7));
					m_filterSearchedAreaItemAndWordCombo = false;
				}	
				
			}
			break;

		case 20:
			// reuse the area list of area try 8 without postcode areas
			m_areaSubTryCount++;

			if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))||
			(!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
			 !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				if (m_pcAreaList != null)
				{
					pcAndAreaIntersectionFlag = false; 
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(8));
					m_filterSearchedAreaItemAndWordCombo = false;
				}	
				
			}
			break;


		case 21:
			// reuse the area list of area try 9 without postcode areas
			m_areaSubTryCount++;

			if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))||
					(!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  &&
				  	 !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				if (m_pcAreaList != null)
				{
					pcAndAreaIntersectionFlag = false; 
					usePerfectPostcodeAreas = false;
					useImPerfectPostcodeAreas = false;
					areaList = m_areaTryCaseMap.get(new Integer(9));
					m_filterSearchedAreaItemAndWordCombo = false;
				}	
			}
			break;
			
		case 22:
			// search AN3 with the minimum area search quality
			m_areaSubTryCount++;

			// Postcode and area flags are cleared after the if, so this try never adds postcode
			// areas or intersects, even when the search itself is skipped.
			if (((m_pcAreaList != null ||
				  !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)) &&
				 !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
				 (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  &&
				  !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE)) 
				{
					// Now search in sac dictionary for each word
					if (separateAreaFields)
						lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					else
						lookUpAreaWords =  filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
				
					areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 
							getMinimumAreaSearchQuality(), dataManager, options);

				}
			}
                
             //set to false
             pcAndAreaIntersectionFlag = false;
             usePerfectPostcodeAreas = false;
             useImPerfectPostcodeAreas = false;
			break;
            
		case 23:
			// search AN4 with the minimum area search quality
			m_areaSubTryCount++;

			// This is true only when a postcode list exists, the postcode is not perfect, and at
			// least one of AN3 and AN4 is already perfect.
			if ((m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ||
				 !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
				 !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)) &&
				m_pcAreaList != null &&
				!doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) &&
 				(doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  ||
				 doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{			
				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE)) 
				{
					// Now search in sac dictionary for each word
					if (separateAreaFields)
						lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					else
						lookUpAreaWords =  filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
				
					areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 
							getMinimumAreaSearchQuality(), dataManager, options);

				}
			}
			
             //set to false
             pcAndAreaIntersectionFlag = false;
             usePerfectPostcodeAreas = false;
             useImPerfectPostcodeAreas = false;
			break;

		case 24:
			// search AN3 words as AN4 with the minimum area search quality
			m_areaSubTryCount++;

			if (m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ||
				!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
				!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))
			{			
				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE)) 
				{
					// Now search in sac dictionary for each word
					lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					if (lookUpAreaWords != null)
						areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 
							getMinimumAreaSearchQuality(), dataManager, options);

				}
			}
			
             //set to false
             pcAndAreaIntersectionFlag = false;
             usePerfectPostcodeAreas = false;
             useImPerfectPostcodeAreas = false;
			break;

		case 25:
			// search AN4 words as AN3 with the minimum area search quality
			m_areaSubTryCount++;

			if (m_pcAreaList != null && !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) ||
				!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
				!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))
			{			
				if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE)) 
				{
					// Now search in sac dictionary for each word
					lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					if (lookUpAreaWords != null)
						areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 
							getMinimumAreaSearchQuality(), dataManager, options);

				}
			}
            
             //set to false
             pcAndAreaIntersectionFlag = false;
             usePerfectPostcodeAreas = false;
             useImPerfectPostcodeAreas = false;
			break;

		case 26:
			// area search on all sac search fields
			m_areaSubTryCount++;
			
			if ((m_pcAreaList != null &&
		         !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE))||
		         (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE) &&
		          !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE)))
			{
				 Iterator<FieldType> an5Fields =  getSacSearchFields().iterator();
				 while (an5Fields.hasNext())
				 {
					FieldType type = an5Fields.next();
					if (type == FieldType.AREA_NAME_3_FIELD_TYPE  && type == FieldType.AREA_NAME_4_FIELD_TYPE)
						continue;
					
					// The assignment below always replaces this value, so the word source is
					// chosen only by separateAreaFields.
					lookUpAreaWords = filterAreaWords(parsedAddress.getField( FieldType.POST_ADDRESS_FIELD_TYPE));
					if (separateAreaFields)
						lookUpAreaWords = filterAreaWords(parsedAddress.getField(type));
					else
						lookUpAreaWords =  filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
		        	
					
		        	if (lookUpAreaWords != null)
		        	{
		        		List<DictionaryAreaTermItem> areaList1 = dataManager.findAreaTerms(1, lookUpAreaWords, type, 1d, options);
		
				       	if (areaList == null)
				       		areaList = areaList1;
				       	else
				        if (areaList1 != null)
				       			areaList.addAll(areaList1);
		        	 }
				  }
			}
				 
			//set to false
			pcAndAreaIntersectionFlag = false;
			usePerfectPostcodeAreas = false;
		    useImPerfectPostcodeAreas = false;
			break;
			
		case 27:
			// area search with the split AN3 words on all sac search fields
			m_areaSubTryCount++;

			// When split-word search is off, control falls into default. That clears the search
			// area list and returns false, which ends the area tries.
			if (getAllowSearchOnSplitWord())
			{
			   if (((m_pcAreaList != null &&
		         !doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) ||
				 (!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE)  &&
		          !doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_4_FIELD_TYPE))) &&
		          separateAreaFields)
		         {
		    		 Iterator<FieldType> an5Fields =  getSacSearchFields().iterator();
		    		 while (an5Fields.hasNext())
		    		 {
		    			FieldType type = an5Fields.next();
		    			
		    			// The split AN3 words are searched against every sac field type, and each
		    			// result is appended to the same list.
		    			lookUpAreaWords = getSplitWords(parsedAddress.getField( FieldType.AREA_NAME_3_FIELD_TYPE));
		    			List<DictionaryAreaTermItem> areaList1 = dataManager.findAreaTerms(1, lookUpAreaWords, type, 1d, options);
		    		
					    if (areaList == null)
					       areaList = areaList1;
					    else
					    if (areaList1 != null)
					        areaList.addAll(areaList1);
		    		  }
		    		 
		         }
				 //set to false
				 pcAndAreaIntersectionFlag = false;
				 usePerfectPostcodeAreas = false;
		         useImPerfectPostcodeAreas = false;
				 break;
			}
						
		default:
			// just set areaList to null and continue with sub tries
			setSearchAreaList(null);
			return false;
		}

		// Remember this
		if (areaList != null && areaList.size() > 0)
		{
			// Only a copy is stored when the list has entries. The postcode areas added below
			// therefore never leak into the saved list that cases 13 to 21 reuse by key. An empty
			// or null list is stored as it is, so a later reuse gets nothing back.
			List<DictionaryAreaTermItem> savedAreaList = new ArrayList<DictionaryAreaTermItem>(areaList);
			// The key is the counter after the increment, minus one. Case 0 falls into case 1, so
			// that first run is saved under key 1, and keys 1 to 9 line up with the "area try N"
			// reuse in cases 13 to 21.
			m_areaTryCaseMap.put(m_areaSubTryCount-1, savedAreaList);
		}
		else
			m_areaTryCaseMap.put(m_areaSubTryCount-1, areaList);

		
		// Now add postcode areas to the areaList if requested
		int currentAreaSize  = areaList==null?0:areaList.size(); 
		// Postcode areas are added only on the tries that asked for them. Items with quality 1.0
		// or more count as perfect and all others as imperfect, so exactly one of the two groups
		// is added on cases 11 and 12.
		if (m_pcAreaList != null && (usePerfectPostcodeAreas || useImPerfectPostcodeAreas) )
		{ 
			if (areaList == null)
				areaList = new ArrayList<DictionaryAreaTermItem>(5);

			 Iterator<DictionaryAreaTermItem> pcIt  = m_pcAreaList.iterator();
			 while (pcIt.hasNext())
			 {
				DictionaryAreaTermItem pcArea  = pcIt.next();
				if (pcArea.m_quality >= 1.0)
				{
					if (usePerfectPostcodeAreas)
						areaList.add(pcArea);
				}
				else
				if (useImPerfectPostcodeAreas)
					areaList.add(pcArea);
			 }
		}
		else 
		if (areaList != null && !usePerfectPostcodeAreas && !useImPerfectPostcodeAreas)
		{
			// postcode areas not used so remove postcode from list
	        Iterator<DictionaryAreaTermItem>  it = areaList.iterator();
	        while (it.hasNext())
	        {
	            DictionaryAreaTermItem dt = it.next();
	            if (dt.getFieldType() == FieldType.POST_CODE_FIELD_TYPE)
	            	it.remove();
	        }			
		}
		
		if (pcAndAreaIntersectionFlag )
		{
			int areaListSize = areaList==null?0:areaList.size();
			// The intersection stays on only when postcode areas actually grew the list. Otherwise
			// there would be no postcode items to intersect with.
			pcAndAreaIntersectionFlag = areaListSize > currentAreaSize;					
		}
				
		if (m_areaSacIntersectionFieldList == null) 
			m_areaSacIntersectionFieldList = new ArrayList<FieldType>(2);

		// The list is shared between calls and is cleared every time, so an intersection field set
		// on an earlier try never carries over.
		m_areaSacIntersectionFieldList.clear(); 
		
		if (pcAndAreaIntersectionFlag )
		{
       		m_areaSacIntersectionFieldList.add(FieldType.POST_CODE_FIELD_TYPE);
       		// The AN4 (locality) search in case 2 pairs postcode with AN4. Every other try pairs
       		// it with AN3.
       		if (areaSearchWasLocality)
       			m_areaSacIntersectionFieldList.add(FieldType.AREA_NAME_4_FIELD_TYPE);
       		else
           		m_areaSacIntersectionFieldList.add(FieldType.AREA_NAME_3_FIELD_TYPE);
		}
		
		if (areaList  != null && areaList.size() >0)
			setSearchAreaList(areaList);
		else
			setSearchAreaList(null);

		return true;
	}
	
    /**
     * Only the candidate at index 0 is looked at, as the best one. Its combined street score must
     * be strictly above 0.6. A null or empty list counts as not good.
     */
    private boolean doesBestCandidateHasGoodStreetScore( InternalCandidateList candList)
    {
        if ((candList != null) &&
            (candList.getCandidateCount() > 0))
        {
            InternalScoringAddress candAddr = candList.getIndexedCandidate(0);

            if ( candAddr.getCombinedStreetScore() > 0.6)
                return true;
        }

        return false;
    }
    
    /**
     * Replays a street sub-try whose search word list was already stored under this case number.
     * It returns true even when the stored list is null, so a case that once found nothing is not
     * searched again. Callers pass m_streetSubTryCount - 1, which is the same key the final put in
     * generateStreetSubTries uses.
     */
    private boolean setSavedSearchWordForSubTry(int trycase)
    {
        if (m_streetTryCaseMap != null && m_streetTryCaseMap.containsKey(trycase))
        {
            setSearchWordList((List) m_streetTryCaseMap.get(trycase));
            return true;
        }
        return false;
    }
    
	/**
	 * Returns true as soon as any item reaches minimumQuality, with the bound inclusive. A null or
	 * empty list gives false.
	 */
	private boolean  hasGoodQualityAreas( List<DictionaryAreaTermItem> areaList, double minimumQuality)
	{
		if (areaList != null)
		{
			Iterator<DictionaryAreaTermItem>  areaIt = areaList.iterator();
			while (areaIt.hasNext())
			{
				DictionaryAreaTermItem areaItem = areaIt.next();
                if (areaItem.m_quality >= minimumQuality)
                {
                    return true;
                }
			}
		}
				
		return false;
	}
    
	/**
	 * Removes every word that a perfect area item (quality 1.0 or more) reports as matched. Words
	 * are compared by reference, not by text. The entries of the array passed in are set to null
	 * in place. The method returns the same array when nothing matched, a compacted copy when some
	 * words matched, and null when all of them did. For example, 4 words with 1 matched give a new
	 * 3-element array.
	 */
	private AddressWord[] filterWordsInAreaList( AddressWord[] words, List<DictionaryAreaTermItem> areaList)
	{
		if (words  != null  && words.length > 0)
		{
			if (areaList != null && areaList.size() > 0)
			{
				int	removed = 0;
				DictionaryAreaTermItem areaItem;
				DictionaryAddressWord[] searchedWords;
				DictionaryAddressWord 	searchWord;
				Iterator<DictionaryAreaTermItem>  it = areaList.iterator();
				int wc = words.length;
				
				// remove the words that were matched by the perfect area searches
				while (it.hasNext())
				{
					areaItem = it.next();

					if (areaItem.m_quality >= 1d)
					{
						searchedWords = areaItem.getMatchedWords();
						
						// A null matched-word array is treated as empty, so an area item without
						// matched words removes nothing.
						if (searchedWords == null) 
						  searchedWords = new DictionaryAddressWord[0];
						
						int wc1 = searchedWords.length;
						
						for (int i=0; i < wc1; i++)
						{
							searchWord	= searchedWords[i];
				
							if (searchWord != null)
							{
								for (int j = 0; j < wc; j++)
								{
									if (words[j] == null)
										continue;
									// Each matched word clears at most one slot, which the break
									// enforces. The removed count therefore never exceeds wc, and
									// remaining stays zero or above.
									if (searchWord.getSearchWord() == words[j])
									{
										words[j]	= null;
										removed++;
										break;
									}
								}
							}
						}	
					}
				}	
				if (removed > 0)
				{
					int remaining = wc -removed;
					// When every word was matched, null is returned instead of an empty array, so
					// callers must test for null.
					if (remaining > 0)
					{
						AddressWord[] filterdWords = new AddressWord[remaining];
						int added = 0;
						for (int j = 0; j < wc; j++)
						{
							if (words[j] != null) 
								filterdWords[added++] = words[j];
						}	
						return filterdWords;
					}
					else
					   return null;
				}	
			}
		}
		
		return words;
	}
}
