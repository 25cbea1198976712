/*
 * Carries the list of geocode engines produced by a ConfiguredGeocoders operation and renders it
 * through ToStringBuilder.
 */
package com.zalberio.geocode.service;

import com.zalberio.geocode.api.GeocodeEngine;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Object holding the result of a <code>ConfiguredGeocoders</code> operation.
 */
public class ConfiguredGeocoderResponse {
    private List<GeocodeEngine> geocoderList;

    public List<GeocodeEngine> getGeocoderList() {
        return geocoderList;
    }

    /**
     * Package-private, so only code in this package fills the result, and it keeps the caller's
     * list reference rather than a copy.
     */
    void setGeocoderList(List<GeocodeEngine> geocodeEngineList) {
        this.geocoderList = geocodeEngineList;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        ToStringBuilder stringBuilder = new ToStringBuilder(this);
        stringBuilder.append("geocoderList", geocoderList);
        return stringBuilder.toString();
    }

}
