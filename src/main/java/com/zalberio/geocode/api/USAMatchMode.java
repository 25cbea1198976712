package com.zalberio.geocode.api;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Match mode types.
 */

public enum USAMatchMode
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
	CUSTOM,
	
	/**
	 * Interactive/autocomplete
	 */
	INTERACTIVE,

	/**
	 * CASS compliant.
	 */
	CASS
	;

	/**
	 * This override replaces the default name() text, so string output no longer equals the
	 * constant name; use name() when the name itself is needed.
	 */
	@Override
	public String toString()
		{
		return new ToStringBuilder(this).toString();
		}

	}
