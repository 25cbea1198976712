/*
 * Declares integer codes for New Zealand candidate fields on top of the EMEA set; they run from 32
 * to 52 without gaps or repeats, so a new code would take 53.
 */
package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_InternalCandidateConstants;

/**
 * Internal constants NZ specific.
 * 
 * @exclude
 */
public interface NZL_InternalCandidateConstants extends EMEA_InternalCandidateConstants
{

 // Range fields
    int CAND_ADDR_START = 32;
    int CAND_ADDR_END = 33;
    
    int CAND_PRE_MAIN_ADDR_COMMON = 34;
    int CAND_POST_STREET_TYPE_COMMON = 35;
    
    int CAND_IS_MAJOR_ROAD = 36;
    
    int PRE_ADDR_COMMON = 37;
    int POST_ADDR_COMMON = 38;
    
    int POST_MAIN_SEPARATOR = 39;
    int POST_TT_SEPARATOR = 40;
    int PRE_TT_SEPARATOR = 41;
    int PRE_DIRECTIONAL_SEPARATOR = 42;
    
    
    /**
     * Mesh block id codes come as a plain value plus left and right variants, once for segments
     * here and again for ranges below.
     */
    int SEGMENT_STRING_MESHBLOCKID = 43;
    int SEGMENT_STRING_MESHBLOCKID_LEFT = 44;
    int SEGMENT_STRING_MESHBLOCKID_RIGHT = 45;
    
    int SEGMENT_INT_UNIQUEID = 46;
    
    /*Range*/
    int RANGE_LONG_ORIGINAL_LONGITUDE = 47;
    int RANGE_LONG_ORIGINAL_LATITUDE = 48;
    int RANGE_UNIT_INT_UNIQUEID = 49;
    int RANGE_STRING_MESHBLOCKID = 50;
    int RANGE_STRING_MESHBLOCKID_LEFT = 51;
    int RANGE_STRING_MESHBLOCKID_RIGHT = 52;

}
