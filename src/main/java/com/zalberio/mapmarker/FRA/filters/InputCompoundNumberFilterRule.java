package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * This filter rule is used to filter results for an input compound number (one with a suffix number),
 * preferring the candidate whose matched range number equals the input address number.
 *
 */
public class InputCompoundNumberFilterRule implements ICloseMatchFilterRule
{
    /**
     * Returns false unless the input number has a nonzero suffix number.
     */
    public boolean demoteOther(Address[] inputs, ICandidate best, ICandidate other)
    {
    	InternalCandidateAddress bestCandidate = (InternalCandidateAddress) best;
        InternalCandidateAddress otherCandidate = (InternalCandidateAddress) other;
        ParsedNumber input_FullAddressNumber = inputs[0].getParsedAddressNumber(); // includes suffix (sub-address)

        if( (input_FullAddressNumber == null)  || (input_FullAddressNumber.getSuffixNumber()==0))
        {
            return false;
        }
        // Both candidates must match a range and agree textually on street, area names and
        // PostCode1; the place name score must also be equal.
        if ( bestCandidate.hasMatchingRange() &&  otherCandidate.hasMatchingRange()  &&
                StringUtils.equals(bestCandidate.getMainAddress(), otherCandidate.getMainAddress()) &&
                StringUtils.equals(bestCandidate.getPreThoroughfareType(), otherCandidate.getPreThoroughfareType()) &&
                StringUtils.equals(bestCandidate.getPostThoroughfareType(), otherCandidate.getPostThoroughfareType()) &&
                StringUtils.equals(bestCandidate.getPostDirectional(), otherCandidate.getPostDirectional()) &&				
                StringUtils.equals(bestCandidate.getAreaName1(), otherCandidate.getAreaName1()) &&
                StringUtils.equals(bestCandidate.getAreaName2(), otherCandidate.getAreaName2()) &&
                StringUtils.equals(bestCandidate.getAreaName3(), otherCandidate.getAreaName3()) &&
                StringUtils.equals(bestCandidate.getAreaName4(), otherCandidate.getAreaName4()) &&
                (bestCandidate.getPlaceNameScore() == otherCandidate.getPlaceNameScore()) &&
                StringUtils.equals(bestCandidate.getPostCode1(), otherCandidate.getPostCode1())
                 )   
        {
        	 // This heuristic is used for cases where the input address number contains a "suffix number" portion.
        	 // It accepts the candidate for which the address number of the matched range number is 
        	 // equal to the input address number.
        	
        	Range bestRange = bestCandidate.getSegment().getRangeAt(bestCandidate.getMatchedRangeNumber(), bestCandidate.getSegmentSide());
        	Range otherRange = otherCandidate.getSegment().getRangeAt(otherCandidate.getMatchedRangeNumber(), otherCandidate.getSegmentSide());
            if (bestRange == null || otherRange == null)
            {
          	    return false;
            }
        	// Assumes each range has a non-null matched range number.
        	ParsedNumber bestMatchedRange = bestRange.getMatchedRangeNumber();
        	ParsedNumber otherMatchedRange = otherRange.getMatchedRangeNumber();

        	// When both matched ranges share the same address number, this rule cannot break the
        	// tie.
        	if(bestMatchedRange.getAddressNumber() != otherMatchedRange.getAddressNumber()){
            	// check to see if the input main address number and the range high order number are identical
            	if (bestMatchedRange.getAddressNumber() == input_FullAddressNumber.getAddressNumber()){
            		// prefer the tie-breaker over the default heuristic if the other candidate is a point at the address
            		// since in that case its location negotiation could move it to anywhere on the segment
            		if ( !bestCandidate.isPointHouseCandidate(null)
            				&& otherCandidate.isPointHouseCandidate(null)
            				&& bestRange.getParsedFrom().isPureNumeric() &&  bestRange.getParsedTo().isPureNumeric()){
            		      return false;
            		}
            	    // filter out the other candidate
            	    return true;
            	}
        	}
        } 
        // default result of false
        return false;
    }
}
