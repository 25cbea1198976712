/*
 * Reorders close street candidates for VNM so that, when the input has a house number, a close
 * candidate that matches that house number exactly is moved to the front. The base close-candidate
 * filter runs first. The swap happens only for street geocodes with more than one close match, and
 * at most one pair of candidates changes places.
 */
package com.zalberio.mapmarker.VNM;

import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

public class VNMCandidateFilter extends CGGECandidateFilter {
    
	@Override
	public void filterMultipleCloseCandidates(InternalCandidateList internalCandList,ParsedAddress addr,GeocodeOptions options)	throws CGGERuntimeException, CGGEInternalException{
        
        // geocode type 1 is a street geocode
        boolean isStreetCand = options.getGeocodeType() == 1;
        
        // The base filtering runs first, so the close-match count and the order checked below are
        // the ones it leaves behind.
        super.filterMultipleCloseCandidates(internalCandList,  addr,  options);
        
        // VNM tries to have the first candidate to be the one has the closest match of the house number
        // and the street name, if they are all scored 1.0, change the order so that it can fit this rule
        if(internalCandList.getNumberOfCloseMatches() > 1 && isStreetCand)
        {
            reOrderCloseWithMatchingHouse(internalCandList, addr);
        }
    }
    
    protected void reOrderCloseWithMatchingHouse(InternalCandidateList internalCandidateList, ParsedAddress pa)
    {
        InternalScoringAddress firstCand = internalCandidateList.getIndexedCandidate(0);
        int closeCount = internalCandidateList.getNumberOfCloseMatches();
        // The input counts as having a house number when the parser set one or listed any probable
        // numbers.
        boolean hasInHouse = pa.getAddressNumber() != null || (pa.getProbableAddressNumbers() != null && !pa.getProbableAddressNumbers().isEmpty());
        
        FieldScore firstStreetScore = firstCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        FieldScore firstHouseScore = firstCand.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        int firstDictPriority = firstCand.getDictionaryUsagePriority();
        
        // Nothing moves when the first candidate's house number already scores exactly 1.0, or
        // when the first candidate has no house or street score.
        if( hasInHouse && firstHouseScore!=null && firstHouseScore.m_value!=1.0 && closeCount>1 && firstStreetScore!=null)
        {
            for(int i =1; i<closeCount; i++)
            {
                InternalScoringAddress isa = internalCandidateList.getIndexedCandidate(i);
                FieldScore houseScore = isa.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
                FieldScore streetScore = isa.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                // The winner is the first later close candidate with an exact house score, a
                // dictionary priority no higher than the first's, and a street score at least as
                // good. E.g. [A(house 0.8, street 1.0, priority 2), B(house 0.9), C(house 1.0,
                // street 1.0, priority 1)] becomes [C, B, A].
                if(houseScore!=null && houseScore.m_value==1.0 && isa.getDictionaryUsagePriority() <= firstDictPriority && streetScore!=null && streetScore.m_value >= firstStreetScore.m_value)
                {
                    // Swapping rather than inserting keeps every other candidate at its index.
                    internalCandidateList.getCandidateList().set(0, isa);
                    internalCandidateList.getCandidateList().set(i, firstCand);
                    return;
                }
            }
        }
        return;
    }
}
