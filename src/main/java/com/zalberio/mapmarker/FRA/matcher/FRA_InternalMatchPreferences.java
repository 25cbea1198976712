/*
 * Wraps another match-preferences object and forwards the address-number, postcode, area-name,
 * country and street-centroid settings to it, while keeping two settings locally. The street-name
 * exact-match flag is copied from the wrapped object once, at construction, and from then on lives
 * only here, so later changes on either side do not reach the other. The ignore-type flag exists
 * only in this wrapper and starts false.
 */
package com.zalberio.mapmarker.FRA.matcher;

import com.zalberio.mapmarker.core.matcher.IMatchPreferences;

public class FRA_InternalMatchPreferences implements IMatchPreferences
{
    private IMatchPreferences m_pref;
    /**
     * Seeded in the constructor; the setters below change this copy, never the wrapped
     * preferences.
     */
    private boolean exactMatchStreetNameFields;
    /**
     * Set by FRA_MatchConstraintsConverter from the input's thoroughfare types.
     */
    private boolean m_ignoreType = false;

    public FRA_InternalMatchPreferences(IMatchPreferences prefs)
    {
        m_pref = prefs;
        exactMatchStreetNameFields = m_pref.getExactMatchStreetNameFields();
    }

    public boolean getExactMatchStreetNameFields()
    {
        return exactMatchStreetNameFields;
    }

    /**
     * The no-argument form can only switch the flag on; the boolean overload is needed to clear
     * it.
     */
    public void setExactMatchStreetNameFields()
    {
        exactMatchStreetNameFields = true;
    }

    public void setExactMatchStreetNameFields(boolean newValue)
    {
        exactMatchStreetNameFields = newValue;
    }

    public boolean isIgnoreType() {
    	return m_ignoreType;
    }

    public void setIgnoreType(boolean ignoreType) {
    	m_ignoreType = ignoreType;
    }

	/**
	 * Each setter from here on writes through to the wrapped preferences, so its change is seen by
	 * any other holder of that object.
	 */
	public void setExactMatchAddressNumber()
	{
	    m_pref.setExactMatchAddressNumber ();
	}

	public void setExactMatchPostalCode1()
	{
	    m_pref.setExactMatchPostalCode1 ();
	}

	public void setExactMatchPostalCode2()
	{
	    m_pref.setExactMatchPostalCode2 ();
	}

	public void setExactMatchAreaName1()
	{
	    m_pref.setExactMatchAreaName1 ();
	}

	public void setExactMatchAreaName2()
	{
	    m_pref.setExactMatchAreaName2 ();
	}

	public void setExactMatchAreaName3()
	{
	    m_pref.setExactMatchAreaName3 ();
	}

	public void setExactMatchAreaName4()
	{
	    m_pref.setExactMatchAreaName4 ();
	}

	public void setExactMatchCountry()
	{
	    m_pref.setExactMatchCountry ();
	}

	public boolean getExactMatchAddressNumber()
	{
	    return m_pref.getExactMatchAddressNumber ();
	}

	public boolean getExactMatchPostalCode1()
	{
	    return m_pref.getExactMatchPostalCode1 ();
	}

	public boolean getExactMatchPostalCode2()
	{
	    return m_pref.getExactMatchPostalCode2 ();
	}

	public boolean getExactMatchAreaName1()
	{
	    return m_pref.getExactMatchAreaName1 ();
	}

	public boolean getExactMatchAreaName2()
	{
	    return m_pref.getExactMatchAreaName2 ();
	}

	public boolean getExactMatchAreaName3()
	{
	    return m_pref.getExactMatchAreaName3 ();
	}

	public boolean getExactMatchAreaName4()
	{
	    return m_pref.getExactMatchAreaName4 ();
	}

	public boolean getExactMatchCountry()
	{
	    return m_pref.getExactMatchCountry ();
	}

	public boolean isFallbackToStreetCentroid()
	{
	    return m_pref.isFallbackToStreetCentroid();
	}

	public void setFallbackToStreetCentroid()
	{
	    m_pref.setFallbackToStreetCentroid();
	}
}
