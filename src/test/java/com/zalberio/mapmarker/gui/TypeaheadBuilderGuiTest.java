package com.zalberio.mapmarker.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.TypeaheadBuilder;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestEngine;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestFactorySettingsProvider;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidates;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the -gui web server of TypeaheadBuilder on a free port and talks to it as its page does.
 */
class TypeaheadBuilderGuiTest {

    /**
     * One server is shared by every test of the class; it is started once before all of them and
     * stopped once after.
     */
    private static Server server;
    private static String BASE;

    @TempDir
    Path dir;

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the server take any free port; the real port is read back from its URI, so
        // BASE is known only after the start.
        server = new TypeaheadBuilder().startWebserver(0);
        BASE = "http://localhost:" + server.getURI().getPort();
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    void buildFromThePageEndsInADictionary() throws Exception {
        Path in = Files.createDirectories(dir.resolve("in"));
        // A MapInfo TAB table is the .tab file plus its .dat, .id and .map files, and all four
        // must sit together in inputPath.
        for (String ext : new String[] { "tab", "dat", "id", "map" }) {
            try (InputStream s = getClass().getResourceAsStream("/cgge/tab/streets." + ext)) {
                Files.copy(s, in.resolve("streets." + ext));
            }
        }
        // the page loads the default configuration, the user picks the "tab" reader and fills in
        // the columns of the predefined fields, then the page posts it
        HttpURLConnection get = (HttpURLConnection) new URL(BASE + "/rest/defaultConfigurationFile").openConnection();
        ObjectNode config = (ObjectNode) new ObjectMapper().readTree(read(get.getInputStream()));
        ObjectNode conf = (ObjectNode) config.get("configuration");
        conf.put("country", "GBR");
        conf.put("dataName", "streets");
        conf.put("dataProviderName", "gui");
        conf.put("dataReader", "tab");
        conf.put("dictionaryType", "Street");
        ObjectMapper m = new ObjectMapper();
        // A one-column field takes a string. A side-dependent field takes a two-element array of
        // left and right column, here the same column twice where both sides share it.
        ObjectNode field = (ObjectNode) config.get("field");
        ((ObjectNode) field.get("street_name")).put("values", "STREET");
        ((ObjectNode) field.get("post_code")).put("values", m.readTree("[\"PC\", \"PC\"]"));
        ((ObjectNode) field.get("area_name_3")).put("values", m.readTree("[\"CITY\", \"CITY\"]"));
        ((ObjectNode) field.get("address_number_from")).put("values", m.readTree("[\"FROML\", \"FROMR\"]"));
        ((ObjectNode) field.get("address_number_to")).put("values", m.readTree("[\"TOL\", \"TOR\"]"));
        ((ObjectNode) field.get("struct")).put("values", m.readTree("[\"LSTRUCT\", \"RSTRUCT\"]"));
        // The reader's own options sit under dataReader.tab.options, apart from
        // configuration.dataReader, which only names the reader.
        ObjectNode options = (ObjectNode) config.get("dataReader").get("tab").get("options");
        options.put("inputPath", in.toString());
        options.put("TABFile", "streets.tab");
        ((ObjectNode) config.get("output")).put("outputPath", dir.resolve("out").toString());
        // the shipped English substitution set
        ((ObjectNode) config.get("substitutionSet")).put("en", "/com/zalberio/mapmarker/autosuggest/config");

        HttpURLConnection post = (HttpURLConnection) new URL(BASE + "/rest/buildDictionary").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream os = post.getOutputStream()) {
            os.write(config.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A 200 shows only that the build ran; the dictionary itself is checked by querying it
        // below.
        assertEquals(200, post.getResponseCode());

        // Settings given to the provider singleton point the engine at the built index for GBR and
        // stay in place beyond this test.
        Properties settings = new Properties();
        settings.setProperty("dictionary_index_file_1", dir.resolve("out").resolve("streets.rdx").toString());
        AutoSuggestFactorySettingsProvider.getInstance().setDataSettingsForCountry("GBR", settings);
        // "12 HIGH" is a house number and the start of a street name; it must match exactly one
        // street of the table.
        ISuggestedCandidates found = new AutoSuggestEngine().suggest("12 HIGH", "GBR", new AutoSuggestConstraints());
        assertEquals(1, found.getCount());
        assertEquals("12 HIGH STREET, OXFORD, OX1 4AB", found.getCandidateAt(0).getFormattedString());
        found = new AutoSuggestEngine().suggest("2 CHURCH RD", "GBR", new AutoSuggestConstraints());
        assertEquals("2 CHURCH ROAD, MANCHESTER, M1 1AE", found.getCandidateAt(0).getFormattedString());
    }

    @Test
    void servesThePageAndItsRestPaths() throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(BASE + "/").openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(read(page.getInputStream()).contains("builder.js"));

        HttpURLConnection readers = (HttpURLConnection) new URL(BASE + "/rest/listDataReaders").openConnection();
        assertEquals(200, readers.getResponseCode());
        JsonNode root = new ObjectMapper().readTree(read(readers.getInputStream()));
        // The reader is looked up by position, so "tab" must stay second in the list.
        assertEquals("tab", root.get("dataReaders").get(1).get("name").asText());
    }

    @Test
    void defaultConfigurationHasTheFieldSectionDictionaryBuilderReads() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(BASE + "/rest/defaultConfigurationFile").openConnection();
        assertEquals(200, conn.getResponseCode());
        JsonNode root = new ObjectMapper().readTree(read(conn.getInputStream()));
        // The keys, not the values, carry the name the dictionary builder reads.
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
        // The message of a refused build arrives on the error stream, not the input stream.
        assertEquals(500, conn.getResponseCode());
        assertTrue(read(conn.getErrorStream()).contains("main classname is required"));
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            is.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
