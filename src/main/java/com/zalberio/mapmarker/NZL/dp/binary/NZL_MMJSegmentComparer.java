package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;

/**
 * The NZ specific segment comparer.
 * @exclude
 */
public class NZL_MMJSegmentComparer
    extends MMJSegmentComparer
{
}
