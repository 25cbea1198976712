/*
 * Wraps a GeocodingConfiguration from ConfigurationBuilder and forwards every interface call to
 * it, returning null or false, or doing nothing, when no delegate exists. The constructor first
 * builds a default configuration. If createGeoConfig judges it unusable, the constructor rebuilds
 * it with data paths from the addressing data sources and a resources path from the
 * "resourcesLocation" entry, then merges the two configuration maps. Failures are logged, not
 * thrown, so an instance may end up holding a null delegate or the first default build.
 */
package com.zalberio.rest;

import com.zalberio.geocode.GeocodingException;
import com.pb.geocoding.config.ConfigCountry;
import com.pb.geocoding.config.ConfigurationBuilder;
import com.pb.geocoding.config.DataSet;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.lanrarix.addressing.configuration.AddressingConfiguration;
import com.lanrarix.addressing.configuration.DataSource;
import com.lanrarix.addressing.v1.AddressingException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationImpl implements GeocodingConfiguration {

    /**
     * This is a per-instance logger, used only to record build and inspection failures.
     */
    Logger logger =  LoggerFactory.getLogger(ConfigurationImpl.class);

    /**
     * This is the delegate for every override below; it stays null if the default build fails and
     * the rebuild never assigns it.
     */
    GeocodingConfiguration geocodingConfiguration;

    public ConfigurationImpl(AddressingConfiguration addressingConfiguration) {
        try {
            // Only GeocodingException is caught here; any other exception from this build leaves
            // the constructor.
            geocodingConfiguration = new ConfigurationBuilder().build();
        } catch (GeocodingException e) {
            logger.error(e.getMessage(),e);
        }
        // A true result means the default build is missing or empty, so a rebuild from the
        // addressing configuration is attempted.
        if (createGeoConfig(geocodingConfiguration)) {
            try {
                // If the rebuild throws before assignment, the delegate keeps whatever the first
                // build produced; a null configuration map makes Paths.get fail, and that failure
                // is caught below.
                geocodingConfiguration = new ConfigurationBuilder().withDataPath(getPaths(addressingConfiguration))
                        .withResourcesPath(Paths.get(addressingConfiguration.getConfiguration()
                                .get("resourcesLocation"))).build();
                // Builder entries go in first and addressing entries second, so addressing wins on
                // a shared key; for example, "x"=1 from the builder and "x"=2 from addressing
                // leaves "x"=2.
                Map<String, Object> map = new HashMap<>();
                if (geocodingConfiguration != null) {
                    if (geocodingConfiguration.getConfigurations() != null) {
                        map.putAll(geocodingConfiguration.getConfigurations());
                    }
                    if (addressingConfiguration.getConfiguration() != null) {
                        map.putAll(addressingConfiguration.getConfiguration());
                    }

                }
                // The merged map is installed on the new delegate, which makes the addressing
                // values visible through getConfig.
                geocodingConfiguration.setConfig(map);
            } catch (Exception e) {
                logger.error(e.getMessage(),e);
            }
        }
    }

    /**
     * Returns true when the configuration needs rebuilding. That happens when it is null, when
     * roots, country properties and interactive country properties are all null or empty, or when
     * there are no roots and no country has a non-empty data set list. Any exception also returns
     * true. Example: empty roots, one country property entry, and one country with 2 data sets
     * gives counter 1, so it returns false.
     */
    private boolean createGeoConfig(GeocodingConfiguration geocodingConfiguration){
        if(geocodingConfiguration==null)
            return true;
        try {
            if ((geocodingConfiguration.getRoots()==null || geocodingConfiguration.getRoots().isEmpty())
                    && (geocodingConfiguration.getCountryProperties()==null||geocodingConfiguration.getCountryProperties().isEmpty())
                    && (geocodingConfiguration.getCountryPropertiesInteractive()==null||geocodingConfiguration.getCountryPropertiesInteractive().isEmpty())) {
                return true;
            }
            else{
                // The following sets take care of the case where the Roots is present, but the other sets are null
                if(geocodingConfiguration.getRoots()!=null && geocodingConfiguration.getRoots().size()>0) {
                    // Non-empty roots alone count as a usable configuration, whatever the other
                    // sets hold.
                    return false;
                }
                // No per-country list means no data sets can exist, so a rebuild is needed.
                if(geocodingConfiguration.getConfigForAllCountries()==null) {
                    return true;
                }
                // Counts countries with at least one data set, skipping null entries and null or
                // empty lists.
                int counter =0;
                for(ConfigCountry configCountry:geocodingConfiguration.getConfigForAllCountries()){
                    if(configCountry!=null && configCountry.getDataSets()!=null && configCountry.getDataSets().size()>0) {
                        counter++;
                    }
                }
                // The counter is never negative, so this branch is taken exactly when zero
                // countries have data.
                if(counter <=0) {
                    return true;
                }

            }
        } catch (Exception e) {
            // An inspection failure is treated like an empty configuration, so the caller tries to
            // rebuild.
            logger.error(e.getMessage(),e);
            return true;
        }
        return false;
    }

    /**
     * Returns one Path per data source, in list order; a null list gives null and an empty list
     * gives an empty array. An AddressingException from dataLocation propagates and is logged by
     * the constructor's catch.
     */
    private Path[] getPaths(AddressingConfiguration addressingConfiguration) throws AddressingException {
        List<DataSource> l = addressingConfiguration.getDataSources();
        if(l!=null) {
            Path[] paths = new Path[l.size()];
            for (int i = 0; i <= l.size() - 1; i++) {
                paths[i] = l.get(i).dataLocation();
            }
            return paths;
        }
        return null;
    }

    /**
     * This override and the ones below return the delegate's result, or a neutral value when
     * construction left the delegate null.
     */
    @Override
    public Map<String, Properties> getCountryProperties() throws Exception {
        if(geocodingConfiguration==null)
            return null;
        return this.geocodingConfiguration.getCountryProperties();
    }

    @Override
    public Map<String, Properties> getCountryPropertiesInteractive() throws Exception {
        if(geocodingConfiguration==null)
            return null;
        return this.geocodingConfiguration.getCountryPropertiesInteractive();
    }

    @Override
    public Object getConfig(String s) throws Exception {
        if(geocodingConfiguration==null)
            return null;
        return this.geocodingConfiguration.getConfig(s);
    }

    @Override
    public Object getConfig(String s, boolean b) throws Exception {
        if(geocodingConfiguration==null)
            return null;
        return this.geocodingConfiguration.getConfig(s,b);
    }

    @Override
    public ConfigCountry getConfigByCountry(String s) throws Exception {
        if(geocodingConfiguration==null)
            return null;
        return this.geocodingConfiguration.getConfigByCountry(s);
    }

    @Override
    public List<ConfigCountry> getConfigForAllCountries() throws Exception {
        if(geocodingConfiguration==null)
            return null;
        return this.geocodingConfiguration.getConfigForAllCountries();
    }

    @Override
    public Map<String, Object> getConfigurations() throws Exception {
        if(geocodingConfiguration==null)
            return null;
        return this.geocodingConfiguration.getConfigurations();
    }

    @Override
    public void createConfigurationFile(File file) throws IOException {
        if(geocodingConfiguration==null)
            return ;
        this.geocodingConfiguration.createConfigurationFile(file);
    }

    @Override
    public void createConfigurationFileMerge(File file) throws Exception {
        if(geocodingConfiguration==null)
            return ;
        this.geocodingConfiguration.createConfigurationFileMerge(file);
    }

    @Override
    public void createConfigurationFileReplace(File file) throws Exception {
        if(geocodingConfiguration==null)
            return ;
        this.geocodingConfiguration.createConfigurationFileReplace(file);
    }

    @Override
    public Map<String, String> getRoots() {
        if(geocodingConfiguration==null)
            return null;
        return this.geocodingConfiguration.getRoots();
    }

    /**
     * False is returned both when no delegate exists and when the delegate rejects the data set,
     * so callers cannot tell these cases apart.
     */
    @Override
    public boolean addDataSetByCountry(String s, DataSet dataSet) {
        if(geocodingConfiguration==null)
            return false;
        return this.geocodingConfiguration.addDataSetByCountry(s,dataSet);
    }

    @Override
    public void removeAllOtherDataSetsByCountry(String s, List<String> list) throws Exception {
        if(geocodingConfiguration==null)
            return;
        this.geocodingConfiguration.removeAllOtherDataSetsByCountry(s,list);
    }

    @Override
    public void preserverOnly(Map<String, List<String>> map) throws Exception {
       if(geocodingConfiguration==null)
           return;
        this.geocodingConfiguration.preserverOnly(map);
    }

    @Override
    public void setConfig(Map<String, Object> map) {
        if(geocodingConfiguration==null)
            return;
        this.geocodingConfiguration.setConfig(map);
    }

    @Override
    public void addConfig(String s, Object o) {
        if(geocodingConfiguration==null)
            return;
        this.geocodingConfiguration.addConfig(s,o);
    }
}
