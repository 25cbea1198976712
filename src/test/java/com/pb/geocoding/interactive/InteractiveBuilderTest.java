package com.pb.geocoding.interactive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.InteractiveGeocodingAPI;
import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.autosuggest.dp.builder.DataBuilder;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The interactive job: a typeahead dictionary built by the autosuggest DataBuilder, named as an
 * INTERACTIVE data set in config/JsonDataConfig.json, answers suggest through InteractiveBuilder.
 */
public class InteractiveBuilderTest {

    @TempDir
    Path resources;

    @Test
    void suggestsFromTheConfiguredTypeaheadDictionary() throws Exception {
        Path in = Files.createDirectories(resources.resolve("in"));
        // The street list comes from the test classpath and is copied into the folder the builder
        // reads as its input.
        try (InputStream s = getClass().getResourceAsStream("/cgge/streets.txt")) {
            Files.copy(s, in.resolve("streets.txt"));
        }
        Path out = resources.resolve("data/typeahead");
        // Text_Reader reads plain text input. The dictionary is named streets, for ESP, and
        // written to data/typeahead.
        Properties p = MainInFolder.properties("inputPath=" + in, "outputPath=" + out, "dataName=streets",
                "dataProviderName=test", "country=ESP", "dataReader=com.zalberio.mapmarker.autosuggest.dp.builder.reader.text.Text_Reader");
        MainInFolder.run(resources, DataBuilder.class, MainInFolder.store(p, resources.resolve("builder.properties")), "2026.12", "$code");

        Files.createDirectories(resources.resolve("lib"));
        // The dictionary is named as an INTERACTIVE data set, with backslashes doubled so a
        // Windows path stays valid JSON.
        Files.write(Files.createDirectories(resources.resolve("config")).resolve("JsonDataConfig.json"),
                ("{\"countries\": [{\"country\": \"ESP\", \"dataSets\": [{\"name\": \"typeahead\", \"type\": \"INTERACTIVE\", "
                        + "\"path\": \"" + out.toString().replace("\\", "\\\\") + "\"}]}]}").getBytes(StandardCharsets.UTF_8));

        // Building loads the engine plug-in. The builder must hand back the thread's context class
        // loader unchanged, which assertSame checks.
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        InteractiveGeocodingAPI interactive = new InteractiveBuilder().withConfiguration(resources).build();
        assertSame(before, Thread.currentThread().getContextClassLoader());

        GeocodeAddress typed = new GeocodeAddress();
        typed.setMainAddressLine("12 CALLE MAYOR");
        typed.setCountry("ESP");
        List<Candidate> candidates = interactive.suggest(typed, null).getCandidates();
        // Exactly one candidate is expected for the typed line.
        assertEquals(1, candidates.size());
        assertEquals("12 CALLE MAYOR, MADRID, 28013", candidates.get(0).getFormattedAddress());
    }

    @Test
    void findNearestGivesThePoiNameAsPlaceName() throws Exception {
        Path in = Files.createDirectories(resources.resolve("in"));
        // Tab-separated header and one POI row; latitude comes before longitude.
        Files.write(in.resolve("pois.txt"), ("NAME\tSTREET\tPC\tCITY\tCAT\tLAT\tLON\n"
                + "CARFAX TOWER\tQUEEN STREET\tOX1 1ET\tOXFORD\t7999\t51.7519\t-1.2578\n").getBytes(StandardCharsets.UTF_8));
        Path out = resources.resolve("data/pois");
        // dictionaryType=poi builds a POI dictionary instead of the street typeahead.
        Properties p = MainInFolder.properties("inputPath=" + in, "outputPath=" + out, "dataName=pois", "dataProviderName=test",
                "country=GBR", "dictionaryType=poi", "dataReader=com.zalberio.mapmarker.autosuggest.dp.builder.reader.text.Text_Reader");
        MainInFolder.run(resources, DataBuilder.class, MainInFolder.store(p, resources.resolve("builder.properties")), "2026.12", "$code");

        Files.createDirectories(resources.resolve("lib"));
        Files.write(Files.createDirectories(resources.resolve("config")).resolve("JsonDataConfig.json"),
                ("{\"countries\": [{\"country\": \"GBR\", \"dataSets\": [{\"name\": \"pois\", \"type\": \"INTERACTIVE\", "
                        + "\"path\": \"" + out.toString().replace("\\", "\\\\") + "\"}]}]}").getBytes(StandardCharsets.UTF_8));

        // findNearest takes longitude, then latitude. The query point is 0.0001 degrees east and
        // 0.0002 degrees north of the Carfax Tower row.
        List<Candidate> candidates = new InteractiveBuilder().withConfiguration(resources).build().findNearest(-1.2577, 51.7521, null).getCandidates();
        assertEquals(1, candidates.size());
        // The POI's name comes back as the place name.
        assertEquals("CARFAX TOWER", candidates.get(0).getAddress().getPlaceName());
    }
}
