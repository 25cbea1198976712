/*
 * Orders NZL internal candidates by a fixed chain of tie-breakers, returning the sign of the first
 * that differs and 0 when all agree. A positive result means the first argument is greater.
 */
package com.zalberio.mapmarker.NZL;

import java.util.Comparator;

/**
 * Compare the given street candidates in order to order them when they are
 * relatively close matches to the scoring address.
 */
public class NZL_StreetMultipleSegmentComparator implements Comparator
{
	public int compare( Object o1, Object o2 )
	{
		NZL_InternalCandidateAddress candidate1 = (NZL_InternalCandidateAddress)o1;
		NZL_InternalCandidateAddress candidate2 = (NZL_InternalCandidateAddress)o2;

		// after the street offset, postcodes, area names and place names are compared
		
		//do offsets first
		long candidateOffsetDiff = candidate1.getStreetOffset() -
										candidate2.getStreetOffset();	
		// Example: offsets 120 and 80 give 40, so candidate1 is greater and no score is looked at.
		if ( candidateOffsetDiff > 0 )
			return 1;
		else if ( candidateOffsetDiff < 0 )
			return -1;
		
		// Postcode, area name 4, area name 3, place name and address number scores follow in that
		// order, a higher score making its candidate greater.
		double postCodeScoreDiff = candidate1.getPostCode1Score() - candidate2.getPostCode1Score();
        if ( postCodeScoreDiff > 0.0 )
            return 1;
        else if ( postCodeScoreDiff < 0.0 )
            return -1;
        
        double an4ScoreDiff = candidate1.getAreaName4Score() - candidate2.getAreaName4Score();
        if ( an4ScoreDiff > 0.0 )
            return 1;
        else if ( an4ScoreDiff < 0.0 )
            return -1;
        
        double an3ScoreDiff = candidate1.getAreaName3Score() - candidate2.getAreaName3Score();
        if ( an3ScoreDiff > 0.0 )
            return 1;
        else if ( an3ScoreDiff < 0.0 )
            return -1;
        
        double placeNameScoreDiff = candidate1.getPlaceNameScore() - candidate2.getPlaceNameScore();
		if (placeNameScoreDiff > 0.0)
			return 1;
		else if (placeNameScoreDiff < 0.0)
			return -1;
        
		double hnrScoreDiff = candidate1.getAddressNumberScore() - candidate2.getAddressNumberScore();
        if ( hnrScoreDiff > 0.0 )
            return 1;
        else if ( hnrScoreDiff < 0.0 )
            return -1;
        
        
        // An alias suburb match beats none; when both or neither matched, the next test decides.
        if (candidate1.isAliasSuburbMatch() && candidate2.isAliasSuburbMatch() == false)
            return 1;
        else if (candidate1.isAliasSuburbMatch() == false && candidate2.isAliasSuburbMatch())
            return -1;
        
		// Area name 4 in literal order, with a missing name below any present one.
		int an4LiteralScore = sortString( candidate1.getAreaName4(), candidate2.getAreaName4() );
		if ( an4LiteralScore > 0 )
			return 1;
		else if ( an4LiteralScore < 0 )
			return -1;

		//if both candidates have set closest range then as a last resort 
		//compare offsets
		if (candidate1.hasClosestRange() && candidate2.hasClosestRange())
		{
            // Reversed sign here: the smaller adjusted offset makes its candidate greater.
            long hnrOffsetDiff = candidate1.getAdjustedOffset() -
                            		candidate2.getAdjustedOffset();	
    		if ( hnrOffsetDiff > 0 )
    			return -1;
    		else if ( hnrOffsetDiff < 0 )
    			return 1;
		}
		else
		{
		    //candidate with closest range wins
		    if (candidate1.hasClosestRange())
		        return 1;
		    else if (candidate2.hasClosestRange())
		        return -1;
		}
		
		return 0;
	}
    
    /**
     * Null-aware, case-sensitive String.compareTo; the caller uses only the sign.
     */
    private int sortString( String placename1, String placename2 )
    {
        if ( placename1 == null && placename2 == null )
            return 0;
        else if ( placename1 != null && placename2 == null )
            return 1;
        else if ( placename1 == null && placename2 != null )
            return -1;
        else
            return placename1.compareTo( placename2 );
    }
    
}
