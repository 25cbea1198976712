package com.zalberio.rest;

import java.io.Serializable;

/**
 * ArcGIS geocodeAddresses parameters, kept as the raw strings received; addresses is the JSON
 * batch of records.
 */
public class GeocodeAddressParams implements Serializable {
    /**
     * The whole JSON batch as one string; it isn't parsed here, so malformed JSON passes through
     * this class unchanged.
     */
    private String addresses;
    private String sourceCountry;
    /**
     * Spelled outSR here but outSr in FindAddressParams; renaming changes the property name a
     * request is matched against.
     */
    private String outSR;
    private String f;
    private String callback;

    public String getAddresses() {
        return addresses;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }

    public String getSourceCountry() {
        return sourceCountry;
    }

    public void setSourceCountry(String sourceCountry) {
        this.sourceCountry = sourceCountry;
    }

    public String getOutSR() {
        return outSR;
    }

    public void setOutSR(String outSR) {
        this.outSR = outSR;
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
        final StringBuilder sb = new StringBuilder("GeocodeAddressParams{");
        sb.append("addresses='").append(addresses).append('\'');
        sb.append(", sourceCountry='").append(sourceCountry).append('\'');
        sb.append(", outSR='").append(outSR).append('\'');
        sb.append(", f='").append(f).append('\'');
        sb.append(", callback='").append(callback).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
