package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.user.GeocodeConstraints;

/**
 * Australian geocode constraints, with custom properties stored as custom strings.
 */
public class AUS_GeocodeConstraints extends GeocodeConstraints {

    /**
     * GDA94 is the default client coordinate system applied by init().
     */
    public static final String GDA94       = "epsg:4283"; //EPSG Code
    public static final String AGD84       = "mapinfo:coordsys64"; //Proprietary
    public static final int GEOCODE_TYPE_PID = 206;
    
    /**
     * These keys name custom-string entries; boolean options are stored as the text of
     * String.valueOf, so "true" or "false".
     */
    public static final String KEY_STREET_FRONTAGE_POINTS = "KEY_STREET_FRONTAGE";
    public static final String KEY_GNAF_ORIGINAL = "KEY_GNAF_ORIGINAL";
    public static final String KEY_POSTAL_CODE_OVERRIDE = "KEY_POSTAL_CODE_OVERRIDE";
    public static final String KEY_RETURN_STREET_TYPE_ABBREVS = "KEY_RETURN_STREET_TYPE_ABBREVS";

    public AUS_GeocodeConstraints() {
        super();
    }

    public AUS_GeocodeConstraints(GeocodeConstraints defaults) {
        super(defaults);
    }

    /**
     * Sets a custom property as a custom string.
     */
    public synchronized Object setProperty(final String key, final String value) {
    	// Returns whatever setCustomString returns, typed as Object rather than String.
    	return setCustomString(key, value);
    }
    
    /**
     * Gets a custom property stored as a custom string.
     * @param key
     * @return the value, or null if not set or not a String
     */
    public synchronized String getProperty(final String key) {
        // A missing key or a non-String value both come back as null, so callers cannot tell the
        // two apart.
        Object oval = getCustomString(key);
        //if null or non-String, just return null
        return (oval instanceof String) ? (String)oval : null;
    }
	
	/**
	 * Resets every option to its Australian default; setDefaultValues() delegates here.
	 */
	protected void init() {
        this.setGeocodeType(0);
        this.setClientCoordinateSystem(GDA94);
        this.setClientLocale("en_AU");
        this.setReturnCloseCandidatesOnly(false);
        this.setCornerOffset(12);
        this.setCornerOffsetUnits("m");
        this.setFallbackToGeographic(false);
        this.setFallbackToPostal(false);
        this.setMaxCandidates(3);
        this.setMaxRanges(0);
        this.setMaxRangeUnits(0);
        this.setMustMatchAddressNumber(false);
        this.setMustMatchArea1(false);
        this.setMustMatchArea2(false);
        this.setMustMatchArea3(false);
        this.setMustMatchArea4(false);
        this.setMustMatchInput(false);
        // Country is the only must-match flag defaulted to true; all other must-match flags start
        // false.
        this.setMustMatchCountry(true);
        this.setMustMatchInput(false);
        this.setMustMatchMainAddress(false);
        this.setMustMatchPostalCode(false);
        this.setStreetOffset(10);
        this.setStreetOffsetUnits("m");
        this.setDictionaryUsage(DictionaryUsagePreference.AD_AND_UD);
        
        // Written explicitly so the GNAF key exists after a reset, rather than only falling back
        // to the getter's "false".
        this.setReturnGNAFOriginal(false);
	}
	
	public void setDefaultValues() {
        init();
	}
	
    //  Synonyms for "sensible" level naming
    public boolean isMustMatchSuburb() {
        // Suburb is stored as area level 3, so the suburb and Area3 accessors share one flag.
        return isMustMatchArea3();
    }

    public boolean isMustMatchState() {
        // State is stored as area level 1.
        return isMustMatchArea1();
    }

    public boolean isMustMatchStreet_Name() {
        // Street name is stored as the main address flag.
        return isMustMatchMainAddress();
    }

    // Synonyms for "sensible" level naming
    public void setMustMatchSuburb(boolean bMatch) {
        setMustMatchArea3(bMatch);
    }

    public void setMustMatchState(boolean bMatch) {
        setMustMatchArea1(bMatch);
    }

    public void setMustMatchStreet_Name(boolean bMatch) {
        setMustMatchMainAddress(bMatch);
    }
	
    public void setReturnStreetFrontagePoints(final boolean bFlag) {
        setCustomString(KEY_STREET_FRONTAGE_POINTS, String.valueOf(bFlag));
        
    }
	
    /**
     * Unset reads as "false"; any case of "true" counts as set, and every other text counts as
     * false.
     */
    public boolean getReturnStreetFrontagePoints() {
        //return true only if String is "true", ignoring case
    	return "true".equalsIgnoreCase(this.getCustomString(KEY_STREET_FRONTAGE_POINTS, "false"));
    }
    
    /**
     * returns true if this field has NOT been set -- i.e. if the getCustomString method returns null
     */
    public boolean getUsingDefaultStreetFrontagePoints() {
    	 // Uses the one-argument lookup with no default, so an explicit "false" still counts as
    	 // set and only a missing key yields true.
    	 final String oldStr = getCustomString(KEY_STREET_FRONTAGE_POINTS);
    	 return ( oldStr == null );
    }
    
    public void setReturnGNAFOriginal(final boolean bFlag) {
        setCustomString(KEY_GNAF_ORIGINAL, String.valueOf(bFlag));
    }
    
    public boolean returnGNAFOriginal() {
        return "true".equalsIgnoreCase(this.getCustomString(KEY_GNAF_ORIGINAL, "false"));
    }
    
    /**
     * Use the PostalCode specified by the user rather than determined by MapMarker as part of a guess
     * @param flag
     */
    public void setPostalCodeOverride(final boolean flag) {
        this.setCustomString(KEY_POSTAL_CODE_OVERRIDE, String.valueOf(flag));
    }
    
    /**
     * Use the PostalCode specified by the user rather than determined by MapMarker as part of a guess
     */
    public boolean usePostalCodeOverride() {
        // Same storage and parsing rule as the other boolean custom strings: missing or non-"true"
        // text means false.
        return "true".equalsIgnoreCase(this.getCustomString(KEY_POSTAL_CODE_OVERRIDE, "false"));
    }
    
    /**
     * When outputing street names, return the street type as an abbreviation instead of spelt out.
     * (Only for street type where an abbreviation exists)
     * @param flag
     */
    public void setReturnStreetTypeAbbrevs(final boolean flag) {
        this.setCustomString(KEY_RETURN_STREET_TYPE_ABBREVS, String.valueOf(flag));
    }

    /**
     * When outputing street names, return the street type as an abbreviation instead of spelt out.
     * (Only for street type where an abbreviation exists)
     */
    public boolean isReturnStreetTypeAbbrevs() {
        return "true".equalsIgnoreCase(this.getCustomString(KEY_RETURN_STREET_TYPE_ABBREVS, "false"));
    }
 
}
