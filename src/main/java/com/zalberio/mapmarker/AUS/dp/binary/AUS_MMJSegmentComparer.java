package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;

import org.apache.commons.lang3.StringUtils;

/**
 * segment comparer capable of performing compares of the segment data
 */
public class AUS_MMJSegmentComparer extends MMJSegmentComparer {

    /**
     * Get if two Segments are in fact the same.  This is true if <EM>all</EM> data is the same
     *
     * @param segment1 segment to compare
     * @param segment2 segment to compare
     * @return true if data is the same
     */
    public boolean segmentsCompare(MMJSegmentRecord segment1, MMJSegmentRecord segment2) {
        boolean superCompare = super.segmentsCompare(segment1, segment2);
        if (superCompare) {
            // These casts assume both segments are AUS GNAF records; any other type throws
            // ClassCastException once the base comparison passes.
            AUS_GNAFMMJSegmentRecord seg1 = (AUS_GNAFMMJSegmentRecord)segment1;
            AUS_GNAFMMJSegmentRecord seg2 = (AUS_GNAFMMJSegmentRecord)segment2;
                        // AUS
            if (seg1.getMeshBlock() != seg2.getMeshBlock()) {
                return false;
            }

            // Two missing original points count as equal, while a point and a missing point do
            // not.
            if (seg1.getOriginalPoint() != null && seg2.getOriginalPoint() != null) {
                if(seg1.getOriginalPoint().getX() != seg2.getOriginalPoint().getX()){
                    return false;
                }
                
                if(seg1.getOriginalPoint().getY() != seg2.getOriginalPoint().getY()){
                    return false;
                }
            }
            else {
                if(seg1.getOriginalPoint()!= seg2.getOriginalPoint()){
                    return false;
                }
            }
            
            //If Geo Containment is not equal, return false;
            if(seg1.getGeoContainment() != seg2.getGeoContainment()){
                return false;
            }
            
            //If Geo Feature is not equal, return false;
            if(!StringUtils.equals(seg1.getGeoFeature(),seg2.getGeoFeature())){
                return false;
            }

            // If SA1 is not equal, return false;
            if(seg1.getSA1() != seg2.getSA1()){
                return false;
            }

        }
        // Reached only when every AUS field matches, or when the base comparison has already
        // failed.
        return superCompare;
    }
}
