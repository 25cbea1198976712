package com.zalberio.mapmarker.CAN.dp.ud.tab;

/**
 * Shared data constants
 */
public interface ICAN_UDTabDataConstants {
	/**
	 * The key for a data source column containing the street_leftLDU.
	 */
	public static final String LEFT_RANGE_LDU_KEY = "street_leftLDU";

	/**
	 * The key for a data source column containing the street_rightLDU.
	 */
	public static final String RIGHT_RANGE_LDU_KEY = "street_rightLDU";
}
