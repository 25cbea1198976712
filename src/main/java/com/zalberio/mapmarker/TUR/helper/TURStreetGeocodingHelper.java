package com.zalberio.mapmarker.TUR.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.List;

public class TURStreetGeocodingHelper extends CGGEStreetGeocodingHelper
{
	
	
	private byte m_subtryCount;
	private static double m_minStreetSearchQuality = 1.0;
	
	
		
	/**
     * Attempts to find an street given a parsed address using Interfaces.
     * 
     * @param dataManager the dataMaanger 
     * @param parsedAddress the parsedAddress.
     * @param options the geocoding options.
     * @param candidateList The candidate list.
     * 
     * @return <code>true</code> if a further try is to be made.
     * 
     * @throws DataNotInitialisedException 
     * @throws DataFetchException 
     * @throws CGGEInternalException 
     */
	@Override
	protected boolean generateStreetSubTries(IDataManager dataManager, ParsedAddress parsedAddress,
			GeocodeOptions options, InternalCandidateList candidateList)
			throws CGGEInternalException, DataNotInitialisedException,
			DataFetchException 
	{
		boolean isSubTryValid = false;
		// The first call for a given helper runs the base sub-try and then adds the filtered
		// street words to the search list; every later call goes only to the base logic.
		switch (m_subtryCount)
		 {
		 case 0:
			 m_subtryCount++;
			 isSubTryValid = super.generateStreetSubTries(dataManager, parsedAddress, options, candidateList);
			 if ( !parsedAddress.isIntersectionCase() ) 
			 {
                AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);  
                // The numeric arguments 12 and 1792 are passed through to the base filters as they
                // stand.
                AddressWord[] filteredWords = filterSearchWords(streetWords, false, false, 12);
                if ( filteredWords != null && filteredWords.length > 0)
                {
                	List<DictionaryAddressWord>addressWords =  getSearchableWords(filteredWords, 
                			 FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
                	 List<DictionaryAddressWord>  searchWordList = filterSearchWords(addressWords, true, 1792);
                	 if ( searchWordList != null && searchWordList.size() > 0)
                	 {
                		 if (  getSearchWordList() != null)
                		 {
                			  // Words already on the search list are appended after the new ones,
                			  // so the new street words come first.
                			  searchWordList.addAll( getSearchWordList());
                		 }
                		  setSearchWordList(searchWordList);
                	 }
                	
                }
			 } 
			 break;
		 default:
			 // When the base street sub-try counter reaches 5 it is bumped to 6, so the base logic
			 // never runs its step 5 in this helper.
			 if ( m_streetSubTryCount == 5 )
			 {
				
				 m_streetSubTryCount++;
			 }
			 isSubTryValid = super.generateStreetSubTries(dataManager, parsedAddress, options, candidateList);
		 }
		
		
		return isSubTryValid;
	}
	
	/**
	 * Attempts to find an Area given a parsed address using Interfaces.
	 * 
	 * @param dataManager the dataMaanger 
	 * @param parsedAddress the parsedAddress.
	 * @param options the geocoding options.
	 * @param candidateList The candidate list.
	 * 
	 * @return <code>true</code> if a further try is to be made.
	 * 
	 * @throws DataNotInitialisedException 
	 * @throws DataFetchException 
	 * @throws CGGEInternalException 
	 */
	@Override
	protected boolean generateAreaSubTries( IDataManager dataManager, ParsedAddress parsedAddress,
			GeocodeOptions options, InternalCandidateList candidateList ) throws DataFetchException, CGGEInternalException, DataNotInitialisedException
			{
		boolean caseFlag = super.generateAreaSubTries(dataManager, parsedAddress, options, candidateList);
		List<DictionaryAreaTermItem> areaList = null; 
		
		// Extra area tries start only once the base logic has run past try 27, reports no further
		// try, and has no postal-code area list.
		if ( !caseFlag && m_areaSubTryCount > 27 && m_pcAreaList == null )
		{
			
			 switch ( m_areaSubTryCount ) 
			  { 
			  // Try 28 looks up area name 4 at a 0.7 quality threshold and then moves the counter
			  // on, so it runs at most once; later counts report no further try.
			  case 28: 
				  m_areaSubTryCount++;
			  	if ( isSacSearchableField( FieldType.AREA_NAME_4_FIELD_TYPE  ))
			    	{
			     		AddressWord[]	lookUpAreaWords = null;
			     		if (parsedAddress.isSeparateAreaFields()) {
			     		lookUpAreaWords = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
			    		} else {
			    		// Without separate area fields, the area words are taken from the filtered
			    		// post-address field.
			    		lookUpAreaWords = filterAreaWords(parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
			    		}
			    		 areaList = findAreaList(lookUpAreaWords, 
			  					FieldType.AREA_NAME_4_FIELD_TYPE,
			  					 0.7, dataManager, options);
	                    caseFlag = true;
			  		}
			  	break;
			  default: 
				  caseFlag = false;
			 
			  } 
			 
		}
		// A non-empty area list always sets the search areas and asks for a further try, even if
		// the switch cleared the flag.
		if ( areaList != null && areaList.size() > 0)
    	 {
    		 setSearchAreaList(areaList);
    		 caseFlag = true;
    	 }
		return caseFlag;
	}
}
