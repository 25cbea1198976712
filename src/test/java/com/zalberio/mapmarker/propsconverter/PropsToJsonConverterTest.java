package com.zalberio.mapmarker.propsconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.propsconverter.cgge.CGGEPropsToJsonConverter;
import com.zalberio.mapmarker.ud.cgge.oem.JSON_OEMCountryConfigurator;
import com.zalberio.mapmarker.ud.util.UDUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.Function;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropsToJsonConverterTest {

    @TempDir
    Path dir;

    @Test
    void convertsStreetTabPropertiesPairToJson() throws Exception {
        Path db = dir.resolve("autosuggest_street_databuilder.properties");
        Files.write(db, ("dataProviderName=TA\ndataReader=TAB\ndataName=STREET\ncountry=USA\n"
                + "outputPath=out\ninputPath=/data/usa\n").getBytes(StandardCharsets.ISO_8859_1));
        Path cm = dir.resolve("USA_TabColumnMapping.properties");
        Files.write(cm, "TABFile=streets.TAB\nStreetName=STREET_NM\n".getBytes(StandardCharsets.ISO_8859_1));
        Path out = dir.resolve("USA_TabConfiguration.json");

        PropsToJsonConverter.main(new String[] { db.toString(), cm.toString(), out.toString() });

        JsonNode root = new ObjectMapper().readTree(out.toFile());
        assertEquals("Street", root.get("configuration").get("dictionaryType").asText());
        assertEquals("Tab", root.get("configuration").get("dataReader").asText());
        assertEquals("STREET_NM", root.get("field").get("StreetName").get("values").asText());
        assertEquals("streets.TAB", root.get("dataReader").get("tab").get("TABFile").asText());
        assertEquals("/data/usa", root.get("dataReader").get("tab").get("inputPath").asText());
    }

    @Test
    void anUpperCaseGeographicNameGivesAGeographicConfiguration() throws Exception {
        Path db = dir.resolve("GBR_GEOGRAPHIC_DataBuilder.properties");
        Files.write(db, ("dataProviderName=TA\ndataReader=TAB\ndataName=AREAS\ncountry=GBR\n"
                + "outputPath=out\ninputPath=/data/gbr\n").getBytes(StandardCharsets.ISO_8859_1));
        Path cm = dir.resolve("GBR_Tab_ColumnMapping.properties");
        Files.write(cm, "TABFile=areas.TAB\n".getBytes(StandardCharsets.ISO_8859_1));
        Path out = dir.resolve("GBR_Geographic.json");

        PropsToJsonConverter.main(new String[] { db.toString(), cm.toString(), out.toString() });

        JsonNode root = new ObjectMapper().readTree(out.toFile());
        assertEquals("Geographic", root.get("configuration").get("dictionaryType").asText());
    }

    @Test
    void shippedTypeaheadTablesGiveTheKeysTheTypeaheadBuildReads() throws Exception {
        Path db = dir.resolve("XTS_Street_DataBuilder.properties");
        Path cm = dir.resolve("XTS_Tab_ColumnMapping.properties");
        try (InputStream in = getClass().getResourceAsStream("/databuilder/typeahead/TypeAhead_Street_DataBuilder.properties")) {
            Files.write(db, (new String(in.readAllBytes(), StandardCharsets.ISO_8859_1) + "\ncountry=XTS\ndataProviderName=TA\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        try (InputStream in = getClass().getResourceAsStream("/columnMapping/typeahead/TypeAhead_Street_ColumnMapping.properties")) {
            Files.copy(in, cm);
        }
        Path out = dir.resolve("XTS.json");

        PropsToJsonConverter.main(new String[] { db.toString(), cm.toString(), out.toString() });

        // GenericUDBuilder -engine Typeahead -createDictionary maps the keys as below, and its
        // typeahead builder reads the format under the name the converter writes
        JsonNode root = new ObjectMapper().readTree(out.toFile());
        assertEquals("[address_number]{ }[street_name]", root.get("errata").get("Formatted Street").asText());
        JsonNode fields = UDUtilities.mapJSONUserMMKeys(UDUtilities.mapJSONUserMMKeys(root, true, "GenericKeys"), true, "TypeAheadKeys").get("field");
        assertEquals("Street", fields.get("StreetName").get("keys").asText());
        assertEquals("RightPostcode", fields.get("PostCode").get("keys").get(1).asText());
        assertEquals("FromLeft", fields.get("StartingAddressNumber").get("keys").get(0).asText());
        assertEquals("ToRight", fields.get("EndingAddressNumber").get("keys").get(1).asText());
        assertEquals("LeftAreaName3", fields.get("AreaName3").get("keys").get(0).asText());
    }

    @Test
    void commonWordsAndArticlesReachTheParserTermsTheConfigReaderReads() throws Exception {
        assertEquals("{articles=EL,, commonWords=DE,LA,}", withParserTermsMapper(StreetParserTermsRoundTrip.class, dir.toString()));
    }

    /**
     * Converts street properties with parser terms and reads the JSON back through the cgge
     * config reader; returns the parser terms it reads.
     */
    public static class StreetParserTermsRoundTrip implements Function<String, String> {

        @Override
        public String apply(String dir) {
            try {
                Properties db = new Properties(), cm = new Properties(), terms = new Properties();
                db.load(new StringReader("dataReader=TAB\ndataName=STREET\ndataProviderName=TA\ncountry=ESP\n"
                        + "dataLanguage=es\noutputPath=out\ninputPath=in\nsac=PostCode\n"));
                cm.load(new StringReader("TABFile=streets.TAB\nStreetName=STREET_NM\nLeftPostCode=PCL\nRightPostCode=PCR\n"));
                terms.load(new StringReader("commonWords_1=DE,LA\narticles_1=EL\nweight.articles=50\n"));
                CGGEPropsToJsonConverter converter = new CGGEPropsToJsonConverter(DataTypes.STREET, ReaderTypes.TAB);
                converter.setParserProps(terms);
                File json = new File(dir, "ESP.json");
                converter.convert(db, cm, json);

                JSON_OEMCountryConfigurator reader = new JSON_OEMCountryConfigurator();
                reader.loadProperties(json.getPath());
                return new TreeMap<Object, Object>(reader.getCountryProperties("ESP", "TA", "es", "ParserTerms", "STREET")).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the job in a loader of its own whose OEM key mapper shows the common words and articles parser terms. */
    @SuppressWarnings("unchecked")
    static String withParserTermsMapper(Class<? extends Function<String, String>> job, String argument) throws Exception {
        List<URL> urls = new ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        String mapper = "<mapper><nodeName configName=\"ParserTerms\" jsonKey=\"ParserTerms\" properytKey=\"ParserTerms\" visibility=\"true\">"
                + "<mapping><mmkey>commonWords</mmkey><oemkey>commonWords</oemkey><visibility>true</visibility></mapping>"
                + "<mapping><mmkey>articles</mmkey><oemkey>articles</oemkey><visibility>true</visibility></mapping>"
                + "</nodeName></mapper>";
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()) {
            @Override
            public InputStream getResourceAsStream(String name) {
                return name.equals("mapper/OEMMapper.xml") ? new ByteArrayInputStream(mapper.getBytes(StandardCharsets.UTF_8))
                        : super.getResourceAsStream(name);
            }
        }) {
            Object instance = loader.loadClass(job.getName()).getDeclaredConstructor().newInstance();
            return ((Function<String, String>) instance).apply(argument);
        }
    }
}
