package com.pb.geocoding.config;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The content of JsonDataConfig.json: general configuration entries, data roots by name, and the
 * countries with their properties and data sets.
 */
public class ConfigurationModel implements Serializable {

    private static final long serialVersionUID = 6203925113094765481L;

    /**
     * Values may be any object, but only plain values, lists and maps are written back to the
     * file.
     */
    private Map<String, Object> configurations;
    /**
     * May stay null: JsonConfigurationImpl fills in configurations and countries, not roots.
     */
    private Map<String, String> roots;
    /**
     * Order matters: engines are configured in this order, and lookups by code take the first
     * match.
     */
    private List<ConfigCountry> countries;

    public Map<String, Object> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(Map<String, Object> configurations) {
        this.configurations = configurations;
    }

    public Map<String, String> getRoots() {
        return roots;
    }

    public void setRoots(Map<String, String> roots) {
        this.roots = roots;
    }

    public List<ConfigCountry> getCountries() {
        return countries;
    }

    public void setCountries(List<ConfigCountry> countries) {
        this.countries = countries;
    }
}
