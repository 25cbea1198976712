package com.zalberio.mapmarker.EMEA.matcher;

import com.zalberio.mapmarker.core.matcher.IMatchPreferences;

/**
 * EMEA implementation of MatchPreferences, contains extra methods to support
 * EMEA specific options.
 */
public class EMEA_InternalMatchPreferences implements IMatchPreferences
{
	/**
	 * Every exact-match call is forwarded to this object; with the no-argument constructor it is
	 * null and those calls throw NullPointerException.
	 */
	private IMatchPreferences internalPrefs;
	
	/**
	 * Held here rather than in the wrapped preferences, and defaults to false.
	 */
	private boolean m_bFallbackToStreetCentroid;

	public EMEA_InternalMatchPreferences()
	{
		internalPrefs = null;
	}
	
	public EMEA_InternalMatchPreferences(IMatchPreferences prefs)
	{
		internalPrefs = prefs;
	}
	
    /**
     * The address number fields of the ranked candidates must be an exact match
     * for the constrained geocoding results returned.
     *
     */
    @Override
    public void setExactMatchAddressNumber() { internalPrefs.setExactMatchAddressNumber();}

    /**
     * The street name fields of the ranked candidates must be an exact match
     * for the constrained geocoding results returned.
     *
     */
    @Override
    public void setExactMatchStreetNameFields() { internalPrefs.setExactMatchStreetNameFields(); }

    /**
     * The first post code fields of the ranked candidates must be an exact
     * match for the constrained geocoding results returned.
     *
     */
    @Override
    public void setExactMatchPostalCode1() { internalPrefs.setExactMatchPostalCode1(); }

    /**
     * The second post code is not used; this does nothing.
     *
     */
    @Override
    public void setExactMatchPostalCode2() { }

    /**
     * The first area name fields of the ranked candidates must be an exact
     * match for the constrained geocoding results returned.
     *
     */
    @Override
    public void setExactMatchAreaName1() { internalPrefs.setExactMatchAreaName1(); }

    /**
     * The second area name fields of the ranked candidates must be an exact
     * match for the constrained geocoding results returned.
     *
     */
    @Override
    public void setExactMatchAreaName2() { internalPrefs.setExactMatchAreaName2(); }

    /**
     * The third area name fields of the ranked candidates must be an exact
     * match for the constrained geocoding results returned.
     *
     */
    @Override
    public void setExactMatchAreaName3() { internalPrefs.setExactMatchAreaName3(); }

    /**
     * The fourth area name fields of the ranked candidates must be an exact
     * match for the constrained geocoding results returned.
     *
     */
    @Override
    public void setExactMatchAreaName4() { internalPrefs.setExactMatchAreaName4(); }

    /**
     * The country of the ranked candidates must be an exact match for the
     * constrained geocoding results returned.
     *
     */
    @Override
    public void setExactMatchCountry() { internalPrefs.setExactMatchCountry(); }

    /**
     * Returns true if the address number has to match exactly the input or
     * not, or false if the geocoder may vary it.
     */
    @Override
    public boolean getExactMatchAddressNumber() { return internalPrefs.getExactMatchAddressNumber(); }

    /**
     * Returns true if every street related field has to match exactly the input or
     * not, or false if the geocoder may vary any of the street type fields.
     */
    @Override
    public boolean getExactMatchStreetNameFields() { return  internalPrefs.getExactMatchStreetNameFields(); }

    /**
     * Returns true if the postcode has to match exactly the input or
     * not, or false if the geocoder may vary it.
     */
    @Override
    public boolean getExactMatchPostalCode1() { return internalPrefs.getExactMatchPostalCode1(); }

    /**
     * The second postcode never has to match exactly; always returns false.
     */
    @Override
    public boolean getExactMatchPostalCode2() { return false; }

    /**
     * Returns true if the area name has to match exactly the input or
     * not, or false if the geocoder may vary it.
     */
    @Override
    public boolean getExactMatchAreaName1() { return internalPrefs.getExactMatchAreaName1(); }

    /**
     * Returns true if the area name has to match exactly the input or
     * not, or false if the geocoder may vary it.
     */
    @Override
    public boolean getExactMatchAreaName2() { return internalPrefs.getExactMatchAreaName2(); }

    /**
     * Returns true if the area name has to match exactly the input or
     * not, or false if the geocoder may vary it.
     */
    @Override
    public boolean getExactMatchAreaName3() { return internalPrefs.getExactMatchAreaName3(); }

    /**
     * Returns true if the area name has to match exactly the input or
     * not, or false if the geocoder may vary it.
     */
    @Override
    public boolean getExactMatchAreaName4() { return internalPrefs.getExactMatchAreaName4(); }

    /**
     * Returns true if the country has to match exactly the input or
     * not, or false if the geocoder may vary it.
     */
    @Override
    public boolean getExactMatchCountry() { return internalPrefs.getExactMatchCountry(); }

	/**
	 * Matcher should default to the street centroid if no address number
	 * can be matched, rather than the post-code centroid.
	 */
	@Override
	public void setFallbackToStreetCentroid()
	{
		// There is no way to clear this once it is set.
		m_bFallbackToStreetCentroid = true;
	}

	/**
	 * Return whether or not street centroids should be used as a fall-back
	 * for address matches.
	 * @return true if street centroids should be preferred over post-code centroids. False if not.
	 */
	@Override
	public boolean isFallbackToStreetCentroid()
	{
		return m_bFallbackToStreetCentroid;	 
	}
}
