package com.zalberio.mapmarker.common.dp;

/**
 * Holds methods that are common to test data source records.
 */
public class AbstractTestDataSourceRecord
{
	/**
	 * Treats both null and the empty string as "no value".
	 */
	protected boolean hasString(String string)
	{
		return string != null && string.length() > 0;
	}
}
