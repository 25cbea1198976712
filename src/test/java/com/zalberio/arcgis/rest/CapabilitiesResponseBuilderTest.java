package com.zalberio.arcgis.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.pb.geocoding.config.ConfigurationModel;
import com.pb.geocoding.config.JsonConfigurationImpl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CapabilitiesResponseBuilderTest {

    @TempDir
    Path config;

    @Test
    void readsLocatorDescriptionOnceFileIsThere() throws Exception {
        JsonConfigurationImpl configuration = new JsonConfigurationImpl(new ConfigurationModel());
        configuration.addConfig("config.location", config.toString());
        // There is no capabilities.json in the config folder yet, so there is nothing to return.
        assertNull(CapabilitiesResponseBuilder.getCapabilities(configuration));

        // This file is written after the null result, so a missing file is looked for again on the
        // next call rather than remembered.
        Files.write(config.resolve("capabilities.json"), ("{\"currentVersion\": \"10.61\","
                + " \"singleLineAddressField\": {\"name\": \"SingleLine\", \"type\": \"esriFieldTypeString\", \"length\": 200},"
                + " \"spatialReference\": {\"wkid\": 4326},"
                + " \"locatorProperties\": {\"MaxBatchSize\": 500, \"LocatorName\": \"PBLocator\"}}")
                .getBytes(StandardCharsets.UTF_8));
        CapabilitiesResponse capabilities = CapabilitiesResponseBuilder.getCapabilities(configuration);

        assertEquals("10.61", capabilities.getCurrentVersion());
        assertEquals("SingleLine", capabilities.getSingleLineAddressField().getName());
        assertEquals(4326, capabilities.getSpatialReference().getWkid());
        assertEquals(500, capabilities.getLocatorProperties().getMaxBatchSize());
        assertEquals("PBLocator", capabilities.getLocatorProperties().getLocatorName());
        // The parsed response is kept once read, and a later call returns that same object even
        // without a configuration.
        assertSame(capabilities, CapabilitiesResponseBuilder.getCapabilities(null));
    }
}
