/*
 * Demotes a candidate that duplicates the best candidate. Three private helpers run in order, from
 * cheap to costly. First every score and count must be exactly equal (scoresMatch). Then the
 * formatted location and street addresses must be equal. Finally the place name, the four area
 * names (areaNamesMatch), the additional field maps (additionalFieldsMatch) and the address number
 * must all agree. Every string comparison uses StringUtils.equals, so two nulls count as equal and
 * a null never equals a non-null value.
 */
package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public class FRA_FinalDemoteDuplicateRecordsFilterRule implements ICloseMatchFilterRule
{

    public boolean demoteOther(Address[] inputs, ICandidate best, ICandidate other)
    {
        InternalCandidateAddress bestAddress = (InternalCandidateAddress) best;
        InternalCandidateAddress otherAddress = (InternalCandidateAddress) other;
        
        // A difference in any single score means the two candidates were ranked on different
        // evidence, so neither is treated as a duplicate.
        if( !scoresMatch(bestAddress, otherAddress) )
        {
            return false;
        }
        
        // all of the scores are equal at this point... will they 
        // return the same locations?
        if( StringUtils.equals( bestAddress.getFormattedLocationAddress(), otherAddress.getFormattedLocationAddress() ) &&
            StringUtils.equals( bestAddress.getFormattedStreetAddress(), otherAddress.getFormattedStreetAddress() ) )
        {
            // From here each differing text field keeps the other candidate, even though both
            // would be placed at the same formatted location.
            if ( ! StringUtils.equals( bestAddress.getPlaceName(), otherAddress.getPlaceName() ) )
            {
                return false;
            }
            
            if( !areaNamesMatch(bestAddress, otherAddress) )
            {
                return false;
            }
            
            if( !additionalFieldsMatch(bestAddress, otherAddress) )
            {
                return false;
            }
            
            // The address number is compared as text, so two numbers written differently count as
            // different even when their numeric values are equal.
            if ( ! StringUtils.equals( bestAddress.getAddressNumber(), otherAddress.getAddressNumber() ) )
            {
                return false;
            }
            // Every score and field agrees, so the other candidate carries no extra information
            // and is demoted.
            return true;
        }
        
        // Equal scores but different formatted addresses mean different locations, so the other
        // candidate is kept.
        return false;
    }
    
    
    /**
     * Scores are compared with exact != on their raw values, with no tolerance. Match counts and
     * dictionary priority are included, so candidates taken from dictionaries of different
     * priority are never treated as duplicates.
     */
    private boolean scoresMatch(InternalCandidateAddress a, InternalCandidateAddress b)
    {
        if( (a.getCombinedAddressScore() != b.getCombinedAddressScore()) ||
            (a.getMainAddressScore() != b.getMainAddressScore()) ||
            (a.getAreaName1Score() != b.getAreaName1Score()) ||
            (a.getAreaName2Score() != b.getAreaName2Score()) ||
            (a.getAreaName3Score() != b.getAreaName3Score()) ||
            (a.getAreaName4Score() != b.getAreaName4Score()) ||
            (a.getPostCode1Score() != b.getPostCode1Score()) ||
            (a.getPostCode2Score() != b.getPostCode2Score()) ||
            (a.getGenericField1Score() != b.getGenericField1Score()) ||
            (a.getGenericField2Score() != b.getGenericField2Score()) ||
            (a.getGenericField3Score() != b.getGenericField3Score()) ||
            (a.getGenericField4Score() != b.getGenericField4Score()) ||
            (a.getPlaceNameScore() != b.getPlaceNameScore()) ||
            (a.getPostAddressScore() != b.getPostAddressScore()) ||
            (a.getPreAddressScore() != b.getPreAddressScore()) ||
            (a.getPreThoroughfareTypeScore() != b.getPreThoroughfareTypeScore()) ||
            (a.getPostThoroughfareTypeScore() != b.getPostThoroughfareTypeScore()) ||
            (a.getUnitTypeScore() != b.getUnitTypeScore()) ||
            (a.getAdditionalParserFieldsScore() != b.getAdditionalParserFieldsScore()) ||
            (a.getCombinedAdditionalFieldScore() != b.getCombinedAdditionalFieldScore()) ||
            (a.getCntAddressNumberFieldsMatched()  != b.getCntAddressNumberFieldsMatched()) ||
            (a.getDictionaryPriority() != b.getDictionaryPriority()) )
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    
    /**
     * Each of the four area name pairs is compared with StringUtils.equals. Missing (null) names
     * on both sides therefore match, but a null never matches an empty string.
     */
    private boolean areaNamesMatch(InternalCandidateAddress a, InternalCandidateAddress b)
    {
        if( StringUtils.equals(a.getAreaName1(), b.getAreaName1() ) &&
            StringUtils.equals( a.getAreaName2(), b.getAreaName2() ) &&
            StringUtils.equals( a.getAreaName3(), b.getAreaName3() ) &&
            StringUtils.equals( a.getAreaName4(), b.getAreaName4() ) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    
    /**
     * Both maps are raw HashMaps whose keys and values are cast to String below. A key or value of
     * any other type would throw ClassCastException.
     */
    private boolean additionalFieldsMatch(InternalCandidateAddress a, InternalCandidateAddress b)
    {
        HashMap aMap = a.getAdditionalFields();
        HashMap bMap = b.getAdditionalFields();
        // Checking that the key sets are equal first means that iterating a's keys alone also
        // covers every key in b. For example, {k1:"x"} against {k1:"x", k2:"y"} fails here.
        if( !aMap.keySet().equals( bMap.keySet() ) )
        {
            return false;
        }
        
        Iterator keys = aMap.keySet().iterator();
        while( keys.hasNext() )
        {
            String aKey = (String) keys.next();
            // Values are compared null-safely, so a key mapped to null in both maps still matches.
            if ( ! StringUtils.equals( (String) aMap.get(aKey),  (String) bMap.get(aKey) ) )
            {
                return false;
            }
        }
       
        // Two empty maps reach here and count as matching.
        return true;
    }

}
