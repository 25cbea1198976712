package com.lanrarix.addressing.rest.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanrarix.addressing.rest.v1.model.GeocodeRequest;
import com.lanrarix.addressing.rest.v1.model.GeocodeResponse;
import com.lanrarix.addressing.rest.v1.model.ParseRequest;
import com.lanrarix.addressing.rest.v1.model.VerifyRequest;
import com.lanrarix.addressing.v1.model.ParsedResponse;
import com.lanrarix.addressing.v1.model.RequestAddress;
import com.lanrarix.addressing.v1.model.Response;
import com.lanrarix.addressing.v1.model.Status;
import com.lanrarix.geometry.geojson.Position;
import com.pb.geocode.service.GeocodeServiceAPI;
import com.pb.geocoding.ResourcesFolder;
import com.pb.geocoding.config.ConfigurationBuilder;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The addressing REST API over a GeocodeServiceAPI configured with a FIN dictionary built by
 * DataCreator.
 */
class AddresserImplTest {

    @TempDir
    static Path dir;

    static Addresser addresser;

    @BeforeAll
    static void configure() throws Exception {
        Path resources = ResourcesFolder.withFinDictionary(dir);
        addresser = new AddresserImpl(new GeocodeServiceAPI(new ConfigurationBuilder().withResourcesPath(resources).build(), null));
    }

    @Test
    void verifiesAndGeocodesTwoAddressesToTheirPoints() throws Exception {
        VerifyRequest verify = new VerifyRequest();
        verify.setAddresses(Arrays.asList(address("Mannerheimintie 11"), address("Fleminginkatu 6")));
        GeocodeRequest geocode = new GeocodeRequest();
        // Both requests carry the same list, so the loop checks that verify and geocode give the
        // same points in the same order.
        geocode.setAddresses(verify.getAddresses());

        for (java.util.List<Response> responses : Arrays.asList(addresser.verify(verify).getResponses(),
                addresser.geocode(geocode).getResponses())) {
            assertEquals(2, responses.size());
            assertPoint(responses.get(0), "Mannerheimintie", 24.955, 60.185);
            assertPoint(responses.get(1), "Fleminginkatu", 24.946, 60.188);
        }
    }

    @Test
    void parsesAnAddressIntoItsFields() throws Exception {
        ParseRequest request = new ParseRequest();
        request.setAddress(address("Mannerheimintie 11"));

        ParsedResponse parsed = addresser.parse(request);

        assertEquals(Status.OK, parsed.getStatus(), parsed.getErrorMessage());
        assertEquals("11", parsed.getAddress().getAddressNumber());
        assertEquals("MANNERHEIMIN", parsed.getAddress().getStreetName().toUpperCase()); // "tie" is the street type
        assertEquals("00530", parsed.getAddress().getPostCode1());
    }

    @Test
    void capabilitiesListTheConfiguredCountry() throws Exception {
        assertEquals(Collections.singletonList("FIN"), addresser.capabilities().getCountries());
    }

    @Test
    void emptyAddressGetsFailureStatusBesideTheGoodOne() throws Exception {
        GeocodeRequest request = new GeocodeRequest();
        // The empty address comes first. Its failure must come back as a status in its own slot,
        // not as an exception. The good address after it must still resolve in slot 1.
        request.setAddresses(Arrays.asList(new RequestAddress(), address("Mannerheimintie 11")));

        GeocodeResponse response = addresser.geocode(request);

        assertEquals(Status.INVALID_REQUEST, response.getResponses().get(0).getStatus());
        assertPoint(response.getResponses().get(1), "Mannerheimintie", 24.955, 60.185);
    }

    /**
     * Same fields as ResourcesFolder.address, but it builds the REST model's RequestAddress.
     */
    private static RequestAddress address(String street) {
        RequestAddress address = new RequestAddress();
        address.setMainAddressLine(street);
        address.setPostCode1("00530");
        address.setAreaName3("Helsinki");
        address.setCountry("FIN");
        return address;
    }

    /**
     * Checks the status first and passes the error message, so a failed lookup reports why instead
     * of failing on an empty result list.
     */
    private static void assertPoint(Response response, String street, double x, double y) {
        assertEquals(Status.OK, response.getStatus(), response.getErrorMessage());
        assertEquals(street, response.getResults().get(0).getAddress().getStreetName());
        Position position = response.getResults().get(0).getLocation().getCoordinates();
        // A tolerance of 0.002 degrees, looser than the 0.001 used against the Java API.
        assertEquals(x, position.getX(), 0.002);
        assertEquals(y, position.getY(), 0.002);
    }
}
