/*
 * Demotes the other geographic candidate when the two tie on area name 1, 2 and 4 scores and on
 * precision, best is no worse on area name 3, and only best's area name 4 equals the first input
 * address's area name 3.
 */
package com.zalberio.mapmarker.FIN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class GeographicAN3inAN4FilterRule implements ICloseMatchFilterRule {
    
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other) {
        InternalGeographicCandidate bestCandidate = (InternalGeographicCandidate) best;
        InternalGeographicCandidate otherCandidate = (InternalGeographicCandidate) other;
        
        // scores tie, but only best has the input AreaName3 as its AreaName4
        if (bestCandidate.getAreaName1Score() == otherCandidate.getAreaName1Score()
            && bestCandidate.getAreaName2Score() == otherCandidate.getAreaName2Score()
            && bestCandidate.getAreaName3Score() >= otherCandidate.getAreaName3Score()
            && bestCandidate.getAreaName4Score() == otherCandidate.getAreaName4Score()
            && bestCandidate.getPrecision() == otherCandidate.getPrecision()
            && StringUtils.equals(bestCandidate.getAreaName4(), inputAddresses[0].getAreaName3())
            && ! StringUtils.equals(otherCandidate.getAreaName4(), inputAddresses[0].getAreaName3())
            ) {

            return true;
        }
        
        // StringUtils.equals treats two nulls as equal, so when the input has no area name 3, a
        // best without an area name 4 matches, and other must then have one.
        return false;
    }

}
