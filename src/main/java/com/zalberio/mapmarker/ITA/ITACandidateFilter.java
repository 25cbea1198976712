/*
 * Extends the base close-candidate filtering for street geocodes. After the base filter has run
 * and more than one candidate is close, the top candidate may be swapped with the first later
 * close candidate that has dictionary usage priority 1, an address-number score of exactly 1.0 and
 * a street score at least equal to the top candidate's. No other candidates move.
 */
package com.zalberio.mapmarker.ITA;

import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

public class ITACandidateFilter extends CGGECandidateFilter
{
	@Override
	public void filterMultipleCloseCandidates(InternalCandidateList internalCandList, ParsedAddress addr, GeocodeOptions options)  throws CGGERuntimeException, CGGEInternalException
	{
        // geocode type 1 is a street geocode
        boolean isStreetCand = options.getGeocodeType() == 1;
		// The base filter runs first, so the close-match count read afterwards reflects its
		// result.
		super.filterMultipleCloseCandidates(internalCandList, addr, options);
		if (internalCandList.getNumberOfCloseMatches() > 1 && isStreetCand) {
	        reOrderCloseWithMatchingHouse(internalCandList, addr);
		}
	}

    private void reOrderCloseWithMatchingHouse( InternalCandidateList internalCandidateList, ParsedAddress parsedAddr)
    {
        // The candidate at index 0 is the one compared against; any swap replaces it in place in
        // the underlying list.
        InternalScoringAddress firstCand = internalCandidateList.getIndexedCandidate(0);
        int closeCount = internalCandidateList.getNumberOfCloseMatches();
        // reorder only if the input has an address number and the first cand has a dictionary usage priority other than 1
        boolean hasInHouse = parsedAddr.getAddressNumber() != null || (parsedAddr.getProbableAddressNumbers() != null && !parsedAddr.getProbableAddressNumbers().isEmpty());
        FieldScore firstStreetScore = firstCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        // The method leaves the list untouched unless all of these hold: the input has an address
        // number or probable address numbers, there are at least two close matches, the top
        // candidate has a street score, and the top candidate's priority is not already 1.
        if (!(hasInHouse && (closeCount > 1) && firstStreetScore != null 
        			&& firstCand.getDictionaryUsagePriority() != 1)) {
        	return; 
        }
        for (int i = 1; i < closeCount; i++) 
        {
            InternalScoringAddress closeCand = internalCandidateList.getIndexedCandidate(i);
            FieldScore houseScore = closeCand.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
            FieldScore streetScore = closeCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
            // Example: the top candidate has street score 0.8 and priority 2, and the candidate at
            // index 2 has priority 1, house score 1.0 and street 0.8. These two trade positions 0
            // and 2.
            if (closeCand.getDictionaryUsagePriority() == 1
            		&& (houseScore != null && houseScore.m_value == 1.0)
                         && (streetScore != null 
                        		   && streetScore.m_value >= firstStreetScore.m_value)) {
                // Swap candidates
        		new InternalScoringAddress(closeCand.getInternalStreetAddress());
                // Put close one in top position
                internalCandidateList.getCandidateList().set(0, closeCand);
                // Put first in new position
                internalCandidateList.getCandidateList().set(i, firstCand);
                // Only the first qualifying candidate is swapped, even if later ones also qualify.
                break;
            }
        }

    }

	
}
