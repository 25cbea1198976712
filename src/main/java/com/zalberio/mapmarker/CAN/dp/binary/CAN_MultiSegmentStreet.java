package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;

import java.util.List;

/**
 * Multi-segment street whose segment copies are Canadian segment records and whose segment count
 * is capped.
 */
public class CAN_MultiSegmentStreet extends MultiSegmentStreet
{

    /** Creates a new instance of CAN_MultiSegmentStreet */
    public CAN_MultiSegmentStreet(MMJStreetRecord streetRecord, MMJSegmentComparer segmentComparer) 
    {
        super(streetRecord, segmentComparer);
    }

    protected MMJSegmentRecord getCopyOfSegment(MMJSegmentRecord segment)
    {
        // Every segment added must be a CAN_MMJSegmentRecord, otherwise this cast throws
        // ClassCastException.
        return new CAN_MMJSegmentRecord((CAN_MMJSegmentRecord) segment);
    }
    
    public List getAlternateDataItems()
    {
        // sanity check: we never should have more than signed short's worth
        // of segments on any one street.  Signal a problem if we find more
        if ((getSegments() != null) && (getSegments().size() > 32767)) {
            throw new RuntimeException(
                    "Too many segments on street.  Found " +
                    getSegments().size() +
                    " Not expecing more that " + 
                    32767);
        }

        return super.getAlternateDataItems();

    }

    public boolean areSameStreet(MMJStreetRecord thatStreet) {

        int segment1Count = (getSegments() == null) ? 0 : getSegments().size();

       	// Refusing merges at 32765 segments keeps a street under the 32767 limit that
       	// getAlternateDataItems enforces.
       	if (segment1Count >= 32765) {
            return false;   
        }

        return super.areSameStreet(thatStreet);
	}		
            
}
