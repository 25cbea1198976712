/*
 * Index constants that name slots in the typed field arrays of street, segment, range and unit
 * intermediate data items. Each group starts at 0, and each later constant is the one before plus
 * one, so declaration order fixes every index. Inserting a constant in the middle of a chain
 * shifts every later index in that group by one.
 */
package com.zalberio.mapmarker.common.dp.intermediate;

public interface IntermediateDataFileConstants
{

	//****** Int fields of Street Data Item
public static final int STREET_INT_SAC = 0;

//****** String fields of Street Data Item
public static final int STREET_STRING_GENERICFIELD1 = 0;
/**
 * Street string slots run from GENERICFIELD1 at 0 to GENERICFIELD4 at 3, then the address parts
 * from 4 upward.
 */
public static final int STREET_STRING_GENERICFIELD2 = STREET_STRING_GENERICFIELD1 + 1;
public static final int STREET_STRING_GENERICFIELD3 = STREET_STRING_GENERICFIELD2 + 1;
public static final int STREET_STRING_GENERICFIELD4 = STREET_STRING_GENERICFIELD3 + 1;
public static final int STREET_STRING_PREADDRESSITEM = STREET_STRING_GENERICFIELD4 + 1;
public static final int STREET_STRING_PREDIR = STREET_STRING_PREADDRESSITEM + 1;
public static final int STREET_STRING_PRETHOROUGHFARETYPE = STREET_STRING_PREDIR + 1;
public static final int STREET_STRING_MAINADDRESS = STREET_STRING_PRETHOROUGHFARETYPE + 1;
public static final int STREET_STRING_POSTTHOROUGHFARETYPE = STREET_STRING_MAINADDRESS + 1;
public static final int STREET_STRING_POSTDIR = STREET_STRING_POSTTHOROUGHFARETYPE + 1;
/**
 * Evaluates to 10, so street items use 11 string slots, 0 to 10.
 */
public static final int STREET_STRING_POSTADDRESSITEM = STREET_STRING_POSTDIR + 1;

//****** String fields of Segment Data Item
public static final int SEGMENT_STRING_LEFT_POSTCODE1 = 0;
/**
 * The first twelve segment slots alternate left and right: even indexes 0 to 10 are left, odd
 * indexes 1 to 11 are right.
 */
public static final int SEGMENT_STRING_RIGHT_POSTCODE1 = SEGMENT_STRING_LEFT_POSTCODE1 + 1;
public static final int SEGMENT_STRING_LEFT_POSTCODE2 = SEGMENT_STRING_RIGHT_POSTCODE1 + 1;
public static final int SEGMENT_STRING_RIGHT_POSTCODE2 = SEGMENT_STRING_LEFT_POSTCODE2 + 1;
public static final int SEGMENT_STRING_LEFT_AREANAME1 = SEGMENT_STRING_RIGHT_POSTCODE2 + 1;
public static final int SEGMENT_STRING_RIGHT_AREANAME1 = SEGMENT_STRING_LEFT_AREANAME1 + 1;
public static final int SEGMENT_STRING_LEFT_AREANAME2 = SEGMENT_STRING_RIGHT_AREANAME1 + 1;
public static final int SEGMENT_STRING_RIGHT_AREANAME2 = SEGMENT_STRING_LEFT_AREANAME2 + 1;
public static final int SEGMENT_STRING_LEFT_AREANAME3 = SEGMENT_STRING_RIGHT_AREANAME2 + 1;
public static final int SEGMENT_STRING_RIGHT_AREANAME3 = SEGMENT_STRING_LEFT_AREANAME3 + 1;
public static final int SEGMENT_STRING_LEFT_AREANAME4 = SEGMENT_STRING_RIGHT_AREANAME3 + 1;
public static final int SEGMENT_STRING_RIGHT_AREANAME4 = SEGMENT_STRING_LEFT_AREANAME4 + 1;
/**
 * Evaluates to 12, placing the segment ID straight after the fourth pair of area names.
 */
public static final int SEGMENT_STRING_ID = SEGMENT_STRING_RIGHT_AREANAME4 + 1;
// Start constants for intermediate segment data items
public static final int SEGMENT_STRING_LEFT_ALT_AREANAME3 = SEGMENT_STRING_ID + 1;
/**
 * The alternate area names continue in the same string array at 13 to 16, again alternating left
 * and right.
 */
public static final int SEGMENT_STRING_RIGHT_ALT_AREANAME3 = SEGMENT_STRING_LEFT_ALT_AREANAME3 + 1;
public static final int SEGMENT_STRING_LEFT_ALT_AREANAME4 = SEGMENT_STRING_RIGHT_ALT_AREANAME3 + 1;
public static final int SEGMENT_STRING_RIGHT_ALT_AREANAME4 = SEGMENT_STRING_LEFT_ALT_AREANAME4 + 1;
/**
 * The short area names break the left/right alternation: left names 1 to 4 take 17 to 20, and
 * right names take 21 to 24.
 */
public static final int SEGMENT_STRING_LEFT_SHORT_AREANAME1 = SEGMENT_STRING_RIGHT_ALT_AREANAME4 + 1;
public static final int SEGMENT_STRING_LEFT_SHORT_AREANAME2 = SEGMENT_STRING_LEFT_SHORT_AREANAME1 + 1;
public static final int SEGMENT_STRING_LEFT_SHORT_AREANAME3 = SEGMENT_STRING_LEFT_SHORT_AREANAME2 + 1;
public static final int SEGMENT_STRING_LEFT_SHORT_AREANAME4 = SEGMENT_STRING_LEFT_SHORT_AREANAME3 + 1;
public static final int SEGMENT_STRING_RIGHT_SHORT_AREANAME1 = SEGMENT_STRING_LEFT_SHORT_AREANAME4 + 1;
public static final int SEGMENT_STRING_RIGHT_SHORT_AREANAME2 = SEGMENT_STRING_RIGHT_SHORT_AREANAME1 + 1;
public static final int SEGMENT_STRING_RIGHT_SHORT_AREANAME3 = SEGMENT_STRING_RIGHT_SHORT_AREANAME2 + 1;
/**
 * Evaluates to 24, so segment items use 25 string slots.
 */
public static final int SEGMENT_STRING_RIGHT_SHORT_AREANAME4 = SEGMENT_STRING_RIGHT_SHORT_AREANAME3 + 1;
//end


//****** Boolean fields of Segment Data Item
public static final int SEGMENT_BOOLEAN_POINT_HOUSE_SEGMENT = 0;

//****** Boolean fields of Range Data Item
public static final int RANGE_BOOL_IS_LEFT = 0;


//****** Byte fields of Range Data Item
public static final int RANGE_BYTE_ODDEVEN = 0;

//****** String fields of Range Data Item
public static final int RANGE_STRING_TO = 0;
/**
 * TO is 0 and FROM is 1, so TO comes first in this group.
 */
public static final int RANGE_STRING_FROM = RANGE_STRING_TO + 1;
/**
 * Evaluates to 2, giving range items three string slots.
 */
public static final int RANGE_STRING_PLACENAME = RANGE_STRING_FROM + 1;

//****** double fields of Range Data Item
public static final int RANGE_DOUBLE_X = 0;
/**
 * X is 0 and Y is 1 in the range double array.
 */
public static final int RANGE_DOUBLE_Y = RANGE_DOUBLE_X + 1;

//****** Blob fields of Range Data Item
public static final int GENERIC_RANGE_BLOB_IRREGULARHOUSENUMBERS = 0;
/**
 * Evaluates to 1, after the irregular house numbers blob at 0.
 */
public static final int RANGE_BLOB_ADDITIONAL_FIELDS = GENERIC_RANGE_BLOB_IRREGULARHOUSENUMBERS + 1;


//********** Unit Data Items ********************
//****** String fields of Unit Data Item
public static final int UNIT_STRING_LOW = 0;
/**
 * Unit string slots are LOW 0, HIGH 1, TYPE 2 and PLACENAME 3.
 */
public static final int UNIT_STRING_HIGH = UNIT_STRING_LOW + 1;
public static final int UNIT_STRING_TYPE = UNIT_STRING_HIGH + 1;
/**
 * Evaluates to 3, so unit items use four string slots.
 */
public static final int UNIT_STRING_PLACENAME = UNIT_STRING_TYPE + 1;

//****** Blob fields of Unit Data Item
public static final int UNIT_BLOB_ADDITIONAL_FIELDS = 0;

	
}
