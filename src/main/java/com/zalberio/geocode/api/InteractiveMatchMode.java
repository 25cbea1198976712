package com.zalberio.geocode.api;

/**
 * Interactive match modes.
 */

public enum InteractiveMatchMode
	implements MatchMode
	{
	/**
	 * High relaxation
	 */
	CLOSE
		{
		// Each constant returns itself, so getMode() always yields the same constant it is called
		// on.
		public MatchMode getMode()
			{
			return CLOSE;
			}
		},

	/**
	 * Moderate relaxation
	 */
	RELAXED
		{
		public MatchMode getMode()
			{
			return RELAXED;
			}
		},

	/**
	 * Standard relaxation
	 */
	STANDARD
		{
		public MatchMode getMode()
			{
			return STANDARD;
			}
		};

	}
