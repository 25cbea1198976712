/*
 * Changes two steps of the base street-geocoding helper for Brazilian addresses. Area sub-try
 * generation skips sub-try 3 by moving the inherited m_areaSubTryCount counter past it. Candidate
 * retrieval keeps the base results, but when the search has one area term equal to CENTRO it drops
 * candidates whose area name 4 is set to something else.
 */
package com.zalberio.mapmarker.BRA.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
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

import java.util.Iterator;
import java.util.List;

public class BRAStreetGeocodingHelper extends CGGEStreetGeocodingHelper {
	private static final int AREA_CASE_3 = 3;
	
	/**
	 * Skips area sub-try 3, then lets the base class generate the area tries.
	 */
	protected boolean generateAreaSubTries(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options,
			InternalCandidateList candidateList) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		// Only the value 3 is changed: the base class then sees 4, and every other count passes
		// through as it is.
		if (m_areaSubTryCount == AREA_CASE_3) 
			{ m_areaSubTryCount++; }
		return(super.generateAreaSubTries(dataManager, parsedAddress, options, candidateList));
	}
	
	/**
	 * When the only area term is CENTRO, drops candidates whose area name 4 is something else.
	 */
	protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress, List<DictionaryAreaTermItem> areaList, List<DictionaryAddressWord> searchWordList, GeocodeOptions options) throws CGGEInternalException, DataNotInitialisedException, DataFetchException {

		InternalCandidateList candList = super.retrieveCandidates( dataManager, parsedAddress, areaList, searchWordList, options);
		boolean centroCase = false;
		// A null result from the base class is returned unchanged, with no filtering.
		if (candList != null)

		{
			// areaList must be non-null here, or size() throws; only the trimmed first word of the
			// single term is compared.
			if ((areaList.size() == 1) && (areaList.get(0).m_areaWords[0].getWord().trim().equals("CENTRO")))
			{ 
				centroCase = true; 
			}

			List<InternalScoringAddress> candidateList = candList.getCandidateList();

			Iterator<InternalScoringAddress> itr = candidateList.iterator();

			while (itr.hasNext())
			{
				boolean centrosCaseLoop = false;

				InternalScoringAddress addr = itr.next();
				// A candidate with no area name 4 field gives null here and is kept, since the
				// test below needs a non-null field.
				InternalFieldValue an4Ifv = addr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
				
				// For example, with the CENTRO term and candidates whose area name 4 is "CENTRO",
				// "JARDIM" or absent, only the "JARDIM" one is removed.
				if (centroCase && (an4Ifv != null) && !(an4Ifv.toString().trim().equals("CENTRO")))
				{
					centrosCaseLoop = true;
				}
				
				if (centrosCaseLoop)
				{
					// Removes through the iterator, which stays valid while the loop continues.
					itr.remove();
				}							
			}
		}

		return candList;
	}
}
