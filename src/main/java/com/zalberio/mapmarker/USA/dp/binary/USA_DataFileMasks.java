/*
 * Adds USA-specific one-byte type codes to the inherited mask constants, numbered in sequence from
 * 0x40 through 0x49.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;

public class USA_DataFileMasks extends DataFileMasks
{
	public static final byte MASK_TYPE_ZIP4_CENTROID = 0x40;

	/**
	 * The three city codes take adjacent values 0x41 to 0x43, and every value here is below 0x80,
	 * so each fits a signed byte unchanged.
	 */
	public static final byte MASK_TYPE_CITY_URB = 0x41;
	public static final byte MASK_TYPE_CITY_UNZ = 0x42;
	public static final byte MASK_TYPE_CITY_UNZ4 = 0x43;

	public static final byte MASK_TYPE_ZIPMOVE_SEGMENT = 0x44;
	public static final byte MASK_TYPE_ZIPMOVE_RANGE = 0x45;
	public static final byte MASK_TYPE_ZIPMOVE_UNIT = 0x46;

	public static final byte MASK_TYPE_HWYEXITS = 0x47;

	public static final byte MASK_TYPE_CITY_LINE = 0x48;
	public static final byte MASK_TYPE_HIGHRISE = 0x49;
}
