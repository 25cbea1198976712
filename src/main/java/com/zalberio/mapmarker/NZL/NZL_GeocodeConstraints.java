package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.EMEA.EMEA_GeocodeConstraints;

/**
 * <p>
 * <code>NZL_GeocodeConstraints</code> contains the various geocoding
 * constraints for the New Zealand geocoder module.
 * </p>
 * 
 * @see com.zalberio.mapmarker.IGeocodeConstraints
 */
public class NZL_GeocodeConstraints extends EMEA_GeocodeConstraints {

    /**
     * <p>
     * <code>KEY_MUST_MATCH_POSTCODE</code>: Must match postal code.
     * <p>
     * <b>Data type:</b> String<br>
     * <b>Possible values:</b> "true" or "false".<br>
     * <b>Applies to:</b> geocoding and browsing.<br>
     * </p>
     */
    public static final String KEY_MUST_MATCH_POSTCODE = "MustMatchPostcode";

    /**
     * <p>
     * <code>KEY_MUST_MATCH_HNR</code>: Must match house number.
     * <p>
     * <b>Data type:</b> String<br>
     * <b>Possible values:</b> "true", "false".<br>
     * <b>Applies to:</b> geocoding and browsing.<br>
     * </p>
     */
    public static final String KEY_MUST_MATCH_HNR = "MustMatchHouseNumber";

    /**
     * <p>
     * <code>KEY_MUST_MATCH_STR</code>: Must match street.
     * <p>
     * <b>Data type:</b> String<br>
     * <b>Possible values:</b> "true", "false".<br>
     * <b>Applies to:</b> geocoding and browsing.<br>
     * </p>
     */
    public static final String KEY_MUST_MATCH_STR = "MustMatchStreet";

    /**
     * <p>
     * <code>KEY_MUST_MATCH_TOWN</code>: Must match town field level name.
     * <p>
     * <b>Data type:</b> String<br>
     * <b>Possible values:</b> "true", "false".<br>
     * <b>Applies to:</b> geocoding and browsing.<br>
     * </p>
     */
    public static final String KEY_MUST_MATCH_TOWN = "MustMatchTown";

    /**
     * <p>
     * <code>KEY_MUST_MATCH_PROVINCE</code>: Must match province field level
     * name.
     * <p>
     * <b>Data type:</b> String<br>
     * <b>Possible values:</b> "true", "false".<br>
     * <b>Applies to:</b> geocoding and browsing.<br>
     * </p>
     */
    public static final String KEY_MUST_MATCH_PROVINCE = "MustMatchProvince";

    /**
     * <p>
     * <code>KEY_MUST_MATCH_REGION</code>: Must match region field level name.
     * <p>
     * <b>Data type:</b> String<br>
     * <b>Possible values:</b> "true", "false".<br>
     * <b>Applies to:</b> geocoding and browsing.<br>
     * </p>
     */
    public static final String KEY_MUST_MATCH_REGION = "MustMatchRegion";

    /**
     * <p>
     * <code>KEY_MUST_MATCH_SUBURB</code>: Must match suburb field level name.
     * <p>
     * <b>Data type:</b> String<br>
     * <b>Possible values:</b> "true", "false".<br>
     * <b>Applies to:</b> geocoding and browsing.<br>
     * </p>
     */
    public static final String KEY_MUST_MATCH_SUBURB = "MustMatchSuburb";

    /**
     * <p>
     * Determines whether it's necessary to identify the intersection sign (&)
     * by adding spaces before and after each ampersand sign (&). If <b>true</b>
     * it's not necessary to add spaces before and after each ampersand.<br>
     * <br>
     * <b>Data type:</b> String<br>
     * <b>Possible values:</b> "true" or "false".<br>
     * <b>Default value:</b> "false".<br>
     * <b>Applies to:</b> geocoding and browsing.<br>
     * </p>
     */
    public static final String KEY_CONSIDER_AMPERSAND_AS_INTERSECTION_IDENTIFIER = "ConsiderAmpersandAsIntersectionIdentifier";

    /**
     * Determines whether geocode results will be returned in the original
     * coordinate system.
     */
    public static final String KEY_COORDINATE_ORIGINAL = "ReturnOriginalCoordinates";

    /**
     * Set whether the geocoder must match the Postcode.
     * 
     * @param bMatch True will mean the geocoder must match the Postcode.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#setMustMatchPostalCode(boolean)
     */
    public void setMustMatchPostcode(boolean bMatch) {
        // Postcode, HNR, Street, Town, Province, Region and Suburb are aliases for the generic
        // fields. Postcode maps to postal code, HNR to address number, Street to main address,
        // Town to Area 3, Province to Area 2, Region to Area 1 and Suburb to Area 4.
        super.setMustMatchPostalCode(bMatch);
    }

    /**
     * Returns whether the geocoder must match the Postcode.
     * 
     * @return True means the geocoder must match the Postcode.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#isMustMatchPostalCode()
     */
    public boolean isMustMatchPostcode() {
        return super.isMustMatchPostalCode();
    }

    /**
     * Set whether the geocoder must match the House Number/Address Number.
     * 
     * @param bMatch True will mean the geocoder must match the House
     *        Number/Address Number.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#setMustMatchAddressNumber(boolean)
     */
    public void setMustMatchHNR(boolean bMatch) {
        super.setMustMatchAddressNumber(bMatch);
    }

    /**
     * Returns whether the geocoder must match the House Number/Address Number.
     * 
     * @return True means the geocoder must match the House Number/Address
     *         Number.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#isMustMatchAddressNumber()
     */
    public boolean isMustMatchHNR() {
        return super.isMustMatchAddressNumber();
    }

    /**
     * Set whether the geocoder must match the Street/Main Address.
     * 
     * @param bMatch True will mean the geocoder must match the Street/Main
     *        Address.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#setMustMatchMainAddress(boolean)
     */
    public void setMustMatchStreet(boolean bMatch) {
        super.setMustMatchMainAddress(bMatch);
    }

    /**
     * Returns whether the geocoder must match the Street/Main Address.
     * 
     * @return True means the geocoder must match the Street/Main Address.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#isMustMatchMainAddress()
     */
    public boolean isMustMatchStreet() {
        return super.isMustMatchMainAddress();
    }

    /**
     * Set whether the geocoder must match the Town field level name.
     * 
     * @param bMatch True will mean the geocoder must match the Town field level
     *        name.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#setMustMatchArea3(boolean)
     */
    public void setMustMatchTown(boolean bMatch) {
        super.setMustMatchArea3(bMatch);
    }

    /**
     * Returns whether the geocoder must match the Town field level name.
     * 
     * @return True means the geocoder must match the Town field level name.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#isMustMatchArea3()
     */
    public boolean isMustMatchTown() {
        return super.isMustMatchArea3();
    }

    /**
     * Set whether the geocoder must match the Province field level name.
     * 
     * @param bMatch True will mean the geocoder must match the Province field
     *        level name.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#setMustMatchArea2(boolean)
     */
    public void setMustMatchProvince(boolean bMatch) {
        super.setMustMatchArea2(bMatch);
    }

    /**
     * Returns whether the geocoder must match the Province field level name.
     * 
     * @return True means the geocoder must match the Province field level name.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#isMustMatchArea2()
     */
    public boolean isMustMatchProvince() {
        return super.isMustMatchArea2();
    }

    /**
     * Set whether the geocoder must match the Region field level name.
     * 
     * @param bMatch True will mean the geocoder must match the Region field
     *        level name.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#setMustMatchArea1(boolean)
     */
    public void setMustMatchRegion(boolean bMatch) {
        super.setMustMatchArea1(bMatch);
    }

    /**
     * Returns whether the geocoder must match the Region field level name.
     * 
     * @return True means the geocoder must match the Region field level name.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#isMustMatchArea1()
     */
    public boolean isMustMatchRegion() {
        return super.isMustMatchArea1();
    }

    /**
     * Set whether the geocoder must match the Suburb/County field level name.
     * 
     * @param bMatch True will mean the geocoder must match the Suburb/County
     *        field level name.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#setMustMatchArea4(boolean)
     */
    public void setMustMatchSuburb(boolean bMatch) {
        super.setMustMatchArea4(bMatch);
    }

    /**
     * Returns whether the geocoder must match the Suburb/County field level
     * name.
     * 
     * @return True means the geocoder must match the Suburb/County field level
     *         name.
     * @see com.zalberio.mapmarker.IGeocodeConstraints#isMustMatchArea4()
     */
    public boolean isMustMatchSuburb() {
        return super.isMustMatchArea4();
    }

    /**
     * <p>
     * Determines whether it's necessary to identify the intersection sign (&)
     * by adding spaces before and after each ampersand sign (&). If <b>true</b>
     * it's not necessary to add spaces before and after each ampersand.<br>
     * <br>
     * <b>Data type:</b> String<br>
     * <b>Possible values:</b> "true" or "false".<br>
     * <b>Default value:</b> "false".<br>
     * <b>Applies to:</b> geocoding and browsing.<br>
     * </p>
     * 
     * @param bUseSingleAmpersand - boolean
     */
    public void setAmpersandAsIntersectionIdentifier(
            boolean bUseSingleAmpersand) {
        // The value is stored as the custom string "true" or "false" rather than as a typed field.
        setCustomString(KEY_CONSIDER_AMPERSAND_AS_INTERSECTION_IDENTIFIER,
                String.valueOf(bUseSingleAmpersand));
    }

    /**
     * Sets whether geocode results will be returned in the original coordinate
     * system.
     * 
     * @param bUseOriginalCoordinates
     *        boolean
     */
    public void setReturnOriginalCoordinates(boolean bUseOriginalCoordinates) {
        setCustomString(KEY_COORDINATE_ORIGINAL,
                String.valueOf(bUseOriginalCoordinates));
    }

    /**
     * Sets the match mode to the default match mode.
     */
    public void setStandardMatchMode() {
        // Match mode is kept only in the "MatchMode" custom string. Standard mode is "DefaultMode"
        // and relaxed mode is "RelaxedMode".
        setCustomString("MatchMode", "DefaultMode");
    }

    /**
     * Return true if current matching mode is <code>default</code>.
     * 
     * @return boolean
     */
    public boolean isStandardMatchMode() {
        // A missing or unrecognised "MatchMode" value counts as not standard.
        return "DefaultMode".equals(getCustomString("MatchMode"));
    }

    /**
     * Sets the match mode to <code>relaxed</code>.
     */
    public void setRelaxedMatchMode() {
        setCustomString("MatchMode", "RelaxedMode");
    }

    /**
     * {@inheritDoc}<br>
     In addition to the default values set by {@link EMEA_GeocodeConstraints#setDefaultValues() 
     * EMEA_GeocodeConstraints.setDefaultValues()}, the following values are set:<br>
     * <ul>
     * <li>{@link #setMaxRanges(int) setMaxRanges(int)} <= -1</li>
     * <li>{@link #setAmpersandAsIntersectionIdentifier(boolean)
     * setAmpersandAsIntersectionIdentifier(boolean)} <= false</li>
     * <li>{@link #setRelaxedMatchMode() setRelaxedMatchMode()}</li>
     * </ul>
     */
    @Override
    public void setDefaultValues(){
        // The parent defaults are applied first and then partly overridden. After this the mode is
        // relaxed, not standard.
        super.setDefaultValues();
        setMaxRanges(-1);
        setAmpersandAsIntersectionIdentifier(false);
        setRelaxedMatchMode();
    }

    /**
     * @exclude
     * @param key
     * @param value
     * @return String
     */
    @Override
    public String /* previous */setCustomString(String key, String value) {

        // Each New Zealand alias key is rewritten to its generic key, so values set through either
        // name share one entry. For example, "MustMatchTown" is stored under "MustMatchArea3".
        if (KEY_MUST_MATCH_POSTCODE.equals(key)) {
            return super.setCustomString(
                    "MustMatchPostalCode", value);
        }
        if (KEY_MUST_MATCH_HNR.equals(key)) {
            return super.setCustomString(
                    "MustMatchAddrNum", value);
        }
        if (KEY_MUST_MATCH_STR.equals(key)) {
            return super.setCustomString(
                    "MustMatchMainAddr", value);
        }
        if (KEY_MUST_MATCH_TOWN.equals(key)) {
            return super.setCustomString(
                    "MustMatchArea3", value);
        }
        if (KEY_MUST_MATCH_PROVINCE.equals(key)) {
            return super.setCustomString(
                    "MustMatchArea2", value);
        }
        if (KEY_MUST_MATCH_REGION.equals(key)) {
            return super.setCustomString(
                    "MustMatchArea1", value);
        }
        if (KEY_MUST_MATCH_SUBURB.equals(key)) {
            return super.setCustomString(
                    "MustMatchArea4", value);
        } else {
            // Any key that is not an alias, including null, is passed through unchanged.
            return super.setCustomString(key, value);
        }
    }

    /**
     * @exclude
     * @param key
     * @return the value stored for the key
     */
    @Override
    public String getCustomString(String key) {

        // Lookups use the same alias mapping as setCustomString, so a value written under either
        // name reads back under both.
        if (KEY_MUST_MATCH_POSTCODE.equals(key)) {
            return super
                    .getCustomString("MustMatchPostalCode");
        }
        if (KEY_MUST_MATCH_HNR.equals(key)) {
            return super
                    .getCustomString("MustMatchAddrNum");
        }
        if (KEY_MUST_MATCH_STR.equals(key)) {
            return super
                    .getCustomString("MustMatchMainAddr");
        }
        if (KEY_MUST_MATCH_TOWN.equals(key)) {
            return super
                    .getCustomString("MustMatchArea3");
        }
        if (KEY_MUST_MATCH_PROVINCE.equals(key)) {
            return super
                    .getCustomString("MustMatchArea2");
        }
        if (KEY_MUST_MATCH_REGION.equals(key)) {
            return super
                    .getCustomString("MustMatchArea1");
        }
        if (KEY_MUST_MATCH_SUBURB.equals(key)) {
            return super
                    .getCustomString("MustMatchArea4");
        } else {
            return super.getCustomString(key);
        }
    }

}
