package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.midev.unit.Length;
import com.zalberio.unit.Distance;

import java.util.Locale;
import java.util.Map;

/**
 * IReverseGeocodeInternalConstraints with all logic stripped out (pure wrapper class)
 */


public class ReverseGeocodeInternalConstraints implements IReverseGeocodeInternalConstraints {

    /** A base internal constraints*/
    private IReverseGeocodeConstraints m_constraints;

    /** The instantiated handler for a particular reverse geocode request.*/
    private IReverseGeocodeHandler m_handler;

    //#########################################################################
    //  
    //  Public methods.
    //
    //#########################################################################		

    /**
     * Constructor
     * @param source existing IReverseGeocodeConstraints or NULL
     */
    public ReverseGeocodeInternalConstraints(IReverseGeocodeConstraints source) {  
        // The source is copied, so later changes to the caller's constraints do not affect this
        // wrapper, and a null source gives default constraints.
        if (source == null)
            m_constraints =  new ReverseGeocodeConstraints();
        else
            m_constraints =  new ReverseGeocodeConstraints(source);
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     * @param clientLocale the client locale.
     */
    public void setClientLocale(Locale clientLocale) {
        // Most properties are read-only on this wrapper, and every such setter throws to say so.
        throw new UnsupportedOperationException();
    }

    /**
     * This property specifies a Locale to use in the searching of candidate addresses (i.e. to
     * control the application of culturally specific address formatting rules).
     * @return the client locale.
     */
    public Locale getClientLocale() {
        return m_constraints.getClientLocale();
    }


    /**
	 * Not supported; always throws UnsupportedOperationException.
	 * @param searchOrder the search order.
     */
    public void setDictionarySearchOrder(IDictionarySearchOrder searchOrder) {
        // The dictionary search order can only be supplied through the source constraints passed
        // to the constructor.
        throw new UnsupportedOperationException();
    }

    /**
	 * Return the search order.
	 * For example a search order of "US", "CA" would return all addresses in
	 * the dictionaries Canada and US and return addresses in US first then Canada.
	 * @return the search order.
	 */
    public IDictionarySearchOrder getDictionarySearchOrder() {
        // MMJReverseGeocoder copies this value onto the handler's own constraints before each
        // search.
        return m_constraints.getDictionarySearchOrder();
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     * @param maxRangeUnits the maximum range units.
     */
    public void setMaxRangeUnits(int maxRangeUnits) {
        // The range limit is fixed when the wrapper is built.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the value for plausibility checking in a reverse geocode response.  The
     * number that is returned specifies the maximum range, in units of the source dictionary, from an
     * address to the ReverseGeocodeLocation.
     * @return the maximum range units.
     */
    public int getMaxRangeUnits() {
        // Delegates to the copy made at construction.
        return m_constraints.getMaxRangeUnits();
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     * @param cornerOffset the corner offset.
     */
    public void setCornerOffset(Distance cornerOffset) {
        // Both the Distance and Length overloads are blocked, so the offset cannot change through
        // either unit type.
        throw new UnsupportedOperationException();
    }    

    /**
     * Not supported; always throws UnsupportedOperationException.
     * @param cornerOffset the corner offset.
     */
    public void setCornerOffset(Length cornerOffset) {
        throw new UnsupportedOperationException();
    }    

    /**
     * Retrieves the corner offset.
     * @return the corner offset.
     */
    public Distance getCornerOffset() {
        // The Distance and Length getters read the same underlying copy.
        return m_constraints.getCornerOffset();
    }

    /**
     * Retrieves the corner offset.
     * @return the corner offset.
     */
    public Length getCornerOffsetAsLength() {
        return m_constraints.getCornerOffsetAsLength();
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     * @param streetOffset the street offset.
     */
    public void setStreetOffset(Distance streetOffset) {
        // Street offset is read-only here, like the corner offset.
        throw new UnsupportedOperationException();
    }    

    /**
     * Not supported; always throws UnsupportedOperationException.
     * @param streetOffset the street offset.
     */
    public void setStreetOffset(Length streetOffset) {
        throw new UnsupportedOperationException();
    }    

    /**
     * Retrieves the street offset.
     * @return the street offset.
     */
    public Distance getStreetOffset() {
        return m_constraints.getStreetOffset();
    }

    /**
     * Retrieves the street offset.
     * @return the street offset.
     */
    public Length getStreetOffsetAsLength() {
        return m_constraints.getStreetOffsetAsLength();
    }

	/**
	 * Set the handler for this search.
	 * @param handler the location to set the handler to.
	 */
	public void setHandler(IReverseGeocodeHandler handler) {
		// Written by MMJReverseGeocoder before the sub handler runs, and overwritten on each
		// fallback attempt.
		m_handler = handler;
	}

   /**
    * Get the handler used for this search.
    * @return the reverse geocoding handler.
    */
   public IReverseGeocodeHandler getHandler() {
      // Null until a reverse geocode has assigned a handler.
      return m_handler;
   }
		
	/**
	 * Not supported; always throws UnsupportedOperationException.
	 * @param sort the flag for sorting candidates.
     */
    public void setSortCandidatesUsingLocale(boolean sort) {
        // The sort flag comes only from the source constraints.
        throw new UnsupportedOperationException();
    }

	/**
	 * This property specifies whether or not to order the list of candidate addresses that result
	 * from a reverse geocode call using the client locale.
	 * @return sort the flag for sorting candidates.
	 */
	public boolean getSortCandidatesUsingLocale() {
		return m_constraints.getSortCandidatesUsingLocale();
	}	

	/**
	 * This method allows the caller to specify custom reverse geocoding options by name / value (see ReverseGeocodeCustomStrings for allowed values).
	 * @param name the name of the custom option.
	 * @param value the value of the custom option.
	 */
	public void setCustomString(String name, String value) {
		// Unlike most setters, this one writes through, so flags such as XWG_NOT_CONFIGURED or
		// REMOVE_ACCENT_MARKS can still be set after construction.
		m_constraints.setCustomString(name, value);
	}

	/**
	 * This method allows the caller to retrieve custom reverse geocoding option values by name (see ReverseGeocodeCustomStrings for allowed values).
	 * @param name the name of the custom option.
	 * @return the value of the custom option.
	 */
	public String getCustomString(String name) {
		// A null result means the option is unset; MMJReverseGeocoder treats any non-null
		// XWG_NOT_CONFIGURED value as set.
		return m_constraints.getCustomString(name);
	}

	/**
	 * Get the map of custom strings values.
	 * @return a map of custom strings values.
	 */
	public Map<String, String> getCustomValues() {
		// Whether this map is a live view or a copy depends on the wrapped constraints.
		return m_constraints.getCustomValues();
	}

   /**
    * Returns whether postal reverse geocode is used as a fallback option.
    * 
    * @return true if postal reverse geocode fallback option is enabled.
    */
   public boolean isFallbackToPostal() {
      return m_constraints.isFallbackToPostal();
   }

   /**
    * Sets whether postal reverse geocode is used as a fallback option.
    * 
    * @param fallbackToPostal  true if postal reverse geocode fallback option will be enabled.
    */
   public void setFallbackToPostal(boolean fallbackToPostal) {
      // Fallback flags are writable here, unlike most other properties. Either flag lets the
      // factory accept a null country.
      m_constraints.setFallbackToPostal(fallbackToPostal);
   }

   /**
    * Returns whether geographic reverse geocode is used as a fallback option.
    * 
    * @return true if geographic reverse geocode fallback option is enabled.
    */
   public boolean isFallbackToGeographic() {
      return m_constraints.isFallbackToGeographic();
   }

   /**
    * Sets whether geographic reverse geocode is used as a fallback option.
    * 
    * @param fallbackToGeographic whether geographic reverse geocode fallback option is enabled.
    */
   public void setFallbackToGeographic(boolean fallbackToGeographic) {
      // When both fallback flags are set, geographic wins in MMJReverseGeocoder.
      m_constraints.setFallbackToGeographic(fallbackToGeographic);
   }
}
