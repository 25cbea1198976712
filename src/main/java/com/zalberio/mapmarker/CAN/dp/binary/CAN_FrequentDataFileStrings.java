/*
 * Constants naming the frequent-string tables used for Canadian data; area name 3 post-info
 * lookups use table number 0.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;

/**
 * Canadian FrequentStrings class.
 */
public class CAN_FrequentDataFileStrings extends FrequentDataFileStrings
{
    public static final int STREET_DATA_STREET_DIR_STRINGS = 2;
    public static final int STREET_DATA_DELIVERY_INSTALLATION_INFO_STRINGS = 3;
	public static final int POSTINFO_DATA_AREANAME3_STRINGS =0;
   
}
