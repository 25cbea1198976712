package com.zalberio.mapmarker.AUS.matcher;

import com.zalberio.mapmarker.core.matcher.IMatchPreferences;

/**
 * AUS Implementation of the MatcherPreferences class.
 * 
 *
 */
public class AUS_MatcherPreferences implements IMatchPreferences
{
    /**
     * The exact-match setters and getters only forward to this wrapped preference object; the
     * three flags below are kept here and never reach it.
     */
    private final IMatchPreferences m_pref;
    /**
     * All three flags start false and only have setters that turn them on; nothing in this class
     * clears them again.
     */
    private boolean m_bPostalCodeOverride;
    private boolean m_bFallbackToStreetCentroid;
    private boolean m_isStrictFirstPass;

    /**
     * A null pref is accepted here but makes every exact-match setter and getter throw
     * NullPointerException.
     */
    public AUS_MatcherPreferences(IMatchPreferences pref)
    {
        m_pref = pref;
    }

    /**
     * Adds the requirement that the address number must match exactly
     * when evaluating matches
     */
    @Override
    public void setExactMatchAddressNumber() { m_pref.setExactMatchAddressNumber(); }

    /**
     * Adds the requirement that the street name must match exactly
     * when evaluating matches
     */
    @Override
    public void setExactMatchStreetNameFields() { m_pref.setExactMatchStreetNameFields(); }

    /**
     * Adds the requirement that the postal code or field name must match exactly
     */
    @Override
    public void setExactMatchPostalCode1() { m_pref.setExactMatchPostalCode1(); }

    /**
     * Adds the requirement that the postal code or field name must match exactly
     */
    @Override
    public void setExactMatchPostalCode2() { m_pref.setExactMatchPostalCode2(); }

    /**
     * Adds the requirement that the Suburb or field name must match exactly
     */
    @Override
    public void setExactMatchAreaName1() { m_pref.setExactMatchAreaName1(); }

    /**
     * Adds the requirement that the State or field name must match exactly
     */
    @Override
    public void setExactMatchAreaName2() { m_pref.setExactMatchAreaName2(); }
    
    /**
     * Adds the requirement that the City or field name must match exactly
     */
    @Override
    public void setExactMatchAreaName3() { m_pref.setExactMatchAreaName3(); }                
    
    /**
     * Adds the requirement that the County or field name must match exactly
     */
    @Override
    public void setExactMatchAreaName4() { m_pref.setExactMatchAreaName4(); }
        
    /**
     * Adds the requirement that the Country or field name must match exactly
     */
    @Override
    public void setExactMatchCountry() { m_pref.setExactMatchCountry(); }
      
    /**
     * Getter method
     * @return getExactMatchAddressNumber
     */
    @Override
    public boolean getExactMatchAddressNumber() { return  m_pref.getExactMatchAddressNumber(); }

    /**
     * Getter method
     * @return ExactMatchStreetNameFields
     */
    @Override
    public boolean getExactMatchStreetNameFields() { return  m_pref.getExactMatchStreetNameFields(); }

    /**
     * Getter method
     * @return ExactMatchPostalCode1
     */
    @Override
    public boolean getExactMatchPostalCode1() { return  m_pref.getExactMatchPostalCode1(); }

    /**
     * Getter method
     * @return ExactMatchPostalCode2
     */
    @Override
    public boolean getExactMatchPostalCode2() { return  m_pref.getExactMatchPostalCode2(); }

    /**
     * Getter method
     * @return ExactMatchSuburb
     */
    @Override
    public boolean getExactMatchAreaName1() { return  m_pref.getExactMatchAreaName1(); }

    /**
     * Getter method
     * @return ExactMatchState
     */
    @Override
    public boolean getExactMatchAreaName2() { return  m_pref.getExactMatchAreaName2(); }

    /**
     * Getter method
     * @return ExactMatchCity
     */
    @Override
    public boolean getExactMatchAreaName3() { return  m_pref.getExactMatchAreaName3(); }
        
    /**
     * Getter method
     * @return ExactMatchCounty
     */
    @Override
    public boolean getExactMatchAreaName4() { return  m_pref.getExactMatchAreaName4(); }
    
    /**
     * Getter method
     * @return ExactMatchCountry
     */
    @Override
    public boolean getExactMatchCountry() { return  m_pref.getExactMatchCountry(); }    
    
    /**
     * Turns on strict first pass: the search engine on its first pass will match on all the parsed fields.
     * Otherwise some less important fields are removed from the first pass search
     */
    public void setIsStrictFirstPass()
    {
        // One-way switch; once strict first pass is on, this object cannot turn it back off.
        m_isStrictFirstPass = true;
    }

    /**
     * If set to true, a that search engine on its first pass will match on all the parsed fields.
     * False will remove some less important fields from the search
     * @return true for 1st pass matches on all fields, false will set first pass with some fields removed for fuzzyness
     */
    public boolean isStrictFirstPass()
    {
        return m_isStrictFirstPass;
    }
    
    /**
     * Set this if you want to use the postal code override level when matching. The 
     * postal code override lets a person match against any street when entering just the postal code
     * and a housenumber
     */
    public void setUsePostalCodeOverride()
    {
        // One-way switch, like the other local flags; stays on for the life of this object.
        m_bPostalCodeOverride = true;
    }

    /**
     * Check whether Use postal code override is turned on in the preferences
     */
    public boolean usePostalCodeOverride()
    {
        return m_bPostalCodeOverride;
    }

    /**
     * Set this to fallback to the street centroid option if the address-level matcher fails
     */
    @Override
    public void setFallbackToStreetCentroid()
    {
        // Stored locally rather than forwarded, so the wrapped preferences never see this setting.
        m_bFallbackToStreetCentroid = true;
    }

    /**
     * Check whether "Fallback to street centroid" is turned on in the preferences
     */
    @Override
    public boolean isFallbackToStreetCentroid()
    {
        return m_bFallbackToStreetCentroid;
    }
}
