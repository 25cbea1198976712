package com.pb.geocoding.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.lanrarix.addressing.configuration.AddressingConfiguration;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ConfigurationBuilder reads config/JsonDataConfig.json or config/addressing.yaml under the
 * resources path and derives absolute config.location and sdk.location from it.
 */
class ConfigurationBuilderTest {

    @TempDir
    Path resources;

    @Test
    void buildsFromJsonDataConfig() throws Exception {
        Path config = Files.createDirectories(resources.resolve("config"));
        Files.write(config.resolve("JsonDataConfig.json"), ("{\"countries\": [{\"country\": \"USA\","
                + " \"properties\": {\"POOL_MAX_ACTIVE\": \"4\"},"
                + " \"dataSets\": [{\"name\": \"USA-STREET\", \"type\": \"GEOCODING\", \"path\": \"/data/usa\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));

        GeocodingConfiguration configuration = new ConfigurationBuilder().withResourcesPath(resources).build();

        // The country lookup ignores case: "usa" finds the USA entry.
        assertEquals("4", configuration.getConfigByCountry("usa").getProperties().get("POOL_MAX_ACTIVE"));
        assertTrue(configuration.getCountryProperties().containsKey("USA"));
        // The only data set is of type GEOCODING, so no country enters the interactive properties.
        assertTrue(configuration.getCountryPropertiesInteractive().isEmpty());
        assertEquals(config.toAbsolutePath().toString(), configuration.getConfig("config.location"));
        // sdk.location is resources/lib made absolute, even though no lib folder is created here.
        assertEquals(resources.resolve("lib").toAbsolutePath().toString(), configuration.getConfig("sdk.location"));
    }

    @Test
    void buildsFromAddressingYaml() throws Exception {
        Path config = Files.createDirectories(resources.resolve("config"));
        Files.write(config.resolve("addressing.yaml"), ("config:\n"
                + "  default:\n"
                + "    preferences:\n"
                + "      maxResults: 3\n"
                + "  interactive:\n"
                + "    preferences:\n"
                + "      maxResults: 7\n").getBytes(StandardCharsets.UTF_8));

        GeocodingConfiguration configuration = new ConfigurationBuilder().withResourcesPath(resources).build();

        AddressingConfiguration addressing = (AddressingConfiguration) configuration.getConfig("addressing");
        assertEquals(3, addressing.getPreferences().getMaxResults());
        // The interactive section overrides maxResults; the default section gives 3, the
        // interactive one 7.
        assertEquals(7, addressing.getPreferences("interactive").getMaxResults());
        // The addressing configuration also records the absolute resources location.
        assertEquals(resources.toAbsolutePath().toString(), addressing.getConfiguration().get("resourcesLocation"));
        assertEquals(config.toAbsolutePath().toString(), configuration.getConfig("config.location"));
    }

    @Test
    void buildsFromAConfigLocationOfOneRelativeSegment() throws Exception {
        // A single relative segment is resolved against the working directory, not treated as a
        // resources folder.
        GeocodingConfiguration configuration = new ConfigurationBuilder().withProperty("config.location", "resources").build();

        assertEquals(Paths.get("resources").toAbsolutePath().toString(), configuration.getConfig("config.location"));
    }
}
