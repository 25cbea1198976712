package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

/**
 * class to deal with single comma separated lines.
 */
public class CSVUtil extends DSVUtil {
	/**
	 * Always comma separated; splitting and formatting come from DSVUtil.
	 */
	public CSVUtil() {
		super(",");
	}
}
