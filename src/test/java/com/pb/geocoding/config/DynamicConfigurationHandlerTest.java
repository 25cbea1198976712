package com.pb.geocoding.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DynamicConfigurationHandlerTest {

    @TempDir
    Path root;

    @Test
    void extractsAndRegistersDataPackages() throws Exception {
        Files.createDirectories(root.resolve("resources/config"));
        Path data = Files.createDirectories(root.resolve("data"));
        // A data package is a zip whose metadata.json names the package and, per product, a type,
        // a dataset path inside the zip and a country.
        try (OutputStream out = Files.newOutputStream(data.resolve("CAN-TA.spd"));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("metadata.json"));
            zip.write(("{\"name\": \"CAN-TA\", \"vintage\": \"2024\", \"ext\": {\"products\": [{\"type\": \"INTERACTIVE\","
                    + " \"datasetPath\": \"/CAN-DATA\", \"country\": \"CAN\"}]}}").getBytes(StandardCharsets.UTF_8));
            // A directory entry only, so the extraction creates the folder the product points at.
            zip.putNextEntry(new ZipEntry("CAN-DATA/"));
        }

        GeocodingConfiguration configuration = new ConfigurationBuilder()
                .withResourcesPath(root.resolve("resources")).withDataPath(data).build();
        // scanData extracts data/CAN-TA.spd into data/CAN-TA and registers its product as a data
        // set under CAN.
        DynamicConfigurationHandler.scanData(configuration);

        DataSet dataSet = configuration.getConfigByCountry("CAN").getDataSets().get(0);
        assertEquals("CAN-TA", dataSet.getName());
        // The data set path is the extraction folder named after the package plus the product's
        // datasetPath: data/CAN-TA/CAN-DATA.
        assertEquals(data.resolve("CAN-TA/CAN-DATA").toAbsolutePath().toString(), dataSet.getPath());
        assertTrue(Files.isDirectory(data.resolve("CAN-TA/CAN-DATA")));
        // The product type INTERACTIVE puts CAN among the interactive country properties.
        assertTrue(configuration.getCountryPropertiesInteractive().containsKey("CAN"));
    }
}
