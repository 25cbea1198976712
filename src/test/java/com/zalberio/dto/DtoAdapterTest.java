package com.zalberio.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;
import com.pb.geocoding.config.ConfigurationModel;
import com.pb.geocoding.config.JsonConfigurationImpl;
import com.zalberio.geocode.api.DefaultMatchMode;
import com.zalberio.geocode.api.DistanceUnit;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DtoAdapterTest {

    @TempDir
    Path config;

    @Test
    void convertsPostedGeocodeRequest() throws Exception {
        JsonConfigurationImpl configuration = new JsonConfigurationImpl(new ConfigurationModel());
        // This test's folder is empty, so no configured preferences are merged in.
        configuration.addConfig("config.location", config.toString());
        // The adapter's configuration is set through a static call, so each test sets its own
        // before converting.
        DtoAdapter.setConfiguration(configuration);
        String xml = "<GeocodeRequest><type>POSTAL</type>"
                + "<preferences><maxReturnedCandidates>2</maxReturnedCandidates></preferences>"
                + "<addresses><mainAddressLine>1 Main St</mainAddressLine><country>USA</country></addresses>"
                + "</GeocodeRequest>";
        GeocodeRequest dto = (GeocodeRequest) JAXBContext.newInstance(GeocodeRequest.class)
                .createUnmarshaller().unmarshal(new StringReader(xml));

        com.zalberio.geocode.service.GeocodeRequest request = DtoAdapter.fromDto(dto);

        assertEquals(com.zalberio.geocode.api.GeocodeType.POSTAL, request.getType());
        assertEquals("1 Main St", request.getAddresses().get(0).getMainAddressLine());
        assertEquals("USA", request.getAddresses().get(0).getCountry());
        assertEquals(2, request.getPreferences().getMaxReturnedCandidates());
    }

    @Test
    void postedJsonPreferencesOverlayConfiguredDefaults() throws Exception {
        Files.write(config.resolve("geocodePreferences.xml"), ("<geocodePreferences>"
                + "<maxCandidatesToReturn>5</maxCandidatesToReturn><preferredDictionaryOrders>B</preferredDictionaryOrders>"
                + "<customKeyValuePair>KEEP=1</customKeyValuePair><customKeyValuePair>SHARED=default</customKeyValuePair>"
                + "</geocodePreferences>").getBytes(StandardCharsets.UTF_8));
        JsonConfigurationImpl configuration = new JsonConfigurationImpl(new ConfigurationModel());
        configuration.addConfig("config.location", config.toString());
        DtoAdapter.setConfiguration(configuration);
        String json = "{\"type\": \"ADDRESS\", \"preferences\": {\"matchMode\": \"fuzzy\", \"distanceUnits\": \"Feet\","
                + " \"mustMatchFields\": {\"matchOnPostCode1\": true}, \"customPreferences\": {\"SHARED\": \"client\"},"
                + " \"preferredDictionaryOrders\": [\"A\"]}, \"addresses\": [{\"country\": \"USA\"}]}";
        // JaxbAnnotationModule lets Jackson bind the DTO by its JAXB annotations.
        GeocodeRequest dto = new ObjectMapper()
                .registerModule(new JaxbAnnotationModule())
                .readValue(json, GeocodeRequest.class);

        com.zalberio.geocode.api.Preferences preferences = DtoAdapter.fromDto(dto).getPreferences();

        // The JSON sets no candidate limit, so the 5 comes from the configured file.
        assertEquals(5, preferences.getMaxReturnedCandidates());
        // "fuzzy" comes out as UNSPECIFIED.
        assertEquals(DefaultMatchMode.UNSPECIFIED, preferences.getMatchMode());
        assertEquals(DistanceUnit.FEET, preferences.getDistanceUnits());
        assertTrue(preferences.getMustMatchFields().isMatchOnPostCode1());
        // Posted dictionary orders come first and configured ones follow, so ["A"] plus B gives A,
        // B.
        assertEquals(List.of("A", "B"), preferences.getPreferredDictionaryOrder());
        // Custom pairs merge by key: KEEP survives from the file, and SHARED takes the client's
        // value.
        assertEquals("1", preferences.getCustomPreferences().get("KEEP"));
        assertEquals("client", preferences.getCustomPreferences().get("SHARED"));
    }
}
