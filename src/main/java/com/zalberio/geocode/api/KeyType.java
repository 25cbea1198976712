package com.zalberio.geocode.api;

/**
 * Key type:
 * 
 * PB_KEY      - PB key.
 * GNAF_PID    - GNAF PID (Australia).
 */

public enum KeyType
	{
	/**
	 * Enum order is ordinal order; appending keeps existing ordinals stable.
	 */
	PB_KEY,
	GNAF_PID
	}
