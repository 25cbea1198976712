package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;

import java.util.Iterator;
import java.util.List;

/**
 * German AP specific version of the multi-segment street. Overrides
 * addSegment() so that a segment which the segment comparer considers equal
 * to an already stored segment has its house number ranges merged into that
 * segment instead of being added separately.
 */
public class DEU_APMultiSegmentStreet extends MultiSegmentStreet
{	
	// m_segmentComparer allows us to determine whether two segments are same or different
	private MMJSegmentComparer m_segmentComparer;


	public DEU_APMultiSegmentStreet(MMJStreetRecord streetRecord, MMJSegmentComparer segmentComparer) 
	{
		super(streetRecord, segmentComparer);
		m_segmentComparer = segmentComparer;
	}

	public void addSegment(MMJSegmentRecord segmentRecord)
	{
		// A segment the comparer matches against a stored one is merged into it rather than added,
		// so the stored list never holds two segments the comparer treats as equal.
		MMJSegmentRecord previousSegment = getCombinableSegment(segmentRecord);

		if (previousSegment == null)
			getSegments().add(segmentRecord);
		else
			combine(segmentRecord, previousSegment);
	}


	// INTERNAL AND PRIVATE -------------------------------------------------------------------------------

	private MMJSegmentRecord getCombinableSegment(MMJSegmentRecord segment)
	{
		Iterator<MMJSegmentRecord> segmentIterator = getSegments().iterator();
		while (segmentIterator.hasNext()) 
		{
			MMJSegmentRecord previousSegment = segmentIterator.next();
			// The first stored segment that matches wins; later matches are never considered.
			if (m_segmentComparer.segmentsCompare(segment, previousSegment))
				return previousSegment;
		}
		return null;
	}

	private void combine(MMJSegmentRecord segment, MMJSegmentRecord previousSegment)
	{
		List<MMJRangeRecord> ranges = segment.getRanges();
		// A segment with no range list contributes nothing, and the stored segment is left
		// unchanged.
		if (ranges != null) {
			Iterator<MMJRangeRecord> rangeIterator = ranges.iterator();
			while (rangeIterator.hasNext())
				previousSegment.addRange(rangeIterator.next());
		}
	}

}
