/*
 * Slot indexes for reading typed values out of EMEA geoinfo and segment data items.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants;

/**
 * Declares constants for binary implementation of internal candidate.
 *
 */
public interface EMEA_InternalCandidateConstants extends InternalCandidateConstants
{
    /**
     * Base added to the segment slot numbers below, so PARENT_BASE+25 is 32.
     */
    static public final int PARENT_BASE = 7;

    /**
     * String slots read by EMEA_GeoInfoPreLoadedDataHelper after its literal slots 0 to 9.
     */
    static public final int GEOINFO_STRING_ALIASED_LOCALITY = 10;
    static public final int GEOINFO_STRING_ALT_LANGUAGE_NAMES = 11;
    static public final int GEOINFO_BLOB_ALT_AREANAME1 = 0;
    static public final int GEOINFO_BLOB_ALT_AREANAME2 = 1;
    static public final int GEOINFO_BLOB_ALT_AREANAME3 = 2;
    static public final int GEOINFO_BLOB_ALT_AREANAME4 = 3;

    /**
     * Short and integer slots share numbers 32 to 34 because each type is looked up separately;
     * EMEA_NewFormatAddressFetcher tries the integer form first.
     */
    static public final int SEG_SHORT_POSTCODE1 = PARENT_BASE+25;
    static public final int SEG_SHORT_LEFTPOSTCODE1 = PARENT_BASE+26;
    static public final int SEG_SHORT_RIGHTPOSTCODE1 = PARENT_BASE+27;
    
    
    static public final int SEG_INT_POSTCODE1 = PARENT_BASE + 25;
    static public final int SEG_INT_LEFTPOSTCODE1 = PARENT_BASE + 26;
    static public final int SEG_INT_RIGHTPOSTCODE1 = PARENT_BASE + 27;
    
    /**
     * Slots 35 and 36 hold separate left and right geoinfo offsets.
     */
    static public final int SEGMENT_LONG_LEFT_GEOINFO_OFFSET = PARENT_BASE+28;
    static public final int SEGMENT_LONG_RIGHT_GEOINFO_OFFSET= PARENT_BASE+29;
}
