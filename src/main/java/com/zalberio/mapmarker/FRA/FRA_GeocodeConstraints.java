/*
 * Adapts the shared geocode constraints to French field names. The typed setters and getters
 * forward to the shared postal code, address number, main address, Area2 and Area3 flags. The
 * custom-string methods rename the French keys to the shared ones before storing or reading.
 * Because both directions use the same renaming, a value set under a French key can be read back
 * under that key and also under its shared name.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.util.Locale;

public class FRA_GeocodeConstraints extends GeocodeConstraints {

    // Constants for custom properties
    // =================================================================
    public static final String KEY_MUST_MATCH_POSTCODE = "MustMatchPostcode";

    public static final String KEY_MUST_MATCH_HNR = "MustMatchHouseNumber";

    /**
     * Holds the same text as KEY_MUST_MATCH_STREET, so either constant selects the street branch
     * in setCustomString and getCustomString.
     */
    public static final String KEY_MUST_MATCH_STR = "MustMatchStreet";

    public static final String KEY_MUST_MATCH_TOWN = "MustMatchTown";

    /** Street matching constraint. */
    public static final String KEY_MUST_MATCH_STREET = "MustMatchStreet";



    public void setMustMatchPostcode(final boolean bMatch) {
        super.setMustMatchPostalCode(bMatch);
    }

    public boolean isMustMatchPostcode() {
        return super.isMustMatchPostalCode();
    }

    public void setMustMatchHNR(final boolean bMatch){
        super.setMustMatchAddressNumber(bMatch);
    }

    public boolean isMustMatchHNR(){
        return super.isMustMatchAddressNumber();
    }

    public void setMustMatchStreet(final boolean bMatch) {
        super.setMustMatchMainAddress(bMatch);
    }

    public boolean isMustMatchStreet() {
        return super.isMustMatchMainAddress();
    }


    /**
     * Town maps to the shared Area3 flag, which is the same flag that the MustMatchTown custom key
     * writes, so the typed and string forms control one setting.
     */
    public void setMustMatchTown(final boolean bMatch) {
        super.setMustMatchArea3(bMatch);
    }

    public boolean isMustMatchTown() {
        return super.isMustMatchArea3();
    }

    /**
     * Province maps to Area2, and no custom key in this class is renamed to Area2.
     */
    public void setMustMatchProvince(final boolean bMatch) {
        super.setMustMatchArea2(bMatch);
    }

    public boolean isMustMatchProvince() {
        return super.isMustMatchArea2();
    }

    /**
     * Sets the default values.
     */
    public void setDefaultValues() {
        // Resets the shared settings in place: at most three candidates, no ranges, 7 metre street
        // and corner offsets, epsg:4326 client coordinates and the JVM default locale, with every
        // must-match flag named here turned off.
        setGeocodeType(0);
        setMustMatchPostalCode(false);
        setMustMatchAddressNumber(false);
        setReturnCloseCandidatesOnly(false);
        setMaxCandidates(3);
        setMaxRanges(0);
        setMustMatchArea3(false);
        setMustMatchArea4(false);

        setMustMatchMainAddress(false);
        setCornerOffset(7.0);
        setStreetOffset(7.0);
        setCornerOffsetUnits("m");
        setStreetOffsetUnits("m");
        setClientCoordinateSystem("epsg:4326");
        setClientLocale(Locale.getDefault());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // The following methods map the French constraint names onto the shared constraint names
    ////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * $INTERFACE (Method from IConstraints).
     */
    @Override
    public String setCustomString(final String key, final String value) {
        // Comparing with the constant first means a null key falls through to the superclass
        // instead of throwing; for example, "MustMatchHouseNumber" with "true" is stored under
        // "MustMatchAddrNum".
        if (KEY_MUST_MATCH_POSTCODE.equals(key)) {
            return super.setCustomString("MustMatchPostalCode", value);
        } else if (KEY_MUST_MATCH_HNR.equals(key)) {
            return super.setCustomString("MustMatchAddrNum", value);
        } else if (KEY_MUST_MATCH_STREET.equals(key)) {
            return super.setCustomString("MustMatchMainAddr", value);
        } else if (KEY_MUST_MATCH_TOWN.equals(key)) {
            return super.setCustomString("MustMatchArea3", value);
        } else {
            // Any other key, including the shared names themselves, is stored unchanged.
            return super.setCustomString(key, value);
        }
    }

    /**
     * $INTERFACE (Method from IConstraints).
     */
    @Override
    public String getCustomString(final String key) {
        // Mirrors the renaming in setCustomString, so "MustMatchPostcode" reads the value held
        // under "MustMatchPostalCode".
        if (KEY_MUST_MATCH_POSTCODE.equals(key)) {
            return super.getCustomString("MustMatchPostalCode");
        } else if (KEY_MUST_MATCH_HNR.equals(key)) {
            return super.getCustomString("MustMatchAddrNum");
        } else if (KEY_MUST_MATCH_STREET.equals(key)) {
            return super.getCustomString("MustMatchMainAddr");
        } else if (KEY_MUST_MATCH_TOWN.equals(key)) {
            return super.getCustomString("MustMatchArea3");
        } else {
            return super.getCustomString(key);
        }
    }

}
