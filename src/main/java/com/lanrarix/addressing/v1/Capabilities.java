package com.lanrarix.addressing.v1;

import java.io.Serializable;
import java.util.List;

/**
 * What an addressing service instance can do: the countries it geocodes and the countries it
 * predicts (type-ahead) for.
 */
public class Capabilities implements Serializable {

    /**
     * Countries geocoding is offered for; null until set.
     */
    private List<String> countries;
    /**
     * Kept apart from countries because predict may cover a different set; null until set.
     */
    private List<String> interactiveCountries;

    public List<String> getCountries() {
        return countries;
    }

    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public List<String> getInteractiveCountries() {
        return interactiveCountries;
    }

    public void setInteractiveCountries(List<String> interactiveCountries) {
        this.interactiveCountries = interactiveCountries;
    }
}
