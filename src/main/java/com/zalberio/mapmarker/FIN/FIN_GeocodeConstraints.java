package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.util.Locale;

/**
 * A drop-in replacement for com.zalberio.mapmarker.user.GeocodeConstraints, with additional custom keys
 */
public class FIN_GeocodeConstraints extends GeocodeConstraints {

    /**
     * These Finnish key names are aliases; setCustomString and getCustomString translate them to
     * the base keys, so both spellings reach the same setting.
     */
    public final static String KEY_MUST_MATCH_POSTCODE = "MustMatchPostcode";
    public final static String KEY_MUST_MATCH_HNR = "MustMatchHouseNumber";
    public final static String KEY_MUST_MATCH_STR = "MustMatchStreet";
    public final static String KEY_MUST_MATCH_TOWN = "MustMatchTown";


    /**
     * Each accessor pair below is a Finnish alias for a base constraint, with town being Area3.
     */
    public void setMustMatchPostcode(boolean bMatch) {
        super.setMustMatchPostalCode(bMatch);
    }

    public boolean isMustMatchPostcode() {
        return super.isMustMatchPostalCode();
    }

    /**
     * Must Match Housenumber
     *
     * @param bMatch
     */
    public void setMustMatchHNR(boolean bMatch) {
        super.setMustMatchAddressNumber(bMatch);
    }

    /**
     * Must Match Housenumber
     */
    public boolean isMustMatchHNR() {
        return super.isMustMatchAddressNumber();
    }

    public void setMustMatchStreet(boolean bMatch) {
        super.setMustMatchMainAddress(bMatch);
    }

    public boolean isMustMatchStreet() {
        return super.isMustMatchMainAddress();
    }


    public void setMustMatchTown(boolean bMatch) {
        super.setMustMatchArea3(bMatch);
    }

    public boolean isMustMatchTown() {
        return super.isMustMatchArea3();
    }


    /**
     * Set the defaults to the Finnish geocoder default settings
     */
    public void setDefaultValues() {
        setGeocodeType(0);

        setMustMatchPostalCode(false);

        setMustMatchAddressNumber(false);
        setReturnCloseCandidatesOnly(false);
        // Up to three candidates are returned, with no range expansion and no must-match
        // requirements.
        setMaxCandidates(3);
        setMaxRanges(0);
        setMustMatchArea3(false);
        setMustMatchArea4(false);
        setMustMatchMainAddress(false);
        
        // Offsets of 7 meters from corners and from the street.
        setCornerOffset(7.0);
        setStreetOffset(7.0);
        setCornerOffsetUnits("m"); //meters
        setStreetOffsetUnits("m"); //meters
        
        // Results come back as WGS 84 longitude and latitude unless the client changes it.
        setClientCoordinateSystem("epsg:4326");
        setClientLocale(Locale.getDefault());
    }


    /**
     * Explicitly handles Custom values passed into the Map Marker
     *
     * @param strTag   settings key
     * @param strValue value to be set
     * @return old value
     */
    @Override
    public String setCustomString(String strTag, String strValue) {
        // map the Finnish keys onto the base keys

        if (KEY_MUST_MATCH_POSTCODE.equals(strTag)) {
            // Values under Finnish keys are stored under the base key, so a later lookup by either
            // name sees the same value.
            return super.setCustomString("MustMatchPostalCode", strValue);
        } else if (KEY_MUST_MATCH_HNR.equals(strTag)) {
            return super.setCustomString("MustMatchAddrNum", strValue);
        } else if (KEY_MUST_MATCH_STR.equals(strTag)) {
            return super.setCustomString("MustMatchMainAddr", strValue);
        } else if (KEY_MUST_MATCH_TOWN.equals(strTag)) {
            return super.setCustomString("MustMatchArea3", strValue);
        } else {
            // Keys not handled here are passed through unchanged.
            return super.setCustomString(strTag, strValue);
        }
    }

    /**
     * Handles the custom Finnish geocoder tags
     *
     * @param strTag settings key
     * @return stored value
     */
    @Override
    public String getCustomString(String strTag) {
        // map the Finnish keys onto the base keys

        if (KEY_MUST_MATCH_POSTCODE.equals(strTag)) {
            return super.getCustomString("MustMatchPostalCode");
        } else if (KEY_MUST_MATCH_HNR.equals(strTag)) {
            return super.getCustomString("MustMatchAddrNum");
        } else if (KEY_MUST_MATCH_STR.equals(strTag)) {
            return super.getCustomString("MustMatchMainAddr");
        } else if (KEY_MUST_MATCH_TOWN.equals(strTag)) {
            return super.getCustomString("MustMatchArea3");
        } else {
            return super.getCustomString(strTag);
        }
    }

}
