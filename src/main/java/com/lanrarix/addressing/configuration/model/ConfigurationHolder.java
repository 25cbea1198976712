package com.lanrarix.addressing.configuration.model;

import com.lanrarix.addressing.configuration.DataSource;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The content of addressing.yaml: named configuration sections ("default", a feature such as
 * "interactive", a country such as "USA", or "CORE_SETTINGS"), the data sources, the remote
 * settings and the instance pools by country.
 */
public class ConfigurationHolder implements Serializable {

    /**
     * Keys are section names as written in the file. AddressingConfigurationImpl falls back to a
     * case-insensitive match.
     */
    private Map<String, Configuration> config;
    /**
     * Every field is null when its entry is missing, and all are set for an empty file by nothing
     * but defaults.
     */
    private List<DataSource> dataSources;
    private RemoteConfiguration remote;
    /**
     * Keyed by country.
     */
    private Map<String, PoolConfiguration> pools;

    public Map<String, Configuration> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Configuration> config) {
        this.config = config;
    }

    public List<DataSource> getDataSources() {
        return dataSources;
    }

    public void setDataSources(List<DataSource> dataSources) {
        this.dataSources = dataSources;
    }

    public RemoteConfiguration getRemote() {
        return remote;
    }

    public void setRemote(RemoteConfiguration remote) {
        this.remote = remote;
    }

    public Map<String, PoolConfiguration> getPools() {
        return pools;
    }

    public void setPools(Map<String, PoolConfiguration> pools) {
        this.pools = pools;
    }
}
