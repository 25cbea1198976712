package com.zalberio.midev.language.misql.function.conversion;

/**
 * Package for converting Dates/Times to/from Numbers and Strings.
 */

/**
 * Not meant to be instantiated.  Can only be used in this package.
 */
final class MIDateTimeConstants
{
	private MIDateTimeConstants() {}
	
	/**
	 * Time numbers are laid out as HHMMSS followed by seven fractional-second digits, so 123045.5
	 * seconds-part appears as 1230455000000.
	 */
	static final double HOUR_PLACE = 100000000000.0;
	static final double MINUTE_PLACE = 1000000000.0;
	static final double SECOND_PLACE = 10000000.0;
	
	/**
	 * Date numbers are laid out as YYYYMMDD, for example 20240315.
	 */
	static final double DAY_PLACE = 1.0;
	static final double MONTH_PLACE = 100.0;
	static final double YEAR_PLACE = 10000.0;
	
}
