package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.InternalCandidateConstants;

/**
 * This class contains public field definitions and constants
 * needed to support the internal representations
 * INTERNAL_GEOGRAPHIC_CANDIDATE and INTERNAL_RANGE_CANDIDATE.
 *
 */
public interface DEU_InternalCandidateConstants extends InternalCandidateConstants {
	/* Base value for generating values representing parental relationships
	 * between classes of candidates.  Used to force normalized ordering of
	 * results based on best to worst.  A difference of one should be added
	 * per generation where a generation is a single relationship from child
	 * to parent.  Further, the value should never be allowed to result in a
	 * value less than zero presuming the base level has a key value of zero.
	 */
	static final int PARENT_BASE = 7;

	//-------------------------------------------------------
	//--------------------------GEO INFO ------------------
	// GeoInfo Segment elements
	static final int GEOINFO_STRING_ALIASED_LOCALITY = 10;
	/**
	 * String slot numbers in a geoinfo data item; 10 and 11 sit between the short area slots 9 and
	 * 12 read in makeDataRecord.
	 */
	static final int GEOINFO_STRING_ALT_LANGUAGE_NAMES = 11;

	static final int GEOINFO_BLOB_ALT_AREANAME1 = 0;
	static final int GEOINFO_BLOB_ALT_AREANAME2 = 1;
	static final int GEOINFO_BLOB_ALT_AREANAME3 = 2;
	static final int GEOINFO_BLOB_ALT_AREANAME4 = 3;

	//-------------------------------------------------------
	//--------------------------STREET INFO------------------
	// Street Segment elements
	static final int SEG_SHORT_POSTCODE1 = 0x20;
	/**
	 * Short and int segment fields use the same numbers, 0x20 to 0x22, so the type of the field
	 * tells them apart.
	 */
	static final int SEG_SHORT_LEFTPOSTCODE1 = 0x21;
	static final int SEG_SHORT_RIGHTPOSTCODE1 = 0x22;

	static final int SEG_INT_POSTCODE1 = 0x20;
	static final int SEG_INT_LEFTPOSTCODE1 = 0x21;
	static final int SEG_INT_RIGHTPOSTCODE1 = 0x22;
	//--------------------------STREET INFO------------------
	//-------------------------------------------------------

	static final int CAND_CHAR_PRETYPE_SEPERATOR = 0x20;
	/**
	 * Shares the value 0x21 with GEOINFO_POST_CODE and the left postcode fields; these belong to
	 * separate tables.
	 */
	static final int CAND_CHAR_POSTTYPE_SEPERATOR = 0x21;

	/**
	 * Range byte field holding the position accuracy of the house number.
	 */
	static final int GEBERIC_RANGE_BYTE_HSNUM_POSITIONACCURACY = 3;
	/**
	 * Range byte field holding the street point ID.
	 */
	static final int GEBERIC_RANGE_BYTE_STREET_POINTID = 4;

	static final int GEOINFO_POST_CODE = 0x21;
}
