package com.zalberio.mapmarker.propsconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.ud.util.UDUtilities;

import java.io.InputStream;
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
        // The files are written in ISO-8859-1, the encoding Properties.load uses for a byte
        // stream.
        Path db = dir.resolve("autosuggest_street_databuilder.properties");
        Files.write(db, ("dataProviderName=TA\ndataReader=TAB\ndataName=STREET\ncountry=USA\n"
                + "outputPath=out\ninputPath=/data/usa\n").getBytes(StandardCharsets.ISO_8859_1));
        Path cm = dir.resolve("USA_TabColumnMapping.properties");
        Files.write(cm, "TABFile=streets.TAB\nStreetName=STREET_NM\n".getBytes(StandardCharsets.ISO_8859_1));
        Path out = dir.resolve("USA_TabConfiguration.json");

        // The arguments are the data-builder file, the column-mapping file and the output JSON, in
        // that order.
        PropsToJsonConverter.main(new String[] { db.toString(), cm.toString(), out.toString() });

        JsonNode root = new ObjectMapper().readTree(out.toFile());
        // The capitalised STREET and TAB of the properties come out as Street and Tab.
        assertEquals("Street", root.get("configuration").get("dictionaryType").asText());
        assertEquals("Tab", root.get("configuration").get("dataReader").asText());
        assertEquals("STREET_NM", root.get("field").get("StreetName").get("values").asText());
        // Reader options such as TABFile and inputPath go under dataReader.tab, the lower-case
        // reader name.
        assertEquals("streets.TAB", root.get("dataReader").get("tab").get("TABFile").asText());
        assertEquals("/data/usa", root.get("dataReader").get("tab").get("inputPath").asText());
    }

    @Test
    void anUpperCaseGeographicNameGivesAGeographicConfiguration() throws Exception {
        // dataName is AREAS, so the Geographic type is expected to come from GEOGRAPHIC in the
        // file name.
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
            // The shipped file has no country or dataProviderName. They are appended after a line
            // break so that they start a line of their own even if the file ends without one.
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
        // The keys are mapped twice, first to the generic keys and then to the typeahead keys.
        JsonNode fields = UDUtilities.mapJSONUserMMKeys(UDUtilities.mapJSONUserMMKeys(root, true, "GenericKeys"), true, "TypeAheadKeys").get("field");
        assertEquals("Street", fields.get("StreetName").get("keys").asText());
        assertEquals("RightPostcode", fields.get("PostCode").get("keys").get(1).asText());
        assertEquals("FromLeft", fields.get("StartingAddressNumber").get("keys").get(0).asText());
        assertEquals("ToRight", fields.get("EndingAddressNumber").get("keys").get(1).asText());
        assertEquals("LeftAreaName3", fields.get("AreaName3").get("keys").get(0).asText());
    }
}
