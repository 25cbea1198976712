package com.zalberio.rest;

import java.io.Serializable;

/**
 * Interactive (type-ahead) query parameters, kept as the raw strings received; originXY is
 * one "x,y" string.
 */
public class InteractiveParams implements Serializable {
    /**
     * All fields stay null until set and are kept as raw text; nothing here trims, parses or
     * checks them.
     */
    private String mainAddress;
    private String placeName;
    private String lastLine;
    /**
     * Four area levels kept separately as received; this class neither orders nor merges them.
     */
    private String areaName1;
    private String areaName2;
    private String areaName3;
    private String areaName4;
    private String postalCode;
    private String country;
    /**
     * Counts and distances stay text, so "10", "ten" and "" are all stored alike.
     */
    private String maxCands;
    private String coordSysName;
    /**
     * distance holds the number and distanceUnits its unit name as separate strings; no unit is
     * applied or checked here.
     */
    private String distance;
    private String distanceUnits;
    /**
     * One "x,y" string, e.g. "-0.12,51.5"; unlike FindNearestParams there are no separate originX
     * and originY fields.
     */
    private String originXY;
    /**
     * maxRanges and maxRangeUnits are a pair like distance and distanceUnits: a number as text and
     * its unit name.
     */
    private String maxRanges;
    private String maxRangeUnits;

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

    public String getCoordSysName() {
        return coordSysName;
    }

    public void setCoordSysName(String coordSysName) {
        this.coordSysName = coordSysName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistanceUnits() {
        return distanceUnits;
    }

    public void setDistanceUnits(String distanceUnits) {
        this.distanceUnits = distanceUnits;
    }

    public String getOriginXY() {
        return originXY;
    }

    public void setOriginXY(String originXY) {
        this.originXY = originXY;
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

    @Override
    public String toString() {
        // Prints every field in quotes, so a null field shows as 'null' and the whole typed
        // address appears in the string.
        final StringBuilder sb = new StringBuilder("InteractiveParams{");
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
        sb.append(", coordSysName='").append(coordSysName).append('\'');
        sb.append(", distance='").append(distance).append('\'');
        sb.append(", distanceUnits='").append(distanceUnits).append('\'');
        sb.append(", originXY='").append(originXY).append('\'');
        sb.append(", maxRanges='").append(maxRanges).append('\'');
        sb.append(", maxRangeUnits='").append(maxRangeUnits).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
