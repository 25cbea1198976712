/*
 * Adds one street sub try after the inherited street search has run its own step, at area sub try
 * 28 and street sub try 9 or 10. The step reuses the street search words saved in
 * m_streetTryCaseMap under case 10. It is skipped during PO box matching, when missing-character
 * checks are disallowed, when the best candidate already has perfect street and area or post code
 * fields, or when no searched area reaches quality 0.9.
 */
package com.zalberio.mapmarker.ISR.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.Iterator;
import java.util.List;

public class ISR_StreetGeocodingHelper extends CGGEStreetGeocodingHelper
{

	/**
	 * Gates the extra sub try; set true in the constructor and not changed in this class.
	 */
	private boolean m_searchOnStreet;
	
	public ISR_StreetGeocodingHelper() {
		m_searchOnStreet = true;
	}
	
	
	@Override
	protected boolean generateStreetSubTries(IDataManager dataMgr, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidates) throws CGGEInternalException,DataNotInitialisedException,DataFetchException
	{
		// Reads the POBOX_MATCH_IN_PROGRESS constraint with default false. Boolean.valueOf treats
		// only true, in any case, as set, and null options skip the read.
		boolean poboxMatchInProgress =  ( (options != null) && Boolean.valueOf(options.getGeocodeConstraints().getCustomString("POBOX_MATCH_IN_PROGRESS","false")).booleanValue() );
		boolean flag = super.generateStreetSubTries(dataMgr, parsedAddress, options, candidates );
		int subtryCase = -1;
		
		// At area sub try 28 a street count of 9 is raised to 10, so the step below runs for it.
		if(m_areaSubTryCount == 28 && 
				m_streetSubTryCount == 9 ){
			m_streetSubTryCount = 10;
		}

		if(m_areaSubTryCount == 28 && 
				m_streetSubTryCount == 10){
			switch ( m_streetSubTryCount )
			{
				case 10:
					// Advanced before the checks, so the next call does not enter the step again
					// even when a check below ends it. subtryCase becomes 11, and 11 - 1 = 10 is
					// the saved case reused.
					m_streetSubTryCount++;
	
					// retry with the street words saved for the previous sub try
					if(m_searchOnStreet && !poboxMatchInProgress)
					{
						subtryCase = m_streetSubTryCount;
	
						if(!getAllowMissingCharChecks())
							break;
	
						// Skipped when the best candidate already matches the street perfectly
						// together with area 3, area 4 or the post code.
						if(doesBestCandidateHasPerfectField( candidates, FieldType.STREET_NAME_FIELD_TYPE ) &&
								(doesBestCandidateHasPerfectField( candidates, FieldType.AREA_NAME_3_FIELD_TYPE ) || 
										doesBestCandidateHasPerfectField( candidates, FieldType.AREA_NAME_4_FIELD_TYPE ) ||
											doesBestCandidateHasPerfectField( candidates, FieldType.POST_CODE_FIELD_TYPE )))
							break;
	
						List<DictionaryAreaTermItem> areaList = getSearchAreaList();
						// The area count is 28 here, so the first test holds and the step stops
						// only when no searched area reaches quality 0.9.
						if(m_areaSubTryCount >= 16 && !hasGoodQualityAreas(areaList,0.9))
							break;
						else if(setSavedSearchWordForSubTry(subtryCase - 1))return true;
					}
					break;
	
				default:
			}
		}
		return flag;
	}
	
	/**
	 * Replaces the search words with the list saved under the given street try case. Returns
	 * false, leaving them unchanged, when the map is null or has no such key.
	 */
	private boolean setSavedSearchWordForSubTry(int trycase)
	{
		if(m_streetTryCaseMap != null && m_streetTryCaseMap.containsKey(trycase))
		{
			final List<DictionaryAddressWord> searchWordList = m_streetTryCaseMap.get(trycase);
			setSearchWordList(searchWordList);
			return true;
		}
		return false;
	}
	
	/**
	 * True as soon as one area reaches the minimum quality; false for a null or empty list.
	 */
	private boolean hasGoodQualityAreas(List<DictionaryAreaTermItem> areaList, double minimumQuality)
	{
		if(areaList != null)
		{
				for (Iterator<DictionaryAreaTermItem> areaIt = areaList.iterator(); areaIt.hasNext();)
				{
				final DictionaryAreaTermItem areaItem = areaIt.next();
				if(areaItem.m_quality >= minimumQuality)
						return true;
				}
	
		}
		return false;
	}
}
