package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;
import com.zalberio.midev.util.PublicAPI;

/**
 * Attribute factory class
 */
@PublicAPI
public final class AttributeFactory {

	private AttributeFactory() {
		// hide constructor
	}

	/**
	 * @param value Integer value
	 * @return An AllType attribute of integer type.
	 */
	public static IAttributeValue createAttribute(final int value) {
		// Overload resolution picks the AllType type from the argument's static type, so a literal
		// such as 5 becomes an integer, not a long, short or byte; cast explicitly to get
		// SHORT_INTEGER, BYTE or LONG_INTEGER.
		return new AllType(value);
	}

	/**
	 * @param value Short Integer value
	 * @return An AllType attribute of short integer type.
	 */
	public static IAttributeValue createAttribute(final short value) {
		return new AllType(value);
	}

	/**
	 * @param value Long value
	 * @return An AllType attribute of long type.
	 */
	public static IAttributeValue createAttribute(final long value) {
		return new AllType(value);
	}

	/**
	 * @param value Boolean value
	 * @return An AllType attribute of boolean type.
	 */
	public static IAttributeValue createAttribute(final boolean value) {
		return new AllType(value);
	}

	/**
	 * @param value Character value
	 * @return An AllType attribute of character type.
	 */
	public static IAttributeValue createAttribute(final char value) {
		return new AllType(value);
	}

	/**
	 * @param value Byte value
	 * @return An AllType attribute of byte type.
	 */
	public static IAttributeValue createAttribute(final byte value) {
		return new AllType(value);
	}

	/**
	 * @param value Date value
	 * @return An AllType attribute of date type.
	 */
	public static IAttributeValue createAttribute(final MIDate value) {
		// A null date is accepted here and passed on unchanged; how AllType treats it depends on
		// its constructor.
		return new AllType(value);
	}

	/**
	 * @param value DateTime Value
	 * @return An AllType attribute of datetime type.
	 */
	public static IAttributeValue createAttribute(final MIDateTime value) {
		return new AllType(value);
	}


	/**
	 * @param value DateTimeZone Value
	 * @return An AllType attribute of datetimezone type.
	 */
	public static IAttributeValue createAttribute(final MIDateTimeZone value) {
		return new AllType(value);
	}

	/**
	 * @param value Time value
	 * @return An AllType attribute of time type.
	 */
	public static IAttributeValue createAttribute(final MITime value) {
		return new AllType(value);
	}

	/**
	 * @param value Timespan value
	 * @return An AllType attribute of timespan type.
	 */
	public static IAttributeValue createAttribute(final MITimespan value) {
		return new AllType(value);
	}

	/**
	 * @param value Float value
	 * @return An AllType attribute of float type.
	 */
	public static IAttributeValue createAttribute(final float value) {
		// A float literal needs the f suffix, or the double overload is chosen instead.
		return new AllType(value);
	}

	/**
	 * @param value Double value
	 * @return An AllType attribute of double type.
	 */
	public static IAttributeValue createAttribute(final double value) {
		return new AllType(value);
	}

	/**
	 * @param value Feature value
	 * @return An AllType attribute of feature type.
	 */
	public static IAttributeValue createAttribute(final IFeature value) {
		return new AllType(value);
	}

	/**
	 * @param value String value
	 * @return An AllType attribute of string type.
	 */
	public static IAttributeValue createAttribute(final String value) {
		// A null argument must be cast to String, or the call is ambiguous among the
		// reference-type overloads.
		return new AllType(value);
	}
}
