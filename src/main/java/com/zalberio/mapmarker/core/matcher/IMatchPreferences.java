package com.zalberio.mapmarker.core.matcher;

/**
 * Defines what actions we should take when considering a matching address.
 *
 */
public interface IMatchPreferences{
	
	//Specify the field values that we will require to find an exact match for
	public abstract void setExactMatchAddressNumber();
	public abstract void setExactMatchStreetNameFields();
	public abstract void setExactMatchPostalCode1();
	public abstract void setExactMatchPostalCode2();
	public abstract void setExactMatchAreaName1();
	public abstract void setExactMatchAreaName2();
	public abstract void setExactMatchAreaName3();
	public abstract void setExactMatchAreaName4();
	public abstract void setExactMatchCountry();
	
	/**
	 * Each getter reports whether the matching setter has been called; there is no way to clear a
	 * flag through this interface.
	 */
	public abstract boolean getExactMatchAddressNumber();
	public abstract boolean getExactMatchStreetNameFields();
	public abstract boolean getExactMatchPostalCode1();
	public abstract boolean getExactMatchPostalCode2();
	public abstract boolean getExactMatchAreaName1();
	public abstract boolean getExactMatchAreaName2();
	public abstract boolean getExactMatchAreaName3();	
	public abstract boolean getExactMatchAreaName4();
	public abstract boolean getExactMatchCountry();
	
	/**
	 * Setting the fallback is one-way, like the exact-match setters; nothing on this interface
	 * clears it again.
	 */
	public abstract void setFallbackToStreetCentroid();	
	public abstract boolean isFallbackToStreetCentroid();
}
