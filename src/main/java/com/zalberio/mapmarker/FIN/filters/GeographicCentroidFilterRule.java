package com.zalberio.mapmarker.FIN.filters;

import com.zalberio.mapmarker.FIN.FIN_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Like the area name rule, but all three area name scores must tie exactly. Single-line input
 * blocks demotion only when other scored better on AreaName4.
 */
public class GeographicCentroidFilterRule implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other) {
        InternalGeographicCandidate bestCandidate = (InternalGeographicCandidate) best;
        InternalGeographicCandidate otherCandidate = (InternalGeographicCandidate) other;

        // this rule only decides between candidates of different precision
        if (bestCandidate.getPrecision() == otherCandidate.getPrecision()) {
            return false;
        }

        // best is precision 10, other is precision 11, and the area name scores tie
        if (bestCandidate.getAreaName1Score() == otherCandidate.getAreaName1Score()
            && bestCandidate.getAreaName2Score() == otherCandidate.getAreaName2Score()
            && bestCandidate.getAreaName3Score() == otherCandidate.getAreaName3Score()
            && bestCandidate.getPrecision() == 10 && otherCandidate.getPrecision() == 11
            && StringUtils.isEmpty(inputAddresses[0].getAreaName4())) {

            if (bestCandidate instanceof FIN_InternalGeographicCandidate && otherCandidate instanceof FIN_InternalGeographicCandidate) {
                // do not demote when best matched an AreaName3 alias and other did not match an AreaName4 alias
                if (((FIN_InternalGeographicCandidate) bestCandidate).matchedAreaName3Alias()
                        && !((FIN_InternalGeographicCandidate) otherCandidate).matchedAreaName4Alias()) {
                    return false;
                }
            }
            
            // All three conditions must hold to keep other. A single-line input where other has no
            // better AreaName4 score still demotes.
            if (inputAddresses[0].getAdditionalFields() != null
                    && otherCandidate.getAreaName4Score() > bestCandidate.getAreaName4Score()
                    && inputAddresses[0].getAdditionalFields().containsKey("ORIGINAL_SINGLE_LINE")) {
                // the original address was specified in single line
                return false; // do not demote
            }            

            return true;
        }

        return false;
    }

}
