/*
 * Integer keys that extend the shared candidate constants, grouped by prefix: segment short and
 * int postcode fields, a candidate flag, a range flag, and geoinfo blobs. The four geoinfo blob
 * keys run consecutively from 32 to 35. They are used both to write and to read back the alternate
 * area name blobs, so changing one makes data written under the old value unreadable.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants;

/**
 * Constants to define internal fields for use by classes that reference attributes of InternalCandidates.
 */
public interface SWE_InternalCandidateConstants extends InternalCandidateConstants
{
	public static final int SEG_SHORT_POSTCODE1 = 32; 
	public static final int SEG_SHORT_LEFTPOSTCODE1 = 33; 
	public static final int SEG_SHORT_RIGHTPOSTCODE1 = 34;
	
	public static final int SEG_INT_POSTCODE1 = 32; 
	public static final int SEG_INT_LEFTPOSTCODE1 = 33; 
	public static final int SEG_INT_RIGHTPOSTCODE1 = 34;

	public static final int CAND_BOOL_HAS_POST_STREET_TYPE_SEPARATOR = 32;
	
	public static final int RANGE_BOOL_IS_ARTIFICIAL_SINGLE_HOUSE = 32;
	
	//GeoInfo  blobs
	public static final int GEOINFO_BLOB_ALT_AREANAME1 = 32;
	public static final int GEOINFO_BLOB_ALT_AREANAME2 = 33;
	public static final int GEOINFO_BLOB_ALT_AREANAME3 = 34;
	public static final int GEOINFO_BLOB_ALT_AREANAME4 = 35;
}
