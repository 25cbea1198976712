package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * This filter rule is used to filter results that represent a different address number, all other parts of the address matching exactly.
 */
public class HouseNumberFilterRule implements ICloseMatchFilterRule 
{
    
    public boolean demoteOther(Address[] inputs, ICandidate best, ICandidate other)
    {
        FRA_InternalCandidateAddress bestCandidate = (FRA_InternalCandidateAddress) best;
        FRA_InternalCandidateAddress otherCandidate = (FRA_InternalCandidateAddress) other;
        // Only the first input address is used; the inputs array must not be empty.
        ParsedNumber inputParsedNumber = inputs[0].getParsedAddressNumber();
        // AreaName4 scores are compared only when a candidate scored AreaName3 against AreaName4
        // or the input has an AreaName4.
        boolean checkAN4 = bestCandidate.isScoredAN3againstAN4() || otherCandidate.isScoredAN3againstAN4() || !StringUtils.isEmpty( inputs[0].getAreaName4() );

        if ( (bestCandidate.getMainAddressScore() >=  otherCandidate.getMainAddressScore()) && 
             (bestCandidate.getPlaceNameScore() ==  otherCandidate.getPlaceNameScore() ) &&                
             (bestCandidate.getAreaName1Score() ==  otherCandidate.getAreaName1Score()) &&
             (bestCandidate.getAreaName2Score() ==  otherCandidate.getAreaName2Score()) &&
             (bestCandidate.getAreaName3Score() ==  otherCandidate.getAreaName3Score()) &&
             ( !checkAN4 || bestCandidate.getAreaName4Score() ==  otherCandidate.getAreaName4Score() ) &&
             (bestCandidate.getPostCode1Score() >= otherCandidate.getPostCode1Score()) &&
             (   StringUtils.equals(bestCandidate.getPreThoroughfareType(), otherCandidate.getPreThoroughfareType()) &&
                 StringUtils.equals(bestCandidate.getPostThoroughfareType(), otherCandidate.getPostThoroughfareType()) &&
                 StringUtils.equals(bestCandidate.getPostDirectional(), otherCandidate.getPostDirectional()) ))
        {
        	// When both candidates match a range, only odd/even parity can demote the other, and
        	// the method returns here either way.
        	if(inputParsedNumber != null && bestCandidate.hasMatchingRange() && otherCandidate.hasMatchingRange()){
        		// before filtering based on a better house number, ensure that 
        		// the two street segments representing the best and other candidates
        		// have an odd/even designation that agrees with the odd even of the
        		// input house number or agrees with each other such that 
        		// an even house number doesn't consistently match with segments that are
        		// on the odd numbered side of the road, and vice versa.
        		Range bestRange  = bestCandidate.getSegment().getRangeAt(bestCandidate.getMatchedRangeNumber(), bestCandidate.getSegmentSide());
        		Range otherRange = otherCandidate.getSegment().getRangeAt(otherCandidate.getMatchedRangeNumber(), otherCandidate.getSegmentSide());
        		if(bestRange != null && otherRange != null){
                    int  useOddEven = inputParsedNumber.isRangeOddEvenBoth();
                    int  bestOddEven = bestRange.getOddEven();
                    int  otherOddEven = otherRange.getOddEven();
                    // Demotes only when the ranges differ in parity, other's parity is set but
                    // differs from the input's, and best agrees with the input or is unset (0).
                    // For example, input even, best even and other odd demotes other.
                    if( bestOddEven != otherOddEven) {
                    	// compare the odd-even designation of the best and other candidates 
                    	// to the desired value; demote the other candidate if only best agrees.
                    	// 0 means the odd-even designation is not set.
                    	if(
                    			(useOddEven != otherOddEven ) && (otherOddEven != 0)
                    			&& ((bestOddEven == useOddEven) || (bestOddEven == 0))
                    	  ){
                    		return true;
                    	}
                    }
        		}
        		return false;
        	}

                // if only the best candidate has a matched range
                // we always choose the best candidate. 
        		if(inputParsedNumber != null && bestCandidate.hasMatchingRange() && !otherCandidate.hasMatchingRange() &&
                        (bestCandidate.getPostCode1Score() >= otherCandidate.getPostCode1Score()) &&
                        (bestCandidate.getPostCode2Score() >= otherCandidate.getPostCode2Score())){
        		    // we prefer the best candidate to the other because the
        		    // input house number falls in the range of the best.
                    return true;
        		}
            
            // check AddressNumber to see if the difference is smaller than for otherCandidate
            if( (inputParsedNumber != null) && !inputParsedNumber.isEmpty() )
            {
                ParsedNumber bestParsedNumber = bestCandidate.getParsedAddressNumber();
                if( (bestParsedNumber != null) && !bestParsedNumber.isEmpty() )
                {
                    ParsedNumber otherParsedNumber = otherCandidate.getParsedAddressNumber();
                    // A missing or empty number on the other candidate lets best win outright. The
                    // postcode checks below are skipped on this path.
                    if ((otherParsedNumber == null) || (otherParsedNumber.isEmpty()))
                    {
                        return true;   // ignore the value for the other candidate, and accept this one
                    }
                    long bestComputedDiff = inputParsedNumber.computeDifference(bestParsedNumber, 1);
                    long otherComputedDiff = inputParsedNumber.computeDifference(otherParsedNumber, 1);
                    // Only a strictly smaller distance from the input number demotes; equal
                    // distances keep both candidates.
                    if ((bestComputedDiff < otherComputedDiff) &&
                    	(bestCandidate.getPostCode1Score() >= otherCandidate.getPostCode1Score()) &&
                    	(bestCandidate.getPostCode2Score() >= otherCandidate.getPostCode2Score()))
                       {
                        return true;   // ignore the value for the other candidate, and accept this one
                       }
                }
            }
       }
        
        return false;
    }

}
