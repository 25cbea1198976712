package com.zalberio.mapmarker.FIN.dp.intermediate;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateDataFileConstants;

public interface FIN_IntermediateDataFileConstants
    extends IntermediateDataFileConstants
{


    /**
     * boolean : if this street has a space as separator to be placed between the name and the street type
     */
    static final int STREET_BOOL_HAS_POST_STREET_TYPE_SEPARATOR = 32;
    /**
     * The boolean and string separator fields share index 32; they are stored as different types,
     * so they are kept apart by type.
     */
    static final int STREET_STRING_POST_STREET_TYPE_SEPARATOR = 32;


    /**
     * Also index 32, but on range items rather than street items.
     */
    static final int RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE = 32;
}
