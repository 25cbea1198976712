package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.util.Locale;

/**
 * Geocoding Constraints for SWE locale.
 */
public class SWE_GeocodeConstraints extends GeocodeConstraints {    
    // Name mapping 
    public final static String KEY_MUST_MATCH_POSTCODE = "MustMatchPostcode";
    /**
     * Locale-friendly key names; setCustomString and getCustomString translate them to the generic
     * keys, while other keys pass through unchanged.
     */
    public final static String KEY_MUST_MATCH_HNR = "MustMatchHouseNumber";
    public final static String KEY_MUST_MATCH_STR = "MustMatchStreet";
    public final static String KEY_MUST_MATCH_TOWN = "MustMatchTown";
    
    /**
     * Creates a new instance of GeocodeConstraints
     */
    public SWE_GeocodeConstraints() {
        super();
    }
    
    /**
     * Determines whether the postcode must match the input address
     *
     * @param bMatch true if the postcode must match
     */
    public void setMustMatchPostcode(boolean bMatch) {
    	super.setMustMatchPostalCode(bMatch);
    }
    
    /**
     * Determine if MustMatchPostalcode is a required component of the input address
     *
     * @return boolean  
     */
    public boolean isMustMatchPostcode() {
        return super.isMustMatchPostalCode();
    }
    
    /**
     * Determines whether the house number must match the input address
     *
     * @param bMatch true if the house number must match
     */
    public void setMustMatchHNR(boolean bMatch) {
    	super.setMustMatchAddressNumber(bMatch);
    }
    
    /**
     * Tests whether the house number must match the input address
     *
     * @return boolean true if the house number must match the input address
     */
    public boolean isMustMatchHNR() {
        return super.isMustMatchAddressNumber();
    }
    
    /**
     * Determines whether the base street component of the street address must match the 
     * input address
     */
    public void setMustMatchStreet(boolean bMatch) {
    	super.setMustMatchMainAddress(bMatch);
    }
    
    /**
     * Tests whether the base street component of the street address must match
     * the input address
     *
     * @return boolean 
     */
    public boolean isMustMatchStreet() {
        return super.isMustMatchMainAddress();
    }
    
    /**
     * Determines whether the city component must match the input address
     *
     * @param bMatch true if the city must match
     */
    public void setMustMatchTown(boolean bMatch) {
    	super.setMustMatchArea3(bMatch);
    }
    
    /**
     * Tests whether the city component must match the input address
     *
     * @return boolean true if the city must match the input address
     */
    public boolean isMustMatchTown() {
        return super.isMustMatchArea3();
    }

    /**
	 * Resets these geocode constraints to default values.
	 * Default settings:
     * "MustMatchArea3", no_match_allowed;
     * "MustMatchAddrNum", no_match_allowed;
     * "MaxCandidates", 3;
     * "MaxRanges", 0;
     * "MustMatchArea4", no_match_allowed;
     * "MustMatchMainAddr", no_match_allowed;
     * "MustMatchPostalCode", no_match_allowed
	 */
    public void setDefaultValues() {
		// Unlike SWE_Constraints, these user defaults require no component to match.
		setGeocodeType(0);	//  0 == best result match
		setMustMatchPostalCode(false);
		setMustMatchAddressNumber(false);
        setReturnCloseCandidatesOnly(false);
		setMaxCandidates(3);
		setMaxRanges(0);
		setMustMatchArea3(false);
		setMustMatchArea4(false);
		setMustMatchMainAddress(false);
		setCornerOffset(7.00);
		setStreetOffset(7.00);
		setCornerOffsetUnits("m");
		setStreetOffsetUnits("m");
        // Coordinates default to WGS 84 latitude/longitude; offsets are 7 metres.
        setClientCoordinateSystem("epsg:4326");
        setClientLocale(Locale.getDefault());
    }
    
    /**
     * Sets the value of the input Constraints List key in the IGeocodeConstraints.
     *
     * @param key The Constraints List key
     * @param value The value to be set
     * @return the previous string value of the key, or null if there was no value for the key
     */
    @Override
    public String setCustomString(String key, String value) {
    	// Each locale key is routed to its generic key so both spellings read and write the same
    	// stored value.
    	if (KEY_MUST_MATCH_POSTCODE.equals(key)) {
    		return super.setCustomString("MustMatchPostalCode", value);
    	}
    	
    	if (KEY_MUST_MATCH_HNR.equals(key)) {
    		return super.setCustomString("MustMatchAddrNum", value);
    	}
    	
    	if (KEY_MUST_MATCH_STR.equals(key)) {
    		return super.setCustomString("MustMatchMainAddr", value);
    	}
    	
    	if (KEY_MUST_MATCH_TOWN.equals(key)) {
    		return super.setCustomString("MustMatchArea3", value);
    	}
    	
    	return super.setCustomString(key, value);
    }
    
    /**
     * Gets the value of the input key in a Constraints List from the IGeocodeConstraints.
	 *
     * @param key The Constraints List key
     * @return the value of the Constraints List key
     */
    @Override
    public String getCustomString(String key) {
        if (KEY_MUST_MATCH_POSTCODE.equals(key)) {
    		return super.getCustomString("MustMatchPostalCode");
    	}
    	
    	if (KEY_MUST_MATCH_HNR.equals(key)) {
    		return super.getCustomString("MustMatchAddrNum");
    	}
    	
    	if (KEY_MUST_MATCH_STR.equals(key)) {
    		return super.getCustomString("MustMatchMainAddr");
    	}
    	
    	if (KEY_MUST_MATCH_TOWN.equals(key)) {
    		return super.getCustomString("MustMatchArea3");
    	}
    	
    	return super.getCustomString(key);
    }
}
