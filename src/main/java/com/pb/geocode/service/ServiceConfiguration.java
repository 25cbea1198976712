/*
 * Provides a GeocodingConfiguration that builds its real configuration once, with a default
 * ConfigurationBuilder, and passes every interface call unchanged to that delegate. Results, side
 * effects and exceptions are the delegate's; this class adds no state or checks of its own.
 */
package com.pb.geocode.service;

import com.zalberio.geocode.GeocodingException;
import com.pb.geocoding.config.ConfigCountry;
import com.pb.geocoding.config.ConfigurationBuilder;
import com.pb.geocoding.config.DataSet;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ServiceConfiguration implements GeocodingConfiguration {

    private static final long serialVersionUID = -4100704827347474013L;
    /**
     * Set only in the constructor; package-private, so code in this package can reach it directly.
     */
    GeocodingConfiguration configuration;

    /**
     * Builds with no builder options; if building fails, the GeocodingException propagates and no
     * instance is created.
     */
    public ServiceConfiguration() throws GeocodingException {
        configuration = new ConfigurationBuilder().build();
    }

    @Override
    public Map<String, Properties> getCountryProperties() throws Exception {
        return configuration.getCountryProperties();
    }

    @Override
    public Map<String, Properties> getCountryPropertiesInteractive() throws Exception {
        return configuration.getCountryPropertiesInteractive();
    }

    @Override
    public Object getConfig(String key) throws Exception {
        return configuration.getConfig(key);
    }

    @Override
    public Object getConfig(String key, boolean keysOnly) throws Exception {
        return configuration.getConfig(key, keysOnly);
    }

    @Override
    public ConfigCountry getConfigByCountry(String key) throws Exception {
        return configuration.getConfigByCountry(key);
    }

    @Override
    public List<ConfigCountry> getConfigForAllCountries() throws Exception {
        return configuration.getConfigForAllCountries();
    }

    @Override
    public Map<String, Object> getConfigurations() throws Exception {
        return configuration.getConfigurations();
    }

    @Override
    public void createConfigurationFile(File resourceDirectory) throws IOException {
        configuration.createConfigurationFile(resourceDirectory);
    }

    @Override
    public void createConfigurationFileMerge(File parentDirectory) throws Exception {
        configuration.createConfigurationFileMerge(parentDirectory);
    }

    @Override
    public void createConfigurationFileReplace(File parentDirectory) throws Exception {
        configuration.createConfigurationFileReplace(parentDirectory);
    }

    @Override
    public Map<String, String> getRoots() {
        return configuration.getRoots();
    }

    @Override
    public boolean addDataSetByCountry(String country, DataSet ds) {
        return configuration.addDataSetByCountry(country, ds);
    }

    @Override
    public void removeAllOtherDataSetsByCountry(String country,
                                                List<String> dataSetNamesToKeep)
            throws Exception {
        configuration.removeAllOtherDataSetsByCountry(country, dataSetNamesToKeep);
    }

    @Override
    public void preserverOnly(Map<String, List<String>> dataSetsByCountry)
            throws Exception {
        configuration.preserverOnly(dataSetsByCountry);
    }

    @Override
    public void setConfig(Map<String, Object> config) {
        configuration.setConfig(config);
    }

    @Override
    public void addConfig(String key, Object value) {
        configuration.addConfig(key, value);
    }
}
