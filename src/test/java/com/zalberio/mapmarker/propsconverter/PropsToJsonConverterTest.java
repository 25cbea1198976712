package com.zalberio.mapmarker.propsconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
