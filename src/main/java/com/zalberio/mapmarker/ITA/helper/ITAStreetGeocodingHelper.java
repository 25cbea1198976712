/*
 * Adds one extra street sub-try to the base street search. It runs only after the base sub-tries
 * perform no permutation, and only at the specific area and street sub-try counts. The input
 * street words are reordered so that the first significant word after a thoroughfare-type word
 * sits directly behind that type word, and searchable words for the next attempt are rebuilt from
 * the result.
 */
package com.zalberio.mapmarker.ITA.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;
import com.zalberio.mapmarker.cgge.parser.CGGEParser;

import java.util.List;

public class ITAStreetGeocodingHelper extends CGGEStreetGeocodingHelper
{
	/**
	 * A quality of 1.0 is passed when looking up searchable words for the reordered street.
	 */
	private static double m_minStreetSearchQuality = 1.0;  // Street name must be exact match.
	
	private boolean m_searchOnStreet = true;
	
	List<DictionaryAddressWord> searchWordList = null;
	
	/**
	 * When the base sub tries are exhausted, moves the first significant street word that follows a
	 * thoroughfare type word directly behind that type word and sets up a new street search.
	 */
	@Override
	protected boolean generateStreetSubTries(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options,
			InternalCandidateList candidateList) throws CGGEInternalException, DataNotInitialisedException,
			DataFetchException
	{
		boolean performedPhasePermutation = super.generateStreetSubTries(dataManager, parsedAddress, options, candidateList);
		// The extra step fires only when the base call did no permutation and the area sub-try
		// count is exactly 23.
		if (!performedPhasePermutation
				& (m_areaSubTryCount == 23))
   		{
	   		switch (m_streetSubTryCount)
	   		{
	       		case 16:
	       			// Incrementing the counter means this case is not hit again on the next call.
	       			m_streetSubTryCount++;
	       			if(m_searchOnStreet) {
	       				AddressWord[] normalisedAddrInputWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
	       				// Both indexes stay -1 when no type word is found, which makes the
	       				// difference at the check below zero, so no reordering happens.
	       				int thoroughFareIndex = -1;
	       				int significantIndex = -1;
	       				
	       				if(normalisedAddrInputWords!=null)
	       				{	
		       				// A type word overwrites the index each time it appears, so the last
		       				// type word before the first qualifying significant word is used.
		       				// Significant words seen before any type word are ignored.
		       				for(int i=0;i<normalisedAddrInputWords.length;i++)
		       				{
		       					AddressWord addressWord=normalisedAddrInputWords[i];
		       					if(CodedWord.isThoroughfareTypeWord(addressWord.getAttributes()))
		       					{
		       						thoroughFareIndex = i;
		       					}
		       					else if(AddressWord.isSignificantWord(addressWord) && thoroughFareIndex >= 0) 
		       					{
		       						significantIndex = i;
		       						break;
		       					}
		       				}		       			
		       				
		       				// Reordering happens only when at least one word lies between the two.
		       				// Example: words [T, a, S, b], where T is a type word and S is
		       				// significant, give indexes 0 and 2 and are rebuilt as "T S a b". With
		       				// [T, S, b] the difference is 1 and nothing changes.
		       				if((significantIndex - thoroughFareIndex) > 1)
		       				{
		       					StringBuilder sb = new StringBuilder();
		       					for(int i = 0; i< thoroughFareIndex;i++)
		       					{
		       						sb.append(normalisedAddrInputWords[i].getWord()+" ");
		       					}
		       					sb.append(normalisedAddrInputWords[thoroughFareIndex].getWord()+" ");
		       					sb.append(normalisedAddrInputWords[significantIndex].getWord()+" ");
		       					
		       					for(int i = thoroughFareIndex+1; i< significantIndex;i++)
		       					{
		       						sb.append(normalisedAddrInputWords[i].getWord()+" ");
		       					}
		       					
		       					for(int i = significantIndex+1; i< normalisedAddrInputWords.length;i++)
		       					{
		       						sb.append(normalisedAddrInputWords[i].getWord()+" ");
		       					}
		       					
		       					CGGEParser parser = (CGGEParser) getHandler().getParser();
		   						// The rebuilt text is parsed back into address words, and the
		   						// field is re-read so that the later filtering sees the new order.
		   						parsedAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, parser.getAddressWords(sb.toString()));
								
								normalisedAddrInputWords=parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE); 
								
		   						AddressWord[] filteredInputWords = filterSearchWords(normalisedAddrInputWords, true, 0);
								
								List<DictionaryAddressWord> searchableWords = getSearchableWords(filteredInputWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
								
								setSearchWordList (searchableWords);
								
								// Saved area search combinations and the searched map are cleared
								// only when both exist.
								if ((m_savedAreaSearchComboList != null) && (m_searchedSacMap != null))
								{
									m_savedAreaSearchComboList.clear();
									m_searchedSacMap.clear();
								}
								options.clear();
		       				}
	       				}	
	       				// Counts as a permutation whenever street search is enabled, even if no
	       				// reordering took place.
	       				performedPhasePermutation = true;
	       			}
	       			break;
	   		}
		}
		
		return performedPhasePermutation;
	}	

	/**
	 * Returns true when each element is exactly one more than the one before it; an empty or
	 * single-element list gives true.
	 */
	public static boolean consecutive (List<Integer> indexList) {
		   for (int i = 1; i < indexList.size(); i++) {
			   if (indexList.get(i) != indexList.get(i-1) + 1)
				   return false;
		   }
		   return true;
	}



}
