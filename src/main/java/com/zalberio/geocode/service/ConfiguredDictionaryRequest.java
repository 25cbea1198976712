package com.zalberio.geocode.service;

/**
 * Asks for the configured dictionaries, of one country or, with no country, of all.
 */
public class ConfiguredDictionaryRequest {

    /**
     * Null unless set. In that case dictionaries of every country are requested.
     */
    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public String toString() {
        return "ConfiguredDictionaryRequest{country='" + country + "'}";
    }
}
