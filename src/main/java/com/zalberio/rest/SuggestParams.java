package com.zalberio.rest;

import java.io.Serializable;

/**
 * ArcGIS suggest parameters, kept as the raw strings received; location and searchExtent may be
 * JSON with a spatialReference.
 */
public class SuggestParams implements Serializable {
    private String text;
    private String location;
    private String searchExtent;
    private String countryCode;
    private String maxSuggestions;
    private String f;
    private String callback;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSearchExtent() {
        return searchExtent;
    }

    public void setSearchExtent(String searchExtent) {
        this.searchExtent = searchExtent;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMaxSuggestions() {
        return maxSuggestions;
    }

    public void setMaxSuggestions(String maxSuggestions) {
        this.maxSuggestions = maxSuggestions;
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
        final StringBuilder sb = new StringBuilder("SuggestParams{");
        sb.append("text='").append(text).append('\'');
        sb.append(", location='").append(location).append('\'');
        sb.append(", searchExtent='").append(searchExtent).append('\'');
        sb.append(", countryCode='").append(countryCode).append('\'');
        sb.append(", maxSuggestions='").append(maxSuggestions).append('\'');
        sb.append(", f='").append(f).append('\'');
        sb.append(", callback='").append(callback).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
