package com.pb.geocoding.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pb.geocoding.ResourcesFolder;
import com.pb.geocoding.config.ConfigurationBuilder;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.mapmarker.MainInFolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The RMI job: the server main in a child JVM on a free port of 127.0.0.1; a client looks the
 * geocoder up, wraps it in RemoteProxy, initializes it with a configuration naming a FIN dictionary
 * built by DataCreator and geocodes; once the server is gone a call ends in REMOTE_EXCEPTION.
 */
class RemoteGeocoderTest {

    @TempDir
    Path dir;

    // A separate thread, as the wait for the port blocks in a read no interrupt ends.
    @Test
    @Timeout(value = 3, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void geocodesThroughTheRemoteServer() throws Exception {
        Path resources = ResourcesFolder.withFinDictionary(dir);
        // The hostname property makes the server's exported stubs carry the loopback address the
        // client can reach.
        Process server = MainInFolder.start(dir, "-Djava.rmi.server.hostname=127.0.0.1", RemoteGeocoder.class.getName());
        try {
            // the server prints the port of its registry
            BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
            String line = output.readLine();
            // Other output may come first; the port is the first line made only of digits.
            while (line != null && !line.matches("\\d+")) {
                line = output.readLine();
            }
            assertNotNull(line, "the server stopped without a port");
            // Drains the rest of the child's output so it never blocks on a full pipe. As a
            // daemon, the thread cannot keep the JVM alive.
            Thread drain = new Thread(() -> output.lines().count());
            drain.setDaemon(true);
            drain.start();
            RemoteGeocodingAPI remote = (RemoteGeocodingAPI) LocateRegistry.getRegistry("127.0.0.1", Integer.parseInt(line))
                    .lookup(RemoteGeocoder.NAME);
            // The remote object is initialized directly, before RemoteProxy wraps it together with
            // the server process.
            remote.initialize(new GeocoderPreferences(), new ConfigurationBuilder().withResourcesPath(resources).build());
            RemoteProxy proxy = new RemoteProxy(remote, server);
            Candidate candidate = proxy.geocode(GeocodeType.ADDRESS,
                    ResourcesFolder.address("Mannerheimintie 11"), null).getCandidates().get(0);
            assertEquals(24.955, candidate.getX(), 0.001);
            assertEquals(60.185, candidate.getY(), 0.001);
            candidate = proxy.geocode(GeocodeType.ADDRESS,
                    ResourcesFolder.address("Fleminginkatu 5"), null).getCandidates().get(0);
            assertEquals(24.946, candidate.getX(), 0.001);
            assertEquals(60.188, candidate.getY(), 0.001);

            proxy.close();
            // Waits until the server process has ended, so the call below meets a dead server.
            server.waitFor();
            assertEquals(ExceptionCode.REMOTE_EXCEPTION, assertThrows(GeocodingException.class,
                    () -> proxy.getCapabilities()).getFaultInfo());
        } finally {
            // Runs even after a failed assertion, so no child JVM outlives the test.
            server.destroyForcibly();
        }
    }
}
