/*
 * Holds one double score per address field, each read and written through a plain getter and
 * setter pair, with no computation or rules linking one field to another.
 */
package com.zalberio.mapmarker.common;

/**
 * Instances are mutable and unsynchronized; each setter overwrites only the score of its own field
 * and leaves the others untouched.
 */
public class FieldScores {
    /**
     * Every score starts at 0, so a getter called before its setter returns 0.0 rather than
     * failing.
     */
    private double genericField1 = 0;
    private double genericField2 = 0;
    private double genericField3 = 0;
    private double genericField4 = 0;
    private double placeName = 0;
    private double addressNumber = 0;
    private double preAddress = 0;
    private double preDirectional = 0;
    private double preThoroughfareType = 0;
    private double mainAddress = 0;
    private double postThoroughfareType = 0;
    private double postDirectional = 0;
    private double postAddress = 0;
    private double postalCode1 = 0;
    private double postalCode2 = 0;
    private double areaName1 = 0;
    private double areaName2 = 0;
    private double areaName3 = 0;
    private double areaName4 = 0;
    private double country = 0;
    /**
     * Unlike its neighbours this field has no initializer, but as a double it still defaults to
     * 0.0, so it behaves like the others until setUnitType is called.
     */
    private double m_unitType;
    /**
     * A single number, not a map keyed by name like the additional fields of Address, so it holds
     * one score for all additional fields together.
     */
    private double additionalFields = 0;

    /**
     * @return Returns the m_unitType.
     */
    public double getUnitType() {
        return m_unitType;
    }

    /**
     * @param unitType
     *            The m_unitType to set.
     */
    public void setUnitType(double unitType) {
        // The value is stored as given, with no range check, so negative values, NaN or infinity
        // are kept and returned unchanged by getUnitType.
        m_unitType = unitType;
    }

    public void setGenericField1(double score) {
        this.genericField1 = score;
    }

    public double getGenericField1() {
        return this.genericField1;
    }

    public void setGenericField2(double score) {
        this.genericField2 = score;
    }

    public double getGenericField2() {
        return this.genericField2;
    }

    public void setGenericField3(double score) {
        this.genericField3 = score;
    }

    public double getGenericField3() {
        return this.genericField3;
    }

    public void setGenericField4(double score) {
        this.genericField4 = score;
    }

    public double getGenericField4() {
        return this.genericField4;
    }

    public void setPlaceName(double score) {
        this.placeName = score;
    }

    public double getPlaceName() {
        return this.placeName;
    }

    public void setAddressNumber(double score) {
        this.addressNumber = score;
    }

    public double getAddressNumber() {
        return this.addressNumber;
    }

    public void setPreAddress(double score) {
        this.preAddress = score;
    }

    public double getPreAddress() {
        return this.preAddress;
    }

    public void setPreDirectional(double score) {
        this.preDirectional = score;
    }

    public double getPreDirectional() {
        return this.preDirectional;
    }

    public void setPreThoroughfareType(double score) {
        this.preThoroughfareType = score;
    }

    public double getPreThoroughfareType() {
        return this.preThoroughfareType;
    }

    public void setMainAddress(double score) {
        this.mainAddress = score;
    }

    public double getMainAddress() {
        return this.mainAddress;
    }

    public void setPostAddress(double score) {
        this.postAddress = score;
    }

    public double getPostAddress() {
        return this.postAddress;
    }

    public void setPostThoroughfareType(double score) {
        this.postThoroughfareType = score;
    }

    public double getPostThoroughfareType() {
        return this.postThoroughfareType;
    }

    public void setPostDirectional(double score) {
        this.postDirectional = score;
    }

    public double getPostDirectional() {
        return this.postDirectional;
    }

    public void setPostalCode1(double score) {
        this.postalCode1 = score;
    }

    public double getPostalCode1() {
        return this.postalCode1;
    }

    public void setPostalCode2(double score) {
        this.postalCode2 = score;
    }

    public double getPostalCode2() {
        return this.postalCode2;
    }

    public void setAreaName1(double score) {
        this.areaName1 = score;
    }

    public double getAreaName1() {
        return this.areaName1;
    }

    public void setAreaName2(double score) {
        this.areaName2 = score;
    }

    public double getAreaName2() {
        return this.areaName2;
    }

    public void setAreaName3(double score) {
        this.areaName3 = score;
    }

    public double getAreaName3() {
        return this.areaName3;
    }

    public void setAreaName4(double score) {
        this.areaName4 = score;
    }

    public double getAreaName4() {
        return this.areaName4;
    }

    public void setCountry(double score) {
        this.country = score;
    }

    public double getCountry() {
        return this.country;
    }

    /**
     * Replaces the one aggregate score for additional fields; no per-key score can be recorded
     * here.
     */
    public void setAdditionalFields(double score) {
        this.additionalFields = score;
    }

    public double getAdditionalFields() {
        return this.additionalFields;
    }

}
