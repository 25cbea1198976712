package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;

import java.util.List;

/**
 * Segment whose ranges also count as sorted when any range is artificial.
 */
public class SWE_MMJSegmentRecord extends MMJSegmentRecord
{
	@Override
	public boolean rangesSorted()
	{
		if (super.rangesSorted())
			return true;
		
		//Country specific way of finding artificial ranges vs (potentially) not considering "contiguous"
		List<SWE_MMJRangeRecord> ranges = this.getRanges();
		for (SWE_MMJRangeRecord range : ranges)
			if (range.isArtificialRange())
			{
				// This caches the result, so later calls return true through super.rangesSorted
				// without scanning again.
				setRangesSorted (); //one artificial range marks the whole segment as sorted
				return true;
			}

		return false;
	}
}
