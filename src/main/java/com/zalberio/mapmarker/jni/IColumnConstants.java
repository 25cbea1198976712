/*
 * Gives fixed positions in the settings array handed to the user dictionary, one per street and
 * area column. JNI_UserDictionary.setColumnProps reads each position through getColumnString,
 * which yields "NONE" when the array is too short or the entry is null.
 */
package com.zalberio.mapmarker.jni;

/**
 *  Indexes of the column names in the settings array passed to the
 *  user dictionary.
 */
public interface IColumnConstants
{
    /**
     * Maps to the street_mainAddress property.
     */
    public final static int STREET_NAME                    = 0;
    /**
     * Post codes 1 and 2 alternate left and right in indexes 1 to 4.
     */
    public final static int SEGMENT_LEFT_POSTCODE1         = 1;
    public final static int SEGMENT_LEFT_POSTCODE2         = 2;
    public final static int SEGMENT_RIGHT_POSTCODE1        = 3;
    public final static int SEGMENT_RIGHT_POSTCODE2        = 4;
    /**
     * Area names 1 to 4 alternate left and right in indexes 5 to 12.
     */
    public final static int SEGMENT_LEFT_AREANAME1         = 5;
    public final static int SEGMENT_RIGHT_AREANAME1        = 6;
    public final static int SEGMENT_LEFT_AREANAME2         = 7;
    public final static int SEGMENT_RIGHT_AREANAME2        = 8;
    public final static int SEGMENT_LEFT_AREANAME3         = 9;
    public final static int SEGMENT_RIGHT_AREANAME3       = 10;
    public final static int SEGMENT_LEFT_AREANAME4        = 11;
    public final static int SEGMENT_RIGHT_AREANAME4        = 12;
    /**
     * Each side's range has from, to, condition and place name in that order, left in 13 to 16 and
     * right in 17 to 20.
     */
    public final static int RANGE_LEFT_FROM                = 13;
    public final static int RANGE_LEFT_TO                  = 14;
    public final static int RANGE_LEFT_CONDITION           = 15;
    public final static int RANGE_LEFT_PLACENAME           = 16;
    public final static int RANGE_RIGHT_FROM              = 17;
    public final static int RANGE_RIGHT_TO                = 18;
    public final static int RANGE_RIGHT_CONDITION          = 19;
    public final static int RANGE_RIGHT_PLACENAME          = 20;
    /**
     * Indexes 21 to 30 are read by none of the shown code.
     */
    public final static int RESERVED_1                     = 21;
    public final static int RESERVED_2                     = 22;
    public final static int RESERVED_3                     = 23;
    public final static int RESERVED_4                     = 24;
    public final static int RESERVED_5                     = 25;
    public final static int RESERVED_6                     = 26;
    public final static int RESERVED_7                     = 27;
    public final static int RESERVED_8                     = 28;
    public final static int RESERVED_9                     = 29;
    public final static int RESERVED_10                    = 30;
    /**
     * This is the highest index, so a settings array needs 31 entries to cover every position.
     */
    public final static int MAX_COLUMN_INDEX               = RESERVED_10;
}
