/*
 * Shared string keys naming the street input table property and the start and end rows of a range.
 */
package com.zalberio.mapmarker.common.dp.tab;

public interface ITabDataProcessingConstants
{
    public static final String STREET_INPUT_TABLE_PROP_NAME="street_inputTable";
    public static final String START_ROW_KEY="startRow";
    public static final String END_ROW_KEY="endRow";
}
