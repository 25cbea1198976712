/*
 * Wraps an addressing configuration that is built once at construction and forwards each read to
 * it. If the builder throws, the error is logged and the wrapped instance stays null, so every
 * getter then returns null instead of throwing. Callers must treat null as "no configuration
 * loaded" rather than as an empty result.
 */
package com.lanrarix.addressing.rest.handlers;

import com.lanrarix.addressing.configuration.AddressingConfiguration;
import com.lanrarix.addressing.configuration.AddressingConfigurationBuilder;
import com.lanrarix.addressing.configuration.DataSource;
import com.lanrarix.addressing.configuration.model.ConfigurationHolder;
import com.lanrarix.addressing.configuration.model.PoolConfiguration;
import com.lanrarix.addressing.configuration.model.RemoteConfiguration;
import com.lanrarix.addressing.v1.AddressingException;
import com.lanrarix.addressing.v1.Preferences;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressingConfigurationImpl implements AddressingConfiguration {

    Logger logger = LoggerFactory.getLogger(AddressingConfigurationImpl.class);

    /**
     * Delegate that all getters read; it stays null for the object's life when the build in the
     * constructor fails, since nothing here assigns it later.
     */
    AddressingConfiguration configuration;


    /**
     * Builds the configuration eagerly, so a failing build shows up only in the log and never
     * reaches whoever calls the constructor.
     */
    public AddressingConfigurationImpl(){
        try {
            configuration = new AddressingConfigurationBuilder().build();
        } catch (AddressingException e) {
            logger.error(e.getMessage(), e);
        }
    }

    @Override
    public Map<String, String> getConfiguration() {
        // Each getter repeats this guard; without it a failed build would turn the first read into
        // a NullPointerException.
        if(configuration==null)
            return null;
        return configuration.getConfiguration();
    }

    @Override
    public Map<String, String> getConfiguration(String name) {
        if(configuration==null)
            return null;
        return configuration.getConfiguration(name);
    }

    @Override
    public Preferences getPreferences(String name) {
        if(configuration==null)
            return null;
        return configuration.getPreferences(name);
    }

    @Override
    public Preferences getPreferences() {
        if(configuration==null)
            return null;
        return configuration.getPreferences();
    }

    @Override
    public List<DataSource> getDataSources() {
        if(configuration==null)
            return null;
        return configuration.getDataSources();
    }

    @Override
    public RemoteConfiguration getRemoteConfiguration() {
        if(configuration==null)
            return null;
        return configuration.getRemoteConfiguration();
    }

    @Override
    public Map<String, PoolConfiguration> getInstancePoolConfiguration() {
        if(configuration==null)
            return null;
        return configuration.getInstancePoolConfiguration();
    }

    @Override
    public ConfigurationHolder getConfigurationHolder() {
        if(configuration==null)
            return null;
        return configuration.getConfigurationHolder() ;
    }
}
