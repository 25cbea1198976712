package com.pb.geocoding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pb.geocoding.config.ConfigurationBuilder;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.StandardMatchMode;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class GeocoderBuilderTest {

    static Preferences builtWith;
    static GeocodingConfiguration configuredWith;
    static ClassLoader engineLoader;
    static ClassLoader callLoader;

    /** Called by the engine factory compiled into the sdk jar. */
    public static GeocodingAPI engine(Preferences preferences, GeocodingConfiguration configuration, ClassLoader loader) {
        builtWith = preferences;
        configuredWith = configuration;
        engineLoader = loader;
        return (GeocodingAPI) Proxy.newProxyInstance(GeocodingAPI.class.getClassLoader(), new Class<?>[] { GeocodingAPI.class },
                (proxy, method, args) -> {
                    callLoader = Thread.currentThread().getContextClassLoader();
                    return null;
                });
    }

    @TempDir
    Path resources;

    @Test
    void buildsEngineFromSdkLocationWithFilePreferences() throws Exception {
        Path config = Files.createDirectories(resources.resolve("config"));
        Files.write(config.resolve("JsonDataConfig.json"), "{\"countries\": [{\"country\": \"USA\", \"properties\": {\"DEBUG\": \"yes\"}}]}"
                .getBytes(StandardCharsets.UTF_8));
        Files.write(config.resolve("geocodePreferences.xml"), ("<geocodePreferences><maxCandidatesToReturn>3</maxCandidatesToReturn>"
                + "<matchMode>relaxed</matchMode></geocodePreferences>").getBytes(StandardCharsets.UTF_8));
        SdkJar.write(resources.resolve("lib"), "com.pb.geocode.DefaultGeocoderFactory", "package com.pb.geocode;\n"
                + "public class DefaultGeocoderFactory implements com.pb.geocoding.GeocoderFactory {\n"
                + "  public com.zalberio.geocode.api.GeocodingAPI getGeocoder(com.zalberio.geocode.api.Preferences p,"
                + "      com.pb.geocoding.config.api.GeocodingConfiguration c) {\n"
                + "    return com.pb.geocoding.GeocoderBuilderTest.engine(p, c, getClass().getClassLoader());\n"
                + "  }\n}\n");

        GeocodingAPI geocoder = new GeocoderBuilder().withConfiguration(resources).build();
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        geocoder.geocode(GeocodeType.ADDRESS, new GeocodeAddress(), null);

        assertEquals(3, builtWith.getMaxReturnedCandidates());
        assertEquals(StandardMatchMode.RELAXED, builtWith.getMatchMode());
        assertEquals("yes", configuredWith.getConfigByCountry("USA").getProperties().get("DEBUG"));
        assertEquals("yes", configuredWith.getConfigByCountry("USA").getProperties().get("RETURN_EXTENDED_DATA"));
        assertNotSame(getClass().getClassLoader(), engineLoader);
        assertSame(engineLoader, callLoader);
        assertSame(before, Thread.currentThread().getContextClassLoader());

        geocoder.close();
        assertEquals(ExceptionCode.INVALID_CONFIGURATION, assertThrows(GeocodingException.class,
                () -> geocoder.geocode(GeocodeType.ADDRESS, new GeocodeAddress(), null)).getFaultInfo());
    }
}
