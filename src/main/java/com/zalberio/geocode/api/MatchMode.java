package com.zalberio.geocode.api;

import java.io.Serializable;

/**
 * Match modes for different geocoding modes.
 */

public interface MatchMode
	extends Serializable
	{
	
	/**
	 * Enums implementing this interface satisfy it through their built-in constant name.
	 */
	String name();
	
	};
