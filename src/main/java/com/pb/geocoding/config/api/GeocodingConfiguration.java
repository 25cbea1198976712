package com.pb.geocoding.config.api;

import com.pb.geocoding.config.ConfigCountry;
import com.pb.geocoding.config.DataSet;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The settings a geocoder is built from: general configuration entries, the data roots, and per
 * country the properties and data sets to use.
 */
public interface GeocodingConfiguration extends Serializable {

    /**
     * Properties of every country that has geocoding data (or no data sets at all), by country
     * code.
     */
    Map<String, Properties> getCountryProperties() throws Exception;

    /**
     * Properties of every country that has interactive data, by country code.
     */
    Map<String, Properties> getCountryPropertiesInteractive() throws Exception;

    /**
     * The configuration entry under key, or null.
     */
    Object getConfig(String key) throws Exception;

    /**
     * The configuration entry under key; with keysOnly, an entry that is a map is answered with
     * the list of its keys.
     */
    Object getConfig(String key, boolean keysOnly) throws Exception;

    /**
     * The configuration of one country, the code compared ignoring case, or null.
     */
    ConfigCountry getConfigByCountry(String key) throws Exception;

    /**
     * The live list of country configurations; additions to it change this configuration.
     */
    List<ConfigCountry> getConfigForAllCountries() throws Exception;

    /**
     * The live map of configuration entries.
     */
    Map<String, Object> getConfigurations() throws Exception;

    /**
     * Writes this configuration as {resourceDirectory}/config/JsonDataConfig.json.
     */
    void createConfigurationFile(File resourceDirectory) throws IOException;

    /**
     * Adds the countries and data sets of this configuration to {parentDirectory}/JsonDataConfig.json,
     * creating it when absent.
     */
    void createConfigurationFileMerge(File parentDirectory) throws Exception;

    /**
     * Writes this configuration as {parentDirectory}/JsonDataConfig.json, replacing any file there.
     */
    void createConfigurationFileReplace(File parentDirectory) throws Exception;

    /**
     * Data roots by name.
     */
    Map<String, String> getRoots();

    /**
     * Adds a data set to a country, creating the country entry when absent.
     *
     * @return false when the country already has a data set of that name
     */
    boolean addDataSetByCountry(String country, DataSet ds);

    /**
     * Removes from the country every data set whose name is not in the list.
     */
    void removeAllOtherDataSetsByCountry(String country, List<String> dataSetNamesToKeep) throws Exception;

    /**
     * For each country in the map, keeps only the data sets named there.
     */
    void preserverOnly(Map<String, List<String>> dataSetsByCountry) throws Exception;

    /**
     * Replaces all configuration entries.
     */
    void setConfig(Map<String, Object> config);

    /**
     * Sets one configuration entry.
     */
    void addConfig(String key, Object value);
}
