package com.lanrarix.addressing.configuration;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.lanrarix.addressing.configuration.model.ConfigurationHolder;
import com.lanrarix.addressing.v1.AddressingException;
import com.lanrarix.addressing.v1.model.Status;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Reads addressing configurations from YAML files such as addressing.yaml.
 */
public final class ConfigurationFactory {

    /**
     * Unknown keys in the YAML are skipped instead of failing the read. One mapper is shared,
     * since a configured ObjectMapper can be used from several threads.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper(new YAMLFactory())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ConfigurationFactory() {
    }

    /**
     * Each call reads the file again; nothing is cached.
     */
    public static AddressingConfiguration fromFile(Path path) throws AddressingException {
        return new AddressingConfigurationImpl(configurationHolder(path));
    }

    /**
     * @throws AddressingException with INVALID_CONFIGURATION when the file cannot be read or
     *                             parsed
     */
    public static ConfigurationHolder configurationHolder(Path path) throws AddressingException {
        try {
            // YAML and mapping errors arrive as IOException subclasses and are caught below.
            ConfigurationHolder holder = MAPPER.readValue(path.toFile(), ConfigurationHolder.class);
            // An empty file reads as null.
            return holder != null ? holder : new ConfigurationHolder();
        } catch (IOException e) {
            throw new AddressingException(Status.INVALID_CONFIGURATION,
                    "Unable to read addressing configuration " + path + ": " + e.getMessage(), e);
        }
    }
}
