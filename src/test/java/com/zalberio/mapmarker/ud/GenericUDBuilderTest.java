package com.zalberio.mapmarker.ud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.GenericUDBuilder;
import com.zalberio.mapmarker.ud.util.UDUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenericUDBuilderTest {

    @TempDir
    Path dir;

    @Test
    void missingFolderLocationEndsWithStatusOne() throws Exception {
        // GenericUDBuilder ends the JVM on invalid arguments, so it runs in its own process.
        Process process = new ProcessBuilder(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), GenericUDBuilder.class.getName(),
                "-createConfig", "-country", "USA", "-folderLocation", dir.resolve("missing").toString())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start();
        String err = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);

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
        assertEquals(0, run(work, "-createConfig", "-country", "FIN", "-folderLocation", bundle.toString()));
        Path json = work.resolve("FIN").resolve("FIN_GEOCODING_DEFAULT_STREET.json");
        Files.delete(json);
        assertEquals(0, run(work, "-buildAll", "-folderLocation", bundle.toString()));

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

    private static int run(Path workDir, String... args) throws Exception {
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = GenericUDBuilder.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        Process process = new ProcessBuilder(command).directory(workDir.toFile()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        return process.waitFor();
    }

    @Test
    void supportedAndClassicCountriesComeFromGenericValidation() {
        assertTrue(JsonConfigCreator.checkIfCountrySupportedForUDBuild("AUT", "CREATE_CONFIG", false));
        assertFalse(JsonConfigCreator.checkIfCountrySupportedForUDBuild("XYZ", "CREATE_CONFIG", false));
        assertTrue(UDUtilities.isClassicCountry("DEU"));
        assertFalse(UDUtilities.isClassicCountry("AUT"));
    }
}
