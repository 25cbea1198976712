package com.pb.statistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberio.dto.Address;
import com.zalberio.dto.rest.Candidate;
import com.zalberio.dto.rest.GeocodeServiceResponse;
import com.zalberio.dto.rest.GeocodeServiceResponseList;
import com.zalberio.rest.LocalJaxrsServer;

import java.net.http.HttpResponse;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ResponseAuditProviderTest {

    @Path("/GeocodeService")
    @Produces(MediaType.APPLICATION_XML)
    public static class AnsweringResource {

        @GET
        @Path("/geocode")
        public GeocodeServiceResponseList geocode() {
            GeocodeServiceResponseList list = new GeocodeServiceResponseList();
            // Two USA candidates come from source "0" and one has no source, which the audit
            // counts under "-1".
            list.getResponses().add(response(candidate("USA", "0"), candidate("USA", "0"), candidate("USA", null)));
            // A candidate without an address has no country and appears nowhere in the expected
            // audit.
            list.getResponses().add(response(candidate("CAN", "1"), new Candidate()));
            return list;
        }

        private static GeocodeServiceResponse response(Candidate... candidates) {
            GeocodeServiceResponse response = new GeocodeServiceResponse();
            for (Candidate candidate : candidates) {
                response.getCandidates().add(candidate);
            }
            return response;
        }

        private static Candidate candidate(String country, String source) {
            Address address = new Address();
            address.setCountry(country);
            Candidate candidate = new Candidate();
            candidate.setAddress(address);
            candidate.setSourceDictionary(source);
            return candidate;
        }
    }

    static LocalJaxrsServer server;

    @BeforeAll
    static void start() throws Exception {
        server = new LocalJaxrsServer(new AnsweringResource(), new ResponseAuditProvider());
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    @Test
    void auditHeaderCountsCandidatesByCountryAndSource() throws Exception {
        // The audit header is only written when the request carries ResponseAudit: true.
        HttpResponse<String> response = server.get("/GeocodeService/geocode", "ResponseAudit", "true");

        assertEquals(200, response.statusCode());
        ObjectMapper json = new ObjectMapper();
        // Country maps to source, and source to candidate count. Comparing JSON trees makes key
        // order irrelevant.
        assertEquals(json.readTree("{\"USA\":{\"0\":2,\"-1\":1},\"CAN\":{\"1\":1}}"),
                json.readTree(response.headers().firstValue("ResponseAudit").orElse("null")));
    }

    @Test
    void noAuditWithoutRequestHeader() throws Exception {
        HttpResponse<String> response = server.get("/GeocodeService/geocode");

        assertEquals(200, response.statusCode());
        assertFalse(response.headers().firstValue("ResponseAudit").isPresent());
    }
}
