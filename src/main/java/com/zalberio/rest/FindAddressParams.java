package com.zalberio.rest;

import java.io.Serializable;

/**
 * ArcGIS findAddressCandidates parameters, kept as the raw strings received. Parameter names
 * are bound ignoring case, so outSR fills outSr.
 */
public class FindAddressParams implements Serializable {
    /**
     * All fields stay null until a request sets them; nothing here trims, parses or checks a
     * value, so "abc" for maxLocations is kept as given.
     */
    private String singleLine;
    private String address;
    private String city;
    private String neighborhood;
    private String region;
    private String subregion;
    private String postal;
    private String postalExt;
    private String countryCode;
    private String maxLocations;
    private String outFields;
    /**
     * Spelled outSr here but outSR in GeocodeAddressParams; binding ignores case, so a request's
     * outSR still fills this field.
     */
    private String outSr;
    /**
     * The ArcGIS response format, such as json or pjson; the pjson form is the one
     * IndentingModifier indents.
     */
    private String f;
    private String callback;

    public String getSingleLine() {
        return singleLine;
    }

    public void setSingleLine(String singleLine) {
        this.singleLine = singleLine;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSubregion() {
        return subregion;
    }

    public void setSubregion(String subregion) {
        this.subregion = subregion;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public String getPostalExt() {
        return postalExt;
    }

    public void setPostalExt(String postalExt) {
        this.postalExt = postalExt;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMaxLocations() {
        return maxLocations;
    }

    public void setMaxLocations(String maxLocations) {
        this.maxLocations = maxLocations;
    }

    public String getOutFields() {
        return outFields;
    }

    public void setOutFields(String outFields) {
        this.outFields = outFields;
    }

    public String getOutSr() {
        return outSr;
    }

    public void setOutSr(String outSr) {
        this.outSr = outSr;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        // Each value goes inside quotes, so a null field prints as 'null' and can't be told apart
        // from the text "null"; every field, address parts included, ends up in the string.
        final StringBuilder sb = new StringBuilder("FindAddressParams{");
        sb.append("singleLine='").append(singleLine).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append(", city='").append(city).append('\'');
        sb.append(", neighborhood='").append(neighborhood).append('\'');
        sb.append(", region='").append(region).append('\'');
        sb.append(", subregion='").append(subregion).append('\'');
        sb.append(", postal='").append(postal).append('\'');
        sb.append(", postalExt='").append(postalExt).append('\'');
        sb.append(", countryCode='").append(countryCode).append('\'');
        sb.append(", maxLocations='").append(maxLocations).append('\'');
        sb.append(", outFields='").append(outFields).append('\'');
        sb.append(", outSr='").append(outSr).append('\'');
        sb.append(", f='").append(f).append('\'');
        sb.append(", callback='").append(callback).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
