package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants;

/**
 * Field numbers are only unique within one data type, so reuse of 32 across types is intended by
 * the accessors used.
 */
public interface XWG_InternalCandidateConstants extends InternalCandidateConstants
{
    /**
     * Field that stores postcode1 as an integer (if there is one).
     */
    int GEOINFO_INT_POSTCODE1 = 32;

    /**
     * Field that stores the country code as a string.
     */
    int GEOINFO_STRING_COUNTRY = 32;

    /**
     * Field that stores area 1 as a frequent-string key.
     */
    int GEOINFO_BYTE_AREANAME1 = 32;

    /**
     * Field that stores area 2 as a frequent-string key.
     */
    int GEOINFO_BYTE_AREANAME2 = 33;

    /**
     * Field that stores area 3 as a frequent-string key.
     */
    int GEOINFO_BYTE_AREANAME3 = 34;

    /**
     * Field that stores area 4 as a frequent-string key.
     */
    int GEOINFO_BYTE_AREANAME4 = 35;

    /**
     * Field that stores the ISO numeric country code as a byte.
     */
    int GEOINFO_BYTE_COUNTRY = 36;

    /**
     * Field that stores a byte version of the city rank of areaname3.
     */
    int BYTE_CITYRANK = 37;

    /**
     * Field that stores the ISO numeric country code as a short.
     */
    int GEOINFO_SHORT_COUNTRY = 32;

    /**
     * Field that stores the alternate area name 1 array.
     */
    int GEOINFO_BLOB_ALT_AREANAME1 = 32;

    /**
     * Field that stores the alternate area name 2 array.
     */
    int GEOINFO_BLOB_ALT_AREANAME2 = 33;

    /**
     * Field that stores the alternate area name 3 array.
     */
    int GEOINFO_BLOB_ALT_AREANAME3 = 34;

    /**
     * Field that stores the alternate area name 4 array.
     */
    int GEOINFO_BLOB_ALT_AREANAME4 = 35;

    /**
     * Field that stores the alternate country name array.
     */
    int GEOINFO_BLOB_ALT_COUNTRY = 36;



    /**
     * Postinfo fields use the same per-type numbering scheme as the geoinfo fields above.
     */
    int POSTINFO_STRING_COUNTRY = 32;

    int POSTINFO_BLOB_ALT_COUNTRY = 32;

    int POSTINFO_BYTE_COUNTRY = 32;

    int POSTINFO_SHORT_COUNTRY = 32;

    /**
     * Names of keys, not stored values.
     */
    String PC1_NOSPACES = "PC1_NOSPACES";
    String PC1_ORIG = "PC1_ORIG";
    String PC1_WITHSPACE = "PC1_WITHSPACE";
    String ALT_GBRPC_KEY = "ALT_GBRPC_KEY";
    String ALT_NUMERICPC_KEY = "ALT_NUMERICPC_KEY";

    String PC1_TRUNCATED = "PC1_TRUNCATED";
    String HAS_ORIG_POSTADDRESS = "HAS_ORIG_POSTADDRESS";

}
