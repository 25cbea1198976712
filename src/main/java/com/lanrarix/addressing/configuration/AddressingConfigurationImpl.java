package com.lanrarix.addressing.configuration;

import com.lanrarix.addressing.configuration.model.Configuration;
import com.lanrarix.addressing.configuration.model.ConfigurationHolder;
import com.lanrarix.addressing.configuration.model.PoolConfiguration;
import com.lanrarix.addressing.configuration.model.RemoteConfiguration;
import com.lanrarix.addressing.v1.Preferences;

import java.util.List;
import java.util.Map;

/**
 * Answers from the sections of a ConfigurationHolder; changes to the holder show through.
 */
public class AddressingConfigurationImpl implements AddressingConfiguration {

    /**
     * The section read by the no-argument getters.
     */
    private static final String DEFAULT_SECTION = "default";

    private final ConfigurationHolder holder;

    /**
     * The holder must not be null, since every getter dereferences it. It is kept rather than
     * copied.
     */
    public AddressingConfigurationImpl(ConfigurationHolder holder) {
        this.holder = holder;
    }

    /**
     * The named section; a name that matches no section exactly is compared ignoring case.
     */
    private Configuration section(String name) {
        Map<String, Configuration> sections = holder.getConfig();
        // A file without a config entry, or a null name, gives null rather than an error.
        if (sections == null || name == null) {
            return null;
        }
        // An exact match comes first. Otherwise the first case-insensitive match in the map's
        // iteration order is used, so "usa" finds "USA".
        Configuration section = sections.get(name);
        if (section == null) {
            for (Map.Entry<String, Configuration> entry : sections.entrySet()) {
                if (name.equalsIgnoreCase(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return section;
    }

    @Override
    public Map<String, String> getConfiguration() {
        return getConfiguration(DEFAULT_SECTION);
    }

    @Override
    public Map<String, String> getConfiguration(String name) {
        Configuration section = section(name);
        // Null both for an unknown section and for a section with no properties entry.
        return section != null ? section.getProperties() : null;
    }

    @Override
    public Preferences getPreferences(String name) {
        Configuration section = section(name);
        return section != null ? section.getPreferences() : null;
    }

    @Override
    public Preferences getPreferences() {
        return getPreferences(DEFAULT_SECTION);
    }

    @Override
    public List<DataSource> getDataSources() {
        // Returned as held, so changes to the list are changes to the holder.
        return holder.getDataSources();
    }

    @Override
    public RemoteConfiguration getRemoteConfiguration() {
        return holder.getRemote();
    }

    @Override
    public Map<String, PoolConfiguration> getInstancePoolConfiguration() {
        return holder.getPools();
    }

    @Override
    public ConfigurationHolder getConfigurationHolder() {
        return holder;
    }
}
