package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants;

/**
 * Offset/key constants required for french candidates
  */
public interface FRA_InternalCandidateConstants extends InternalCandidateConstants
{
/** geoinfo original area name 1*/
public static final int GENERIC_SEGMENT_STRING_ORIG_AREANAME1 = 32;
/** geoinfo original area name 2*/
public static final int GENERIC_SEGMENT_STRING_ORIG_AREANAME2 = 33;
/** geoinfo original area name 3*/
public static final int GENERIC_SEGMENT_STRING_ORIG_AREANAME3 = 34;
/** geoinfo original area name 4*/
public static final int GENERIC_SEGMENT_STRING_ORIG_AREANAME4 = 35;

// left hand side address
/** left hand side UI original area name 1*/
public static final int GENERIC_SEGMENT_STRING_LEFT_ORIG_AREANAME1 = 36;
/** left hand side UI original area name 2*/
public static final int GENERIC_SEGMENT_STRING_LEFT_ORIG_AREANAME2 = 37;
/** left hand side UI original area name 3*/
public static final int GENERIC_SEGMENT_STRING_LEFT_ORIG_AREANAME3 = 38;
/** left hand side UI original area name 4*/
public static final int GENERIC_SEGMENT_STRING_LEFT_ORIG_AREANAME4 = 39;
// right hand side address
/** right hand side UI original area name 1*/
public static final int GENERIC_SEGMENT_STRING_RIGHT_ORIG_AREANAME1 = 40;
/** right hand side UI original area name 2*/
public static final int GENERIC_SEGMENT_STRING_RIGHT_ORIG_AREANAME2 = 41;
/** right hand side UI original area name 3*/
public static final int GENERIC_SEGMENT_STRING_RIGHT_ORIG_AREANAME3 = 42;
/** right hand side UI original area name 4*/
public static final int GENERIC_SEGMENT_STRING_RIGHT_ORIG_AREANAME4 = 43;

/**
 * This key continues the segment string numbering after the right-hand area names.
 */
public static final int SEGMENT_STRING_INSEE_CODE = 44;
	
/** Post code*/
public static final int GENERIC_SEGMENT_INT_POSTCODE1 			= 32;
/**Left hand post code*/
public static final int GENERIC_SEGMENT_INT_LEFT_POSTCODE1  	= 33;
/** Right hand post code*/
public static final int GENERIC_SEGMENT_INT_RIGHT_POSTCODE1 	= 34;
	
	
/** Offset of the left side of the street in the GeoInfo file*/
public static final int GENERIC_SEGMENT_LONG_LEFT_GEOINFO_OFFSET		= 32;
/** Offset of the right side of the street in the GeoInfo file*/
public static final int GENERIC_SEGMENT_LONG_RIGHT_GEOINFO_OFFSET	= 33;


/* range data */
public static final int RANGE_SHORT_TYP_LOC	 				= 32;
/**
 * Range keys 34–38 and 47 are not defined here.
 */
public static final int RANGE_SHORT_SOURCE				 	= 33;
public static final int RANGE_STRING_UNCLASSIFIED_UNIT	 	= 39;
public static final int RANGE_STRING_CEDEX_POBOX_TYPE  		= 40;
public static final int RANGE_STRING_CEDEX					= 41;
public static final int RANGE_STRING_CEDEX_POBOX_NUMBER	 	= 42;
public static final int RANGE_STRING_INSEE_LABEL		  	= 43;
public static final int RANGE_STRING_IRIS					= 44;
public static final int RANGE_STRING_HEXN_HOUSE		   		= 45;
public static final int RANGE_STRING_HEXAVIA_STREET		 	= 46;
public static final int RANGE_STRING_CEDEX_COMPANY_NAME		= 48;
public static final int RANGE_STRING_CEDEX_ADDITIONAL_NAME 	= 49;
/**
 * These two keys are out of numeric order. Each value is a storage key, so it must not be
 * renumbered.
 */
public static final int RANGE_STRING_PB_KEY				  	= 62;
public static final int RANGE_STRING_LOCATION_CODE	 		= 61;

/** geoinfo property constants */
public static final int GEOINFO_INT_POSTCODE1			= 32;
/**
 * These values overlap with GEOINFO_INT_POSTCODE1 and the blob keys, so each key is scoped by its
 * type (string, int or blob). Only keys of the same type must stay unique.
 */
public static final int GEOINFO_STRING_ORIG_AREANAME1	= 32;
public static final int GEOINFO_STRING_ORIG_AREANAME2	= 33;
public static final int GEOINFO_STRING_ORIG_AREANAME3	= 34;
public static final int GEOINFO_STRING_ORIG_AREANAME4	= 35;
/**
 * The upper-case alt blobs use 32–35, and the mixed-case alt blobs use 36–39. Changing either
 * range changes the stored data layout.
 */
public static final int GEOINFO_BLOB_ALT_AREANAME1		= 32;
public static final int GEOINFO_BLOB_ALT_AREANAME2		= 33;
public static final int GEOINFO_BLOB_ALT_AREANAME3		= 34;
public static final int GEOINFO_BLOB_ALT_AREANAME4		= 35;
/**The geoinfo property constant for original (i.e. mixed-case) alternate place names*/
public static final int GEOINFO_BLOB_ORIG_ALT_AREANAME1		= 36;
public static final int GEOINFO_BLOB_ORIG_ALT_AREANAME2		= 37;
public static final int GEOINFO_BLOB_ORIG_ALT_AREANAME3		= 38;
public static final int GEOINFO_BLOB_ORIG_ALT_AREANAME4		= 39;	
}
