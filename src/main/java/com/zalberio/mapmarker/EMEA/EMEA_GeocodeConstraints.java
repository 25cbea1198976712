/*
 * Presets constraints with EMEA defaults; the constructor applies them, and setDefaultValues can
 * be called again to restore them after changes.
 */
package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.util.Locale;

/**
 * Default constraints for EMEA Geocoders
 * 
 * @exclude
 */
public class EMEA_GeocodeConstraints extends GeocodeConstraints {
    /**
     * create instance.
     */
    public EMEA_GeocodeConstraints() {
        setDefaultValues();
    }
    
    public void setDefaultValues() {
        this.setGeocodeType(0);
        this.setMustMatchPostalCode(false);
        this.setMustMatchAddressNumber(false);
        this.setReturnCloseCandidatesOnly(false);
        // By default at most three candidates are requested.
        this.setMaxCandidates(3);
        this.setMaxRanges(0);
        this.setMustMatchArea3(false);
        this.setMustMatchArea4(false);
        this.setMustMatchMainAddress(false);
        this.setCornerOffset(7.0d);
        this.setStreetOffset(7.0d);
        this.setCornerOffsetUnits("m");
        this.setStreetOffsetUnits("m");
        this.setClientCoordinateSystem("epsg:4326");
        // The locale is the JVM default at the moment of the call, so a later change to that
        // default does not affect existing instances.
        this.setClientLocale(Locale.getDefault());
    }
}
