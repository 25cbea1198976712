package com.zalberio.mapmarker.ud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.GenericUDBuilder;
import com.zalberio.mapmarker.ud.util.UDUtilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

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
    void supportedAndClassicCountriesComeFromGenericValidation() {
        assertTrue(JsonConfigCreator.checkIfCountrySupportedForUDBuild("AUT", "CREATE_CONFIG", false));
        assertFalse(JsonConfigCreator.checkIfCountrySupportedForUDBuild("XYZ", "CREATE_CONFIG", false));
        assertTrue(UDUtilities.isClassicCountry("DEU"));
        assertFalse(UDUtilities.isClassicCountry("AUT"));
    }
}
