/*
 * Keys for boolean fields added by the SWE handlers; both use index 32, one on street items and
 * one on range items.
 */
package com.zalberio.mapmarker.SWE.dp.intermediate;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateDataFileConstants;

public interface SWE_IntermediateDataFileConstants extends IntermediateDataFileConstants {
    static final int STREET_BOOL_HAS_POST_STREET_TYPE_SEPARATOR	=	32;
	static final int RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE  = 32;
}
