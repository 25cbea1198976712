package com.pb.geocoding.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.pb.geocoding.config.ConfigurationBuilder;
import com.pb.geocoding.config.api.GeocodingConfiguration;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.GeocodingAPI;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PooledGeocoderTest {

    @TempDir
    Path resources;

    final AtomicInteger created = new AtomicInteger();
    final AtomicInteger closed = new AtomicInteger();
    /**
     * Volatile because the test body runs in the preemptive-timeout thread, which sets it while
     * the proxy reads it.
     */
    volatile ExceptionCode failWith;

    /**
     * Engine factory: a dynamic proxy counts creations and closes. Every other method returns
     * null, or throws with failWith while it is set.
     */
    private GeocodingAPI engine() {
        created.incrementAndGet();
        return (GeocodingAPI) Proxy.newProxyInstance(GeocodingAPI.class.getClassLoader(), new Class<?>[] { GeocodingAPI.class },
                (proxy, method, args) -> {
                    if ("close".equals(method.getName())) {
                        closed.incrementAndGet();
                    } else if (failWith != null) {
                        throw new GeocodingException("engine failed", failWith);
                    }
                    return null;
                });
    }

    @Test
    void reusesOneGeocoderAndReplacesItAfterRemoteFailure() throws Exception {
        Path config = Files.createDirectories(resources.resolve("config"));
        Files.createDirectories(resources.resolve("lib"));
        // POOL_MAX_ACTIVE 1 gives one engine. If a call failed to return it, the next borrow would
        // block, and the 10-second timeout turns that into a failure.
        Files.write(config.resolve("JsonDataConfig.json"), "{\"countries\": [{\"country\": \"USA\", \"properties\": {\"POOL_MAX_ACTIVE\": \"1\"}}]}"
                .getBytes(StandardCharsets.UTF_8));
        GeocodingConfiguration configuration = new ConfigurationBuilder().withResourcesPath(resources).build();

        try (PooledGeocoder pool = new PooledGeocoder(new GeocoderPreferences(), configuration, (p, c) -> engine())) {
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
                pool.getCapabilities();
                pool.getConfiguredDictionaries();
                // Two calls and one creation: the engine went back to the pool and was reused.
                assertEquals(1, created.get());

                // COUNTRY_NOT_SUPPORTED passes through to the caller but keeps the engine. Only
                // the REMOTE_EXCEPTION below closes it.
                failWith = ExceptionCode.COUNTRY_NOT_SUPPORTED;
                assertThrows(GeocodingException.class, () -> pool.getCapabilities("XYZ"));
                failWith = ExceptionCode.REMOTE_EXCEPTION;
                GeocodingException remote = assertThrows(GeocodingException.class, () -> pool.getCapabilities());
                assertEquals(ExceptionCode.REMOTE_EXCEPTION, remote.getFaultInfo());
                assertEquals(1, closed.get());

                failWith = null;
                pool.getCapabilities();
                // The closed engine is replaced by a new one on the next call.
                assertEquals(2, created.get());
            });
        }
    }
}
