package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants;

/**
 * Finnish ids begin at 32, above the ids that belong to the base constants. Numbering restarts at
 * 32 for each kind, so the same number in different groups does not clash.
 */
public interface FIN_InternalCandidateConstants 
	extends InternalCandidateConstants
{
    // segment ID constants
    public static final int SEG_SHORT_POSTCODE1 =
        32;
    /**
     * The left and right ids follow the base postcode id, giving 32, 33 and 34.
     */
    public static final int SEG_SHORT_LEFTPOSTCODE1 =
        SEG_SHORT_POSTCODE1 + 1;
    public static final int SEG_SHORT_RIGHTPOSTCODE1 =
        SEG_SHORT_LEFTPOSTCODE1 + 1;

    public static final int SEG_INT_POSTCODE1 =
        32;
    public static final int SEG_INT_LEFTPOSTCODE1 =
        SEG_INT_POSTCODE1 + 1;
    public static final int SEG_INT_RIGHTPOSTCODE1 =
        SEG_INT_LEFTPOSTCODE1 + 1;


    // CandidateDataItem boolean and string value constants
    public static final int CAND_BOOL_HAS_POST_STREET_TYPE_SEPARATOR =
    	32;
    public static final int CAND_STRING_POST_STREET_TYPE_SEPARATOR =
    	32;


    // RangeRecord boolean value constants
    /** Flag to note that the range is the result of a work-arounds for a single house number. */
    public static final int RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE =
    	32;
    
	// GEOINFO blobs:
    // note that these are tied to the data record - not the generic item
    public  static final int GEOINFO_BLOB_ALT_AREANAME1 	= 32;
    /**
     * The four blob ids run 32 to 35 and are the keys written to the data file. Changing them
     * would make existing data unreadable.
     */
    public  static final int GEOINFO_BLOB_ALT_AREANAME2 	= GEOINFO_BLOB_ALT_AREANAME1 + 1;
    public  static final int GEOINFO_BLOB_ALT_AREANAME3 	= GEOINFO_BLOB_ALT_AREANAME2 + 1;
    public  static final int GEOINFO_BLOB_ALT_AREANAME4 	= GEOINFO_BLOB_ALT_AREANAME3 + 1;
}
