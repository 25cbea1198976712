/*
 * Integer keys for the extra strings that the USA handler writes into and reads from intermediate
 * segment, range and unit items. Each item kind has its own key set, so values repeat across
 * kinds.
 */
package com.zalberio.mapmarker.USA.dp.intermediate;

public interface USA_UDIntermediateDataFileConstants
{
    int USA_SEGMENT_STRING_LEFT_CENSUSINFO  = 33;
    int USA_SEGMENT_STRING_RIGHT_CENSUSINFO = 34;


    int USA_RANGE_STRING_LOWZIP4            = 34;
    int USA_RANGE_STRING_HIGHZIP4           = 33;
    int USA_RANGE_STRING_LASTLINEKEY        = 35;
    int USA_RANGE_STRING_URBANIZATIONKEY    = 36;

    int USA_UNIT_STRING_LOWZIP4             = 33;
    int USA_UNIT_STRING_HIGHZIP4            = 34;

}
