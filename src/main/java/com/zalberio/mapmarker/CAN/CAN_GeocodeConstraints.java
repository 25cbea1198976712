package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.user.GeocodeConstraints;

/**
 * Class which holds various constraints for Canada.
 * <p>It maps the Canadian names (street, house number, city, province, FSA) onto the
 * generic must-match constraints and adds the "must have LDU" constraint.</p>
 * 
 * @see GeocodeConstraints
 */
public class CAN_GeocodeConstraints extends GeocodeConstraints {
    public static final String KEY_MUST_MATCH_HOUSE_NUMBER = "KEY_MUST_MATCH_ADDRNUM";
    public static final String KEY_MUST_MATCH_STREET = "KEY_MUST_MATCH_STREET";
    public static final String KEY_MUST_MATCH_CITY = "KEY_MUST_MATCH_CITY";
    public static final String KEY_MUST_MATCH_PROVINCE = "KEY_MUST_MATCH_PROVINCE";
    public static final String KEY_MUST_MATCH_FSA = "KEY_MUST_MATCH_FSA";
    public static final String KEY_MUST_HAVE_LDU = "KEY_MUST_HAVE_LDU";

    private boolean m_mustHaveLDU; // =false

    /**
     * Default global constructor
     */
    public CAN_GeocodeConstraints() {
        // Passing null makes the other constructor apply the Canadian defaults.
        this(null);
    }

    /**
     * Constructs a constraints object which is a copy of the object passed to it.
     * If no GeocodeConstraints object is passed to the constructor (i.e. you use
     * <code>new CAN_GeocodeConstraints();</code> ), then the CAN-specific default values
     * will be set. If an existing GeocodeConstraints object is passed in (i.e.
     * <code>new CAN_GeocodeConstraints(gc);</code>, then any cloned settings from that
     * object will be used.
     *
     * @param constraints the object used to populate the values of this Constraints object.
     */
    public CAN_GeocodeConstraints(GeocodeConstraints constraints) {
        super(constraints);
        // Defaults are only applied for a new object; a copy keeps the settings it cloned.
        if (constraints == null)
            this.setDefaultValues();
    }

    public void setDefaultValues() {
        init();
    }

    /**
     * en_CA locale, AD_AND_UD dictionary use and no search order; the country must match by
     * default.
     */
    protected void init() {
        setGeocodeType(0);

        setClientCoordinateSystem("epsg:4326");
        setClientLocale("en_CA");
        setReturnCloseCandidatesOnly(false);
        setCornerOffset(7);
        setCornerOffsetUnits("m");
        setFallbackToGeographic(false);
        setFallbackToPostal(false);
        setMaxCandidates(1);
        setMaxRanges(0);
        setMaxRangeUnits(0);

        setMustMatchAddressNumber(false);
        setMustMatchArea1(false);
        setMustMatchArea3(false);
        setMustMatchInput(false);
        setMustMatchCountry(true);
        setStreetOffset(7);
        setStreetOffsetUnits("m");
        setMustMatchMainAddress(false);
        setMustMatchPostalCode(false);
        setDictionaryUsage(DictionaryUsagePreference.AD_AND_UD);
        setDictionarySearchOrder(null);
    }

    /**
     * Gets the state of the constraint which requires that geocoded candidates
     * contain a street that matches the input address.
     *
     * @return <code>true</code> if the street must match.
     * @prototype
     * @see #setMustMatchStreet(boolean)
     */
    public boolean isMustMatchStreet() {
        // Street maps onto main address, city onto Area3, province onto Area1, FSA onto postal
        // code, and house number onto address number.
        return isMustMatchMainAddress();
    }

    /**
     * Sets the constraint that requires that a geocoded candidate must contain a street that matches the input address.
     * <p>
     * The CAN default setting is <code>false</code>.
     *
     * @param bMatch whether address must match
     * @see #isMustMatchStreet()
     * @prototype
     */
    public void setMustMatchStreet(boolean bMatch) {
        setMustMatchMainAddress(bMatch);
    }

    /**
     * Gets the state of the constraint which requires that geocoded candidates must contain a house number that matches the input address.
     * @return <code>true</code> if candidates must have a matching house number, or <code>false</code> if the house number does not have to match.
     * @prototype
     * @see #setMustMatchHouseNumber(boolean)
     */
    public boolean isMustMatchHouseNumber() {
        return isMustMatchAddressNumber();
    }

    /**
     * Sets the constraint which indicates that a potential match should have the same house number as in the input address.
     * <p>
     * The CAN default setting is <code>false</code>.
     *
     * @param bMatch whether house number must match
     * @prototype
     * @see #isMustMatchHouseNumber()
     */
    public void setMustMatchHouseNumber(boolean bMatch) {
        setMustMatchAddressNumber(bMatch);
    }

    /**
     * Gets the state of the constraint which requires that geocoded candidates
     * contain a city that matches the input address.
     *
     * @return <code>true</code> if the city must match.
     *
     * @prototype
     * @see #setMustMatchCity(boolean)
     */
    public boolean isMustMatchCity() {
        return isMustMatchArea3();
    }

    /**
     * Sets the constraint that requires that a geocoded candidate must contain a City Name
     * that matches the corresponding input component of the address.
     * <p>
     * The CAN default setting is <code>false</code>.
     *
     * @param bMatch whether address must match
     * @see #isMustMatchCity()
     * @prototype
     */
    public void setMustMatchCity(boolean bMatch) {
        setMustMatchArea3(bMatch);
    }

    /**
     * Gets the state of the constraint which requires that geocoded candidates
     * contain a province that matches the input address.
     *
     * @return <code>true</code> if the province must match.
     *
     * @prototype
     * @see #setMustMatchProvince(boolean)
     */
    public boolean isMustMatchProvince() {
        return isMustMatchArea1();
    }

    /**
     * Sets the constraint that requires that a geocoded candidate must contain a Province
     * that matches the corresponding input component of the address.
     * <p>
     * The CAN default setting is <code>false</code>.
     *
     * @param bMatch whether address must match
     * @see #isMustMatchProvince()
     * @prototype
     */
    public void setMustMatchProvince(boolean bMatch) {
        setMustMatchArea1(bMatch);
    }

    /**
     * Gets the state of the constraint which requires that geocoded candidates
     * contain a FSA (Forward Sortation Area) that matches the input address.
     *
     * @return <code>true</code> if the FSA must match.
     *
     * @prototype
     * @see #setMustMatchFSA(boolean)
     */
    public boolean isMustMatchFSA() {
        return isMustMatchPostalCode();
    }

    /**
     * Sets the constraint that requires that a geocoded candidate must contain a Postal Code (FSA = Canada)
     * that matches the corresponding input component of the address.
     * <p>
     * The CAN default setting is <code>false</code>.
     *
     * @param bMatch whether address must match
     * @see #isMustMatchFSA()
     * @prototype
     */
    public void setMustMatchFSA(boolean bMatch) {
        setMustMatchPostalCode(bMatch);
    }

    /**
     * Sets "must have an LDU" constraint which states that input addresses
     * must have an LDU. The value is also stored as a custom string.
     * 
     * @param flag
     * 		  true/false indicating whether to enforce this constraint.
     */
    public void setMustHaveLDU(boolean flag) {
        // Also stored as a custom string so that CAN_Constraints.convertFromConstraints can read
        // it back under the same key.
        m_mustHaveLDU = flag;
        super.setCustomString(KEY_MUST_HAVE_LDU, m_mustHaveLDU ? "true" : "false");
    }

    /**
     * @return True if the LDU must be present.
     */
    public boolean isMustHaveLDU() {
        return m_mustHaveLDU;
    }
}
