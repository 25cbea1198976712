/*
 * Defines the extra field indices, 11 to 25, that the NZL intermediate files use on top of the
 * inherited constants. They name slots for street-level strings, the original range coordinates,
 * and segment and range-unit ids, which the NZL street file handler reads and writes.
 */
package com.zalberio.mapmarker.NZL.dp.intermediate;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateDataFileConstants;

/**
 * Field constants for the NZL Intermediate Data Files.
 * 
 */
public interface NZL_IntermediateDataFileConstants extends IntermediateDataFileConstants 
{
    /**
     * Indices 11 through 21 hold street strings. The handler moves each one to and from the
     * address's additional-fields map under a fixed string key.
     */
    public static final int STREET_STRING_ADDRESS_START = 11;
    public static final int STREET_STRING_ADDRESS_END = 12;
    public static final int STREET_STRING_PRE_MAIN_ADDRESS_COMMON = 13;
    public static final int STREET_STRING_POST_STREET_TYPE_COMMON = 14;
    public static final int STREET_STRING_IS_MAJOR_ROAD = 15; 
    public static final int PRE_ADDR_COMMON = 16;
    public static final int POST_ADDR_COMMON = 17; 
    public static final int POST_MAIN_SEPARATOR = 18;
    public static final int POST_TT_SEPARATOR = 19; 
    public static final int PRE_TT_SEPARATOR = 20;
    public static final int PRE_DIRECTIONAL_SEPARATOR = 21;

    // NZ specific range-record fields.
    public static final int RANGE_LONG_ORIGINAL_LONGITUDE = 22; 
    /**
     * This is paired with the longitude slot, 22. The handler rebuilds the original point only
     * when both slots are present.
     */
    public static final int RANGE_LONG_ORIGINAL_LATITUDE = 23;
    
    //NZ specific segment-record field
    public static final int SEGMENT_INT_UNIQUEID = 24;
    
    //NZ specific range-unit record field
    public static final int RANGE_UNIT_INT_UNIQUEID = 25;
}
