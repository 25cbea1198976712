package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;

import java.util.Iterator;

/**
 * This class represents a collection of segments. A segment that matches an existing one
 * (point house segment, or same from/to house of the first range) is combined into it;
 * otherwise it is added as a separate piece.
 */
public class NZL_MultiSegmentStreet extends MultiSegmentStreet
{
    private MMJSegmentComparer        m_segmentComparer;

    public NZL_MultiSegmentStreet(MMJStreetRecord streetRecord, MMJSegmentComparer segmentComparer)
    {
        super(streetRecord, segmentComparer);
        m_segmentComparer = segmentComparer;
    }

    /**
     * Merges the segment into the first matching earlier segment, or appends it as a new piece;
     * the casts require NZL_MMJSegmentRecord instances.
     */
    public void addSegment(MMJSegmentRecord segment)
    {
        NZL_MMJSegmentRecord previousSegment = getCombinableSegment((NZL_MMJSegmentRecord) segment);

        if (previousSegment == null)
        {
            getSegments().add(segment);
        }
        else
        {
            combine((NZL_MMJSegmentRecord) segment, previousSegment);
        }
    }

    
    /**
     * return a segment that we can combine this segment with.
     * @param segment
     * @return the segment we can combine with otherwise null
     */
    private NZL_MMJSegmentRecord getCombinableSegment(NZL_MMJSegmentRecord segment)
    {
        // A linear scan means each add costs time proportional to the segments already held, and
        // the first match found wins.
        for (Iterator segmentIterator = getSegments().iterator(); segmentIterator.hasNext(); )
        {
            NZL_MMJSegmentRecord previousSegment = (NZL_MMJSegmentRecord)segmentIterator.next();
            // The segment comparer must accept the pair before any range test; a point house
            // segment is then combined without looking at its ranges.
            if ( m_segmentComparer.segmentsCompare(segment, previousSegment) )
            {
                // a point house segment can always be combined
                if (segment.isPointHouseSegment())
                {
                    return previousSegment;
                }
                
                // if both segments have ranges
                if ((segment.getRanges()!=null) && (previousSegment.getRanges()!=null))
                {
                   // if the segments have the same fromHouse and toHouse we can combine them
                   MMJRangeRecord rangeRecord_Segment = (MMJRangeRecord) segment.getRanges().get(0);
                   // Only the first range of each segment is compared, so the match depends on how
                   // the ranges are ordered at this point.
                   MMJRangeRecord rangeRecord_PreviousSegment = (MMJRangeRecord) previousSegment.getRanges().get(0);
                   if ( rangeRecord_Segment.getFromHouse().equals(rangeRecord_PreviousSegment.getFromHouse()) &&
                        rangeRecord_Segment.getToHouse().equals(rangeRecord_PreviousSegment.getToHouse()) )
                   {
                       return previousSegment;
                   }
                }
            }
        }            

        return null;
    }
    
    
    /**
     * Combine two segments together
     */
    private void combine(NZL_MMJSegmentRecord segment, NZL_MMJSegmentRecord previousSegment)
    {
        // A segment with no ranges is absorbed with nothing added, so its other data never reaches
        // the previous segment.
        if ( segment.getRanges()!=null )
        {
            Iterator rangeIterator = segment.getRanges().iterator();
            while ( rangeIterator.hasNext() )
            {
                previousSegment.addRange( (MMJRangeRecord) rangeIterator.next() );
            }
        }
    }
}
