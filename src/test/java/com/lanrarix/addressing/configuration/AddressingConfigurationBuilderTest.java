package com.lanrarix.addressing.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The REST resource builds its addressing configuration this way at start-up.
 */
class AddressingConfigurationBuilderTest {

    @TempDir
    Path resources;

    @Test
    void readsAddressingYamlUnderResourcesConfig() throws Exception {
        Path config = Files.createDirectories(resources.resolve("config"));
        Files.write(config.resolve("addressing.yaml"), ("config:\n"
                + "  default:\n"
                + "    preferences:\n"
                + "      maxResults: 4\n").getBytes(StandardCharsets.UTF_8));
        // The builder finds the resources folder through this system property and reads
        // config/addressing.yaml under it. The old value is kept so the finally block can restore
        // it.
        String previous = System.setProperty("ggs.resources.location", resources.toString());
        try {
            assertEquals(4, new AddressingConfigurationBuilder().build().getPreferences().getMaxResults());
        } finally {
            // System.setProperty rejects a null value, so a property that was unset before is
            // cleared instead.
            if (previous == null) {
                System.clearProperty("ggs.resources.location");
            } else {
                System.setProperty("ggs.resources.location", previous);
            }
        }
    }
}
