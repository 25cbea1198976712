package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Filter Geographic Results - check the AreaName4 fields.
 * 
 * If one candidate has a better match for AreaName4 at a given precision, 
 * we prefer its result 
 *
 */


public class FRA_GeoAreaName4ScoreFilter implements ICloseMatchFilterRule
{

    /**
     * Only a precision 10 best against a precision 11 other is considered. Best must tie or beat
     * other on AreaName1 to AreaName3 and strictly beat it on AreaName4.
     */
    public boolean demoteOther(Address[] input, ICandidate best, ICandidate other)
    {
        InternalGeographicCandidate bestCandidate = (InternalGeographicCandidate) best;
        InternalGeographicCandidate otherCandidate = (InternalGeographicCandidate) other;
        
        if( bestCandidate.getPrecision() == 10 && otherCandidate.getPrecision() == 11 &&
        	(bestCandidate.getAreaName1Score() >=  otherCandidate.getAreaName1Score()) &&
            (bestCandidate.getAreaName2Score() >=  otherCandidate.getAreaName2Score()) &&
            (bestCandidate.getAreaName3Score() >=  otherCandidate.getAreaName3Score()) &&
            (bestCandidate.getAreaName4Score() >  otherCandidate.getAreaName4Score()))
        {
        	return true;
        } 
        return false;
    }
    

}
