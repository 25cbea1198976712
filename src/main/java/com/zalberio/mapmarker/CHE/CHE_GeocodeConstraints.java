package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.util.Locale;

/**
 * Class to hold CHE specific constraints.
 */
public class CHE_GeocodeConstraints extends GeocodeConstraints {
    /**
     * ConstraintsKey.
     */
    public static final String KEY_MUST_MATCH_POSTCODE = "MustMatchPostcode";
    /**
     * ConstraintsKey.
     */
    public static final String KEY_MUST_MATCH_HNR = "MustMatchHouseNumber";
    /**
     * ConstraintsKey.
     */
    public static final String KEY_MUST_MATCH_TOWN = "MustMatchTown";
    /**
     * ConstraintsKey.
     */
    public static final String KEY_MUST_MATCH_LOCALITY = "MustMatchLocality";
    /**
     * ConstraintsKey.
     */
    public static final String KEY_MUST_MATCH_STREET = "MustMatchStreet";

    /**
     * Constructor.
     */
    public CHE_GeocodeConstraints() {
        setDefaultValues();
    }

    /**
     * Set to control if input postcode should be matched or not.
     * 
     * @param bMatch true if postcode needs to be matched
     */
    public void setMustMatchPostcode(boolean bMatch) {
        // The postcode, house number, street and town accessors share storage with the base
        // postal, address-number, main-address and area-3 fields.
        super.setMustMatchPostalCode(bMatch);
    }

    /**
     * Get flag for must match postcode.
     * 
     * @return true if postcode needs be matched
     */
    public boolean isMustMatchPostcode() {
        return super.isMustMatchPostalCode();
    }

    /**
     * Set flag to match HNR.
     * 
     * @param bMatch true if HNR needs be matched
     */
    public void setMustMatchHNR(boolean bMatch) {
        super.setMustMatchAddressNumber(bMatch);
    }

    /**
     * Get must match number or not.
     * 
     * @return true if address number should match
     */
    public boolean isMustMatchHNR() {
        return super.isMustMatchAddressNumber();
    }

    /**
     * Set must match street or not.
     * 
     * @param bMatch true if street value should match
     */
    public void setMustMatchStreet(boolean bMatch) {
        super.setMustMatchMainAddress(bMatch);
    }

    /**
     * Return if constraint for must match street.
     * 
     * @return true if street must match
     */
    public boolean isMustMatchStreet() {
        return super.isMustMatchMainAddress();
    }

    /**
     * Set flag to should town to be matched or not.
     * 
     * @param bMatch true if town needs to be matched
     */
    public void setMustMatchTown(boolean bMatch) {
        super.setMustMatchArea3(bMatch);
    }

    /**
     * Is must match town.
     * 
     * @return true if town matching is required
     */
    public boolean isMustMatchTown() {
        return super.isMustMatchArea3();
    }

    /**
     * Sets default values for the constraint.
     */
    public void setDefaultValues() {
        setGeocodeType(0);
        setMustMatchPostalCode(false);
        setMustMatchAddressNumber(false);
        setReturnCloseCandidatesOnly(false);
        setMaxCandidates(3);
        setMustMatchArea3(false);
        setMustMatchArea4(false);
        setMustMatchMainAddress(false);
        // Same offsets, units and limits as the CHE_Constraints defaults, but must-match country
        // and fallbacks are left as the base class sets them.
        setCornerOffset(7); // corner offset is 7 m
        setStreetOffset(7); // default value for street offset is 7 m
        setCornerOffsetUnits("m");
        setStreetOffsetUnits("m");
        setClientCoordinateSystem("epsg:4326");
        setClientLocale(Locale.getDefault());
        setMaxRanges(-1);
    }

    /**
     * Method to set this mode to relaxed mode.
     */
    public void setRelaxedMatchMode() {
        // The match mode is kept only as a custom string; the isXMatchMode methods read it back by
        // exact value.
        setCustomString("MatchMode", "RelaxedMode");
    }

    /**
     * Method to set this mode to exact match mode.
     */
    public void setExactMatchMode() {
        setCustomString("MatchMode", "ExactMode");
    }

    /**
     * Method to set this mode to standard default mode.
     */
    public void setStandardMatchMode() {
        setCustomString("MatchMode", "DefaultMode");
    }

    /**
     * Method to set to control the match setting values manually.
     */
    public void setCustomMatchMode() {
        // The base class's no-mode value marks that the must-match flags are set by hand.
        setCustomString("MatchMode",
                GeocodeConstraints.MATCH_MODE_NONE);
    }

    /**
     * Returns mode is set to custom mode.
     * 
     * @return true if custom mode is set
     */
    public boolean isCustomMatchMode() {
        return GeocodeConstraints.MATCH_MODE_NONE
                .equals(getCustomString("MatchMode"));
    }

    /**
     * Retrieve default mode.
     * 
     * @return true if default mode is set
     */
    public boolean isStandardMatchMode() {
        return "DefaultMode".equals(getCustomString("MatchMode"));
    }

    /**
     * Returns exact match mode.
     * 
     * @return true if exact match mode is set
     */
    public boolean isExactMatchMode() {
        return "ExactMode".equals(getCustomString("MatchMode"));
    }

    /**
     * Returns relaxed match mode.
     * 
     * @return true if relaxed match mode is set
     */
    public boolean isRelaxedMatchMode() {
        return "RelaxedMode".equals(getCustomString("MatchMode"));
    }

    /**
     * Resets match mode to none.
     */
    private void resetMatchMode() {
        // Unused private helper; a null value clears the mode, so none of the mode checks return
        // true afterwards.
        setCustomString("MatchMode", null);
    }

    /**
     * Set the string based on key.
     * 
     * @param key Key to store.
     * @param value Value to store.
     * @return old value for the supplied key
     */
    @Override
    public String setCustomString(String key, String value) {
        // Country key names are mapped to base key names, so either name reaches the same stored
        // value; any other key passes through unchanged.
        if (KEY_MUST_MATCH_POSTCODE.equals(key)) {
            return super.setCustomString("MustMatchPostalCode", value);
        } else if (KEY_MUST_MATCH_HNR.equals(key)) {
            return super.setCustomString("MustMatchAddrNum", value);
        } else if (KEY_MUST_MATCH_STREET.equals(key)) {
            return super.setCustomString("MustMatchMainAddr", value);
        } else if (KEY_MUST_MATCH_TOWN.equals(key)) {
            return super.setCustomString("MustMatchArea3", value);
        } else if (KEY_MUST_MATCH_LOCALITY.equals(key)) {
            return super.setCustomString("MustMatchArea4", value);
        } else if ("MatchMode".equals(key)) {
            return super.setCustomString("MatchMode", value);
        }
        return super.setCustomString(key, value);
    }

    /**
     * @param key String for which value needs to be fetched.
     * @return Value corresponding to key supplied.
     */
    @Override
    public String getCustomString(String key) {
        if (KEY_MUST_MATCH_POSTCODE.equals(key)) {
            return super.getCustomString("MustMatchPostalCode");
        } else if (KEY_MUST_MATCH_HNR.equals(key)) {
            return super.getCustomString("MustMatchAddrNum");
        } else if (KEY_MUST_MATCH_STREET.equals(key)) {
            return super.getCustomString("MustMatchMainAddr");
        } else if (KEY_MUST_MATCH_TOWN.equals(key)) {
            return super.getCustomString("MustMatchArea3");
        } else if (KEY_MUST_MATCH_LOCALITY.equals(key)) {
            return super.getCustomString("MustMatchArea4");
        } else if ("MatchMode".equals(key)) {
            return super.getCustomString("MatchMode");
        }
        return super.getCustomString(key);
    }
}
