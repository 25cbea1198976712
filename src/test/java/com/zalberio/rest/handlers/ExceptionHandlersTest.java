package com.zalberio.rest.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberio.dto.GeocodeRequest;
import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.rest.LocalJaxrsServer;

import java.io.IOException;
import java.net.http.HttpResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The error mappers as a running service registers them: CXF providers in front of a resource
 * that fails.
 */
class ExceptionHandlersTest {

    /**
     * Every method either throws or is never reached, so each response comes from the registered
     * mappers.
     */
    @Path("/GeocodeService")
    public static class FailingResource {

        /**
         * The operation segment is free, so the same failure answers at geocode and at
         * geocode.xml, and the suffix chooses the format of the error body.
         */
        @GET
        @Path("/{operation}")
        @Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
        public String fail(@PathParam("operation") String operation, @QueryParam("code") String code)
                throws GeocodingException {
            // code must name an ExceptionCode constant. Any other value makes valueOf throw
            // IllegalArgumentException.
            throw new GeocodingException("failed: " + code, ExceptionCode.valueOf(code));
        }

        @GET
        @Path("/io")
        @Produces(MediaType.APPLICATION_JSON)
        public String io(@QueryParam("message") String message) throws IOException {
            throw new IOException(message);
        }

        @POST
        @Path("/geocode.xml")
        @Consumes(MediaType.APPLICATION_XML)
        @Produces(MediaType.APPLICATION_XML)
        public String post(GeocodeRequest request) {
            // Only malformed bodies are posted, so this return is not reached.
            return "unreachable";
        }
    }

    static LocalJaxrsServer server;

    @BeforeAll
    static void start() throws Exception {
        // The mappers are registered as provider singletons beside the resource.
        server = new LocalJaxrsServer(new FailingResource(), new GeocodingExceptionHandler(),
                new IOExceptionHandler(), new JAXBExceptionHandler());
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    /**
     * The two client-input codes map to 400, and COUNTRY_NOT_SUPPORTED maps to 500.
     */
    @ParameterizedTest
    @CsvSource({ "INVALID_CLIENT_INPUT, 400", "REQUIRED_PARAMETER_MISSING, 400", "COUNTRY_NOT_SUPPORTED, 500" })
    void mapsFaultToStatusAndHeaders(String code, int status) throws Exception {
        HttpResponse<String> response = server.get("/GeocodeService/geocode?code=" + code);

        assertEquals(status, response.statusCode());
        assertEquals(code, response.headers().firstValue("exceptionCode").orElse(null));
        assertEquals("failed: " + code, response.headers().firstValue("exceptionMsg").orElse(null));
        // With neither a .xml suffix nor an XML Content-Type, the error body is JSON.
        assertTrue(response.headers().firstValue("Content-Type").orElse("").startsWith(MediaType.APPLICATION_JSON),
                response.headers().toString());
        assertTrue(response.body().contains("\"errorCode\":\"" + code + "\""), response.body());
    }

    @Test
    void xmlPathGivesXmlErrorBody() throws Exception {
        HttpResponse<String> response = server.get("/GeocodeService/geocode.xml?code=INVALID_CLIENT_INPUT");

        assertEquals(400, response.statusCode());
        assertTrue(response.body().contains("<errors><error><errorCode>INVALID_CLIENT_INPUT</errorCode>"),
                response.body());
    }

    @Test
    void xmlContentTypeWithCharsetGivesXmlErrorBody() throws Exception {
        String xml = MediaType.APPLICATION_XML + "; charset=UTF-8";
        // A GET with an XML Content-Type, charset parameter included, still selects an XML error
        // body. This holds even for io, which produces only JSON.
        HttpResponse<String> fault = server.get("/GeocodeService/geocode?code=INVALID_CLIENT_INPUT", "Content-Type", xml);
        HttpResponse<String> io = server.get("/GeocodeService/io?message=disk", "Content-Type", xml);
        // All three mappers must honour it: the fault, the IOException and the unmarshalling
        // failure.
        HttpResponse<String> jaxb = server.post("/GeocodeService/geocode.xml", xml, "<GeocodeRequest><type>");

        for (HttpResponse<String> response : java.util.List.of(fault, io, jaxb)) {
            assertTrue(response.body().startsWith("<errors><error><errorCode>"), response.body());
        }
    }

    /**
     * Only the message separates the two cases: "Invalid country" is client input, and "disk gone"
     * is an internal error.
     */
    @ParameterizedTest
    @CsvSource({ "Invalid country, 400, INVALID_CLIENT_INPUT", "disk gone, 500, INTERNAL_ERROR" })
    void mapsIoFailureByMessage(String message, int status, String code) throws Exception {
        // Spaces become %20 because URI.create rejects a literal space.
        HttpResponse<String> response = server.get("/GeocodeService/io?message=" + message.replace(" ", "%20"));

        assertEquals(status, response.statusCode());
        assertEquals(code, response.headers().firstValue("exceptionCode").orElse(null));
        assertEquals(message, response.headers().firstValue("exceptionMsg").orElse(null));
    }

    @Test
    void malformedXmlBodyIsBadRequest() throws Exception {
        HttpResponse<String> response = server.post("/GeocodeService/geocode.xml", MediaType.APPLICATION_XML,
                "<GeocodeRequest><type>");

        assertEquals(400, response.statusCode());
        assertEquals("INVALID_CLIENT_INPUT", response.headers().firstValue("exceptionCode").orElse(null));
        // "<GeocodeRequest><type>" is 22 characters long, so the parser reports end of input at
        // column 22.
        assertTrue(response.headers().firstValue("exceptionMsg").orElse("")
                .startsWith("Invalid value at line 1, column 22: Unexpected EOF"), response.headers().toString());
        assertTrue(response.body().startsWith("<errors><error><errorCode>INVALID_CLIENT_INPUT</errorCode>"),
                response.body());
    }

    // The two Jackson mappers are called directly: their exceptions come from a Jackson JSON body
    // provider, which is not on the classpath.
    public static class Prefs {
        /**
         * The field is public so that ObjectMapper binds it without accessors.
         */
        public int maxReturnedCandidates;
    }

    @Test
    void malformedJsonIsBadRequestWithLocation() {
        JsonParseException parse = assertThrows(JsonParseException.class,
                () -> new ObjectMapper().readValue("{\"maxReturnedCandidates\": x}", Prefs.class));

        Response response = new JsonParseExceptionHandler().toResponse(parse);

        assertEquals(400, response.getStatus());
        // The x sits at column 27 of the input, and the column reported is 28. The message stops
        // at "was expecting ", dropping the rest of Jackson's text.
        assertEquals("Invalid value at line 1, column 28: Unrecognized token 'x': was expecting ",
                response.getHeaderString("exceptionMsg"));
        // The class is fully qualified because the imported GeocodingException is the
        // com.zalberio.geocode one.
        assertEquals(ExceptionCode.INVALID_CLIENT_INPUT.value(),
                ((com.zalberio.rest.handlers.GeocodingException) response.getEntity()).errors.get(0).errorCode);
    }

    @Test
    void badJsonValueNamesTheField() {
        JsonMappingException mapping = assertThrows(JsonMappingException.class,
                () -> new ObjectMapper().readValue("{\"maxReturnedCandidates\": \"many\"}", Prefs.class));

        Response response = new JsonMappingExceptionHandler().toResponse(mapping);

        assertEquals(400, response.getStatus());
        // The prefix names the field that failed to bind; only the prefix is checked.
        assertTrue(response.getHeaderString("exceptionMsg").startsWith("Invalid maxReturnedCandidates value: "));
    }
}
