package com.zalberio.mapmarker.BEL;

import com.zalberio.mapmarker.CGGE_GeocodeConstraints;

/**
 * Extension of CGGE_GeocodeConstraints with Belgian field names.
 *
 */
public class BEL_GeocodeConstraints 
        extends CGGE_GeocodeConstraints {

    /** Custom key must match postcode. */
    public static final String KEY_MUST_MATCH_POSTCODE = "MustMatchPostcode";

    /** Custom key must match HNR. */
    public static final String KEY_MUST_MATCH_HNR = "MustMatchHouseNumber";

    /** Custom key must match Street. */
    public static final String KEY_MUST_MATCH_STR = "MustMatchStreet";

    /** Custom key must match town. */
    public static final String KEY_MUST_MATCH_TOWN = "MustMatchTown";

    /** Custom key must match province. */
    public static final String KEY_MUST_MATCH_PROVINCE = "MustMatchProvince";


    /**
     * Set Must Match Postcode.
     *
     * @param bMatch true if must match ; false otherwise
     */
    public void setMustMatchPostcode(boolean bMatch) {
        // Postcode is stored as the generic postal code flag, so both names read and write the
        // same setting.
        super.setMustMatchPostalCode(bMatch);
    }

    /**
     * Get MustMatchPostcode.
     *
     * @return true if must match
     */
    public boolean isMustMatchPostcode() {
        return (super.isMustMatchPostalCode());
    }

    /**
     * Set must match HNR.
     *
     * @param bMatch true if must match ; false otherwise
     */
    public void setMustMatchHNR(boolean bMatch) {
        // House number shares the generic address-number flag.
        super.setMustMatchAddressNumber(bMatch);
    }

    /**
     * Get MustMatchhnr.
     *
     * @return true if must match
     */
    public boolean isMustMatchHNR() {

        return (super.isMustMatchAddressNumber());
    }

    /**
     * Set must match street.
     *
     * @param bMatch true if must match ; false otherwise
     */
    public void setMustMatchStreet(boolean bMatch) {
        // Street shares the generic main-address flag.
        super.setMustMatchMainAddress(bMatch);
    }

    /**
     * Get MustMatchStreet.
     *
     * @return true if must match
     */
    public boolean isMustMatchStreet() {
        return (super.isMustMatchMainAddress());
    }

    /**
     * Set must match town.
     *
     * @param bMatch true if must match ; false otherwise
     */
    public void setMustMatchTown(boolean bMatch) {
        // Town is area level 3, matching where the candidate address keeps the town name.
        super.setMustMatchArea3(bMatch);
    }

    /**
     * Get MustMatchTown.
     *
     * @return true if must match
     */
    public boolean isMustMatchTown() {
        return (super.isMustMatchArea3());
    }

    /**
     * Set must match province.
     *
     * @param bMatch true if must match ; false otherwise
     */
    public void setMustMatchProvince(boolean bMatch) {
        // Province is area level 2, matching where the candidate address keeps the province name.
        super.setMustMatchArea2(bMatch);
    }

    /**
     * Get MustMatchProvince.
     *
     * @return true if must match
     */
    public boolean isMustMatchProvince() {
        return (super.isMustMatchArea2());
    }


    public void setDefaultValues() {
		super.setDefaultValues();
    }
        
    /**
     * Sets a custom string value for the specified key, mapping the
     * Belgian keys onto the generic ones.
     *
     * @param key   the key to associate the value with
     * @param value the value to set for the specified key
     *
     * @return the result of the underlying setter
     */
    public String setCustomString(String key, String value) {

		// Belgian keys are rewritten to the generic key names before storing, so each setting
		// lives under one key whichever name set it. Any other key passes through unchanged.
		if (KEY_MUST_MATCH_POSTCODE.equals(key)) { 
			return super.setCustomString("MustMatchPostalCode", value);
		} else if (KEY_MUST_MATCH_HNR.equals(key)) {
 			return super.setCustomString("MustMatchAddrNum", value);
		} else if (KEY_MUST_MATCH_STR.equals(key)) {
 			return super.setCustomString("MustMatchMainAddr", value);
		} else if (KEY_MUST_MATCH_TOWN.equals(key)) {
 			return super.setCustomString("MustMatchArea3", value);
		} else if (KEY_MUST_MATCH_PROVINCE.equals(key)) {
 			return super.setCustomString("MustMatchArea2", value);
		} else {
        	// A generic key such as "MustMatchArea3" reaches the same entry as its Belgian alias.
        	return super.setCustomString(key, value);
        }
    }

    /**
     * Gets a custom value for the specified key, mapping the
     * Belgian keys onto the generic ones.
     *
     * @param key   custom string key
     *
     * @return String associated with the specified key
     */
    public String getCustomString(String key) {


		// Uses the same key mapping as setCustomString, so a value set under either name is read
		// back under both.
		if (KEY_MUST_MATCH_POSTCODE.equals(key)) { 
			return super.getCustomString("MustMatchPostalCode");
		} else if (KEY_MUST_MATCH_HNR.equals(key)) {
 			return super.getCustomString("MustMatchAddrNum");
		} else if (KEY_MUST_MATCH_STR.equals(key)) {
 			return super.getCustomString("MustMatchMainAddr");
		} else if (KEY_MUST_MATCH_TOWN.equals(key)) {
 			return super.getCustomString("MustMatchArea3");
		} else if (KEY_MUST_MATCH_PROVINCE.equals(key)) {
 			return super.getCustomString("MustMatchArea2");
		} else {
			return super.getCustomString(key);
        }
    }
}
