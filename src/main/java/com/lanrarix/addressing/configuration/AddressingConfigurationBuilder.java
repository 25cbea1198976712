package com.lanrarix.addressing.configuration;

import com.lanrarix.addressing.v1.AddressingException;
import com.lanrarix.addressing.v1.model.Status;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the addressing configuration from addressing.yaml, found the way the geocoding
 * configuration is: config.location (a directory, or the file itself), else
 * {ggs.resources.location}/config. Both are read from the classpath application.properties and
 * then from system properties, which win.
 */
public class AddressingConfigurationBuilder {

    /**
     * Joined onto config.location or {ggs.resources.location}/config when that path is a
     * directory.
     */
    static final String CONFIGURATION_FILE = "addressing.yaml";

    public AddressingConfiguration build() throws AddressingException {
        Properties properties = new Properties();
        // A missing application.properties is not an error; only system properties then count.
        try (InputStream in = AddressingConfigurationBuilder.class.getClassLoader().getResourceAsStream("application.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new AddressingException(Status.INVALID_CONFIGURATION, e.getMessage(), e);
        }
        // A system property wins only when it is non-empty, so an empty -Dconfig.location leaves
        // the file's value in place.
        for (String key : new String[]{"config.location", "ggs.resources.location"}) {
            String value = System.getProperty(key);
            if (StringUtils.isNotEmpty(value)) {
                properties.setProperty(key, value);
            }
        }

        Path location;
        // config.location wins. For example, ggs.resources.location=/opt/ggs alone gives
        // /opt/ggs/config/addressing.yaml.
        if (StringUtils.isNotEmpty(properties.getProperty("config.location"))) {
            location = Paths.get(properties.getProperty("config.location"));
        } else if (StringUtils.isNotEmpty(properties.getProperty("ggs.resources.location"))) {
            location = Paths.get(properties.getProperty("ggs.resources.location"), "config");
        } else {
            throw new AddressingException(Status.INVALID_CONFIGURATION,
                    "Neither config.location nor ggs.resources.location is set");
        }
        // A path that is not a directory is taken as the file itself, whether or not it exists;
        // the check below rejects a missing one.
        Path file = Files.isDirectory(location) ? location.resolve(CONFIGURATION_FILE) : location;
        if (!Files.isRegularFile(file)) {
            throw new AddressingException(Status.INVALID_CONFIGURATION, "Addressing configuration not found: " + file);
        }
        return ConfigurationFactory.fromFile(file);
    }
}
