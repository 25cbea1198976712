package com.zalberio.mapmarker.HKG.helper;

import com.zalberio.mapmarker.HKG.address.HKG_ParsedAddress;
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
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.ChineseLanguageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/*
 * HKG specific street geocoding for Chinese (ZH), trying alternate parsings for area and street searches.
 */
public class HKG_ZH_StreetGeocodingHelper extends CGGEStreetGeocodingHelper{
	private boolean m_searchOnStreet = true;
	private double m_minStreetSearchQuality = 1.0;
	private ParsedAddress localParsedAddrRef;
	
	
	private int altCase = 0;
	private int streetAltCase = -1;

	/**
	 * Each call builds one street sub try from m_streetSubTryCount: 0 uses the parsed street
	 * field, 1 uses the alternate parsing chosen by the area tries, and any later count ends the
	 * tries by returning false.
	 */
	@Override
	protected boolean generateStreetSubTries(IDataManager dataManager,
			ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidateList)
			throws CGGEInternalException, DataNotInitialisedException,
			DataFetchException {
		if(!parsedAddress.isIntersectionCase() && !parsedAddress.isNearByFeature())
		{
			AddressWord[] searchWords = null;
			List<DictionaryAddressWord> searchWordList = null;
			if(m_streetTryCaseMap == null)
				m_streetTryCaseMap = new HashMap<Integer, List<DictionaryAddressWord>>(9);
			switch(m_streetSubTryCount)
			{					
				case 0:	
				{	
		    		m_streetSubTryCount++;				
					// A word list already saved for this sub try is reused instead of being
					// rebuilt.
					if(setSavedSearchWordForSubTry(m_streetSubTryCount-1))
							return true;
				
					m_searchOnStreet = isAddressSearchableField(FieldType.STREET_NAME_FIELD_TYPE);
					// When the street field is not searchable, control falls through into case 1
					// with the counter already advanced.
					if(m_searchOnStreet)
					{	
						m_searchOnStreet = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE)!=null;
						AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
						// Mask 8 keeps numeric words while dropping number words.
						streetWords = filterSearchWords(streetWords, true, 8); 
						List<DictionaryAddressWord> addressSearchWords = getSearchableWords(streetWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
						setAddressSearchWordList(addressSearchWords);
						searchWordList = filterSearchWords(getAddressSearchWordList(), true, 0);
						break;
					}
				}

				case 1:
				{
		    		m_streetSubTryCount++;
		    		// Case 1 runs only after an area try has picked an alternate parsing;
		    		// otherwise there is no further street try.
		    		if(streetAltCase < 0) return false;
		    		// A selection made by the area tries is kept, so the street alternate is
		    		// recorded only when none is set.
		    		if(((HKG_ParsedAddress)parsedAddress).getAltParseToUse() == -1)
		    			((HKG_ParsedAddress)parsedAddress).setAltParseToUse(streetAltCase);
		    		// The cast assumes a HKG_ParsedAddress; any other ParsedAddress throws
		    		// ClassCastException here.
		    		AddressWord[] streetWords = ((HKG_ParsedAddress)parsedAddress).getAltParsings().get(streetAltCase);
					streetWords = filterSearchWords(streetWords, true, 8); 
					List<DictionaryAddressWord> searchableWords = getSearchableWords(streetWords, FieldType.STREET_NAME_FIELD_TYPE, 
							dataManager, m_minStreetSearchQuality, options);
					setAddressSearchWordList(searchableWords);
					searchWordList = getAddressSearchWordList();
		    		break;
				}
				default:
					return false;				
			}
			// The key is the index of the case just run, because the counter was already advanced,
			// which lets setSavedSearchWordForSubTry find it on a later call.
			m_streetTryCaseMap.put(m_streetSubTryCount-1, searchWordList);
			setSearchWordList(searchWordList);
		}
		else
		{
			return generateStreetSubTriesForIntersection(dataManager, parsedAddress, options, candidateList);
		}
		return true;
    } 
	
	
	/**
	 * This method is an overridable method for Street Address Component fields to generate its area list (then
	 * town area list). This function is called right before searching the relevant area list and loading the results 
	 * to the candidate list updating the Candidate AC fields.
	 *  
	 *  For some address styles like HKG needs to generate the areaList from updated parsed search data instead of loading the intersection 
	 *  area list.
	 *  
	 * @param dataManager  DataManager object
	 * @param parsedAddress   ParsedAddress object
	 * @param options       GeocoderOptions which are set by the user
	 * @param candidateList    InternalCandidateList
	 * @return          true if an area sub try was generated, false when there are no more sub tries
	 * @throws DataFetchException                 DataFetchException if there is problem in fetching 
	 * feature item from dictionary
	 * @throws CGGEInternalException                   CGGEInternalException if there is any internal error while generating area list
	 * @throws DataNotInitialisedException        DataNotInitialisedException if the DP engine is not initialised
	 */
	@Override
	protected boolean generateAreaSubTries(IDataManager dataManager,
			ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidateList)
			throws DataFetchException, CGGEInternalException,
			DataNotInitialisedException {

		// Area sub tries in order: 0 loads postcode areas and falls through to 1 (AREA_NAME_4
		// field), 2 (AREA_NAME_4 over each alternate parsing), 3 (AREA_NAME_3 field), 4
		// (AREA_NAME_3 over each alternate parsing), 5 (AREA_NAME_3 and AREA_NAME_4 crossed).
		boolean separateAreaFields = parsedAddress.isSeparateAreaFields();
		boolean usePerfectPostcodeAreas = true;
		boolean useImPerfectPostcodeAreas = false;
		boolean pcAndAreaIntersectionFlag = m_pcAreaList!=null;
		m_filterSearchedAreaItemAndWordCombo = true; 

		boolean areaSearchWasLocality = false;
		List<DictionaryAreaTermItem> areaList = null;
		if(parsedAddress instanceof HKG_ParsedAddress){
			HKG_ParsedAddress hkgParsedAddress = (HKG_ParsedAddress)parsedAddress;
			int altParseCount = hkgParsedAddress.getAltParsings().size();
			switch(m_areaSubTryCount)
			{					
			   	case 0:
			      
			   		m_areaSubTryCount++;
			    	// A new map per address drops the area lists saved for any earlier address.
			    	m_areaTryCaseMap = new HashMap<Integer, List<DictionaryAreaTermItem>>(15);
			    	altCase = 0;
			    	streetAltCase = -1;
			    	findPCAreaList(dataManager, parsedAddress, false, options);
			        pcAndAreaIntersectionFlag = m_pcAreaList!=null;
			   	case 1:
			    	m_areaSubTryCount++;
					if(isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
					{	
						AddressWord[] lookUpAreaWords = null;
						if(separateAreaFields)
							lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
						else
							lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
						areaList = this.findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataManager, options);
						areaSearchWasLocality = true;
					}                  
			        break;
			   	case 2:
				    {
						// Case 2 repeats while alternates remain because the counter is not
						// advanced; with 2 parsings it runs for altCase 0 and 1, then advances to
						// 3.
						if(altParseCount > altCase)	// then try out the next alternate parse
						{	
							AddressWord[] lookUpAreaWords = null;
							AddressWord[] altParseWords = null;
						    altParseWords = hkgParsedAddress.getAltParsings().get(altCase);
							lookUpAreaWords = filterAreaWords(altParseWords);	// strip out number & stop words
							areaList = this.findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, 
																						dataManager, options);
							areaSearchWasLocality = true;
							hkgParsedAddress.setAltParseToUse(altCase);
							// The street tries search the same parsing whose words were used for
							// the area.
							streetAltCase = altCase;	// set street to be the same if we are selecting the ProcessedParse as the altparse.
							altCase++;
							break;
						}
						else	// done with alternate cases. move to the next area case without it.
				    		m_areaSubTryCount++;
						break;
				    }
				case 3:
			    	m_areaSubTryCount++;
			    	if(isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
		            {
		                AddressWord[] lookUpAreaWords = null;
		                if(separateAreaFields)
		                	lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
		                else
		                	lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
		                
		                areaList = this.findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager, options);
		            }					
					// Resetting here makes case 4 restart from the first alternate and clears the
					// street selection made during case 2.
					altCase = -1;
					streetAltCase = -1;
					hkgParsedAddress.setAltParseToUse(-1);

			        break;
				case 4:	// now do the altparse cases for the town field. street field case index is 1
				{

					// Moves -1, set at the end of case 3, to 0 so case 4 starts from the first
					// alternate.
					if( altCase == -1) altCase = 0;
					if(altParseCount > altCase)	// then try out the next alternate parse
					{	
						AddressWord[] lookUpAreaWords = null;
						AddressWord[] altParseWords = null;
					    altParseWords = hkgParsedAddress.getAltParsings().get(altCase);
						lookUpAreaWords = filterAreaWords(altParseWords);	// strip out number & stop words
						areaList = this.findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, 
																					dataManager, options);
						areaSearchWasLocality = false;
						hkgParsedAddress.setAltParseToUse(altCase);
						streetAltCase = altCase;	// set street to be the same if we are selecting the ProcessedParse as the altparse.
						altCase++;
						break;
					}
					else	// done with alternate cases. move to the next area case without it.
			    		m_areaSubTryCount++;
					break;
			    }  
				case 5:
				{
					m_areaSubTryCount++;
					if(separateAreaFields)	
					{
						// The crossed search only runs when the best candidate has neither a
						// perfect AREA_NAME_3 nor a perfect AREA_NAME_1.
						if(!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_3_FIELD_TYPE ) &&
							!doesBestCandidateHasPerfectField(candidateList, FieldType.AREA_NAME_1_FIELD_TYPE))
							{
								//First search 4 with 3 word and then search 3 with 4 word
								if(isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE))
					            {	
									AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
									if(lookUpAreaWords!=null)
									{
										areaList = this.findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataManager, options);
									}
					            }
					        
							
					            if(isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE))
					            {
					                AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					                if(lookUpAreaWords!=null)
									{
					                	List<DictionaryAreaTermItem> areaList1 = 
					                		this.findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager, options);
					                    // Results from both crossed searches are merged into one
					                    // list.
					                    if(areaList==null)
					                    	areaList = areaList1;
					                    else if(areaList1!=null && areaList1.size()>0)
					                        areaList.addAll(areaList1);  
					                }
					            }
							}
					}
					break;
				}

	            
			    default:
	              setSearchAreaList(null);
	              return false;
	                
			}
			
			// A copy is saved, because areaList is then extended with postcode areas below.
			if(areaList!=null && areaList.size()>0)	{
				List<DictionaryAreaTermItem> savedAreaList =  new ArrayList<DictionaryAreaTermItem>(areaList);
				m_areaTryCaseMap.put(m_areaSubTryCount-1, savedAreaList);
			}
			else
				m_areaTryCaseMap.put(m_areaSubTryCount-1, areaList);
	            
			// Area size before postcode areas are added, so the later check can tell whether any
			// were appended.
			int currentAreaSize = areaList==null?0:areaList.size();
			// Only perfect-quality postcode areas (quality at least 1.0) are appended, since the
			// imperfect flag is always false here.
			if(m_pcAreaList!=null && (usePerfectPostcodeAreas || useImPerfectPostcodeAreas))
			{
				if(areaList==null)
					areaList = new ArrayList<DictionaryAreaTermItem>(5);
				for(Iterator<DictionaryAreaTermItem> pcIt = m_pcAreaList.iterator();pcIt.hasNext();)
				{	
					DictionaryAreaTermItem pcArea = pcIt.next();
					if(pcArea.m_quality>=1.0)	//Perfect areas
					{	
						if(usePerfectPostcodeAreas)
							areaList.add(pcArea);
					}
					else
					{
						if(useImPerfectPostcodeAreas)
							areaList.add(pcArea);
					}
				}
			}
			else
			{
				//Drop postcode areas when no postcode areas are to be used
				if(areaList!=null && !usePerfectPostcodeAreas && !useImPerfectPostcodeAreas)
				{
					for(Iterator<DictionaryAreaTermItem> it = areaList.iterator();it.hasNext();)
					{
						DictionaryAreaTermItem dt = it.next();
						if(dt.getFieldType() == FieldType.POST_CODE_FIELD_TYPE)
							it.remove();
					}
				}
			}

			if(pcAndAreaIntersectionFlag)
			{
				int areaListSize = areaList==null?0:areaList.size();
				// The intersection is used only if this step actually appended postcode areas, for
				// example 3 areas grown to 5.
				pcAndAreaIntersectionFlag = areaListSize>currentAreaSize;
			}
			if(m_areaSacIntersectionFieldList==null)
				m_areaSacIntersectionFieldList = new ArrayList<FieldType>(2);
			// The intersection fields are rebuilt on every sub try so a previous try's fields are
			// never kept.
			m_areaSacIntersectionFieldList.clear();
			if(pcAndAreaIntersectionFlag)
			{
				m_areaSacIntersectionFieldList.add(FieldType.POST_CODE_FIELD_TYPE);
				if(areaSearchWasLocality)
					m_areaSacIntersectionFieldList.add(FieldType.AREA_NAME_4_FIELD_TYPE);
				else
					m_areaSacIntersectionFieldList.add(FieldType.AREA_NAME_3_FIELD_TYPE);
			}
			if(areaList!=null && areaList.size()>0)
			{
				setSearchAreaList(areaList);
			}
			else
				setSearchAreaList(null);
	        
			return true;
		
		}
		
		    
		// Address types other than HKG_ParsedAddress generate no area sub tries.
		return false;
	}

	@Override
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords, int includeMask)
	{
		if(words == null) return null;

		// Bit 4 of includeMask keeps number words and bit 8 keeps numeric words; a clear bit means
		// that kind is filtered.
		boolean filterNumbers = ((includeMask & 4) != 4);
		boolean filterNumerics = ((includeMask & 8) != 8);
		
		/**
		 * When numbers are to be filtered but numerics kept, number words are removed first
		 * (unless that would leave nothing). In all cases, words without Chinese characters
		 * (other than numeric words) are removed before super's method filters the rest.
		 */
		if(filterNumbers && !filterNumerics)
		{
			//remove number words
			List<AddressWord> tlist = new ArrayList<AddressWord>();
			for(AddressWord wd : words)
			{
				if(!CodedWord.isNumber(wd.getAttributes()))
					tlist.add(wd);
			}
			// If every word is a number, the numbers are kept rather than leaving an empty search.
			if(tlist.size() > 0)
			{
				AddressWord[] wordsLoc = tlist.toArray(new AddressWord[tlist.size()]);
				words = super.filterSearchWords(removeWordsWithoutChineseChars(wordsLoc), includeNormalWords, includeMask);
				return words;
			}
		}
		words = super.filterSearchWords(removeWordsWithoutChineseChars(words), includeNormalWords, includeMask);
		return words;
	}
	
	/**
	 * Keeps only the words that are numeric or contain Chinese characters
	 * @param searchwords
	 * @return the kept words, or a copy of the passed words if none are kept
	 */
	protected AddressWord[] removeWordsWithoutChineseChars(AddressWord[] searchwords) 
	{
		// The clone is returned when no word qualifies, so the result is never empty when the
		// input is not.
		AddressWord[] returnWords = AddressWordArray.clone(searchwords);
		List<AddressWord> tempList = new ArrayList<AddressWord> ();

		for (AddressWord word : searchwords) 
		{
			if (StringUtils.isNumeric(word.getWord()) ||
					(ChineseLanguageUtils.containsChineseCharacters(word.getWord())))
				tempList.add(word);					
		}

		if(tempList.size() > 0)
			returnWords = tempList.toArray(new AddressWord[tempList.size()]);
		return returnWords;
	}
	
	private boolean setSavedSearchWordForSubTry(int trycase)
	{
		if(m_streetTryCaseMap!=null)
		{
			if(m_streetTryCaseMap.containsKey(trycase))
			{
				setSearchWordList(m_streetTryCaseMap.get(trycase));
				return true;
			}
		}
		return false;
	}

}
