package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;

/**
 * Class which holds various constraints for Canada.
 * <p>Besides the common constraints it keeps the Canadian settings for SAC-only postal processing,
 * the LDU requirement, strict first pass matching and pre-directional matching. Several of them
 * are read from custom strings when converting from generic constraints.</p>
 *
 * @see com.zalberio.mapmarker.user.UserConstraints
 * @see com.zalberio.mapmarker.user.GeocodeConstraints
 * @see com.zalberio.mapmarker.GeocodeInput
 */

public class CAN_Constraints
        extends Constraints
        implements CAN_IConstraints, IConstraints {

    //used to set whether pre-directionals must match
    private boolean m_bRequirePreDirectionalToMatch;

    /**
     * These keys differ from CAN_GeocodeConstraints in places, for example the house number key
     * there is "KEY_MUST_MATCH_ADDRNUM"; a custom string written under one name is not found under
     * the other.
     */
    public static final String KEY_MUST_MATCH_HOUSE_NUMBER = "KEY_MUST_MATCH_HOUSE_NUMBER";
    public static final String KEY_MUST_MATCH_STREET = "KEY_MUST_MATCH_STREET";
    public static final String KEY_MUST_MATCH_CITY = "KEY_MUST_MATCH_CITY";
    public static final String KEY_MUST_MATCH_PROVINCE = "KEY_MUST_MATCH_PROVINCE";
    /**
     * The value starts with a space, so it is a different key from
     * CAN_GeocodeConstraints.KEY_MUST_MATCH_FSA; keep them apart when reading or writing custom
     * strings.
     */
    public static final String KEY_MUST_MATCH_FSA = " KEY_MUST_MATCH_FSA";
    public static final String KEY_MUST_HAVE_LDU = "KEY_MUST_HAVE_LDU";
    public static final String KEY_POSTAL_SAC_ONLY = "KEY_POSTAL_SAC_ONLY";//custom string key for SAC-only postal processing

    private static final String KEY_REMOVED_WORD = "KEY_REMOVED_WORD";
    private static final String KEY_STRICT_FIRST_PASS = "KEY_STRICT_FIRST_PASS";

    public static final String SERPMODE = "SERP_MODE";

    private boolean m_bPostaSacOnly;
    private boolean m_RemovedStartEndWordforRetry;
    private boolean m_mustHaveLDU;
    private int m_cityAdjustment;
    private boolean m_lookupPlaceBase;
    /**
     * Determines whether the first geocoding attempt will be a strict match or allow
     * new matching mode.
     */
    private boolean m_strictFirstPass;

    /**
     * Constructs a constraints object.
     */
    public CAN_Constraints() {
        super();
    }

    /**
     * Constructs a constraints object which is a copy of the object passed to it.
     * @param defaults the object used to populate the values of this Constraints object.
     */
    public CAN_Constraints(IGeocodeConstraints defaults) {
        super(defaults);
    }

    /**
     * Defaults for this class; the locale here is "en_CAN" and dictionary usage is AD_ONLY, unlike
     * CAN_GeocodeConstraints, which uses "en_CA" and AD_AND_UD.
     */
    public void setDefaultValues() {
        setGeocodeType(0);

        setClientCoordinateSystem("epsg:4326");
        setClientLocale("en_CAN");
        setReturnCloseCandidatesOnly(false);
        setCornerOffset(7);
        setCornerOffsetUnits("m");
        setFallbackToGeographic(false);
        setFallbackToPostal(false);
        setMaxCandidates(1);
        setMaxRanges(0);
        setMaxRangeUnits(0);
        setMustMatchArea1(false);
        setMustMatchArea3(false);
        setMustMatchInput(false);
        setMustMatchCountry(true);
        setStreetOffset(7);
        setStreetOffsetUnits("m");

        setMustMatchAddressNumber(false);
        setMustMatchMainAddress(false);
        setMustMatchPostalCode(false);
        setDictionaryUsage(DictionaryUsagePreference.AD_ONLY);

        setUsePostalSacOnly(false);

        setStrictFirstPass(false);

    }

    /**
     * Builds the Canadian constraints from generic ones, then applies the flags carried as custom
     * strings; a key that is absent leaves the copied or default value unchanged.
     */
    public static CAN_IConstraints convertFromConstraints(IConstraints inConstraints) {
        CAN_Constraints newConstraints = new CAN_Constraints(inConstraints);

        String SERP_Flag = newConstraints.getCustomString(SERPMODE);
        // Only the exact, case-sensitive string "true" turns SERP mode on, while the other keys
        // below accept any case.
        if (SERP_Flag != null && SERP_Flag.equals("true")) {
            // if serp mode is passed, we have to set all other parameters accordingly
            // so that it is actually turned on, even if user has set the values to something different
            newConstraints.setFallbackToGeographic(false);
            newConstraints.setFallbackToPostal(false);
            newConstraints.setMaxCandidates(1);
            newConstraints.setMustMatchAddressNumber(true);
            newConstraints.setReturnCloseCandidatesOnly(true);
            // The input object is changed too, so after this call the caller's constraints also
            // return close candidates only.
            inConstraints.setReturnCloseCandidatesOnly(true);
        }

        String tmp = newConstraints.getCustomString(KEY_POSTAL_SAC_ONLY);
        if (tmp != null) {
            newConstraints.setUsePostalSacOnly(tmp.equalsIgnoreCase("true"));
        }
        // isRemovedWord
        tmp = newConstraints.getCustomString(KEY_REMOVED_WORD);
        // Only sets the flag when the value is "true"; any other value leaves it as it was rather
        // than clearing it.
        if (tmp != null && tmp.equals("true"))
            newConstraints.setRemovedStartEndWordforRetry(true);
        // Handler
        newConstraints.setHandler(inConstraints.getHandler());
        tmp = newConstraints.getCustomString(KEY_MUST_HAVE_LDU);
        if (tmp != null) {
            newConstraints.setMustHaveLDU(tmp.equalsIgnoreCase("true"));
        }

        tmp = newConstraints.getCustomString(KEY_STRICT_FIRST_PASS);
        if (tmp != null) {
            newConstraints.setStrictFirstPass(tmp.equalsIgnoreCase("true"));
        }

        // The pre-directional flag has no custom string key, so it only survives when the input is
        // already a CAN_Constraints.
        if (inConstraints instanceof CAN_Constraints) {
            newConstraints.setRequirePreDirectionalToMatch(((CAN_Constraints) inConstraints).getRequirePreDirectionalToMatch());
        }

        return newConstraints;
    }

    /**
     * Set the Matcher/CAN Postal Geocoder to only use SAC Level processing
     *
     * @param flag
     */
    @Override
    public void setUsePostalSacOnly(boolean flag) {
        m_bPostaSacOnly = flag;

    }

    /**
     * whether the Matcher/CAN Postal Geocoder will only use SAC Level processing
     *
     * @return
     */
    @Override
    public boolean isUsePostalSacOnly() {
        return m_bPostaSacOnly;
    }

    /**
     * This flag is used to indicate whether the address passed
     * in has a saturation word removed at the beginning or end.
     *
     * @return
     */
    @Override
    public boolean isRemovedStartEndWordforRetry() {
        return m_RemovedStartEndWordforRetry;
    }

    @Override
    public void setRemovedStartEndWordforRetry(boolean flag) {
        // Unlike the other setters, this also stores the flag as a custom string, so a later
        // convertFromConstraints on this object reads the same value back.
        m_RemovedStartEndWordforRetry = flag;
        super.setCustomString(KEY_REMOVED_WORD, flag ? "true" : "false");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalberio.mapmarker.CAN.CAN_IConstraints#setMustHaveLDU(boolean)
     */
    @Override
    public void setMustHaveLDU(boolean flag) {
        m_mustHaveLDU = flag;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalberio.mapmarker.CAN.CAN_IConstraints#isMustHaveLDU()
     */
    @Override
    public boolean isMustHaveLDU() {
        return m_mustHaveLDU;
    }

    /**
     * Clears every must-match flag on the given constraints, including Area2 and Area4, which
     * setDefaultValues leaves alone.
     */
    @Override
    protected void setDefaultSettings(IGeocodeConstraints inConstraints) {
        inConstraints.setMustMatchAddressNumber(false);
        inConstraints.setMustMatchMainAddress(false);
        inConstraints.setMustMatchArea1(false);
        inConstraints.setMustMatchArea2(false);
        inConstraints.setMustMatchArea3(false);
        inConstraints.setMustMatchArea4(false);
        inConstraints.setMustMatchPostalCode(false);
        inConstraints.setMustMatchInput(false);

    }

    /**
     * @return Returns the cityAdjustment.
     */
    public int getCityAdjustment() {
        return m_cityAdjustment;
    }

    /**
     * @param cityAdjustment The cityAdjustment to set.
     */
    public void setCityAdjustment(int cityAdjustment) {
        this.m_cityAdjustment = cityAdjustment;
    }

    public void setLookupPlaceBase(boolean lookupPlaceBase) {
        m_lookupPlaceBase = lookupPlaceBase;
    }

    public boolean isLookupPlaceBase() {
        return m_lookupPlaceBase;
    }

    /**
     * Determines whether the first geocoding attempt will be a strict match or allow
     * new matching mode.
     *
     * @return Returns true if first geocoding attempt will be strict matching.
     */
    @Override
    public boolean isStrictFirstPass() {
        return m_strictFirstPass;
    }

    /**
     * Sets the mode of geocoding to strict or allowing new fall back modes.
     *
     * @param flag if the flag is set to true, it will do strict matching for the first
     *             phase. If false, it will allow old reverse address, fall back geographic, etc.
     */
    @Override
    public void setStrictFirstPass(boolean flag) {
        m_strictFirstPass = flag;
    }

    /**
     * set whether predirectionals must match (default is false)
     *
     * @param flag default is false
     */
    public void setRequirePreDirectionalToMatch(boolean flag) {
        m_bRequirePreDirectionalToMatch = flag;
    }

    /**
     * Gets pre-directional strict constraint state.
     * <p>If this returns <code>true</code>, then the pre-directional of the
     * input address must match.</p>
     * <p>The default value is <code>false</code>.</p>
     *
     * @return true if pre-directional is strictly matching
     */
    @Override
    public boolean getRequirePreDirectionalToMatch() {
        return m_bRequirePreDirectionalToMatch;
    }

    /**
     * return whether this is using SERP mode
     *
     * @return
     */
    public boolean isSERPMode() {
        // Reads the custom string from m_constraints, not through the converted fields, and it
        // must be exactly "true".
        if (m_constraints.getCustomString(SERPMODE) != null && "true".equals(m_constraints.getCustomString(SERPMODE))) {
            return true;
        }
        return false;
    }
}
