package com.zalberio.geocode.api;

/**
 * Odd/Even indicator:
 * 
 * UNKNOWN   - Unknown side of street or no information.
 * BOTH      - Both odd and even addresses are valid.
 * ODD       - Only odd addresses are valid.
 * EVEN      - Only even addresses are valid.
 * IRREGULAR - Irregular odd/even side of address range.
 */

public enum OddEvenIndicator
	{
	/**
	 * Order is ordinal order; insert new values only at the end if ordinals are stored.
	 */
	UNKNOWN,
	BOTH,
	ODD,
	EVEN,
	IRREGULAR
	};
