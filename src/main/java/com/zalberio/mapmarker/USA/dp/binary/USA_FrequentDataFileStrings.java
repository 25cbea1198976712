package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;

/**
 * These are string-table selectors within a given file, so equal values such as 0x00 refer to
 * different files and do not clash.
 */
public class USA_FrequentDataFileStrings extends FrequentDataFileStrings
{
	// Strings for Street_Data file
	public static final int STREET_DATA_STREET_DIR_STRINGS = 0x02;

	public static final int STREET_DATA_UNIT_TYPE_STRINGS = 0x03;

	// Strings for PostInfo file
	public static final int POSTINFO_DATA_ZIP4_FILE_STRINGS = 0x00;

	// Strings for LastLine file
	public static final int LAST_LINE_DATA_STATE_STRINGS = 0x00;
}
