package com.zalberio.geocode.api;

/**
 * Match mode types.
 */

public enum StandardMatchMode
	implements MatchMode
	{
	/**
	 * Moderate relaxation
	 */
	RELAXED,

	/**
	 * Exactly matching input data.
	 */
	EXACT,

	/**
	 * Standard relaxation
	 */
	STANDARD,

	/**
	 * Custom relaxation
	 */
	CUSTOM

	}
