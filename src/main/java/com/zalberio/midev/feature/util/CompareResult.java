package com.zalberio.midev.feature.util;

import java.util.EnumSet;
import java.util.Set;

/**
 * Utility enum class to encode results of comparison operations
 */
public enum CompareResult
{
	/**
	 * Objects were not equal
	 */
	NOT_EQUAL,
	/**
	 * Objects were equal
	 */
	EQUAL,
	/**
	 * First object was greater than the second
	 */
	GREATER_THAN,
	/**
	 * First object was less than the second
	 */
	LESS_THAN;

	/**
	 * Convenience set encoding greater than or equal in terms of java enum - <code>GREATER_THAN or EQUAL</code>
	 * 
	 */
	public static final Set<CompareResult> GREATER_THAN_OR_EQUAL = EnumSet.of(GREATER_THAN, EQUAL);
	
	/**
	 * Convenience set encoding less than or equal in terms of java enum - <code>LESS_THAN or EQUAL</code>
	 * 
	 */
	public static final Set<CompareResult> LESS_THAN_OR_EQUAL = EnumSet.of(LESS_THAN, EQUAL);
}
