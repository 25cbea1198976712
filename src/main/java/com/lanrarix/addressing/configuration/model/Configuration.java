package com.lanrarix.addressing.configuration.model;

import com.lanrarix.addressing.v1.Preferences;

import java.io.Serializable;
import java.util.Map;

/**
 * One named section of the addressing configuration: its properties and its preferences.
 */
public class Configuration implements Serializable {

    /**
     * Null when the section has no properties entry; AddressingConfigurationImpl passes that null
     * on.
     */
    private Map<String, String> properties;
    /**
     * Null when the section has no preferences entry.
     */
    private Preferences preferences;

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }
}
