package com.zalberio.geocode.api;

/**
 * Street side indicator
 * 
 * UNKNOWN   - Unknown side of street or no information.
 * LEFT      - Left side of the street.
 * RIGHT     - Right side of the street.
 * BOTH      - Both sides of the street.
 */

public enum StreetSideIndicator
	{
	/**
	 * Order is ordinal order; add new values only at the end.
	 */
	UNKNOWN,
	LEFT,
	RIGHT,
	BOTH
	};
