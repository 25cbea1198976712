package com.pb.geocoding.config;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The configuration of one country: its code, engine properties and data sets.
 */
public class ConfigCountry implements Serializable {

    private static final long serialVersionUID = -3411372694851224870L;

    /**
     * May be null. Lookups in JsonConfigurationImpl match it ignoring case, and EngineSettings
     * skips entries without it.
     */
    private String country;
    private Map<String, String> properties;
    private List<DataSet> dataSets;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The live map, or null when none was set.
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Stores the given map itself, so later changes to it show here.
     */
    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * The live list, or null when none was set.
     */
    public List<DataSet> getDataSets() {
        return dataSets;
    }

    /**
     * Stores the given list itself; JsonConfigurationImpl adds to and removes from it in place.
     */
    public void setDataSets(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    @Override
    public String toString() {
        return "ConfigCountry{" +
                "country='" + country + '\'' +
                ", properties=" + properties +
                ", dataSets=" + dataSets +
                '}';
    }
}
