/*
 * Adds Swiss slot numbers to the shared candidate constants. The geoinfo string slots 10 and 11
 * are read by the pre-loaded data helper to fill a record's alias and alternate-language fields.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants;

public interface CHE_InternalCandidateConstants extends InternalCandidateConstants
{
    public static final int PARENT_BASE = 7;

    /**
     * makeDataRecord reads these with hasString and getDataString. A non-empty alternate-language
     * value is appended to the record's alternate area name 3 after a '/', or replaces that name
     * when it is empty.
     */
    public static final int GEOINFO_STRING_ALIASED_LOCALITY	        = 10;
    public static final int GEOINFO_STRING_ALT_LANGUAGE_NAMES	    = 11;

    public static final int GEOINFO_BLOB_ALT_AREANAME1	        = 0;
    public static final int GEOINFO_BLOB_ALT_AREANAME2	        = 1;
    public static final int GEOINFO_BLOB_ALT_AREANAME3	        = 2;
    public static final int GEOINFO_BLOB_ALT_AREANAME4	        = 3;

    public static final int SEG_SHORT_POSTCODE1                 = 32;
    public static final int SEG_SHORT_LEFTPOSTCODE1             = 33;
    public static final int SEG_SHORT_RIGHTPOSTCODE1            = 34;

    public static final int SEG_INT_POSTCODE1                 = 32;
    public static final int SEG_INT_LEFTPOSTCODE1             = 33;
    public static final int SEG_INT_RIGHTPOSTCODE1            = 34;

    public static final int CAND_CHAR_PRETYPE_SEPERATOR         = 32;
    public static final int CAND_CHAR_POSTTYPE_SEPERATOR        = 33;

    public static final int GEOINFO_POST_CODE                       = 33;

    //These two are MMJRange specific values
    public static final int GENERIC_RANGE_BYTE_HSNUM_POSITIONACCURACY    = 3;
    public static final int GENERIC_RANGE_BYTE_STREET_POINTID            = 4;
}
