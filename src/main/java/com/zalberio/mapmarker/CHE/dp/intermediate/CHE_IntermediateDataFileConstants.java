package com.zalberio.mapmarker.CHE.dp.intermediate;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateDataFileConstants;

/**
 * A set of constants used when dealing with DST formatted data.
 * 
 * 
 */
public interface CHE_IntermediateDataFileConstants extends IntermediateDataFileConstants {

    /*
     * constants used only with street data
     */

    int PRE_SEPARATOR_CHAR  = 32;

    /**
     * Field ids share the record's id space with the base constants, so a new id must not collide
     * with one already in use.
     */
    int POST_SEPARATOR_CHAR = 33;

    /**
     * Range and street ids are separate here; ids 3 and 4 are written on range data items.
     */
    int INPUT_RANGE_POSITIONACCURACY = 3;

    int INPUT_STREET_POINTID = 4;
}
