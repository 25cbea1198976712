/*
 * Holds integer slot indices for the fields of street, segment, range, unit, PostInfo and GeoInfo
 * records. Each name combines a record kind, a value type (byte, unsigned byte, short, int, long,
 * string or blob) and a field. Numbering restarts within each kind and type, so one number such as
 * 0 names different fields in different groups. The constants carry no behaviour; they only fix
 * which typed position a field occupies, like the slots MMJDataFileMetadata uses on its
 * GenericDataItem.
 */
package com.zalberio.mapmarker.common.dp.binary;

/**
 * Constants for internal classes. These should not be visible in external APIs.
 */
public interface InternalCandidateConstants
{
    /**
     * Byte slots 0 to 2 of a street record, paired by name with the pre-thoroughfare type, main
     * address and post-thoroughfare type strings.
     */
    public static final int GENERIC_STREET_BYTE_PRETHOROUGHFARETYPE_STRING_INDEX = 0;
    public static final int GENERIC_STREET_BYTE_MAINADDRESS_STRING_INDEX = 1;
    public static final int GENERIC_STREET_BYTE_POSTTHOROUGHFARETYPE_STRING_INDEX = 2;

    /**
     * String slots 0 to 16 of a street record run without gaps; the main address string sits at 7
     * while its byte counterpart above is at 1, so the two groups cannot be indexed with the same
     * number.
     */
    public static final int GENERIC_STREET_STRING_GENERICFIELD1 = 0;
    public static final int GENERIC_STREET_STRING_GENERICFIELD2 = 1;
    public static final int GENERIC_STREET_STRING_GENERICFIELD3 = 2;
    public static final int GENERIC_STREET_STRING_GENERICFIELD4 = 3;
    public static final int GENERIC_STREET_STRING_PREADDRESSITEM = 4;
    public static final int GENERIC_STREET_STRING_PREDIR = 5;
    public static final int GENERIC_STREET_STRING_PRETHOROUGHFARETYPE = 6;
    public static final int GENERIC_STREET_STRING_MAINADDRESS = 7;
    public static final int GENERIC_STREET_STRING_POSTTHOROUGHFARETYPE = 8;
    public static final int GENERIC_STREET_STRING_POSTDIR = 9;
    public static final int GENERIC_STREET_STRING_POSTADDRESSITEM = 10;
    public static final int GENERIC_STREET_STRING_POSTCODE1 = 11;
    public static final int GENERIC_STREET_STRING_POSTCODE2 = 12;
    public static final int GENERIC_STREET_STRING_AREANAME1 = 13;
    public static final int GENERIC_STREET_STRING_AREANAME2 = 14;
    public static final int GENERIC_STREET_STRING_AREANAME3 = 15;
    public static final int GENERIC_STREET_STRING_AREANAME4 = 16;

    /**
     * The street segment count has slot 0 in both the unsigned byte and the unsigned short groups,
     * so either width can hold it; these constants alone do not say which one a record uses.
     */
    public static final int GENERIC_STREET_UNSIGNED_BYTE_SEGMENT_COUNT = 0;
    public static final int GENERIC_STREET_UNSIGNED_SHORT_SEGMENT_COUNT = 0;
    /**
     * The first x and y offsets of a segment take slots 0 and 1 in each of the byte, int and short
     * groups.
     */
    public static final int GENERIC_SEGMENT_BYTE_FIRST_X_OFFSET = 0;
    public static final int GENERIC_SEGMENT_BYTE_FIRST_Y_OFFSET = 1;
    public static final int GENERIC_SEGMENT_INT_FIRST_X_OFFSET = 0;
    public static final int GENERIC_SEGMENT_INT_FIRST_Y_OFFSET = 1;
    /**
     * In the long group slot 0 is taken by the GeoInfo offset, so first x and y move to 1 and 2
     * and the segment id follows at 3.
     */
    public static final int GENERIC_SEGMENT_LONG_GEOINFO_OFFSET = 0;
    public static final int GENERIC_SEGMENT_LONG_FIRST_X_OFFSET = 1;
    public static final int GENERIC_SEGMENT_LONG_FIRST_Y_OFFSET = 2;
    public static final int GENERIC_SEGMENT_LONG_SEGMENT_ID = 3;
    public static final int GENERIC_SEGMENT_SHORT_FIRST_X_OFFSET = 0;
    public static final int GENERIC_SEGMENT_SHORT_FIRST_Y_OFFSET = 1;

    /**
     * Segment strings 0 to 11 alternate sides: each even index is a left value and the next odd
     * index its right counterpart, e.g. left area name 2 at 6 and right area name 2 at 7.
     */
    public static final int GENERIC_SEGMENT_STRING_LEFT_POSTCODE1 = 0;
    public static final int GENERIC_SEGMENT_STRING_RIGHT_POSTCODE1 = 1;
    public static final int GENERIC_SEGMENT_STRING_LEFT_POSTCODE2 = 2;
    public static final int GENERIC_SEGMENT_STRING_RIGHT_POSTCODE2 = 3;
    public static final int GENERIC_SEGMENT_STRING_LEFT_AREANAME1 = 4;
    public static final int GENERIC_SEGMENT_STRING_RIGHT_AREANAME1 = 5;
    public static final int GENERIC_SEGMENT_STRING_LEFT_AREANAME2 = 6;
    public static final int GENERIC_SEGMENT_STRING_RIGHT_AREANAME2 = 7;
    public static final int GENERIC_SEGMENT_STRING_LEFT_AREANAME3 = 8;
    public static final int GENERIC_SEGMENT_STRING_RIGHT_AREANAME3 = 9;
    public static final int GENERIC_SEGMENT_STRING_LEFT_AREANAME4 = 10;
    public static final int GENERIC_SEGMENT_STRING_RIGHT_AREANAME4 = 11;
    /**
     * Slots 12 to 17 hold the side-independent postcodes and area names, after all the left and
     * right pairs.
     */
    public static final int GENERIC_SEGMENT_STRING_POSTCODE1 = 12;
    public static final int GENERIC_SEGMENT_STRING_POSTCODE2 = 13;
    public static final int GENERIC_SEGMENT_STRING_AREANAME1 = 14;
    public static final int GENERIC_SEGMENT_STRING_AREANAME2 = 15;
    public static final int GENERIC_SEGMENT_STRING_AREANAME3 = 16;
    public static final int GENERIC_SEGMENT_STRING_AREANAME4 = 17;
    /**
     * Irregular house numbers and the segment id also have string slots, 18 and 19; the segment id
     * has a long slot (3) as well.
     */
    public static final int GENERIC_SEGMENT_STRING_IRREGULARHOUSENUMBERS = 18;
    public static final int GENERIC_SEGMENT_STRING_SEGMENT_ID = 19;
    /**
     * Alternate area names 3 and 4 keep the left-then-right pairing from 20 to 23, with their
     * side-independent forms at 24 and 25.
     */
    public static final int GENERIC_SEGMENT_STRING_LEFT_ALT_AREANAME3 = 20;
    public static final int GENERIC_SEGMENT_STRING_RIGHT_ALT_AREANAME3 = 21;
    public static final int GENERIC_SEGMENT_STRING_LEFT_ALT_AREANAME4 = 22;
    public static final int GENERIC_SEGMENT_STRING_RIGHT_ALT_AREANAME4 = 23;
    public static final int GENERIC_SEGMENT_STRING_ALT_AREANAME3 = 24;
    public static final int GENERIC_SEGMENT_STRING_ALT_AREANAME4 = 25;

    /**
     * Short area name slots start at 46 rather than 26, so string positions 26 to 45 belong to
     * none of the names declared here; the side-independent short names take 46 to 49.
     */
    public static final int GENERIC_SEGMENT_STRING_SHORT_AREANAME1 = 46;
    public static final int GENERIC_SEGMENT_STRING_SHORT_AREANAME2 = 47;

    public static final int GENERIC_SEGMENT_STRING_SHORT_AREANAME3 = 48;
    public static final int GENERIC_SEGMENT_STRING_SHORT_AREANAME4 = 49;

    /**
     * Left short area names take 50 to 53 and right ones 54 to 57, grouped by side rather than
     * alternating as the full names at 0 to 11 do; for area name 2 that gives left 51 and right
     * 55.
     */
    public static final int GENERIC_SEGMENT_STRING_LEFT_SHORT_AREANAME1 = 50;
    public static final int GENERIC_SEGMENT_STRING_LEFT_SHORT_AREANAME2 = 51;
    public static final int GENERIC_SEGMENT_STRING_LEFT_SHORT_AREANAME3 = 52;
    public static final int GENERIC_SEGMENT_STRING_LEFT_SHORT_AREANAME4 = 53;

    public static final int GENERIC_SEGMENT_STRING_RIGHT_SHORT_AREANAME1 = 54;
    public static final int GENERIC_SEGMENT_STRING_RIGHT_SHORT_AREANAME2 = 55;
    public static final int GENERIC_SEGMENT_STRING_RIGHT_SHORT_AREANAME3 = 56;
    public static final int GENERIC_SEGMENT_STRING_RIGHT_SHORT_AREANAME4 = 57;

    /**
     * Range and point counts of a segment take slots 0 and 1 in both the unsigned byte and
     * unsigned short groups, the same pattern as the street segment count.
     */
    public static final int GENERIC_SEGMENT_UNSIGNED_BYTE_RANGE_COUNT = 0;
    public static final int GENERIC_SEGMENT_UNSIGNED_BYTE_POINT_COUNT = 1;
    public static final int GENERIC_SEGMENT_UNSIGNED_SHORT_RANGE_COUNT = 0;
    public static final int GENERIC_SEGMENT_UNSIGNED_SHORT_POINT_COUNT = 1;
    /**
     * Point house geometry is the only blob slot declared for segments.
     */
    public static final int GENERIC_SEGMENT_BLOB_POINT_HOUSE_GEOMETRY = 0;
    /**
     * The odd/even, direction and left/right values of a range are byte slots 0 to 2.
     */
    public static final int GENERIC_RANGE_BYTE_ODDEVEN = 0;
    public static final int GENERIC_RANGE_BYTE_DIRECTION = 1;
    public static final int GENERIC_RANGE_BYTE_LEFTRIGHT = 2;
    /**
     * Range from and to are int slots 0 and 1; the coordinate slots that follow, named
     * GENERIC_INT_X_COORD and GENERIC_RANGE_Y_COORD, break the naming pattern but use 2 and 3 just
     * as the long group does.
     */
    public static final int GENERIC_RANGE_INT_FROM = 0;
    public static final int GENERIC_RANGE_INT_TO = 1;
    public static final int GENERIC_INT_X_COORD = 2;
    public static final int GENERIC_RANGE_Y_COORD = 3;
    /**
     * The long group repeats the int layout: from, to, x and y at 0 to 3.
     */
    public static final int GENERIC_RANGE_LONG_FROM = 0;
    public static final int GENERIC_RANGE_LONG_TO = 1;
    public static final int GENERIC_RANGE_LONG_X_COORD = 2;
    public static final int GENERIC_RANGE_LONG_Y_COORD = 3;
    /**
     * In the string group the order is reversed, to at 0 and from at 1, so copying a slot number
     * from the int or long group into the string group swaps the two ends.
     */
    public static final int GENERIC_RANGE_STRING_TO = 0;
    public static final int GENERIC_RANGE_STRING_FROM = 1;
    public static final int GENERIC_RANGE_STRING_PLACENAME = 2;
    /**
     * The unsigned byte and unsigned short range groups both put the unit count at 0 and from and
     * to at 1 and 2.
     */
    public static final int GENERIC_RANGE_UNSIGNED_BYTE_UNIT_COUNT = 0;

    public static final int GENERIC_RANGE_UNSIGNED_BYTE_FROM = 1;
    public static final int GENERIC_RANGE_UNSIGNED_BYTE_TO = 2;
    public static final int GENERIC_RANGE_UNSIGNED_SHORT_UNIT_COUNT = 0;

    public static final int GENERIC_RANGE_UNSIGNED_SHORT_FROM = 1;
    public static final int GENERIC_RANGE_UNSIGNED_SHORT_TO = 2;
    /**
     * Range blob slots 0 to 2 hold irregular house numbers, intermediate house numbers and
     * additional fields.
     */
    public static final int GENERIC_RANGE_BLOB_IRREGULARHOUSENUMBERS = 0;
    public static final int GENERIC_RANGE_BLOB_INTERMEDIATE_HOUSE_NUMBERS = 1;

    public static final int GENERIC_RANGE_BLOB_ADDITIONAL_FIELDS = 2;

    /**
     * Unit records keep low, high, type and place name as strings 0 to 3, low and high again as
     * unsigned byte or unsigned short 0 and 1, and additional fields in blob slot 0.
     */
    public static final int GENERIC_UNIT_STRING_LOW = 0;
    public static final int GENERIC_UNIT_STRING_HIGH = 1;
    public static final int GENERIC_UNIT_STRING_TYPE = 2;
    public static final int GENERIC_UNIT_STRING_PLACENAME = 3;
    public static final int GENERIC_UNIT_UNSIGNED_BYTE_LOW = 0;
    public static final int GENERIC_UNIT_UNSIGNED_BYTE_HIGH = 1;
    public static final int GENERIC_UNIT_UNSIGNED_SHORT_LOW = 0;
    public static final int GENERIC_UNIT_UNSIGNED_SHORT_HIGH = 1;
    public static final int GENERIC_UNIT_BLOB_ADDITIONAL_FIELDS = 0;

    /**
     * PostInfo byte slots 0 to 2 hold precision, postal town ranking score and rank; the
     * coordinates below are long slots 0 for x and 1 for y.
     */
    public static final int POSTINFO_BYTE_PRECISION = 0;
    public static final int POSTINFO_BYTE_POSTAL_TOWN_RANKING_SCORE = 1;
    public static final int POSTINFO_BYTE_POSTAL_TOWN_RANK = 2;
    public static final int POSTINFO_LONG_X_COORD = 0;
    public static final int POSTINFO_LONG_Y_COORD = 1;

    /**
     * PostInfo strings run without gaps from 0 to 10: two postcodes, area names 1 to 4, one
     * generic field, then the four short area names from 7.
     */
    public static final int POSTINFO_STRING_POSTCODE1 = 0;
    public static final int POSTINFO_STRING_POSTCODE2 = 1;
    public static final int POSTINFO_STRING_AREANAME1 = 2;
    public static final int POSTINFO_STRING_AREANAME2 = 3;
    public static final int POSTINFO_STRING_AREANAME3 = 4;
    public static final int POSTINFO_STRING_AREANAME4 = 5;
    public static final int POSTINFO_STRING_GENERICFIELD1 = 6;

    public static final int POSTINFO_STRING_SHORT_AREANAME1 = 7;
    public static final int POSTINFO_STRING_SHORT_AREANAME2 = 8;
    public static final int POSTINFO_STRING_SHORT_AREANAME3 = 9;
    public static final int POSTINFO_STRING_SHORT_AREANAME4 = 10;


    /**
     * GeoInfo byte 0 is precision and bytes 1 to 4 pair with area names 1 to 4; the int group's
     * only slot, 0, is the postcode count.
     */
    public static final int GEOINFO_BYTE_PRECISION = 0;
    public static final int GEOINFO_BYTE_AREANAME1_INDEX = 1;
    public static final int GEOINFO_BYTE_AREANAME2_INDEX = 2;
    public static final int GEOINFO_BYTE_AREANAME3_INDEX = 3;
    public static final int GEOINFO_BYTE_AREANAME4_INDEX = 4;

    public static final int GEOINFO_INT_POSTCODE_COUNT = 0;

    /**
     * GeoInfo x and y are long slots 0 and 1, matching the PostInfo layout.
     */
    public static final int GEOINFO_LONG_X_COORD = 0;
    public static final int GEOINFO_LONG_Y_COORD = 1;

    /**
     * GeoInfo strings hold area names 1 to 4 at 0 to 3 and their alternates at 4 to 7, so an
     * alternate is its main name's index plus 4, e.g. area name 3 at 2 and its alternate at 6.
     */
    public static final int GEOINFO_STRING_AREANAME1 = 0;
    public static final int GEOINFO_STRING_AREANAME2 = 1;
    public static final int GEOINFO_STRING_AREANAME3 = 2;
    public static final int GEOINFO_STRING_AREANAME4 = 3;

    public static final int GEOINFO_STRING_ALT_AREANAME1 = 4;
    public static final int GEOINFO_STRING_ALT_AREANAME2 = 5;
    public static final int GEOINFO_STRING_ALT_AREANAME3 = 6;
    public static final int GEOINFO_STRING_ALT_AREANAME4 = 7;
    
    /**
     * The single GeoInfo postcode string sits at 8, right after the alternates.
     */
    public static final int GEOINFO_STRING_POSTCODE = 8;

    /**
     * GeoInfo short area names are not in name order: 3 at 9, 4 at 12, 1 at 13 and 2 at 14, with
     * 10 and 11 unnamed here, so they cannot be found by adding an offset to the area name index.
     */
    public static final int GEOINFO_STRING_SHORT_AREANAME3 = 9;
    public static final int GEOINFO_STRING_SHORT_AREANAME4 = 12;
    public static final int GEOINFO_STRING_SHORT_AREANAME1 = 13;
    public static final int GEOINFO_STRING_SHORT_AREANAME2 = 14;

}
