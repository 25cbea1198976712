/*
 * Turns generic match preferences into Canadian ones and answers further matching questions from
 * the stored CAN constraints. The constructor copies each exact-match flag that is switched on,
 * then keeps the constraints. Every accessor after it reads those constraints, and some of them
 * parse custom strings as on/off flags.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.InternalMatchPreferences;

public class CAN_InternalMatchPreferences extends InternalMatchPreferences
{

    private CAN_IConstraints m_constraints;

    /** Based on the IMatchPreference object passed in, decides if feature logic being used
     * @param matchPreferences
     * @param constraints
     */
    public CAN_InternalMatchPreferences(IMatchPreferences matchPreferences, CAN_IConstraints constraints)
    {
        // An exact address-number match is also forced when the constraints ask for a strict first
        // pass, even if the preferences did not request it.
        if (matchPreferences.getExactMatchAddressNumber() || constraints.isStrictFirstPass())
        {
            setExactMatchAddressNumber();
        }
        // Only flags that are on are copied; a flag that is off leaves whatever the superclass
        // constructor set.
        if (matchPreferences.getExactMatchAreaName1())
        {
            setExactMatchAreaName1();
        }
        if (matchPreferences.getExactMatchAreaName2())
        {
            setExactMatchAreaName2();
        }
        if (matchPreferences.getExactMatchAreaName3())
        {
            setExactMatchAreaName3();
        }
        if (matchPreferences.getExactMatchAreaName4())
        {
            setExactMatchAreaName4();
        }
        if (matchPreferences.getExactMatchCountry())
        {
            setExactMatchCountry();
        }
        if (matchPreferences.getExactMatchPostalCode1())
        {
            setExactMatchPostalCode1();
        }
        if (matchPreferences.getExactMatchPostalCode2())
        {
            setExactMatchPostalCode2();
        }
        if (matchPreferences.getExactMatchStreetNameFields())
        {
            setExactMatchStreetNameFields();
        }
        // Stored after the flags are copied, and every accessor below dereferences it.
        m_constraints = constraints;
    }

    /** Convenience method
     * @return
     */
    public boolean isMustHaveLDU()
    {
        return m_constraints.isMustHaveLDU();
    }

    /** Returns handler's search parsed address
     * @return
     */
    public Address getSearchParsedAddress()
    {
        // Assumes the constraints' handler implements ICoreStreetGeocoder; any other handler
        // throws ClassCastException.
        return ((ICoreStreetGeocoder)m_constraints.getHandler()).getSearchParsedAddress();
    }

    /** Delegates to the constraints for strict mode
     * @see com.zalberio.mapmarker.core.matcher.InternalMatchPreferences#isStrictFirstPass()
     */
    public boolean isStrictFirstPass()
    {
        return m_constraints.isStrictFirstPass();
    }

    /** Convenience method
     * @see com.zalberio.mapmarker.core.matcher.InternalMatchPreferences#getRequirePreDirectionalToMatch()
     */
    public boolean getRequirePreDirectionalToMatch()
    {
        return m_constraints.getRequirePreDirectionalToMatch();
    }
    
    /**
     * @return true if the POBOX_MATCH_IN_PROGRESS custom string is "true"
     */
    public boolean isPoBoxMatchInProgress()
    {
        // Calling equals on the literal means a missing custom string gives false, and the match
        // is case-sensitive, so "TRUE" also gives false.
        if("true".equals(m_constraints.getCustomString("POBOX_MATCH_IN_PROGRESS")))
            return true;
        return false;
    }
    
    /**
     * @return true if the SERP_MODE custom string is "true"
     */
	public boolean isSERPMode() {
		// The value must be exactly "true"; an absent key or any other spelling gives false.
		if( m_constraints.getCustomString("SERP_MODE") != null && "true".equals(m_constraints.getCustomString("SERP_MODE")) )
			return true;
		else
			return false;
	}
    
    
    public boolean isLookUpPlace()
    {
    	// Casts to the concrete CAN_Constraints class, so a different CAN_IConstraints
    	// implementation throws ClassCastException.
    	return ((CAN_Constraints)m_constraints).isLookupPlaceBase();
    }
    
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.matcher.InternalMatchPreferences#isFallbackToStreetCentroid()
	 */
	public boolean isFallbackToStreetCentroid() {
		// Boolean.valueOf ignores case, so "TRUE" or "True" turn this on, unlike the two flags
		// above; an absent key falls back to "false".
		if (Boolean.valueOf(m_constraints.getCustomString("FALLBACK_TO_STREET_CENTROID", "false")).booleanValue()) {
			return true;
		}
		return false;
	}
}
