package com.pb.geocoding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodeAddress;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Candidate;
import com.zalberio.geocode.api.Dictionary;
import com.zalberio.geocode.api.GeocodeType;
import com.zalberio.geocode.api.GeocodingAPI;
import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.KeyType;
import com.zalberio.mapmarker.CAN.licensing.MMCANLicenseException;

import java.nio.file.Path;
import java.util.Arrays;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Java API job: a FIN dictionary built by DataCreator, named in config/JsonDataConfig.json of a
 * resources folder, geocoded through GeocoderBuilder and the engine plug-in it loads.
 */
public class GeocoderBuilderTest {

    @TempDir
    Path dir;

    @Test
    void geocodesWithTheConfiguredDictionary() throws Exception {
        // Try-with-resources closes the geocoder and the engine it loaded, even when an assertion
        // fails.
        try (GeocodingAPI geocoder = new GeocoderBuilder().withConfiguration(ResourcesFolder.withFinDictionary(dir)).build()) {
            // 11 is the middle of the left range 1-21 of Mannerheimintie (24.950,60.180)-(24.960,60.190)
            Candidate candidate = geocoder.geocode(GeocodeType.ADDRESS, ResourcesFolder.address("Mannerheimintie 11"), null)
                    .getCandidates().get(0);
            assertEquals("Mannerheimintie", candidate.getStreetName());
            assertEquals("epsg:4326", candidate.getCoordinateSystemName());
            assertEquals(24.955, candidate.getX(), 0.001);
            assertEquals(60.185, candidate.getY(), 0.001);
            // 5 lies four tenths along the left range 1-11 of Fleminginkatu
            candidate = geocoder.geocode(GeocodeType.ADDRESS, ResourcesFolder.address("Fleminginkatu 5"), null)
                    .getCandidates().get(0);
            assertEquals("Fleminginkatu", candidate.getStreetName());
            assertEquals(24.946, candidate.getX(), 0.001);
            assertEquals(60.188, candidate.getY(), 0.001);

            // Just off the geocoded point (24.955, 60.185), so the nearest street is
            // Mannerheimintie.
            assertEquals("Mannerheimintie", geocoder.reverseGeocode(24.9551, 60.1851, "epsg:4326", "FIN", null)
                    .getCandidates().get(0).getStreetName());
            // nothing near and no world dictionary configured to fall back on: no candidate, no error
            assertEquals(0, geocoder.reverseGeocode(10.0, 50.0, "epsg:4326", "FIN", null).getCandidates().size());
            assertEquals(Arrays.asList("FIN"), geocoder.getCapabilities().getSupportedCountries());
            Dictionary dictionary = geocoder.getConfiguredDictionaries().get(0);
            // The dictionary path is dir/data/fin, where ResourcesFolder builds it.
            assertEquals(dir.resolve("data/fin").toString(), dictionary.getPath());
            // The builder was given "Helsinki streets", and this prefix comes back in front of it.
            assertEquals("Address dictionary: Helsinki streets", dictionary.getDescription());
            // the CAN key lookup ends in the CAN licence refusal
            Key key = new Key();
            key.setCountry("CAN");
            key.setValue("P00001");
            GeocodingException refused = assertThrows(GeocodingException.class, () -> geocoder.keyLookup(KeyType.PB_KEY, key, null));
            assertEquals(ExceptionCode.MAPMARKER_EXCEPTION, refused.getFaultInfo());
            assertInstanceOf(MMCANLicenseException.class, ExceptionUtils.getRootCause(refused));
            // An empty address through the Java API throws INVALID_CLIENT_INPUT, whereas the REST
            // layer turns it into a per-address status.
            assertEquals(ExceptionCode.INVALID_CLIENT_INPUT, assertThrows(GeocodingException.class,
                    () -> geocoder.geocode(GeocodeType.ADDRESS, new GeocodeAddress(), null)).getFaultInfo());
        }
    }

    @Test
    void wrongResourcesPathIsInvalidConfiguration() {
        // A missing resources folder must fail in build() itself, not on the first geocode.
        assertEquals(ExceptionCode.INVALID_CONFIGURATION, assertThrows(GeocodingException.class,
                () -> new GeocoderBuilder().withConfiguration(dir.resolve("missing")).build()).getFaultInfo());
    }
}
