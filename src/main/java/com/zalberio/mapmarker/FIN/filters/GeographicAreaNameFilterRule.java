package com.zalberio.mapmarker.FIN.filters;

import com.zalberio.mapmarker.FIN.FIN_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Geographic rule that prefers the precision 10 candidate over the precision 11 candidate when
 * area names 1 and 2 tie and the input has no AreaName4.
 */
public class GeographicAreaNameFilterRule implements ICloseMatchFilterRule {
    
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other) {
        InternalGeographicCandidate bestCandidate = (InternalGeographicCandidate) best;
        InternalGeographicCandidate otherCandidate = (InternalGeographicCandidate) other;

        // this rule only decides between candidates of different precision
        if (bestCandidate.getPrecision() == otherCandidate.getPrecision()) {
            return false;
        }

        // best is precision 10, other is precision 11, and best is no worse in the area names
        if (bestCandidate.getAreaName1Score() == otherCandidate.getAreaName1Score()
            && bestCandidate.getAreaName2Score() == otherCandidate.getAreaName2Score()
            && bestCandidate.getAreaName3Score() >= otherCandidate.getAreaName3Score()
            && bestCandidate.getPrecision() == 10 && otherCandidate.getPrecision() == 11
            && StringUtils.isEmpty(inputAddresses[0].getAreaName4())) {

            // The alias check applies only when both candidates are the FIN subtype. Otherwise the
            // check is skipped.
            if (bestCandidate instanceof FIN_InternalGeographicCandidate && otherCandidate instanceof FIN_InternalGeographicCandidate) {
                // do not demote when best matched an AreaName3 alias and other did not match an AreaName4 alias
                if (((FIN_InternalGeographicCandidate) bestCandidate).matchedAreaName3Alias()
                        && !((FIN_InternalGeographicCandidate) otherCandidate).matchedAreaName4Alias()) {
                    return false;
                }
            }
            
            // A single-line origin always blocks demotion here. The null check guards a missing
            // additional field map.
            if (inputAddresses[0].getAdditionalFields() != null
                && inputAddresses[0].getAdditionalFields().containsKey("ORIGINAL_SINGLE_LINE")) {
                // the original address was specified in single line
                return false; // do not demote
            }
            
            return true;
        }

        return false;
    }

}
