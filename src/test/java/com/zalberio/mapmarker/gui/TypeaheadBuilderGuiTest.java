package com.zalberio.mapmarker.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.TypeaheadBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the -gui web server of TypeaheadBuilder on its default port and talks to it.
 */
class TypeaheadBuilderGuiTest {

    private static final String BASE = "http://localhost:27316";

    @BeforeAll
    static void startServer() throws Exception {
        new TypeaheadBuilder().startWebserver();
    }

    @Test
    void servesThePageAndItsRestPaths() throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(BASE + "/").openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(read(page.getInputStream()).contains("builder.js"));

        HttpURLConnection readers = (HttpURLConnection) new URL(BASE + "/rest/listDataReaders").openConnection();
        assertEquals(200, readers.getResponseCode());
        JsonNode root = new ObjectMapper().readTree(read(readers.getInputStream()));
        assertEquals("tab", root.get("dataReaders").get(1).get("name").asText());
    }

    @Test
    void defaultConfigurationHasTheFieldSectionDictionaryBuilderReads() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(BASE + "/rest/defaultConfigurationFile").openConnection();
        assertEquals(200, conn.getResponseCode());
        JsonNode root = new ObjectMapper().readTree(read(conn.getInputStream()));
        assertEquals("Street", root.get("field").get("street_name").get("keys").asText());
    }

    @Test
    void buildWithoutMainClassIsRefused() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(BASE + "/rest/buildDictionary").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write("{\"configuration\" : {\"dataName\" : \"x\"}}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(500, conn.getResponseCode());
        assertTrue(read(conn.getErrorStream()).contains("main classname is required"));
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            is.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
