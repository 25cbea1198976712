package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.FRA.FRA_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * This filter rule is used to filter results that represent an equidistant address number.
 */
public class RemoveEquidistantHouseNumberFilterRule implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputs, ICandidate best, ICandidate other)
	{
        FRA_InternalCandidateAddress bestCandidate = (FRA_InternalCandidateAddress) best;
        FRA_InternalCandidateAddress otherCandidate = (FRA_InternalCandidateAddress) other;
        // Only the first input address is read, so inputs must hold at least one element.
        ParsedNumber inputParsedNumber = inputs[0].getParsedAddressNumber();
        boolean checkAN4 = bestCandidate.isScoredAN3againstAN4() || otherCandidate.isScoredAN3againstAN4()
        		|| !StringUtils.isEmpty(inputs[0].getAreaName4());

        // Applies only when the address matches on everything except the number: scores tie or
        // favour best, and thoroughfare and directional text is identical.
        if (
        		(bestCandidate.getMainAddressScore() >= otherCandidate.getMainAddressScore())
        		&& (bestCandidate.getPlaceNameScore() == otherCandidate.getPlaceNameScore())
        		&& (bestCandidate.getAreaName1Score() == otherCandidate.getAreaName1Score())
        		&& (bestCandidate.getAreaName2Score() == otherCandidate.getAreaName2Score())
        		&& (bestCandidate.getAreaName3Score() == otherCandidate.getAreaName3Score())
        		&& (!checkAN4 || (bestCandidate.getAreaName4Score() == otherCandidate.getAreaName4Score()))
        		&& (bestCandidate.getPostCode1Score() >= otherCandidate.getPostCode1Score())
                && (StringUtils.equals(bestCandidate.getPreThoroughfareType(), otherCandidate.getPreThoroughfareType()))
                && (StringUtils.equals(bestCandidate.getPostThoroughfareType(), otherCandidate.getPostThoroughfareType()))
                && (StringUtils.equals(bestCandidate.getPostDirectional(), otherCandidate.getPostDirectional()))
                )
        {
        	//  1.  If one candidate is matched at a range, then do not filter.
        	if ((inputParsedNumber == null) || bestCandidate.hasMatchingRange() || otherCandidate.hasMatchingRange())
        	{
        		return false;
        	}
        	else if (!inputParsedNumber.isEmpty())
        	{
	        	//  2.  Check the address number difference against the one for otherCandidate.
	        	ParsedNumber bestParsedNumber = bestCandidate.getParsedAddressNumber();
	        	if ((bestParsedNumber != null) && !bestParsedNumber.isEmpty())
	        	{
	            	//  3.  If otherParsedNumber is null, then return true (accept and move on).
	                    ParsedNumber otherParsedNumber = otherCandidate.getParsedAddressNumber();
	                    if ((otherParsedNumber == null) || (otherParsedNumber.isEmpty()))
	                    {
	                    		return true;   // ignore the value for the other candidate, and accept this one
	                    }
	            	  //  4.  Capture the address number differences for bestCandidate and otherCandidate.
	            	    long bestComputedDiff = inputParsedNumber.computeDifference(bestParsedNumber, 1);
	            	    long otherComputedDiff = inputParsedNumber.computeDifference(otherParsedNumber, 1);
	            	
	            	//  5.  If bestComputedDiff <= otherComputedDiff, then return true (accept and move on).
	            	
	            	    // The differences to the suffix number of the input are also used to break ties.
		        	    // Default values are zero when the input has no suffix number.
		    	    	ParsedNumber secondHalfOfInputNumber;
		        	    // Both stay at 0 without a suffix, so the suffix test below always passes
		        	    // in that case.
		        	    long bestComputedDiffBasic = 0;
		        	    long otherComputedDiffBasic = 0;
		                // Ties on the full number are broken by distance from the suffix alone.
		                // For an input of 12 with suffix 3, the suffix distances are measured from
		                // 3.
		                if (inputParsedNumber.getSuffixNumberExists())
			            {
		                	// compute differences for suffices only
		                	secondHalfOfInputNumber =  new ParsedNumber(inputParsedNumber.getSuffixNumber());
		                	bestComputedDiffBasic = secondHalfOfInputNumber.computeDifference(bestParsedNumber, 1);
		                	otherComputedDiffBasic = secondHalfOfInputNumber.computeDifference(otherParsedNumber, 1);
			            }
		                // Unlike HouseNumberFilterRule, an equal distance also demotes the other,
		                // so only one of two equidistant numbers survives.
		                if ((bestComputedDiff <= otherComputedDiff) &&
	                    	(bestCandidate.getPostCode1Score() >= otherCandidate.getPostCode1Score()) &&
	                    	(bestCandidate.getPostCode2Score() >= otherCandidate.getPostCode2Score()) &&
	                    	(bestComputedDiffBasic <= otherComputedDiffBasic))
	                       {
	                        return true;   // ignore the value for the other candidate, and accept this one
	                       }
	        	}
        	}	
        }
        // Default result
		return false;
	}
}
