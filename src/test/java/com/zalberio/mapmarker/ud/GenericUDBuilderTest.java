package com.zalberio.mapmarker.ud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.geocoding.ResourcesFolder;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.GenericUDBuilder;
import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestEngine;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestFactorySettingsProvider;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidates;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.propsconverter.PropsToJsonConverter;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.ud.util.UDUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenericUDBuilderTest {

    @TempDir
    Path dir;

    @Test
    void missingFolderLocationEndsWithStatusOne() throws Exception {
        // GenericUDBuilder ends the JVM on invalid arguments, so it runs in its own process.
        Process process = MainInFolder.start(dir, GenericUDBuilder.class.getName(),
                "-createConfig", "-country", "USA", "-folderLocation", dir.resolve("missing").toString());
        String err = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertEquals(1, process.waitFor());
        assertTrue(err.contains("Folder location doesn't exists"), err);
    }

    @Test
    void createConfigAndBuildAllWriteAClassicConfigurationWhoseKeysTheClassicBuilderReads() throws Exception {
        // a data bundle: the FIN data's description and a lib folder whose jar carries the
        // country's own column mapping
        Path bundle = dir.resolve("bundle");
        Files.createDirectories(bundle.resolve("FIN"));
        Files.write(bundle.resolve("FIN").resolve("dictionarydesc.properties"), "supportedCountries=FIN\n".getBytes(StandardCharsets.ISO_8859_1));
        Files.createDirectories(bundle.resolve("lib"));
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(bundle.resolve("lib").resolve("geo-svc-8.5.jar").toFile()))) {
            jar.putNextEntry(new ZipEntry("columnMapping/FIN_ColumnMapping.properties"));
            jar.write("LeftPlaceName=PLACE\nRightPlaceName=PLACE\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        Path work = Files.createDirectories(dir.resolve("work"));
        MainInFolder.run(work, GenericUDBuilder.class, "-createConfig", "-country", "FIN", "-folderLocation", bundle.toString());
        Path json = work.resolve("FIN").resolve("FIN_GEOCODING_DEFAULT_STREET.json");
        Files.delete(json);
        MainInFolder.run(work, GenericUDBuilder.class, "-buildAll", "-folderLocation", bundle.toString());

        JsonNode root = new ObjectMapper().readTree(json.toFile());
        assertEquals("Tab", root.get("configuration").get("dataReader").asText());
        assertEquals("PLACE", root.get("field").get("PlaceName").get("values").get(0).asText());
        // -createDictionary maps the keys to those of the classic builders
        JsonNode fields = UDUtilities.mapJSONUserMMKeys(root, true, UDUtilities.identifyCountryType(root)).get("field");
        assertEquals("street_mainAddress", fields.get("StreetName").get("keys").asText());
        assertEquals("street_rightPostCode1", fields.get("PostCode").get("keys").get(1).asText());
        assertEquals("street_leftPlaceName", fields.get("PlaceName").get("keys").get(0).asText());
        assertEquals("street_fromLeft", fields.get("StartingAddressNumber").get("keys").get(0).asText());
        assertEquals("street_rightRangeStatus", fields.get("StreetSideIndicator").get("keys").get(1).asText());
    }

    @Test
    void createDictionaryBuildsAClassicUserDictionaryThatGeocodesAfterTheAddressDictionary() throws Exception {
        // the data bundle: the FIN address dictionary DataCreator builds, its description and a lib folder
        Path bundle = ResourcesFolder.withFinDictionary(dir.resolve("resources")).resolve("data").resolve("fin");
        Files.write(bundle.resolve("dictionarydesc.properties"), "supportedCountries=FIN\n".getBytes(StandardCharsets.ISO_8859_1));
        Files.createDirectories(bundle.resolve("lib"));
        new JarOutputStream(new FileOutputStream(bundle.resolve("lib").resolve("geo-svc-8.5.jar").toFile()), new Manifest()).close();
        Path work = Files.createDirectories(dir.resolve("work"));
        MainInFolder.run(work, GenericUDBuilder.class, "-createConfig", "-country", "FIN", "-folderLocation", bundle.toString());

        // the template's values set to the columns of the user's table, a street the address dictionary lacks
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode config = (ObjectNode) mapper.readTree(work.resolve("FIN").resolve("FIN_GEOCODING_DEFAULT_STREET.json").toFile());
        ObjectNode field = (ObjectNode) config.get("field");
        ((ObjectNode) field.get("StreetName")).put("values", "NAME");
        String[][] sides = { { "PostCode", "POSTCODE" }, { "AreaName1", "REGION" }, { "AreaName2", "MUNICIPALITY" },
                { "AreaName3", "MUNICIPALITY" }, { "AreaName4", "DISTRICT" }, { "StartingAddressNumber", "LEFT_FROM", "RIGHT_FROM" },
                { "EndingAddressNumber", "LEFT_TO", "RIGHT_TO" }, { "StreetSideIndicator", "LEFT_SIDE", "RIGHT_SIDE" } };
        for (String[] side : sides) {
            ArrayNode values = ((ObjectNode) field.get(side[0])).putArray("values");
            values.add(side[1]);
            values.add(side[side.length - 1]);
        }
        field.remove(Arrays.asList("StreetAdditionalFields", "RangeAdditionalFields", "UnitAdditionalFields", "PostalAdditionalFields"));
        ObjectNode tab = (ObjectNode) config.get("dataReader").get("tab");
        tab.put("inputPath", new File(getClass().getResource("userstreets.tab").toURI()).getParent());
        tab.put("TABFile", "userstreets.tab");
        ((ObjectNode) config.get("output")).put("outputPath", dir.resolve("out").toString());
        Path json = work.resolve("fin.json");
        mapper.writeValue(json.toFile(), config);
        MainInFolder.run(work, GenericUDBuilder.class, "-createDictionary", "-folderLocation", bundle.toString(), "-CFP", json.toString());

        // the user dictionary is the FIN-CUSTOM-DATA folder of the .spd written in outputPath/UD
        Path ud = Files.createDirectories(dir.resolve("ud"));
        File[] spd = dir.resolve("out").resolve("UD").toFile().listFiles();
        assertEquals(1, spd.length);
        try (ZipFile zip = new ZipFile(spd[0])) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (entry.getName().startsWith("FIN-CUSTOM-DATA/") && !entry.isDirectory()) {
                    Files.copy(zip.getInputStream(entry), ud.resolve(entry.getName().substring(16)));
                }
            }
        }
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("FIN",
                DataManagerSettingsProvider.convertPathsToSettings(new String[] { bundle.toString(), ud.toString() }));
        AddressImpl address = new AddressImpl();
        address.setMainAddress("Aleksanterinkatu 5");
        address.setPostCode1("00530");
        address.setAreaName3("Helsinki");
        address.setCountry("FIN");
        ClientGeocodeResponse response = new MMJEngine().geocode(0, address, new GeocodeConstraints());

        assertTrue(response.candidateCount() > 0);
        CandidateAddress candidate = response.candidateAt(0);
        assertTrue(candidate.isCloseMatch());
        assertEquals("Aleksanterinkatu", candidate.getMainAddress());
        assertEquals("5", candidate.getAddressNumber());
        // along the user street, the line (24.94,60.17)-(24.95,60.17)
        assertTrue(candidate.getLocationPoint().getX() > 24.94 && candidate.getLocationPoint().getX() < 24.95);
        assertEquals(60.17, candidate.getLocationPoint().getY(), 0.001);
    }

    @Test
    void typeaheadDictionaryOfAConvertedGbrTableWithoutSearchFieldsSuggestsItsStreets() throws Exception {
        // the user's data-builder file has no SearchFields line, so the default search fields apply
        Path db = dir.resolve("GBR_Street_DataBuilder.properties");
        Files.write(db, ("dataProviderName=TA\ndataReader=Tab\ndataName=STREET\ncountry=GBR\ndataLanguage=en\n"
                + "inputPath=" + new File(getClass().getResource("gbrstreets.tab").toURI()).getParent()
                + "\noutputPath=" + dir.resolve("out") + "\n").getBytes(StandardCharsets.ISO_8859_1));
        Path cm = dir.resolve("GBR_Tab_ColumnMapping.properties");
        Files.write(cm, ("TABFile=gbrstreets.tab\nStreetName=STREET\nLeftPostCode=PC\nRightPostCode=PC\n"
                + "LeftAreaName1=AREA1\nRightAreaName1=AREA1\nLeftAreaName3=AREA3\nRightAreaName3=AREA3\n"
                + "LeftAreaName4=AREA4\nRightAreaName4=AREA4\nFromLeftStartingAddressNumber=FROML\n"
                + "ToLeftEndingAddressNumber=TOL\nFromRightStartingAddressNumber=FROMR\nToRightEndingAddressNumber=TOR\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        Path json = dir.resolve("gbr.json");
        PropsToJsonConverter.main(new String[] { db.toString(), cm.toString(), json.toString() });
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode config = (ObjectNode) mapper.readTree(json.toFile());
        ((ObjectNode) config.get("field")).remove(Arrays.asList("StreetAdditionalFields", "RangeAdditionalFields", "UnitAdditionalFields", "PostalAdditionalFields"));
        mapper.writeValue(json.toFile(), config);

        // a typeahead data bundle of GBR
        Path bundle = Files.createDirectories(dir.resolve("bundle").resolve("gbr"));
        Files.write(bundle.resolve("dictionarydesc.properties"), "supportedCountries=GBR\ngeocomplete=true\n".getBytes(StandardCharsets.ISO_8859_1));
        Files.createDirectories(bundle.resolve("lib"));
        new JarOutputStream(new FileOutputStream(bundle.resolve("lib").resolve("geo-svc-8.5.jar").toFile()), new Manifest()).close();
        MainInFolder.run(Files.createDirectories(dir.resolve("work")), GenericUDBuilder.class,
                "-engine", "Typeahead", "-createDictionary", "-folderLocation", bundle.toString(), "-CFP", json.toString());

        Path ud = Files.createDirectories(dir.resolve("ud"));
        Path rdx = null;
        try (ZipFile zip = new ZipFile(dir.resolve("out").resolve("UD").toFile().listFiles()[0])) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (entry.getName().startsWith("GBR-CUSTOM-DATA/") && !entry.isDirectory()) {
                    Path file = ud.resolve(entry.getName().substring(16));
                    Files.copy(zip.getInputStream(entry), file);
                    rdx = file.toString().endsWith(".rdx") ? file : rdx;
                }
            }
        }
        Properties settings = new Properties();
        settings.setProperty("dictionary_index_file_1", rdx.toString());
        AutoSuggestFactorySettingsProvider.getInstance().setDataSettingsForCountry("GBR", settings);
        ISuggestedCandidates found = new AutoSuggestEngine().suggest("12 HAUPT", "GBR", new AutoSuggestConstraints());

        assertEquals(1, found.getCount());
        assertTrue(found.getCandidateAt(0).getFormattedString().startsWith("12 Hauptstrasse"), found.getCandidateAt(0).getFormattedString());
    }

    @Test
    void descriptionFileThatCannotBeWrittenFailsTheBuild() {
        Properties props = new Properties();
        props.setProperty("outputPath", dir.resolve("missing").toString());
        assertThrows(UDDataBuildingException.class, () -> UDUtilities.createDictionaryDescriptionFile(new GenericUDBuilder(), props));
    }

    @Test
    void supportedAndClassicCountriesComeFromGenericValidation() {
        assertTrue(JsonConfigCreator.checkIfCountrySupportedForUDBuild("AUT", "CREATE_CONFIG", false));
        assertFalse(JsonConfigCreator.checkIfCountrySupportedForUDBuild("XYZ", "CREATE_CONFIG", false));
        assertTrue(UDUtilities.isClassicCountry("DEU"));
        assertFalse(UDUtilities.isClassicCountry("AUT"));
    }
}
