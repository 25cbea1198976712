package com.zalberio.mapmarker.FRA;

/**
 * A territory that exposes its country and where it came from.
 */
public interface FRATerritory {

	/**
	 * @return the territory's country
	 */
    public abstract String getCountry();

	/**
	 * @return true if this territory comes from the user dictionary
	 */
	public abstract boolean fromUserDictionary();
}
