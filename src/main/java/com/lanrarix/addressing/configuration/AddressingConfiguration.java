package com.lanrarix.addressing.configuration;

import com.lanrarix.addressing.configuration.model.ConfigurationHolder;
import com.lanrarix.addressing.configuration.model.PoolConfiguration;
import com.lanrarix.addressing.configuration.model.RemoteConfiguration;
import com.lanrarix.addressing.v1.Preferences;

import java.util.List;
import java.util.Map;

/**
 * The settings of the addressing service, read from addressing.yaml.
 */
public interface AddressingConfiguration {

    /**
     * The properties of the "default" section, such as resourcesLocation.
     */
    Map<String, String> getConfiguration();

    /**
     * The properties of a named section (a country such as "USA", or "CORE_SETTINGS"), or null.
     */
    Map<String, String> getConfiguration(String name);

    /**
     * The preferences of a named section (a feature such as "interactive"), or null.
     */
    Preferences getPreferences(String name);

    /**
     * The preferences of the "default" section, or null.
     */
    Preferences getPreferences();

    /**
     * The data source entries as listed in the file; null when the file has none.
     */
    List<DataSource> getDataSources();

    /**
     * Null when the file has no remote entry.
     */
    RemoteConfiguration getRemoteConfiguration();

    /**
     * Instance pool settings by country.
     */
    Map<String, PoolConfiguration> getInstancePoolConfiguration();

    /**
     * The parsed file content that the other getters read from.
     */
    ConfigurationHolder getConfigurationHolder();
}
