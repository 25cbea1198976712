package com.pb.geocoding.interactive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.geocoding.SdkJar;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.InteractiveGeocodingAPI;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.interactive.InteractivePreferences;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class InteractiveBuilderTest {

    static Preferences builtWith;

    /** Called by the interactive factory compiled into the sdk jar. */
    public static InteractiveGeocodingAPI engine(Preferences preferences) {
        builtWith = preferences;
        return (InteractiveGeocodingAPI) Proxy.newProxyInstance(InteractiveGeocodingAPI.class.getClassLoader(),
                new Class<?>[] { InteractiveGeocodingAPI.class }, (proxy, method, args) -> null);
    }

    @TempDir
    Path resources;

    @Test
    void buildsInteractiveEngineWithFilePreferencesOverDefaults() throws Exception {
        Path config = Files.createDirectories(resources.resolve("config"));
        Files.write(config.resolve("JsonDataConfig.json"), "{\"countries\": []}".getBytes(StandardCharsets.UTF_8));
        Files.write(config.resolve("interactivePreferences.xml"),
                "<interactivePreferences><maxCandidatesToReturn>4</maxCandidatesToReturn></interactivePreferences>"
                        .getBytes(StandardCharsets.UTF_8));
        SdkJar.write(resources.resolve("lib"), "com.pb.geocode.interactive.DefaultInteractiveFactory",
                "package com.pb.geocode.interactive;\n"
                + "public class DefaultInteractiveFactory implements com.pb.geocoding.InteractiveGeocoderFactory {\n"
                + "  public com.zalberio.geocode.api.InteractiveGeocodingAPI getInteractive(com.zalberio.geocode.api.Preferences p,"
                + "      com.pb.geocoding.config.api.GeocodingConfiguration c) {\n"
                + "    return com.pb.geocoding.interactive.InteractiveBuilderTest.engine(p);\n"
                + "  }\n}\n");

        ClassLoader before = Thread.currentThread().getContextClassLoader();
        try {
            new InteractiveBuilder().withConfiguration(resources).build();
        } finally {
            // the builder leaves the sdk loader as the thread's context loader
            Thread.currentThread().setContextClassLoader(before);
        }

        assertTrue(builtWith instanceof InteractivePreferences);
        assertEquals(4, builtWith.getMaxReturnedCandidates());
        assertEquals(DistanceUnit.MILES, builtWith.getDistanceUnits());
        assertEquals(InteractivePreferences.DEFAULT_MAX_RANGE, builtWith.getMaxReturnedRanges());
    }
}
