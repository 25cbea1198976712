/*
 * Holds the parameters of one geocoding request as plain strings. The setters store values without
 * checks, so nulls, empty strings and unparsed text all pass through unchanged. The class is
 * Serializable so instances can be serialized, and toString renders all twenty fields in
 * declaration order for logging or debugging.
 */
package com.zalberio.rest;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a member changes it and stops earlier serialized instances from being read back.
 */
public class GeocodeParams implements Serializable {
    private String mainAddress;
    private String placeName;
    private String lastLine;
    /**
     * The four area name fields are independent slots, and nothing here requires filling them in
     * order or keeps them consistent with lastLine.
     */
    private String areaName1;
    private String areaName2;
    private String areaName3;
    private String areaName4;
    private String postalCode;
    private String country;
    /**
     * This field and the ones after it are kept as String, so a value such as "abc" is stored as
     * is, and any conversion to a number must handle parse failure where it happens.
     */
    private String maxCands;
    private String maxRanges;
    /**
     * Each value field and its units field are set separately, and nothing here checks that a
     * units value is present or matches its value.
     */
    private String maxRangeUnits;
    private String fallbackGeo;
    private String fallbackPostal;
    private String matchMode;
    private String geocodeType;
    private String streetOffset;
    private String streetOffsetUnits;
    private String cornerOffset;
    private String cornerOffsetUnits;

    /**
     * Each getter returns exactly what its setter last stored, including null before any set call.
     */
    public String getMainAddress() {
        return mainAddress;
    }

    public void setMainAddress(String mainAddress) {
        this.mainAddress = mainAddress;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getLastLine() {
        return lastLine;
    }

    public void setLastLine(String lastLine) {
        this.lastLine = lastLine;
    }

    public String getAreaName1() {
        return areaName1;
    }

    public void setAreaName1(String areaName1) {
        this.areaName1 = areaName1;
    }

    public String getAreaName2() {
        return areaName2;
    }

    public void setAreaName2(String areaName2) {
        this.areaName2 = areaName2;
    }

    public String getAreaName3() {
        return areaName3;
    }

    public void setAreaName3(String areaName3) {
        this.areaName3 = areaName3;
    }

    public String getAreaName4() {
        return areaName4;
    }

    public void setAreaName4(String areaName4) {
        this.areaName4 = areaName4;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMaxCands() {
        return maxCands;
    }

    public void setMaxCands(String maxCands) {
        this.maxCands = maxCands;
    }

    public String getMaxRanges() {
        return maxRanges;
    }

    public void setMaxRanges(String maxRanges) {
        this.maxRanges = maxRanges;
    }

    public String getMaxRangeUnits() {
        return maxRangeUnits;
    }

    public void setMaxRangeUnits(String maxRangeUnits) {
        this.maxRangeUnits = maxRangeUnits;
    }

    public String getFallbackGeo() {
        return fallbackGeo;
    }

    public void setFallbackGeo(String fallbackGeo) {
        this.fallbackGeo = fallbackGeo;
    }

    public String getFallbackPostal() {
        return fallbackPostal;
    }

    public void setFallbackPostal(String fallbackPostal) {
        this.fallbackPostal = fallbackPostal;
    }

    public String getMatchMode() {
        return matchMode;
    }

    public void setMatchMode(String matchMode) {
        this.matchMode = matchMode;
    }

    public String getGeocodeType() {
        return geocodeType;
    }

    public void setGeocodeType(String geocodeType) {
        this.geocodeType = geocodeType;
    }

    public String getStreetOffset() {
        return streetOffset;
    }

    public void setStreetOffset(String streetOffset) {
        this.streetOffset = streetOffset;
    }

    public String getStreetOffsetUnits() {
        return streetOffsetUnits;
    }

    public void setStreetOffsetUnits(String streetOffsetUnits) {
        this.streetOffsetUnits = streetOffsetUnits;
    }

    public String getCornerOffset() {
        return cornerOffset;
    }

    public void setCornerOffset(String cornerOffset) {
        this.cornerOffset = cornerOffset;
    }

    public String getCornerOffsetUnits() {
        return cornerOffsetUnits;
    }

    public void setCornerOffsetUnits(String cornerOffsetUnits) {
        this.cornerOffsetUnits = cornerOffsetUnits;
    }

    /**
     * Null fields print as 'null' inside quotes, so a null mainAddress and the literal text "null"
     * both render as mainAddress='null'.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("GeocodeParams{");
        sb.append("mainAddress='").append(mainAddress).append('\'');
        sb.append(", placeName='").append(placeName).append('\'');
        sb.append(", lastLine='").append(lastLine).append('\'');
        sb.append(", areaName1='").append(areaName1).append('\'');
        sb.append(", areaName2='").append(areaName2).append('\'');
        sb.append(", areaName3='").append(areaName3).append('\'');
        sb.append(", areaName4='").append(areaName4).append('\'');
        sb.append(", postalCode='").append(postalCode).append('\'');
        sb.append(", country='").append(country).append('\'');
        sb.append(", maxCands='").append(maxCands).append('\'');
        sb.append(", maxRanges='").append(maxRanges).append('\'');
        sb.append(", maxRangeUnits='").append(maxRangeUnits).append('\'');
        sb.append(", fallbackGeo='").append(fallbackGeo).append('\'');
        sb.append(", fallbackPostal='").append(fallbackPostal).append('\'');
        sb.append(", matchMode='").append(matchMode).append('\'');
        sb.append(", geocodeType='").append(geocodeType).append('\'');
        sb.append(", streetOffset='").append(streetOffset).append('\'');
        sb.append(", streetOffsetUnits='").append(streetOffsetUnits).append('\'');
        sb.append(", cornerOffset='").append(cornerOffset).append('\'');
        sb.append(", cornerOffsetUnits='").append(cornerOffsetUnits).append('\'');
        // The closing brace follows the last field, so the output reads
        // GeocodeParams{mainAddress='...', ..., cornerOffsetUnits='...'}.
        sb.append('}');
        return sb.toString();
    }
}
